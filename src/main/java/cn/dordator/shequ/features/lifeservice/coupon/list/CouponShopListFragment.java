/*
 * Shows the shops attached to a coupon as a single, non-paginated list, and opens the shop detail
 * page when a row or its star rating is tapped. initData reads the coupon and an integer DISTYPE
 * extra from the host activity's intent. initView then builds the list through updateFooter, so
 * initData must have stored couponInfo first. bindItem fills each recycled row and carries disType
 * into the detail page's parameters.
 */
package cn.dordator.shequ.features.lifeservice.coupon.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.lifeservice.coupon.CouponInfo;
import cn.dordator.shequ.bean.lifeservice.coupon.CouponList;
import cn.dordator.shequ.bean.lifeservice.coupon.ShopSimpleInfo;
import cn.dordator.shequ.ui.base.LsSimpleBaseFragment;
import cn.dordator.shequ.ui.base.SimpleBaseFragment;
import cn.dordator.shequ.ui.empty.EmptyLayout;
import cn.dordator.shequ.utils.ViewHolderUtil;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.StarSeekBar;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.ui.BindView;

public class CouponShopListFragment extends LsSimpleBaseFragment {
	@BindView(id = R.id.error_layout)
	public EmptyLayout emptyLayout;

	@BindView(id = R.id.content_listview)
	public PullToRefreshListView listView;
	public HashMap<String, Object> params;
	public CouponList couponList;
	// 定义Adapter
	public ShopListAdapter adapter;
	public CouponInfo couponInfo;
	// 定义展示的数据
	public ArrayList<ShopSimpleInfo> shopList;
	public int disType;

	public CouponShopListFragment() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_lifeservice_couponshop;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		initPullListLegacy(listView, emptyLayout);
		// The arguments are not used by this override; the call only loads shopList and attaches
		// the adapter.
		updateFooter(1000, 1);
		emptyLayout.setErrorType(4);
		// 设置不可以上拉加载
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void updateFooter(int end, int offset) {
		// shopList is the coupon's own list. When it is empty, no adapter is set and the empty
		// layout is shown instead.
		shopList = couponInfo.getShops();
		if (shopList.size() <= 0) {
			emptyLayout.setErrorType(3);
		} else {
			adapter = new ShopListAdapter();
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void refreshData() {
	}

	/**
	 * 加载更多数据
	 * 
	 */
	@Override
	public void loadMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * 商家列表的Adapter
	 */
	public class ShopListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shopList.size();
		}

		@Override
		public ShopSimpleInfo getItem(int position) {
			return shopList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when there is no view to reuse. bindItem resets the text,
			// rating and both listeners, so a reused row never keeps the previous shop.
			if (null == convertView) {
				convertView = View.inflate(parentActivity,
						R.layout.item_lifeservice_coupon_shop, null);
			}
			bindItem(convertView, getItem(position));
			return convertView;
		}
	}

	private void bindItem(View view, final ShopSimpleInfo info) {
		TextView title = (TextView) ViewHolderUtil.get(view, R.id.item_title);
		TextView address = (TextView) ViewHolderUtil.get(view, R.id.item_address);
		StarSeekBar grade = (StarSeekBar) ViewHolderUtil.get(view, R.id.wd_stat_seek_bar);
		title.setText(info.getName());
		grade.setEditable(true);
		// The level is scaled by 20 for the bar's progress; for example, level 4 gives 80. Editing
		// is enabled around the call and turned off again, so the user cannot change the rating.
		grade.setProgress(info.getLevel() * 20);
		grade.setEditable(false);
		address.setText(info.getAddress());
		// 商家点击的监听
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new map is built on each click from the captured info. The star listener below
				// sends the same keys to the same page.
				HashMap<String, Object> paramsShop = new HashMap<String, Object>();
				paramsShop.put("SHOPID", info.getId());
				paramsShop.put("DISTYPE", disType);
				SimpleBaseFragment.startSimpleBackActivity(parentActivity, paramsShop,
						SimpleBackPage.LIFESHOPINFO);
			}
		});
		// 星级点击的监听
		grade.setOnStarClickListener(new StarSeekBar.OnStarClickListener() {
			
			@Override
			public void onStarClick() {
				HashMap<String, Object> starParam=new HashMap<String, Object>();
				starParam.put("SHOPID", info.getId());
				starParam.put("DISTYPE", disType);
				SimpleBaseFragment.startSimpleBackActivity(parentActivity, starParam, SimpleBackPage.LIFESHOPINFO);
			}
		});
	}

	@Override
	public void onViewCreated(View view) {
	}

	@Override
	public void initData() {
		super.initData();
		couponInfo = (CouponInfo) parentActivity.getIntent()
				.getSerializableExtra("DATA");
		// disType falls back to 0 when the intent has no DISTYPE extra.
		disType = parentActivity.getIntent().getIntExtra("DISTYPE", 0);
	}
}
