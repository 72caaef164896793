/*
 * Drives the list on a shop detail screen by turning each entity into one of five rows: a
 * closed-shop notice, a regular shop header, a home-decoration header (style 2 or 3), a
 * recommended-shop row, or a feeds row with tab buttons over a ViewPager2. getItemViewType picks
 * the type for each entity, getLayoutId maps the type to a layout, and convertItem sends the
 * entity to the matching bind method. The feeds row is wired once, when its holder is created, not
 * on each bind. Clicks go to the presenter, to in-app links, or to the listener interfaces passed
 * to the constructor. The shopDetail field is shared state read by tab building, the count helpers
 * and some handlers, so setShopDetail has to be called before the feeds row is created or a header
 * is bound.
 */
package cn.dordator.shequ.features.lifeservice.special.info.support;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.lifeservice.shopdetail.ShopCouponListener;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.ask.AskHelpBean;
import cn.dordator.shequ.bean.bargain.BargainProduct;
import cn.dordator.shequ.bean.homedecor.HomeDecorCase;
import cn.dordator.shequ.bean.homedecor.HomeDesignerBean;
import cn.dordator.shequ.bean.lifeservice.shopinfo.FuwuInShopGiftListBean;
import cn.dordator.shequ.bean.lifeservice.shopinfo.RecommendShop;
import cn.dordator.shequ.bean.lifeservice.shopinfo.ShopActiveLabel;
import cn.dordator.shequ.bean.lifeservice.shopinfo.ShopComment;
import cn.dordator.shequ.bean.lifeservice.shopinfo.ShopDetail;
import cn.dordator.shequ.bean.lifeservice.shopinfo.ShopDetailCoinProduct;
import cn.dordator.shequ.bean.lifeservice.shopinfo.ShopDetailDiscovery;
import cn.dordator.shequ.bean.lifeservice.shopinfo.ShopDetailProduct;
import cn.dordator.shequ.bean.lifeservice.shopinfo.ShopDetailPublish;
import cn.dordator.shequ.bean.lifeservice.shopinfo.ShopDetailSeckillProduct;
import cn.dordator.shequ.bean.lifeservice.shopinfo.ShopGroupProduct;
import cn.dordator.shequ.bean.lifeservice.special.LifeProductInfo;
import cn.dordator.shequ.bean.lottery.LotteryProduct;
import cn.dordator.shequ.datamanage.CommonManage;
import cn.dordator.shequ.features.lifeservice.special.info.shop.ShopPresenter;
import cn.dordator.shequ.ui.fragmentdialog.CouponsFragmentDialog;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.utils.LinkUtils;
import cn.dordator.shequ.utils.PhoneUtils;
import cn.dordator.shequ.viewpageindicator.CirclePageIndicator;
import cn.dordator.shequ.widget.CustomSelectedTextView;
import cn.dordator.shequ.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequ.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequ.widget.SlideImagePageAdapter;
import cn.dordator.shequ.widget.ratingbar.AndRatingBar;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;

import pl.pzienowicz.autoscrollviewpager.AutoScrollViewPager;

public class LifeShopDetailAdapter extends LsBaseRecyclerViewAdapter<Entity> {
    /**
     * View type codes shared by getItemViewType, onCreateViewHolder and getLayoutId; any other
     * value gets layout 0 from getLayoutId.
     */
    public static final int TYPE_SHOP_INFO = 1001;
    public static final int TYPE_SHOP_FEEDS = 1002;
    public static final int TYPE_SHOP_CLOSE = 1003;
    public static final int TYPE_SHOP = 1004;
    public static final int TYPE_HOME_DECOR_INFO = 1005;
    public OnTabChangeListener tabChangeListener;
    /**
     * Index of the feeds page last reported by the ViewPager2, written only in updateTabSelection.
     */
    public int selectedTab;
    /**
     * Set through setShopDetail and kept apart from the entities in the data list; buildTabs, the
     * count helpers, the album click handlers and the style check in bindHomeDecorShop all read
     * this field, not the bound item.
     */
    public ShopDetail shopDetail;
    /**
     * Passed to the coupon dialog, to openShopAbout and to the feeds page adapter.
     */
    public int shopId;
    public FragmentActivity activity;
    public ShopPresenter presenter;
    public OnGiftClickListener giftClickListener;
    /**
     * Each id here is hidden in a feeds holder when that holder is created, so changing the array
     * affects only holders created afterwards; it is empty by default.
     */
    public int[] hiddenViewIds = new int[]{};
    public OnCollectClickListener collectClickListener;

