/*
 * Shows a paged list of the user's orders requested with the "refunding" order type, with each row
 * drawn by OrderDeleteListAdapter. Both refreshData and loadNextPage go through requestRefundPage.
 * On success it hands the raw response to loadData, which the base list parses through
 * requestList; on failure it calls onLoadError instead. Tapping a row opens the order detail page
 * keyed by that row's order number.
 */
package cn.dordator.shequ.features.fresh.order;

import android.view.View;
import android.widget.AdapterView;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.ListEntity;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.fresh.ProductParser;
import cn.dordator.shequ.bean.fresh.order.Order;
import cn.dordator.shequ.datamanage.FreshManage;
import cn.dordator.shequ.features.fresh.support.OrderDeleteListAdapter;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.ui.base.LsBaseListAdapter;
import cn.dordator.shequ.ui.base.LsBaseListFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.widget.SimpleBackPage;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.http.HttpCallBack;

public class MyDeleteOrderFragment extends LsBaseListFragment<Order> {
	/**
	 * Page 1 is requested for a refresh and currentPage + 1 for paging, and both share this one
	 * callback.
	 */
	private void requestRefundPage(int page) {
		FreshManage.getMyOrders(BaseFragment.httpClient, "refunding", page, new HttpCallBack() {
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
		HashMap<String, Object> bundle = new HashMap<String, Object>();
		Order order = (Order) parent.getAdapter().getItem(position);
		bundle.put("order_no", order.getOrderNo());
		LsSimpleBackActivity.showSimpleBackActivity(parentActivity, bundle, SimpleBackPage.ORDER_DETAIL);
	}

	public void startRefreshing() {
		pullListView.setRefreshing(true);
	}

	@Override
	public void initData() {
		refreshData();
	}

	@Override
	public LsBaseListAdapter<Order> createAdapter() {
		return new OrderDeleteListAdapter(listView, new ArrayList<Order>(), R.layout.v_deleteorder_item);
	}

	@Override
	public void loadNextPage() {
		// Only asks for another page while currentPage is below maxPage. For example, currentPage
		// 2 and maxPage 3 loads page 3, while currentPage 3 and maxPage 3 sends nothing.
		if (currentPage < maxPage) {
			requestRefundPage(currentPage + 1);
		}
	}

	@Override
	public ListEntity<Order> requestList(String response) throws HttpResponseResultException {
		return ProductParser.fetchOrderList(response);
	}

	@Override
	public void refreshData() {
		requestRefundPage(1);
	}

}
