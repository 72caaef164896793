/*
 * Shows one service shop's detail page in a nested parent recycler list, fetched from
 * "/fuwu/shop/detail/{shopId}" once a location refresh has finished or location permission is
 * found missing. initData reads the shop id and builds the presenters, initWidget starts the
 * location and ad requests, and either path ends in loadPage(1). fetchEntity parses the reply into
 * shopDetail and list rows, and updateList then refreshes the title, collect icon and bottom bar
 * before handing the rows on. Click handlers, adapter callbacks and an event-bus subscriber all
 * read and write the shared fields shopDetail, shopCollected, askShown and adClosed.
 */
package cn.dordator.shequ.features.lifeservice.special.info.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EventBusCommonBean;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.advertisement.Advertisement;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.lifeservice.shopinfo.FuwuInShopGiftListBean;
import cn.dordator.shequ.bean.lifeservice.shopinfo.ShopDetail;
import cn.dordator.shequ.bean.lifeservice.shopinfo.ShopDetailList;
import cn.dordator.shequ.bean.ListEntityImpl;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.features.advertisement.AdvertisementPresenter;
import cn.dordator.shequ.features.ask.support.AskHelpPresenter;
import cn.dordator.shequ.features.common.CommonCoinRewardMissionPresenter;
import cn.dordator.shequ.features.lifeservice.special.info.support.LifeShopDetailAdapter;
import cn.dordator.shequ.features.lifeservice.special.info.support.ShopDetailIndexItemDecoration;
import cn.dordator.shequ.ui.base.BaseNestParentRecyclerViewFragment;
import cn.dordator.shequ.ui.base.nestrecyclerview.NestParentRecyclerView;
import cn.dordator.shequ.ui.fragmentdialog.ReceiveGiftInShopFragmentDialog;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.utils.Constant;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.utils.JumpLoginResultListener;
import cn.dordator.shequ.utils.LinkUtils;
import cn.dordator.shequ.utils.LoginUtils;
import cn.dordator.shequ.utils.PermissionUtil;
import cn.dordator.shequ.utils.PhoneUtils;
import cn.dordator.shequ.widget.LsBaseRecyclerViewAdapter;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * The fragment is its own listener for location, adapter gift/tab/collect events, coin reward
 * display and ad results, so each callback below updates this one instance's fields and views.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SpecialShopInfoRecyclerViewFragment extends
        BaseNestParentRecyclerViewFragment<Entity>
        implements AppContext.RefreshLocationListener, LifeShopDetailAdapter.OnGiftClickListener,
        LifeShopDetailAdapter.OnTabChangeListener, CommonCoinRewardMissionPresenter.ICommonRewardView,
        LifeShopDetailAdapter.OnCollectClickListener, AdvertisementPresenter.IAdvertisementView {

    // Intent extra key for the shop id; if the extra is absent, shopId becomes 0.
    public static final String SHOP_ID_KEY = "SHOPID";

    // Used as the request path argument, the collect and question target, and inside the coin
    // reward key.
    public int shopId;

    // 标记用户是否已经添加收藏
    public boolean shopCollected;

    public ShopPresenter shopPresenter;

    public AdvertisementPresenter advertisementPresenter;

    public AskHelpPresenter askHelpPresenter;

    @BindView(id = R.id.cl_ad)
    public ConstraintLayout mClAd;

    @BindView(id = R.id.iv_ad, click = true)
    public ImageView mIvAd;
    @BindView(id = R.id.iv_ad_close, click = true)
    public ImageView mIvAdClose;

    @BindView(id = R.id.parent_recycler_view)
    public NestParentRecyclerView mNestParentRecyclerView;

    @BindView(id = R.id.ll_bottom_Ask)
    public LinearLayout mLlBottomAsk;

    @BindView(id = R.id.ll_comment, click = true)
    public LinearLayout mLlComment;

    @BindView(id = R.id.ll_service, click = true)
    public LinearLayout mLlService;

    @BindView(id = R.id.ll_phone, click = true)
    public LinearLayout mLlPhone;

    @BindView(id = R.id.ll_share, click = true)
    public LinearLayout mLlShare;

    @BindView(id = R.id.btn_ask, click = true)
    public TextView mTvAsk;

    @BindView(id = R.id.tv_phone, click = true)
    public TextView mTvPhone;

    @BindView(id = R.id.tv_reward)
    public TextView mTvReward;

    @BindView(id = R.id.v_divider)
    public View mDivider;

    @BindView(id = R.id.v_triangle_down)
    public View mVDown;

    @BindView(id = R.id.ll_bottom)
    public LinearLayout mllBottom;

    @BindView(id = R.id.cl_coin_reward_pop)
    public View mClCoinRewardPop;

    // Null until the first reply is parsed, and set back to null after a login in onGiftClick;
    // most handlers return early while it is null.
    public ShopDetail shopDetail;

    // Written only by the "show_ask_publish" event; decides whether the Q&A tab shows the ask bar.
    public boolean askShown = false;

    // One instance reused across loads, so it can be removed before being re-added.
    public ShopDetailIndexItemDecoration indexItemDecoration;

    public CommonCoinRewardMissionPresenter coinRewardPresenter;

    // Once true it stays true for this fragment, so later ad results cannot bring the banner back.
    public boolean adClosed = false;

    // The first ad of the requested category, or null when none came back.
    public Advertisement advertisement;

    @Override
    public void initData() {
        super.initData();
        Intent intent = getActivityIntent();
        // Defaults to 0 when the extra is missing.
        shopId = intent.getIntExtra(SHOP_ID_KEY, 0);
        shopPresenter = new ShopPresenter(parentActivity);
        this.advertisementPresenter = new AdvertisementPresenter(this);
        indexItemDecoration = new ShopDetailIndexItemDecoration();
        askHelpPresenter = new AskHelpPresenter(parentActivity);

        // The reward key embeds the shop id, e.g. shopId 15 gives "app_collect_shop:15"; the
        // presenter is started only after a successful collect.
        coinRewardPresenter = new CommonCoinRewardMissionPresenter(this, "302", String.format("app_collect_shop:%d", shopId), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping and nulling it makes the null check in the collect callback skip the reward if
        // a reply arrives after destroy.
        if (coinRewardPresenter != null) {
            coinRewardPresenter.stop();
            coinRewardPresenter = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_life_shop_detail;
    }

    @Override
    public void initWidget(View view) {
        super.initWidget(view);
        // The three right-hand title icons (more, share, collect) all report clicks to widgetClick
        // through this fragment.
        getTitleBuilder().setRightImageRes(R.drawable.icon_more_black).setRightClickListener(this);
        getTitleBuilder().setRightImage2Res(R.drawable.icon_shop_share).setSecondRightClickListener(this);
        getTitleBuilder().setRightImage3Res(R.drawable.icon_no_collect_shop).setRightImage3ClickListener(this);
        // The first page load depends on this call: it loads directly or through
        // getLocationSuccess.
        requestLocation();
        requestAdvertisement();
    }

    private void requestAdvertisement() {
        if (advertisementPresenter != null) {
            advertisementPresenter.loadAdvertisement(Constant.CATEGORY_ID_W);
        }
    }

    private void requestLocation() {
        // Without permission the page loads at once, and no coordinates are sent.
        if (PermissionUtil.isLocationPermissionGranted(parentActivity)) {
            // Completion arrives in getLocationSuccess, which loads regardless of the success
            // flag.
            AppContext.getAppContext().refreshLocation(this, true, null);
        } else {
            loadPage(1);
        }
    }

    @Override
    public LsBaseRecyclerViewAdapter<Entity> createAdapter() {
        // This fragment is passed for the three listener parameters, which it implements.
        return new LifeShopDetailAdapter(parentRecyclerView, new ArrayList<>(), shopId, parentActivity, shopPresenter,
                this, this, this);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Clicks are matched by view identity against the title icons and the bound views.
        if (v == getTitleBuilder().getRightImage3()) {
            toggleCollect();
        } else if (v == getTitleBuilder().getRightImage2()) {
            shareShop();
        } else if (v == getTitleBuilder().getRightImageView()) {
            showMoreMenu();
        } else if (v == mTvPhone) {
            // For style 2 or 3 shops this button is labelled for booking in updateBottomBar and
            // opens the first gift instead of dialing.
            if (shopDetail != null && (shopDetail.getStyle() == 2 ||
                    shopDetail.getStyle() == 3)) {
                openFirstGift();
            } else {
                callShop();
            }
        } else if (v == mLlComment) {
            openCommentPublish();
        } else if (v == mTvAsk) {
            publishQuestion();
        } else if (v == mLlService) {
            openServiceLink();
        } else if (v == mLlPhone) {
            callShop();
        } else if (v == mLlShare) {
            shareShop();
        } else if (v == mIvAdClose) {
            // Closing is sticky; updateAdView hides the banner from now on.
            adClosed = true;
            updateAdView();
        } else if (v == mIvAd) {
            // Ad clicks go to the presenter's static handler with the ad's id, login flag and
            // link.
            AdvertisementPresenter.handleAdvertisementClick(parentActivity, advertisement.getId(), advertisement.getIsLogin(), advertisement.getAppLink());
        }
    }

    private void openFirstGift() {
        List<FuwuInShopGiftListBean> giftBeans = shopDetail.getFuwuInShopGiftList();
        // With no gifts the booking button falls back to the phone action sheet.
        if (giftBeans == null || giftBeans.isEmpty()) {
            callShop();
            return;
        }
        FuwuInShopGiftListBean first = giftBeans.get(0);
        // Goes through onGiftClick, so its login check and dialog logic apply.
        onGiftClick(first.getId(), first.getTitle());
    }

    private void publishQuestion() {
        if (askHelpPresenter != null) {
            askHelpPresenter.pubQuestion(30, shopId);
        }
    }

    private void openServiceLink() {
        // Login is checked before shopDetail, so a logged-out user is sent to login even before
        // the detail has loaded.
        if (!UserManager.isLoggedIn()) {
            LoginUtils.launchLoginPage(parentActivity);
            return;
        }
        if (shopDetail == null) {
            return;
        }
        // An empty chat URL makes the click do nothing.
        if (!TextUtils.isEmpty(shopDetail.getShopChatUrl())) {
            LinkUtils.openLinkUrl(parentActivity, shopDetail.getShopChatUrl());
        }
    }

    private void openCommentPublish() {
        if (shopPresenter != null) {
            shopPresenter.openBusinessCommentPublish(shopId);
        }
    }

    private void callShop() {
        if (shopDetail != null) {
            PhoneUtils.showPhoneActionSheet(shopDetail.getPhones(), parentActivity);
        }
    }

    // The visibility argument applies to the bar, arrow and reward label, while phone and share
    // buttons depend only on the shop style.
    private void setBottomBarVisibility(int visibility) {
        mllBottom.setVisibility(visibility);
        mVDown.setVisibility(visibility);
        mTvReward.setVisibility(visibility);
        if (shopDetail != null) {
            if (shopDetail.getStyle() == 3 || shopDetail.getStyle() == 2) {
                mLlPhone.setVisibility(View.VISIBLE);
                mLlShare.setVisibility(View.VISIBLE);
            } else {
                mLlPhone.setVisibility(View.GONE);
                mLlShare.setVisibility(View.GONE);
            }
        }
        if (visibility == View.VISIBLE) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTvReward.getLayoutParams();
            // Runs after the share button's visibility is set above, so the margin matches it:
            // 50dp when share is visible, otherwise 1dp.
            layoutParams.leftMargin = DensityUtils.dip2px(parentActivity, mLlShare.getVisibility() == View.VISIBLE ? 50 : 1);
        }
    }

    private void shareShop() {
        if (shopDetail != null) {
            // Shares with type "fuwu_shop" and this shop's id, using the share fields from the
            // loaded detail.
            shopPresenter.showSharePostDialog("", "", shopDetail.getShareTitle(), shopDetail.getShareContent(),
                    shopDetail.getSharePic(), shopDetail.getShareType(), shopDetail.getShareMiniPath(),
                    shopDetail.getShareUrl(), "fuwu_shop",
                    shopId, 0);
        }
    }

    private void showMoreMenu() {
        if (shopDetail == null) {
            return;
        }
        // A new popup is built on every tap from the detail's chat URL, footprint URL and name.
        PopupWindow window = new ShopDetailPopMenu(parentActivity,
                shopDetail.getMyChatUrl(), shopDetail.getFootMarkUrl(), shopDetail.getName());
        window.setOutsideTouchable(true);
        Rect rectgle = new Rect();
        View titleBar = getTitleBuilder().getTitleBarView();
        titleBar.getGlobalVisibleRect(rectgle);
        // The popup fills the space from the title bar's bottom to the screen bottom, e.g. a
        // 2340px screen with the bar ending at 200px gives 2140px.
        int y = rectgle.bottom;
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) parentActivity.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics reports the full display height, including system bars.
        wm.getDefaultDisplay().getRealMetrics(metric);
        int screenHeight = metric.heightPixels;
        window.setHeight(screenHeight - y);
        // Below API 24 the popup drops down under the more icon; from API 24 on it is placed with
        // showAtLocation and BOTTOM gravity.
        if (Build.VERSION.SDK_INT < 24) {
            window.showAsDropDown(getTitleBuilder().getRightImageView(), 0, 1);
        } else {
            window.showAtLocation(getTitleBuilder().getRightImageView(), Gravity.BOTTOM, 0, 1);
        }
    }

    @Override
    public void getLocationSuccess(boolean success, AMapLocation location) {
        // Both the flag and the location are ignored; a reload always starts at page 1.
        loadPage(1);
    }

    // 收藏取消收藏
    private void toggleCollect() {
        if (shopDetail == null) {
            return;
        }

        // Collecting needs a logged-in user; the toggle runs only after login succeeds.
        LoginUtils.checkLogin(parentActivity, false, new JumpLoginResultListener() {
            @Override
            public void onLoginSuccess() {
                // The current shopCollected tells the presenter which direction to toggle; the
                // callback then syncs the field, the detail, the icon and the list rows.
                shopPresenter.toggleCollect(httpClient, shopCollected, 2, shopId, isCollect -> {
                    shopCollected = isCollect;
                    shopDetail.setCollected(isCollect);
                    updateCollectIcon();
                    adapter.notifyDataSetChanged();

                    // The coin reward starts only when the result is collected, not when collect
                    // is cancelled.
                    if (isCollect) {
                        if (coinRewardPresenter != null) {
                            coinRewardPresenter.start();
                        }
                    }
                });
            }
        });
    }

    @Override
    public ListEntityImpl<Entity> fetchEntity(String content) throws HttpResponseResultException {
        shopDetail = Parser.parseEntity(new ShopDetail(), content);
        // The collect state is reset from the server on every load.
        shopCollected = shopDetail.isCollected();
        List list = new ArrayList<>();
        // Row 0 is always the shop detail itself.
        list.add(shopDetail);
        // 店铺模式下追加推荐列表
        if (shopDetail.isStoreMode()) {
            List recommendList = shopDetail.getRecommendShops();
            if (recommendList != null) {
                // Recommended shops follow the detail row; a null list adds nothing.
                int count = recommendList.size();
                for (int i = 0; i < count; i++) {
                    list.add(recommendList.get(i));
                }
            }
        } else {
            // Outside store mode the list is always exactly two rows.
            list.add(new Entity() {
                // 占位项
            });
        }
        // The rows are wrapped in a ShopDetailList for the base class.
        ShopDetailList shopDetailList = new ShopDetailList();
        shopDetailList.setChildData(list);
        return shopDetailList;
    }

    @Override
    public void updateList(List<Entity> li) {
        // The adapter gets the new detail before super.updateList pushes the rows, so binding sees
        // current data.
        if (adapter instanceof LifeShopDetailAdapter) {
            ((LifeShopDetailAdapter) adapter).setShopDetail(shopDetail);
        }
        updateCollectIcon();
        updateTitle();
        updateBottomBar();
        if (shopDetail.isStoreMode()) {
            // Removing first keeps repeated loads from stacking the same decoration.
            parentRecyclerView.removeItemDecoration(indexItemDecoration);
            parentRecyclerView.addItemDecoration(indexItemDecoration);
            // Store mode hides the share and collect title icons; other modes show them again.
            getTitleBuilder().getRightImage2().setVisibility(View.GONE);
            getTitleBuilder().getRightImage3().setVisibility(View.GONE);
        } else {
            parentRecyclerView.removeItemDecoration(indexItemDecoration);
            getTitleBuilder().getRightImage2().setVisibility(View.VISIBLE);
            getTitleBuilder().getRightImage3().setVisibility(View.VISIBLE);
        }
        // The base update runs last, after the title, icons and bottom bar reflect the new detail.
        super.updateList(li);
    }

    private void updateCollectIcon() {
        // The collect icon follows shopCollected only, so the field must be updated first.
        getTitleBuilder().setRightImage3Res(!shopCollected ? R.drawable.icon_no_collect_shop : R.drawable.icon_collect_shop);
    }

    private void updateTitle() {
        if (shopDetail != null) {
            getTitleBuilder().setTitle(shopDetail.getName());
        }
    }

    @Override
    public void onTabSelected(int tabIndex, String tabName) {
        // On the Q&A tab the main bar becomes INVISIBLE when the ask bar shows, so it keeps its
        // space, and GONE otherwise.
        if ("问答".equalsIgnoreCase(tabName)) {
            mLlBottomAsk.setVisibility(askShown ? View.VISIBLE : View.GONE);
            setBottomBarVisibility(askShown ? View.INVISIBLE : View.GONE);
        } else {
            mLlBottomAsk.setVisibility(View.GONE);
            setBottomBarVisibility(View.VISIBLE);
        }
        // Child height is recomputed for the changed bars before scrolling to row 1, the row after
        // the detail header.
        mNestParentRecyclerView.updateChildHeight();
        mNestParentRecyclerView.smoothScrollToPosition(1);
    }

    private void updateBottomBar() {
        if (shopDetail == null) {
            return;
        }

        // Store mode has no bottom bar.
        if (shopDetail.isStoreMode()) {
            setBottomBarVisibility(View.GONE);
        } else {
            setBottomBarVisibility(View.VISIBLE);
        }
        // Every load hides the ask bar until a tab change or event shows it.
        mLlBottomAsk.setVisibility(View.GONE);
        if (shopDetail.getStyle() == 2 || shopDetail.getStyle() ==
                3) {
            // Style 2 and 3 shops get the booking label, others the call label, matching
            // widgetClick's branch.
            mTvPhone.setText("立即预约");
        } else {
            mTvPhone.setText("拨打电话");
        }
    }

    // Runs on the main thread for the "show_ask_publish" tag; the "show" param is unboxed into
    // askShown.
    @Subscriber(mode = ThreadMode.MAIN, tag = "show_ask_publish")
    private void userUpdate(EventBusCommonBean commonBean) {
        if (commonBean != null && commonBean.getParams() != null) {
            askShown = (Boolean) commonBean.getParams().get("show");
            mLlBottomAsk.setVisibility(askShown ? View.VISIBLE : View.GONE);
            if (askShown) {
                // The main bar is hidden only when asking is shown; a false value does not restore
                // it here.
                setBottomBarVisibility(View.INVISIBLE);
            }
            mNestParentRecyclerView.updateChildHeight();
        } else {
            mLlBottomAsk.setVisibility(View.GONE);
        }
    }

    @Override
    public void registerBroadcast() {
        super.registerBroadcast();
        // Registering here and unregistering in unRegisterBroadcast keeps the subscriber tied to
        // the base class's broadcast lifecycle.
        EventBus.getDefault().register(this);
    }

    @Override
    public void unRegisterBroadcast() {
        super.unRegisterBroadcast();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadPage(final int page) {
        HashMap params = new HashMap<>();
        // Coordinates are sent only with permission and a cached pair: index 0 as latitude and
        // index 1 as longitude.
        if (PermissionUtil.isLocationPermissionGranted(parentActivity)) {
            double[] latlng = AppContext.getAppContext().getSelfLatlng();
            if (latlng != null && latlng.length >= 2) {
                params.put("latitude", latlng[0]);
                params.put("longitude", latlng[1]);
            }
        }
        // The trailing shopId string fills the %s in the path.
        requestSimple("/fuwu/shop/detail/%s", params, true, new CommonHttpCallback() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // A failure shows the loading state instead of leaving the old content.
                showLoadingState();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String responseBody) {
                super.onSuccess(responseBody);
                // The body goes to the base class's loadData.
                loadData(responseBody);
            }
        }, shopId + "");
    }

    @Override
    public void onGiftClick(int scoreId, String title) {
        if (!UserManager.isLoggedIn()) {
            LoginUtils.checkLogin(parentActivity, true, new JumpLoginResultListener() {
                @Override
                public void onLoginSuccess() {
                    // After login the page is rebuilt from scratch: the detail is cleared, the
                    // list reset, the empty layout set to type 2, and the load restarted through
                    // requestLocation.
                    shopDetail = null;
                    initRecyclerView();
                    emptyLayout.setErrorType(2);
                    requestLocation();
                }
            });
            // No dialog opens in this tap; the user taps again after the reload.
            return;
        }
        // The dialog is filled with the current user's phone from the detail; without a user entry
        // nothing opens.
        ShopDetail.CurrentUserBean userBean = shopDetail.getCurrentUser();
        if (userBean != null) {
            ReceiveGiftInShopFragmentDialog
                    .newInstance(scoreId, title, userBean.getPhone())
                    .show(parentActivity.getSupportFragmentManager(), "gift dialog");
        }
    }

    @Override
    public void onCollectClick() {
        // A collect tap inside the list takes the same path as the title icon.
        toggleCollect();
    }

    @Override
    public void onRewardShown() {
        // The null check covers calls made before the views are bound.
        if (mClCoinRewardPop != null) {
            mClCoinRewardPop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRewardHidden() {
        if (mClCoinRewardPop != null) {
            mClCoinRewardPop.setVisibility(View.GONE);
        }
    }

    @Override
    public View getRewardView() {
        // The reward presenter gets the popup view it shows and hides.
        return mClCoinRewardPop;
    }

    @Override
    public Activity getActivity2() {
        // Returns the hosting activity to the reward presenter.
        return parentActivity;
    }

    @Override
    public void showAdvertisements(List<Advertisement> advertisements, int categoryId) {
        // Results for other categories are ignored.
        if (categoryId == Constant.CATEGORY_ID_W) {
            if (advertisements == null || advertisements.isEmpty()) {
                advertisement = null;
            } else {
                // Only the first ad is shown.
                advertisement = advertisements.get(0);
            }
            updateAdView();
        }
    }

    private void updateAdView() {
        // The banner is hidden when closed by the user or when no ad exists; otherwise its image
        // is reloaded.
        if (adClosed || advertisement == null) {
            mClAd.setVisibility(View.GONE);
        } else {
            mClAd.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(parentActivity, mIvAd, advertisement.getImageUrl());
        }
    }

    @Override
    public void showFloatAdvertisement(Advertisement advertisement, int categoryId, int left, int top) {
        // Delegates to the interface's default implementation.
        AdvertisementPresenter.IAdvertisementView.super.showFloatAdvertisement(advertisement, categoryId, left, top);
    }
}
