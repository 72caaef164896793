/*
 * Shows one neighbour's discussion posts as a paged list under a blank header row, for a host that
 * tracks scrolling by tab position. Arguments from newInstance give the tab position and the uid
 * whose posts are fetched, and loadPage requests a page for that uid and passes the body to the
 * inherited loader, while parseResult records the current and last page numbers. OnScroll reports
 * each scroll to scrollTabHolder and calls onLoadMore at the bottom, which asks for the next page
 * only while pages remain. Tapping a row opens a link or the post detail and marks it read, and a
 * long press on a post lets its owner delete it.
 */
package cn.dordator.shequ.features.user.neighbor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.Task.UpdateDataTaskUtils;
import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.Discuss;
import cn.dordator.shequ.bean.DiscussList;
import cn.dordator.shequ.bean.ListEntity;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.XQModel;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.common.myAbsListView;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.features.shequ.support.DiscussListAdapter;
import cn.dordator.shequ.ui.ImagePreviewActivity;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.ui.base.LsBaseListAdapter;
import cn.dordator.shequ.ui.base.LsListNoPullFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.utils.JsonHttpCallBack;
import cn.dordator.shequ.utils.ToastUtils;
import cn.dordator.shequ.widget.PopupWindowUtil;
import cn.dordator.shequ.widget.SimpleBackPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 邻居帖子列表
 *
 */
