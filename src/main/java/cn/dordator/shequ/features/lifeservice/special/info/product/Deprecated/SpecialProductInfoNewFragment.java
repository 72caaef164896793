/*
 * Shows one life-service product's detail page: initData reads the product id from the launching
 * intent, initWidget builds a zooming image header, a sticky copy of it and the scrolling content,
 * then refreshData fetches the product and, on success, bindAllData fills every section from the
 * parsed SpecialProductInfo. Items of type "product" are bought through a plain buy text, while
 * other types get a countdown bar whose SeckillCountDownTimer moves from a start phase to an end
 * phase and enables buying only in between. The scroll listener fades the title bar over the image
 * header and records a scroll offset per tab, which onTabSelected restores when switching between
 * the web description and the buy-info section. Buying checks login, requests an order preview and
 * then opens the matching order page. An event bus message of type 0 on the pay-success tag
 * reloads the page.
 */
package cn.dordator.shequ.features.lifeservice.special.info.product.Deprecated;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.AndroidBUSBean;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.bean.lifeservice.ShopComment;
import cn.dordator.shequ.bean.lifeservice.order.OrderPreview;
import cn.dordator.shequ.bean.lifeservice.special.SpecialComment;
import cn.dordator.shequ.bean.lifeservice.special.SpecialProductInfo;
import cn.dordator.shequ.bean.share.ShareBean;
import cn.dordator.shequ.common.URLs;
import cn.dordator.shequ.datamanage.LifeServiceManage;
import cn.dordator.shequ.features.lifeservice.special.adapter.SpecialInfomagePageAdapter;
import cn.dordator.shequ.features.lifeservice.special.adapter.SpecialReListAdapter;
import cn.dordator.shequ.ui.LsMapActivity;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.ui.base.LsSimpleBaseFragment;
import cn.dordator.shequ.ui.base.LsWebView;
import cn.dordator.shequ.ui.empty.EmptyLayout;
import cn.dordator.shequ.utils.GeoUtils;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.utils.JsonHttpCallBack;
import cn.dordator.shequ.utils.JumpLoginResultListener;
import cn.dordator.shequ.utils.LoginUtils;
import cn.dordator.shequ.utils.PhoneUtils;
import cn.dordator.shequ.utils.Utils;
import cn.dordator.shequ.utils.ViewHolderUtil;
import cn.dordator.shequ.viewpageindicator.CirclePageIndicator;
import cn.dordator.shequ.widget.ActionSheetDialog;
import cn.dordator.shequ.widget.ActionSheetShareDialog;
import cn.dordator.shequ.widget.BabushkaText;
import cn.dordator.shequ.widget.ColorPhrase;
import cn.dordator.shequ.widget.CouponInfoListDialog;
import cn.dordator.shequ.widget.HackyViewPager;
import cn.dordator.shequ.widget.LsCommonTitleBuilder;
import cn.dordator.shequ.widget.SegmentView;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.StarSeekBar;
import cn.dordator.shequ.widget.pulltozoomview.PullToZoomStickScrollViewEx;
import cn.dordator.shequ.widget.roundedimageview.RoundedImageView;
import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialImageUnit;

import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Serves as the ActionSheetDialog item listener for the phone picker built in widgetClick, where
 * onClick(int) dials the chosen number, and as the SegmentView listener whose onTabSelected swaps
 * the two lower sections.
 */
public class SpecialProductInfoNewFragment extends LsSimpleBaseFragment implements ActionSheetDialog.OnSheetItemClickListener, SegmentView.onSegmentViewClickListener {

    @BindView(id = R.id.scroll_view)
    public PullToZoomStickScrollViewEx scrollView;
    @BindView(id = R.id.ll_buy)
    public ViewGroup llBuy;
    @BindView(id = R.id.tv_time_counter)
    public TextView mTvTimeCounter;
    /**
     * Only the buy button is bound with click = true; its id is handled in widgetClick together
     * with item_buy, so both buy controls take the same login and order-preview path.
     */
    @BindView(click = true, id = R.id.btn_buy)
    public Button mBtnBuy;
    @BindView(id = R.id.btn_excepted)
    public Button mBtnExcepted;
    @BindView(id = R.id.error_layout)
    public EmptyLayout error_layout;
    /**
     * Product id read from the PROID intent extra in initData, 0 when the extra is absent;
     * refreshData sends it to the server as a string.
     */
    public int productId;
    public View zoomHeaderView;
    public View stickyHeaderView;
    public ImageView moreIcon;
    public View spaceView;
    public HackyViewPager mImagePager;
    public TextView mProductNameText;
    public CirclePageIndicator mPageIndicator;
    public View contentView;
    public View recommendBox;
    public ListView recommendList;
    public SpecialReListAdapter recommendAdapter;
    /**
     * Scroll positions remembered for tab 0 (web description) and tab 1 (buy info). Once the
     * segment bar is sticky, the scroll listener keeps both at or above maxScrollOffset minus
     * 48dp, and onTabSelected scrolls back to the selected tab's value.
     */
    public int topScrollOffset;
    public int bottomScrollOffset;
    /**
     * Height of the image header, half the screen width, also given to the scroll root as its top
     * offset in initWidget; a 1080 px wide screen gives 540.
     */
    public int maxScrollOffset;
    /**
     * When set, the next onScroll call clears it and sets the error layout to type 4 once.
     */
    public boolean scrollUpdatePending;
    /**
     * Whether the other-products list shows every item (true) or only the first five (false); the
     * toggle created in bindProductInfo flips it and a rebind resets it to false.
     */
    public boolean recommendExpanded;
    public View moreProductView;
    /**
     * Set by a tab switch's layout listener just before it scrolls, so the onScroll that follows
     * records the offset as if the segment bar were sticky; onScroll clears it again.
     */
    public boolean scrollRestoring;
    /**
     * True while the latest scroll happened with the segment bar sticky, which is when the per-tab
     * offsets differ; a tab switch restores an offset only when this is true.
     */
    public boolean pendingScroll;
    public LinearLayout buyInfoBox;
    public TextView addressText;
    public TextView buyText;
    public BabushkaText priceText;
    public StarSeekBar allStarBar;
    public TextView commentStarText;
    public TextView commentTitleText;
    public LinearLayout tagsBox;
    public LinearLayout couponBox;
    public TextView couponMessageText;
    public View addressBox;
    public ArrayList<SpecialProductInfo> recommendProducts;
    public View shopBox;
    public View commentBox;
    public View shopsBox;
    public TextView shopCountText;
    public View commentEntry;
    public RoundedImageView avatarView;
    public TextView userNameText;
    public TextView userTimeText;
    public TextView commentContentText;
    public StarSeekBar commentStarBar;
    public SpecialProductInfo product;
    public ImageView moreProductIcon;
    public LinearLayout labelsBox;
    public LinearLayout productContentBox;
    public TextView moreProductText;
    public View productListBox;
    public TextView shopNameText;
    public TextView shopDistanceText;
    public SpecialInfomagePageAdapter imagePagerAdapter;

    public LsCommonTitleBuilder titleBuilder3;
    public View serviceCallView;
    public TextView replyText;
    public View moreBuyInfoView;
    public TextView moreBuyInfoText;
    public ImageView moreBuyInfoIcon;
    public LsWebView webInfoView;
    public View webInfoBox;
    /**
     * At most one timer runs at a time: startSeckillTimer cancels the previous one before creating
     * the next, and onDestroy cancels the last.
     */
    public SeckillCountDownTimer countDownTimer;
    /**
     * Start and end of the flash sale in seconds, compared with System.currentTimeMillis() / 1000
     * plus the app's server time delay.
     */
    public long seckillStartTime;
    public long seckillEndTime;
    /**
     * Selected segment tab: 0 shows the web description and 1 the buy-info box. The scroll
     * listener and the tab layout listeners read it to decide which offset to store or restore.
     */
    public int currentTab = 0;

