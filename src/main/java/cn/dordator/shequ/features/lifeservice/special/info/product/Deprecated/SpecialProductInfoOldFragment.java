/*
 * Shows one special product on a pull-to-zoom page: an image header, then a body with price,
 * labels, purchase notes, the shop's other products, packs, recommendations and a web detail tab.
 * initWidget inflates the two headers and the content view, wires the title bar and the scroll
 * listener, and ends by calling refreshData. The first refreshData binds the product passed in the
 * arguments; later calls refetch it by productId, and both paths end in refreshPage, which runs
 * the bind methods over the product field. The scroll listener and onTabSelected share topScrollY,
 * bottomScrollY, scrollTracking and scrollRestoring, so each tab gets its own offset back. A
 * payment-success event rebinds the page, and buying goes through login, an order-preview request
 * and then the submit-order page.
 */
package cn.dordator.shequ.features.lifeservice.special.info.product.Deprecated;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.AndroidBUSBean;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.bean.lifeservice.ShopComment;
import cn.dordator.shequ.bean.lifeservice.order.OrderPreview;
import cn.dordator.shequ.bean.lifeservice.special.Pack;
import cn.dordator.shequ.bean.lifeservice.special.SpecialComment;
import cn.dordator.shequ.bean.lifeservice.special.SpecialProductInfo;
import cn.dordator.shequ.bean.share.ShareBean;
import cn.dordator.shequ.common.URLs;
import cn.dordator.shequ.datamanage.LifeServiceManage;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.features.lifeservice.special.adapter.SpecialInfomagePageAdapter;
import cn.dordator.shequ.features.lifeservice.special.adapter.SpecialReListAdapter;
import cn.dordator.shequ.features.lifeservice.special.info.product.SpecialProductContentFragment;
import cn.dordator.shequ.ui.LsMapActivity;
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
import cn.dordator.shequ.utils.ToastUtils;
import cn.dordator.shequ.utils.Utils;
import cn.dordator.shequ.utils.ViewHolderUtil;
import cn.dordator.shequ.viewpageindicator.CirclePageIndicator;
import cn.dordator.shequ.widget.ActionSheetDialog;
import cn.dordator.shequ.widget.ActionSheetShareDialog;
import cn.dordator.shequ.widget.BabushkaText;
import cn.dordator.shequ.widget.LsCommonTitleBuilder;
import cn.dordator.shequ.widget.SegmentView;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.StarSeekBar;
import cn.dordator.shequ.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequ.widget.pulltozoomview.PullToZoomStickScrollViewEx;
import cn.dordator.shequ.widget.roundedimageview.RoundedImageView;
import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialImageUnit;

import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import pl.pzienowicz.autoscrollviewpager.AutoScrollViewPager;

/**
 * Receives phone-sheet picks through onClick(int) and segment switches through onTabSelected; the
 * views given this as click listener have ids matched by the cases in widgetClick.
 */
