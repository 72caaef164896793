/*
 * Shows the home page by requesting "mobile/home", parsing the response into an Aggregation, and
 * letting AggregationPresenter turn it into a list of vlayout DelegateAdapter adapters that
 * resetAdapters displays. The loading flag is true from the request's onStart until its onFinish,
 * and onFinish also ends the pull-to-refresh. initData must create the presenter before loadData
 * runs, because onSuccess dereferences it.
 */
package cn.dordator.shequ.fragment.newhomefragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.aggregation.Aggregation;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.fragment.newhomefragment.presenter.AggregationPresenter;
import cn.dordator.shequ.ui.base.LsBaseNewHomeFragment;
import cn.dordator.shequ.utils.CommonHttpCallback;

import com.alibaba.android.vlayout.DelegateAdapter;

import java.util.List;

public class AggregationIndexHomeFragment extends LsBaseNewHomeFragment {
	/**
	 * Starts true so the fragment counts as loading before the first request. onStart sets it
	 * again and onFinish clears it on both success and failure.
	 */
	public boolean loading = true;
	/**
	 * Replaced with the presenter's result on each successful parse.
	 */
	public List<DelegateAdapter.Adapter> adapters;
	public AggregationPresenter presenter;

	@Override
	public void loadData() {
		loadHomeData();
	}

	private void loadHomeData() {
		emptyLayout.setErrorType(4);

		// The null and true arguments go to the base class's requestSimple unchanged.
		requestSimple("mobile/home", null, true,
				new CommonHttpCallback() {
					@Override
					public void onSuccess(String result) {
						try {
							// If parsing throws HttpResponseResultException, the exception is
							// printed, adapters and the displayed list keep their previous
							// contents, and super.onSuccess still runs.
							Aggregation index = Parser.parseEntity(
									new Aggregation(), result);
							resetAdapters(adapters = presenter
									.buildAdapters(index));
						} catch (HttpResponseResultException e) {
							e.printStackTrace();
						}
						super.onSuccess(result);
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}

                    @Override
                    public void onStart() {
                        super.onStart();
                        loading = true;

                    }

					@Override
					public void onFinish() {
						// Placed in onFinish so the refresh indicator stops whether the request
						// succeeded or failed.
						recyclerView.finishRefresh();
						loading = false;
						super.onFinish();
					}
				});
	}

	@Override
	public void onTabSwitched(int first, int second) {

	}

	@Override
	public boolean onItemLongClick(View v, RecyclerView.ViewHolder viewHolder, int position) {
		return false;
	}

	@Override
	public void onItemClick(View view, RecyclerView.ViewHolder viewHolder,
			int position) {

	}

	@Override
	public void initData() {
		super.initData();
		presenter = new AggregationPresenter(parentActivity);
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		recyclerView.getRecyclerView().addOnScrollListener(
				new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(@NonNull RecyclerView recyclerView,
							int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);
					}

					@Override
					public void onScrollStateChanged(
							@NonNull RecyclerView recyclerView, int newState) {
						super.onScrollStateChanged(recyclerView, newState);
						// 查找第一个完全可见的Item的Adapter
						delegateAdapter
								.findAdapterByPosition(layoutManager
										.findFirstCompletelyVisibleItemPosition());
					}
				});
	}

	@Override
	public void scrollToTop() {

	}
}
