/*
 * Shows a paged, pull-to-refresh feed of community questions in one of three modes held in askType
 * (all, help, topic), switched by tabs that clear the list and reload page 1. Pages come from
 * different endpoints by mode and are parsed by fetchListData. After a first-page refresh outside
 * topic mode, extra layout items are fetched and inserted at the top, and topic mode adds a header
 * filled from the parsed topic. Scroll callbacks drive a back-to-top button and shrink or restore
 * the publish button, while an ad slot, a category list for help posts and a once-a-day login or
 * verify prompt on resume are handled alongside.
 */
package cn.dordator.shequ.features.ask;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.EventBusCommonBean;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.advertisement.Advertisement;
import cn.dordator.shequ.bean.ask.AskCategoryListBean;
import cn.dordator.shequ.bean.ask.AskCategoryListBean.AskCategoryBean;
import cn.dordator.shequ.bean.ask.AskCustomLayoutListBean;
import cn.dordator.shequ.bean.ask.AskForumBean;
import cn.dordator.shequ.bean.ask.AskHelpBean;
import cn.dordator.shequ.bean.ask.AskIndexListBean;
import cn.dordator.shequ.bean.ask.AskIndexListBean.AskIndexBean;
import cn.dordator.shequ.bean.ask.AskInnerAdvertisement;
import cn.dordator.shequ.bean.ask.AskTopicBean;
import cn.dordator.shequ.bean.ask.AskTweetListBean;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.ListEntityImpl;
import cn.dordator.shequ.features.advertisement.AdvertisementPresenter;
import cn.dordator.shequ.features.advertisement.AdvertisementPresenter.IAdvertisementView;
import cn.dordator.shequ.features.ask.decoration.AskHomeIndexItemDecoration;
import cn.dordator.shequ.features.ask.support.AskHelpPresenter;
import cn.dordator.shequ.features.ask.support.AskIndexListAdapter;
import cn.dordator.shequ.fragment.support.AggregationPresenter;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequ.ui.dialog.UpdateDialogBuilder;
import cn.dordator.shequ.ui.fragmentdialog.AskCategorySelectFragmentDialog;
import cn.dordator.shequ.ui.fragmentdialog.CommonDialogFragment;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.utils.Constant;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.utils.LoginUtils;
import cn.dordator.shequ.utils.UIHelper;
import cn.dordator.shequ.utils.Utils;
import cn.dordator.shequ.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequ.widget.SimpleBackPage;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import cn.dordator.shequ.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class AskAggregationListFragment extends
        LsBaseListRecyclerViewFragment<AskIndexBean> implements
        IAdvertisementView {

    /**
     * Views bound with click = true are handled in widgetClick, which compares the tapped view's
     * id against each of them.
     */
    @BindView(id = R.id.tv_type_all, click = true)
    public TextView mTvTypeAll;
    @BindView(id = R.id.tv_type_help, click = true)
    public TextView mTvTypeHelp;
    @BindView(id = R.id.tv_type_topic, click = true)
    public TextView mTvTypeTopic;
    @BindView(id = R.id.iv_publish_big, click = true)
    public ImageView mIvPublishBig;
    @BindView(id = R.id.iv_back_to_top, click = true)
    public ImageView mIvTop;
    @BindView(id = R.id.iv_ask_search, click = true)
    public ImageView mIvSearch;
    public AggregationPresenter aggregationPresenter;

    /**
     * Filled by loadCategories on success and null until then; publishForCurrentType reads it
     * before offering the category picker.
     */
    public List<AskCategoryBean> categories;


    /**
     * Set by fetchListData only in topic mode and only when the response carries one, so a
     * response without it keeps the earlier topic.
     */
    public AskTopicBean topic;
    /**
     * Exists only after onConfigureManager has run in topic mode, and is replaced with a freshly
     * inflated view each time it does.
     */
    public View topicHeaderView;

    public AskHelpPresenter helpPresenter;
    public AdvertisementPresenter adPresenter;
    @BindView(id = R.id.cl_ad)
    public ConstraintLayout mClAd;
    @BindView(id = R.id.iv_ad, click = true)
    public ImageView mIvAd;
    @BindView(id = R.id.iv_ad_close, click = true)
    public ImageView mIvAdClose;
    public Advertisement advertisement;
    /**
     * The login or verify prompt currently shown, kept so the next resume can dismiss it before
     * showing another one.
     */
    public CommonDialogFragment dialog;

    // 20: all, 10: help, 3: topic
    public int askType = 20;
    /**
     * Told how many header rows to allow for: 1 in topic mode for the topic header, 0 otherwise.
     */
    public AskHomeIndexItemDecoration indexDecoration;
    /**
     * Once the close icon is tapped this stays true for this fragment instance, so later ad loads
     * keep the slot hidden.
     */
    public boolean adClosed = false;

    // scroll distance after which the back-to-top button shows
    public int scrollThreshold = 100;
    /**
     * Running sum of the vertical dy values from onScrolled; reset to 0 on a type switch and on
     * scroll-to-top.
     */
    public int scrollY = 0;
    /**
     * Flips only when a shrink or grow animation ends, not when it starts.
     */
    public boolean publishHidden = false;
    /**
     * Latest scroll state: true after SCROLL_STATE_IDLE, false after dragging; the animation end
     * handlers read it to catch state changes that happened mid-animation.
     */
    public boolean scrollIdle = false;

    /**
     * Registered on the list in initRecyclerView.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Going idle grows the publish button back and a drag shrinks it; the settling state
            // changes neither.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrollIdle = true;
                animatePublishButtonIn();
            }
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                scrollIdle = false;
                animatePublishButtonOut();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Example: with a threshold of 1320 px (see initData), drags summing 800 and 600 give
            // scrollY 1400, so the button shows; scrolling back up by 200 gives 1200 and hides it
            // again.
            scrollY += dy;

            if (AskAggregationListFragment.this.recyclerView.canScrollVertically(-1)) {
                mIvTop.setVisibility(View.INVISIBLE);
            }

            if (scrollY > scrollThreshold) {
                mIvTop.setVisibility(View.VISIBLE);
            } else {
                mIvTop.setVisibility(View.INVISIBLE);
            }

            // back at the top: bring the publish button back
            if (!recyclerView.canScrollVertically(-1)) {
                animatePublishButtonIn();
            }
        }
    };


    @Override
    public void onRefreshFinished(boolean success) {
        super.onRefreshFinished(success);
        // Only a first-page refresh outside topic mode fetches the custom layout items, so they go
        // in once at the top of a fresh list rather than on every appended page.
        if (currentPage == 1) {
            if (askType != 3) {
                loadCustomLayoutList();
            }
        }
    }

    @Override
    public ListEntityImpl<AskIndexBean> fetchListData(String response)
            throws HttpResponseResultException {
        // The bean is built with the current askType before parsing, and a topic is captured only
        // in mode 3.
        AskIndexListBean rsp = Parser.parseEntity(
                new AskIndexListBean(askType), response);

        if (askType == 3 && rsp.getAskTopic() != null) {
            topic = rsp.getAskTopic();
        }
        return rsp;
    }

    @Subscriber(tag = "EVENT_ASK_QUESTION_PUB")
    public void acceptHelpEventBus(EventBusCommonBean bean) {
        if (askType == 10) {
            refreshData();
        }
    }

    @Subscriber(tag = "EVENT_ASK_QUESTION_PUB")
    public void acceptQuestionPubEventBus(EventBusCommonBean bean) {
        if (askType == 20) {
            refreshData();
        }
    }

    @Override
    public void onConfigureManager(RefreshRecyclerAdapterManager manager) {
        super.onConfigureManager(manager);
        // Any previous topic header is removed first so repeated calls (switchAskType calls this
        // on every switch) never stack headers, and a non-topic mode ends with no header.
        manager.removeHeader(topicHeaderView);
        // the topic list gets a header view
        if (askType == 3) {
            // Inflated with no parent, so the layout params are set explicitly as full width and
            // wrap content for the pull-to-refresh container.
            topicHeaderView = View.inflate(parentActivity,
                    R.layout.v_ask_topic_header, null);
            PtrFrameLayout.LayoutParams laps = new PtrFrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            topicHeaderView.setLayoutParams(laps);
            manager.addHeader(topicHeaderView);
        }
    }

    @Override
    public void onDataUpdated() {
        // Nothing is filled unless both the header exists and a topic was parsed; when both do,
        // the page title is also replaced with the topic title.
        if (topicHeaderView == null) {
            return;
        }
        if (topic == null) {
            return;
        }
        ((TextView) topicHeaderView.findViewById(R.id.tv_topic)).setText(topic.getTitle());
        getTitleBuilder().setTitle(topic.getTitle());
        ImageUtils.displayImage(parentActivity, (ImageView) topicHeaderView.findViewById(R.id.iv_background), topic.getBackgroundImageUrl());
    }


    @Override
    public void refreshData() {
        // Categories are reloaded on every refresh, including those started by the user or by
        // profile events.
        super.refreshData();
        loadCategories();
    }

    @Override
    public void initViews() {
        super.initViews();
        // Set here, before onDataUpdated may replace it with a topic title.
        getTitleBuilder().setTitle("\u90bb\u91cc");
        // Categories and the ad are requested alongside the list; neither result holds up the
        // first page.
        loadCategories();
        loadAdvertisement();

        // Relies on initRecyclerView having already created indexDecoration, since it is assigned
        // nowhere else.
        if (askType == 3) {
            indexDecoration.setHeaderCount(1);
        } else {
            indexDecoration.setHeaderCount(0);
        }
    }

    @Override
    public LsBaseRecyclerViewAdapter<AskIndexBean> createAdapter() {
        // Receives helpPresenter, which is created in initData, so initData must have run first
        // for the adapter to get a presenter.
        return new AskIndexListAdapter(recyclerView.getRecyclerView(),
                new ArrayList<AskIndexBean>(), helpPresenter);
    }

    @Override
    public void onEntityClick(View view, AskIndexBean indexBean, int position) {
        // Help, forum and tweet entities all open the same question detail by entity id; any other
        // entity type falls through and the tap does nothing.
        if (indexBean.getEntity() instanceof AskHelpBean
                || indexBean.getEntity() instanceof AskForumBean
                || indexBean.getEntity() instanceof AskTweetListBean.AskTweetBean
        ) {
            helpPresenter.showQuestionDetail(indexBean.getEntity().getId());
            return;
        }
        if (indexBean.getEntity() instanceof AskInnerAdvertisement) {
            helpPresenter.openAdvertisement((AskInnerAdvertisement) indexBean.getEntity());
            return;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Presenters created here are used by createAdapter, initViews and click handling. The
        // threshold is screen height minus 200dp in pixels, e.g. a 1920 px screen at density 3
        // gives 1920 - 600 = 1320.
        helpPresenter = new AskHelpPresenter(parentActivity);
        adPresenter = new AdvertisementPresenter(this);
        aggregationPresenter = new AggregationPresenter(parentActivity);
        scrollThreshold = DensityUtils.getScreenH(parentActivity) - DensityUtils.dip2px(parentActivity, 200);
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();

        // Created here and only here; initViews and switchAskType set its header count.
        indexDecoration = new AskHomeIndexItemDecoration();
        recyclerView.getRecyclerView().addItemDecoration(indexDecoration);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the login or community setup page re-checks the
        // status and may close the prompt.
        showLoginOrVerifyDialog();
    }

    @Override
    public void initWidget(View contentView) {
        super.initWidget(contentView);
        // Marks the initial tab (all, since askType starts at 20) before any switch.
        updateTypeTabs();
    }

    @Override
    public void loadPage(int page) {
        // Topic mode uses its own endpoint; the other two modes share /ask/question, with ask_type
        // telling them apart.
        if (askType == 3) {
            loadTopicPage(page);
        } else {
            loadQuestionPage(page);
        }
    }

    @Override
    public void registerBroadcast() {
        super.registerBroadcast();
        // Paired with the unregister in unRegisterBroadcast; the subscriber methods only fire in
        // between.
        EventBus.getDefault().register(this);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int vId = v.getId();
        if (vId == mTvTypeAll.getId()) {
            switchAskType(20);
        } else if (vId == mTvTypeHelp.getId()) {
            switchAskType(10);
        } else if (vId == mTvTypeTopic.getId()) {
            switchAskType(3);
        } else if (vId == mIvTop.getId()) {
            scrollToTop();
        } else if (vId == mIvPublishBig.getId()) {
            publishForCurrentType();
        } else if (vId == mIvAdClose.getId()) {
            // Closing only hides the slot locally; nothing here resets the flag.
            adClosed = true;
            refreshAdVisibility();
        } else if (vId == mIvAd.getId()) {
            // Nothing happens before an ad has loaded; otherwise the ad's id, login requirement
            // and link go to the static click handler.
            if (advertisement != null && adPresenter != null) {
                AdvertisementPresenter.handleAdvertisementClick(parentActivity, advertisement.getId(), advertisement.getIsLogin(), advertisement.getAppLink());
            }
        } else if (vId == mIvSearch.getId()) {
            openSearchPage();
        }

    }

    @Override
    public void unRegisterBroadcast() {
        super.unRegisterBroadcast();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_aggregation_ask_list;
    }

    private void loadCategories() {
        // The failure and finish overrides add nothing beyond the superclass, so a failed load
        // leaves categories unchanged and shows no error here.
        requestSimple("/ask/category", null, false, new CommonHttpCallback() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    AskCategoryListBean rsp = Parser.parseEntity(new AskCategoryListBean(), t);
                    // A null bean or null child list keeps the previous categories rather than
                    // clearing them.
                    if (rsp != null && rsp.getChildData() != null) {
                        categories = rsp.getChildData();
                    }
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadAdvertisement() {
        if (adPresenter != null) {
            // Results come back through showAdvertisements, since this fragment was passed to the
            // presenter as its view.
            adPresenter.loadAdvertisement(Constant.CATEGORY_ID_P);

        }
    }

    /**
     * Loads the custom layout items and inserts them at the top of the list.
     */
    private void loadCustomLayoutList() {
        HashMap<String, Object> params = new HashMap<>();
        // The mode value is sent as "key", so help and all modes each get their own layout items.
        params.put("key", askType);
        requestSimple("/ask/question_list/compose_system", params, true, new CommonHttpCallback() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    AskCustomLayoutListBean rsp = Parser.parseEntity(new AskCustomLayoutListBean(), t);
                    if (rsp != null) {
                        // The items are wrapped through an AskIndexListBean of the current mode so
                        // they become AskIndexBean rows, then inserted at position 0 ahead of the
                        // refreshed page.
                        AskIndexListBean askIndexListBean = new AskIndexListBean(askType);
                        askIndexListBean.addAdItems(rsp.getChildData());
                        adapter.addDataAt(askIndexListBean.getChildData(), 0);
                    }
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadQuestionPage(int page) {
        // Captured so a response arriving after the user switched tabs can be recognised and
        // dropped in onSuccess.
        final int requestType = askType;
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("ask_type", askType);
        requestSimple("/ask/question", params, true, new CommonHttpCallback() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Unlike success, a failure is reported whichever mode is now selected.
                onLoadError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the wait dialog whether the request succeeded or failed.
                hideWaitDialog2();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // ignore responses for a type that is no longer selected
                if (requestType == askType) {
                    // Hands the raw response to the base list flow, which parses it through
                    // fetchListData.
                    loadCachedData(t);
                }
            }
        });
    }

    private void loadTopicPage(int page) {
        final int requestType = askType;
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        // The path carries a %s placeholder, and "3" is passed as the trailing argument of
        // requestSimple.
        requestSimple("/ask/topic/%s", params, true, new CommonHttpCallback() {
            @Override
            public void onFailure(final int errorNo, final String strMsg) {
                super.onFailure(errorNo, strMsg);
                onLoadError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideWaitDialog2();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // Same stale-response check as loadQuestionPage, so topic data is not parsed into
                // another mode's list.
                if (requestType == askType) {
                    loadCachedData(t);
                }
            }

        }, "3");
    }

    private void switchAskType(int type) {
        // Tapping the current tab does nothing, so the list is not reloaded.
        if (type == askType) {
            return;
        }
        // askType must change first, since updateTypeTabs, onConfigureManager and loadPage all
        // read it; clearing the adapter before page 1 keeps the old mode's rows out. Example: from
        // all (20) to topic (3) adds the header, requests the topic page 1, hides the publish
        // button and sets the header count to 1.
        askType = type;
        updateTypeTabs();
        onConfigureManager(adapterManager);
        adapter.clear();
        showLoadingDialog();
        loadPage(1);
        if (askType == 3) {
            mIvPublishBig.setVisibility(View.INVISIBLE);
        } else {
            // Help mode gets its own publish icon; all mode uses the general one.
            mIvPublishBig.setImageResource(askType == 10 ? R.drawable.icon_ask_help_publish : R.drawable.icon_ask_publish);
            mIvPublishBig.setVisibility(View.VISIBLE);
        }

        if (askType == 3) {
            indexDecoration.setHeaderCount(1);
        } else {
            indexDecoration.setHeaderCount(0);
        }

        // The list has been reset to empty and starts from the top, so the scroll sum starts over
        // too.
        scrollY = 0;
        mIvTop.setVisibility(View.INVISIBLE);
    }

    private void updateTypeTabs() {
        // Only the tab matching askType is selected and gets the highlight color; the others get
        // the grey.
        mTvTypeAll.setSelected(askType == 20);
        mTvTypeHelp.setSelected(askType == 10);
        mTvTypeTopic.setSelected(askType == 3);

        mTvTypeAll.setTextColor(Color.parseColor(askType == 20 ? "#02C25C" : "#6A6A6A"));
        mTvTypeHelp.setTextColor(Color.parseColor(askType == 10 ? "#02C25C" : "#6A6A6A"));
        mTvTypeTopic.setTextColor(Color.parseColor(askType == 3 ? "#02C25C" : "#6A6A6A"));
    }

    private void scrollToTop() {
        // Assumes the list uses a LinearLayoutManager; the null check only guards a missing
        // manager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getRecyclerView().getLayoutManager();
        if (layoutManager != null) {
            // After the jump scrollY is zeroed by hand so the threshold check starts again from
            // the top.
            layoutManager.scrollToPositionWithOffset(0, 0);
            mIvTop.setVisibility(View.INVISIBLE);
            scrollY = 0;
        }
    }

    private void openSearchPage() {
        if (aggregationPresenter != null) {
            // "ask_question" picks the search scope passed to the presenter.
            aggregationPresenter.openSearch("ask_question");
        }
    }

    private void animatePublishButtonOut() {
        // Skipped if the button is already hidden; since publishHidden only changes at animation
        // end, a shrink in progress does not block another call.
        if (publishHidden) {
            return;
        }

        // X and Y scale shrink together over 300 ms, so the button vanishes in place without
        // changing its layout bounds.
        final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(
                mIvPublishBig, "scaleY", 1.0f, 0f);
        final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(
                mIvPublishBig, "scaleX", 1.0f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleYAnimator, scaleXAnimator);
        animatorSet.setDuration(300);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // If scrolling went idle during the 300 ms shrink, the idle handler's grow call
                // returned early because publishHidden was still false, so the grow starts here
                // instead.
                publishHidden = true;
                // scrolling stopped while hiding: show the button again
                if (scrollIdle) {
                    animatePublishButtonIn();
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    private void animatePublishButtonIn() {
        // Mirror of animatePublishButtonOut; it returns early when the button is not hidden.
        if (!publishHidden) {
            return;
        }

        final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(
                mIvPublishBig, "scaleY", 0f, 1.0f);
        final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(
                mIvPublishBig, "scaleX", 0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleYAnimator, scaleXAnimator);
        animatorSet.setDuration(300);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // A drag during the grow found publishHidden still true, so
                // animatePublishButtonOut returned early; the shrink is replayed here.
                publishHidden = false;
                // scrolling started while showing: hide the button again
                if (!scrollIdle) {
                    animatePublishButtonOut();
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    @Override
    public void showAdvertisements(List<Advertisement> data, int adId) {
        // The slot's first ad is shown; a failed or empty load leaves the ad area hidden.
        advertisement = data != null && !data.isEmpty() ? data.get(0) : null;
        refreshAdVisibility();
    }

    private void refreshAdVisibility() {
        // Either a user close or no loaded ad hides the whole container with GONE, so it takes no
        // space.
        if (adClosed || advertisement == null) {
            mClAd.setVisibility(View.GONE);
            return;
        }

        mClAd.setVisibility(View.VISIBLE);

        // Runs after each ad load and each close, so the image is reloaded whenever a new ad
        // arrives while the slot is open.
        ImageUtils.loadImage(parentActivity, mIvAd, advertisement.getImageUrl());
    }

    private void publishForCurrentType() {
        // Help mode asks for a category first; the chosen id goes to pubQuestionWithExpert with
        // the last two arguments as 0.
        if (askType == 10) {
            // a help question needs a category; load them first if missing
            if (categories != null && !categories.isEmpty()) {
                if (helpPresenter != null) {
                    helpPresenter.showCategorySelect(categories, new AskCategorySelectFragmentDialog.OnAskCategorySelectListener() {
                        @Override
                        public void onCategorySelected(int id, String name) {
                            helpPresenter.pubQuestionWithExpert(askType, id, 0, 0);
                        }
                    });
                }
            } else {
                // This only starts the request; no picker opens on this tap, and a later tap finds
                // the list if it loaded.
                loadCategories();
            }
        } else {
            if (helpPresenter != null) {
                // All mode publishes with 0 in place of a category.
                helpPresenter.pubQuestionWithExpert(askType, 0, 0, 0);
            }
        }
    }


    // true when the dialog of the given type (1: login, 2: verify) was already shown today
    private boolean shouldShowDialog(int type) {
        // Type 1 reads the login timestamp and any other type the verify timestamp, each compared
        // with now in the device's default time zone.
        long showTime;
        if (type == 1) {
            showTime = PreferenceHelper.readLong(parentActivity, "ask", "login_dialog_show_time");
            return Utils.isSameDay(System.currentTimeMillis(), showTime, TimeZone.getDefault());
        } else {
            showTime = PreferenceHelper.readLong(parentActivity, "ask", "verify_dialog_show_time");
            return Utils.isSameDay(System.currentTimeMillis(), showTime, TimeZone.getDefault());
        }
    }

    private void showLoginOrVerifyDialog() {

        // don't stack this dialog on top of the update dialog
        if (UpdateDialogBuilder.isShowingFor(parentActivity)) {
            return;
        }
        // Status 1 leads to the login prompt and status 2 to the verify prompt, each at most once
        // per calendar day; any other status closes an open prompt.
        int status = helpPresenter.checkCommunityStatus(false);
        if (status == 1 && !shouldShowDialog(1)) {
            // The previous prompt is dismissed before a new one is shown, so only one is open at a
            // time.
            if (UIHelper.isDialogShowing(dialog)) {
                dialog.dismiss();
            }
            dialog = UIHelper.showCommonDialog(parentActivity, "\u767b\u5f55", "\u767b\u5f55/\u6ce8\u518c\u4e50\u90bb\u8d26\u53f7\n\u968f\u65f6\u968f\u5730\u67e5\u770b\u90bb\u91cc\u8bdd\u9898",
                    "\u6682\u4e0d\u767b\u5f55", "\u73b0\u5728\u53bb\u767b\u5f55", (dialog, confirmed) -> {
                        if (confirmed) {
                            // Only a confirm opens the login page; declining takes no action here.
                            LoginUtils.launchLoginPageWith(parentActivity, null);
                        }
                    });
            // Written when the prompt is shown, not on confirmation, so declining still holds it
            // back until the next day.
            PreferenceHelper.write(parentActivity, "ask", "login_dialog_show_time",
                    System.currentTimeMillis());
        } else if (status == 2 && !shouldShowDialog(2)) {
            if (UIHelper.isDialogShowing(dialog)) {
                dialog.dismiss();
            }
            dialog = UIHelper.showCommonDialog(parentActivity, "\u5b8c\u5584\u5c0f\u533a\u4fe1\u606f",
                    "\u8fd8\u5dee\u4e00\u6b65\n\u5b8c\u5584\u5c45\u4f4f\u5c0f\u533a\u4fe1\u606f\n\u5373\u53ef\u67e5\u770b\u5c0f\u533a\u90bb\u5c45\u70ed\u95e8\u8bdd\u9898",
                    "\u6682\u4e0d\u5b8c\u5584", "\u73b0\u5728\u53bb\u5b8c\u5584",
                    (dialog, confirmed) -> {
                        if (confirmed) {
                            // Opens the community list page with an extra that marks this as a
                            // first-time add.
                            HashMap<String, Object> extra = new HashMap<String, Object>() {
                                {
                                    put("SELECT_XQ_TYPE",
                                            "SELECT_XQ_TYPE_FIRST_ADD");
                                }
                            };
                            LsSimpleBackActivity.showSimpleBackActivity(
                                    parentActivity, extra,
                                    SimpleBackPage.NEAR_XQ_LIST_NEW);
                        }
                    });
            PreferenceHelper.write(parentActivity, "ask", "verify_dialog_show_time",
                    System.currentTimeMillis());
        } else {
            if (UIHelper.isDialogShowing(dialog)) {
                dialog.dismiss();
            }
            // Cleared once no prompt applies to the current status.
            dialog = null;
        }
    }

    /**
     * Both user-change tags reload the list and categories on the main thread, in whichever mode
     * is showing.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "user_changed_tag")
    private void userUpdate(EventBusCommonBean eventCenter) {
        refreshData();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "user_profile_changed_tag")
    private void userUpdateChanged(EventBusCommonBean eventCenter) {
        refreshData();
    }

}
