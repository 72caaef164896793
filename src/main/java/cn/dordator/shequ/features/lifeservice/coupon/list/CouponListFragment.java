/*
 * Shows a pull-to-refresh list of coupons that can be filtered by category, sort order and
 * distance from either a neighbourhood or the device position, and loads the results one page at a
 * time from a search service. initWidget builds the three dropdown menus, applies the first
 * filters from the launching intent through setCate1Params, and then calls
 * listView.setRefreshing(); each later menu selection rewrites the filter fields and calls
 * setRefreshing() again. refreshData rebuilds the request params from those fields at page 1, and
 * loadMore reuses them with only the page changed. Both request callbacks parse the reply into
 * couponList and hand off to updateFooter, which replaces or appends rows depending on
 * canLoadMore. Tapping the address box asks AppContext for a new location, and the answer comes
 * back through getLocationSuccess.
 */
package cn.dordator.shequ.features.lifeservice.coupon.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.couponcate.CouponCateList;
import cn.dordator.shequ.bean.couponcate.CouponFristCate;
import cn.dordator.shequ.bean.couponcate.CouponSecondCate;
import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.bean.lifeservice.coupon.Coupon;
import cn.dordator.shequ.bean.lifeservice.coupon.CouponList;
import cn.dordator.shequ.datamanage.LifeServiceManage;
import cn.dordator.shequ.datamanage.SelectDataManage;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.ui.base.LsSimpleBaseFragment;
import cn.dordator.shequ.ui.base.SimpleBaseFragment;
import cn.dordator.shequ.ui.empty.EmptyLayout;
import cn.dordator.shequ.utils.GeoUtils;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.utils.JsonHttpCallBack;
import cn.dordator.shequ.utils.ToastUtils;
import cn.dordator.shequ.utils.ViewHolderUtil;
import cn.dordator.shequ.widget.ExpandTabView;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.SingleLevelMenuView;
import cn.dordator.shequ.widget.TwoLevelMenuView;

