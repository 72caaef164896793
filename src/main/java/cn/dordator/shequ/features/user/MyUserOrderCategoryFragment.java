/*
 * Shows the user's orders in two groups, life-service orders and fresh orders, each with a count
 * badge per order status, and opens the matching order page when a row is tapped. initWidget hides
 * the life-service badges and then requests "my/order/nums". The one JSON reply is parsed into
 * both OrderNums and FreshOrderNums, and those fill both sets of badges. widgetClick compares the
 * tapped view's id with each bound row. It opens LsSimpleBackActivity on the page for that row,
 * sometimes with an "order_view_page" number that picks the tab.
 */
package cn.dordator.shequ.features.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.bean.fresh.order.FreshOrderNums;
import cn.dordator.shequ.bean.lifeservice.order.OrderNums;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.ui.base.SimpleBaseFragment;
import cn.dordator.shequ.widget.SimpleBackPage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

public class MyUserOrderCategoryFragment extends SimpleBaseFragment {
	/**
	 * Top-level category rows. click = true routes their taps to widgetClick, and they open a page
	 * without an "order_view_page" value.
	 */
	@BindView(id = R.id.rl_life, click = true)
	private ViewGroup mRlCategoryLife;

	@BindView(id = R.id.rl_events, click = true)
	private ViewGroup mRlCategoryEvents;

	@BindView(id = R.id.rl_fresh, click = true)
	private ViewGroup mRlCategoryFresh;

	/**
	 * Life-service status rows. widgetClick sends them to SERVICEORDERCONTENT with order_view_page
	 * set to 1 through 4, in the order the rows are declared.
	 */
	@BindView(id = R.id.ll_order_no_pay, click = true)
	private ViewGroup mLlServiceOrderNoPay;
	@BindView(id = R.id.ll_order_no_service, click = true)
	private ViewGroup mLlServiceOrderNoService;
	@BindView(id = R.id.ll_order_no_comment, click = true)
	private ViewGroup mLlServiceOrderNoComment;
	@BindView(id = R.id.ll_order_no_refund, click = true)
	private ViewGroup mLlServiceOrderNoRefund;
	/**
	 * Fresh status rows. The first three open MY_ORDER at pages 1 to 3, while the refund row opens
	 * FREASHDELETEORDER with no parameters.
	 */
	@BindView(id = R.id.ll_fresh_order_no_pay, click = true)
	private ViewGroup mLlFreshOrderNoPay;
	@BindView(id = R.id.ll_fresh_order_waiting_delivery, click = true)
	private ViewGroup mLlFreshOrderWaitingDelivery;
	@BindView(id = R.id.ll_fresh_order_delivery, click = true)
	private ViewGroup mLlFreshOrderDelivery;
	@BindView(id = R.id.ll_fresh_order_no_refund, click = true)
	private ViewGroup mLlFreshOrderNoReFund;

	/**
	 * Fresh badges. The comment badge is filled from getNoComment, but no bound row here is tied
	 * to it.
	 */
	@BindView(id = R.id.tv_fresh_order_no_pay_mount)
	private TextView mTvFreshOrderOnPayMount;
	@BindView(id = R.id.tv_fresh_order_waiting_delivery_mount)
	private TextView mTvFreshOrderWaitingDeliveryMount;
	@BindView(id = R.id.tv_fresh_order_delivery_mount)
	private TextView mTvFreshOrderDeliveryMount;
	@BindView(id = R.id.tv_fresh_order_comment_mount)
	private TextView mTvFreshOrderComemmentMount;

	/**
	 * Life-service badges. initWidget hides them, and updateServiceOrderCounts shows only the ones
	 * whose count is above zero.
	 */
	@BindView(id = R.id.order_pay_mount)
	private TextView mTvPayMount;

	@BindView(id = R.id.order_service_mount)
	private TextView mTvServiceMount;

	@BindView(id = R.id.order_comment_mount)
	private TextView mTvCommentMount;

	@BindView(id = R.id.order_refund_mount)
	private TextView mTvRefundMount;

	public static final String ALL_CATEGORY = "all_category";
	/**
	 * Stays null until the first successful reply, and is replaced on each one.
	 */
	private OrderNums orderNums;

	/**
	 * Parsed from the same JSON object as orderNums, so both groups come from one request.
	 */
	private FreshOrderNums freshOrderNums;

