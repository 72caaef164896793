/*
 * Drives the service-cart screens. Each public method does one of three things: it checks login
 * and opens a page, it asks for confirmation in a dialog, or it sends one request to a /fuwu/cart
 * or /fuwu/product endpoint and turns the reply into an ICartView call, a toast, a popup or a new
 * page. The activity comes from the constructor and the view later from setView. Replies reach the
 * view through notifyResult, setViewLoading and showCartCount, which skip the call while no view
 * is set; only the add-to-cart success path calls the view directly. Several paths cast the
 * activity to BaseActivity, so it must be one. Checkout takes two steps: checkAndGenerateOrder has
 * the server check the checked items, and only on a zero code calls previewOrder, which rebuilds
 * the same payload and opens the preview page.
 */
package cn.dordator.shequ.features.lifeservice.cart.support;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequ.bean.AndroidBUSBean;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.cart.CartAddOnProduct;
import cn.dordator.shequ.bean.cart.CartGroupItem;
import cn.dordator.shequ.bean.cart.CartItem;
import cn.dordator.shequ.bean.cart.CartProductSku;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.lifeservice.special.LifeCouponList;
import cn.dordator.shequ.bean.lifeservice.special.LifeProductInfo;
import cn.dordator.shequ.datamanage.CommonManage;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.features.lifeservice.special.info.product.MultiSkuProductPresenter;
import cn.dordator.shequ.ui.base.BaseActivity;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.ui.fragmentdialog.CouponsFragmentDialog;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.utils.Constant;
import cn.dordator.shequ.utils.LoginUtils;
import cn.dordator.shequ.utils.UIHelper;
import cn.dordator.shequ.widget.SimpleBackPage;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import java8.util.stream.StreamSupport;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class CartPresenter {

    /**
     * Host screen used for dialogs, toasts, login redirects and page launches; it is set once by
     * the constructor.
     */
    public FragmentActivity activity;
    /**
     * Receiver of results; it stays null until setView is called, and the helper methods check for
     * null before using it.
     */
    public ICartView view;

    public CartPresenter(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setView(ICartView view) {
        this.view = view;
    }

    /**
     * Callbacks for the cart UI. Results from this presenter arrive with request code 0, except a
     * successful add, which uses Constant.REQUEST_CODE_F0.
     */
    public interface ICartView {
        /**
         * isSuccess comes from the server code, where 0 means success. msg is empty on success, or
         * else holds the server's data as text or a fixed retry message.
         */
        void showResult(int requestCode, boolean isSuccess, String msg);

        /**
         * Called with 0 from the onFinish callbacks of the edit, delete, collect and clear
         * requests, so the view can leave its loading state.
         */
        void setLoading(int requestCode);

        /**
         * Only pages that show a cart badge need the count; the cart pages themselves ignore it.
         */
        default void showCartCount(int count) {
        }
    }

    /**
     * 打开购物车
     */
    public void openCart() {
        // A user who is not logged in is sent to the login page instead of the cart, and nothing
        // else happens.
        if (!UserManager.isLoggedIn()) {
            LoginUtils.launchLoginPage(activity);
            return;
        }
        LsSimpleBackActivity.showSimpleBackActivity(activity, null, SimpleBackPage.CART_HOME);
    }

    /**
     * 确认清空失效
     */
    public void confirmClearInvalid() {
        // Clearing runs only when the dialog returns a positive result; cancelling sends nothing.
        UIHelper.showCommonDialog(activity, "提示", "确认清空失效吗？", "取消", "确认", (dialog, result) -> {
            if (result) {
                clearInvalidItems();
            }
        });
    }

    /**
     * 确认删除购物车选中产品
     */
    public void confirmDeleteItems(List<CartItem> items) {
        // A null or empty selection shows no dialog, so no delete request is ever sent for it.
        if (items != null && !items.isEmpty()) {
            UIHelper.showCommonDialog(activity, "提示", "确认删除所选商品吗？", "取消", "确认", (dialog, result) -> {
                if (result) {
                    deleteItems(items);
                }
            });
        }
    }

    /**
     * 获取店铺优惠券
     */
    public void fetchShopCoupons(int shopId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        // The reply is parsed into a coupon list. When the list has entries, a coupon dialog for
        // this shop opens; an empty list shows nothing.
        CommonManage.requestWithMethodZero("/fuwu/cart/fuwu_shop_coupon_list", params, true, new CommonHttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    // A parse failure throws HttpResponseResultException, which is only printed,
                    // so the user sees neither a dialog nor a message.
                    LifeCouponList data = Parser.parseEntity(new LifeCouponList(), result);
                    if (data.getChildData() != null && !data.getChildData().isEmpty()) {
                        CouponsFragmentDialog dlg = CouponsFragmentDialog.newInstanceForShop((ArrayList) data.getChildData(), shopId);
                        dlg.setListener(new CouponsFragmentDialog.CouponListener() {
                            @Override
                            public void onReceiveResult(boolean isSuccess, List<LifeProductInfo.CouponBean> arrData, String msgStr) {

                            }

                            @Override
                            public void onDismiss() {
                                // Closing the dialog reports success with code 0 and an empty
                                // message, which the view receives like any other successful cart
                                // change.
                                notifyResult(0, true, "");
                            }
                        });
                        dlg.show(activity.getSupportFragmentManager(), "CouponsFragmentDialog");
                    }
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }
        });
    }

    /**
     * 显示SKU选择对话框
     */
    public void showAddOnSkuDialog(View anchorView, CartAddOnProduct item, MultiSkuProductPresenter.SubmitClickListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", item.getId());
        // sku_id 0 is sent because an add-on product has no current SKU, unlike the cart-item
        // variant below.
        params.put("sku_id", 0);
        CommonManage.requestWithMethodZero("/fuwu/product/sku_list", params, true, new CommonHttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    CartProductSku skuInfo = Parser.parseEntity(new CartProductSku(), result);
                    // The popup needs the activity as a BaseActivity. Its choices come from the
                    // difference and attribute data in the reply.
                    MultiSkuProductPresenter popup = new MultiSkuProductPresenter((BaseActivity) activity, item.getId(), skuInfo.getDifference(), skuInfo.getArrSkuAttribute());
                    // A null or empty cover becomes an empty string, so the popup never receives
                    // null.
                    String cover = (item.getCoverImage() != null && !item.getCoverImage().isEmpty()) ? item.getCoverImage() : "";
                    // The popup starts at amount 1. The boolean VIP flag is turned into 1 or 0,
                    // matching the int that the cart-item variant passes straight through.
                    popup.showSkuPopup(1, cover, item.getName(), item.getSellPrice(), "",
                            item.isVip() ? 1 : 0, item.getVipPrice(), anchorView, new MultiSkuProductPresenter.SubmitClickListener() {
                                @Override
                                public void onSubmitClick(int amount, int skuId, String skuEvaluates) {
                                    // Nothing is added to the cart here: the caller's listener
                                    // receives amount, skuId and skuEvaluates. The popup closes
                                    // afterwards whether or not a listener was given.
                                    if (listener != null) {
                                        listener.onSubmitClick(amount, skuId, skuEvaluates);
                                    }
                                    popup.dismissPopup();
                                }
                            });
                    popup.setPopupTitle("确定");
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }
        });
    }

    /**
     * 显示购物车商品SKU选择对话框
     */
    public void showCartItemSkuDialog(View anchorView, CartItem item, MultiSkuProductPresenter.SubmitClickListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", item.getProductId());
        // The item's current product SKU id is sent here, not 0.
        params.put("sku_id", item.getProductSkuId());
        CommonManage.requestWithMethodZero("/fuwu/product/sku_list", params, true, new CommonHttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    CartProductSku skuInfo = Parser.parseEntity(new CartProductSku(), result);
                    MultiSkuProductPresenter popup = new MultiSkuProductPresenter((BaseActivity) activity, item.getProductId(), skuInfo.getDifference(), skuInfo.getArrSkuAttribute());
                    String cover = (item.getCoverImageUrl() != null && !item.getCoverImageUrl().isEmpty()) ? item.getCoverImageUrl() : "";
                    // The popup is prefilled with the item's current amount instead of 1.
                    popup.showSkuPopup(item.getAmount(), cover, item.getProductTitle(), item.getSellPrice(), "",
                            item.getVip(), item.getVipPrice(), anchorView, new MultiSkuProductPresenter.SubmitClickListener() {
                                @Override
                                public void onSubmitClick(int amount, int skuId, String skuEvaluates) {
                                    // The new SKU and amount are written to the cart entry first,
                                    // and that request reports through notifyResult. The listener
                                    // runs at once without waiting for the reply.
                                    updateItemSku(item.getCartItemId(), skuId, amount);
                                    if (listener != null) {
                                        listener.onSubmitClick(amount, skuId, skuEvaluates);
                                    }
                                    popup.dismissPopup();
                                }
                            });
                    popup.setPopupTitle("确定");
                    popup.setPopupEnabled(false);
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }
        });
    }

    /**
     * 全选
     */
    public void checkAllItems(boolean checkAll) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "check");
        // Sends the check edit with -1 as id_list, where checkSelectedItems sends joined cart item
        // ids.
        params.put("id_list", -1);
        CommonManage.requestWithMethodOne("/fuwu/cart/edit", params, true, new CommonHttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                if (view != null) {
                    // Loading is cleared with code 0 in onFinish, before the base class runs its
                    // own finish handling.
                    view.setLoading(0);
                }
                super.onFinish();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                notifyResult(0, false, strMsg);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    CommonHttpPostResponse responseData = Parser.parseCommonResponse(result);
                    // Code 0 means success with an empty message. Any other code reports failure,
                    // with the server's data object as text for the message.
                    notifyResult(0, responseData.getCode() == 0, responseData.getCode() != 0 ? responseData.getData().toString() : "");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // A reply that cannot be parsed becomes a failure with a fixed retry message.
                    notifyResult(0, false, "操作失败，请稍后重试");
                }
            }
        });
    }

    /**
     * 选中指定商品
     */
    public void checkSelectedItems(List<CartItem> selectItems) {
        // A null list returns without a request and without any view callback.
        if (selectItems == null) {
            return;
        }
        // Ids are joined with commas: items 12 and 15 give "12,15". An empty list is not rejected
        // and sends an empty id_list.
        String strCartItemIds = TextUtils.join(",", StreamSupport.stream(selectItems).map(CartItem::getCartItemId).toList());
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "check");
        params.put("id_list", strCartItemIds);
        CommonManage.requestWithMethodOne("/fuwu/cart/edit", params, true, new CommonHttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                if (view != null) {
                    view.setLoading(0);
                }
                super.onFinish();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                notifyResult(0, false, strMsg);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    CommonHttpPostResponse responseData = Parser.parseCommonResponse(result);
                    notifyResult(0, responseData.getCode() == 0, responseData.getCode() != 0 ? responseData.getData().toString() : "");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    notifyResult(0, false, "操作失败，请稍后重试");
                }
            }
        });
    }

    /**
     * 添加购物车
     */
    public void addProduct(int productId, int skuId, int amount) {
        // Delegates with an empty success message, which becomes the msg of the view's success
        // callback.
        addProductWithDistribution(productId, skuId, amount, "");
    }

    /**
     * 添加购物车
     */
    public void addProductWithDistribution(int productId, int skuId, int amount, String successMsg) {
        // Passes "0" as the distribution log id. Because it is not empty, distribution_log_id=0 is
        // still sent.
        addProductToCart(productId, skuId, amount, successMsg, "0");
    }

    /**
     * 添加购物车
     */
    public void addProductToCart(int productId, int skuId, int amount, String successMsg, String distributionLogId) {
        if (!UserManager.isLoggedIn()) {
            LoginUtils.launchLoginPage(activity);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("product_id", productId);
        params.put("amount", amount);
        // sku_id is left out for 0 or negative values, so a product without a SKU sends only
        // product_id and amount.
        if (skuId > 0) {
            params.put("sku_id", skuId);
        }
        // A null or empty distribution id leaves the field out; TextUtils.isEmpty treats both the
        // same.
        if (!TextUtils.isEmpty(distributionLogId)) {
            params.put("distribution_log_id", distributionLogId);
        }
        CommonManage.requestWithMethodOne("/fuwu/cart/add_product", params, true, new CommonHttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    CommonHttpPostResponse responseData = Parser.parseCommonResponse(result);
                    if (responseData.getCode() == 0) {
                        // The cart-changed event is posted before the view is told. The view gets
                        // Constant.REQUEST_CODE_F0 rather than 0, which marks an add apart from
                        // edits. This call has no null check, so setView must have been called
                        // first. A non-zero code or a parse error goes to a toast, not to the
                        // view.
                        notifyCartUpdated();
                        view.showResult(Constant.REQUEST_CODE_F0, true, successMsg);
                    } else {
                        ((BaseActivity) activity).showToast(responseData.getData().toString());
                    }
                } catch (JSONException e1) {
                    ((BaseActivity) activity).showToast("加入购物车失败，请稍后重试");
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // A transport failure shows the fixed retry toast, not the server message.
                super.onFailure(errorNo, strMsg);
                ((BaseActivity) activity).showToast("加入购物车失败，请稍后重试");
            }
        });
    }

    /**
     * 通知购物车发生变化
     */
    public void notifyCartUpdated() {
        // Posts AndroidBUSBean(1) on the default bus under the EVENT_UPDATE_CART tag, so
        // subscribers of that tag learn that the cart changed.
        EventBus.getDefault().post(new AndroidBUSBean(1), "EVENT_UPDATE_CART");
    }

    /**
     * Forwards the count to the view's showCartCount, whose default does nothing. With no view
     * set, the count is dropped.
     */
    public void showCartCount(int count) {
        if (view != null) {
            view.showCartCount(count);
        }
    }

    /**
     * 更新购物车产品数量
     */
    public void updateItemAmount(final CartItem item, int amount) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "updateAmount");
        // Sends only this entry's cart item id with the new amount. The passed item object is not
        // modified here.
        params.put("id_list", item.getCartItemId());
        params.put("amount", amount);
        CommonManage.requestWithMethodOne("/fuwu/cart/edit", params, true, new CommonHttpCallback() {


            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                if (view != null) {
                    view.setLoading(0);
                }
                super.onFinish();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                notifyResult(0, false, strMsg);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    CommonHttpPostResponse responseData = Parser.parseCommonResponse(result);
                    notifyResult(0, responseData.getCode() == 0, responseData.getCode() != 0 ? responseData.getData().toString() : "");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    notifyResult(0, false, "操作失败，请稍后重试");
                }
            }
        });
    }

    /**
     * 更新购物车产品Sku
     */
    public void updateItemSku(int cartItemId, int skuId, int amount) {
        HashMap<String, Object> params = new HashMap<>();
        // Uses the same edit endpoint with type updateSku, carrying the new sku_id and the amount
        // chosen in the popup.
        params.put("type", "updateSku");
        params.put("id_list", cartItemId);
        params.put("amount", amount);
        params.put("sku_id", skuId);
        CommonManage.requestWithMethodOne("/fuwu/cart/edit", params, true, new CommonHttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                if (view != null) {
                    view.setLoading(0);
                }
                super.onFinish();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                notifyResult(0, false, strMsg);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    CommonHttpPostResponse responseData = Parser.parseCommonResponse(result);
                    notifyResult(0, responseData.getCode() == 0, responseData.getCode() != 0 ? responseData.getData().toString() : "");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    notifyResult(0, false, "操作失败，请稍后重试");
                }
            }
        });
    }

    /**
     * 清空失效
     */
    public void clearInvalidItems() {
        // Passes null params, so no ids are sent; the reply is handled the same way as the edit
        // requests.
        CommonManage.requestWithMethodOne("/fuwu/cart/clear_product_invalid", null, true, new CommonHttpCallback() {


            @Override
            public void onFinish() {
                // setViewLoading does the same null-checked view.setLoading call that the other
                // requests write inline.
                setViewLoading(0);
                super.onFinish();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                notifyResult(0, false, strMsg);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    CommonHttpPostResponse responseData = Parser.parseCommonResponse(result);
                    notifyResult(0, responseData.getCode() == 0, responseData.getCode() != 0 ? responseData.getData().toString() : "");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    notifyResult(0, false, "操作失败，请稍后重试");
                }
            }
        });
    }

    /**
     * 收藏
     */
    public void collectItems(List<CartItem> selectedItems) {
        if (selectedItems == null) {
            return;
        }
        String strCartItemIds = TextUtils.join(",", StreamSupport.stream(selectedItems).map(CartItem::getCartItemId).toList());
        HashMap<String, Object> params = new HashMap<>();
        params.put("id_list", strCartItemIds);
        CommonManage.requestWithMethodOne("/fuwu/cart/collection", params, true, new CommonHttpCallback() {


            @Override
            public void onFinish() {
                setViewLoading(0);
                super.onFinish();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                notifyResult(0, false, strMsg);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    CommonHttpPostResponse responseData = Parser.parseCommonResponse(result);
                    // On success the message is fixed and points to the favourites page under the
                    // personal center. It is sent only when a view is attached, which notifyResult
                    // would check anyway.
                    if (view != null) {
                        String msg = responseData.getCode() != 0 ? responseData.getData().toString() : "商品已加入我的收藏，可至个人中心-收藏页查看";
                        notifyResult(0, responseData.getCode() == 0, msg);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    notifyResult(0, false, "操作失败，请稍后重试");
                }
            }
        });
    }

    /**
     * 删除购物车中的商品
     */
    public void deleteItemsByIds(String ids) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id_list", ids);
        CommonManage.requestWithMethodOne("/fuwu/cart/delete", params, true, new CommonHttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                if (view != null) {
                    view.setLoading(0);
                }
                super.onFinish();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                notifyResult(0, false, strMsg);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    CommonHttpPostResponse responseData = Parser.parseCommonResponse(result);
                    notifyResult(0, responseData.getCode() == 0, responseData.getCode() != 0 ? responseData.getData().toString() : "");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    notifyResult(0, false, "操作失败，请稍后重试");
                }
            }
        });
    }

    /**
     * 通过对象列表找到对应的cartItemIds，删除对应的商品
     */
    public void deleteItems(List<CartItem> cartItems) {
        if (cartItems == null) {
            return;
        }
        // Uses the same comma join as checkSelectedItems. An empty list reaches the server as an
        // empty id_list, while confirmDeleteItems never calls this with one.
        String strCartItemIds = TextUtils.join(",", StreamSupport.stream(cartItems).map(CartItem::getCartItemId).toList());
        deleteItemsByIds(strCartItemIds);
    }

    public void setViewLoading(int requestCode) {
        if (view != null) {
            view.setLoading(requestCode);
        }
    }

    /**
     * The requestCode argument is not forwarded; the view always receives 0.
     */
    public void notifyResult(int requestCode, boolean isSuccess, String msg) {
        if (view != null) {
            view.showResult(0, isSuccess, msg);
        }
    }

    /**
     * 获取购物车中产品总数
     */
    public void fetchProductCount() {
        CommonManage.requestWithMethodZero("/fuwu/cart/get_product_number", null, true, new CommonHttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    CommonHttpPostResponse data = Parser.parseCommonResponse(result);
                    if (data.getCode() == 0) {
                        // Only an object payload is read, and a payload of any other type is
                        // ignored. optInt returns 0 when number is missing, so a missing field
                        // shows a count of 0.
                        if (data.getData() instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) data.getData();
                            if (jsonObject != null) {
                                int number = jsonObject.optInt("number");
                                showCartCount(number);
                            }
                        }
                    } else {
                        ((BaseActivity) activity).showToast(data.getData().toString());
                    }
                } catch (JSONException e1) {
                    // A parse error is only printed, and the view's count stays as it was.
                    e1.printStackTrace();

                }
            }
        });
    }

    /**
     * 检查购物车并生成订单
     */
    public void checkAndGenerateOrder(List<CartGroupItem> groups) {
        // Null or empty groups send nothing and show no wait dialog.
        if (groups == null || groups.isEmpty()) {
            return;
        }
        HashMap<String, HashMap> params = new HashMap<>();
        // Only groups whose type matches CART_GROUP_TYPE_SHOP, ignoring case, are included. Each
        // is keyed by its shop id as text, so a later group with the same shop id replaces an
        // earlier one.
        StreamSupport.stream(StreamSupport.stream(groups).filter(group -> Constant.CART_GROUP_TYPE_SHOP.equalsIgnoreCase(group.getType())).toList()).forEach(group -> {
                    HashMap groupParams = new HashMap();
                    int shopId = group.getShopId();
                    HashMap<String, HashMap> param = new HashMap<>();
                    // Only checked items are included, each keyed by its cart item id. Example:
                    // shop 7 with checked item 101, amount 2, sku 5, product 33 gives
                    // {"7":{"cart_item_list":{"101":{"id":"101","amount":"2","product_sku_id":"5","product_id":"33"}},"fuwu_user_coupon_id":"0"}}.
                    // A shop group with no checked items still appears, with an empty
                    // cart_item_list.
                    StreamSupport.stream(group.getItems()).filter(CartItem::isChecked).forEach(item -> {
                        HashMap<String, String> param2 = new HashMap<>();
                        param2.put("id", item.getCartItemId() + "");
                        param2.put("amount", item.getAmount() + "");
                        param2.put("product_sku_id", item.getProductSkuId() + "");
                        param2.put("product_id", item.getProductId() + "");
                        param.put(item.getCartItemId() + "", param2);
                    });
                    groupParams.put("cart_item_list", param);
                    // No coupon is chosen at this step, so the coupon id is fixed to "0".
                    groupParams.put("fuwu_user_coupon_id", "0");
                    params.put(shopId + "", groupParams);
                }
        );

        Gson gson = new Gson();
        // The whole map is turned into one JSON string and sent as the single cart_group_list
        // field.
        String strParam = gson.toJson(params);
        HashMap<String, Object> max = new HashMap<>();
        max.put("cart_group_list", strParam);
        // The wait dialog and toasts are only touched while the activity is not destroyed. The
        // same check is repeated in each callback below, because a reply can arrive after the
        // activity is gone.
        if (activity != null && !activity.isDestroyed()) {
            ((BaseActivity) activity).showWaitDialog("数据加载中");
        }
        CommonManage.requestWithMethodOne("/fuwu/cart/check_generate_order", max, true, new CommonHttpCallback() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                if (activity != null && !activity.isDestroyed()) {
                    ((BaseActivity) activity).hideWaitDialog();
                    ((BaseActivity) activity).showToast("提交失败，请稍后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The dialog is hidden before parsing, so every success path, including a parse
                // error, leaves it closed.
                if (activity != null && !activity.isDestroyed()) {
                    ((BaseActivity) activity).hideWaitDialog();
                }
                try {
                    CommonHttpPostResponse data = Parser.parseCommonResponse(result);
                    if (data.getCode() == 0) {
                        // Only a zero code moves on to the preview, which rebuilds the payload
                        // from the same groups.
                        previewOrder(groups);
                    } else {
                        if (activity != null && !activity.isDestroyed()) {
                            ((BaseActivity) activity).showToast(data.getData().toString());
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    if (activity != null && !activity.isDestroyed()) {
                        ((BaseActivity) activity).showToast("提交失败，请稍后重试");
                    }
                }
            }
        });
    }

    /**
     * 打开订单预览页
     */
    public void previewOrder(List<CartGroupItem> groups) {
        if (groups == null || groups.isEmpty()) {
            return;
        }
        // Builds the same shop-keyed map as checkAndGenerateOrder. A change to one builder needs
        // the same change in the other, or the preview will not match what the server checked.
        HashMap<String, HashMap> params = new HashMap<>();
        StreamSupport.stream(
                StreamSupport.stream(groups).filter(group -> Constant.CART_GROUP_TYPE_SHOP.equalsIgnoreCase(group.getType())).toList()
        ).forEach(group -> {
                    HashMap groupParams = new HashMap();
                    int shopId = group.getShopId();
                    HashMap<String, HashMap> param = new HashMap<>();
                    StreamSupport.stream(group.getItems()).filter(CartItem::isChecked).forEach(item -> {
                        HashMap<String, String> param2 = new HashMap<>();
                        param2.put("id", item.getCartItemId() + "");
                        param2.put("amount", item.getAmount() + "");
                        param2.put("product_sku_id", item.getProductSkuId() + "");
                        param2.put("product_id", item.getProductId() + "");
                        param.put(item.getCartItemId() + "", param2);
                    });
                    groupParams.put("cart_item_list", param);
                    groupParams.put("fuwu_user_coupon_id", "0");
                    params.put(shopId + "", groupParams);
                }
        );

        Gson gson = new Gson();
        String strParam = gson.toJson(params);
        HashMap<String, Object> max = new HashMap<>();
        // The JSON string reaches the preview page under the BUNDLE_KEY_PARAMS key of the launch
        // map.
        max.put("BUNDLE_KEY_PARAMS", strParam);
        LsSimpleBackActivity.showSimpleBackActivity(activity, max, SimpleBackPage.CART_ORDER_PREVIEW);
    }
}