    /**
     * Stores the collaborators used by the bind methods; the gift, collect and tab listeners are
     * null-checked before use, so they may be passed as null.
     */
    public LifeShopDetailAdapter(RecyclerView recyclerView, Collection<Entity> datas,
                                 int shopId, FragmentActivity activity, ShopPresenter presenter,
                                 OnGiftClickListener giftClickListener, OnTabChangeListener tabChangeListener,
                                 OnCollectClickListener collectClickListener) {
        super(recyclerView, datas);
        this.shopId = shopId;
        this.activity = activity;
        this.presenter = presenter;
        this.giftClickListener = giftClickListener;
        this.tabChangeListener = tabChangeListener;
        this.collectClickListener = collectClickListener;
    }

    /**
     * Shows a fixed message and icon for a shop that is off the shelf; the recommended-shops
     * heading appears only when the recommendation list is non-null and non-empty, and the button
     * opens the app's index link.
     */
    private void bindClosedShop(LsBaseRecyclerAdapterHolder helper, ShopDetail item, int position, boolean isScrolling) {
        helper.setText(R.id.tv_empty, "商家已下架，看看其他商家吧");
        ((ImageView) helper.getView(R.id.iv_empty)).setImageResource(R.drawable.icon_shop_close);
        helper.getView(R.id.tv_shop_recommend).setVisibility(item.getRecommendShops() != null && !item.getRecommendShops().isEmpty() ? View.VISIBLE : View.GONE);
        helper.getView(R.id.tv_index).setOnClickListener(v -> {
            LinkUtils.openLinkUrl(activity, "lsapp://contents/index");
        });
    }