    /**
     * Opens the neighbor detail page for the comment's author only when the comment reports itself
     * clickable; the uid string is converted with StringUtils.toInt before being passed as
     * user_id.
     */
    private void openCommentUser(SpecialComment comment) {
        if (comment.isClickable()) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("user_id", StringUtils.toInt(comment.getUid()));
            LsSimpleBackActivity.showSimpleBackActivity(parentActivity, data,
                    SimpleBackPage.USENEIGHBORDETAIL);
        }
    }

    /**
     * Asks the server for an order preview of one unit of the current product; the boolean
     * argument is true for every product type other than "product". onSuccess filters the raw
     * response first: only code 0 reaches the base callback, while other codes toast the server's
     * data text, or a generic retry message when data is null. A parse failure in handleResult
     * also toasts the retry message instead of opening the order page.
     */
    private void requestOrderPreview() {
        HashMap<String, Object> nums = new HashMap<>();
        nums.put("nums", 1);
        LifeServiceManage.submitOrderReview(httpClient, product.getId(), nums, !product.getProductType().equals("product"), new JsonHttpCallBack() {
            @Override
            public void handleResult(JSONObject json) {
                // Only a preview that parses without an exception leads to openOrderSubmitPage.
                OrderPreview data = new OrderPreview();
                try {
                    data.parseEntity(json);
                    openOrderSubmitPage(data);

                } catch (NetRequestException e) {
                    showToast2("提交错误，请稍候重试");
                } catch (JSONException e) {
                    showToast2("提交错误，请稍候重试");
                }
            }

            @Override
            public void onStart() {
                // The loading dialog stays up for the whole request and is hidden again in
                // onFinish.
                showLoadingDialog();
                super.onStart();
            }

            @Override
            public void onFinish() {
                hideWaitDialog2();
                super.onFinish();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    CommonHttpPostResponse response = Parser.parseCommonResponse(result);
                    if (response.getCode() == 0) {
                        super.onSuccess(result);
                    } else {
                        if (response.getData() != null) {
                            showToast2(response.getData().toString());
                        } else {
                            showToast2("提交错误，请稍候重试");
                        }
                    }
                } catch (JSONException e) {
                    showToast2("提交错误，请稍候重试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(cn.dordator.shequ.bean.error.Error error) {
                showToast2("提交错误，请稍候重试");
            }
        });
    }

    /**
     * Passes the product id and the parsed preview on. Items of type "product" go to the regular
     * order submit page and every other type to the flash-sale order page, the same split used for
     * the boolean in requestOrderPreview.
     */
    private void openOrderSubmitPage(OrderPreview data) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", product.getId());
        params.put("data", data);
        LsSimpleBackActivity.showSimpleBackActivity(parentActivity, params,
                product.getProductType().equals("product") ? SimpleBackPage.SUBMITORDER
                        : SimpleBackPage.LIFESERVICESECKORDERSUBMIT);
    }

    /**
     * Fills the buy-info box with labeled sections. When getExtra is the empty string, the
     * available-time, rules and tips sections are shown; any other value replaces those three with
     * one rules section holding the extra text. The validity section comes first and the reminder
     * section last in both cases.
     */
    private void bindServiceInfo() {
        // Cleared before rebuilding so a re-bind after refreshData does not duplicate the sections.
        buyInfoBox.removeAllViews();
        addInfoItem("有效期:", product.getValid());
        // Builds a bracketed weekday list from the day codes: 1 to 6 map to Monday to Saturday and
        // 7 to Sunday, so codes 1, 3, 7 give "(周一,周三,周日)". A code outside 1 to 7 adds no name but
        // still gets its comma, and a non-numeric code makes Integer.parseInt throw
        // NumberFormatException.
        String[] dayArray = product.getDays();
        StringBuilder days = new StringBuilder();
        days.append("(");
        for (int i = 0; i < dayArray.length; i++) {
            switch (Integer.parseInt(dayArray[i])) {
                case 7:
                    days.append("周日");
                    break;
                case 1:
                    days.append("周一");
                    break;
                case 2:
                    days.append("周二");
                    break;
                case 3:
                    days.append("周三");
                    break;
                case 4:
                    days.append("周四");
                    break;
                case 5:
                    days.append("周五");
                    break;
                case 6:
                    days.append("周六");
                    break;
            }
            if (i != dayArray.length - 1) {
                days.append(",");
            }
        }
        days.append(")");
        if ("".equals(product.getExtra())) {
            addInfoItem("可用时间:", product.getService());
            addInfoItem("使用规则:", product.getRules());
            addInfoItem("温馨提示:", product.getTips());
        } else {
            addInfoItem("使用规则:", product.getExtra());
        }

        addInfoItem("特别提醒:", product.getRemind());
        // The listener waits for the next global layout, so the box's real height is known, and
        // then removes itself, so each bind runs the height check once.
        buyInfoBox.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // collapse the buy info box when it is taller than 160dp
                if (buyInfoBox.getHeight() >= DensityUtils.dip2px(parentActivity,
                        160.0F)) {
                    // The tag holds the box state, 1 expanded and 0 collapsed to 160dp. Setting 1
                    // here makes the performClick below take the collapse branch, so a tall box
                    // starts collapsed and offers the show-more label.
                    buyInfoBox.setTag(1);
                    moreBuyInfoView.setVisibility(View.VISIBLE);
                    moreBuyInfoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag is cast to int, so it has to be set before the first click;
                            // 0 means collapsed, and a click then expands to wrap content and
                            // offers the collapse label.
                            if ((int) buyInfoBox.getTag() == 0) {
                                buyInfoBox.setLayoutParams(new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                                buyInfoBox.setTag(1);
                                moreBuyInfoText.setText("收起");
                                moreBuyInfoIcon.setImageResource(R.drawable.icon_special_more_hide);
                            } else {
                                buyInfoBox.setLayoutParams(new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(parentActivity,
                                        160.0F)));
                                buyInfoBox.setTag(0);
                                moreBuyInfoText.setText("查看更多");
                                moreBuyInfoIcon.setImageResource(R.drawable.icon_special_more_show);
                            }
                            parentActivity.getWindow().getDecorView().postInvalidate();
                        }
                    });
                    moreBuyInfoView.performClick();
                    // With the box collapsed, the spacer is sized so the header plus the content
                    // fill at least the screen: a 2000 px screen with a 540 px header and 1200 px
                    // of content gives a 260 px spacer. If the two are already taller than the
                    // screen, the spacer keeps its current height.
                    int headerHeight = zoomHeaderView.getHeight() + contentView.getHeight();
                    if (DensityUtils.getScreenH(parentActivity) > headerHeight) {
                        spaceView.getLayoutParams().height = DensityUtils.getScreenH(parentActivity) - headerHeight;
                    }
                } else {
                    moreBuyInfoView.setVisibility(View.GONE);
                }
                buyInfoBox.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    /**
     * Inflates one titled section and appends it to buyInfoBox. Each item becomes its own row
     * inside the section's content box; when fewer than two items are passed, the row's image is
     * hidden, so a single item shows without it.
     */
    private void addInfoItem(String title, String... items) {
        View topView = LayoutInflater.from(parentActivity)
                .inflate(R.layout.item_special_info, null, false);
        TextView titleView = (TextView) topView.findViewById(R.id.item_title);
        titleView.setText(title);
        LinearLayout itemBox = (LinearLayout) topView.findViewById(R.id.item_content_box);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < items.length; i++) {
            View inView = LayoutInflater.from(parentActivity)
                    .inflate(R.layout.item_img_tv, null, false);
            TextView itemView = (TextView) inView.findViewById(R.id.item_content);
            ImageView itemImg = (ImageView) inView.findViewById(R.id.item_img);
            if (items.length <= 1) {
                itemImg.setVisibility(View.GONE);
            }
            itemView.setText(items[i]);
            itemBox.addView(inView, params);
        }
        buyInfoBox.addView(topView);
    }

    /**
     * Loads the product's description page into the embedded web view, putting the product id into
     * the path through URLs.formatUrl. No link is overridden; a finished page sets the error
     * layout to type 4 and a load error sets it to type 1.
     */
    private void loadWebInfo() {
        webInfoView.setEventListener(new LsWebView.EventListener() {

            @Override
            public boolean shouldOverrideUrl(WebView webView, String url) {
                return false;
            }

            @Override
            public void onPageFinished2(WebView view, String url) {
                error_layout.setErrorType(4);
            }

            @Override
            public void onPageStarted2(WebView webView, String url) {

            }

            @Override
            public void onReceivedError2(WebView view, int errorCode,
                                        String description, String failingUrl) {
                error_layout.setErrorType(1);
            }
        });
        webInfoView.loadUrl(URLs.formatUrl("app/contents/fuwu/edu/product/%s", "" + product.getId()));
    }

    /**
     * Both distances are in seconds from the server-adjusted current time. A sale that has not
     * started gets a start-phase timer, a running sale gets an end-phase timer, and a sale that is
     * over gets the ended text and a disabled buy button. For example, a start 100 s ahead gives a
     * 100,000 ms timer ticking every second; its onFinish calls back here, and the end-phase
     * branch is taken.
     */
    private void startSeckillTimer() {
        long distanceToStart = seckillStartTime
                - (System.currentTimeMillis() / 1000 + AppContext.getAppContext()
                .getServerTimeDelay());
        long distanceToEnd = seckillEndTime
                - (System.currentTimeMillis() / 1000 + AppContext.getAppContext()
                .getServerTimeDelay());
        // Cancelled first, so a second call from onFinish or from a refresh never leaves two
        // timers writing to the same counter text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (distanceToStart > 0)
            countDownTimer = new SeckillCountDownTimer(false, distanceToStart * 1000, 1000);
        else if (distanceToEnd > 0)
            countDownTimer = new SeckillCountDownTimer(true, distanceToEnd * 1000, 1000);

        if (countDownTimer != null)
            countDownTimer.start();
        else {
            mTvTimeCounter.setText("秒杀已结束");
            mBtnBuy.setEnabled(false);
        }
    }

    /**
     * An empty label shows the buy bar and starts the countdown from the product's start and end
     * times. A non-empty label hides the bar and shows that text on mBtnExcepted, and no timer is
     * started here.
     */
    private void bindBuyState() {
        if (StringUtils.isEmpty(product.getLabel())) {
            llBuy.setVisibility(View.VISIBLE);
            mBtnExcepted.setVisibility(View.GONE);
            seckillStartTime = product.getStartTime();
            seckillEndTime = product.getEndTime();
            startSeckillTimer();
        } else {
            mBtnExcepted.setVisibility(View.VISIBLE);
            llBuy.setVisibility(View.GONE);
            mBtnExcepted.setText(product.getLabel());
        }
    }

    /**
     * Adds one row for another product to parent. The product needs at least one picture, because
     * the first one is loaded as an 84dp square image. New-user products get a 60 by 13 dp badge
     * image span and a space before the name. Tapping the row opens this detail page again for
     * that product, and isLast hides the row's divider.
     */
    private void addShopProductItem(ViewGroup parent, final SpecialProductInfo product,
                                    boolean isLast) {
        View item = LayoutInflater.from(parentActivity).inflate(
                R.layout.item_lifeservice_speciashop_pro, null, false);
        ImageView itemImg = (ImageView) ViewHolderUtil.get(item, R.id.item_img);
        View line = ViewHolderUtil.get(item, R.id.line);
        TextView itemTitle = (TextView) ViewHolderUtil.get(item, R.id.item_title);
        BabushkaText itemPrice = (BabushkaText) ViewHolderUtil.get(item, R.id.item_price);
        TextView itemPrice2 = (TextView) ViewHolderUtil.get(item, R.id.item_price2);
        TextView itemTrade = (TextView) ViewHolderUtil.get(item, R.id.tv_trade_distance);
        StarSeekBar itemStar = (StarSeekBar) ViewHolderUtil.get(item, R.id.item_star);
        ImageUtils.displayImageSizedDp(parentActivity, itemImg, DensityUtils.dip2px(AppContext.getAppContext(),
                84.0F), DensityUtils.dip2px(AppContext.getAppContext(), 84.0F),
                product.getPictures()[0], 90.0F, 2);
        SimplifySpanBuild spanBuild = new SimplifySpanBuild(parentActivity, itemTitle);
        if (product.isNew()) {
            SpecialImageUnit imageSpan = new SpecialImageUnit((BitmapFactory.decodeResource(
                    AppContext.getAppContext().getResources(), R.drawable.new_user_img)),
                    DensityUtils.dip2px(parentActivity, 60.0F), DensityUtils.dip2px(
                    parentActivity, 13.0F)).setGravity(2);
            spanBuild.appendSpecialUnit(imageSpan);
            spanBuild.appendNormalText(" ");
        }
        spanBuild.appendNormalText(product.getName());
        itemTitle.setText(spanBuild.build());
        itemPrice.reset();
        // A price1 of 0 is shown as the free text instead of a number; price2 follows separately,
        // struck through, as the original price.
        if (product.getPrice1() == 0) {
            itemPrice.addPiece(new BabushkaText.Piece.Builder("免费   ")
                    .textColor(Color.parseColor("#ff6600")).build());
        } else {
            itemPrice.addPiece(new BabushkaText.Piece.Builder(StringUtils.formatPrice(product.getPrice1())
                    + "   ").textColor(Color.parseColor("#ff6600")).build());
        }
        itemPrice.display();
        itemPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        itemPrice2.setText(StringUtils.formatPrice(product.getPrice2()));
        itemStar.setEditable(false);
        itemStar.setRating(product.getLevel());
        // The distance is appended to the trade text only when StringUtils.isEmpty does not hold for it.
        String dis = GeoUtils.formatDistanceText(product.getLatlng(), 0);
        if (StringUtils.isEmpty(dis)) {
            itemTrade.setText(product.getTrade());
        } else {
            itemTrade.setText(product.getTrade() + "  " + dis);
        }

        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("PROID", product.getId());
                LsSimpleBackActivity.showSimpleBackActivity(parentActivity, data,
                        SimpleBackPage.LIFESPECIALPROINFO);
            }
        });
        if (isLast)
            line.setVisibility(View.GONE);
        parent.addView(item);
    }

    /**
     * Fills the top content section: shop name and distance, title, address, current and
     * struck-through prices, rating and comment count, the branch link, promotions, the voucher
     * badge, feature labels and the other-products list. It runs again on every refresh, so the
     * label, tag and product containers are emptied before they are rebuilt.
     */
    @SuppressWarnings("deprecation")
    private void bindProductInfo() {

        shopNameText.setText(product.getThirdPartyName());
        shopDistanceText.setText(GeoUtils.formatDistanceText(product.getLatlng(), 0));
        mProductNameText.setText(product.getName());
        addressText.setText(product.getAddress());
        buyText.setOnClickListener(this);
        addressText.setText(product.getAddress());
        priceText.reset();
        if (product.getPrice1() == 0) {
            priceText.addPiece(new BabushkaText.Piece.Builder("免费   ").textColor(Color.parseColor("#fe6500"))
                    .textSizeRelative(1.2f).build());
        } else {
            priceText.addPiece(new BabushkaText.Piece.Builder(StringUtils.formatPrice(product.getPrice1())
                    + "   ").textColor(Color.parseColor("#fe6500")).textSizeRelative(1.2f).build());
        }
        priceText.addPiece(new BabushkaText.Piece.Builder(StringUtils.formatPrice(product.getPrice2()))
                .textColor(Color.parseColor("#a0a0a0")).strike().textSizeRelative(0.75f).build());
        priceText.display();
        allStarBar.setRating(product.getLevel());
        commentStarText.setText(product.getLevel() + "分");
        commentTitleText.setText(product.getCommentAmount() + "人评价");
        // With no other shops the whole branch row is hidden; otherwise its text reports the count
        // taken from getOtherShops().length().
        if (product.getOtherShops() != null && product.getOtherShops().length() > 0) {
            shopCountText.setText("查看其它" + product.getOtherShops().length() + "家分店");
        } else {
            shopsBox.setVisibility(View.GONE);
        }
        if (product.getPromotions() != null && !product.getPromotions().isEmpty()) {
            ArrayList<String[]> promotions = new ArrayList<>();
            long currentTime = System.currentTimeMillis() / 1000 + AppContext.getAppContext().getServerTimeDelay();
            String firstPromotion = "";
            boolean buyFlag = false;
            boolean commentFlag = false;

            // Only promotions that end at least 300 seconds after the server-adjusted now are
            // listed, so one ending 299 s from now is left out; the first listed name becomes the
            // coupon row text. The buy and comment flags are collected from every promotion,
            // listed or not, and stay true once any promotion matches.
            for (SpecialProductInfo.Promotion promotion : product.getPromotions()) {
                if (promotion.getEnd() - currentTime >= 300) {
                    if (StringUtils.isEmpty(firstPromotion))
                        firstPromotion = promotion.getName();
                    promotions.add(new String[]{promotion.getName(), promotion.getTimeRange()});
                }
                if (!buyFlag)
                    buyFlag = promotion.getType().equals("buy");
                if (!commentFlag)
                    commentFlag = promotion.getType().equals("comment");
            }
            // The more icon is shown whenever promotions exist, even when the coupon row is hidden
            // because none passes the time filter.
            moreIcon.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(firstPromotion)) {
                couponMessageText.setText(firstPromotion);
                couponBox.setVisibility(View.VISIBLE);
            } else {
                couponBox.setVisibility(View.GONE);
            }
            final boolean buyFlag2 = buyFlag;
            final boolean commentFlag2 = commentFlag;
            couponBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog's coupon type comes from the flags: buy and comment together give
                    // 3, buy alone 2, comment alone 1, and neither falls back to 3.
                    int tabIndex = 3;
                    if (buyFlag2) {
                        if (!commentFlag2)
                            tabIndex = 2;
                    } else {
                        if (commentFlag2)
                            tabIndex = 1;
                    }
                    new CouponInfoListDialog(parentActivity)
                            .create()
                            .setCouponType(tabIndex)
                            .setCouponList(promotions)
                            .show();
                }
            });
        } else {
            couponBox.setVisibility(View.GONE);
        }
        labelsBox.removeAllViews();
        // Voucher products get a single orange 代金券 badge with 2dp horizontal and 1dp vertical
        // padding and the bg_welfare background.
        if (product.isDaijin()) {
            int padV = DensityUtils.dip2px(parentActivity, 1.0F);
            int padP = DensityUtils.dip2px(parentActivity, 2.0F);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView labve = new TextView(parentActivity);
            labve.setPadding(padP, padV, padP, padV);
            labve.setBackgroundResource(R.drawable.bg_welfare);
            labve.setGravity(Gravity.CENTER);
            labve.setText("代金券");

            labve.setTextColor(Color.parseColor("#ff9900"));
            labve.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getAppContext().getResources()
                    .getDimension(R.dimen.font_size_10));
            labelsBox.addView(labve, params);
        }

        // Each label has a matching flag that selects the supported style (label color and support
        // drawable) or the plain style; only the sold-count label uses the plain style.
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Boolean> labelSupports = new ArrayList<>();
        if (product.isNew()) {
            labels.add("新用户专享");
            labelSupports.add(true);
        }
        if (product.isYuyue()) {
            labels.add("免预约");
            labelSupports.add(true);
        }

        if (product.isExpireReturn()) {
            labels.add("过期自动退");
            labelSupports.add(true);
        }
        if (product.getSoldAmount() > 0) {
            labels.add("已售" + product.getSoldAmount());
            labelSupports.add(false);
        }

        tagsBox.removeAllViews();
        // The divider lines above and below the labels are added only when there is at least one
        // label, so an empty set leaves tagsBox empty.
        if (labels.size() > 0) {
            View topLine = new View(parentActivity);
            topLine.setBackgroundColor(AppContext.getAppContext().getResources()
                    .getColor(R.color.split_line_color));
            LinearLayout.LayoutParams paramst = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            paramst.setMargins(0, 0, 0, DensityUtils.dip2px(parentActivity, 5.0F));
            tagsBox.addView(topLine, paramst);
        }
        // two labels per row
        LinearLayout tagLineV = new LinearLayout(parentActivity);
        // A new row starts at every even index, so 3 labels give rows [0,1] and [2]. Both labels
        // in a row have zero width and a 10dp left margin, with weight 4 for the first and 5 for
        // the second, so they split the width 4:5.
        for (int i = 0; i < labels.size(); i++) {
            if (i % 2 == 0) {
                tagLineV = new LinearLayout(parentActivity);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(0, DensityUtils.dip2px(parentActivity, 5.0F), 0, 0);
                tagsBox.addView(tagLineV, param);
            }
            CheckBox item = new CheckBox(parentActivity);
            item.setPadding(DensityUtils.dip2px(parentActivity, 5.0F), 0, 0, 0);
            // The check boxes only show a state icon and ignore taps.
            item.setClickable(false);
            item.setText(labels.get(i));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            if (labelSupports.get(i)) {
                item.setTextColor(AppContext.getAppContext().getResources()
                        .getColor(R.color.label_color));
                item.setButtonDrawable(AppContext.getAppContext().getResources()
                        .getDrawable(R.drawable.label_support));
            } else {
                item.setTextColor(AppContext.getAppContext().getResources()
                        .getColor(R.color.edit_text_color));
                item.setButtonDrawable(AppContext.getAppContext().getResources()
                        .getDrawable(R.drawable.label_unsupport));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(DensityUtils.dip2px(parentActivity, 10.0F), 0, 0, 0);
            if (i % 2 == 0)
                params.weight = 4;
            else
                params.weight = 5;
            tagLineV.addView(item, params);
        }
        if (labels.size() > 0) {
            View topLine = new View(parentActivity);
            topLine.setBackgroundColor(AppContext.getAppContext().getResources()
                    .getColor(R.color.split_line_color));
            LinearLayout.LayoutParams paramst = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            paramst.setMargins(0, DensityUtils.dip2px(parentActivity, 10.0F), 0, 0);
            tagsBox.addView(topLine, paramst);
        }

        product.getDays();
        // When the product cannot be bought, the buy text turns grey and loses the click listener
        // set on it earlier in this method and in bindViews.
        if (!product.getCanBuy()) {
            buyText.setBackgroundColor(Color.parseColor("#aaaaaa"));
            buyText.setOnClickListener(null);
        }
        // Up to five other products are shown at first. With more than five, a toggle switches
        // between the first five and all of them: 8 products show 5, then 8 after a tap, then 5
        // again. A null or empty list hides the whole section.
        final ArrayList<SpecialProductInfo> others = product.getOthers();
        if (others != null) {
            productContentBox.removeAllViews();

            final int count = others.size();
            if (count <= 0) {
                productListBox.setVisibility(View.GONE);
            } else {
                if (count > 5) {
                    moreProductView.setVisibility(View.VISIBLE);
                    recommendExpanded = false;
                    moreProductText.setText("查看其它商品");
                    moreProductView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (recommendExpanded) {
                                recommendExpanded = false;
                                moreProductText.setText("查看其它商品");
                                moreProductIcon.setImageResource(R.drawable.icon_special_more_show);
                                showProductSubset(5, others);

                            } else {
                                recommendExpanded = true;
                                moreProductText.setText("收起");
                                moreProductIcon.setImageResource(R.drawable.icon_special_more_hide);
                                showProductSubset(count, others);
                            }

                            // After the list changes size, the spacer is grown by however much
                            // DensityUtils.getScreenH exceeds the combined zoom header and content heights.
                            // It is left unchanged when it does not.
                            int headerHeight = zoomHeaderView.getHeight() + contentView.getHeight();
                            if (DensityUtils.getScreenH(parentActivity) > headerHeight) {
                                spaceView.getLayoutParams().height = DensityUtils.getScreenH(parentActivity) - headerHeight;
                            }

                            parentActivity.getWindow().getDecorView()
                                    .postInvalidate();
                        }
                    });
                    showProductSubset(5, others);
                } else {
                    moreProductView.setVisibility(View.GONE);
                    showProductSubset(count, others);
                }

            }
        } else {
            productListBox.setVisibility(View.GONE);
        }

    }

    private void bindShopComment(View item, ShopComment comment) {

    }

    /**
     * Shows one comment: avatar, nickname, the time passed through Utils.friendlyTime, a read-only
     * star rating and the text.
     */
    private void bindComment(SpecialComment comment) {
        ImageUtils.displayImage(parentActivity, avatarView, comment.getAvatar());
        userNameText.setText(comment.getNickname());
        userTimeText.setText(Utils.friendlyTime(comment.getTime() + ""));
        commentStarBar.setEditable(false);
        commentStarBar.setRating(comment.getLevel());
        commentContentText.setText(comment.getContent());
    }

    /**
     * Gives the list a fixed height that holds all its rows, so every row shows inside the outer
     * scroll view without the list scrolling. Each row view is created from the adapter and
     * measured with unspecified size; three 200 px rows with a 2 px divider give 200 * 3 + 2 * 2 =
     * 604 px. A list without an adapter is left unchanged.
     */
    private void fitListViewHeight(ListView recommendList) {
        ListAdapter listAdapter = recommendList.getAdapter();
        if (listAdapter == null)
            return;
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View item = listAdapter.getView(i, null, recommendList);
            // 计算子项View 的宽高
            item.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += item.getMeasuredHeight();
        }
        android.view.ViewGroup.LayoutParams layoutParams = recommendList.getLayoutParams();
        int dividerHeight = recommendList.getDividerHeight() * (listAdapter.getCount() - 1);
        layoutParams.height = +totalHeight + dividerHeight;
        recommendList.setLayoutParams(layoutParams);
    }

    /**
     * Rebuilds the product rows from the first count entries of others, so count must not exceed
     * others.size(). Only the last row hides its divider.
     */
    private void showProductSubset(int count, ArrayList<SpecialProductInfo> others) {
        productContentBox.removeAllViews();
        for (int i = 0; i < count; i++) {
            addShopProductItem(productContentBox, others.get(i), i == count - 1);
        }
    }

    /**
     * With no recommendations, the box is taken out of the scroll root's sticky views through
     * removeStickyView and nothing else is bound. Otherwise the box is shown, the adapter is
     * created on the first bind and only notified after that, and the list height is recomputed to
     * fit the rows.
     */
    private void bindRecommendProducts() {
        recommendProducts = product.getRecommend();
        if (recommendProducts == null || recommendProducts.size() <= 0) {
            scrollView.getmRootView().removeStickyView(recommendBox);
            return;
        }
        recommendBox.setVisibility(View.VISIBLE);
        if (recommendProducts.size() > 0) {
            if (recommendAdapter == null) {
                recommendAdapter = new SpecialReListAdapter(
                        parentActivity, recommendProducts);
                recommendList.setAdapter(recommendAdapter);
            } else {
                recommendAdapter.notifyDataSetChanged();
            }
            fitListViewHeight(recommendList);
        }
    }

    /**
     * Looks up the image pager inside the zoom header and the page indicator inside the sticky
     * header, so both headers must be inflated before this runs.
     */
    private void bindPagerViews() {
        mImagePager = (HackyViewPager) zoomHeaderView.findViewById(R.id.hvp_special);
        mPageIndicator = (CirclePageIndicator) stickyHeaderView.findViewById(R.id.cpi_indicator);
    }

    /**
     * Copies the picture URLs into a list for a new pager adapter on every bind. The indicator is
     * attached only when there are two or more images. The first comment, if any, fills the
     * comment entry and makes it clickable; without comments the entry is hidden.
     */
    private void bindImagePager() {
        String[] images = product.getPictures();
        ArrayList<String> imageList = new ArrayList<>();
        for (int i = 0; i < images.length; i++) {
            imageList.add(images[i]);
        }
        imagePagerAdapter = new SpecialInfomagePageAdapter(mImagePager, imageList,
                R.layout.v_special_image_item);

        mImagePager.setAdapter(imagePagerAdapter);
        if (images.length > 1)
            mPageIndicator.setViewPager(mImagePager);
        ArrayList<SpecialComment> comments = product.getComments();
        if (comments != null && comments.size() > 0) {
            bindComment(comments.get(0));
            commentEntry.setVisibility(View.VISIBLE);
            commentEntry.setOnClickListener(this);
        } else {
            commentEntry.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves the views of the scrolling content layout, so contentView must already be inflated,
     * and sets this fragment as the click listener of the address, buy, comment, branch and
     * service-call views, whose ids widgetClick handles.
     */
    private void bindViews() {
        mProductNameText = (TextView) contentView.findViewById(R.id.tv_pro_name);
        spaceView = contentView.findViewById(R.id.spase);
        recommendBox = contentView.findViewById(R.id.item_recommendproductlist_box);

        moreProductView = ViewHolderUtil.get(contentView, R.id.item_more_product);
        shopsBox = ViewHolderUtil.get(contentView, R.id.item_shop_box);
        shopCountText = (TextView) (ViewHolderUtil.get(contentView, R.id.item_shop_num));
        moreProductText = (TextView) ViewHolderUtil.get(contentView, R.id.item_more_product_tv);
        moreProductIcon = (ImageView) ViewHolderUtil.get(contentView, R.id.item_more_product_iv);
        moreBuyInfoView = ViewHolderUtil.get(contentView, R.id.item_more_buyinfo);
        moreBuyInfoText = (TextView) ViewHolderUtil.get(contentView, R.id.item_more_buyinfo_tv);
        moreBuyInfoIcon = (ImageView) ViewHolderUtil.get(contentView, R.id.item_more_buyinfo_iv);
        productListBox = ViewHolderUtil.get(contentView, R.id.item_productlist_box);
        productContentBox = (LinearLayout) ViewHolderUtil.get(contentView, R.id.item_productcontent_box);
        recommendList = (ListView) contentView.findViewById(R.id.gv_product_recommend);
        // The recommendation list is made non-focusable, so it does not take focus inside the
        // scrolling content.
        recommendList.setFocusable(false);

        addressBox = ViewHolderUtil.get(contentView, R.id.address_box);
        addressText = (TextView) contentView.findViewById(R.id.item_address);
        serviceCallView = contentView.findViewById(R.id.rl_service_call);
        priceText = (BabushkaText) contentView.findViewById(R.id.item_price);
        buyText = (TextView) contentView.findViewById(R.id.item_buy);
        tagsBox = (LinearLayout) contentView.findViewById(R.id.ll_tags);
        allStarBar = (StarSeekBar) contentView.findViewById(R.id.item_all_star);
        allStarBar.setEditable(false);
        commentStarText = (TextView) contentView.findViewById(R.id.item_comment_star);
        commentTitleText = (TextView) contentView.findViewById(R.id.item_comment_title);
        commentBox = contentView.findViewById(R.id.item_comment_box);
        labelsBox = (LinearLayout) contentView.findViewById(R.id.ll_lables_box);
        couponBox = (LinearLayout) contentView.findViewById(R.id.ll_coupon);
        couponMessageText = (TextView) contentView.findViewById(R.id.tv_msg);
        moreIcon = (ImageView) contentView.findViewById(R.id.iv_more);
        addressBox.setOnClickListener(this);
        buyText.setOnClickListener(this);

        commentBox.setOnClickListener(this);
        shopsBox.setOnClickListener(this);
        serviceCallView.setOnClickListener(this);

    }

    @Override
    public void initData() {
        super.initData();
        productId = getActivityIntent().getIntExtra("PROID", 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_life_special_product_info;
    }

    /**
     * Sets the error layout to type 2 and then requests the product. onSuccess lets only code 0
     * through to the base callback; code 51 shows the not-found-or-delisted message, and every
     * other code, an unparsable response or a network error sets type 1.
     */
    @Override
    public void refreshData() {
        error_layout.setErrorType(2);
        LifeServiceManage.getNewProduct(httpClient, productId + "", new JsonHttpCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    CommonHttpPostResponse response = Parser.parseCommonResponse(result);
                    if (response.getCode() == 0) {
                        super.onSuccess(result);
                    } else if (response.getCode() == 51) {
                        error_layout.setErrorType(1);
                        error_layout.setErrorMessage("该商品不存在或已下架");
                    } else {
                        error_layout.setErrorType(1);
                    }
                } catch (JSONException e) {
                    error_layout.setErrorType(1);
                    e.printStackTrace();
                }

            }

            @Override
            public void handleResult(JSONObject tree) {
                // Replaces product with a new instance, parses into it, reports a page view for
                // the shop and product with no callback, and binds everything. A parse failure
                // sets type 1 and skips the bind.
                product = new SpecialProductInfo();
                try {
                    product.parseEntity(tree);
                    LifeServiceManage
                            .updateShopProductPv(BaseFragment.httpClient,
                                    product.getThirdPartyId() + "",
                                    product.getId() + "", null);
                    bindAllData();
                } catch (NetRequestException e) {
                    error_layout.setErrorType(1);
                    e.printStackTrace();
                } catch (JSONException e) {
                    error_layout.setErrorType(1);
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(cn.dordator.shequ.bean.error.Error error) {
                error_layout.setErrorType(1);
            }
        });

    }

    /**
     * Runs the section binders in order and then shows either the plain buy text for "product"
     * items or the countdown bar for other types. The share icon is enabled last, so sharing,
     * which reads product, stays off until a product has been bound.
     */
    public void bindAllData() {
        bindImagePager();
        bindProductInfo();
        bindServiceInfo();
        loadWebInfo();
        bindRecommendProducts();
        if (product.getProductType().equals("product")) {
            llBuy.setVisibility(View.GONE);
            buyText.setVisibility(View.VISIBLE);
        } else {
            buyText.setVisibility(View.GONE);
            llBuy.setVisibility(View.VISIBLE);
            bindBuyState();
        }
        titleBuilder3.getRightImageView().setEnabled(true);

    }

    @Override
    public void loadMore() {

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    /**
     * Receives the ActionSheetDialog item id; subtracting one treats the id as one-based, so id 1
     * dials the first phone in getPhones().
     */
    @Override
    public void onClick(int id) {
        PhoneUtils.dialPhone(product.getPhones()[id - 1], parentActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the title bar transparency through refreshAlpha whenever the fragment resumes.
        titleBuilder3.refreshAlpha();
    }

    @Override
    public void onDestroy() {
        // A running countdown is cancelled, so it no longer ticks on the destroyed views or holds
        // the fragment.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void initWidget(View view) {
        // Builds the screen in a fixed order: headers and content are inflated and their views
        // bound before they are handed to the scroll view, then the title buttons and scroll
        // offsets are set up and the scroll listener is attached. The remaining views are found
        // from the fragment root, and refreshData runs last, so its callbacks find every view in
        // place. The default title bar is hidden, and titleBuilder3 provides the back and share
        // buttons instead.
        super.initWidget(view);
        initPullListLegacy(null, error_layout);
        /**
         * titleBar处理
         */
        getTitleBuilder().getRootView().setVisibility(View.GONE);
        // Zoom and sticky headers are DensityUtils.getScreenW wide and half that tall, e.g. 1080 by 540.
        LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(DensityUtils.getScreenW(parentActivity), DensityUtils.getScreenW(parentActivity) / 2);
        scrollView.setHeaderLayoutParams(parames);
        zoomHeaderView = LayoutInflater.from(parentActivity).inflate(R.layout.item_special_top, null, false);
        stickyHeaderView = LayoutInflater.from(parentActivity).inflate(R.layout.item_special_top_cp, null, false);
        titleBuilder3 = new LsCommonTitleBuilder(view);
        zoomHeaderView.setLayoutParams(parames);
        stickyHeaderView.setLayoutParams(parames);
        bindPagerViews();
        contentView = LayoutInflater.from(parentActivity).inflate(getContentLayout(), null, false);
        bindViews();

        scrollView.setZoomView(zoomHeaderView);
        scrollView.setHeaderView(stickyHeaderView);
        scrollView.setScrollContentView(contentView);
        // Title buttons use 6dp padding while they sit over the image and 10dp once the scroll
        // passes half of the fade range.
        final int titleButtonPadMin = DensityUtils.dip2px(parentActivity, 6.0F);
        DensityUtils.dip2px(parentActivity, 8.0F);
        final int titleButtonPadMax = DensityUtils.dip2px(parentActivity, 10.0F);

        titleBuilder3.getLeftImage().setPadding(titleButtonPadMin, titleButtonPadMin, titleButtonPadMin, titleButtonPadMin);
        titleBuilder3.setLeftImageRes(R.drawable.icon_back);
        titleBuilder3.setRightImageRes(R.drawable.icon_special_share)
                .setRightClickListener(this);
        titleBuilder3.getRightImageView().setPadding(titleButtonPadMin, titleButtonPadMin, titleButtonPadMin, titleButtonPadMin);
        titleBuilder3.setTitle("商品详情");

        // Sticky views stop 48dp from the top; the same 48dp is subtracted from maxScrollOffset
        // when onScroll clamps the per-tab offsets.
        scrollView.getmRootView().setmDfStickyViewTopOffset(
                DensityUtils.dip2px(parentActivity, 48.0F));
        maxScrollOffset = DensityUtils.getScreenW(parentActivity) / 2;
        scrollView.getmRootView().setmScroolTopOffset(maxScrollOffset);
        // Share stays disabled until bindAllData runs, because its click reads product.
        titleBuilder3.getRightImageView().setEnabled(false);
        titleBuilder3.getLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        postDelayed2(new Runnable() {
            @Override
            public void run() {
                titleBuilder3.applyAlpha(0, true);
            }
        }, 50);
        scrollView.setmOnScrollListener(new PullToZoomStickScrollViewEx.OnScrollListener() {

            @Override
            public void onScroll(int paramInt) {
                if (scrollUpdatePending) {
                    scrollUpdatePending = false;
                    error_layout.setErrorType(4);
                }
                // The test below groups as (the current sticky view is the segment bar) or
                // scrollRestoring, so a scroll caused by a tab restore is stored like a sticky one
                // even before the bar sticks again.
                View headView = scrollView.getmRootView().getmCurrentStickyView();
                // remember the scroll offset of each tab while the segment bar is sticky
                if (headView != null && headView.getId() == R.id.segment || scrollRestoring) {
                    switch (currentTab) {
                        case 0:
                            topScrollOffset = paramInt;
                            break;
                        case 1:
                            bottomScrollOffset = paramInt;
                            break;
                    }
                    // Both offsets are raised to at least maxScrollOffset minus 48dp, the header
                    // height less the sticky top offset; with a 540 px header and 144 px for 48dp
                    // at 3x density, the floor is 396 px.
                    if (bottomScrollOffset < maxScrollOffset - DensityUtils.dip2px(parentActivity, 48.0F)) {
                        bottomScrollOffset = maxScrollOffset - DensityUtils.dip2px(parentActivity, 48.0F);
                    }
                    if (topScrollOffset < maxScrollOffset - DensityUtils.dip2px(parentActivity, 48.0F)) {
                        topScrollOffset = maxScrollOffset - DensityUtils.dip2px(parentActivity, 48.0F);
                    }
                    scrollRestoring = false;
                    pendingScroll = true;
                } else {
                    // Before the bar sticks, both tabs share the current offset and pendingScroll
                    // is cleared, so the next tab switch does not scroll.
                    topScrollOffset = paramInt;
                    bottomScrollOffset = paramInt;
                    pendingScroll = false;
                }
                // The fade runs over the pager height minus 20dp. A 540 px pager at 3x density
                // gives 480 px; scrolling 240 px gives f = 0.5 and alpha 127. Up to half the range
                // (240 px) the buttons keep 6dp padding and the header icons; past it they take
                // 10dp padding and the alternate icons. Offset 0 falls in the first branch, so the
                // last branch only handles negative offsets.
                int transparentStartHeight = mImagePager.getHeight()
                        - DensityUtils.dip2px(parentActivity, 20.0F);
                int top1DrawableResId = R.drawable.icon_special_share;
                int bottomDrawableResId = R.drawable.icon_back;
                // fade the title bar in while the image header scrolls away
                if (paramInt <= transparentStartHeight && paramInt >= 0) {
                    float f = paramInt / (float) transparentStartHeight;
                    final int transparentB = transparentStartHeight / 2;
                    if (paramInt <= transparentB) {
                        titleBuilder3.getLeftImage().setPadding(titleButtonPadMin, titleButtonPadMin, titleButtonPadMin, titleButtonPadMin);
                        titleBuilder3.getRightImageView().setPadding(titleButtonPadMin, titleButtonPadMin, titleButtonPadMin, titleButtonPadMin);
                    } else {
                        titleBuilder3.getLeftImage().setPadding(titleButtonPadMax, titleButtonPadMax, titleButtonPadMax, titleButtonPadMax);
                        titleBuilder3.getRightImageView().setPadding(titleButtonPadMax, titleButtonPadMax, titleButtonPadMax, titleButtonPadMax);
                    }
                    titleBuilder3.setLeftImageRes(paramInt > transparentB ? R.drawable.action_bar_back_alpha : bottomDrawableResId);
                    titleBuilder3.setRightImageRes(paramInt > transparentB ? R.drawable.icon_share : top1DrawableResId);
                    titleBuilder3.applyAlpha((int) (f * 255), paramInt <= transparentB);

                } else if (paramInt > transparentStartHeight) {
                    // Beyond the fade range the title is fully opaque, and the icons and padding
                    // stay as last set.
                    titleBuilder3.applyAlpha(255, false);
                } else if (paramInt <= 0) {
                    titleBuilder3.setLeftImageRes(R.drawable.icon_back);
                    titleBuilder3.setRightImageRes(R.drawable.icon_special_share);
                    titleBuilder3.applyAlpha(0, true);
                }

            }
        });

        commentEntry = ViewHolderUtil.get(view, R.id.comment_box);
        avatarView = (RoundedImageView) ViewHolderUtil.get(view, R.id.item_poster);
        buyInfoBox = (LinearLayout) ViewHolderUtil.get(view, R.id.buy_info_box);
        shopBox = ViewHolderUtil.get(view, R.id.shop_box);
        webInfoBox = ViewHolderUtil.get(view, R.id.wb_info_box);
        webInfoView = (LsWebView) ViewHolderUtil.get(view, R.id.wb_info);
        shopNameText = (TextView) ViewHolderUtil.get(view, R.id.item_shop_name);
        shopDistanceText = (TextView) ViewHolderUtil.get(view, R.id.item_shop_dis);
        userNameText = (TextView) ViewHolderUtil.get(view, R.id.user_name);
        replyText = (TextView) ViewHolderUtil.get(view, R.id.txt_reply);
        userTimeText = (TextView) ViewHolderUtil.get(view, R.id.user_time);
        commentContentText = (TextView) ViewHolderUtil.get(view, R.id.txt_content);
        commentStarBar = ((StarSeekBar) ViewHolderUtil.get(view, R.id.wd_stat_seek_bar));
        shopBox.setOnClickListener(this);
        // Requested last, after every view that its callbacks bind has been found.
        refreshData();
    }

    @Override
    @Subscriber(tag = "service_pay_success_tag")
    public void acceptEventBus(AndroidBUSBean busData) {
        if (busData.getType() == 0)
            refreshData();
    }


    @Override
    public void registerBroadcast() {
        // Registers with the default EventBus so acceptEventBus receives tagged events;
        // unRegisterBroadcast undoes it.
        EventBus.getDefault().register(this);
        super.registerBroadcast();
    }

    @Override
    public void widgetClick(View v) {
        // Dispatches the clicks set up in bindViews, initWidget and the title builder. Buying
        // first goes through LoginUtils.checkLogin and requests the order preview only from
        // onLoginSuccess.
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn_buy:
            case R.id.item_buy:
                LoginUtils.checkLogin(parentActivity, false, new JumpLoginResultListener() {

                    @Override
                    public void onLoginSuccess() {
                        requestOrderPreview();
                    }
                });
                break;
            case R.id.address_box:
                // getLatlng must hold two comma-separated numbers: the first and second parts go
                // to the map as its two coordinates, and a value without a comma makes coords[1]
                // throw.
                String[] coords = product.getLatlng().split(",");
                LsMapActivity.openMap(parentActivity,
                        Double.parseDouble(coords[0]), Double.parseDouble(coords[1]),
                        product.getThirdPartyName());
                break;
            // The comment entry and the comment summary box both open the comment list for this
            // product, along with its overall score and comment count.
            case R.id.comment_box:
            case R.id.item_comment_box:
                Map<String, Object> params = new HashMap<>();
                params.put("comment_id", product.getId());
                params.put("comment_type", 4098);
                params.put("comment_score", product.getLevel());
                params.put("comment_number", product.getCommentAmount());
                LsSimpleBackActivity.showSimpleBackActivity(
                        parentActivity, params, SimpleBackPage.COMMENTLIST);
                break;
            case R.id.item_shop_box:
                // With no other shops the click returns before opening anything; otherwise the
                // shops value is passed in its string form under SHOPS.
                if (product.getOtherShops() != null && product.getOtherShops().length() > 0) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("SHOPS", product.getOtherShops().toString());
                    LsSimpleBackActivity.showSimpleBackActivity(parentActivity, data,
                            SimpleBackPage.LIFESPECIALSHOP);
                } else {
                    return;
                }
                break;
            case R.id.rl_service_call:
                // One sheet item is added per phone number, and each item's callback arrives in
                // onClick(int).
                if (product.getPhones() != null && product.getPhones().length > 0) {
                    ActionSheetDialog dialog = new ActionSheetDialog(parentActivity).builder();
                    dialog.setCancelable(true).setCanceledOnTouchOutside(true);
                    for (int i = 0; i < product.getPhones().length; i++) {
                        dialog.addSheetItem(product.getPhones()[i],
                                ActionSheetDialog.SheetItemColor.Blue, this);
                    }
                    dialog.show();
                }

                break;
            case R.id.shop_box:
                HashMap<String, Object> data = new HashMap<>();
                data.put("SHOPID", product.getThirdPartyId());
                LsSimpleBackActivity.showSimpleBackActivity(parentActivity, data,
                        SimpleBackPage.LIFESPECIALSHOPINFO);
                break;
            case R.id.titlebar_iv_right:
                // The share text quotes price2 as the original and price1 as the current price.
                // The first picture, made absolute by URLs.getFullUrl, is the share image, so
                // sharing needs at least one picture.
                ShareBean shareBean = new ShareBean("原价:" + product.getPrice2()
                        + "元,现价只要:" + product.getPrice1() + "元,强烈推荐~",
                        product.getName(), "fuwu_product", product.getId(),
                        URLs.getFullUrl(product.getPictures()[0]));
                ActionSheetShareDialog dialog = new ActionSheetShareDialog(
                        parentActivity, getActivity(), shareBean);
                dialog.builder().show();
                break;
        }
    }

    @Override
    public void onTabSelected(View v, int position) {
        switch (position) {
            case 0:
                currentTab = 0;
                // The selected section is shown at once and the other made INVISIBLE, so the
                // layout pass the restore listener waits on still includes its height; 200 ms
                // later that section becomes GONE.
                buyInfoBox.setVisibility(View.INVISIBLE);
                webInfoBox.setVisibility(View.VISIBLE);
                scrollView.getmRootView().getRootView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right,
                                               int bottom, int oldLeft, int oldTop, int oldRight,
                                               int oldBottom) {
                        // Each listener acts on the one layout that the switch causes and is
                        // then removed, so switching again does not pile them up. It checks
                        // currentTab, so only the selected tab's stored offset is applied.
                        // scrollRestoring makes the resulting onScroll record the offset through
                        // the sticky branch.
                        v.removeOnLayoutChangeListener(this);
                        if (pendingScroll && currentTab == 0) {
                            scrollRestoring = true;
                            scrollView.getmRootView().scrollTo(0, topScrollOffset);
                        }
                    }
                });
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        buyInfoBox.setVisibility(View.GONE);
                    }
                }, 200L);
                break;
            case 1:

                currentTab = 1;
                buyInfoBox.setVisibility(View.VISIBLE);
                webInfoBox.setVisibility(View.INVISIBLE);
                // Same restore as tab 0, using bottomScrollOffset and requiring currentTab to
                // still be 1.
                scrollView.getmRootView().getRootView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right,
                                               int bottom, int oldLeft, int oldTop, int oldRight,
                                               int oldBottom) {
                        v.removeOnLayoutChangeListener(this);
                        if (pendingScroll && currentTab == 1) {
                            scrollRestoring = true;
                            scrollView.getmRootView().scrollTo(0, bottomScrollOffset);
                        }
                    }
                });
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webInfoBox.setVisibility(View.GONE);
                    }
                }, 200L);
                break;
        }
    }

    @Override
    public void unRegisterBroadcast() {
        EventBus.getDefault().unregister(this);
        super.unRegisterBroadcast();
    }

    public int getContentLayout() {
        return R.layout.item_special_content;
    }

    /**
     * getCount and getItem read recommendProducts, so that list must be set before this adapter is
     * used. Rows reuse their ViewHolder through the tag of the convert view.
     */
    public class RecommendAdapter extends BaseAdapter {
        @Override
        public SpecialProductInfo getItem(int position) {
            return recommendProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return recommendProducts.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(parentActivity,
                        R.layout.v_specialrecommend_item, null);
                holder.productImage = (ImageView) ViewHolderUtil.get(convertView,
                        R.id.iv_product_img);
                holder.productNameView = (TextView) ViewHolderUtil.get(convertView,
                        R.id.tv_product_name);
                holder.addressView = (BabushkaText) ViewHolderUtil.get(convertView,
                        R.id.tv_address);
                holder.distanceView = (TextView) ViewHolderUtil.get(convertView,
                        R.id.tv_dis);
                convertView.setTag(holder);
            }
            final SpecialProductInfo item = getItem(position);
            // Image width is half of the screen width minus 30dp, with a 3:2 aspect; a 1080 px
            // screen with 90 px for 30dp gives 495 by 330 px.
            int width = (DensityUtils.getScreenW(parentActivity)
                    - DensityUtils.dip2px(parentActivity, 30.0F)) / 2;
            holder.productImage.getLayoutParams().width = width;
            holder.productImage.getLayoutParams().height = (int) (width / 1.5);
            ImageUtils.displayImageSizedDp(parentActivity, holder.productImage, width,
                    (int) (width / 1.5), item.getPictures()[0], 90.0F, 2);

            holder.productNameView.setText(item.getName());
            holder.addressView.reset();
            // The price pieces go into the view held as addressView: price1 in orange, or the free
            // text when it is 0, followed by price2 smaller and struck through.
            if (item.getPrice1() == 0) {
                holder.addressView.addPiece(new BabushkaText.Piece.Builder("免费   ")
                        .textColor(Color.parseColor("#ff6600")).build());
            } else {
                holder.addressView.addPiece(new BabushkaText.Piece.Builder(StringUtils
                        .formatPrice(item.getPrice1())
                        + "   ").textColor(Color.parseColor("#ff6600")).build());
            }

            holder.addressView.addPiece(new BabushkaText.Piece.Builder(StringUtils.formatPrice(item.getPrice2()))
                    .textColor(Color.parseColor("#999999")).strike().textSizeRelative(0.75f).build());
            holder.addressView.display();
            holder.distanceView.setText(GeoUtils.formatDistanceText(item.getLatlng(), 0));
            // Opens this detail page for the tapped product and adds the INNER extra.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("PROID", item.getId());
                    data.put("INNER", "INNER");
                    LsSimpleBackActivity.showSimpleBackActivity(
                            parentActivity, data,
                            SimpleBackPage.LIFESPECIALPROINFO);

                }
            });

            return convertView;
        }

        public class ViewHolder {
            public ImageView productImage;
            public TextView productNameView;
            public BabushkaText addressView;
            public TextView distanceView;
        }
    }


    /**
     * ended selects the phase: false counts down to the start with buying disabled, true counts
     * down to the end with buying enabled.
     */
    public class SeckillCountDownTimer extends CountDownTimer {
        public boolean ended = false;

        public SeckillCountDownTimer(boolean ended, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.ended = ended;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The long division gives whole seconds, so 1,500 ms counts as 1 s. The seconds are
            // split into days, hours, minutes and seconds; 93,784,000 ms gives 93784 s, which is 1
            // day with 7384 s left, then 2 hours with 184 s left, then 3 minutes and 4 seconds.
            double left = millisUntilFinished / 1000;
            int day = (int) Math.floor(left / (24 * 60 * 60));
            left = left % (24 * 60 * 60);
            int hour = (int) Math.floor(left / 60 / 60);
            left = left % (60 * 60);
            int minute = (int) Math.floor(left / 60);
            int second = (int) Math
                    .floor(left % 60);

            CharSequence timeText;
            // Each part is zero-padded to two digits, and the day part is left out while day is 0,
            // so the example above reads 01天 02时 03分 04秒. The < > pairs mark the numbers for
            // ColorPhrase, which gets high_light as its inner color and vice_text_color as its
            // outer color.
            if (ended) {
                if (day <= 0) {
                    timeText = ColorPhrase
                            .from(String.format(
                                    "<%s>时 <%s>分 <%s>秒 秒杀结束",
                                    hour < 10 ? "0" + hour : hour,
                                    minute < 10 ? "0" + minute : minute,
                                    second < 10 ? "0" + second : second))
                            .withSeparator("<>")
                            .innerColor(AppContext.getAppContext()
                                    .getResources()
                                    .getColor(R.color.high_light))
                            .outerColor(AppContext.getAppContext()
                                    .getResources()
                                    .getColor(R.color.vice_text_color))
                            .format();
                } else {
                    timeText = ColorPhrase
                            .from(String.format(
                                    "<%s>天 <%s>时 <%s>分 <%s>秒 秒杀结束",
                                    day < 10 ? "0" + day : day,
                                    hour < 10 ? "0" + hour : hour,
                                    minute < 10 ? "0" + minute : minute,
                                    second < 10 ? "0" + second : second))
                            .withSeparator("<>")
                            .innerColor(AppContext.getAppContext()
                                    .getResources()
                                    .getColor(R.color.high_light))
                            .outerColor(AppContext.getAppContext()
                                    .getResources()
                                    .getColor(R.color.vice_text_color))
                            .format();
                }
                mBtnBuy.setEnabled(true);
            } else {
                if (day <= 0) {
                    timeText = ColorPhrase
                            .from(String.format(
                                    "<%s>时 <%s>分 <%s>秒 秒杀开始",
                                    hour < 10 ? "0" + hour : hour,
                                    minute < 10 ? "0" + minute : minute,
                                    second < 10 ? "0" + second : second))
                            .withSeparator("<>")
                            .innerColor(AppContext.getAppContext()
                                    .getResources()
                                    .getColor(R.color.high_light))
                            .outerColor(AppContext.getAppContext()
                                    .getResources()
                                    .getColor(R.color.vice_text_color))
                            .format();
                } else {
                    timeText = ColorPhrase
                            .from(String.format(
                                    "<%s>天 <%s>时 <%s>分 <%s>秒 秒杀开始",
                                    day < 10 ? "0" + day : day,
                                    hour < 10 ? "0" + hour : hour,
                                    minute < 10 ? "0" + minute : minute,
                                    second < 10 ? "0" + second : second))
                            .withSeparator("<>")
                            .innerColor(AppContext.getAppContext()
                                    .getResources()
                                    .getColor(R.color.high_light))
                            .outerColor(AppContext.getAppContext()
                                    .getResources()
                                    .getColor(R.color.vice_text_color))
                            .format();
                }
                mBtnBuy.setEnabled(false);
            }
            mTvTimeCounter.setText(timeText);
        }

        @Override
        public void onFinish() {
            // The start phase hands over to startSeckillTimer, which recomputes both distances and
            // picks the next phase; the end phase shows the ended text and disables buying.
            if (!ended)
                startSeckillTimer();
            else {
                mTvTimeCounter.setText("秒杀已结束");
                mBtnBuy.setEnabled(false);
            }
        }
    }

}
