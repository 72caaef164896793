/*
 * Lists the products of one order that still lack a comment, and lets the user rate that order's
 * shop from a list footer. All data comes from static state in NoCommentProductListAdapter, which
 * must be set before this page opens, so no network fetch fills the list. refreshData posts a task
 * that feeds loadData, and requestList ignores the text it gets and returns the static product
 * list. Tapping a product opens the comment post page with its index. The list is re-read on every
 * resume, and the page closes itself once every product is commented and the shop can no longer be
 * rated.
 */
package cn.dordator.shequ.features.fresh.order;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.ListEntity;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.fresh.order.OrderProduct;
import cn.dordator.shequ.datamanage.FreshManage;
import cn.dordator.shequ.features.fresh.support.NoCommentProductListAdapter;
import cn.dordator.shequ.ui.base.LsBaseListAdapter;
import cn.dordator.shequ.ui.base.LsBaseListFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.StarSeekBar;

import com.handmark.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;

public class MyNoCommentProductsFragment extends LsBaseListFragment<OrderProduct>
		implements NoCommentProductListAdapter.OnOrderItemViewClickListener {
	/**
	 * These footer views are assigned in initWidget and stay null until it runs.
	 */
	public StarSeekBar starSeekBar;
	public TextView commentButton;
	public TextView shopNameView;
	public LinearLayout llCanComment;
	public LinearLayout llCantComment;
	public TextView tipText;
	public Handler handler;

	/**
	 * Sends the chosen star score as "level" to rate the shop of the shared current order.
	 */
	private void submitComment() {
		int score = starSeekBar.getScore();
		// A score of zero or less means no star was chosen, so a prompt is shown and nothing is
		// sent.
		if (score <= 0) {
			showToast2("请对商家的发货速度打分");
			return;
		}
		showLoadingDialog();
		Map<String, Object> params = new HashMap<>();
		params.put("level", starSeekBar.getScore());
		FreshManage.commentShop(httpClient,
				NoCommentProductListAdapter.getCurrentOrder().getOrderNo(), params,
				new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						hideWaitDialog2();
						showToast2(strMsg);
						super.onFailure(errorNo, strMsg);
					}

					@Override
					public void onSuccess(String t) {
						hideWaitDialog2();
						showToast2("评分提交成功!");
						// Switching to the cannot-comment view also clears the shared order's
						// canShopComment flag, which lets the next refreshData close the page once
						// all products are commented.
						updateCommentView(false);
						super.onSuccess(t);
					}
				});
	}

	private void updateCommentView(boolean isCanComment) {
		if (isCanComment) {
			llCanComment.setVisibility(View.VISIBLE);
			llCantComment.setVisibility(View.GONE);
		} else {
			llCanComment.setVisibility(View.GONE);
			llCantComment.setVisibility(View.VISIBLE);
		}
		// Writes the state back into the shared order, so later refreshes read the same value the
		// footer shows.
		NoCommentProductListAdapter.getCurrentOrder().setCanShopComment(isCanComment);
	}

	@Override
	public void onItemViewClick(OrderProduct orderProduct) {
		Map<String, Object> params = new HashMap<>();
		// indexOf matches by equals and yields -1 when the product is not in the shared list; that
		// index is passed on unchanged.
		int index = NoCommentProductListAdapter.getCurrentProducts().indexOf(orderProduct);
		params.put("product_index", index);
		LsSimpleBackActivity.showSimpleBackActivity(parentActivity, params, SimpleBackPage.FRESHORDERCOMMENTPOST);
	}

	@Override
	public LsBaseListAdapter<OrderProduct> createAdapter() {
		NoCommentProductListAdapter adapter = new NoCommentProductListAdapter(listView, new ArrayList<OrderProduct>(),
				R.layout.v_order_nocomment_item, false);
		adapter.setItemViewClickListener(this);
		return adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public ListEntity<OrderProduct> requestList(String response) throws HttpResponseResultException {
		// The response text is not parsed: the rows always come from the shared product list, and
		// the page values of 0 go with hasMorePages returning false.
		return new ListEntity<OrderProduct>() {

			@Override
			public List<OrderProduct> getDatas2() {
				return NoCommentProductListAdapter.getCurrentProducts();
			}

			@Override
			public int getCurrentPage() {
				return 0;
			}

			@Override
			public int getMaxPage() {
				return 0;
			}
		};
	}

	@Override
	public void readArguments() {
		super.readArguments();
		handler = new Handler();
	}

	/**
	 * Runs through the handler created in readArguments, so readArguments must have run before any
	 * refresh.
	 */
	@Override
	public void refreshData() {
		// Posting runs the work later on the looper of the thread that ran readArguments, rather
		// than inside the caller such as onResume.
		handler.post(new Runnable() {

			@Override
			public void run() {
				// The string only triggers the base load path, because requestList ignores it and
				// returns the shared list.
				loadData(NoCommentProductListAdapter.getCurrentProducts().toString());
				// The page closes only when nothing is left to do: every product is commented and
				// the shop rating is done or not allowed. In every case, the footer is then synced
				// to the order's flag.
				if (NoCommentProductListAdapter.isAllCommented()
						&& !NoCommentProductListAdapter.getCurrentOrder().isCanShopComment()) {
					goBack();
				}
				updateCommentView(NoCommentProductListAdapter.getCurrentOrder().isCanShopComment());
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	@Override
	public void initData() {

	}

	@Override
	public boolean hasMorePages() {
		return false;
	}

	@Override
	public void loadNextPage() {

	}

	@Override
	public void initWidget(View view) {
		super.initWidget(view);
		// Pull-to-refresh is turned off because the list is a single page held in memory.
		pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		View footView = View.inflate(parentActivity, R.layout.third_party_shop_fahuo_comment, null);
		starSeekBar = (StarSeekBar) footView.findViewById(R.id.wd_stat_seek_bar);
		commentButton = (TextView) footView.findViewById(R.id.btn_comment);
		shopNameView = (TextView) footView.findViewById(R.id.tv_shop_name);
		// This reads the shared order, so NoCommentProductListAdapter.setCurrentOrder must have
		// run before this view is built.
		shopNameView.setText(NoCommentProductListAdapter.getCurrentOrder().getThirdParty().getName());
		llCanComment = (LinearLayout) footView.findViewById(R.id.ll_can_comment_fahuo);
		llCantComment = (LinearLayout) footView.findViewById(R.id.ll_cant_comment_fahuo);
		updateCommentView(NoCommentProductListAdapter.getCurrentOrder().isCanShopComment());
		commentButton.setOnClickListener(this);
		tipText = (TextView) footView.findViewById(R.id.tv_comment_tip);
		starSeekBar.setOnStarChangeListener(new StarSeekBar.OnStarChangeListener() {
			@Override
			public void onStarChange(int position) {
				// Positions 1 to 5 each pick a tip text; any other value leaves the previous tip
				// unchanged.
				switch (position) {
					case 1:
						tipText.setText("非常不满意");
						break;
					case 2:
						tipText.setText("不满意");
						break;
					case 3:
						tipText.setText("一般");
						break;
					case 4:
						tipText.setText("满意");
						break;
					case 5:
						tipText.setText("非常满意");
						break;
				}
			}
		});
		// The footer is attached below all product rows, after its views are looked up and wired.
		listView.addFooterView(footView);
	}

	@Override
	public void onViewClick(View v) {
		super.onViewClick(v);
		// Only the footer's comment button is handled here; any other click goes only to the base
		// call.
		switch (v.getId()) {
			case R.id.btn_comment:
				submitComment();
				break;
		}
	}
}