    /**
     * Clears the container first because holders are recycled and each bind adds new label views;
     * without it labels from an earlier shop would pile up.
     */
    private void bindCoupons(LsBaseRecyclerAdapterHolder helper, ShopDetail item, int position) {
        LinearLayout labelsContainer = (LinearLayout) helper.getView(R.id.fl_shop_coupon);
        labelsContainer.removeAllViews();
        List<LifeProductInfo.CouponBean> coupons = item.getCouponList();
        final int margin = DensityUtils.dip2px(context, 4);
        final int paddingV = DensityUtils.dip2px(context, 2);
        final int paddingH = DensityUtils.dip2px(context, 6);
        if (null != coupons && !coupons.isEmpty()) {
            helper.getView(R.id.cl_shop_coupon).setVisibility(View.VISIBLE);
            // At most two coupon titles are shown, e.g. five coupons give two labels, but tapping
            // the row opens the dialog with the whole list.
            int counts = Math.min(2, coupons.size());
            for (int i = 0; i < counts; i++) {
                TextView textView = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = margin;
                textView.setLayoutParams(params);
                textView.setPadding(paddingH, paddingV, paddingH, paddingV);
                textView.setText(coupons.get(i).getTitle());
                textView.setTextColor(Color.parseColor("#FF5600"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setBackgroundResource(R.drawable.border_stroke_high_light);
                labelsContainer.addView(textView);
            }

            helper.getView(R.id.cl_shop_coupon).setOnClickListener(v -> {
                // The cast assumes getCouponList returns an ArrayList, since newInstanceForShop
                // takes that type.
                CouponsFragmentDialog couponsFragmentDialog = CouponsFragmentDialog.newInstanceForShop((ArrayList<LifeProductInfo.CouponBean>) item.getCouponList(), shopId);
                couponsFragmentDialog.setListener(new ShopCouponListener(this));
                couponsFragmentDialog.show(
                        activity.getSupportFragmentManager(),
                        "CouponsFragmentDialog");
            });
        } else {
            // With a null or empty coupon list the whole coupon row is hidden and no click handler
            // is set.
            helper.getView(R.id.cl_shop_coupon).setVisibility(View.GONE);
        }
    }


    /**
     * Same recycle-safe pattern as bindCoupons, but tags go into a FlexboxLayout so they wrap; the
     * top margin spaces wrapped rows apart.
     */
    private void bindTags(LsBaseRecyclerAdapterHolder helper, ShopDetail item, int position) {
        FlexboxLayout tagsContainer = (FlexboxLayout) helper.getView(R.id.fl_shop_tag);
        tagsContainer.removeAllViews();
        List<String> labels = item.getTags();
        final int margin = DensityUtils.dip2px(context, 4);
        final int paddingV = DensityUtils.dip2px(context, 3);
        final int paddingH = DensityUtils.dip2px(context, 7);
        if (null != labels && !labels.isEmpty()) {
            helper.getView(R.id.fl_shop_tag).setVisibility(View.VISIBLE);
            // Caps the tags at three, e.g. five tags give three chips, one tag gives one.
            int counts = Math.min(labels.size(), 3);
            for (int i = 0; i < counts; i++) {
                TextView textView = new TextView(context);
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = margin;
                params.rightMargin = margin;
                textView.setLayoutParams(params);
                textView.setPadding(paddingH, paddingV, paddingH, paddingV);
                textView.setText(labels.get(i));
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setBackgroundResource(R.drawable.bg_item_cate);
                tagsContainer.addView(textView);
            }
        } else {
            helper.getView(R.id.fl_shop_tag).setVisibility(View.GONE);
        }
    }

    private void bindPlaceholder(LsBaseRecyclerAdapterHolder helper, ShopDetail item, int position) {
    }


    /**
     * Fills the regular shop header from the bound item, then delegates tags, coupons and gift to
     * their own bind methods, and sets the click handlers for opening hours, album, location and
     * phone.
     */
    private void bindShopInfo(LsBaseRecyclerAdapterHolder helper, ShopDetail item, int position, boolean isScrolling) {
        //商家相册
        if (null != item.getImages() && !item.getImages().isEmpty()) {
            // The cover is loaded at a fixed 100dp square with corner value 3, and the counter
            // shows the number of images in the list.
            ImageUtils.loadSizedRoundCroppedImage(context, ((ImageView) helper.getView(R.id.riv_shop_pic)), item.getFirstImage(), DensityUtils.dip2px(context, 100), DensityUtils.dip2px(context, 100), 3);
            helper.setText(R.id.tv_pic_count, item.getImages().size() + "");
        }

        helper.setText(R.id.tv_shop_name, item.getName());

        // The branch badge needs both a parent shop id and at least one branch; a shop with
        // branches but no parent id gets no badge.
        if (item.getParentShopId() > 0 && item.getTotalBranchShop() > 0) {
            helper.getView(R.id.tv_branch_shop).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_branch_shop).setVisibility(View.GONE);
        }
        // A score of "4.5" shows the score group with the rating bar at 4.5; a score that parses
        // to 0 or less hides the group and shows the no-score text instead.
        if (StringUtils.toFloat(item.getScore()) <= 0.0f) {
            helper.getView(R.id.group_score).setVisibility(View.GONE);
            helper.getView(R.id.tv_no_score).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.group_score).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_no_score).setVisibility(View.INVISIBLE);
            helper.setText(R.id.tv_score, item.getScore());
            ((AndRatingBar) helper.getView(R.id.rating_score)).setRating(StringUtils.toFloat(item.getScore()));
        }
        helper.setText(R.id.tv_shop_cate, String.format("", item.getCategory(), item.getSubCategory()));
        //营业时间
        helper.setText(R.id.tv_open_time, String.format("", item.getBusinessDay(), item.getBusinessHours()));
        //标签
        bindTags(helper, item, position);

        //优惠券
        bindCoupons(helper, item, position);

        bindGift(helper, item, position);

        //地址
        helper.setText(R.id.tv_shop_address, item.getAddress());


        //距离
        if (TextUtils.isEmpty(item.getDistanceText())) {
            // INVISIBLE keeps the distance slot's space in this layout, where the home-decoration
            // header uses GONE.
            helper.setVisibility(R.id.tv_shop_distance, View.INVISIBLE);
        } else {
            helper.setVisibility(R.id.tv_shop_distance, View.VISIBLE);
            helper.setText(R.id.tv_shop_distance,
                    String.format("", item.getDistance()));
        }

