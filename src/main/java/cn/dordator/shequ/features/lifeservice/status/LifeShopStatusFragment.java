/*
 * Shows shop status posts in two pull-to-refresh lists, one for all shops and one for followed
 * shops, with a segment control choosing which list is visible. A pull-down calls refreshList and
 * a pull-up calls loadMore, and the list's tag picks which one. Each sends a paged request whose
 * callback from lifeShopStatusHandler parses the reply and passes a non-empty page to
 * updateListView. Page counters, the last parsed ShopStatusList for each list and one loadingMore
 * flag are fields shared across these calls, so loadMore depends on an earlier response having set
 * the max page. An event tagged SHOPSTATUS reloads the followed list while it is on screen.
 */
package cn.dordator.shequ.features.lifeservice.status;

import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.AndroidBUSBean;
import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.bean.lifeservice.ShopStatus;
import cn.dordator.shequ.bean.lifeservice.ShopStatusList;
import cn.dordator.shequ.datamanage.LifeServiceManage;
import cn.dordator.shequ.ui.ImagePreviewActivity;
import cn.dordator.shequ.ui.base.SimpleBaseFragment;
import cn.dordator.shequ.ui.empty.EmptyLayout;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.utils.JsonHttpCallBack;
import cn.dordator.shequ.utils.JumpLoginResultListener;
import cn.dordator.shequ.utils.LoginUtils;
import cn.dordator.shequ.utils.ToastUtils;
import cn.dordator.shequ.utils.Utils;
import cn.dordator.shequ.utils.ViewHolderUtil;
import cn.dordator.shequ.widget.SegmentView;
import cn.dordator.shequ.widget.SimpleBackPage;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * This instance is registered in initWidget as the segment listener and as the refresh and
 * item-click listener for both lists.
 */
