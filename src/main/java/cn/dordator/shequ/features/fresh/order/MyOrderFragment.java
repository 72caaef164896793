/*
 * Shows the user's orders, paged and filtered by the catalog argument, and turns the buttons on
 * each row into server calls or page launches. loadOrderPage maps catalog to an order type and
 * feeds the response to loadData, which parses it through requestList. Row buttons reach this
 * fragment through OrderListAdapter's listeners. Confirming receipt and deleting first ask in a
 * dialog, then send a request whose shared callback shows a loading dialog, toasts the server
 * message and refreshes the list. Other buttons open the comment, logistics, shop, cancel or
 * payment pages. Payment first checks the order out on the server, then passes the result to the
 * payment page.
 */
package cn.dordator.shequ.features.fresh.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.ListEntity;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.fresh.ProductParser;
import cn.dordator.shequ.bean.fresh.order.Order;
import cn.dordator.shequ.bean.fresh.order.OrderDetail;
import cn.dordator.shequ.datamanage.FreshManage;
import cn.dordator.shequ.features.fresh.support.NoCommentProductListAdapter;
import cn.dordator.shequ.features.fresh.support.OrderListAdapter;
import cn.dordator.shequ.features.fresh.thirdpartyshop.ThirdShopProductListActivity;
import cn.dordator.shequ.ui.base.LsBaseListAdapter;
import cn.dordator.shequ.ui.base.LsBaseListFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.dialog.NiftyDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.StringUtils;

public class MyOrderFragment extends LsBaseListFragment<Order> implements OrderListAdapter.OnOrderItemViewMostClickListener {

	/**
	 * Filter code read from the "catalog" argument in readArguments. It defaults to 4097, which, like
	 * any value not mapped in loadOrderPage, loads "all".
	 */
	public int catalog;

	private void deleteOrderRequest(String orderNo) {
		FreshManage.recycleOrder(httpClient, orderNo, createSubmitCallback());
	}

	private void cancelOrderRequest(String orderNo) {
		FreshManage.getOrder(httpClient, orderNo, true, createSubmitCallback());
	}

	/**
	 * The order is stored in NoCommentProductListAdapter's static state before the comment page
	 * opens, because that page gets no arguments and reads everything from there.
	 */
	private void openProductComment(Order order) {
		NoCommentProductListAdapter.setCurrentOrder(order.getProducts(), order.getNums(), order.getOrderNo(),
				order.isCanShopComment(), order.getThirdParty());
		LsSimpleBackActivity.showSimpleBackActivity(parentActivity, null, SimpleBackPage.FRESHPRODUCTNOCOMMENTCOMMENTPOST);
	}

	private void confirmReceiptRequest(String orderNo) {
		showLoadingDialog();
		FreshManage.confirmOrder(httpClient, orderNo, createSubmitCallback());
	}

	private void submitReceiptRequest(String orderNo) {
		showLoadingDialog();
		FreshManage.confirmOrder(httpClient, orderNo, createSubmitCallback());
	}

	@Override
	public void onSureClick(final Order order) {
		// The receipt request is sent only from the dialog's confirm button.
		showConfirmReceiptDialog(order.getOrderNo());
	}

	@Override
	public void onDeleteClick(final Order order) {
		showDeleteOrderDialog(order);
	}

	@Override
	public void onCommentClick(final Order order) {
		openProductComment(order);
	}

	/**
	 * Fetches the order with the flag false and, on success, opens the route page with the parsed
	 * order detail.
	 */
	@Override
	public void onLogisticsClick(final Order order) {
		FreshManage.getOrder(httpClient, order.getOrderNo(), false, createOrderRouteCallback());
	}

	@Override
	public void onNameClick(Order order) {
		// A shop id of 8 opens nothing; any other id opens that shop's product list with type
		// "hot".
		if (order.getThirdParty().getId() == 8) {
			return;
		}
		Intent intent = new Intent(parentActivity, ThirdShopProductListActivity.class);
		intent.putExtra("shopId", order.getThirdParty().getId());
		intent.putExtra("type", "hot");
		parentActivity.startActivity(intent);
	}

	/**
	 * The pay button opens the cancel page with the order number and shop phone, and waits for a
	 * result under request code 1001.
	 */
	@Override
	public void onPayClick(final Order order) {
		openCancelOrderPage(order.getOrderNo(), order.getShopPhone());
	}

	@Override
	public void onNextClick(Order order) {
		submitPayment(order.getOrderNo());
	}