        //总分店
        final int branchCount = item.getTotalBranchShop();
        if (branchCount > 0) {
            helper.getView(R.id.group_branch_shop).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_shop_branch,
                    String.format("", item.getTotalBranchShop()));
            helper.getView(R.id.tv_shop_branch).setOnClickListener(v -> {
                if (branchCount > 0) {
                    presenter.openShopBranch(item.getId());
                }
            });
        } else {
            helper.getView(R.id.group_branch_shop).setVisibility(View.GONE);
        }

        //商家榜单
        final ShopActiveLabel topLabel = item.getShopActiveLabel();
        // The ranking label appears only when the shop has an active label; a tap first reports
        // the click with the label id, then opens the label's app link.
        if (topLabel == null) {
            helper.getView(R.id.tv_ranking).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_ranking).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_ranking, topLabel.getTitle());
            helper.getView(R.id.tv_ranking)
                    .setOnClickListener(
                            view -> {
                                CommonManage.reportShopLabelClick(topLabel.getId());
                                LinkUtils.openLinkUrl(activity,
                                        topLabel.getLinkApp());
                            });
        }

        // 营业时间点击事件
        helper.getView(R.id.tv_open_time).setOnClickListener(v -> {
            if (presenter != null) {
                presenter.openShopAbout(shopId);
            }
        });
        // 商家图片点击事件
        helper.getView(R.id.riv_shop_pic).setOnClickListener(v -> {
            if (presenter != null) {
                presenter.openShopAlbum(shopDetail.getId());
            }
        });
        // 位置点击事件
        helper.getView(R.id.ll_shop_location).setOnClickListener(v -> {
            if (presenter != null) {
                presenter.openMap(context, StringUtils.toDouble(item.getLatitude()), StringUtils.toDouble(item.getLongitude()), item.getAddress(), item.getName());
            }
        });
        // 电话点击事件
        helper.getView(R.id.ll_shop_phone).setOnClickListener(v -> {
            // The phone sheet gets the item's phone list as-is.
            PhoneUtils.showPhoneActionSheet(item.getPhones(), context);
        });

    }

    /**
     * Fills the home-decoration header: an auto-scrolling banner from the album list, then either
     * case info (style 3) or the score, then name, category, hours, address, distance, the collect
     * icon and the click handlers.
     */
    private void bindHomeDecorShop(LsBaseRecyclerAdapterHolder helper, ShopDetail item, int position, boolean isScrolling) {

        final CardView bannerContainer = (CardView) helper.getView(R.id.cl_banner);
        if (null != item.getAlbumList() && !item.getAlbumList().isEmpty()) {
            bannerContainer.setVisibility(View.VISIBLE);
            final AutoScrollViewPager autoScrollViewPager = (AutoScrollViewPager) helper.getView(
                    R.id.hvp_pager);
            CirclePageIndicator circlePageIndicator = (CirclePageIndicator) helper.getView(
                    R.id.cpi_indicator);

            // A new slide adapter is built on every bind, so the pager always shows the current
            // item's album.
            SlideImagePageAdapter adapter = new SlideImagePageAdapter<String>(
                    autoScrollViewPager, item.getAlbumList(), R.layout.item_common_slide_ad) {
                @Override
                public void fillView(AdapterHolder holder, String item) {
                    final ImageView slideAd = (ImageView) holder.getView(R.id.iv_pic);
                    ImageUtils.loadImage(LifeShopDetailAdapter.this.context, slideAd, item);
                }

            };
            // Looping, auto-scroll and the indicator all need more than one image; with a single
            // image the pager stays still and the indicator is hidden.
            adapter.setLoop(item.getAlbumList().size() > 1);
            autoScrollViewPager.setAdapter(adapter);
            circlePageIndicator.setViewPager(autoScrollViewPager);
            autoScrollViewPager.setInterval(1500);
            // Stopping before the conditional start resets a recycled pager, so a one-image album
            // does not keep scrolling from an earlier bind.
            autoScrollViewPager.stopAutoScroll();
            if (item.getAlbumList().size() > 1) {
                autoScrollViewPager.startAutoScroll(); // 开始轮播
            }
            circlePageIndicator
                    .setVisibility(item.getAlbumList().size() > 1 ? View.VISIBLE : View.GONE);

            // 设置相册数量
            helper.setText(R.id.tv_pic_count, item.getAlbumImageNum() + "");
            helper.getView(R.id.tv_pic_count).setOnClickListener(v -> {
                if (presenter != null) {
                    presenter.openShopAlbum(shopDetail.getId());
                }
            });
        } else {
            bannerContainer.setVisibility(View.GONE);
        }

        // The style is read from the shopDetail field; style 3 shows the case count and
        // description in place of the score and hides both score views.
        if (shopDetail.getStyle() == 3) {

            helper.getView(R.id.tv_case).setVisibility(View.VISIBLE);
            helper.getView(R.id.group_score).setVisibility(View.INVISIBLE);
            helper.getView(R.id.tv_no_score).setVisibility(View.INVISIBLE);
            helper.setText(R.id.tv_case, ("" + item.getCaseNum() + "" + item.getCaseDesc()));
        } else {

            helper.getView(R.id.tv_case).setVisibility(View.INVISIBLE);
            helper.getView(R.id.tv_case).setVisibility(View.INVISIBLE);

            // Same score rule as bindShopInfo, except the score group is made INVISIBLE rather
            // than GONE, so the layout keeps its space.
            if (StringUtils.toFloat(item.getScore()) <= 0.0f) {
                helper.getView(R.id.group_score).setVisibility(View.INVISIBLE);
                helper.getView(R.id.tv_no_score).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.group_score).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_no_score).setVisibility(View.INVISIBLE);

                helper.setText(R.id.tv_score, item.getScore());
                ((AndRatingBar) helper.getView(R.id.rating_score)).setRating(StringUtils.toFloat(item.getScore()));
            }
        }

        helper.setText(R.id.tv_shop_name, item.getName());
        helper.setText(R.id.tv_shop_cate, String.format("", item.getCategory(), item.getSubCategory()));
        //营业时间
        helper.setText(R.id.tv_open_time, String.format("", item.getBusinessDay(), item.getBusinessHours()));

        //地址
        helper.setText(R.id.tv_shop_address, item.getAddress());

        //距离
        if (TextUtils.isEmpty(item.getDistanceText())) {
            helper.setVisibility(R.id.tv_shop_distance, View.GONE);
        } else {
            helper.setVisibility(R.id.tv_shop_distance, View.VISIBLE);
            helper.setText(R.id.tv_shop_distance,
                    String.format("", item.getDistance()));
        }

        // 营业时间点击事件
        helper.getView(R.id.tv_open_time).setOnClickListener(v -> {
            if (presenter != null) {
                presenter.openShopAbout(shopId);
            }
        });


        // 电话点击事件
        helper.getView(R.id.ll_shop_phone).setOnClickListener(v -> {
            PhoneUtils.showPhoneActionSheet(item.getPhones(), context);
        });

        ImageView iv_collect = (ImageView) helper.getView(R.id.iv_collect);
        // The icon reflects isCollected at bind time; the listener gets no arguments, so the new
        // state appears only after the item is rebound.
        iv_collect.setImageResource(!item.isCollected() ? R.drawable.icon_un_collect_2 : R.drawable.icon_collect_2);
        iv_collect.setOnClickListener(v -> {
            if (collectClickListener != null) {
                collectClickListener.onCollectClick();
            }
        });

        ImageView iv_shop = (ImageView) helper.getView(R.id.iv_shop);
        // Sized by the view's current width and height, which are 0 until the view has been laid
        // out.
        ImageUtils.loadSizedRoundCroppedImage(context, iv_shop,
                shopDetail.getFirstImage(), iv_shop.getWidth(),
                iv_shop.getHeight(), 3);
        //地址点击事件
        helper.getView(R.id.tv_shop_address).setOnClickListener(v -> {
            if (presenter != null) {
                presenter.openMap(context, StringUtils.toDouble(item.getLatitude()), StringUtils.toDouble(item.getLongitude()), item.getAddress(), item.getName());
            }
        });

    }

    /**
     * Only the first gift in the list is shown; tapping receive passes that gift's id and title to
     * giftClickListener.
     */
    private void bindGift(LsBaseRecyclerAdapterHolder helper, ShopDetail item, int position) {
        List<FuwuInShopGiftListBean> gifts = item.getFuwuInShopGiftList();
        if (null != gifts && !gifts.isEmpty()) {
            helper.getView(R.id.cl_shop_gift).setVisibility(View.VISIBLE);

            final FuwuInShopGiftListBean gift = gifts.get(0);
            helper.setText(R.id.tv_shop_gift_content, gift.getTitle());
            helper.getView(R.id.tv_shop_coupon_receive).setOnClickListener(v -> {
                if (null != giftClickListener) {
                    giftClickListener.onGiftClick(gift.getId(), gift.getTitle());
                }
            });
        } else {
            helper.getView(R.id.cl_shop_gift).setVisibility(View.GONE);
        }
    }

    /**
     * Adds the sizes of the regular and top comment lists, treating null as empty, e.g. 3 and null
     * give 3 and 3 and 2 give 5.
     */
    private int getCommentCount() {
        List<ShopComment> shopComments = shopDetail.getComments();
        List<ShopComment> coachComments = shopDetail.getTopComments();
        int counts = 0;
        if (shopComments != null) {
            counts += shopComments.size();
        }
        if (coachComments != null) {
            counts += coachComments.size();
        }
        return counts;
    }

    /**
     * Each of these count helpers returns 0 for a null list and otherwise its size; buildTabs uses
     * them to decide which tabs exist.
     */
    private int getDesignerCount() {
        List<HomeDesignerBean> designers = shopDetail.getDesignerList();
        return designers == null ? 0 : designers.size();
    }

    // 案例数量
    private int getCaseCount() {
        List<HomeDecorCase> homeDecorCases = this.shopDetail.getCaseList();
        return homeDecorCases == null ? 0 : homeDecorCases.size();
    }

    private int getAskCount() {
        List<AskHelpBean> askHelpBeans = shopDetail.getAskQuestions();
        return askHelpBeans == null ? 0 : askHelpBeans.size();
    }

    private int getPublishCount() {
        List<ShopDetailPublish> shopDetailPublishes = shopDetail.getNewsList();
        return shopDetailPublishes == null ? 0 : shopDetailPublishes.size();
    }

    private int getDiscoveryCount() {
        List<ShopDetailDiscovery> discoveries = shopDetail.getDiscoverPostList();
        return discoveries == null ? 0 : discoveries.size();
    }

    /**
     * Returns the size of the first non-empty list in this order: lottery, seckill, group,
     * bargain, product, coin mall. For example, null lottery, empty seckill and three group
     * products give 3. All null or empty gives 0.
     */
    private int getProductCount() {
        int count = 0;
        List<LotteryProduct> lotterys = shopDetail.getLotteryProducts();
        if (null != lotterys) {
            count += lotterys.size();
            // Each check returns as soon as the count is positive, so count is still 0 on reaching
            // the next list, and the lists are never summed.
            if (count > 0) {
                return count;
            }
        }
        List<ShopDetailSeckillProduct> seckills = shopDetail.getMiaoshaProducts();
        if (null != seckills) {
            count += seckills.size();
            if (count > 0) {
                return count;
            }
        }
        List<ShopGroupProduct> groups = shopDetail.getFightGroupProducts();
        if (null != groups) {
            count += groups.size();
            if (count > 0) {
                return count;
            }
        }
        List<BargainProduct> bargains = shopDetail.getBargainProducts();
        if (null != bargains) {
            count += bargains.size();
            if (count > 0) {
                return count;
            }
        }
        List<ShopDetailProduct> products = shopDetail.getProductList();
        if (null != products) {
            count += products.size();
            if (count > 0) {
                return count;
            }
        }
        List<ShopDetailCoinProduct> coin = shopDetail.getCoinMallProducts();
        if (null != coin) {
            count += coin.size();
        }
        return count;
    }


    /**
     * The first tab is always added; the others follow in a fixed order and only when their count
     * is positive. The product tab's label depends on the style, and publish and discovery posts
     * share one tab. Each tab's index is its ViewPager2 page, and the same list is passed to the
     * page adapter, so the buttons and pages follow this order.
     */
    private List<String> buildTabs() {
        List<String> tabs = new ArrayList<>();
        tabs.add("");

        if (getProductCount() > 0) {
            if (shopDetail.getStyle() == 2) {
                tabs.add("");
            } else if (shopDetail.getStyle() == 3) {
                tabs.add("");
            } else {
                tabs.add("");
            }
        }
        if (getCaseCount() > 0) {
            tabs.add("");
        }

        if (getDesignerCount() > 0) {
            tabs.add("");
        }

        // Publish and discovery counts are summed, e.g. 0 publishes and 2 discovery posts still
        // add the tab.
        int decorCount = getPublishCount() + getDiscoveryCount();
        if (decorCount > 0) {
            tabs.add("");
        }
        if (getCommentCount() > 0) {
            tabs.add("");
        }
        if (getAskCount() > 0) {
            tabs.add("");
        }
        return tabs;
    }

    /**
     * Maps the tab label at index to its button id by comparing labels case-insensitively in a
     * fixed order; the first match wins, and 0 means no button matches.
     */
    private int getTabViewId(int index, List<String> tabs) {
        String tab = tabs.get(index);
        return "".equalsIgnoreCase(tab) ? R.id.btn_all :
                ("".equalsIgnoreCase(tab) ?
                        R.id.btn_product :
                        ("".equalsIgnoreCase(tab) ? R.id.btn_news :
                                ("".equalsIgnoreCase(tab) ? R.id.btn_comment :
                                        ("".equalsIgnoreCase(tab) ? R.id.btn_ask :
                                                ("".equalsIgnoreCase(tab) ? R.id.btn_case :
                                                        ("".equalsIgnoreCase(tab) ? R.id.btn_designer :
                                                                ("".equalsIgnoreCase(tab) || "".equalsIgnoreCase(tab) ? R.id.btn_service : 0
                                                                )))))));
    }

    /**
     * The presenter fills the row's views; a tap anywhere on the row opens that shop.
     */
    private void bindRecommendShop(LsBaseRecyclerAdapterHolder helper, RecommendShop item, int position, boolean isScrolling) {
        if (presenter != null) {
            presenter.bindRecommendShop(context, helper, item);
        }
        helper.itemView.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.openLifeShopInfo(item.getId());
            }
        });
    }

    /**
     * Ignores success and the ids and shows the message as a long toast.
     */
    public void showToast(boolean success, List successIds, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs once per feeds holder, at creation, so the tabs come from shopDetail as it is at that
     * moment; a later setShopDetail does not change the tabs of an existing holder.
     */
    private LsBaseRecyclerAdapterHolder createFeedsViewHolder(ViewGroup parent, int viewType) {
        LsBaseRecyclerAdapterHolder holder = super.onCreateViewHolder(parent, viewType);
        final ViewPager2 viewPager = (ViewPager2) holder.getView(R.id.feeds_view_pager);
        // Ids are hidden before the tab buttons are shown, so an id that is also a tab button ends
        // up visible.
        for (int i = 0; i < hiddenViewIds.length; i++) {
            holder.getView(hiddenViewIds[i]).setVisibility(View.GONE);
        }
        List<String> tabs = buildTabs();
        for (int i = 0; i < tabs.size(); i++) {
            int viewId = getTabViewId(i, tabs);
            // Tabs that map to no button are skipped, but their pages still exist in the adapter.
            if (viewId != 0) {
                CustomSelectedTextView textView = ((CustomSelectedTextView) holder.getView(viewId));
                // The service button's text depends on the style; other styles keep the layout's
                // text.
                if (viewId == R.id.btn_service) {
                    if (shopDetail.getStyle() == 3) {
                        textView.setText("");
                    } else if (shopDetail.getStyle() == 2) {
                        textView.setText("");
                    }
                }
                textView.setVisibility(View.VISIBLE);
                // Copied into a final local so each button's lambda jumps to its own page.
                final int position = i;
                textView.setOnClickListener(v -> {
                    viewPager.setCurrentItem(position);
                });
            }
        }
        // The page adapter gets the same tab list; its callback lets a page jump to another tab by
        // label. An empty label is ignored, and an unknown label falls back to page 0.
        viewPager.setAdapter(new ShopDetailTabViewPageAdapter(activity, shopId, shopDetail, tabs, tab -> {
            if (TextUtils.isEmpty(tab)) return;
            // The tabs are rebuilt from the current shopDetail, and the first case-insensitive
            // match gives the page index.
            List<String> tabs2 = buildTabs();
            int index = 0;
            for (int i = 0; i < tabs2.size(); i++) {
                if (tab.equalsIgnoreCase(tabs2.get(i))) {
                    index = i;
                    break;
                }
            }

            viewPager.setCurrentItem(index);
        }, giftClickListener));
        // Keeps the tab buttons and the listener in step with swipes as well as with button taps.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position, holder, tabs);
            }
        });
        return holder;
    }

    /**
     * Records the page, marks only the button at that index as selected, and passes the index and
     * tab label to tabChangeListener.
     */
    private void updateTabSelection(int position, LsBaseRecyclerAdapterHolder holder, List<String> tabs) {
        if (position >= 0 && position <= tabs.size()) {
            selectedTab = position;
            for (int i = 0; i < tabs.size(); i++) {
                ((CustomSelectedTextView) holder.getView(getTabViewId(i, tabs))).setIsSelected(position == i);
            }
            if (tabChangeListener != null) {
                tabChangeListener.onTabSelected(position, tabs.get(position));
            }
        }
    }


    /**
     * Only stores the detail; nothing is rebound or notified here.
     */
    public void setShopDetail(ShopDetail shopDetail) {
        this.shopDetail = shopDetail;
    }

    /**
     * The closed check comes first, so a closed shop gets the closed row whatever its style; this
     * branch order has to match getItemViewType. Entities of any other type bind nothing here.
     */
    @Override
    public void convertItem(LsBaseRecyclerAdapterHolder helper, Entity item, int position, boolean isScrolling) {
        if (item instanceof ShopDetail) {
            ShopDetail shopDetail = (ShopDetail) item;
            if (shopDetail.isClose()) {
                bindClosedShop(helper, shopDetail, position, isScrolling);
            } else if (shopDetail.getStyle() == 2 || shopDetail.getStyle() == 3) {
                bindHomeDecorShop(helper, shopDetail, position, isScrolling);
            } else {
                bindShopInfo(helper, shopDetail, position, isScrolling);
            }
        } else if (item instanceof RecommendShop) {
            bindRecommendShop(helper, (RecommendShop) item, position, isScrolling);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any entity that is neither a ShopDetail nor a RecommendShop becomes the feeds row.
        Entity item = data.get(position);
        if (item instanceof ShopDetail) {
            final ShopDetail shopDetail = (ShopDetail) item;
            if (shopDetail.isClose()) {
                return TYPE_SHOP_CLOSE;
            }
            if (shopDetail.getStyle() == 2 || shopDetail.getStyle() == 3) {
                return TYPE_HOME_DECOR_INFO;
            }
            return TYPE_SHOP_INFO;
        } else if (item instanceof RecommendShop) {
            return TYPE_SHOP;
        } else {
            return TYPE_SHOP_FEEDS;
        }
    }

    /**
     * Only the feeds type gets custom setup; every other type uses the base class holder.
     */
    @Override
    public LsBaseRecyclerAdapterHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        if (viewType == TYPE_SHOP_FEEDS) {
            return createFeedsViewHolder(parent, viewType);
        }
        return super.onCreateViewHolder(parent, viewType);
    }


    /**
     * Returns 0 for an unknown type.
     */
    @Override
    public int getLayoutId(int viewType) {
        if (viewType == TYPE_SHOP_INFO) {
            return R.layout.item_shop_info_new;
        } else if (viewType == TYPE_SHOP_FEEDS) {
            return R.layout.item_shop_feeds;
        } else if (viewType == TYPE_SHOP_CLOSE) {
            return R.layout.item_shop_close;
        } else if (viewType == TYPE_SHOP) {
            return R.layout.item_shop;
        } else if (viewType == TYPE_HOME_DECOR_INFO) {
            return R.layout.item_shop_home_decor_info;
        }
        return 0;
    }

    /**
     * Gets the id and title of the first gift shown in the header.
     */
    public interface OnGiftClickListener {
        void onGiftClick(int giftId, String title);
    }

    /**
     * Called with no arguments when the collect icon is tapped; the receiver tracks the collected
     * state.
     */
    public interface OnCollectClickListener {
        void onCollectClick();
    }

    /**
     * Gets the selected page index and that tab's label.
     */
    public interface OnTabChangeListener {
        void onTabSelected(int position, String tab);
    }
}
