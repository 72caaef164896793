/*
 * Base fragment for a screen with a header above tabbed child pages, all inside a pull-to-refresh
 * frame. initView finds the views, wires the pager adapter to the tab strip and pager, then runs
 * initHeader, the refresh setup, initExtras and initSubViews in that order. initData starts the
 * first loadData. Pull-to-refresh and a click on the empty layout also lead to loadData, which
 * subclasses implement and finish by calling stopRefresh.
 */
package cn.dordator.shequ.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import cn.dordator.shequ.R;
import cn.dordator.shequ.adapter.ViewPageFragmentAdapter;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.ui.empty.EmptyLayout;
import cn.dordator.shequ.ui.scrollablelayout.ScrollableHelper;
import cn.dordator.shequ.ui.scrollablelayout.ScrollableLayout;
import cn.dordator.shequ.widget.HackyViewPager;
import cn.dordator.shequ.widget.PagerSlidingTabStrip;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 带头部、下拉刷新和可切换子页面的Fragment基类
 */
public abstract class LsBaseHeardViewPageFragment extends BaseFragment
		implements PagerSlidingTabStrip.OnClickTabListener,
		PagerSlidingTabStrip.OnPagerChangeLis,
		ViewPageFragmentAdapter.OnCurrentFragmentChanged{

	public HackyViewPager viewPager;
	public LinearLayout headerLayout;
	public PagerSlidingTabStrip tabStrip;
	public ViewPageFragmentAdapter pagerAdapter;
	public PtrClassicFrameLayout ptrFrame;
	public ScrollableLayout scrollableLayout;
	public EmptyLayout emptyLayout;

	@Override
	public int getLayoutId() {
		return R.layout.base_headerviewpage_fragment;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		tabStrip = (PagerSlidingTabStrip) findView(R.id.pager_tabstrip);// 导航
		viewPager = (HackyViewPager) findView(R.id.hvp_fragment);// 子页面
		ptrFrame = (PtrClassicFrameLayout) findView(R.id.pcfl_header_frame);// 下拉刷新的整个布局
		scrollableLayout = (ScrollableLayout) findView(R.id.scrollable_layout);// 容器的父布局
		headerLayout = (LinearLayout) findView(R.id.ll_header);// 头部的父布局
		emptyLayout = (EmptyLayout) findView(R.id.error_layout);
		// Registered so the retry branch in onWidgetClick can match clicks on the empty layout by
		// id.
		emptyLayout.setOnClickListener(this);
		// Type 2 is set before the first load and again on each retry; showEmptyError sets type 4
		// instead.
		emptyLayout.setErrorType(2);
		pagerAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(),
				tabStrip, viewPager);
		pagerAdapter.setOnCurrentFragmentChangedListener(this);
		tabStrip.setOnPagerChange(this);
		tabStrip.setOnClickTabListener(this);
		// The hooks run after all views and the adapter exist, so subclasses may use every field
		// from them.
		initHeader(headerLayout);
		initPtrFrame();
		initExtras();

		initSubViews(view);

	}

	@Override
	public void initData(View view) {
		super.initData(view);
		loadData();
	}

	/**
	 * 初始化头部
	 * 
	 * @param header
	 */
	public abstract void initHeader(LinearLayout header);

	@Override
	public void onWidgetClick(View view) {
		// Retry: the empty layout goes back to type 2 and the data is loaded again.
		if (view.getId() == emptyLayout.getId()) {
			emptyLayout.setErrorType(2);
			loadData();
		}
		super.onWidgetClick(view);
	}

	/**
	 * 子类可覆盖的额外初始化
	 */
	public void initExtras() {

	}

	public abstract void initSubViews(View view);

	/**
	 * 停止刷新
	 */
	public void stopRefresh() {
		ptrFrame.refreshComplete();
	}

	private void initPtrFrame() {
		ptrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadData();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// A pull may start a refresh only when the scrollable layout allows it.
				return scrollableLayout.canPullToRefresh();
			}
		});
		ptrFrame.setResistance(1.7f);
		ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrFrame.setDurationToClose(200);
		ptrFrame.setDurationToCloseHeader(1000);
		// With pull-to-refresh off, the refresh begins when the finger is released rather than
		// while pulling past the threshold.
		ptrFrame.setPullToRefresh(false);
		// The header stays shown while loadData runs, until stopRefresh calls refreshComplete.
		ptrFrame.setKeepHeaderWhenRefresh(true);
	}

	/**
	 * 页面适配器准备好了
	 * 
	 * @param pageFragmentAdapter
	 */
	public abstract void onAdapterReady(
			ViewPageFragmentAdapter pageFragmentAdapter);

	public abstract void onDataReceived(Object datas);

	public int getHeaderHeight() {
		// Returns 0 until the header has been laid out.
		return headerLayout.getHeight();
	}

	public void showEmptyError() {
		emptyLayout.setErrorType(4);
	}

	public abstract void loadData();

	@Override
	public void onPageChanged(int position) {

	}

	@Override
	public boolean onClickTab(View view, int position) {
		return false;
	}

	public void setErrorType2(int type) {
		// Only types 1 to 7 are passed on; any other value is ignored.
		if (type <= 7 && type >= 1) {
			emptyLayout.setErrorType(type);
		}
	}

	@Override
	public void onCurrentFragmentChanged(Fragment onPrimaryFragment) {
		// Points the scrollable layout at the page now shown. Every page fragment must implement
		// ScrollableHelper.ScrollableContainer, or this cast throws ClassCastException.
		scrollableLayout.getHelper().setContainer(
				(ScrollableHelper.ScrollableContainer) pagerAdapter.getCurrentFragment());
	}

}