public class LifeShopStatusFragment extends SimpleBaseFragment implements SegmentView.onSegmentViewClickListener,
		PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
	@BindView(id = R.id.segment)
	public SegmentView mSegmentView;
	@BindView(id = R.id.all_box)
	public RelativeLayout all_box;

	@BindView(id = R.id.all_error_layout)
	public EmptyLayout allErrorLayout;
	@BindView(id = R.id.self_box)
	public RelativeLayout self_box;

	@BindView(id = R.id.cold_start_box)
	public View cold_start_box;

	@BindView(id = R.id.self_error_layout)
	public EmptyLayout selfErrorLayout;
	@BindView(click = true, id = R.id.life_shop_status_but)
	public TextView life_shop_status_but;
	@BindView(id = R.id.all_ls)
	public PullToRefreshListView allListView;
	@BindView(id = R.id.self_ls)
	public PullToRefreshListView selfListView;

	/**
	 * Created in initWidget; loadMore uses it to delay the no-more-data toast.
	 */
	public Handler handler;
	/**
	 * Each end-of-list footer stays null until first built; updateListView removes the old one
	 * before it may add a new one, so each list has at most one of these footers.
	 */
	public TextView allFooter;
	public TextView selfFooter;
	/**
	 * The most recently parsed response for each list; its getMaxPage bounds loadMore, and
	 * handleResult replaces it on every reply, including empty ones.
	 */
	public ShopStatusList allList = new ShopStatusList();
	public ShopStatusList selfList = new ShopStatusList();
	/**
	 * 1-based number of the last page requested for each list: refreshList resets it to 1,
	 * loadMore raises it, and onError lowers it again after a failed load-more request.
	 */
	public int selfPage = 1;
	public int allPage = 1;
	/**
	 * TYPE_ALL or TYPE_SELF for the visible tab; acceptEvent reads it to decide whether to reload
	 * at once.
	 */
	public int currentSegment;
	/**
	 * A single flag for both lists, set by the latest refreshList or loadMore call; updateListView
	 * appends rows when it is true and replaces them when it is false.
	 */
	public boolean loadingMore;
	public static final int TYPE_ALL = 0;
	public static final int TYPE_SELF = 1;
	public ShopStatusAdapter allAdapter;
	public ShopStatusAdapter selfAdapter;
	public boolean needRefresh;
	/**
	 * Side length in pixels of each thumbnail, computed once in initWidget.
	 */
	public int itemImageSize;
	/**
	 * Tab selected at the end of initWidget; it is 0 unless changed before then.
	 */
	public int defaultSegment;
	/**
	 * Checked only when a response reaches updateListView, so setShowEndHint affects pages that
	 * arrive after the call.
	 */
	public boolean showEndHint = false;

	public void setShowEndHint(boolean showEndHint) {
		this.showEndHint = showEndHint;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The tag is the Integer set in initWidget, unboxed here.
		refreshList((int) refreshView.getTag());
	}

	@Override
	public void onTabSelected(View v, int position) {
		// Known positions overwrite this with a constant; any other position is stored as given
		// and changes nothing on screen.
		currentSegment = position;
		switch (position) {
			case 0:
				currentSegment = TYPE_ALL;
				// The same error type 4 is set before every refresh started in this class, here
				// and in the retry listeners.
				allErrorLayout.setErrorType(4);
				all_box.setVisibility(View.VISIBLE);
				self_box.setVisibility(View.GONE);
				// Refreshes automatically only when the list has no rows yet, so returning to a
				// loaded tab keeps its rows; setRefreshing starts a pull-down refresh through the
				// registered listener.
				if (allAdapter == null || allAdapter.getItems().size() <= 0) {
					allListView.setRefreshing();
				}
				break;
			case 1:
				currentSegment = TYPE_SELF;
				all_box.setVisibility(View.GONE);
				self_box.setVisibility(View.VISIBLE);
				// The followed list is requested only when the app-wide collection of followed
				// shops is non-empty; otherwise the cold-start box is shown and no request is
				// sent.
				if (AppContext.getAppContext().getmDiscusShopFollow().size() > 0) {
					cold_start_box.setVisibility(View.GONE);
					selfErrorLayout.setErrorType(4);
					if (selfAdapter == null || selfAdapter.getItems().size() <= 0) {
						selfListView.setRefreshing();
					}
				} else {
					cold_start_box.setVisibility(View.VISIBLE);
				}

				break;
			default:
				break;
		}
	}

	@Subscriber(tag = "SHOPSTATUS")
	public void acceptEvent(AndroidBUSBean androidBUSBean) {
		// Only events of type 0 act. With the followed tab showing, the list reloads at once even
		// if it already has rows; otherwise needRefresh is set to true.
		if (androidBUSBean.getType() == 0) {
			if (currentSegment == 1) {
				needRefresh = false;
				all_box.setVisibility(View.GONE);
				self_box.setVisibility(View.VISIBLE);
				if (AppContext.getAppContext().getmDiscusShopFollow().size() > 0) {
					cold_start_box.setVisibility(View.GONE);
					selfErrorLayout.setErrorType(4);
					selfListView.setRefreshing();
				} else {
					cold_start_box.setVisibility(View.VISIBLE);
				}
			} else {
				needRefresh = true;
			}
		}
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Whatever the adapter holds at the clicked position is passed under the key DATA to the
		// opened page.
		HashMap<String, Object> bundle = new HashMap<>();
		Object entity = parent.getAdapter().getItem(position);
		bundle.put("DATA", entity);
		startSimpleBackActivity(parentActivity, bundle, SimpleBackPage.XIAOQUEVENTSINFO);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		loadMore((int) refreshView.getTag());
	}

	@Override
	public void initWidget(View view) {
		super.initWidget(view);
		handler = new Handler();
		allErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				allErrorLayout.setErrorType(4);
				allListView.setRefreshing();
			}
		});
		selfErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selfErrorLayout.setErrorType(4);
				selfListView.setRefreshing();
			}
		});
		// Three thumbnails share the screen width minus 50 dp. For example, on a 1080 px screen at
		// density 3, 50 dp is 150 px, so (1080 - 150) / 3 = 310 px, with integer division dropping
		// any remainder.
		int windowWidth = DensityUtils.getScreenW(parentActivity);
		int padding = DensityUtils.dip2px(AppContext.getAppContext(), 50.0F);
		itemImageSize = (windowWidth - padding) / 3;
		mSegmentView.setTabText("我关注的", 1);
		mSegmentView.setTabText("动态广场", 0);
		mSegmentView.setRightTabVisible(false);
		// The segment view is hidden, so tab changes here come from the selectTab call below.
		mSegmentView.setVisibility(View.GONE);
		mSegmentView.setOnSegmentViewClickListener(this);
		// Both lists start in BOTH mode; updateListView later narrows the mode when the last page
		// is reached.
		initListView(allListView);
		initListView(selfListView);
		// These tags must equal TYPE_ALL and TYPE_SELF, because onPullDownToRefresh and onPullUpToRefresh cast them and pass them
		// on to switches on those constants.
		allListView.setTag(0);
		selfListView.setTag(1);
		allListView.setOnRefreshListener(this);
		selfListView.setOnRefreshListener(this);
		allListView.setOnItemClickListener(this);
		selfListView.setOnItemClickListener(this);
		// Called last, so any tab handling it triggers finds the tags and refresh listeners
		// already set.
		mSegmentView.selectTab(defaultSegment);

	}

	@Override
	public void registerBroadcast() {
		super.registerBroadcast();
		// Registers the @Subscriber method acceptEvent; unRegisterBroadcast removes the
		// registration.
		EventBus.getDefault().register(this);
	}

	@Override
	public void widgetClick(View arg0) {
		super.widgetClick(arg0);
		switch (arg0.getId()) {
			case R.id.life_shop_status_but:
				// The shop list opens only after a successful login check.
				LoginUtils.checkLogin(parentActivity, false, new JumpLoginResultListener() {
					@Override
					public void onLoginSuccess() {
						startSimpleBackActivity(parentActivity, null, SimpleBackPage.SHOPLIST);
					}
				});
				break;
			default:
				break;
		}

	}

	@Override
	public void unRegisterBroadcast() {
		super.unRegisterBroadcast();
		EventBus.getDefault().unregister(this);
	}

	public void initListView(PullToRefreshListView view) {
		view.setMode(PullToRefreshBase.Mode.BOTH);
		// Proxy (false, true) is the pull-up layout at the end of the list and (true, false) is
		// the pull-down layout at the start, which is why their labels differ.
		view.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		view.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载请稍候…");
		view.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
		view.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		view.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载请稍候...");
		view.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新...");
	}

	/**
	 * Ends the refresh indicator, drops any old end footer, then picks the refresh mode from the
	 * page count before it replaces or appends rows.
	 */
	private void updateListView(ShopStatusList statusList, int type) {
		switch (type) {
			case TYPE_ALL:
				allListView.onRefreshComplete();
				break;
			case TYPE_SELF:
				selfListView.onRefreshComplete();
				break;
		}
		switch (type) {
			case TYPE_ALL:
				if (allFooter != null)
					allListView.getRefreshableView().removeFooterView(allFooter);
				break;
			case TYPE_SELF:
				if (selfFooter != null)
					selfListView.getRefreshableView().removeFooterView(selfFooter);
				break;
		}
		switch (type) {
			case TYPE_ALL:
				// At or past the last page, pull-up is turned off. For example, with max page 3
				// and allPage 3, the footer is added when showEndHint is true and the mode becomes
				// PULL_FROM_START; with max page 0 the mode changes but no footer is added.
				if (allPage >= statusList.getMaxPage()) {
					if (statusList.getMaxPage() != 0 && showEndHint) {
						allFooter = new TextView(parentActivity);
						allFooter.setPadding(0, 25, 0, 25);
						allFooter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
						allFooter.setGravity(Gravity.CENTER);
						allFooter.setText("已经没有啦~~");
						allFooter.setTextColor(AppContext.getAppContext().getResources()
								.getColor(R.color.content_color_gray));
						allFooter.setBackgroundResource(R.drawable.btn_gray_select);
						allListView.getRefreshableView().addFooterView(allFooter);
					}
					allListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else
					allListView.setMode(PullToRefreshBase.Mode.BOTH);
				break;
			case TYPE_SELF:
				if (selfPage >= statusList.getMaxPage()) {
					if (statusList.getMaxPage() != 0 && showEndHint) {
						selfFooter = new TextView(parentActivity);
						selfFooter.setPadding(0, 25, 0, 25);
						selfFooter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
						selfFooter.setGravity(Gravity.CENTER);
						selfFooter.setText("已经没有啦~~");
						selfFooter.setTextColor(AppContext.getAppContext().getResources()
								.getColor(R.color.content_color_gray));
						selfFooter.setBackgroundResource(R.drawable.btn_gray_select);
						selfListView.getRefreshableView().addFooterView(selfFooter);
					}
					selfListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else
					selfListView.setMode(PullToRefreshBase.Mode.BOTH);
				break;
		}

		ArrayList<ShopStatus> shopStatusList = statusList.getStatuses();
		// A null or empty page leaves the all list unchanged, and for the followed list it shows
		// the cold-start box instead.
		if (shopStatusList != null && shopStatusList.size() > 0) {

			if (type == TYPE_SELF)
				cold_start_box.setVisibility(View.GONE);

			switch (type) {
				case TYPE_ALL:
					// Kept so that loadMore can read this page's max page.
					allList = statusList;
					if (allAdapter == null) {
						// The first non-empty page creates the adapter around this page's own list
						// without copying it. Later pages clear that same list on refresh, or add
						// to it on load-more, before notifying the adapter.
						allAdapter = new ShopStatusAdapter(shopStatusList);
						allListView.setAdapter(allAdapter);
					} else {
						List<ShopStatus> dateList = allAdapter.getItems();
						if (!loadingMore) {
							dateList.clear();
						}
						dateList.addAll(shopStatusList);
						allAdapter.notifyDataSetChanged();
					}
					break;
				case TYPE_SELF:
					selfList = statusList;
					if (selfAdapter == null) {
						selfAdapter = new ShopStatusAdapter(shopStatusList);
						selfListView.setAdapter(selfAdapter);
					} else {
						List<ShopStatus> dateList = selfAdapter.getItems();
						if (!loadingMore) {
							dateList.clear();
						}
						dateList.addAll(shopStatusList);
						selfAdapter.notifyDataSetChanged();
					}
					break;
			}
		} else if (type == TYPE_SELF)
			cold_start_box.setVisibility(View.VISIBLE);

	}

	/**
	 * Backs both lists. It keeps the list it is given, so changes made through getItems show up in
	 * getCount and getView.
	 */
	public class ShopStatusAdapter extends BaseAdapter {
		public List<ShopStatus> items;

		public ShopStatusAdapter(List<ShopStatus> items) {
			this.items = items;
		}

		public List<ShopStatus> getItems() {
			return items;
		}

		@Override
		public ShopStatus getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; every visible field is set below, so the reused row shows
			// the current item.
			if (convertView == null) {
				convertView = View.inflate(parentActivity, R.layout.item_life_shopstatus, null);
			}
			final ShopStatus item = getItem(position);
			TextView item_title = (TextView) ViewHolderUtil.get(convertView, R.id.item_title);
			View item_img_box = ViewHolderUtil.get(convertView, R.id.item_img_box);
			TextView item_end_time = (TextView) ViewHolderUtil.get(convertView, R.id.item_time);
			TextView item_of_all_deals = (TextView) ViewHolderUtil.get(convertView, R.id.item_content);
			TextView item_type = (TextView) ViewHolderUtil.get(convertView, R.id.item_type);
			TextView item_info = (TextView) ViewHolderUtil.get(convertView, R.id.item_info);
			ImageView iv_img1 = (ImageView) ViewHolderUtil.get(convertView, R.id.iv_img1);
			ImageView iv_img2 = (ImageView) ViewHolderUtil.get(convertView, R.id.iv_img2);
			ImageView iv_img3 = (ImageView) ViewHolderUtil.get(convertView, R.id.iv_img3);
			final ArrayList<String> pics = item.getPics();
			if (pics.size() > 0) {
				// Maps the tapped thumbnail to its index in pics (iv_img1 falls to the default, 0)
				// and opens the preview at that index with the whole picture list.
				View.OnClickListener onClickListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int index = 0;
						switch (v.getId()) {
							case R.id.iv_img2:
								index = 1;
								break;
							case R.id.iv_img3:
								index = 2;
								break;
							default:
								break;
						}
						ImagePreviewActivity.showImagePrivew(parentActivity, index, pics);
					}
				};


				item_img_box.setVisibility(View.VISIBLE);
				iv_img1.getLayoutParams().width = itemImageSize;
				iv_img1.getLayoutParams().height = itemImageSize;
				iv_img2.getLayoutParams().width = itemImageSize;
				iv_img2.getLayoutParams().height = itemImageSize;
				iv_img3.getLayoutParams().width = itemImageSize;
				iv_img3.getLayoutParams().height = itemImageSize;
				iv_img1.setOnClickListener(onClickListener);
				iv_img2.setOnClickListener(onClickListener);
				iv_img3.setOnClickListener(onClickListener);
				// Fewer than three pictures show only the first one, three or more show the first three
				if (pics.size() < 3) {
					ImageUtils.displayImageSizedDp(parentActivity, iv_img1, itemImageSize, itemImageSize, pics.get(0), 90.0F, 2);
					iv_img1.setVisibility(View.VISIBLE);
					iv_img2.setVisibility(View.GONE);
					iv_img3.setVisibility(View.GONE);
				} else {
					iv_img1.setVisibility(View.VISIBLE);
					iv_img2.setVisibility(View.VISIBLE);
					iv_img3.setVisibility(View.VISIBLE);
					ImageUtils.displayImageSizedDp(parentActivity, iv_img1, itemImageSize, itemImageSize, pics.get(0), 90.0F, 2);
					ImageUtils.displayImageSizedDp(parentActivity, iv_img2, itemImageSize, itemImageSize, pics.get(1), 90.0F, 2);
					ImageUtils.displayImageSizedDp(parentActivity, iv_img3, itemImageSize, itemImageSize, pics.get(2), 90.0F, 2);
				}

			} else {
				item_img_box.setVisibility(View.GONE);
			}
			item_title.setText(item.getShopName());
			// The timestamp is turned into a string by concatenation before formatting.
			item_end_time.setText(Utils.formatTimestampToMinuteSlash(item.getTime() + ""));
			item_of_all_deals.setText(item.getTitle());
			// The summary line is hidden when the summary is empty, so a recycled row does not
			// keep an older summary.
			if (!StringUtils.isEmpty(item.getSummary())) {
				item_info.setVisibility(View.VISIBLE);
				item_info.setText(item.getSummary());
			} else {
				item_info.setVisibility(View.GONE);
			}
			if ("cuxiao".equals(item.getType())) {
				item_type.setText("促销");
				item_type.setBackgroundResource(R.drawable.border_solid_orgin);
			} else if ("gonggao".equals(item.getType())) {
				item_type.setText("公告");
				item_type.setBackgroundResource(R.drawable.border_solid_green);
			}
			// The row's own click listener opens the detail page with the shop id, shop name and
			// status id; a new listener is made on each getView call.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HashMap<String, Object> bundle = new HashMap<String, Object>();
					bundle.put("SHOPID", item.getShopId());
					bundle.put("SHOPNAME", item.getShopName());
					bundle.put("STATUSID", item.getId());
					startSimpleBackActivity(parentActivity, bundle, SimpleBackPage.LIFESTATUSINFO);
				}
			});
			return convertView;
		}
	}

	/**
	 * Captures the list type and whether this is a load-more request, so one factory serves all
	 * four request kinds.
	 */
	private JsonHttpCallBack lifeShopStatusHandler(final int type, final boolean loadMore) {
		return new JsonHttpCallBack() {
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after either outcome, so the refresh indicator always stops; any type other
				// than TYPE_ALL is treated as the followed list.
				if (type == TYPE_ALL) {
					allListView.onRefreshComplete();
				} else {
					selfListView.onRefreshComplete();
				}
			}

			@Override
			public void onError(cn.dordator.shequ.bean.error.Error error) {
				if (type == TYPE_ALL) {
					allErrorLayout.setErrorType(1);
					// Undoes the increment from loadMore so the next pull-up asks for the same
					// page again. For example, if allPage goes from 2 to 3 and the request fails,
					// it returns to 2.
					if (loadMore) allPage--;
				} else {
					selfErrorLayout.setErrorType(1);
					if (loadMore) selfPage--;
				}

			}

			@Override
			public void handleResult(JSONObject response) {
				switch (type) {
					case TYPE_ALL:
						// The field is replaced before parsing, so after an empty or failed parse
						// loadMore reads the max page from this new object, whatever parseEntity
						// managed to fill in.
						allList = new ShopStatusList();
						try {
							allList.parseEntity(response);
							// An empty page sets error type 3. On a refresh the shown rows are
							// cleared; on a load-more the rows, the page counter and the refresh
							// mode all stay as they were.
							if (allList.getStatuses().size() <= 0) {
								allErrorLayout.setErrorType(3);
								if (!loadMore && allAdapter != null) {
									List<ShopStatus> items = allAdapter.getItems();
									if (items != null) {
										items.clear();
										allAdapter.notifyDataSetChanged();
									}
								}
							} else {
								updateListView(allList, TYPE_ALL);
							}
						} catch (NetRequestException e) {
							// A parse failure sets the same error type 1 as onError but does not
							// roll back the page counter.
							allErrorLayout.setErrorType(1);
							e.printStackTrace();
						} catch (JSONException e) {
							allErrorLayout.setErrorType(1);
							e.printStackTrace();
						}
						break;
					case TYPE_SELF:
						selfList = new ShopStatusList();
						try {
							selfList.parseEntity(response);
							if (selfList.getStatuses().size() <= 0) {
								if (!loadMore) {
									// Only an empty refresh sets the cold-boot image and the
									// no-posts message; an empty load-more keeps whatever content
									// the layout already had.
									selfErrorLayout.setNotDataImgResoure(R.drawable.icon_life_shopstatus_coldboot);
									selfErrorLayout.setNoDataContent("您关注店铺暂时未发布商家动态！");
								}
								selfErrorLayout.setErrorType(3);
								if (!loadMore && selfAdapter != null) {
									List<ShopStatus> items = selfAdapter.getItems();
									if (items != null) {
										items.clear();
										selfAdapter.notifyDataSetChanged();
									}
								}
							} else {
								updateListView(selfList, TYPE_SELF);
							}
						} catch (NetRequestException e) {
							selfErrorLayout.setErrorType(1);
							e.printStackTrace();
						} catch (JSONException e) {
							selfErrorLayout.setErrorType(1);
							e.printStackTrace();
						}
						break;
				}
			}
		};
	}

	private void refreshList(int type) {
		// Cleared first so updateListView replaces the rows instead of appending to them.
		loadingMore = false;
		switch (type) {
			case TYPE_ALL:
				allPage = 1;
				// A refresh always asks for page 1, matching the reset counter.
				LifeServiceManage.getDongtai(httpClient, 1,
						lifeShopStatusHandler(TYPE_ALL, false));
				break;
			case TYPE_SELF:
				selfPage = 1;
				LifeServiceManage.getFollowedDongtai(httpClient, 1, lifeShopStatusHandler(TYPE_SELF, false));
				break;
		}
	}

	/**
	 * The page is increased before checking. For example, with max page 3 and page 3, it becomes
	 * 4, which is past the max, so no request is sent and the no-more-data toast follows after 500
	 * ms. Until a response sets allList or selfList, their max page is 0, so a pull-up only shows
	 * that toast.
	 */
	private void loadMore(int type) {
		loadingMore = true;
		switch (type) {
			case TYPE_ALL:
				++allPage;
				if (allPage > allList.getMaxPage()) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showNoMoreData(parentActivity);
							allListView.onRefreshComplete();
						}
					}, 500);
				} else {
					LifeServiceManage.getDongtai(httpClient, allPage,
							lifeShopStatusHandler(TYPE_ALL, true));
				}
				break;
			case TYPE_SELF:
				++selfPage;
				if (selfPage > selfList.getMaxPage()) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showNoMoreData(parentActivity);
							selfListView.onRefreshComplete();
						}
					}, 500);
				} else {
					LifeServiceManage.getFollowedDongtai(httpClient, selfPage,
							lifeShopStatusHandler(TYPE_SELF, true));
				}
				break;
			default:
				break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_life_shop_status;
	}

}
