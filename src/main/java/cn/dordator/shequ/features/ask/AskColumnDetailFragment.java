/*
 * Shows one ask column: its header holds a banner, experts with follow buttons, a horizontal case
 * list and category tabs, and below it a paged list of questions for the selected category.
 * readArguments reads the column id and builds the presenter, then initViews fetches the column
 * detail, whose success path picks the first category and requests page 1. When page 1 arrives
 * after a detail load, onDataUpdated fills the header once; a pull-down sets needRefresh and
 * repeats the sequence. A scroll listener shrinks the publish button while the list is dragged and
 * grows it back when scrolling stops, with shared flags keeping the two animations in step.
 */
package cn.dordator.shequ.features.ask;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.ask.AskColumnDetail;
import cn.dordator.shequ.bean.ask.AskRecommendTalentList;
import cn.dordator.shequ.bean.ask.AskTopicBean;
import cn.dordator.shequ.bean.ask.AskTopicCenterNewListBean;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.ListEntityImpl;
import cn.dordator.shequ.features.ask.decoration.AskColumnItemDecoration;
import cn.dordator.shequ.features.ask.support.AskColumnCaseListAdapter;
import cn.dordator.shequ.features.ask.support.AskColumnCateAdapter;
import cn.dordator.shequ.features.ask.support.AskHelpPresenter;
import cn.dordator.shequ.features.ask.support.AskTopicCenterNewAdapter;
import cn.dordator.shequ.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequ.ui.fragmentdialog.AskColumnContactFragmentDialog;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.utils.LinkUtils;
import cn.dordator.shequ.widget.LsBaseRecyclerViewAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import cn.dordator.shequ.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.ui.BindView;

public class AskColumnDetailFragment extends LsBaseListRecyclerViewFragment<AskTopicCenterNewListBean.AskTopicCenterNewBean> {
    public static final String KEY_COLUMN_ID = "BUNDLE_KEY_COLUMN_ID";
    @BindView(id = R.id.iv_back_to_top, click = true)
    public ImageView mIvTop;
    public AskTopicBean topic;
    /**
     * Read from the launching intent under KEY_COLUMN_ID; 0 when the extra is absent, and it is
     * sent as the "id" of the detail request.
     */
    public int columnId;
    public ImageView iv_banner;
    public ConstraintLayout cl_lawyer;
    public LinearLayout ll_lawyer_container;
    public TextView tv_more_lawyer;
    public TextView tv_more_case;
    public RecyclerView rv_case;
    public RecyclerView rv_cate;
    public ConstraintLayout cl_case;
    public View headerView;
    /**
     * Holds the last parsed column detail; stays null until the first detail request succeeds, so
     * header click handlers and publishAsk check it before use.
     */
    public AskColumnDetail mDetail;
    /**
     * Starts at 0 and is replaced by the first topic id once the detail loads; a tap on a category
     * tab overwrites it and reloads page 1.
     */
    public int cateId = 0; // 分类id
    /**
     * Set only when an animation finishes, so it reflects the button's settled state, not an
     * animation in progress.
     */
    public boolean publishHidden = false;
    /**
     * True while the list is idle and false once dragging starts; the animation end listeners read
     * it to catch a scroll state that changed during the 300 ms animation.
     */
    public boolean currentScrollState = false;
    /**
     * Copied from the list response's publish-button flag; while false, hidePublishButton returns
     * before animating.
     */
    public boolean hasMore = true;
    /**
     * Running sum of vertical scroll deltas; for example dy values of 30 then -10 leave it at 20.
     */
    public int offset = 0; // 滚动的offset
    /**
     * Gates onDataUpdated so the header is rebuilt only for the first page after a detail load;
     * onPullDown sets it back to true.
     */
    public boolean needRefresh = true;
    /**
     * 问题咨询
     */
    @BindView(id = R.id.iv_publish, click = true)
    public ImageView mIvPublish;
    public AskHelpPresenter helpPresenter;

