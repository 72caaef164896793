/*
 * Shows the detail screen for one event: a header with cover, title, time, organizer, headcount or
 * price and address, then either a join button or a short product list, above three tabbed child
 * pages. loadData refreshes the location when permission is granted, and requestEventDetail then
 * fetches the detail, adding coordinates when they are known. The response is parsed into
 * eventDetail, eventMode is chosen from its type, and bindEventViews rebuilds the tabs and fills
 * the header. eventDetail and eventInfo are shared state read by the click handlers, the tab
 * arguments and the product rows. EventBus subscriptions reload the screen, close it or mark it as
 * joined, and camera, gallery and payment results are forwarded to every tab page.
 */
package cn.dordator.shequ.features.Event.detail;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.adapter.ViewPageFragmentAdapter;
import cn.dordator.shequ.bean.AndroidBUSBean;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.advertisement.Advertisement;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.share.ShareBean;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.features.Event.bean.detail.EventDetail;
import cn.dordator.shequ.features.Event.bean.detail.EventPayInfo;
import cn.dordator.shequ.features.Event.bean.detail.EventProduct;
import cn.dordator.shequ.features.Event.detail.childinfo.EventCommentFragment;
import cn.dordator.shequ.features.Event.detail.childinfo.EventInfoFragment;
import cn.dordator.shequ.features.Event.detail.childinfo.EventPhotoFragment;
import cn.dordator.shequ.features.Event.map.EventMapActivity;
import cn.dordator.shequ.features.advertisement.AdvertisementPresenter;
import cn.dordator.shequ.multiimagepicker.ImageMainActivity;
import cn.dordator.shequ.ui.LsBaseHeardViewPageFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.ui.base.support.IntentDataDescribe;
import cn.dordator.shequ.ui.base.support.ParamType;
import cn.dordator.shequ.ui.dialog.UpdateDialogBuilder;
import cn.dordator.shequ.utils.CameraUtils;
import cn.dordator.shequ.utils.Constant;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.utils.JumpLoginResultListener;
import cn.dordator.shequ.utils.LinkUtils;
import cn.dordator.shequ.utils.LoginUtils;
import cn.dordator.shequ.utils.PermissionUtil;
import cn.dordator.shequ.utils.ToastUtils;
import cn.dordator.shequ.utils.UIHelper;
import cn.dordator.shequ.utils.ViewHolderUtil;
import cn.dordator.shequ.widget.ActionSheetShareDialog;
import cn.dordator.shequ.widget.BabushkaText;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.iwgang.simplifyspan.unit.SpecialLabelUnit;
import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.other.OnClickableSpanListener;
import cn.iwgang.simplifyspan.unit.SpecialClickableUnit;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import com.amap.api.location.AMapLocation;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.AnnotateUtil;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 活动详情
 */
public class EventDetailFragment extends LsBaseHeardViewPageFragment implements AdvertisementPresenter.IAdvertisementView, AppContext.RefreshLocationListener {

    /**
     * Tab type strings that buildFragmentArgs compares to decide what each child page receives;
     * any value other than the info and photo types falls into the comment branch.
     */
    public final static String INFO_TAB_TYPE = "TYPE_INFO";
    public final static String PHOTO_TAB_TYPE = "TYPE_PHTO";
    public final static String COMMENT_TAB_TYPE = "TYPE_COMMENT";
    /**
     * Keys for Bundle and page parameters: EVENT_ID_KEY carries the int id (also the intent key
     * injected into eventId), and EVENT_KEY carries the whole EventDetail to the photo and comment
     * tabs and to the all-participants page.
     */
    public final static String EVENT_ID_KEY = "EVENTID";
    public final static String EVENT_KEY = "EVENT";
    public final static String HEADER_KEY = "HEADER";
    public final static String EVENT_SELECT_KEY = "EVENTSELECT";
    public final static String TYPE_KEY = "type";

    /**
     * Request codes passed to startActivityForResult; onActivityResult hands every result on to
     * each tab page, so those pages see these codes as well.
     */
    public static final int REQUEST_CAMERA = 1; // 照相机请求码
    public static final int REQUEST_PICK_IMAGES = 0; // 选择相册请求码
    /**
     * pickImages subtracts the count the caller has already chosen from this limit; for example,
     * with 3 images chosen the picker is asked for at most 6 more.
     */
    public static final int MAX_IMAGE_COUNT = 9; // 图片最大选择数量
    @BindView(click = true, id = R.id.event_buy)
    public LinearLayout eventBuy;
    @BindView(click = true, id = R.id.event_join)
    public LinearLayout eventJoin;
    @BindView(click = true, id = R.id.event_comment)
    public LinearLayout eventComment;