	// 获取我的订单相关统计信息
	private void requestOrderNums() {
		requestSimple("my/order/nums", null, true, new HttpCallBack() {

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t);
					orderNums = new OrderNums();
					// parseEntity's return value replaces the fresh instance, so the field holds
					// whatever the parser builds.
					orderNums = orderNums.parseEntity(jsonObject);
					updateServiceOrderCounts();

					// The service counts are parsed and drawn first. If OrderNums parsing throws,
					// the fresh badges are not updated for this reply.
					freshOrderNums = new FreshOrderNums();
					freshOrderNums = freshOrderNums.parseEntity(jsonObject);
					updateFreshOrderCounts();
				} catch (NetRequestException e) {
					// A NetRequestException carries an error object that shows its own toast on
					// the host activity.
					e.getError().showToast(parentActivity);
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after parsing whether or not it succeeded, because both exceptions are
				// caught above.
				super.onSuccess(t);
			}

		});
	}

	@Override
	public void initWidget(View viewRoot) {
		super.initWidget(viewRoot);

		// 隐藏生活订单的待付款、待服务、待评价和退款数字
		mTvPayMount.setVisibility(View.GONE);
		mTvServiceMount.setVisibility(View.GONE);
		mTvCommentMount.setVisibility(View.GONE);
		mTvRefundMount.setVisibility(View.GONE);

		// The request is sent each time initWidget runs, so the badges refresh whenever the view
		// is rebuilt.
		requestOrderNums();
	}

	@Override
	public void widgetClick(View v) {
		int id = v.getId();
		// Only the four life-service status branches use this map. The category rows pass null
		// instead.
		HashMap<String, Object> params = createParamsMap();
		if (id == mRlCategoryFresh.getId()) {
			LsSimpleBackActivity.showSimpleBackActivity(parentActivity, null, SimpleBackPage.MY_ORDER);
		} else if (id == mRlCategoryLife.getId()) {
			LsSimpleBackActivity.showSimpleBackActivity(parentActivity, null, SimpleBackPage.SERVICEORDERCONTENT);
		} else if (id == mLlServiceOrderNoPay.getId()) {
			// For example, tapping the unpaid life-service row opens SERVICEORDERCONTENT with
			// {order_view_page=1}.
			params.put("order_view_page", 1);
			LsSimpleBackActivity.showSimpleBackActivity(parentActivity, params, SimpleBackPage.SERVICEORDERCONTENT);
		} else if (id == mLlServiceOrderNoService.getId()) {
			params.put("order_view_page", 2);
			LsSimpleBackActivity.showSimpleBackActivity(parentActivity, params, SimpleBackPage.SERVICEORDERCONTENT);
		} else if (id == mLlServiceOrderNoComment.getId()) {
			params.put("order_view_page", 3);
			LsSimpleBackActivity.showSimpleBackActivity(parentActivity, params, SimpleBackPage.SERVICEORDERCONTENT);
		} else if (id == mLlServiceOrderNoRefund.getId()) {
			params.put("order_view_page", 4);
			LsSimpleBackActivity.showSimpleBackActivity(parentActivity, params, SimpleBackPage.SERVICEORDERCONTENT);
		} else if (id == mRlCategoryEvents.getId()) {
			LsSimpleBackActivity.showSimpleBackActivity(parentActivity, null, SimpleBackPage.EVENTSORDERLIST);
		} else if (id == mLlFreshOrderNoPay.getId()) {
			// The unpaid fresh row opens MY_ORDER with order_view_page=1, and the next two rows
			// use 2 and 3.
			showMyOrderPage(1);
		} else if (id == mLlFreshOrderWaitingDelivery.getId()) {
			showMyOrderPage(2);
		} else if (id == mLlFreshOrderDelivery.getId()) {
			showMyOrderPage(3);
		} else if (id == mLlFreshOrderNoReFund.getId()) {
			LsSimpleBackActivity.showSimpleBackActivity(parentActivity, null, SimpleBackPage.FREASHDELETEORDER);
		}

	}

	/**
	 * 打开我的订单页面
	 * 
	 * @param position
	 *            订单类型下的位置
	 */
	private void showMyOrderPage(int position) {
		// The position goes under the same "order_view_page" key that the life-service branches
		// use, so the target page picks its tab the same way.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("order_view_page", position);
		LsSimpleBackActivity.showSimpleBackActivity(parentActivity, params, SimpleBackPage.MY_ORDER);
	}

	/**
	 * 生活服务订单分页
	 * 
	 * @param args
	 *            传给页面的参数
	 */
	private void startServiceOrderList(Bundle args) {
		// Starts LsSimpleBackActivity directly. The page is passed as SERVICEORDERLIST's value
		// under "BUNDLE_KEY_PAGE", and the caller's Bundle goes under "BUNDLE_KEY_ARGS".
		Intent intent = new Intent(parentActivity, LsSimpleBackActivity.class);
		intent.putExtra("BUNDLE_KEY_ARGS", args);
		intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.SERVICEORDERLIST.getValue());
		parentActivity.startActivity(intent);
	}

	/**
	 * 更新生活订单各个状态数量
	 */
	private void updateServiceOrderCounts() {
		// Each badge follows one rule: a count of 0 or less hides it, 1 to 99 shows the number,
		// and anything above 99 shows "99+". So 7 shows "7" and 150 shows "99+".
		if (orderNums.getNoPayed() > 0) {
			mTvPayMount.setVisibility(View.VISIBLE);
			mTvPayMount
					.setText(orderNums.getNoPayed() > 99 ? "99+" : orderNums.getNoPayed() + "");
		} else {
			mTvPayMount.setVisibility(View.GONE);
		}

		if (orderNums.getNoService() > 0) {
			mTvServiceMount.setVisibility(View.VISIBLE);
			mTvServiceMount.setText(orderNums.getNoService() > 99 ? "99+" : orderNums.getNoService()
					+ "");
		} else {
			mTvServiceMount.setVisibility(View.GONE);
		}

		if (orderNums.getNoCommented() > 0) {
			mTvCommentMount.setVisibility(View.VISIBLE);
			mTvCommentMount.setText(orderNums.getNoCommented() > 99 ? "99+" : orderNums
					.getNoCommented() + "");
		} else {
			mTvCommentMount.setVisibility(View.GONE);
		}

		if (orderNums.getRefunding() > 0) {
			mTvRefundMount.setVisibility(View.VISIBLE);
			mTvRefundMount.setText(orderNums.getRefunding() > 99 ? "99+" : orderNums.getRefunding()
					+ "");
		} else {
			mTvRefundMount.setVisibility(View.GONE);
		}

	}

	/**
	 * 更新生鲜订单各个状态数量
	 */
	private void updateFreshOrderCounts() {

		// Uses the same hide, number or "99+" rule as the life-service badges. The noSend count
		// fills the waiting-delivery badge.
		if (freshOrderNums.getNoPayed() > 0) {
			mTvFreshOrderOnPayMount.setVisibility(View.VISIBLE);
			mTvFreshOrderOnPayMount.setText(freshOrderNums.getNoPayed() > 99 ? "99+" : freshOrderNums
					.getNoPayed() + "");
		} else {
			mTvFreshOrderOnPayMount.setVisibility(View.GONE);
		}

		if (freshOrderNums.getNoSend() > 0) {
			mTvFreshOrderWaitingDeliveryMount.setVisibility(View.VISIBLE);
			mTvFreshOrderWaitingDeliveryMount.setText(freshOrderNums.getNoSend() > 99 ? "99+"
					: freshOrderNums.getNoSend() + "");
		} else {
			mTvFreshOrderWaitingDeliveryMount.setVisibility(View.GONE);
		}

		// The noReceive count fills the badge on the row that opens MY_ORDER page 3.
		if (freshOrderNums.getNoReceive() > 0) {
			mTvFreshOrderDeliveryMount.setVisibility(View.VISIBLE);
			mTvFreshOrderDeliveryMount.setText(freshOrderNums.getNoReceive() > 99 ? "99+"
					: freshOrderNums.getNoReceive() + "");
		} else {
			mTvFreshOrderDeliveryMount.setVisibility(View.GONE);
		}

		if (freshOrderNums.getNoComment() > 0) {
			mTvFreshOrderComemmentMount.setVisibility(View.VISIBLE);
			mTvFreshOrderComemmentMount.setText(freshOrderNums.getNoComment() > 99 ? "99+"
					: freshOrderNums.getNoComment() + "");
		} else {
			mTvFreshOrderComemmentMount.setVisibility(View.GONE);
		}
	}

	@Override
	public int getLayoutId() {
		// The layout that holds every view bound by the @BindView fields above.
		return R.layout.fragment_order_category;
	}

}