    /**
     * Hides the case section when the detail has no cases; otherwise installs a horizontal list
     * whose item clicks open each case's link.
     */
    private void initCaseList() {
        if (mDetail == null || mDetail.getCaseList() == null || mDetail.getCaseList().isEmpty()) {
            cl_case.setVisibility(View.GONE);
            return;
        }
        // rv_case lives in the header and is reused on every refresh, so the decoration is added
        // only once to keep spacing from stacking.
        if (rv_case.getItemDecorationCount() < 1) {
            rv_case.addItemDecoration(new AskColumnItemDecoration());
        }
        cl_case.setVisibility(View.VISIBLE);
        rv_case.setLayoutManager(new LinearLayoutManager(parentActivity, LinearLayoutManager.HORIZONTAL, false));
        LsBaseRecyclerViewAdapter<AskColumnDetail.AskCaseBean> adapter = new AskColumnCaseListAdapter(rv_case, mDetail.getCaseList());
        adapter.setOnItemClickListener(new LsBaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int i) {
                if (data instanceof AskColumnDetail.AskCaseBean) {
                    LinkUtils.openLinkUrl(parentActivity, ((AskColumnDetail.AskCaseBean) data).getLink());
                }
            }
        });
        rv_case.setAdapter(adapter);
    }

    /**
     * Shows the category tabs and selects the first topic; the adapter callback stores the tapped
     * id and reloads page 1 for that category.
     */
    private void initCateList() {
        if (mDetail == null || mDetail.getAskTopicList() == null || mDetail.getAskTopicList().isEmpty()) {
            rv_cate.setVisibility(View.GONE);
        } else {
            rv_cate.setVisibility(View.VISIBLE);
        }
        // Resets the selection to the first topic on each header rebuild, matching the category
        // loadColumnDetail chose for the request.
        cateId = mDetail.getAskTopicList().get(0).getId();
        rv_cate.setLayoutManager(new LinearLayoutManager(parentActivity, LinearLayoutManager.HORIZONTAL, false));
        AskColumnCateAdapter adapter = new AskColumnCateAdapter(rv_case, mDetail.getAskTopicList(), id -> {
            cateId = id;
            loadPage(1);
        });
        adapter.setSelectedId(cateId);
        rv_cate.setAdapter(adapter);
    }

    /**
     * Builds one inflated row per expert in the header container, wiring a follow toggle and a tap
     * that opens the user's detail.
     */
    private void initLawyerList() {
        if (mDetail == null || mDetail.getLawyerList() == null || mDetail.getLawyerList().isEmpty()) {
            cl_lawyer.setVisibility(View.GONE);
            return;
        }
        cl_lawyer.setVisibility(View.VISIBLE);
        // The container is refilled on every pull-down refresh; clearing it first keeps rows from
        // being appended twice.
        ll_lawyer_container.removeAllViews();
        for (AskColumnDetail.LawyerBean bean : mDetail.getLawyerList()) {
            View lawyerView = View.inflate(parentActivity, R.layout.item_ask_column_lawyer, null);
            ImageView riv_avatar = (ImageView) lawyerView.findViewById(R.id.riv_avatar);
            ImageUtils.loadImage(parentActivity, riv_avatar, bean.getAvatar());
            ImageView iv_label = (ImageView) lawyerView.findViewById(R.id.iv_label);
            if (TextUtils.isEmpty(bean.getAvatarIcon())) {
                iv_label.setVisibility(View.GONE);
            } else {
                iv_label.setVisibility(View.VISIBLE);
                ImageUtils.loadImage(parentActivity, iv_label, bean.getAvatarIcon());
            }
            TextView tv_user = (TextView) lawyerView.findViewById(R.id.tv_user);
            tv_user.setText(bean.getUserName());
            TextView tv_introduce = (TextView) lawyerView.findViewById(R.id.tv_introduce);
            // Rows whose type is 80 or 90 show the job title; every other type shows the xiaoqu
            // name in the introduce line.
            if (80 == bean.getType() || 90 == bean.getType()) {
                tv_introduce.setText(bean.getJobTitle());
            } else {
                tv_introduce.setText(String.format("小区：%s", bean.getXiaoquName()));
            }

            LinearLayout tv_focus = (LinearLayout) lawyerView.findViewById(R.id.ll_focus);
            ImageView iv_add = (ImageView) lawyerView.findViewById(R.id.iv_add);
            TextView tv_follow = (TextView) lawyerView.findViewById(R.id.tv_follow);

            // The follow control is hidden on the viewer's own row; otherwise the icon,
            // background, label and text color all follow isAttention.
            if (!bean.isMine()) {
                tv_focus.setVisibility(View.VISIBLE);
                iv_add.setVisibility(bean.isAttention() ? View.GONE : View.VISIBLE);
                tv_focus.setBackgroundResource(bean.isAttention() ? R.drawable.bg_round_gray_2 : R.drawable.btn_green_enabled);
                tv_follow.setText(bean.isAttention() ? "已关注" : "关注");
                tv_follow.setTextColor(Color.parseColor(bean.isAttention() ? "#9A9A9A" : "#ffffff"));
            } else {
                tv_focus.setVisibility(View.GONE);
            }

            tv_focus.setOnClickListener(view -> {
                // Sends "minus" when the expert is already followed and "add" otherwise, so each
                // tap requests the opposite of the current state.
                helpPresenter.followExpert(bean.getId(), bean.isAttention() ? "minus" : "add", new AskHelpPresenter.OnAskHandleListener() {

                    @Override
                    public void onFollowed(int code, boolean isAttention, String message, List<AskRecommendTalentList.AskUserRecommendBean> users) {
                        // The callback's isAttention flag gates the update: when true the local
                        // bean is flipped and the row is restyled in place without reloading the
                        // list; otherwise the server message is shown as a toast.
                        if (isAttention) {
                            bean.setAttention(!bean.isAttention());
                            showToast2(bean.isAttention() ? "关注成功" : "已取消关注");
                            tv_focus.setVisibility(View.VISIBLE);
                            iv_add.setVisibility(bean.isAttention() ? View.GONE : View.VISIBLE);

                            tv_focus.setBackgroundResource(bean.isAttention() ? R.drawable.bg_round_gray_2 : R.drawable.btn_green_enabled);
                            tv_follow.setText(bean.isAttention() ? "已关注" : "关注");
                            tv_follow.setTextColor(Color.parseColor(bean.isAttention() ? "#9A9A9A" : "#ffffff"));
                        } else {
                            showToast2(message);
                        }

                    }

                    @Override
                    public void onDeleted(int code, boolean isSuccess, String message) {

                    }

                    @Override
                    public void onLiked(int code, int likeCnt, int unlikeCnt, boolean isDo, boolean isForUnLike, String message) {

                    }

                    @Override
                    public void onInvited(int code, String cmid, boolean isAddCid, String msg) {

                    }
                });
            });
            lawyerView.setOnClickListener(v -> {
                helpPresenter.showUserDetail(bean.getId());
            });
            ll_lawyer_container.addView(lawyerView);
        }

    }

    /**
     * Opens the question composer tied to this column's contact topic and title; does nothing
     * before the presenter and detail both exist.
     */
    private void publishAsk() {
        if (helpPresenter == null || mDetail == null) {
            return;
        }
        helpPresenter.pubQuestionWithTopic(20, 0, 0, 0, mDetail.getContactAskTopicId(), mDetail.getTitle());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ask_topic_center;
    }

    /**
     * 获取专栏详情
     */
    private void loadColumnDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", columnId);
        requestSimple("/ask/ask_column/detail", params, true, new CommonHttpCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    // Parse errors surface as HttpResponseResultException and are only printed,
                    // leaving the prior mDetail in place for the header.
                    mDetail = Parser.parseEntity(new AskColumnDetail(), t);
                    if (mDetail.getAskTopicList() == null || mDetail.getAskTopicList().isEmpty()) {
                        return;
                    }
                    cateId = mDetail.getAskTopicList().get(0).getId();
                    // 加载列表
                    loadPage(1);
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void readArguments() {
        super.readArguments();
        // Runs before initViews, so columnId and helpPresenter are ready when loadColumnDetail and
        // createAdapter use them.
        columnId = getActivityIntent().getIntExtra(KEY_COLUMN_ID, 0);
        helpPresenter = new AskHelpPresenter(parentActivity);
    }

    @Override
    public boolean isAutoRefresh() {
        // Returning false leaves the first page request to loadColumnDetail, which issues
        // loadPage(1) only after cateId is known.
        return false;
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        // The listener drives the publish button animations and the offset sum.
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public LsBaseRecyclerViewAdapter<AskTopicCenterNewListBean.AskTopicCenterNewBean> createAdapter() {
        // The adapter starts with an empty list; rows arrive through loadCachedData in loadPage.
        return new AskTopicCenterNewAdapter(recyclerView.getRecyclerView(), new ArrayList<>(), helpPresenter, parentActivity);
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Idle and dragging are the only states handled; settling after a fling leaves the
            // button and flag unchanged until the list goes idle.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                currentScrollState = true;
                showPublishButton();
            }
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                currentScrollState = false;
                hidePublishButton();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            offset = offset + dy;
        }
    };

    @Override
    public void onEntityClick(View view, AskTopicCenterNewListBean.AskTopicCenterNewBean askTopicCenterNewBean, int position) {
        if (helpPresenter != null) {
            helpPresenter.showQuestionDetail(askTopicCenterNewBean.getId());
        }
    }

    @Override
    public ListEntityImpl<AskTopicCenterNewListBean.AskTopicCenterNewBean> fetchListData(String response) throws HttpResponseResultException {
        // Keeps the previous topic when a response has none, so a page without one does not clear
        // it.
        AskTopicCenterNewListBean askTopicCenterNewListBean = Parser.parseEntity(new AskTopicCenterNewListBean(), response);
        if (askTopicCenterNewListBean.getAskTopic() != null) {
            topic = askTopicCenterNewListBean.getAskTopic();
        }
        // The response's publish-button flag decides whether hidePublishButton may shrink the
        // button.
        hasMore = askTopicCenterNewListBean.isShowPublishAskQuestionBtn();
        return askTopicCenterNewListBean;
    }

    @Override
    public void initViews() {
        super.initViews();
        loadColumnDetail();
    }

    @Override
    public void loadPage(int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        // cateId is passed as a string after the callback to fill the %s in the path; for example,
        // cateId 5 targets /ask/topic/new/5.
        requestSimple("/ask/topic/new/%s", params, true, new CommonHttpCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // The wait dialog is hidden before the failure is reported, then onLoadError lets
                // the list leave its loading state.
                hideWaitDialog2();
                super.onFailure(errorNo, strMsg);
                onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                hideWaitDialog2();
                // The raw response is handed to loadCachedData, which takes the same parsing route
                // as fetchListData.
                loadCachedData(t);
            }
        }, cateId + "");
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        // Only the publish button is handled here; the back-to-top click passes through to the
        // base class.
        if (view != mIvTop && view == mIvPublish) {
            publishAsk();
        }
    }

    @Override
    public void onConfigureManager(RefreshRecyclerAdapterManager mAdapterManager) {
        // The header is inflated once when the manager is configured; its child views are looked
        // up here and filled later by onDataUpdated.
        headerView = View.inflate(parentActivity, R.layout.v_ask_topic_column, null);
        // -1 and -2 are the platform values for MATCH_PARENT width and WRAP_CONTENT height.
        PtrFrameLayout.LayoutParams layoutParams = new PtrFrameLayout.LayoutParams(-1, -2);
        headerView.setLayoutParams(layoutParams);
        mAdapterManager.addHeaderView(headerView);

        iv_banner = (ImageView) headerView.findViewById(R.id.iv_banner);
        cl_lawyer = (ConstraintLayout) headerView.findViewById(R.id.cl_lawyer);
        tv_more_lawyer = (TextView) headerView.findViewById(R.id.tv_more_lawyer);
        ll_lawyer_container = (LinearLayout) headerView.findViewById(R.id.ll_lawyer_container);
        tv_more_case = (TextView) headerView.findViewById(R.id.tv_more_case);
        cl_case = (ConstraintLayout) headerView.findViewById(R.id.cl_case);
        rv_case = (RecyclerView) headerView.findViewById(R.id.rv_case);
        rv_cate = (RecyclerView) headerView.findViewById(R.id.rv_cate);

        tv_more_lawyer.setOnClickListener(view -> {
            if (mDetail == null) {
                return;
            }
            LinkUtils.openLinkUrl(parentActivity, mDetail.getLawyerMoreLink());
        });

        tv_more_case.setOnClickListener(view -> {
            if (mDetail == null) {
                return;
            }
            LinkUtils.openLinkUrl(parentActivity, mDetail.getCaseMoreLink());
        });

        // The banner opens a contact dialog built from the whole detail, titled by its contact
        // title.
        iv_banner.setOnClickListener(v -> {
            if (mDetail == null) {
                return;
            }
            AskColumnContactFragmentDialog.newInstance(mDetail.getAskColumnContactTitle(), mDetail).show(parentActivity.getSupportFragmentManager(), "AskColumnContactFragmentDialog");
        });
    }

    @Override
    public void onDataUpdated() {
        // Only the first page after a detail load passes: needRefresh is cleared so later pages
        // and category switches leave the header alone.
        if (needRefresh && currentPage == 1) {
            needRefresh = false;
        } else {
            return;
        }
        if (mDetail == null) {
            return;
        }
        // Title, banner, experts, cases and categories are all redrawn from mDetail in one pass.
        getTitleBuilder().setTitle(mDetail.getTitle());
        ImageUtils.loadImage(parentActivity, iv_banner, mDetail.getBannerImg());
        initLawyerList();
        initCaseList();
        initCateList();
        // Posted so the jump to the top runs after the rebuilt header has been laid out.
        recyclerView.getRecyclerView().post(() -> {
            recyclerView.getRecyclerView().scrollToPosition(0);
        });
    }

    @Override
    public void onPullDown() {
        needRefresh = true;
        loadColumnDetail();
    }

    // ==================滚动相关======================//
    private void hidePublishButton() {
        // Skipped while the response's publish-button flag is false, and when the button has
        // already finished shrinking.
        if (!hasMore) {
            return;
        }
        // 是否已经隐藏
        if (publishHidden) {
            return;
        }
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(mIvPublish, "scaleY", 1F, 0F);
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(mIvPublish, "scaleX", 1F, 0F);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationYAnimator, translationXAnimator);
        animatorSet.setDuration(300);
        // If the list went idle during the 300 ms shrink, the button is grown again as soon as
        // this animation ends.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                publishHidden = true;
                if (currentScrollState) {
                    showPublishButton();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    private void showPublishButton() {
        // Growing starts only from the hidden state; publishHidden is cleared when this animation
        // ends.
        if (!publishHidden) {
            return;
        }
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(mIvPublish, "scaleY", 0F, 1F);
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(mIvPublish, "scaleX", 0F, 1F);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationYAnimator, translationXAnimator);
        animatorSet.setDuration(300);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                publishHidden = false;
                if (!currentScrollState) {
                    showPublishButton();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }
}