    /**
     * Found with findViewById in initView rather than by annotation; eventJoinTv is also rewritten
     * by acceptEventBusJoin.
     */
    public TextView eventJoinTv;
    public TextView eventBuyTv;

    @BindView(id = R.id.cl_ad)
    public ConstraintLayout mClAd;
    @BindView(click = true, id = R.id.iv_ad)
    public ImageView mIvAd;
    @BindView(click = true, id = R.id.iv_ad_close)
    public ImageView mIvAdClose;
    /**
     * Once set by the close button, showAdvertisement hides the banner for any later advertisement
     * delivered to this fragment instance.
     */
    public boolean adClosed = false;
    /**
     * Created in initView before loadAdvertisement runs, because that method calls through this
     * reference; the iv_ad click handler also returns early while it is null.
     */
    public AdvertisementPresenter adPresenter;

    @BindView(id = R.id.event_num)
    public TextView mEventNum;
    @BindView(id = R.id.event_address_dis)
    public TextView mEventAddressDis;
    @BindView(id = R.id.event_title)
    public TextView mEventTitle;
    @BindView(id = R.id.event_time)
    public TextView mEventTime;
    @BindView(id = R.id.event_price)
    public TextView mEventPrice;
    @BindView(id = R.id.event_member)
    public TextView mEventMember;
    @BindView(id = R.id.event_address)
    public TextView mEventAddress;
    @BindView(id = R.id.event_bg)
    public ImageView event_bg;
    @BindView(id = R.id.event_bus_box)
    public LinearLayout eventBusBox;
    @BindView(click = true, id = R.id.event_address_box)
    public LinearLayout eventAddressBox;
    @BindView(id = R.id.event_bus_productcontent_box)
    public LinearLayout eventBusProductcontentBox;
    @BindView(click = true, id = R.id.event_bus_more)
    public TextView eventBusMore;
    /**
     * Null until the first successful response, and replaced by each reload; bindEventViews,
     * buildFragmentArgs and the click handlers all read it.
     */
    public EventDetail eventDetail;
    @BindView(id = R.id.icon_event_address)
    public TextView mIconEventAddress;
    /**
     * Set from eventDetail.getType() in requestEventDetail: "normal" gives MODE_NORMAL and any
     * other value, including null, gives MODE_OTHER, because equals is called on the literal.
     */
    public int eventMode;

    public final static int MODE_NORMAL = 1;
    public final static int MODE_OTHER = 2;
    /**
     * Assigned from eventDetail.getActivity() in bindEventViews; the click handlers and product
     * rows read whatever value is current when they run.
     */
    public EventDetail.EventDetailInner eventInfo;
    /**
     * The order matches the page order added in onAdapterReady: details, album, comments.
     */
    public String[] tabTitles = {"详情", "相册", "评论"};
    @BindView(id = R.id.ll_talk)
    public LinearLayout mLlTalk;
    /**
     * 活动评论
     */
    public static final int EVENT_COMMENT_TYPE = 4181;
    /**
     * Set by takePhoto before the camera intent is started, and left set even when the launch then
     * fails; getPhotoFile returns it.
     */
    public File photoFile;

    @Override
    public void initView(View view) {
        super.initView(view);
        eventJoinTv = (TextView) view.findViewById(R.id.event_jointv);
        eventBuyTv = (TextView) view.findViewById(R.id.event_buytv);
        adPresenter = new AdvertisementPresenter(this);
        loadAdvertisement();
    }

    @Override
    public void initSubViews(View view) {
    }

    @Override
    public void registerBroadcast() {
        // Registering with the default EventBus lets the @Subscriber methods below receive the
        // XIAOQUEVENTALL and JOIN posts; unRegisterBroadcast must undo it.
        super.registerBroadcast();
        EventBus.getDefault().register(this);

    }

    @Override
    public void unRegisterBroadcast() {
        super.unRegisterBroadcast();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_event;
    }