	/**
	 * Checks the order out on the server and, on success, opens the payment page for a result
	 * under request code 101.
	 */
	private void submitPayment(String orderNo) {
		FreshManage.checkoutOrders(httpClient, orderNo, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				// Error codes decide the toast: 60 and 61 share one message, 62 and 64 show the
				// server text, 63 has its own message, and any other code gets a generic retry
				// message. For example, a reply code of 63 passed on from onSuccess ends up here
				// with its own message.
				switch (errorNo) {
					case 60:
					case 61:
						showToast2("商品已删除或已下架");
						break;
					case 62:
					case 64:
						showToast2(strMsg);
						break;
					case 63:
						showToast2("商品库存不足");
						break;
					default:
						showToast2("提交失败，请稍候重试");
						break;
				}
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onPreStart() {
				showLoadingDialog();
				super.onPreStart();
			}

			@Override
			public void onFinish() {
				hideWaitDialog2();
				super.onFinish();
			}

			@Override
			public void onSuccess(String objStr) {
				try {
					CommonHttpPostResponse response = Parser.parseCommonResponse(objStr);
					// A nonzero code inside a successful HTTP reply is passed to onFailure with
					// the data as text, so it gets the same toasts as a transport error.
					if (response.getCode() != 0) {
						onFailure(response.getCode(), response.getData().toString());
					} else {
						JSONObject resultObj = (JSONObject) response.getData();
						// getString, getDouble and getJSONArray throw JSONException on a missing
						// key, which leads to the parse-error toast and no payment page.
						String orderNos = resultObj.getString("order_nos");
						String orderMess = resultObj.getString("msg");
						String productName = resultObj.getString("name");
						double originPrice = resultObj.getDouble("origin_price");
						double totalPrice = resultObj.getDouble("total_price");
						JSONArray paymentsArray = resultObj.getJSONArray("payments");
						List<String> paymentsList = new ArrayList<>();
						for (int index = 0; index < paymentsArray.length(); index++) {
							paymentsList.add(paymentsArray.getString(index));
						}
						String paymentAlipayDesc = "";
						String paymentWxDesc = "";
						String paymentCmbDesc = "";
						// payments_des is optional. If it is absent, or one of its keys is missing
						// (optString then gives an empty string), that description stays empty.
						JSONObject paymentsObj = resultObj.optJSONObject("payments_des");
						if (paymentsObj != null) {
							paymentAlipayDesc = paymentsObj.optString("ALIPAY");
							paymentWxDesc = paymentsObj.optString("WEIXIN");
							paymentCmbDesc = paymentsObj.optString("CMB");
						}
						Map<String, Object> params = new HashMap<>();
						params.put("pay_type", 4097);
						params.put("order_nos", orderNos);
						params.put("order_mess", orderMess);
						params.put("product_name", productName);
						params.put("origin_price", originPrice);
						params.put("total_price", totalPrice);
						params.put("payments", paymentsList);
						params.put("alipay_desc", paymentAlipayDesc);
						params.put("wx_desc", paymentWxDesc);
						params.put("cmb_desc", paymentCmbDesc);
						params.put("order_exist", true);
						LsSimpleBackActivity.showForResultSimpleBackActiviry(MyOrderFragment.this, params, SimpleBackPage.PAYTMENTS, 101);
					}
				} catch (JSONException e) {
					showToast2("数据解析错误");
					e.printStackTrace();
				}
				super.onSuccess(objStr);
			}
		});
	}

	/**
	 * This is the callback for order actions whose reply parses as an order detail.
	 */
	private HttpCallBack createSubmitCallback() {
		return new HttpCallBack() {
			@Override
			public void onPreStart() {
				showLoadingDialog();
				super.onPreStart();
			}

			@Override
			public void onSuccess(String t) {
				try {
					OrderDetail orderDetail = ProductParser.fetchOrderDetail(t);
					// An empty message shows no toast, but the list is still refreshed. If
					// fetchOrderDetail throws, its message is shown and the list is not refreshed.
					if (!StringUtils.isEmpty(orderDetail.getMessage())) {
						showToast2(orderDetail.getMessage());
					}
					pullListView.setRefreshing(true);
				} catch (HttpResponseResultException e) {
					showToast2(e.getMessage());
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				showToast2("提交错误，请稍候重试!");
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onFinish() {
				// The dialog opened in onPreStart is hidden here, after either the success or the
				// failure branch.
				hideWaitDialog2();
				super.onFinish();
			}
		};
	}

	private HttpCallBack createOrderRouteCallback() {
		return new HttpCallBack() {
			@Override
			public void onPreStart() {
				showLoadingDialog();
				super.onPreStart();
			}

			@Override
			public void onSuccess(String t) {
				try {
					OrderDetail orderDetail = ProductParser.fetchOrderDetail(t);
					Map<String, Object> params = new HashMap<>();
					params.put("order_detail", orderDetail);
					LsSimpleBackActivity.showSimpleBackActivity(parentActivity, params, SimpleBackPage.ORDER_ROUTE);
				} catch (HttpResponseResultException e) {
					showToast2(e.getMessage());
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				showToast2("提交错误，请稍候重试!");
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onFinish() {
				hideWaitDialog2();
				super.onFinish();
			}
		};
	}

	/**
	 * The catalog code picks the order type. For example, 4100 sends "no_commented" and 4102 sends
	 * "refunding", while any unmapped code keeps "all".
	 */
	private void loadOrderPage(int page) {
		String orderType = "all";
		switch (catalog) {
			case 4099: {
				orderType = "no_confirmed";
				break;
			}
			case 4101: {
				orderType = "no_send";
				break;
			}
			case 4102: {
				orderType = "refunding";
				break;
			}
			case 4100: {
				orderType = "no_commented";
				break;
			}
		}
		FreshManage.getMyOrders(httpClient, orderType, page, new HttpCallBack() {
			@Override
			public void onSuccess(String object) {
				loadData(object);
				super.onSuccess(object);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				onLoadError();
				super.onFailure(errorNo, strMsg);
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, Object> bundle = new HashMap<>();
		Order order = (Order) parent.getAdapter().getItem(position);
		bundle.put("order_no", order.getOrderNo());
		LsSimpleBackActivity.showSimpleBackActivity(parentActivity, bundle, SimpleBackPage.ORDER_DETAIL);
	}

	private void showConfirmReceiptDialog(final String orderNo) {
		NiftyDialogBuilder.showTwoButtonDialog(parentActivity, "您确认要进行收货操作吗？", "确认收货", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmReceiptRequest(orderNo);
			}
		}, "取消", null);
	}

	private void showDeleteOrderDialog(final Order order) {
		// The cancel button has no action, so only the confirm button sends the delete request.
		NiftyDialogBuilder.showTitledTwoButtonDialog(parentActivity, "确认删除订单", "删除后可以从电脑端订单回收站查看", "取消", null, "确认",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteOrderRequest(order.getOrderNo());
					}
				});
	}

	private void openCancelOrderPageForOrder(final Order order) {
		// Opens the same page with the same request code as openCancelOrderPage, but takes the
		// order number and phone from the order.
		LsSimpleBackActivity.showForResultSimpleBackActiviry(this, new HashMap<String, Object>() {
			{
				put("bundle_key_order_no", order.getOrderNo());
				put("bundle_key_order_type", 1);
				put("bundle_key_phone", order.getShopPhone());
			}
		}, SimpleBackPage.ORDERCANCEL, 1001);
	}

	private void showCancelOrderDialog(final Order order) {
		String message = "确定要取消此订单吗?";
		if (order.isChaidan() && order.getDiscount() != 0) {
			message = "确定要取消此订单吗？\n拆单后取消订单，所使用的红包不再退还";
		}
		NiftyDialogBuilder.showTwoButtonDialog(parentActivity, message, "取消订单", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelOrderRequest(order.getOrderNo());
			}
		}, "算了吧", null);
	}

	private void openCancelOrderPage(final String orderNo, final String phone) {
		LsSimpleBackActivity.showForResultSimpleBackActiviry(this, new HashMap<String, Object>() {
			{
				put("bundle_key_order_no", orderNo);
				put("bundle_key_order_type", 1);
				put("bundle_key_phone", phone);
			}
		}, SimpleBackPage.ORDERCANCEL, 1001);
	}

	@Override
	public void initData() {
		refreshData();
	}

	@Override
	public LsBaseListAdapter<Order> createAdapter() {
		OrderListAdapter adapter = new OrderListAdapter(listView, new ArrayList<Order>(), R.layout.v_order_item, false);
		adapter.setMoreClickListener(this);
		// Tapping a row's order area opens the cancel page while the order can still be paid;
		// otherwise it asks to delete the order.
		adapter.setItemClickListener(new OrderListAdapter.OnOrderItemViewClickListener() {
			@Override
			public void onOrderClick(Order order) {
				if (order.isCanPay()) {
					openCancelOrderPageForOrder(order);
				} else {
					showDeleteOrderDialog(order);
				}
			}

			@Override
			public void onOrderSelected(Order order) {

			}
		});
		return adapter;
	}

	@Override
	public void loadNextPage() {
		// Same paging rule as elsewhere: currentPage 1 with maxPage 4 loads page 2, and no request
		// is sent once currentPage reaches maxPage.
		if (currentPage < maxPage) {
			loadOrderPage(currentPage + 1);
		}

	}

	@Override
	public ListEntity<Order> requestList(String response) throws HttpResponseResultException {
		return ProductParser.fetchOrderList(response);
	}

	@Override
	public void readArguments() {
		// getArguments must not be null here. catalog is set before super.readArguments, so it is
		// already available to anything the base class starts there.
		Bundle bundle = getArguments();
		catalog = bundle.getInt("catalog", 4097);
		super.readArguments();
	}

	@Override
	public void refreshData() {
		// A refresh always reloads from page 1 with the current catalog filter.
		loadOrderPage(1);
	}

	public void startRefreshing() {
		pullListView.setRefreshing(true);
	}

}