@SuppressWarnings("deprecation")
public class SpecialProductInfoOldFragment extends LsSimpleBaseFragment
		implements ActionSheetDialog.OnSheetItemClickListener, SegmentView.onSegmentViewClickListener {
	@BindView(id = R.id.error_layout)
	public EmptyLayout error_layout;
	/**
	 * Read from the "PROID" intent extra in initData, and 0 when the extra is absent. Refetches
	 * and the collect toggle use it, while the first bind takes its product from the arguments
	 * instead.
	 */
	public int productId;
	@BindView(id = R.id.scroll_view)
	public PullToZoomStickScrollViewEx scrollView;
	/**
	 * Inflated from getProductLayoutId in initWidget and set as the scroll content;
	 * initProductViews looks up its children, and its height plus the zoom header's height sizes
	 * the bottom spacer.
	 */
	public View contentView;
	public View headerZoomView;
	public View headerCompactView;
	/**
	 * Holds the screen width, which equals the height of the square header built in initWidget,
	 * and is the base of the offset clamp in the scroll listener.
	 */
	public int screenHeight;
	public View shopListBox;
	public LsCommonTitleBuilder titleBuilder2;
	/**
	 * 0 shows the web detail tab and 1 the purchase notes; set by onTabSelected and read by the
	 * scroll listener to pick which saved offset to update.
	 */
	public int currentTab = 0;
	public AutoScrollViewPager imagePager; // 产品图片
	/**
	 * Seeded in initData from the app-wide collected list and flipped by the collect button; it
	 * picks the filled or empty collect icon wherever that icon is drawn.
	 */
	public boolean collected;
	public View recommendBox;
	public View addressBox;
	public ListView recommendListView;
	public LinearLayout productContentBox;
	public ImageView moreIcon;
	public LinearLayout tagsBox;
	public ImageView moreProductIcon;
	/**
	 * Scroll offsets kept for tab 0 and tab 1; they differ only while the segment bar is stuck,
	 * otherwise both follow the live offset.
	 */
	public int topScrollY;
	public int bottomScrollY;
	/**
	 * Set by bindRecommendList from product.getRecommend(), and null when the product has none.
	 */
	public ArrayList<SpecialProductInfo> recommendProducts;
	/**
	 * True while the other-products list shows every entry instead of the first five.
	 */
	public boolean productsExpanded;
	public StarSeekBar allStarBar;
	/**
	 * Set just before a tab restore scrolls, so the next scroll event is stored as a tab offset
	 * even if the segment bar is not reported as stuck; that event clears it.
	 */
	public boolean scrollRestoring;
	/**
	 * True until the first refreshData, which then binds the argument product without a request.
	 */
	public boolean firstLoad = true;
	public SpecialInfomagePageAdapter pageAdapter;
	public CirclePageIndicator pageIndicator;
	public SpecialProductInfo product;
	public TextView shopNumText;
	public TextView moreProductText;
	public View moreBuyInfoBox;
	/**
	 * True while the segment bar is stuck; tab restores scroll only when it is set, because
	 * otherwise both tabs hold the same offset.
	 */
	public boolean scrollTracking;
	public SpecialReListAdapter recommendAdapter;
	public TextView skuNameText;
	public View productListBox;
	public TextView moreBuyInfoText;
	public ImageView moreBuyInfoIcon;
	public LsWebView webInfoView;
	public View webInfoBox;
	public TextView nowPriceText;
	public View serviceCallBox;
	public View spaceView;
	public StarSeekBar commentStarBar;
	public BabushkaText priceText;
	public TextView buyButton;
	public View shopBox;
	/**
	 * Cleared by the first scroll event that finds it set; that event also sets error_layout to
	 * type 4.
	 */
	public boolean pendingReload;
	/**
	 * True once the title bar is past half of its fade; the collect button uses it to choose which
	 * icon set to draw.
	 */
	public boolean titleCollected;
	public TextView markPriceText;
	public ViewGroup packsBox;
	public TextView replyText;
	public View commentBox;
	public TextView proNameText;
	public RoundedImageView posterImage;
	public LinearLayout buyInfoBox;
	public View commentEntryBox;
	public LinearLayout labelsBox;
	public LinearLayout packsListBox;
	public TextView shopNameText;
	public TextView contentText;
	public View moreProductBox;
	public TextView commentTitleText;
	public TextView addressText;
	public TextView userTime;
	public TextView userName;
	public TextView shopDistanceText;
	public TextView commentScoreText;

    /**
     * Row adapter over recommendProducts that reads the field on every call, so the field must
     * stay non-null while the adapter is attached. Each row shows the first picture, the name,
     * both prices and the distance, and opens that product's page on tap.
     */
    public class RecommendAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recommendProducts.size();
        }

        @Override
        public SpecialProductInfo getItem(int position) {
            return recommendProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses the holder stored in a recycled row's tag, so the four views are looked up
            // only when a row is first inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(activity,
                        R.layout.v_specialrecommend_item, null);
                holder.productImage = (ImageView) ViewHolderUtil.findView(convertView,
                        R.id.iv_product_img);
                holder.productName = (TextView) ViewHolderUtil.findView(convertView,
                        R.id.tv_product_name);
                holder.addressText = (BabushkaText) ViewHolderUtil.findView(convertView,
                        R.id.tv_address);
                holder.distanceText = (TextView) ViewHolderUtil
                        .findView(convertView, R.id.tv_dis);
                convertView.setTag(holder);
            }

            final SpecialProductInfo item = getItem(position);

            // Fits two images side by side within 30 dp of margins. A 1080 px screen at density 3
            // gives (1080 - 90) / 2 = 495 px wide and 495 / 1.5 = 330 px high.
            int imageWidth = (DensityUtils.getScreenW(activity) - DensityUtils
                    .dip2px(activity, 30)) / 2;
            ViewGroup.LayoutParams productImageParams = holder.productImage
                    .getLayoutParams();

            productImageParams.width = imageWidth;
            productImageParams.height = (int) (imageWidth / 1.5);

            // Reads the first picture, so every recommended product needs at least one.
            ImageUtils.displayImageSizedDp(activity, holder.productImage,
                    imageWidth,
                    productImageParams.height, item.getPictures()[0], 90,
                    2);
            holder.productName.setText(item.getName());
            holder.addressText.reset();
            // A zero price shows a fixed label instead of a number; the struck-through second
            // price is added in both cases at three quarters size.
            if (item.getPrice1() == 0) {
                holder.addressText.addPiece(new BabushkaText.Piece.Builder("\u514d\u8d39   ")
                        .textColor(Color.parseColor("#ff6600")).build());
            } else {
                holder.addressText.addPiece(new BabushkaText.Piece.Builder(StringUtils.formatPrice(item.getPrice1()) + "   ")
                        .textColor(Color.parseColor("#ff6600")).build());
            }
            holder.addressText.addPiece(new BabushkaText.Piece.Builder(StringUtils.formatPrice(item.getPrice2()))
                    .textColor(Color.parseColor("#999999")).strike().textSizeRelative(0.75f).build());
            holder.addressText.display();
            holder.distanceText.setText(GeoUtils
                    .formatDistanceText(item.getLatlng(), 0));
            // The listener is replaced on each bind so that it captures this row's item; the
            // "INNER" entry is passed along with the product id.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("PROID", item.getId());
                    map.put("INNER", "INNER");
                    LsSimpleBackActivity.showSimpleBackActivity(activity, map,
                            SimpleBackPage.LIFESPECIALPROINFO);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public ImageView productImage;
            public TextView productName;
            public BabushkaText addressText;
            public TextView distanceText;
        }
    }

	/**
	 * Inflates one titled section into buyInfoBox with a row per value, so call order is display
	 * order. Each value row has an image that is hidden when the section has a single value:
	 * addInfoItem(t, a) shows a bare line, while addInfoItem(t, a, b) shows two rows with their
	 * images.
	 */
	private void addInfoItem(String title, String... values) {
		final View bView = LayoutInflater.from(activity).inflate(
				R.layout.item_special_info, null, false);
		final TextView titleTv = (TextView) bView
				.findViewById(R.id.item_title);
		titleTv.setText(title);
		final LinearLayout ll = (LinearLayout) bView
				.findViewById(R.id.item_content_box);

		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < values.length; i++) {
			final View vv = LayoutInflater.from(activity).inflate(
					R.layout.item_img_tv, null, false);
			final TextView valueTv = (TextView) vv
					.findViewById(R.id.item_content);
			final ImageView iv = (ImageView) vv.findViewById(R.id.item_img);
			if (values.length <= 1) {
				iv.setVisibility(View.GONE);
			}
			valueTv.setText(values[i]);
			ll.addView(vv, params);
		}
		// bindProductInfo empties buyInfoBox before its calls; calling this anywhere else without
		// that clear stacks sections.
		buyInfoBox.addView(bView);
	}

	/**
	 * Hands the product id and the parsed preview to the submit-order page.
	 */
	private void openOrderPage(OrderPreview orderPre) {
		Map<String, Object> extras = new HashMap<String, Object>();
		extras.put("id", product.getId());
		extras.put("data", orderPre);
		LsSimpleBackActivity.showSimpleBackActivity(activity, extras,
				SimpleBackPage.SUBMITORDER);
	}

	/**
	 * Must run after contentView is inflated, since every lookup here searches it; the views wired
	 * with this as click listener have ids that match cases in widgetClick.
	 */
	private void initProductViews() {
		proNameText = (TextView) contentView.findViewById(R.id.tv_pro_name);
		spaceView = contentView.findViewById(R.id.spase);
		recommendBox = contentView.findViewById(R.id.item_recommendproductlist_box);
		moreProductBox = ViewHolderUtil.findView(contentView, R.id.item_more_product);
		shopListBox = ViewHolderUtil.findView(contentView, R.id.item_shop_box);
		shopNumText = (TextView) ViewHolderUtil
				.findView(contentView, R.id.item_shop_num);
		moreProductText = (TextView) ViewHolderUtil.findView(contentView,
				R.id.item_more_product_tv);
		moreProductIcon = (ImageView) ViewHolderUtil.findView(contentView,
				R.id.item_more_product_iv);
		moreBuyInfoBox = ViewHolderUtil.findView(contentView, R.id.item_more_buyinfo);
		moreBuyInfoText = (TextView) ViewHolderUtil.findView(contentView,
				R.id.item_more_buyinfo_tv);
		moreBuyInfoIcon = (ImageView) ViewHolderUtil.findView(contentView,
				R.id.item_more_buyinfo_iv);
		productListBox = ViewHolderUtil.findView(contentView, R.id.item_productlist_box);
		productContentBox = (LinearLayout) ViewHolderUtil.findView(contentView,
				R.id.item_productcontent_box);
		recommendListView = (ListView) contentView.findViewById(R.id.gv_product_recommend);
		// Keeps the embedded recommend list from taking focus inside the scroll view.
		recommendListView.setFocusable(false);
		addressBox = ViewHolderUtil.findView(contentView, R.id.address_box);
		addressText = (TextView) contentView.findViewById(R.id.item_address);
		serviceCallBox = contentView.findViewById(R.id.rl_service_call);
		priceText = (BabushkaText) contentView.findViewById(R.id.item_price);
		buyButton = (TextView) contentView.findViewById(R.id.item_buy);
		tagsBox = (LinearLayout) contentView.findViewById(R.id.ll_tags);
		allStarBar = (StarSeekBar) contentView.findViewById(R.id.item_all_star);
		// Display-only; bindProductDetail sets its score.
		allStarBar.setEditable(false);
		commentScoreText = (TextView) contentView.findViewById(R.id.item_comment_star);
		commentTitleText = (TextView) contentView.findViewById(R.id.item_comment_title);
		commentBox = contentView.findViewById(R.id.item_comment_box);
		packsBox = (LinearLayout) contentView.findViewById(R.id.ll_packs);
		packsListBox = (LinearLayout) contentView.findViewById(R.id.ll_packs_list);
		nowPriceText = (TextView) contentView.findViewById(R.id.tv_price_now);
		markPriceText = (TextView) contentView.findViewById(R.id.tv_price_market);
		labelsBox = (LinearLayout) contentView.findViewById(R.id.ll_lables_box);
		moreIcon = (ImageView) contentView.findViewById(R.id.iv_more);

		addressBox.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		commentBox.setOnClickListener(this);
		shopListBox.setOnClickListener(this);
		serviceCallBox.setOnClickListener(this);
		skuNameText = (TextView) contentView.findViewById(R.id.tv_sku_name);
	}

	/**
	 * The pager lives in the zoom header and the indicator in the compact header, so both headers
	 * must be inflated before this runs.
	 */
	private void initHeaderViews() {
		imagePager = (AutoScrollViewPager) headerZoomView.findViewById(R.id.hvp_special);
		pageIndicator = (CirclePageIndicator) headerCompactView.findViewById(R.id.cpi_indicator);
	}

	/**
	 * Fills the comment entry box with one comment; its target views are looked up late in
	 * initWidget, so this must run after those lookups.
	 */
	private void bindComment(final SpecialComment comment) {
		ImageUtils.displayFormattedImage(activity, posterImage, comment.getAvatar());
		userName.setText(comment.getNickname());
		// The timestamp is concatenated with an empty string because the formatter takes a string.
		userTime.setText(Utils.formatTimestampToMinuteSlash(comment.getTime()
				+ ""));
		commentStarBar.setEditable(false);
		commentStarBar.setScore(comment.getLevel());
		contentText.setText(comment.getContent());
	}

	/**
	 * Builds one row for another product of the same shop and adds it to vg. The product parameter
	 * shadows the field, so every read here is of the row's item, not of the page's product.
	 */
	private void addShopProductItem(final ViewGroup vg,
			final SpecialProductInfo product, boolean isLast) {
		final View shopProductView = LayoutInflater.from(activity).inflate(
				R.layout.item_lifeservice_speciashop_pro, null, false);
		ImageView img = (ImageView) ViewHolderUtil.findView(
				shopProductView, R.id.item_img);
		View line = ViewHolderUtil.findView(shopProductView,
				R.id.line);
		TextView title = (TextView) ViewHolderUtil.findView(
				shopProductView, R.id.item_title);
		BabushkaText price = (BabushkaText) ViewHolderUtil.findView(
				shopProductView, R.id.item_price);
		TextView price2 = (TextView) ViewHolderUtil.findView(
				shopProductView, R.id.item_price2);
		TextView distance = (TextView) ViewHolderUtil.findView(
				shopProductView, R.id.tv_trade_distance);
		StarSeekBar rating = (StarSeekBar) ViewHolderUtil.findView(
				shopProductView, R.id.item_star);
		TextView type = (TextView) ViewHolderUtil.findView(
				shopProductView, R.id.tv_shop_category);

		// A 130 by 84 dp thumbnail from the item's first picture, so the item needs at least one
		// picture.
		ImageUtils.displayImageSizedDp(activity, img,
				DensityUtils.dip2px(AppContext.getAppContext(), 130),
				DensityUtils.dip2px(AppContext.getAppContext(), 84),
				product.getPictures()[0], 90, 2);
		final SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild(
				activity, title);
		// New-user items get a 60 by 13 dp badge image before the name, followed by one space.
		if (product.isNew()) {
			Bitmap bitmap = BitmapFactory.decodeResource(
					AppContext.getAppContext().getResources(),
					R.drawable.new_user_img);
			simplifySpanBuild.appendSpecialUnit(new SpecialImageUnit(bitmap,
					DensityUtils.dip2px(activity, 60),
					DensityUtils.dip2px(activity, 13)).setGravity(2));
			simplifySpanBuild.append(" ");
		}
		simplifySpanBuild.append(product.getName());
		title.setText(simplifySpanBuild.build());

		price.reset();

		// Whole prices drop the decimal part and a zero price shows a fixed label. 25.0 prints as
		// the currency sign plus 25, 25.5 stays 25.5, and 0 gives the label; the trailing spaces
		// separate it from the struck-through second price.
		String priceString = "\u00a5" + String.valueOf(product.getPrice1()) + "   ";
		if (product.getPrice1() == 0) {
			priceString = "\u514d\u8d39   ";
		} else {
			if (product.getPrice1() - (int) product.getPrice1() == 0) {
				priceString = "\u00a5" + String.valueOf((int) product.getPrice1()) + "   ";
			}
		}
		price.addPiece(new BabushkaText.Piece.Builder(priceString).textColor(Color.parseColor("#ff6600"))
				.build());
		price.display();
		// The second price is struck through by setting the text paint's flags.
		price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		price2.setText(StringUtils.formatPrice(product.getPrice2()));
		rating.setEditable(false);
		rating.setScore(product.getLevel());
		// The category tag shows only for daijin items.
		int productVisual = product.isDaijin() ? View.VISIBLE : View.GONE;
		type.setVisibility(productVisual);
		String formatedDistance = GeoUtils.formatDistanceText(
				product.getLatlng(), 0);

		// When the distance formats to empty, the row shows only the trade text; otherwise the
		// trade text and the distance are joined by two spaces.
		if (StringUtils.isEmpty(formatedDistance)) {
			distance.setText(product.getTrade());
		} else {
			distance.setText(product.getTrade() + "  " + formatedDistance);
		}

		// Opens the tapped item's page; unlike the recommend rows, no "INNER" entry is passed.
		shopProductView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("PROID", product.getId());
				LsSimpleBackActivity.showSimpleBackActivity(activity, map,
						SimpleBackPage.LIFESPECIALPROINFO);
			}
		});
		// The last row drops its divider.
		if (isLast) {
			line.setVisibility(View.GONE);
		}
		vg.addView(shopProductView);
	}

	/**
	 * Builds the purchase-notes sections from validity, usable weekdays, rules, tips and reminder,
	 * then checks the box height after the next layout and collapses it when it is tall.
	 */
	private void bindProductInfo() {
		// Cleared before rebuilding so a reload after a payment does not duplicate the sections.
		buyInfoBox.removeAllViews();
		addInfoItem("\u6709\u6548\u671f:", product.getValid());
		// Each day string is parsed as an integer, so a non-numeric entry throws
		// NumberFormatException. The values 1 to 7 each add a label and any other number adds
		// nothing but still gets a comma: {"1","3"} gives "(" + label1 + "," + label3 + ")", and
		// an empty array gives "()".
		final String[] weeks = product.getDays();
		final StringBuilder sb = new StringBuilder();
		sb.append("(");
		for (int i = 0; i < weeks.length; i++) {
			switch (Integer.parseInt(weeks[i])) {
			case 1:
				sb.append("\u5468\u4e00");
				break;
			case 2:
				sb.append("\u5468\u4e8c");
				break;
			case 3:
				sb.append("\u5468\u4e09");
				break;
			case 4:
				sb.append("\u5468\u56db");
				break;
			case 5:
				sb.append("\u5468\u4e94");
				break;
			case 6:
				sb.append("\u5468\u516d");
				break;
			case 7:
				sb.append("\u5468\u65e5");
				break;
			}
			if (i != weeks.length - 1) {
				sb.append(",");
			}
		}
		sb.append(")");

		addInfoItem("\u53ef\u7528\u65f6\u95f4:", sb.toString());
		addInfoItem("\u4f7f\u7528\u89c4\u5219:", product.getRules());
		addInfoItem("\u6e29\u99a8\u63d0\u793a:", product.getTips());
		addInfoItem("\u7279\u522b\u63d0\u9192:", product.getRemind());

		// 内容较高时折叠购买须知，并提供展开/收起按钮
		buyInfoBox.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						// Boxes of 160 dp or more get the toggle; shorter ones hide it.
						if (buyInfoBox.getHeight() >= DensityUtils.dip2px(activity, 160)) {
							// Tag 1 marks the box as expanded and tag 0 marks it as collapsed to
							// 160 dp; the toggle reads the tag to choose the next state.
							buyInfoBox.setTag(1);
							moreBuyInfoBox.setVisibility(View.VISIBLE);
							moreBuyInfoBox.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Collapsed, so expand to wrap content and swap the toggle's
									// text and icon.
									if ((Integer) buyInfoBox.getTag() == 0) {
										buyInfoBox.setLayoutParams(new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												LinearLayout.LayoutParams.WRAP_CONTENT));
										buyInfoBox.setTag(1);
										moreBuyInfoText.setText("\u6536\u8d77");
										moreBuyInfoIcon.setImageResource(R.drawable.icon_special_more_hide);
									} else {
										// Expanded, so clamp to 160 dp and swap the toggle's text
										// and icon back.
										buyInfoBox.setLayoutParams(new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												DensityUtils.dip2px(activity, 160)));
										buyInfoBox.setTag(0);
										moreBuyInfoText.setText("\u67e5\u770b\u66f4\u591a");
										moreBuyInfoIcon.setImageResource(R.drawable.icon_special_more_show);
									}
									activity.getWindow()
											.getDecorView().postInvalidate();
								}
							});
							// The tag is 1 here, so this click takes the collapse branch and the
							// box starts clamped at 160 dp.
							moreBuyInfoBox.performClick();
							// When the header and the content together are shorter than the
							// screen, the spacer takes the rest: a 1920 px screen with 1500 px of
							// content gets a 420 px spacer.
							final int contentH = headerZoomView.getHeight()
									+ contentView.getHeight();
							final int screenH = DensityUtils
									.getScreenH(activity);
							if (screenH > contentH) {
								spaceView.getLayoutParams().height = DensityUtils
										.getScreenH(activity) - contentH;
							}
						} else {
							moreBuyInfoBox.setVisibility(View.GONE);
						}
						// Removing the listener limits it to one run per bind; the next
						// bindProductInfo adds a fresh one.
						buyInfoBox.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
					}

				});
	}

	/**
	 * Fills the main fields, price, rating, labels, other products and packs from the product
	 * field. Each section clears its container first, so the method can run again on reload.
	 */
	private void bindProductDetail() {
		// getSkuName must not return null here; an empty name hides the view.
		if (product.getSkuName().isEmpty()) {
			skuNameText.setVisibility(View.GONE);
		} else {
			skuNameText.setVisibility(View.VISIBLE);
			skuNameText.setText(product.getSkuName());
		}
		shopNameText.setText(product.getThirdPartyName());
		shopDistanceText.setText(GeoUtils.formatDistanceText(product.getLatlng(),
				0));
		proNameText.setText(product.getName());
		addressText.setText(product.getAddress());
		// Attached again on every bind; the canBuy check further down detaches it for products
		// that cannot be bought.
		buyButton.setOnClickListener(this);
		addressText.setText(product.getAddress());
		priceText.reset();
		// Same price layout as the recommend rows, but the current price is drawn 1.2 times
		// larger.
		if (product.getPrice1() == 0) {
			priceText.addPiece(new BabushkaText.Piece.Builder("\u514d\u8d39   ")
					.textColor(Color.parseColor("#fe6500")).textSizeRelative(1.2f)
					.build());
		} else {
			priceText.addPiece(new BabushkaText.Piece.Builder(
							StringUtils.formatPrice(product.getPrice1()) + "   ")
							.textColor(Color.parseColor("#fe6500")).textSizeRelative(1.2f)
							.build());
		}
		priceText.addPiece(new BabushkaText.Piece.Builder(
						StringUtils.formatPrice(product.getPrice2()))
						.textColor(Color.parseColor("#a0a0a0")).strike().textSizeRelative(0.75f)
						.build());
		priceText.display();
		allStarBar.setScore(product.getLevel());
		commentScoreText.setText(product.getLevel() + "\u5206");
		commentTitleText.setText(product.getCommentAmount() + "\u4eba\u8bc4\u4ef7");
		// otherShops must be non-null and non-empty for the count to show; otherwise the whole
		// other-shops box is hidden.
		if (product.getOtherShops() != null && product.getOtherShops().length() > 0) {
			shopNumText.setText("\u67e5\u770b\u5176\u5b83" + product.getOtherShops().length() + "\u5bb6\u5206\u5e97");
		} else {
			shopListBox.setVisibility(View.GONE);
		}
		// 优惠
		if ((product.getPromotions() != null) && (!product.getPromotions().isEmpty())) {
			String promoName = "";
			ArrayList<String[]> promoArr = new ArrayList<String[]>();
			// Current time in seconds, shifted by the app's server time offset so that it can be
			// compared with promotion end times.
			long currentTime = System.currentTimeMillis() / 1000
					+ AppContext.getAppContext().getServerTimeDelay();
			boolean hasBuyPromo = false;
			boolean hasCommentPromo = false;
			for (final SpecialProductInfo.Promotion promo : product.getPromotions()) {
				// A promotion goes into promoArr only if it ends at least 300 seconds after now;
				// one ending 299 seconds from now is left out.
				if (promo.getEnd() - currentTime >= 300) {
					if (StringUtils.isEmpty(promoName)) {
						promoName = promo.getName();
					}
					promoArr.add(new String[] { promo.getName(), promo.getTimeRange() });
				}
				if (StringUtils.isEmpty(promoName)) {
					promoName = promo.getName();
				}
				if (!hasBuyPromo) {
					hasBuyPromo = promo.getType().equals("buy");
				}
				if (!hasCommentPromo) {
					hasCommentPromo = promo.getType().equals("comment");
				}
			}
			// The more icon shows whenever the promotion list is non-empty.
			moreIcon.setVisibility(View.VISIBLE);
		}
		// Labels are rebuilt from scratch on each bind, and the daijin tag goes first when
		// isDaijin is set.
		labelsBox.removeAllViews();
		if (product.isDaijin()) {
			final int vPadding = DensityUtils.dip2px(activity, 1);
			final int hPadding = DensityUtils.dip2px(activity, 2);
			final LinearLayout.LayoutParams vvParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			final TextView vv = new TextView(activity);
			vv.setPadding(hPadding, vPadding, hPadding, vPadding);
			vv.setBackgroundResource(R.drawable.bg_welfare);
			vv.setGravity(Gravity.CENTER);
			vv.setText("\u4ee3\u91d1\u5238");
			vv.setTextColor(Color.parseColor("#ff9900"));
			vv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getAppContext().getResources()
					.getDimension(R.dimen.font_size_10));
			labelsBox.addView(vv, vvParams);
		}
		// Parallel lists: the label at index i uses the supported style when statuses holds true
		// at i and the other style when false; only the sold count is added with false.
		final ArrayList<String> labels = new ArrayList<String>();
		final ArrayList<Boolean> statuses = new ArrayList<Boolean>();
		if (product.isNew()) {
			labels.add("\u65b0\u7528\u6237\u4e13\u4eab");
			statuses.add(true);
		}
		if (product.isYuyue()) {
			labels.add("\u514d\u9884\u7ea6");
			statuses.add(true);
		}
		if (product.isExpireReturn()) {
			labels.add("\u8fc7\u671f\u81ea\u52a8\u9000");
			statuses.add(true);
		}
		if (product.getSoldAmount() > 0) {
			labels.add("\u5df2\u552e" + product.getSoldAmount());
			statuses.add(false);
		}
		// The dividers above and below the label rows are added only when there is at least one
		// label.
		tagsBox.removeAllViews();
		if (labels.size() > 0) {
			final View hLine1 = new View(activity);
			hLine1.setBackgroundColor(AppContext.getAppContext()
					.getResources().getColor(R.color.split_line_color));
			final LinearLayout.LayoutParams hLine1Params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			hLine1Params.setMargins(0, 0, 0, DensityUtils.dip2px(activity, 5));
			tagsBox.addView(hLine1, hLine1Params);
		}
		// Two labels per row: each even index starts a new row, so the placeholder made here is
		// replaced before first use. With weights 4 and 5 the first column gets 4/9 of the row's
		// free width, and a lone label on the last row takes all of it; 3 labels give rows [0, 1]
		// and [2].
		LinearLayout lineBox = new LinearLayout(activity);
		for (int i = 0; i < labels.size(); i++) {
			int lineNum = i % 2;
			if (lineNum == 0) {
				lineBox = new LinearLayout(activity);
				final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, DensityUtils.dip2px(activity, 5), 0, 0);
				tagsBox.addView(lineBox, params);
			}
			CheckBox cb = new CheckBox(activity);
			cb.setPadding(DensityUtils.dip2px(activity, 5), 0, 0, 0);
			// The check boxes serve as icon-plus-text labels, so they take no clicks.
			cb.setClickable(false);
			cb.setText(labels.get(i));
			cb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			if (statuses.get(i)) {
				cb.setTextColor(AppContext.getAppContext().getResources()
						.getColor(R.color.label_color));
				cb.setButtonDrawable(AppContext.getAppContext().getResources()
						.getDrawable(R.drawable.label_support));
			} else {
				cb.setTextColor(AppContext.getAppContext().getResources()
						.getColor(R.color.edit_text_color));
				cb.setButtonDrawable(AppContext
						.getAppContext()
						.getResources()
						.getDrawable(
								R.drawable.label_unsupport));
			}
			LinearLayout.LayoutParams wParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT);
			wParams.setMargins(DensityUtils.dip2px(activity, 10), 0, 0, 0);
			if (lineNum == 0) {
				wParams.weight = 4;
			} else {
				wParams.weight = 5;
			}
			lineBox.addView(cb, wParams);
		}
		if (labels.size() > 0) {
			final View hLine2 = new View(activity);
			hLine2.setBackgroundColor(AppContext.getAppContext()
					.getResources().getColor(R.color.split_line_color));
			final LinearLayout.LayoutParams hLine2Params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			hLine2Params.setMargins(0, DensityUtils.dip2px(activity, 10), 0, 0);
			tagsBox.addView(hLine2, hLine2Params);
		}

		product.getDays();
		// Products that cannot be bought get a grey buy button with its click listener removed.
		if (!product.getCanBuy()) {
			buyButton.setBackgroundColor(Color.parseColor("#aaaaaa"));
			buyButton.setOnClickListener(null);
		}
		// 展示扩展商品
		final ArrayList<SpecialProductInfo> products;
		products = product.getOthers();
		if (products != null) {
			productContentBox.removeAllViews();

			final int productsTotalCount = products.size();
			// An empty list hides the product list as a null one does; the packs below still show.
			if (productsTotalCount <= 0) {
				productListBox.setVisibility(View.GONE);
			} else if (productsTotalCount > 5) {
				moreProductBox.setVisibility(View.VISIBLE);
				productsExpanded = false;
				moreProductText.setText("\u67e5\u770b\u5176\u5b83\u5546\u54c1");
				moreProductBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both branches recompute the bottom spacer the same way bindProductInfo
						// does, because the list length changed.
						final int contentH;
						if (productsExpanded) {
							productsExpanded = false;
							moreProductText.setText("\u67e5\u770b\u5176\u5b83\u5546\u54c1");
							moreProductIcon.setImageResource(R.drawable.icon_special_more_show);
							fillProductList(5, products);
						} else {
							productsExpanded = true;
							moreProductText.setText("\u6536\u8d77");
							moreProductIcon.setImageResource(R.drawable.icon_special_more_hide);
							fillProductList(productsTotalCount, products);
						}
						contentH = headerZoomView.getHeight()
								+ contentView.getHeight();
						final int screenH = DensityUtils
								.getScreenH(activity);
						if (screenH > contentH) {
							spaceView.getLayoutParams().height = DensityUtils
									.getScreenH(activity) - contentH;
						}
						activity.getWindow()
								.getDecorView().postInvalidate();
					}
				});
				fillProductList(5, products);
			} else {
				moreProductBox.setVisibility(View.GONE);
				// Five or fewer products are all shown, with no toggle.
				fillProductList(productsTotalCount, products);
			}
		} else {
			productListBox.setVisibility(View.GONE);
		}

		// Rebuilds the pack table. Each pack gets a centered title row and a divider, then each of
		// its entities gets a row with the name on the left, the amount in the middle and the
		// price on the right, followed by a 1 px divider; getPacks must return a non-null list.
		if(packsListBox!=null){
			packsListBox.removeAllViews();
			List<Pack> packs = product.getPacks();
			Resources resources = AppContext.getAppContext().getResources();
			int padding = DensityUtils.dip2px(activity, 10);
			if(packs.size()>0){
				
				packsBox.setVisibility(View.VISIBLE);
				
				for (int i = 0; i < packs.size(); i++) {
					Pack pack = packs.get(i);
					TextView tvtitle = new TextView(activity);
					tvtitle.setText(pack.getTitle());
					tvtitle.setTextColor(resources.getColor(R.color.main_black));
					tvtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					tvtitle.setGravity(Gravity.CENTER);
					tvtitle.setBackgroundColor(resources.getColor(R.color.main_background));
					tvtitle.setPadding(padding, padding, padding, padding);
					packsListBox.addView(tvtitle,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

					View hDevidingLine1 = new View(activity);
					hDevidingLine1.setBackgroundColor(resources.getColor(R.color.divider_color));
					packsListBox.addView(hDevidingLine1,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
					
					List<Pack.PackEntity> packEntities = pack.getEntities();
					for (int j = 0; j < packEntities.size(); j++) {
						Pack.PackEntity packEntity = packEntities.get(j);
						RelativeLayout rl = new RelativeLayout(activity);
						rl.setBackgroundColor(resources.getColor(R.color.white));
						rl.setPadding(padding, padding, padding, padding);
						
						TextView title = new TextView(activity);
						title.setText(packEntity.getName());
						title.setTextColor(resources.getColor(R.color.main_black));
						title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

						RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
						rlp.addRule(RelativeLayout.CENTER_VERTICAL);
						rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

						rl.addView(title, rlp);

						TextView num = new TextView(activity);
						num.setText(packEntity.getMount());
						num.setTextColor(resources.getColor(R.color.main_black));
						num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
						RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
						rlp2.addRule(RelativeLayout.CENTER_IN_PARENT);

						rl.addView(num, rlp2);

						TextView currentPrice = new TextView(activity);
						String sNowPrice = "\u00a5"+packEntity.getPrice();
						currentPrice.setText(sNowPrice);
						currentPrice.setTextColor(resources.getColor(R.color.main_black));
						currentPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
						
						RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
						rlp3.addRule(RelativeLayout.CENTER_VERTICAL);
						rlp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

						rl.addView(currentPrice, rlp3);
						packsListBox.addView(rl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
						View hDevidingLine = new View(activity);
						hDevidingLine.setBackgroundColor(resources.getColor(R.color.divider_color));
						packsListBox.addView(hDevidingLine,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
					}
				}
				// The market and current prices shown with the packs drop a zero decimal part, so
				// 88.0 prints as 88 and 88.5 stays 88.5; they are set only when the product has
				// packs.
				String sMarketPrice = null;
				if((product.getPrice2()-(int)product.getPrice2())==0){
					sMarketPrice = "\u00a5"+String.valueOf((int)product.getPrice2());
				}else{
					sMarketPrice = "\u00a5"+String.valueOf(product.getPrice2());
				}
				markPriceText.setText(sMarketPrice);
				
				String sNowPrice = null;
				if((product.getPrice1()-(int)product.getPrice1())==0){
					sNowPrice = "\u00a5"+String.valueOf((int)product.getPrice1());
				}else{
					sNowPrice = "\u00a5"+String.valueOf(product.getPrice1());
				}
				nowPriceText.setText(sNowPrice);
			}else{
				packsBox.setVisibility(View.GONE);
			}
		}

	}

	// 按所有条目的高度撑开列表，使其在滚动容器中完整显示
	private void measureListHeight(ListView listView) {
		final ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			final View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		final ViewGroup.LayoutParams params = listView
				.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Clears the box and adds the first nums products; nums must not exceed the list size, and the
	 * last row added drops its divider.
	 */
	private void fillProductList(int nums, ArrayList<SpecialProductInfo> products) {
		productContentBox.removeAllViews();
		for (int i = 0; i < nums; i++) {
			addShopProductItem(productContentBox, products.get(i), i == nums - 1);
		}
	}

	/**
	 * Shows the recommend list at its full height, or hides the recommend box through the scroll
	 * root when there are no recommendations.
	 */
	private void bindRecommendList() {
		recommendProducts = product.getRecommend();
		if (recommendProducts != null && recommendProducts.size() > 0) {
			recommendBox.setVisibility(View.VISIBLE);
			if (recommendProducts.size() > 0) {
				// The adapter is created on the first bind; later binds only notify it.
				if (recommendAdapter == null) {
					recommendAdapter = new SpecialReListAdapter(activity,
							recommendProducts);
					recommendListView.setAdapter(recommendAdapter);
				} else {
					recommendAdapter.notifyDataSetChanged();
				}
				measureListHeight(recommendListView);
			}
		} else {
			// Hidden through the scroll root rather than by setVisibility on the box.
			scrollView.getmRootView().hideChildView(recommendBox);
		}
	}

	/**
	 * Gives the image pager a new adapter over a copy of the pictures, then shows the first
	 * comment in the comment entry box.
	 */
	private void bindHeaderPager() {
		String[] allImgs = product.getPictures();
		ArrayList<String> imgs = new ArrayList<String>();
		for (int i = 0; i < allImgs.length; i++) {
			imgs.add(allImgs[i]);
		}
		pageAdapter = new SpecialInfomagePageAdapter(imagePager, imgs,
				R.layout.v_special_image_item);
		imagePager.setAdapter(pageAdapter);
		// The indicator is attached only when there are two or more pictures.
		if (allImgs.length > 1)
			pageIndicator.setViewPager(imagePager);
		ArrayList<SpecialComment> comments = product.getComments();
		// With comments, the first one is shown and the box becomes clickable; without comments,
		// the box is hidden.
		if (comments != null && comments.size() > 0) {
			bindComment(comments.get(0));
			commentEntryBox.setVisibility(View.VISIBLE);
			commentEntryBox.setOnClickListener(this);
		} else {
			commentEntryBox.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the product's web detail page into webInfoView and reports the outcome through
	 * error_layout: type 4 once a page finishes, type 1 on a load error.
	 */
	private void loadWebInfo() {
		webInfoView.setEventListener(new LsWebView.EventListener() {

			@Override
			public void onPageStarted2(WebView view, String url) {
			}

			@Override
			public void onPageFinished2(WebView view, String url) {
				error_layout.setErrorType(4);
			}

			@Override
			public boolean shouldOverrideUrl(WebView view, String url) {
				// Returning false lets every link load inside the same view.
				return false;
			}

			@Override
			public void onReceivedError2(WebView view, int i, String s, String s1) {
				error_layout.setErrorType(1);
			}
		});
		webInfoView.loadUrl(URLs.formatUrl(
				"app/contents/fuwu/edu/product/%s", product.getId() + ""));
	}

	/**
	 * Asks before uncollecting; only the confirm button sends the follow update with collected
	 * false, shows the toast and swaps the collect icon.
	 */
	private void confirmCancelCollect() {
		NiftyDialogBuilder.showTwoButtonDialog(activity,
				"\u662f\u5426\u53d6\u6d88\u6536\u85cf?", "\u53d6\u6d88\u6536\u85cf", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						collected = false;
						UserManager.updateFollow(httpClient, collected,
								productId, 4);
						ToastUtils.showFavoriteToast(activity,
								collected);
						titleBuilder2.setRightImage2Res(titleCollected ? R.drawable.icon_uncollect
								: R.drawable.icon_shop_uncollect);
					}
				}, "\u5173\u95ed", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
	}

	/**
	 * Opens the author's page only for clickable comments; the uid string goes through
	 * StringUtils.toInt.
	 */
	private void openCommentUser(SpecialComment comment) {
		if (comment.isClickable()) {
			Map<String, Object> extras = new HashMap<String, Object>();
			extras.put("user_id", StringUtils.toInt(comment.getUid()));
			LsSimpleBackActivity.showSimpleBackActivity(activity, extras,
					SimpleBackPage.USENEIGHBORDETAIL);
		}
	}

	/**
	 * Requests an order preview for one unit of the product and, when the request succeeds, opens
	 * the submit-order page with the preview.
	 */
	private void submitBuy() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("nums", 1);
		LifeServiceManage.reviewOrderWithPriceType(httpClient, product.getId(),
				params, new JsonHttpCallBack() { // 提交订单
					@Override
					public void onStart() {
						// The loading dialog spans the whole request and is dismissed in onFinish.
						showLoadingDialog();
						super.onStart();
					}

					@Override
					public void onFinish() {
						hideWaitDialog2();
						super.onFinish();
					}

					@Override
					public void onSuccess(String arg0) {
						try {
							CommonHttpPostResponse obj = Parser
									.parseCommonResponse(arg0);
							// Only code 0 reaches the base callback; any other code shows the
							// response data as the message, or a fixed message when there is no
							// data.
							if (obj.getCode() == 0) {
								super.onSuccess(arg0);
							} else {
								if (obj.getData() != null) {
									showToast2(obj.getData()
											.toString());
								} else {
									showToast2("\u63d0\u4ea4\u9519\u8bef\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5");
								}
							}
						} catch (JSONException e) {
							showToast2("\u63d0\u4ea4\u9519\u8bef\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5");
							e.printStackTrace();
						}
					}

					@Override
					public void onError(cn.dordator.shequ.bean.error.Error error) {
						showToast2("\u63d0\u4ea4\u9519\u8bef\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5");
					}

					@Override
					public void handleResult(JSONObject jsonObject) {
						// A preview that fails to parse shows the fixed error message and does not
						// open the order page.
						final OrderPreview preview = new OrderPreview();
						try {
							preview.parseEntity(jsonObject);
							openOrderPage(preview);
						} catch (NetRequestException e) {
							showToast2("\u63d0\u4ea4\u9519\u8bef\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5");
						} catch (JSONException e) {
							showToast2("\u63d0\u4ea4\u9519\u8bef\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5");
						}
					}
				});

	}

	/**
	 * Switches between the web detail at position 0 and the purchase notes at position 1, and
	 * restores the offset saved for that tab.
	 */
	@Override
	public void onTabSelected(final View self, int position) {
		switch (position) {
		case 0:
			// 切换tab
			currentTab = 0;
			// The outgoing box goes INVISIBLE now and GONE 200 ms later, so it still takes up
			// space in the layout that triggers the restore listener.
			buyInfoBox.setVisibility(View.INVISIBLE);
			webInfoBox.setVisibility(View.VISIBLE);
			// Restores the offset saved for tab 0 on the layout that this switch causes, then
			// removes itself, so listeners do not pile up over clicks. It acts only while
			// scrollTracking is set and its own tab is current. scrollRestoring tells the scroll
			// listener that the next scroll event comes from this restore.
			scrollView.getmRootView().getRootView()
					.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

						@Override
						public void onLayoutChange(View v, int left, int top,
								int right, int bottom, int oldLeft, int oldTop,
								int oldRight, int oldBottom) {
							v.removeOnLayoutChangeListener(this);
							if (scrollTracking && currentTab == 0) {
								scrollRestoring = true;
								scrollView.getmRootView().scrollTo(0,
										topScrollY);
							}
						}
					});
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					buyInfoBox.setVisibility(View.GONE);
				}
			}, 200);

			break;
		case 1:
			// 切换tab
			currentTab = 1;
			buyInfoBox.setVisibility(View.VISIBLE);
			webInfoBox.setVisibility(View.INVISIBLE);
			scrollView.getmRootView().getRootView()
					.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

						@Override
						public void onLayoutChange(View v, int left, int top,
								int right, int bottom, int oldLeft, int oldTop,
								int oldRight, int oldBottom) {
							// Same restore as tab 0, but with bottomScrollY, and only while tab 1
							// is still current.
							v.removeOnLayoutChangeListener(this);
							if (scrollTracking && currentTab == 1) {
								scrollRestoring = true;
								scrollView.getmRootView().scrollTo(0,
										bottomScrollY);
							}
						}
					});
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					webInfoBox.setVisibility(View.GONE);
				}
			}, 200);

			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	@Subscriber(tag = "service_pay_success_tag")
	public void acceptEventBus(AndroidBUSBean androidBUSBean) {
		// Only type 0 reloads; after the first bind, refreshData refetches by productId.
		if (androidBUSBean.getType() == 0) {
			refreshData();
		}
	}

	@Override
	public void refreshData() {
		// The first call binds the product passed in the "DATA" argument without a request. It
		// also tells the parent, which must be a SpecialProductContentFragment, to hide its error layout.
		// Later calls fetch the product by productId. Both paths record a page view before
		// binding.
		if (firstLoad) {
			firstLoad = false;
			((SpecialProductContentFragment) this.getParentFragment())
					.hideErrorLayout();
			// The "DATA" argument must hold a SpecialProductInfo; productId is not read from it.
			product = (SpecialProductInfo) getArguments().getSerializable(
					"DATA");
			LifeServiceManage.updateShopProductPv(httpClient, product.getThirdPartyId()
					+ "", product.getId() + "",  null);
			refreshPage();
		} else {
			// Type 2 is set while the request runs; each failure path sets type 1.
			error_layout.setErrorType(2);
			LifeServiceManage.getNewProduct(httpClient, productId + "",
					new JsonHttpCallBack() {
						@Override
						public void onSuccess(String arg0) {
							try {
								final CommonHttpPostResponse obj = Parser
										.parseCommonResponse(arg0);
								if (obj.getCode() == 0) {
									super.onSuccess(arg0);
								} else if (obj.getCode() == 51) {
									error_layout
											.setErrorType(1);
									error_layout.setErrorMessage("\u8be5\u5546\u54c1\u4e0d\u5b58\u5728\u6216\u5df2\u4e0b\u67b6");
								} else {
									error_layout
											.setErrorType(1);
								}
							} catch (JSONException e) {
								error_layout
										.setErrorType(1);
								e.printStackTrace();
							}
						}

						@Override
						public void onError(cn.dordator.shequ.bean.error.Error error) {
							error_layout.setErrorType(1);
						}

						@Override
						public void handleResult(JSONObject jsonObject) {
							// A fresh object is parsed and replaces the page's product before
							// rebinding; the page view is recorded only after a successful parse.
							product = new SpecialProductInfo();
							try {
								product.parseEntity(jsonObject);
								LifeServiceManage.updateShopProductPv(
										httpClient, product.getThirdPartyId()
												+ "", product.getId()
												+ "",  null);
								refreshPage();
							} catch (NetRequestException e) {
								error_layout
										.setErrorType(1);
								e.printStackTrace();
							} catch (JSONException e) {
								error_layout
										.setErrorType(1);
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Binds every section from product. Share was disabled in initWidget and is enabled only here,
	 * once product is set, because the share handler reads from it.
	 */
	public void refreshPage() {
		// Each bind reads the product field and writes views found in initWidget, so this must not
		// run before initWidget has finished its lookups.
		bindHeaderPager();
		bindProductDetail();
		bindProductInfo();
		loadWebInfo();
		bindRecommendList();
		titleBuilder2.getRightImageView().setEnabled(true);
	}

	@Override
	public void initData() {
		super.initData();
		// A missing extra gives productId 0; collected reflects whether the app's collected list
		// contains that id.
		productId = this.getActivityIntent().getIntExtra("PROID", 0);
		collected = AppContext.getAppContext()
				.getmDiscussFuwuPorductCollectArray().contains(productId);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_life_special_product_info;
	}

	@Override
	public void loadMore() {
	}

	@Override
	public void onClick(int position) {
		// Positions from the phone sheet are taken as starting at 1: the second phone listed gives
		// position 2 and dials phones[1].
		PhoneUtils.dialPhone(product.getPhones()[position - 1], activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the title bar's alpha when the page comes back.
		titleBuilder2.refreshAlpha();
	}

	/**
	 * Builds the page in a fixed order: square headers and title bar, pager lookups, content view
	 * and its lookups, scroll view hookup, title styling, scroll listener, lookups in view, and
	 * finally refreshData, which needs all of them.
	 */
	@Override
	public void initWidget(View view) {
		super.initWidget(view);

		initPullListLegacy(null, error_layout);

		// The base title bar is hidden; titleBuilder2, built over this fragment's own view, takes
		// its place.
		getTitleBuilder().getRootView().setVisibility(View.GONE);

		// A square header: width and height both equal the screen width.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DensityUtils.getScreenW(activity), DensityUtils.getScreenW(activity));

		scrollView.setHeaderLayoutParams(params);

		headerZoomView = LayoutInflater.from(activity).inflate(R.layout.item_special_top,
				null, false);
		headerCompactView = LayoutInflater.from(activity).inflate(
				R.layout.item_special_top_cp, null, false);

		titleBuilder2 = new LsCommonTitleBuilder(view);

		headerZoomView.setLayoutParams(params);
		headerCompactView.setLayoutParams(params);

		initHeaderViews();

		contentView = LayoutInflater.from(activity).inflate(
				getProductLayoutId(), null, false);

		initProductViews();

		scrollView.setZoomView(headerZoomView);
		scrollView.setHeaderView(headerCompactView);
		scrollView.setScrollContentView(contentView);

		final int shareIconPadding = DensityUtils.dip2px(activity, 6);
		final int shareShowIconPadding = DensityUtils.dip2px(activity, 8);
		final int shareShowIconPadding2 = DensityUtils.dip2px(activity, 10);

		titleBuilder2.getLeftImage().setPadding(shareIconPadding, shareIconPadding,
				shareIconPadding, shareIconPadding);

		titleBuilder2.setLeftImageRes(R.drawable.icon_back);
		titleBuilder2.setRightImageRes(R.drawable.icon_special_share)
				.setRightClickListener(this);

		titleBuilder2
				.getRightImageView()
				.setPadding(shareIconPadding, shareIconPadding,
						shareIconPadding, shareIconPadding);
		titleBuilder2
				.getRightImage2()
				.setPadding(shareIconPadding, shareIconPadding,
						shareIconPadding, shareIconPadding);
		titleBuilder2.setTitle("\u5546\u54c1\u8be6\u60c5");
		titleBuilder2.setRightImage2Res(collected ? R.drawable.icon_shop_collect
				: R.drawable.icon_shop_uncollect).setRight2ClickListener(this);

		// The sticky top offset is 48 dp; the clamp in the scroll listener subtracts the same 48
		// dp.
		scrollView.getmRootView().setmDfStickyViewTopOffset(
				DensityUtils.dip2px(activity, 48));

		// Screen width, which equals the square header's height set above.
		screenHeight = DensityUtils.getScreenW(activity);

		scrollView.getmRootView().setmScroolTopOffset(screenHeight);

		// Share stays disabled until refreshPage has a product for the share handler to read.
		titleBuilder2.getRightImageView().setEnabled(false);

		titleBuilder2.getLeftImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishParentActivity();
			}
		});

		// After 50 ms, applyAlpha(0, true) is applied, the same state the scroll listener sets at
		// the top.
		postDelayed2(new Runnable() {
			@Override
			public void run() {
				titleBuilder2.applyAlpha(0, true);
			}
		}, 50);

		scrollView.setmOnScrollListener(new PullToZoomStickScrollViewEx.OnScrollListener() {

			@Override
			public void onScroll(int dy) {

				if (pendingReload) {
					pendingReload = false;
					error_layout.setErrorType(4);
				}

				View currentView = scrollView.getmRootView()
						.getmCurrentStickyView();

				// 分段栏吸顶后分别记录两个tab的滚动位置
				if ((currentView != null && currentView.getId() == R.id.segment)
						|| scrollRestoring) {
					switch (currentTab) {
					case 0:
						topScrollY = dy;
						break;
					case 1:
						bottomScrollY = dy;
						break;
					}

					// Saved offsets are raised to at least screenHeight minus 48 dp, the header
					// height less the sticky offset. At density 3 that is 1080 - 144 = 936 px, so
					// a restore does not land above that point.
					if (bottomScrollY < screenHeight
							- DensityUtils.dip2px(activity,
									48)) {
						bottomScrollY = screenHeight
								- DensityUtils.dip2px(
												activity, 48);
					}
					if (topScrollY < screenHeight
							- DensityUtils.dip2px(activity, 48)) {
						topScrollY = screenHeight
								- DensityUtils
										.dip2px(activity, 48);
					}
					scrollRestoring = false;
					scrollTracking = true;
				} else {
					topScrollY = dy;
					bottomScrollY = dy;
					scrollTracking = false;
				}

				// The title fades in over the pager height less 20 dp with alpha = dy / offset: an
				// offset of 1000 and a dy of 250 give alpha 0.25 and applyAlpha(63).
				final int offset = imagePager.getHeight()
						- DensityUtils.dip2px(activity, 20);
				if (dy <= offset && dy >= 0) {

					float alpha = (float) dy / offset;

					// In the first half of the fade the icons keep 6 dp padding; past half they
					// take 10 dp, and the back, share and collect images switch to their second
					// set at the same point.
					if (dy <= offset / 2) {
						titleBuilder2.getLeftImage().setPadding(shareIconPadding, shareIconPadding,
								shareIconPadding, shareIconPadding);
						titleBuilder2.getRightImageView()
								.setPadding(shareIconPadding, shareIconPadding,
										shareIconPadding, shareIconPadding);
						titleBuilder2
								.getRightImage2()
								.setPadding(shareIconPadding, shareIconPadding,
										shareIconPadding, shareIconPadding);
					} else {
						titleBuilder2.getLeftImage().setPadding(shareShowIconPadding2, shareShowIconPadding2,
								shareShowIconPadding2, shareShowIconPadding2);
						titleBuilder2.getRightImageView()
								.setPadding(shareShowIconPadding2,
										shareShowIconPadding2, shareShowIconPadding2,
										shareShowIconPadding2);
						titleBuilder2
								.getRightImage2()
								.setPadding(shareShowIconPadding2,
										shareShowIconPadding2,
										shareShowIconPadding2, shareShowIconPadding2);
					}

					// titleCollected follows the same half-way point; widgetClick and
					// confirmCancelCollect use it to pick the collect icon.
					titleCollected = dy > offset / 2;

					titleBuilder2.setLeftImageRes(dy > offset / 2 ? R.drawable.action_bar_back_alpha
							: R.drawable.icon_back);
					titleBuilder2.setRightImageRes(dy > offset / 2 ? R.drawable.icon_share
							: R.drawable.icon_special_share);
					int collectIcon;
					if (dy <= offset / 2) {
						collectIcon = collected ? R.drawable.icon_shop_collect
								: R.drawable.icon_shop_uncollect;
					} else {
						collectIcon = collected ? R.drawable.icon_collect
								: R.drawable.icon_uncollect;
					}
					titleBuilder2.setRightImage2Res(collectIcon);
					titleBuilder2.applyAlpha((int) (255 * alpha),
							dy <= offset / 2 ? true : false);
				} else if (dy > offset) {
					titleBuilder2.applyAlpha(255, false);
				} else if (dy <= 0) {
					titleCollected = true;
					titleBuilder2.setRightImage2Res(collected ? R.drawable.icon_shop_collect
							: R.drawable.icon_shop_uncollect);
					titleBuilder2.setLeftImageRes(R.drawable.icon_back);
					titleBuilder2.setRightImageRes(R.drawable.icon_special_share);
					titleBuilder2.applyAlpha(0, true);
				}
			}
		});

		// These views are found in the fragment's root view, not in contentView; the bind methods
		// write to them, so refreshData must stay after these lookups.
		commentEntryBox = ViewHolderUtil.findView(view,
				R.id.comment_box);
		
		posterImage = (RoundedImageView) ViewHolderUtil.findView(
				view, R.id.item_poster);
		
		buyInfoBox = (LinearLayout) ViewHolderUtil.findView(view,
				R.id.buy_info_box);
		
		shopBox = ViewHolderUtil.findView(view,
				R.id.shop_box);
		
		webInfoBox = ViewHolderUtil.findView(view,
				R.id.wb_info_box);
		
		webInfoView = (LsWebView) ViewHolderUtil
				.findView(view, R.id.wb_info);
		
		shopNameText = (TextView) ViewHolderUtil.findView(
				view, R.id.item_shop_name);
		
		shopDistanceText = (TextView) ViewHolderUtil.findView(
				view, R.id.item_shop_dis);
		
		userName = (TextView) ViewHolderUtil.findView(view,
				R.id.user_name);
		
		replyText = (TextView) ViewHolderUtil.findView(view,
				R.id.txt_reply);
		
		userTime = (TextView) ViewHolderUtil.findView(view,
				R.id.user_time);
		
		contentText = (TextView) ViewHolderUtil.findView(view,
				R.id.txt_content);
		
		commentStarBar = (StarSeekBar) ViewHolderUtil.findView(view,
				R.id.wd_stat_seek_bar);
		
		shopBox.setOnClickListener(this);

		refreshData();
	}

	/**
	 * Layout inflated as contentView in initWidget.
	 */
	public int getProductLayoutId() {
		return R.layout.item_special_old_content;
	}

	/**
	 * Routes clicks by view id; every case except the collect button reads the product field, so
	 * those cases assume a bind has already happened.
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_iv_right2:
			// Requires login first; an uncollected product is collected at once, while a collected
			// one goes through confirmCancelCollect.
			LoginUtils.checkLogin(activity, false, new JumpLoginResultListener() {

				@Override
				public void onLoginSuccess() {
					if (!collected) {
						collected = true;
						UserManager.updateFollow(httpClient, collected,
								productId, 4);
						ToastUtils.showFavoriteToast(activity,
								collected);
						titleBuilder2.setRightImage2Res(titleCollected ? R.drawable.icon_collect
								: R.drawable.icon_shop_collect);
					} else {
						confirmCancelCollect();
					}
				}
			});
			break;
		case R.id.titlebar_iv_right:
			// The share text is built from both prices and the name, and the first picture is the
			// share image.
			ShareBean shareBean = new ShareBean("\u539f\u4ef7:" + product.getPrice2()
					+ "\u5143," + "\u73b0\u4ef7\u53ea\u8981:" + product.getPrice1() + "\u5143," + "\u5f3a\u70c8\u63a8\u8350~",
					product.getName(),
					3, product.getId(),
					product.getShareType(), product.getShareLink(),
					product.getPictures()[0]);
			new ActionSheetShareDialog(activity, getActivity(),
					shareBean).builder().show();
			break;
		case R.id.shop_box:
			HashMap<String, Object> shopMap = new HashMap<String, Object>();
			shopMap.put("SHOPID", product.getThirdPartyId());
			LsSimpleBackActivity.showSimpleBackActivity(activity, shopMap,
					SimpleBackPage.LIFESPECIALSHOPINFO);
			break;
		case R.id.address_box:
			// latlng is split on a comma and both parts are parsed as doubles in that order, so a
			// value without a comma fails on location[1].
			String[] location = product.getLatlng().split(",");
			LsMapActivity.openMap(activity,
					Double.parseDouble(location[0]),
					Double.parseDouble(location[1]), product.getThirdPartyName());
			break;
		// 评论
		case R.id.item_comment_box:
		case R.id.comment_box:
			// The comment list receives the product id, a fixed type constant, the score and the
			// comment count.
			final Map<String, Object> extras = new HashMap<String, Object>();
			extras.put("comment_id", product.getId());
			extras.put("comment_type",
					4098);
			extras.put("comment_score", product.getLevel());
			extras.put("comment_number", product.getCommentAmount());
			LsSimpleBackActivity.showSimpleBackActivity(activity, extras,
					SimpleBackPage.COMMENTLIST);
			break;
		case R.id.rl_service_call:
			if (product.getPhones() != null
					&& product.getPhones().length > 0) {
				ActionSheetDialog ad = new ActionSheetDialog(activity)
						.builder();
				ad.setCancelable(true).setCanceledOnTouchOutside(true);
				// Adds one sheet item per phone with this as listener, so a pick arrives in
				// onClick(int).
				for (int i = 0; i < product.getPhones().length; i++) {
					ad.addSheetItem(product.getPhones()[i], ActionSheetDialog.SheetItemColor.Blue,
							this);
				}
				ad.show();
			}
			break;
		case R.id.item_buy:
			LoginUtils.checkLogin(activity, false, new JumpLoginResultListener() {

				@Override
				public void onLoginSuccess() {
					submitBuy();
				}
			});
			break;
		case R.id.item_shop_box:// 查看分店
			if (product.getOtherShops() != null
					&& product.getOtherShops().length() > 0) {
				final HashMap<String, Object> map = new HashMap<String, Object>();
				// Passes the other shops in their string form.
				map.put("SHOPS", product.getOtherShops().toString());
				LsSimpleBackActivity.showSimpleBackActivity(activity, map,
						SimpleBackPage.LIFESPECIALSHOP);
			} else {
				return;
			}
			break;
		}
	}

	@Override
	public void registerBroadcast() {
		// Pairs with the unregister below, so the @Subscriber method receives payment events only
		// while the fragment is registered.
		EventBus.getDefault().register(this);
		super.registerBroadcast();
	}

	@Override
	public void unRegisterBroadcast() {
		EventBus.getDefault().unregister(this);
		super.unRegisterBroadcast();
	}

	private void bindShopComment(View view, ShopComment shopComment) {
		
	}
}