    @Override
    public void onWidgetClick(View v) {
        // Handles the views bound with click = true; most branches read eventInfo, which is filled
        // by the first successful detail load.
        super.onWidgetClick(v);
        switch (v.getId()) {
            case R.id.event_join:
                // The event owner always goes to the all-participants page; other users are routed
                // by getCanJoin: 0 does nothing, 1 runs the join flow after login, and 2 opens the
                // registration details.
                if (eventInfo.isMine()) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put(EVENT_KEY, eventDetail);
                    LsSimpleBackActivity.showSimpleBackActivity(activity, params, SimpleBackPage.EVENTALLJOIN);
                } else {
                    switch (eventInfo.getCanJoin()) {
                        case 0:
                            break;
                        case 1:
                            // The listener body runs only once login succeeds, so every join rule
                            // below is checked against the logged-in user.
                            LoginUtils.checkLogin(activity, false,
                                    new JumpLoginResultListener() {
                                        @Override
                                        public void onLoginSuccess() {
                                            // Pay mode 2 with payment info present opens the
                                            // payment page with request code 101; the result comes
                                            // back through onActivityResult, which passes it to
                                            // each tab page. The price is sent formatted and
                                            // order_exist is always false here.
                                            if (eventInfo.getPayMode() == 2 && eventDetail.getMsg() != null) {
                                                EventPayInfo eventPayInfo = eventDetail.getMsg();
                                                Map<String, Object> reqParams = new HashMap<>();
                                                reqParams.put("pay_type", 4100);//支付类型   这里传入招募模板的支付类型id
                                                reqParams.put("order_nos", eventPayInfo.getOrderNos());//商户订单号
                                                reqParams.put("order_mess", eventPayInfo.getMsg());//订单信息
                                                reqParams.put("product_name", eventPayInfo.getName());//产品名称
                                                reqParams.put("origin_price", eventPayInfo.getOriginPrice());//原价
                                                reqParams.put("total_price", eventPayInfo.getTotalPrice());//总价
                                                reqParams.put("payments", eventPayInfo.getPayments());//支付方式
                                                reqParams.put("alipay_desc", eventPayInfo.getPaymentsDes().getAlipay());//支付宝描述
                                                reqParams.put("wx_desc", eventPayInfo.getPaymentsDes().getWeixin());//微信描述
                                                reqParams.put("cmb_desc", eventPayInfo.getPaymentsDes().getCmb());//招行描述
                                                reqParams.put("order_exist", false);//订单是否存在
                                                reqParams.put("events_title", eventInfo.getTitle());
                                                reqParams.put("events_mode", eventInfo.getPayMode());
                                                reqParams.put("events_price", StringUtils.formatPrice(eventInfo.getPrice()));
                                                LsSimpleBackActivity.showForResultSimpleBackActiviry(EventDetailFragment.this, reqParams, SimpleBackPage.PAYTMENTS, 101);
                                            }
                                            //积分活动
                                            else if (eventInfo.isSupportedAllXiaoqu()) {
                                                //判断实名认证
                                                if (eventInfo.isNeedVerified()
                                                        && !UserManager.roleVerified
                                                        .equals(UserManager
                                                                .getVerifyState())) {
                                                    // This branch applies when the event supports every
                                                    // community: the user is refused when verification
                                                    // is required and UserManager.getVerifyState() is
                                                    // not roleVerified.
                                                    Toast.makeText(
                                                            activity,
                                                            "该活动仅对认证用户开放",
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                } else {
                                                    // Join pages receive the detail under "DATA".
                                                    // Multi-price events stop with a full toast when
                                                    // getMaxMount() is 0 or less; otherwise they open
                                                    // the pay-type page, and other events open the join
                                                    // page directly.
                                                    HashMap<String, Object> params = new HashMap<>();
                                                    params.put("DATA", eventDetail);
                                                    //分类及招募
                                                    if (eventInfo.isMtlPay()) {
                                                        //招募已满
                                                        if (eventInfo.getMaxMount() <= 0) {
                                                            ToastUtils
                                                                    .showShortToastAlt(
                                                                            activity,
                                                                            "招募人数已满");
                                                            return;
                                                        }
                                                        LsSimpleBackActivity.showSimpleBackActivity(activity, params, SimpleBackPage.EVENTPAYTYPE);
                                                    } else {
                                                        LsSimpleBackActivity.showSimpleBackActivity(activity, params, SimpleBackPage.XIAOQUEVENTSJOIN);
                                                    }
                                                }
                                            } else if ((eventInfo.getSupportedXiaoquIds())
                                                    .contains(UserManager.getCurrentXiaoQu()
                                                            .getId())) {// 当前小区在活动支持的小区中

                                                // 判断实名认证
                                                if (eventInfo.isNeedVerified()
                                                        && !UserManager.roleVerified
                                                        .equals(UserManager
                                                                .getDefaultXiaoQuState())) {
                                                    // This branch runs only when the current community
                                                    // id is in getSupportedXiaoquIds(). It checks
                                                    // getDefaultXiaoQuState() rather than
                                                    // getVerifyState(), so verification here is judged
                                                    // by the default community's state.
                                                    Toast.makeText(
                                                            activity,
                                                            "该活动仅对本小区认证用户开放",
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                } else {
                                                    // Same routing as the all-communities branch: "DATA"
                                                    // carries the detail, a full multi-price event stops
                                                    // with a toast, otherwise the pay-type page or the
                                                    // join page opens.
                                                    HashMap<String, Object> params = new HashMap<>();
                                                    params.put("DATA", eventDetail);
                                                    // 分类及招募
                                                    if (eventInfo.isMtlPay()) {
                                                        // 招募已满
                                                        if (eventInfo.getMaxMount() <= 0) {
                                                            ToastUtils
                                                                    .showShortToastAlt(
                                                                            activity,
                                                                            "招募人数已满");
                                                            return;
                                                        }
                                                        LsSimpleBackActivity.showSimpleBackActivity(activity, params, SimpleBackPage.EVENTPAYTYPE);
                                                    } else {
                                                        LsSimpleBackActivity.showSimpleBackActivity(activity, params, SimpleBackPage.XIAOQUEVENTSJOIN);
                                                    }
                                                }
                                            } else { // 小区不匹配
                                                // Reached when the event neither supports all
                                                // communities nor lists the current community.
                                                Toast.makeText(activity,
                                                        "该活动仅对本小区用户开放",
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                            break;
                        case 2:
                            // canJoin 2 means the user has already registered, and the
                            // registration details page is shown; execution continues into
                            // default, which only breaks.
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("DATA", eventDetail);
                            LsSimpleBackActivity.showSimpleBackActivity(activity, params, SimpleBackPage.EVENT_JOINFO);//报名详情
                        default:
                            break;
                    }
                }
                break;
            case R.id.event_buy:
            case R.id.event_bus_more:
                // The buy button and the "more" link share this handler; the product list opens
                // only when getCanJoin() is 1, and the click is ignored otherwise.
                if (eventInfo.getCanJoin() == 1) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("EVENTDETAIL", eventDetail);
                    LsSimpleBackActivity.showSimpleBackActivity(activity, params, SimpleBackPage.EVENTBUSINESSLIST);//商品列表
                }
                break;
            case R.id.event_address_box:
                // The map opens only when StringUtils.isEmpty is false for both the coordinates and the
                // location text.
                if (!StringUtils.isEmpty(eventInfo.getLatlng())
                        && !StringUtils.isEmpty(eventInfo.getLocation())) {
                    // Passes the raw latlng string together with the title and the location text
                    // to the map screen.
                    EventMapActivity.openMap(activity, eventInfo.getLatlng(), eventInfo.getTitle(), eventInfo.getLocation());
                }
                break;
            case R.id.event_comment:
                LoginUtils.checkLogin(activity, false, new JumpLoginResultListener() {
                    @Override
                    public void onLoginSuccess() {
                        HashMap<String, Object> params = new HashMap<>();
                        // The comment publishing page receives the event id under "DATA" and
                        // EVENT_COMMENT_TYPE under TYPE_KEY, so it knows the comment belongs to an
                        // event.
                        params.put("DATA", eventInfo.getId());
                        params.put(TYPE_KEY, EVENT_COMMENT_TYPE);
                        LsSimpleBackActivity.showSimpleBackActivity(activity, params, SimpleBackPage.XIAOQUEVENTSPUBCOMMENT);//发表评论
                    }
                });
                break;

            case R.id.iv_ad:
                // The tag is set only by showAdvertisement; instanceof is also false for a null
                // tag, so clicks before any advertisement was shown do nothing.
                if (!(mIvAd.getTag() instanceof Advertisement)) {
                    return;
                }
                Advertisement ad = (Advertisement) mIvAd.getTag();
                if (ad == null || adPresenter == null) {
                    return;
                }
                AdvertisementPresenter.handleAdvertisementClick(activity, ad.getId(), ad.getIsLogin(), ad.getAppLink());
                break;
            case R.id.iv_ad_close:
                // The flag is set before the call so that showAdvertisement hides the banner now
                // and also for any later showAdvertisements delivery.
                adClosed = true;
                showAdvertisement(null);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the header from eventDetail after each successful load; the tabs are rebuilt first so
     * the child pages receive the freshly parsed detail.
     */
    private void bindEventViews() {

        // buildFragmentArgs reads eventDetail and eventId but not eventInfo, so rebuilding the
        // tabs before eventInfo is reassigned is fine.
        onAdapterReady(pagerAdapter);

        eventInfo = eventDetail.getActivity();

        // The cover spans the screen width at one third of it in height; for example, a 1080 px
        // wide screen gives a 360 px tall image, and the layout height is set to match.
        int width = DensityUtils.getScreenW(activity);
        int height = width / 3;
        ImageUtils.displayImageSizedDp(activity, event_bg, width, height,
                eventInfo.getCoverImage(), 90, 2);
        event_bg.getLayoutParams().height = width / 3;
        mEventTitle.setText(eventInfo.getTitle());
        mEventTime.setText("  时间:  " + eventInfo.getTimeRange());
        UIHelper.setCompoundDrawable(activity, mEventTime, R.drawable.icon_eventsinfo_time, 15, 15, UIHelper.Position.LEFT);
        mEventMember.setText(" 发起人:  " + eventInfo.getNickname());
        UIHelper.setCompoundDrawable(activity, mEventMember, R.drawable.icon_eventsinfo_originator, 15, 15, UIHelper.Position.LEFT);

        switch (eventMode) {
            // Product mode: the headcount row, the talk row and the join button are hidden, and
            // the buy button and product box are shown.
            case MODE_OTHER:
                // A closed event only gets a gray buy background; the button stays visible, and
                // its click handler ignores it because canJoin is not 1.
                if (eventInfo.getCanJoin() == 0) {
                    eventBuy.setBackgroundResource(R.color.gray_1);
                }
                mLlTalk.setVisibility(View.GONE);
                mEventNum.setVisibility(View.GONE);
                eventJoin.setVisibility(View.GONE);
                eventBuy.setVisibility(View.VISIBLE);
                eventBusBox.setVisibility(View.VISIBLE);
                // The "more" link appears only with more than 3 products and canJoin 1. At most 3
                // rows are added; for example, 5 entities give 3 rows plus the link, and 2
                // entities give 2 rows and no link.
                eventBusMore.setVisibility((eventDetail.getEntities().size() > 3 && eventInfo.getCanJoin() == 1) ? View.VISIBLE : View.GONE);
                // The old rows are removed first so that a reload does not duplicate them.
                eventBusProductcontentBox.removeAllViews();
                int count = eventDetail.getEntities().size() > 3 ? 3 : eventDetail.getEntities().size();
                for (int i = 0; i < count; i++) {
                    addProductItem(eventBusProductcontentBox, eventDetail.getEntities().get(i));
                }
                this.eventBuyTv.setText(eventDetail.getActivity().getJoinText());

                break;
            case MODE_NORMAL:
                // Builds the headcount line as "人数: limit+unit/已报名 joins 人", in which the join
                // count is an underlined blue span that opens the all-participants page.
                SimplifySpanBuild eventSpanBuild = new SimplifySpanBuild();

                SpecialClickableUnit specialClickableUnit = new SpecialClickableUnit(mEventNum,
                        new OnClickableSpanListener() {

                            @Override
                            public void onClick(TextView textView, String clickText) {
                                HashMap<String, Object> params = new HashMap<>();
                                params.put(EVENT_KEY, eventDetail);
                                LsSimpleBackActivity.showSimpleBackActivity(activity, params, SimpleBackPage.EVENTALLJOIN);//全部来参加
                            }
                        });

                specialClickableUnit.showUnderline();
                specialClickableUnit.setText("" + eventInfo.getJoins());
                specialClickableUnit.setNormalTextColor(Color.parseColor("#3485ED"));

                eventSpanBuild.append(new SpecialTextUnit("  人数:  " + eventInfo.getLimit()
                                + eventInfo.getUnit() + "/已报名 ")).append(
                        specialClickableUnit)
                        .append(new SpecialTextUnit(" 人"));
                mEventNum.setText(eventSpanBuild.build());
                UIHelper.setCompoundDrawable(activity, mEventNum, R.drawable.icon_eventsinfo_number, 15, 15, UIHelper.Position.LEFT);

                // A price appears only for pay modes 1 and 2. Mode 2 shows the formatted price and
                // mode 1 shows the integer part plus 积分, so 150.7 in mode 1 becomes "150积分";
                // multi-price events add 起. For other modes mEventPrice is left untouched.
                if (eventInfo.getPayMode() == 1 || eventInfo.getPayMode() == 2) {
                    String priceStr = eventInfo.getPayMode() == 2 ? StringUtils.formatPrice(eventInfo.getPrice()) : (int) eventInfo.getPrice() + "积分";
                    if (eventInfo.isMtlPay()) {
                        priceStr += "起";
                    }

                    cn.iwgang.simplifyspan.SimplifySpanBuild eventSpanBuild1 = new cn.iwgang.simplifyspan.SimplifySpanBuild(activity, mEventPrice);
                    eventSpanBuild1.appendText("  支付:  ");
                    SpecialLabelUnit specialLabel = new SpecialLabelUnit(
                            priceStr,
                            AppContext.getAppContext().getResources().getColor(R.color.high_light),
                            14, 0);
                    eventSpanBuild1.appendUnit(specialLabel);
                    mEventPrice.setText(eventSpanBuild1.build());
                    mEventPrice.setVisibility(View.VISIBLE);
                    UIHelper.setCompoundDrawable(activity, mEventPrice, R.drawable.icon_eventsinfo_price, 15, 15, UIHelper.Position.LEFT);
                }

                eventJoin.setVisibility(View.VISIBLE);
                eventBuy.setVisibility(View.GONE);
                eventBusBox.setVisibility(View.GONE);
                eventJoinTv.setText(eventInfo.getJoinText());
                // A closed event gets a gray join button; clicking it reaches canJoin case 0,
                // which does nothing.
                if (eventInfo.getCanJoin() == 0) {
                    eventJoin.setBackgroundResource(R.color.gray_1);
                }
                // The share button in the title bar is installed only when the event allows
                // sharing.
                if (eventInfo.isCanShare()) {
                    setupShareButton(eventInfo);
                }
                mLlTalk.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // The address row is filled in both modes; the distance text comes from the server
        // response, which includes it relative to the latlng sent in the request.
        mIconEventAddress.setText("  地址:");
        UIHelper.setCompoundDrawable(activity, mIconEventAddress, R.drawable.icon_eventsinfo_place, 12, 15, UIHelper.Position.LEFT);

        new SimplifySpanBuild();
        mEventAddress.setText(eventInfo.getLocation());

        mEventAddressDis.setText(eventInfo.getDistance());
    }

    /**
     * Puts a share icon in the title bar. The ShareBean is built on each click from the captured
     * event, so the content, link and picture come from the detail that was loaded when this
     * button was set up.
     */
    private void setupShareButton(final EventDetail.EventDetailInner event) {
        getTitleBuilder().setRightImageRes(R.drawable.icon_ask_share).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareBean bean = new ShareBean(event.getShareContent(), event.getTitle(), 1, event.getId(), event.getShareType(),
                        event.getShareLink(), event.getSharePic(), false);
                new ActionSheetShareDialog(activity, getActivity(), bean).build().show();
            }
        });

    }

    @Override
    public void initHeader(LinearLayout headView) {
        // The annotated @BindView fields are resolved against this inflated header, so the header
        // views exist only after this runs and the header is added to headView.
        View header = View.inflate(activity, R.layout.header_event_detail, null);
        AnnotateUtil.initBindView(this, header);
        headView.addView(header);
    }

    @Override
    public boolean onClickTab(View clickTabView, int position) {
        // Always returns true, whichever tab is clicked.
        return true;
    }

    @Override
    public void onAdapterReady(ViewPageFragmentAdapter adapter) {
        // The current tab is kept only when pages already exist, so a reload keeps the user on the
        // same tab; on the first build the index is 0.
        int currTabIndex = adapter.getFragments().size() > 0 ? viewPager.getCurrentItem() : 0;
        // All pages are cleared and re-added so that each one is created with arguments built from
        // the current eventDetail.
        adapter.clearPages();
        adapter.setParentFragment(this);
        // 添加详情、相册、评论三个标签页
        adapter.addPageWithOptions(tabTitles[0], "info", EventInfoFragment.class, buildFragmentArgs(INFO_TAB_TYPE), false);
        adapter.addPageWithOptions(tabTitles[1], "phto", EventPhotoFragment.class, buildFragmentArgs(PHOTO_TAB_TYPE), false);
        adapter.addPageWithOptions(tabTitles[2], "comment", EventCommentFragment.class, buildFragmentArgs(COMMENT_TAB_TYPE), true);
        viewPager.setCurrentItem(currTabIndex, false);
    }

    /**
     * The info tab gets only the event id. The photo tab gets the whole detail. Every other type,
     * used here only by the comment tab, gets the detail plus the header height, autoboxed into a
     * Serializable.
     */
    private Bundle buildFragmentArgs(String type) {
        Bundle args = new Bundle();
        if (INFO_TAB_TYPE.equals(type)) {
            args.putInt(EVENT_ID_KEY, eventId);
        } else if (PHOTO_TAB_TYPE.equals(type)) {
            args.putSerializable(EVENT_KEY, eventDetail);
        } else {
            args.putSerializable(EVENT_KEY, eventDetail);
            args.putSerializable(HEADER_KEY, getHeaderHeight());
        }
        return args;
    }

    @Override
    public void getLocationSuccess(boolean success, AMapLocation amapLocation) {
        requestEventDetail();
    }

    @Override
    public void loadData() {
        // With location permission the detail request waits for the refresh callback above;
        // without it the request goes out immediately and carries no coordinates.
        if (PermissionUtil.isLocationPermissionGranted(activity)) {
            AppContext.getAppContext().refreshLocation(this, true, null);
        } else {
            requestEventDetail();
        }

    }

    private void requestEventDetail() {
        Map<String, Object> params = new HashMap<>();
        //校验定位权限是否获得
        if (PermissionUtil.isLocationPermissionGranted(activity)) {
            // Sends the first two values joined by a comma; for example, {31.2, 121.5} becomes
            // "31.2,121.5". The parameter is omitted when the array is null or shorter than 2.
            double[] location = AppContext.getAppContext().getSelfLatlng();
            if (location != null && location.length >= 2) {
                params.put("latlng", location[0] + "," + location[1]);
            }
        }
        // The path template contains %s, and the event id, converted to a string, is passed as the
        // final argument.
        requestSimple("activities/detail/%s", params, true, new HttpCallBack() {
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        emptyLayout.setErrorType(1);
                        super.onFailure(errorNo, strMsg);
                    }

                    @Override
                    public void onRequestFinish() {
                        super.onRequestFinish();
                        // Stopping the pull-to-refresh in onRequestFinish ends the spinner after
                        // success and failure alike.
                        ptrFrame.refreshComplete();
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            // When parsing throws HttpResponseResultException, the exception is
                            // only printed: no views are rebound and the empty layout state is
                            // left as it was.
                            eventDetail = Parser.parseEntity(new EventDetail(), t);
                            eventMode = "normal".equals(
                                    eventDetail.getType()) ? EventDetailFragment.MODE_NORMAL
                                    : EventDetailFragment.MODE_OTHER;
                            bindEventViews();
                            emptyLayout.setErrorType(4);
                        } catch (HttpResponseResultException e) {
                            e.printStackTrace();
                        }

                    }
                }
                , eventId + "");
    }

    /**
     * Injected from the intent data under EVENT_ID_KEY as an int; it is used in the request path
     * and in the info tab arguments.
     */
    @IntentDataDescribe(paramName = EVENT_ID_KEY, paramType = ParamType.INT)
    public int eventId;

    @Override
    public void onDataReceived(Object data) {

    }

    @Subscriber(tag = "XIAOQUEVENTALL")
    public void acceptEventBus(AndroidBUSBean bean) {
        // Type 0 switches the empty layout state and reloads the whole screen, type 3 closes the
        // hosting activity, and every other type is ignored.
        switch (bean.getType()) {
            case 0:
                emptyLayout.setErrorType(2);
                loadData();
                break;
            case 3:
                finishParentActivity();
            default:
                break;
        }

    }

    @Subscriber(tag = "JOIN")
    public void acceptEventBusJoin(AndroidBUSBean bean) {
        // Type 1 updates the local model and the label without a reload; with canJoin set to 2,
        // the next join click opens the registration details.
        switch (bean.getType()) {
            case 1://EventBus:加入
                eventDetail.getActivity().setJoinText("报名详情");
                eventDetail.getActivity().setCanJoin(2);
                eventJoinTv.setText("报名详情");
                break;
        }

    }

    /**
     * 广告获取
     */
    private void loadAdvertisement() {
        // The result arrives through showAdvertisements, which acts only on lists tagged with this
        // same category id.
        adPresenter.loadAdvertisement(Constant.CATEGORY_ID_Z);
    }

    /**
     * 添加产品条目
     */
    private void addProductItem(ViewGroup parent, final EventProduct product) {
        // Inflated without a parent, then appended to parent as the last step; the image below is
        // requested at 84 dp square.
        View v = LayoutInflater.from(activity).inflate(R.layout.item_event_product,
                null, false);
        ImageView mProductPic = ViewHolderUtil.get(v, R.id.item_img);
        TextView mProductName = ViewHolderUtil.get(v, R.id.item_title);
        BabushkaText mProductPrice = ViewHolderUtil.get(v, R.id.item_price);
        TextView mProductPrice2 = ViewHolderUtil.get(v, R.id.item_price2);
        TextView mTvTradeDistance = ViewHolderUtil.get(v, R.id.tv_trade_distance);
        TextView mTvTradeAddress = ViewHolderUtil.get(v, R.id.tv_trade_address);

        // 加载图片
        ImageUtils.displayImageSizedDp(activity, mProductPic, DensityUtils.dip2px(AppContext.getAppContext(), 84),
                DensityUtils.dip2px(AppContext.getAppContext(), 84), product.getPic(), 90, 2);

        mProductName.setText(product.getName());
        // Clearing the pieces first matters because the price text is assembled from pieces added
        // below.
        mProductPrice.clear();

        // Falls back to the product address when StringUtils.isEmpty is true for the trade address.
        mTvTradeAddress.setText(StringUtils.isEmpty(product.getTrade()) ? product.getShopName() : product.getTrade());

        // 根据商品类型显示不同的价格格式
        if ("sxg_product".equals(product.getType())
                || "fuwu_product".equals(product.getType())) {
            String bigPrice = "";
            if (!product.getPrice().equals("0")) {
                bigPrice = product.getPrice();
                BabushkaText.Piece ¥ = new BabushkaText.Piece.Builder("¥")
                        .setTextColor(Color.parseColor("#FF5000"))
                        .setTextSize(DensityUtils.sp2px(activity, 12)).build();
                mProductPrice.addPiece(¥);
            } else {
                bigPrice = "免费   ";
            }

            BabushkaText.Piece priceInt = new BabushkaText.Piece.Builder(
                    bigPrice).setTextColor(Color.parseColor("#FF5000"))
                    .setTextSize(DensityUtils.sp2px(activity, 16)).build();

            mProductPrice.addPiece(priceInt);
            mProductPrice.display();
            mProductPrice2.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG);
            mProductPrice2.setText(product.getOriginPrice());

        } else {
            if (product.getRules() != null && product.getRules().size() > 0) {
                BabushkaText.Piece priceInt = new BabushkaText.Piece.Builder(product.getRules()
                        .get(0)).setTextColor(Color.parseColor("#FF5000"))
                        .setTextSize(DensityUtils.sp2px(activity, 12)).build();
                mProductPrice.addPiece(priceInt);
                mProductPrice.display();
            }
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current eventInfo when clicked, so rows added while an event was open
                // stop responding if a later load reports canJoin 0.
                if (eventInfo.getCanJoin() == 0) {
                    return;
                }
                LinkUtils.openLinkUrl(activity, product.getUrl());
            }
        });
        parent.addView(v);
    }