import com.amap.api.location.AMapLocation;
import com.handmark.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class CouponListFragment extends LsSimpleBaseFragment implements
		AppContext.RefreshLocationListener {

	private TwoLevelMenuView categoryMenu;
	private TwoLevelMenuView distanceMenu;
	private SingleLevelMenuView orderMenu;
	/**
	 * Set to 1 by refreshData, raised by loadMore, and lowered again when a load-more request
	 * fails.
	 */
	protected int page;
	/**
	 * Holds only the most recent parsed page, replaced by every callback; loadMore compares page
	 * against its max page.
	 */
	protected CouponList couponList;
	/**
	 * The adapter reads this list on every call. On refresh it becomes the parsed page's own list;
	 * on load more, new rows are appended to it.
	 */
	private ArrayList<Coupon> coupons;
	private ShopListAdapter adapter;
	@BindView(id = R.id.content_listview)
	private PullToRefreshListView listView;
	@BindView(id = R.id.address)
	private TextView address;
	// headerView
	@BindView(id = R.id.etv_menu)
	private ExpandTabView mEtvMenu;
	private ArrayList<View> menuViews = new ArrayList<View>();
	private ArrayList<String> menuTitles = new ArrayList<String>();
	@BindView(click = true, id = R.id.address_box)
	private LinearLayout address_box;
	@BindView(id = R.id.error_layout)
	private EmptyLayout emptyLayout;
	/**
	 * 搜索关键字
	 */
	private String keyword = "";
	/**
	 * 一级栏目
	 */
	private String cate1Id = "0";
	/**
	 * 二级栏目
	 */
	private String cate2Id = "0";
	/**
	 * 排序方式
	 */
	private String order = "";
	/**
	 * 距离范围(米)
	 */
	private String distance = "0";
	/**
	 * 是否显示免费
	 */
	private int freeFlag;
	/**
	 * 经纬度
	 */
	private String latlng = "";

	/**
	 * Built once per refresh and reused by loadMore, which overwrites only "page". refreshData
	 * stores the page as an Integer, while loadMore stores it as a String.
	 */
	private HashMap<String, Object> params;
	/**
	 * 距离类型: 0=小区周边, 1=当前位置
	 */
	private int distanceType;
	/**
	 * Records whether distanceMenu was last built with the own-position variant; setCate1Params
	 * and getLocationSuccess both keep it current.
	 */
	private boolean locationOk;
	@BindView(id = R.id.address_imge)
	private View address_imge;
	@BindView(id = R.id.address_pro)
	private View address_pro;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_lifeservice_selectlist;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		// Clicks on this icon reach widgetClick as titlebar_iv_right.
		getTitleBuilder().setRightImageRes(R.drawable.icon_search);
	}

	@Override
	public void loadMore() {
		page++;
		// true tells updateFooter to append the next page instead of replacing the list.
		canLoadMore = true;
		// page has already been advanced. Past the server's max page, a no-more-data toast is
		// scheduled 500 ms later and no request is sent.
		if (page > couponList.getMaxPage()) {
			postDelayed2(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showNoMoreData(parentActivity);
					listView.onRefreshComplete();
				}
			}, 500);
			return;
		}
		// Keyword, category, distance, order, latlng and free flag stay as they were at the last
		// refresh.
		params.put("page", page + "");
		LifeServiceManage.searchCoupons(BaseFragment.httpClient, params, new JsonHttpCallBack() {
			@Override
			public void onError(cn.dordator.shequ.bean.error.Error error) {
				// Rolls the page back so the next loadMore asks for the same page again.
				page--;
				listView.onRefreshComplete();
				emptyLayout.setErrorType(1);
			}

			@Override
			public void handleResult(JSONObject result) {
				listView.onRefreshComplete();
				// A new CouponList is created for each response, and updateFooter reads it through
				// the field.
				couponList = new CouponList();
				try {
					couponList.parseEntity(result);
					updateFooter(couponList.getMaxPage(), page);
				} catch (NetRequestException e) {
					e.getError().showToast(parentActivity);
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void refreshData() {
		page = 1;
		// false makes updateFooter replace the whole list with this first page.
		canLoadMore = false;
		params = new HashMap<String, Object>();
		// Empty filter values are left out. The category ids default to "0" rather than empty, so
		// they are normally sent.
		if (!StringUtils.isEmpty(keyword))
			params.put("keyword", keyword);
		if (!StringUtils.isEmpty(cate1Id))
			params.put("cata1", cate1Id);
		if (!StringUtils.isEmpty(cate2Id))
			params.put("cata2", cate2Id);
		if (!StringUtils.isEmpty(distance))
			params.put("distance", distance);
		if (!StringUtils.isEmpty(order))
			params.put("order", order);
		// latlng is sent even when it is still the empty default.
		params.put("latlng", latlng);
		params.put("page", page);
		params.put("is_free", freeFlag + "");
		emptyLayout.setErrorType(4);
		LifeServiceManage.searchCoupons(BaseFragment.httpClient, params, new JsonHttpCallBack() {
			@Override
			public void onError(cn.dordator.shequ.bean.error.Error error) {
				listView.onRefreshComplete();
				emptyLayout.setErrorType(1);
			}

			@Override
			public void handleResult(JSONObject result) {
				listView.onRefreshComplete();
				couponList = new CouponList();
				try {
					couponList.parseEntity(result);
					updateFooter(couponList.getMaxPage(), page);
				} catch (NetRequestException e) {
					e.getError().showToast(parentActivity);
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void widgetClick(View view) {
		super.widgetClick(view);
		switch (view.getId()) {
		case R.id.titlebar_iv_right: {
			SimpleBaseFragment.startSimpleBackActivity(parentActivity, null,
					SimpleBackPage.LIFECOUPONSEARCHING);
			break;
		}
		// The box stays disabled and the spinner view stays visible until getLocationSuccess
		// restores them.
		case R.id.address_box: {
			AppContext.getAppContext().refreshLocation(this, true, address);
			address_imge.setVisibility(View.GONE);
			address_box.setClickable(false);
			address_pro.setVisibility(View.VISIBLE);
			break;
		}

		default:
			break;
		}
	}

	@Override
	public void initWidget(View view) {
		super.initWidget(view);
		initPullListLegacy(listView, emptyLayout);
		emptyLayout.setErrorType(4);
		orderMenu = new SingleLevelMenuView(parentActivity);
		distanceMenu = new TwoLevelMenuView(parentActivity);
		categoryMenu = new TwoLevelMenuView(parentActivity);
		// The order of menuViews must match menuTitles, heights and the index passed to
		// setTitleAt: 0 is category, 1 is order, 2 is distance.
		menuViews.add(categoryMenu);
		menuViews.add(orderMenu);
		menuViews.add(distanceMenu);
		menuTitles.add("全部分类");
		menuTitles.add("智能排序");
		menuTitles.add("小区周边");
		ArrayList<Integer> heights = new ArrayList<Integer>();
		// Converts 45 dp to pixels as a row unit, so the panels are 6, 5 and 5 units tall; at
		// density 2 that is 90 px, giving 540, 450 and 450.
		int width = DensityUtils.dip2px(AppContext.getAppContext(), 45f);
		heights.add(6 * width);
		heights.add(5 * width);
		heights.add(5 * width);
		mEtvMenu.setMenuViews(menuTitles, menuViews, heights);
		orderMenu
				.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {

					@Override
					public void onSelect(String key, String title) {
						// key must be a numeric string. Keys 0 to 3 set the order and free flag;
						// any other key keeps the current values but still refreshes. Key 3
						// filters for free coupons with the default order.
						switch (Integer.parseInt(key)) {
						case 0: {
							freeFlag = 0;
							order = "";
							mEtvMenu.setTitleAt("智能排序", 1);
							break;
						}
						case 1: {
							freeFlag = 0;
							order = "downloads";
							mEtvMenu.setTitleAt("热门优惠", 1);
							break;
						}
						case 2: {
							freeFlag = 0;
							order = "time";
							mEtvMenu.setTitleAt("最新发布", 1);
							break;
						}
						case 3: {
							freeFlag = 1;
							order = "";
							mEtvMenu.setTitleAt("免费优惠", 1);
							break;
						}
						default:
							break;
						}
						// Same pattern in all three listeners: reset to replace mode, then start a
						// pull refresh with the new filters.
						canLoadMore = false;
						listView.setRefreshing();
					}
				});

		distanceMenu
				.setOnSelectListener(new TwoLevelMenuView.OnSelectListener() {

					@Override
					public void onSelect(String result1, String result2,
							String resultGroup) {
						// result1 "0" means the selected neighbourhood, and any other value means
						// the device position. For the neighbourhood, indexes 0 to 3 give 500,
						// 1000, 2000 and 5000 m. For own position, index 0 gives "0" and indexes 1
						// to 4 give 500 to 5000. An unlisted index keeps the previous distance.
						if (result1.equals("0")) {
							latlng = AppContext.getAppContext()
									.getSelectedXiaoQu().getLat()
									+ ","
									+ AppContext.getAppContext()
											.getSelectedXiaoQu().getLng();
							mEtvMenu.setTitleAt("小区周边", 2);
							distanceType = 0;
							switch (Integer.parseInt(result2)) {
							case 0: {
								distance = "500";
								break;
							}
							case 1: {
								distance = "1000";
								break;
							}
							case 2: {
								distance = "2000";
								break;
							}
							case 3: {
								distance = "5000";
								break;
							}
							default:
								break;
							}

						} else {
							address.setText(AppContext.getAppContext()
									.getSelfLocation());
							mEtvMenu.setTitleAt("当前距离", 2);
							distanceType = 1;
							double[] latlngArr = AppContext.getAppContext()
									.getSelfLatlng();
							latlng = latlngArr[0] + "," + latlngArr[1];
							switch (Integer.parseInt(result2)) {
							case 0: {
								distance = "0";
								break;
							}
							case 1: {
								distance = "500";
								break;
							}
							case 2: {
								distance = "1000";
								break;
							}
							case 3: {
								distance = "2000";
								break;
							}
							case 4: {
								distance = "5000";
								break;
							}
							default:
								break;
							}
						}
						canLoadMore = false;
						listView.setRefreshing();
					}
				});
		categoryMenu
				.setOnSelectListener(new TwoLevelMenuView.OnSelectListener() {
					@Override
					public void onSelect(String result1, String result2,
							String resultGroup) {
						// The ids are stored exactly as the menu reports them; resultGroup becomes
						// the tab title.
						cate1Id = result1;
						cate2Id = result2;
						mEtvMenu.setTitleAt(resultGroup, 0);
						canLoadMore = false;
						listView.setRefreshing();
					}
				});
		address.setText(AppContext.getAppContext().getSelfLocation());
		// 初始筛选条件来自启动的 Intent
		int cate = getActivityIntent().getIntExtra("cate1", 0);
		// cate1 of -1 selects defaults: category 0, order 0, neighbourhood mode, index 2, which is
		// 2000 m.
		if (cate == -1) {
			setCate1Params(0, 0, 0, 0, 2);
		} else {
			int cate2 = getActivityIntent().getIntExtra("cate2", 0);
			int orderBy = getActivityIntent().getIntExtra("orderby", 0);
			int distance = getActivityIntent().getIntExtra("distance", 0);
			int xiaoqu_id = getActivityIntent().getIntExtra("xiaoqu_id", 0);
			// A nonzero xiaoqu_id selects neighbourhood mode (0); a missing or zero id selects own
			// position (1).
			int type = xiaoqu_id == 0 ? 1 : 0;
			int dist = distance;
			// Meters from the intent become menu indexes, e.g. 1000 becomes 1 for a neighbourhood
			// and 2 for own position. A value outside the table is passed on unchanged as the index.
			if (type == 0) {
				switch (distance) {
				case 500:
					dist = 0;
					break;
				case 1000:
					dist = 1;
					break;
				case 2000:
					dist = 2;
					break;
				case 5000:
					dist = 3;
					break;
				}
			} else {
				switch (distance) {
				case 500:
					dist = 1;
					break;
				case 1000:
					dist = 2;
					break;
				case 2000:
					dist = 3;
					break;
				case 5000:
					dist = 4;
					break;
				}
			}
			setCate1Params(cate, cate2, orderBy, type, dist);
		}
		// The address box starts disabled with its spinner showing, the same as after a tap.
		// setRefreshing comes last so the first load uses the filters set above.
		address_imge.setVisibility(View.GONE);
		address_pro.setVisibility(View.VISIBLE);
		address_box.setClickable(false);
		address.setText(AppContext.getAppContext().getSelfLocation());
		listView.setRefreshing();
	}

	/**
	 * Turns menu indexes into filter fields, tab titles and menu contents. c1 is looked up in the
	 * cached category list. If that list is null or has no match, the category fields and title 0
	 * keep their current values, but the menu for that list is not rebuilt.
	 */
	private void setCate1Params(int c1, int c2, int orber, int type, int dist) {
		CouponCateList ccl = AppContext.getAppContext().getCouponCateList();
		String cc2name = "";
		if (ccl != null) {
			for (CouponFristCate lc1 : ccl.getFirstCates()) {
				if (lc1.getId() != c1) {
					continue;
				}
				String cc1name = lc1.getName();
				for (CouponSecondCate lc2 : lc1.getSecondCates()) {
					// c2 of 0 is handled on the first pass of the loop, titling the tab with the
					// first-level name.
					if (c2 == 0) {
						cc2name = cc1name;
						cate1Id = c1 + "";
						cate2Id = c2 + "";
						mEtvMenu.setTitleAt(cc2name, 0);
						break;
					}
					if (lc2.getId() != c2) {
						continue;
					}
					cc2name = lc2.getName();
					cate1Id = c1 + "";
					cate2Id = c2 + "";
					mEtvMenu.setTitleAt(cc2name, 0);
					break;
				}
				// Falls back to the first-level name when no second-level entry matched c2.
				if (StringUtils.isEmpty(cc2name))
					cc2name = cc1name;
				mEtvMenu.setTitleAt(cc2name, 0);
				SelectDataManage.showCouponCategoryMenu(categoryMenu, c1 + "", c2 + "",
						6);
				break;
			}
		}
		SelectDataManage.showPriceSortMenu(orderMenu, orber + "");
		// Uses the same key-to-order mapping as the orderMenu listener.
		switch (orber) {
		case 0: {
			freeFlag = 0;
			order = "";
			mEtvMenu.setTitleAt("智能排序", 1);
			break;
		}
		case 1: {
			freeFlag = 0;
			order = "downloads";
			mEtvMenu.setTitleAt("热门优惠", 1);
			break;
		}
		case 2: {
			freeFlag = 0;
			order = "time";
			mEtvMenu.setTitleAt("最新发布", 1);
			break;
		}
		case 3: {
			freeFlag = 1;
			order = "";
			mEtvMenu.setTitleAt("免费优惠", 1);
			break;
		}
		default:
			break;
		}
		// The index tables match the distanceMenu listener, e.g. dist 2 gives 2000 m for the
		// neighbourhood but 1000 m for own position.
		if (type == 0) {
			latlng = AppContext.getAppContext().getSelectedXiaoQu().getLat() + ","
					+ AppContext.getAppContext().getSelectedXiaoQu().getLng();
			mEtvMenu.setTitleAt("小区周边", 2);
			distanceType = 0;
			switch (dist) {
			case 0: {
				distance = "500";
				break;
			}
			case 1: {
				distance = "1000";
				break;
			}
			case 2: {
				distance = "2000";
				break;
			}
			case 3: {
				distance = "5000";
				break;
			}
			default:
				break;
			}

		} else {
			address.setText(AppContext.getAppContext().getSelfLocation());
			mEtvMenu.setTitleAt("当前距离", 2);
			distanceType = 1;
			double[] latlngArr = AppContext.getAppContext().getSelfLatlng();
			// With no known position, "0,0" is sent as the coordinates.
			if (latlngArr != null) {
				latlng = latlngArr[0] + "," + latlngArr[1];
			} else {
				latlng = "0,0";
			}
			switch (dist) {
			case 0: {
				distance = "0";
				break;
			}
			case 1: {
				distance = "500";
				break;
			}
			case 2: {
				distance = "1000";
				break;
			}
			case 3: {
				distance = "2000";
				break;
			}
			case 4: {
				distance = "5000";
				break;
			}
			default:
				break;
			}
		}
		// Picks the distance menu variant from AppContext's current location state and caches that
		// state for getLocationSuccess.
		locationOk = AppContext.getAppContext().isLocationOK();
		if (locationOk) {
			SelectDataManage.showDistanceMenuWithLocation(distanceMenu, type + "", dist + "",
					5);
		} else {
			SelectDataManage.showDistanceMenu(distanceMenu, type + "", dist + "",
					5);
		}

	}

	/**
	 * Reads the outer coupons field on each call, so when updateFooter reassigns the field, the
	 * new list is seen at the next notifyDataSetChanged.
	 */
	public class ShopListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return coupons.size();
		}

		@Override
		public Coupon getItem(int i) {
			return coupons.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup viewGroup) {
			if (convertView == null) {
				convertView = View.inflate(parentActivity,
						R.layout.item_lifeservice_coupon, null);
			}
			ImageView itemImage = (ImageView) ViewHolderUtil.get(convertView,
					R.id.item_img);
			TextView itemTitle = (TextView) ViewHolderUtil.get(convertView,
					R.id.item_title);
			TextView itemContent = (TextView) ViewHolderUtil.get(convertView,
					R.id.item_content);
			TextView itemCate = (TextView) ViewHolderUtil
					.get(convertView, R.id.item_cate);
			TextView itemDistance = (TextView) ViewHolderUtil.get(convertView,
					R.id.item_distance);

			Coupon info = getItem(position);
			// The image is requested at 120 × 68 dp, converted to pixels.
			ImageUtils.displayImageSizedDp(
					parentActivity,
					itemImage,
					DensityUtils.dip2px(AppContext.getAppContext(), 120), DensityUtils
							.dip2px(AppContext.getAppContext(), 68), info
							.getPicUrl(), 90f, 1);
			itemTitle.setText(info.getShopName());
			itemContent.setText(info.getTitle());
			itemCate.setText("已领取 " + info.getDownloads());
			// distanceType is read at bind time, so every visible row follows the current mode.
			// Neighbourhood rows get a prefix, and formatDistanceText receives 1 for neighbourhood
			// mode and 0 for own position.
			int px = distanceType;
			itemDistance.setText((px == 0 ? "距小区" : "")
					+ GeoUtils.formatDistanceText(info.getLatlng(), px == 0 ? 1
							: 0));

			// A new listener is made on each bind. It captures position and reads coupons when
			// clicked, then passes the coupon id and distance mode to the detail page.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("COUPONID", coupons.get(position).getId());
					params.put("DISTYPE", distanceType);
					SimpleBaseFragment.startSimpleBackActivity(parentActivity, params,
							SimpleBackPage.LIFECOUPONINFO);
				}
			});
			return convertView;
		}
	}

	@Override
	public void getLocationSuccess(boolean success, AMapLocation aMapLocation) {
		// The address box and spinner are restored whether or not the location succeeded.
		address_pro.setVisibility(View.GONE);
		address_box.setClickable(true);
		address_imge.setVisibility(View.VISIBLE);
		if (success) {
			// On the first success after no location, the distance menu is rebuilt in its location
			// variant, preselecting group 0 and index 2. The filter fields themselves are not
			// changed here.
			if (!locationOk) {
				locationOk = true;
				SelectDataManage.showDistanceMenuWithLocation(distanceMenu, 0 + "", 2 + "",
						5);
			}
			// Coordinates are replaced only in own-position mode; neighbourhood mode keeps the
			// neighbourhood's latlng.
			if (distanceType == 1 && AppContext.getAppContext().getSelfLatlng() != null) {
				latlng = AppContext.getAppContext().getSelfLatlngParam();
			}
			listView.setRefreshing();
		} else {
			locationOk = false;
			// On failure the distance menu is rebuilt without the own-position option.
			SelectDataManage.showDistanceMenu(distanceMenu, 0 + "", 2 + "",
					5);
		}
		address.setText(AppContext.getAppContext().getSelfLocation());
	}

	@Override
	public void onDestroy() {
		// Unregisters before super so a late location answer is not delivered to this fragment.
		AppContext.getAppContext().removeRefreshLocationListener(this);
		super.onDestroy();
	}

	/**
	 * 刷新时替换列表，加载更多时去重后追加
	 * 
	 * @param maxPage
	 * @param page
	 */
	@Override
	public void updateFooter(int maxPage, int page) {
		super.updateFooter(maxPage, page);
		if (!canLoadMore) {
			// In replace mode, coupons becomes the parsed page's list itself. An empty page shows
			// the empty layout state 3.
			coupons = couponList.getCoupons();
			if (coupons.size() <= 0) {
				emptyLayout.setErrorType(3);
				coupons.clear();
			}
			// The adapter is created and attached only once; later refreshes just notify it.
			if (adapter == null) {
				adapter = new ShopListAdapter();
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			// In append mode, the existing and new lists go through removeDuplicates before the
			// new page's coupons are added to the end.
			removeDuplicates(coupons, couponList.getCoupons());
			coupons.addAll(couponList.getCoupons());
			adapter.notifyDataSetChanged();
		}
	}

}
