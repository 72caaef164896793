/*
 * Binds a list of user orders into a RecyclerView and gives each row one of three layouts: a cart
 * layout for order type 100900, a gift layout for active type 100101, and a normal layout
 * otherwise. getItemViewType picks the type from the item, getLayoutId maps it to a layout, and
 * convertItem sends the row to the matching bind method. Each bind method fills text and images
 * from the order and wires buttons whose taps go to the ServiceOrderPresent passed in. Status
 * labels come from the display code that OrderConstant.getDisplayStatus derives, while some button
 * choices test the raw status.
 */
package cn.dordator.shequ.features.user.order.newOrder.support;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.features.user.order.newOrder.bean.AllNewOrderList;
import cn.dordator.shequ.features.user.order.newOrder.support.Presenter.ServiceOrderPresent;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.utils.Utils;
import cn.dordator.shequ.utils.order.OrderConstant;
import cn.dordator.shequ.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequ.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequ.widget.fancybuttons.FancyButton;

import java.util.Collection;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class AllNewOrderAdapter extends LsBaseRecyclerViewAdapter<AllNewOrderList.AllNewOrder> {
    /**
     * View-type codes returned by getItemViewType and read back by getLayoutId and convertItem;
     * the three values must stay distinct.
     */
    public final int TYPE_COUPON = 1;
    public final int TYPE_ORDER = 2;
    public final int TYPE_CART = 3;
    /**
     * Receives every button action; it may be null, and then each tap is ignored.
     */
    public ServiceOrderPresent presenter;
    /**
     * Thumbnail side length and gap between cart thumbnails in pixels, computed once in the
     * constructor and shared by every bind method.
     */
    public int imageSize, imageMargin;

    public AllNewOrderAdapter(RecyclerView recyclerView, Collection<AllNewOrderList.AllNewOrder> datas, ServiceOrderPresent presenter) {
        super(recyclerView, datas);
        this.presenter = presenter;
        // Thumbnails are square, so this one value serves as both width and height at every image
        // load.
        imageSize = DensityUtils.dip2px(context, 84f);
        imageMargin = DensityUtils.dip2px(context, 10f);
    }

    @Override
    public int getLayoutId(int viewType) {
        // Any code other than coupon or cart, including TYPE_ORDER, falls through to the normal
        // order layout.
        if (viewType == TYPE_COUPON)
            return R.layout.item_all_new_order_gift;
        if (viewType == TYPE_CART)
            return R.layout.item_all_new_cart_order;
        return R.layout.item_all_new_order;
    }

    @Override
    public void convertItem(LsBaseRecyclerAdapterHolder holder, AllNewOrderList.AllNewOrder item, int position, boolean isScrolling) {
        // Each bind method looks up view ids from its own layout, so this dispatch uses the same
        // getItemViewType whose codes getLayoutId turns into layouts.
        if (getItemViewType(position) == TYPE_COUPON) {
            bindGiftOrder(holder, item, position, isScrolling);
        } else if (getItemViewType(position) == TYPE_CART) {
            bindCartOrder(holder, item, position, isScrolling);
        } else {
            bindNormalOrder(holder, item, position, isScrolling);
        }
    }


    @Override
    public int getItemViewType(int position) {
        AllNewOrderList.AllNewOrder order = data.get(position);
        // Order type is tested before active type, so an order with type 100900 and active type
        // 100101 still gets the cart layout.
        if (order.getOrderType() == 100900) {
            return TYPE_CART;
        } else if (order.getActiveType() == 100101) {
            return TYPE_COUPON;
        } else {
            return TYPE_ORDER;
        }
    }


    /**
     * 绑定普通订单
     */
    private void bindNormalOrder(LsBaseRecyclerAdapterHolder holder, final AllNewOrderList.AllNewOrder order, int position, boolean isScrolling) {
        holder.setText(R.id.tv_shop_name, order.getShopName());
        // Raw status goes through OrderConstant.getDisplayStatus and then getOrderStatusText; an
        // unmapped code gives an empty label.
        holder.setText(R.id.tv_status, getOrderStatusText(OrderConstant.getDisplayStatus(order.getOrderStatus())));
        ImageUtils.loadSizedRoundCroppedImage(context, (ImageView) holder.getView(R.id.iv_product), order.getPic(), imageSize, imageSize, 3);
        TextView tvName = (TextView) holder.getView(R.id.tv_product_name);
        // Every order shows its prices in money; the points branch shows point values in their
        // place.
        holder.setText(R.id.tv_order_price, String.format("合计:%s  共%d件 ", StringUtils.formatPrice(order.getTotalPrice()), order.getAmount()));
        // A zero or negative price shows the free label in place of a formatted amount.
        holder.setText(R.id.tv_product_price, order.getPrice() <= 0 ? "免费" : StringUtils.formatPrice(order.getPrice()));
        // Active type 1000000 overwrites both price fields set above with coin values; the other
        // listed active types only add a green tag before the product name, and any other type
        // shows the plain name.
        if (order.getActiveType() == 1000000) {
            tvName.setText(Html.fromHtml(String.format("<font color = #01C15C>[积分]</font>%s", order.getProductName())));
            holder.setText(R.id.tv_order_price, String.format("合计:%s  共%d件 ", order.getTotalPriceCoin(), order.getAmount()));
            holder.setText(R.id.tv_product_price, order.getSellPriceCoin());
        } else if (order.getActiveType() == 400000) {
            tvName.setText(Html.fromHtml(String.format("<font color = #01C15C>[拼团]</font>%s", order.getProductName())));
        } else if (order.getActiveType() == 300000) {
            tvName.setText(Html.fromHtml(String.format("<font color = #01C15C>[砍价]</font>%s", order.getProductName())));
        } else if (order.getActiveType() == 600000) {
            tvName.setText(Html.fromHtml(String.format("<font color = #01C15C>[抽奖]</font>%s", order.getProductName())));
        } else if (order.getActiveType() == 500000) {
            tvName.setText(Html.fromHtml(String.format("<font color = #01C15C>[秒杀]</font>%s", order.getProductName())));
        } else if (order.getActiveType() == 700000) {
            tvName.setText(Html.fromHtml(String.format("<font color = #01C15C>[礼包]</font>%s", order.getProductName())));
        } else if (order.getActiveType() == 800000) {
            tvName.setText(Html.fromHtml(String.format("<font color = #01C15C>[团购]</font>%s", order.getProductName())));
        } else {
            tvName.setText(order.getProductName());
        }
        holder.setText(R.id.tv_sku_name, order.getProductSkuName());
        holder.setText(R.id.tv_product_num, String.format("x%d", order.getAmount()));
        FancyButton btnOrderHandle = (FancyButton) holder.getView(R.id.btn_handle);
        int orderStatus = order.getOrderStatus();
        // Raw statuses 7 and 10 hide the button without setting text or a listener.
        if (orderStatus == 7 || orderStatus == 10) {
            btnOrderHandle.setVisibility(View.GONE);
        } else {
            btnOrderHandle.setVisibility(View.VISIBLE);
            btnOrderHandle.setText(getOrderButtonText(OrderConstant.getDisplayStatus(order.getOrderStatus()), order));
            // Raw status 2 gets orange styling and a countdown. Every other status resets to grey,
            // because RecyclerView reuses rows and a row would otherwise keep an earlier order's
            // orange.
            if (orderStatus == 2) {
                btnOrderHandle.setBorderColor(Color.parseColor("#ff6600"));
                btnOrderHandle.setTextColor(Color.parseColor("#ff6600"));
                // Now in milliseconds, shifted by the server time delay, which is in seconds.
                // Remaining = autoCancelTime × 1000 − now; for example, autoCancelTime 1,000,000
                // and now 999,880,000 ms leave 120,000 ms.
                long nowLong = System.currentTimeMillis() + AppContext.getAppContext().getServerTimeDelay() * 1000L;
                long time = order.getAutoCancelTime() * 1000L - nowLong;
                // A passed deadline is clamped to 0, which drops the countdown and shows only the
                // button label.
                if (time < 0) {
                    time = 0;
                }
                if (time > 0) {
                    btnOrderHandle.setText(String.format("%s %s", getOrderButtonText(OrderConstant.getDisplayStatus(order.getOrderStatus()), order), Utils.formatMinuteSecond(time)));
                } else {
                    btnOrderHandle.setText(getOrderButtonText(OrderConstant.getDisplayStatus(order.getOrderStatus()), order));
                }
            } else {
                btnOrderHandle.setBorderColor(Color.parseColor("#C0C0C0"));
                btnOrderHandle.setTextColor(Color.parseColor("#666666"));
            }
            // The listener is set only when the button is shown, and handleOrderAction picks the
            // action from the order's status at tap time.
            btnOrderHandle.setOnClickListener(v -> {
                handleOrderAction(order);
            });
        }
        // Display statuses with no button label, such as 7 or 10 reached through the display
        // mapping, leave the text empty, so the button is hidden even after being made visible
        // above.
        if (TextUtils.isEmpty(btnOrderHandle.getText())) {
            btnOrderHandle.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定礼包订单
     */
    private void bindGiftOrder(LsBaseRecyclerAdapterHolder holder, final AllNewOrderList.AllNewOrder order, int position, boolean isScrolling) {
        holder.setText(R.id.tv_shop_name, order.getShopName());
        // The label uses the display status, but the button below tests the raw status.
        int status = OrderConstant.getDisplayStatus(order.getOrderStatus());
        if (status == 7) {
            holder.setText(R.id.tv_status, "已到店");
        } else if (status == 1) {
            holder.setText(R.id.tv_status, "已取消");
        } else if (status == 3) {
            holder.setText(R.id.tv_status, "已预约");
        } else {
            holder.setText(R.id.tv_status, "");
        }

        ImageUtils.loadSizedRoundCroppedImage(context, (ImageView) holder.getView(R.id.iv_product), order.getPic(), imageSize, imageSize, 3);
        TextView tvName = (TextView) holder.getView(R.id.tv_product_name);
        tvName.setText(Html.fromHtml(String.format("<font color = #01C15C>[到店礼]</font>%s", order.getProductName())));
        FancyButton btnOrderHandle = (FancyButton) holder.getView(R.id.btn_handle);
        // Hidden by default so a reused row does not keep an earlier order's button; only raw
        // status 3 (confirm arrival) and raw status 1 (remove) show it.
        btnOrderHandle.setVisibility(View.GONE);
        //待到店
        if (order.getOrderStatus() == 3) {
            btnOrderHandle.setVisibility(View.VISIBLE);
            btnOrderHandle.setText("确认到店");
            btnOrderHandle.setOnClickListener(view -> {
                if (presenter != null)
                    presenter.confirmArrival(order.getOrderSn());
            });
            //已取消
        } else if (order.getOrderStatus() == 1) {
            btnOrderHandle.setVisibility(View.VISIBLE);
            btnOrderHandle.setText("删除订单");
            btnOrderHandle.setOnClickListener(view -> {
                if (presenter != null)
                    presenter.confirmRemove(order.getOrderSn());
            });
        }
    }

    /**
     * 绑定购物车订单
     */
    private void bindCartOrder(LsBaseRecyclerAdapterHolder holder, final AllNewOrderList.AllNewOrder order, int position, boolean isScrolling) {
        holder.setText(R.id.tv_status, getOrderStatusText(OrderConstant.getDisplayStatus(order.getOrderStatus())));
        LinearLayout llGallery = (LinearLayout) holder.getView(R.id.ll_gallery);
        // Clears thumbnails left from an earlier binding of this row before adding one ImageView
        // per cover URL.
        llGallery.removeAllViews();
        if (order.getCoverImageUrls() != null) {
            int size = order.getCoverImageUrls().size();
            for (int i = 0; i < size; i++) {
                String url = (String) order.getCoverImageUrls().get(i);
                ImageView imageV = new ImageView(context);
                LinearLayout.LayoutParams children = new LinearLayout.LayoutParams(imageSize, imageSize);
                // The last thumbnail gets a right margin of a full imageSize instead of
                // imageMargin, which leaves trailing space after the images.
                if (i == size - 1) {
                    children.rightMargin = imageSize;
                } else {
                    children.rightMargin = imageMargin;
                }
                imageV.setLayoutParams(children);
                ImageUtils.loadSizedRoundCroppedImage(context, imageV, url, imageSize, imageSize, 3);
                llGallery.addView(imageV);
                // The more-indicator shows when there are over four covers; for example, five URLs
                // show it and four hide it. A null list hides it.
                holder.getView(R.id.cl_more).setVisibility(size > 4 ? View.VISIBLE : View.GONE);
            }
        } else {
            holder.getView(R.id.cl_more).setVisibility(View.GONE);
        }
        holder.setText(R.id.tv_btn_right_price, String.format("合计:%s  共%d件", StringUtils.formatPrice(order.getTotalPrice()), order.getAmount()));
        // The left button defaults to INVISIBLE, which keeps its space, and the right one to GONE.
        // Raw status 1 shows delete; raw status 2 shows cancel plus the right payment button.
        holder.getView(R.id.tv_btn_left).setVisibility(View.INVISIBLE);
        holder.getView(R.id.tv_btn_right).setVisibility(View.GONE);
        if (order.getOrderStatus() == 1) {
            holder.getView(R.id.tv_btn_left).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_btn_left, "删除订单");
        } else if (order.getOrderStatus() == 2) {
            holder.getView(R.id.tv_btn_left).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_btn_left, "取消订单");
            holder.getView(R.id.tv_btn_right).setVisibility(View.VISIBLE);
        }

        // Status is read again at tap time; for any other status the listener is still set but
        // does nothing.
        holder.getView(R.id.tv_btn_left).setOnClickListener(view -> {
            if (presenter != null) {
                // Cart deletes and cancels pass an empty second argument, while the normal row's
                // delete passes the order type.
                if (order.getOrderStatus() == 1) {
                    presenter.confirmDelete(order.getOrderSn(), "");
                } else if (order.getOrderStatus() == 2) {
                    presenter.confirmCancel(order.getOrderSn(), "");
                }
            }

        });
        holder.getView(R.id.tv_btn_right).setOnClickListener(view -> {
            // The pay mode is parsed by OrderConstant.parsePayMode before payment is requested.
            if (presenter != null)
                presenter.requestPaymentWithType(order.getOrderSn(), OrderConstant.parsePayMode(order.getPayMode()));
        });

        holder.setText(R.id.tv_count, String.format("共%d件", order.getAmount()));
    }

    /**
     * 获取订单状态文本
     */
    private String getOrderStatusText(int orderStatus) {
        // Defaults to empty for any code outside 1 to 10, and callers show that as an empty label.
        String statusText = "";
        switch (orderStatus) {
            case 1:
                statusText = "已取消";
                break;
            case 2:
                statusText = "待付款";
                break;
            case 3:
                statusText = "待服务";
                break;
            case 4:
                statusText = "待发货";
                break;
            case 5:
                statusText = "待收货";
                break;
            case 6:
                statusText = "待评价";
                break;
            case 7:
                statusText = "已完成";
                break;
            case 8:
                statusText = "待退款";
                break;
            case 9:
                statusText = "已退款";
                break;
            case 10:
                statusText = "已过期";
                break;
        }
        return statusText;
    }

    /**
     * 获取按钮需要展示的文本
     */
    private String getOrderButtonText(int orderStatus, AllNewOrderList.AllNewOrder order) {
        // Codes 7 and 10, and any code outside the listed cases, give an empty string, which
        // bindNormalOrder uses to hide the button. Refund pending and refunded share one label.
        String statusText = "";
        switch (orderStatus) {
            case 1://已取消
                statusText = "删除订单";
                break;
            case 2://待付款
                statusText = "抢先支付";
                break;
            case 3://待服务
                statusText = "查看券码";
                break;
            case 4://待发货
                statusText = "提醒发货";
                break;
            case 5://待收货
                statusText = "查看物流";
                break;
            case 6://待评价
                statusText = "立即评价";
                break;
            case 8://待退款
                statusText = "退款进度";
                break;
            case 9://已退款
                statusText = "退款进度";
                break;
        }
        return statusText;
    }

    /**
     * 点击订单按钮
     */
    private void handleOrderAction(AllNewOrderList.AllNewOrder order) {
        // With a null presenter, every tap on a normal row does nothing.
        if (presenter == null) {
            return;
        }
        // The cases mirror getOrderButtonText, so each visible label leads to its matching
        // presenter call; codes with no label fall through with no action.
        switch (OrderConstant.getDisplayStatus(order.getOrderStatus())) {
            case 1://已取消
                // The order type is passed as a string by appending an empty string to it.
                presenter.confirmDelete(order.getOrderSn(), order.getOrderType() + "");
                break;
            case 2://待付款
                presenter.requestPaymentWithType(order.getOrderSn(), OrderConstant.parsePayMode(order.getPayMode()));
                break;
            case 3://待服务
                // Service orders open the code view with the order number, verify code and order
                // type.
                presenter.showQrCode(order.getOrderSn(), order.getVerifyCode(), order.getOrderType());
                break;
            case 4://待发货
                presenter.remindMerchant(order.getOrderSn());
                break;
            case 5://待收货
                presenter.openRoute(order.getOrderSn());
                break;
            case 6://待评价
                presenter.openCommentPage(order.getOrderSn());
                break;
            case 8://待退款
                presenter.openRefundList(order.getOrderSn());
                break;
            case 9://已退款
                presenter.openRefundList(order.getOrderSn());
                break;
        }
    }

}