    public File getPhotoFile() {
        // Returns null until takePhoto has created a file.
        return photoFile;
    }

    /**
     * 调用系统相机
     */
    public File takePhoto() {
        // Creates the target file first and returns null if that fails. On API 24 and later the
        // file is shared through a FileProvider content URI with read and write grants, because
        // plain file URIs cannot be handed to other apps there; older versions use Uri.fromFile.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            photoFile = CameraUtils.createImageFile(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri FileUri = FileProvider.getUriForFile(AppContext.getAppContext(), "cn.dordator.shequ.fileProvider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(photoFile));
        }

        try {
            // The intent is wrapped in a chooser; if starting it throws, a toast is shown and null
            // is returned, although photoFile keeps the newly created file.
            startActivityForResult(Intent.createChooser(intent, null),
                    REQUEST_CAMERA);
            return photoFile;
        } catch (Exception e) {
            showToastAt("您的设备不支持拍照功能", -1,
                    Gravity.CENTER);
        }
        return null;
    }

    /**
     * 选择相册图片
     */
    public void pickImages(int count) {
        // The picker is told how many more images may be selected, MAX_IMAGE_COUNT minus count;
        // the result returns under REQUEST_PICK_IMAGES.
        Intent intent = new Intent(activity, ImageMainActivity.class);
        intent.putExtra("select_image_count", MAX_IMAGE_COUNT - count);
        startActivityForResult(intent, REQUEST_PICK_IMAGES);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 传递给 fragment
        for (Fragment fragment : pagerAdapter.getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void showAdvertisements(List<Advertisement> advertisements, int sourcePage) {
        // Only the first advertisement is shown, and only when the list is non-empty and no update
        // dialog is showing for this activity; otherwise the banner is hidden.
        if (sourcePage == Constant.CATEGORY_ID_Z) {
            if (advertisements != null && !advertisements.isEmpty() && !UpdateDialogBuilder.isShowingFor(activity)) {
                showAdvertisement(advertisements.get(0));
            } else {
                showAdvertisement(null);
            }
        }
    }

    private void showAdvertisement(Advertisement advertisement) {
        // Hides the banner when it was closed or nothing was given. Otherwise the advertisement is
        // stored as the image tag, which the iv_ad click handler reads back, and its image is
        // loaded.
        if (adClosed || advertisement == null) {
            mClAd.setVisibility(View.GONE);
        } else {
            mClAd.setVisibility(View.VISIBLE);
            mIvAd.setTag(advertisement);
            ImageUtils.loadImage(activity, mIvAd, advertisement.getImageUrl());
        }
    }
}