public class NeighborDiscussListFragment extends LsListNoPullFragment<Discuss>
		implements DiscussListAdapter.OnDiscussImageClickListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * Tab index passed to scrollTabHolder with every scroll event; uid is the user whose posts are
	 * requested.
	 */
	public int position;
	public int uid;
	public static final String ARG_POSITION = "position";
	public static final String ARG_UID = "uid";
	public DiscussListAdapter discussAdapter;
	public DiscussList discussList;
	public View headerView4;

	public void setHeaderHeight(int height) {
		headerView4.getLayoutParams().height = height;
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// Skips only a zero offset when the header is already off screen, so such a request cannot
		// pull the header back into view.
		if (scrollHeight == 0 && listView.getFirstVisiblePosition() >= 1) {
			return;
		}
		// Row 1 is the first post, since the header is row 0; with scrollHeight 200 that row's top
		// is placed 200 pixels below the list top.
		listView.setSelectionFromTop(1, scrollHeight);
	}

	public class OnScroll extends myAbsListView {

		@Override
		public void onReachBottom() {
			onLoadMore();

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The parent call runs first and is what leads to onReachBottom.
			super.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
			if (scrollTabHolder != null) {
				scrollTabHolder.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount, position);
			}
		}
	}

	@Override
	public void onImageClick(int position, String[] urls) {
		ImagePreviewActivity.showImagePrivew(parentActivity, position, urls);
	}

	@Override
	public void initData() {
		onRetry();
	}

	@Override
	public LsBaseListAdapter<Discuss> createAdapter() {
		discussAdapter = new DiscussListAdapter(listView, new ArrayList<Discuss>(),
				R.layout.v_discuss_item);
		discussAdapter.setGrayName(true);
		discussAdapter.setOnScrollListener(new OnScroll());
		discussAdapter.setImageClickListener(this);
		return discussAdapter;
	}

	@Override
	public void onLoadMore() {
		// Example: currentPage 2 and maxPage 3 loads page 3, while currentPage 3 loads nothing
		// more.
		if (currentPage < maxPage) {
			int page = currentPage + 1;
			loadPage(page);
		}
	}

	@Override
	public ListEntity<Discuss> parseResult(String content)
			throws HttpResponseResultException {
		// Stores the page numbers from the response so the next onLoadMore knows whether another
		// page exists.
		discussList = Parser.parseDiscussList(content);
		currentPage = discussList.getCurrentPage();
		maxPage = discussList.getMaxPage();
		return discussList;
	}

	@Override
	public void onRetry() {
		loadPage(1);
	}

	@Override
	public void readArguments() {
		super.readArguments();
		position = getArguments().getInt(ARG_POSITION);
		uid = getArguments().getInt(ARG_UID);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// loadPage ignores this call if a request started earlier is still marked loading.
		onRetry();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long arg3) {
		// Here position is the list row, not the tab field; the header row's item is null, so the
		// check below ignores taps on it.
		Discuss discuss = (Discuss) adapterView.getAdapter().getItem(position);
		if (discuss == null)
			return;
		// A true getLiked value is treated as a deleted post, so only a toast is shown.
		if (discuss.getLiked()) {
			showToast2("帖子已被删除");
			return;
		}
		// 帖子链接的直接打开网页
		if (!StringUtils.isEmpty(discuss.getNickname())
				&& "url".equals(discuss.getNickname())
				&& !StringUtils.isEmpty(discuss.getContent())) {
			openBrowserPage(discuss.getContent());
			return;
		}
		// With no current community selected, the tap does nothing.
		XQModel model = UserManager.getCurrentXiaoQu();
		if (model == null)
			return;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shequ_id", model.getMemberCount());
		params.put("discuss_id", discuss.getId());
		LsSimpleBackActivity.showSimpleBackActivity(parentActivity, params,
				SimpleBackPage.SHEQUDISCUSSDETAIL);
		// The post id is added to the app-wide read list, which is saved and the rows redrawn so
		// the change shows.
		AppContext.getAppContext().getDiscussReadArray()
				.add(discuss.getId());
		UpdateDataTaskUtils.saveDiscussReadList(AppContext
				.getAppContext().getDiscussReadArray());
		adapter.notifyDataSetChanged();
	}

	private void loadPage(int page) {
		// Only one page request is sent at a time; any call made while loading is set is dropped.
		if (loading) {
			return;
		}
		loading = true;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);

		UserManager.fetchNeighborDiscuss(BaseFragment.httpClient, uid, params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				// A failure goes to onLoadError before the base callback runs.
				onLoadError();
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onRequestFinish() {
				super.onRequestFinish();
			}

			@Override
			public void onSuccess(String t) {
				// Passes the raw body to the inherited loadPage(String) overload, which is not
				// this method.
				loadPage(t);
				super.onSuccess(t);
			}
		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long arg3) {
		// Data index is one less than the row because of the header; row 3 maps to post 2.
		final int index = position - 1;
		// 头部占位视图不对应帖子
		if (index < 0) {
			return false;
		}
		final Discuss discuss = discussAdapter.getData().get(index);
		// 帖子删除
		if (UserManager.getUserId() != discuss.getLikeCount()) {
			return false;
		}
		final PopupWindowUtil popup = new PopupWindowUtil(view);
		popup.setOutsideTouchable(true);
		View contentView = LayoutInflater.from(parentActivity).inflate(
				R.layout.view_action_pop_cancle, null);
		contentView.findViewById(R.id.but_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The captured index is the one removed once the server confirms the
						// deletion.
						deleteDiscuss(discuss.getId(), index);
						popup.dismissPopup();
					}
				});
		contentView.findViewById(R.id.but_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popup.dismissPopup();
					}
				});
		popup.setContentView(contentView);

		popup.showCenteredOnAnchorWidth(DensityUtils.dip2px(parentActivity, 25.0F),
				DensityUtils.dip2px(parentActivity, 150.0F));
		return true;
	}

	@Override
	public void initView(final View view) {
		headerView4 = layoutInflater.inflate(
				R.layout.view_header_placeholder, listView, false);
		headerView4.setBackgroundColor(0xffffffff);
		// The header is added here, before super.initView runs.
		listView = (ListView) findView(R.id.content_listview);
		listView.addHeaderView(headerView4);
		super.initView(view);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_neighbor_tweet_list;
	}

	public static NeighborDiscussListFragment newInstance(int position, int uid) {
		// The arguments bundle keeps both values, and readArguments reads them back later.
		NeighborDiscussListFragment f = new NeighborDiscussListFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putInt(ARG_UID, uid);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int position) {
		//此处不处理
	}

	private void deleteDiscuss(int id, final int discussIndex) {
		showLoadingDialog();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("discuss_id", id);
		requestAsync("shequ/discuss/delete", params, true,
				new JsonHttpCallBack() {

					@Override
					public void onRequestFinish() {
						super.onRequestFinish();
						// Runs after every outcome, so the wait dialog opened by showLoadingDialog
						// is always closed.
						hideWaitDialog2();
					}

					@Override
					public void onError(cn.dordator.shequ.bean.error.Error error) {
						ToastUtils.showError(parentActivity, "删除失败请重试!");
					}

					@Override
					public void handleResult(JSONObject json) {
						try {
							// Throws NetRequestException when the response reports a failure; its
							// error then shows its own toast, and the post is left in the list.
							BaseBean.checkResponse(json);
							ToastUtils.showSuccess(parentActivity, "删除成功");
							discussAdapter.getData()
									.remove(discussIndex);
							discussAdapter.notifyDataSetChanged();
						} catch (NetRequestException e) {
							e.printStackTrace();
							e.getError().showToast(parentActivity);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}
}
