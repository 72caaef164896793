/*
 * Shows an AMap map where the user picks a place, with a list of nearby or searched places below
 * it. openMap starts it with a point and label, initData reads them into fields, and initWidget
 * centers a marker there; if no point was passed and location permission is granted, it instead
 * asks AppContext for a fix that getLocationSuccess places. Dragging the map keeps the marker at
 * the camera center and, on release, reverse geocodes that center; pressing search in the box runs
 * a POI search. Each geocode, reverse geocode or POI callback refills the shared locationDates
 * list and sets a new LocationAdapter, whose rows move the marker and mark one entry selected.
 */
package cn.dordator.shequ.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.ui.base.BaseActivity;
import cn.dordator.shequ.utils.PermissionUtil;
import cn.dordator.shequ.utils.Utils;
import cn.dordator.shequ.utils.ViewHolderUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * Acts as its own listener for location fixes, geocoding, the search box's editor actions and POI
 * search, so every result lands in the fields declared below.
 */
public class LsSearchMapActivity extends BaseActivity implements AppContext.RefreshLocationListener,
		GeocodeSearch.OnGeocodeSearchListener, TextView.OnEditorActionListener, PoiSearch.OnPoiSearchListener {

	@BindView(id = R.id.map)
	public MapView map;
	@BindView(id = R.id.edt_search)
	public EditText edtSearch;
	@BindView(id = R.id.list_location)
	public ListView listLocation;
	/**
	 * Replaced on each search key press.
	 */
	public PoiSearch.Query poiQuery;
	public AMap aMap;
	/**
	 * Single marker template shared by the drag listener, the callbacks and the list rows; each
	 * move repositions it, clears the map and adds it again, so one marker is shown at a time.
	 */
	public MarkerOptions markerOptions = new MarkerOptions();
	public GeocodeSearch geocodeSearch;
	/**
	 * Backing list for LocationAdapter; each search callback clears and refills it, and each row's
	 * selected flag lives on its entry here.
	 */
	public ArrayList<LocationDate> locationDates = new ArrayList<LocationDate>();
	@BindView(id = R.id.titlebar_search)
	public View titlebarSearch;
	@BindView(id = R.id.titlebar_tv)
	public TextView titlebar_tv;
	@BindView(id = R.id.rl_titlebar)
	public RelativeLayout top;
	@BindView(id = R.id.titlebar_iv_left, click = true)
	public ImageView titlebar_iv_left;
	/**
	 * Both default to 0 when the extras are absent.
	 */
	public double startLat;
	public double startLng;
	public String markerContent;
	public String markerTitle;

	@Override
	public int getLayoutId() {
		return R.layout.activity_map_search;
	}

	/**
	 * Puts no TITLE extra, so the title bar text is set from a null string and shows nothing.
	 */
	public static void openMap(Context context, double lat, double lng, String content) {
		Intent intent = new Intent();
		intent.putExtra("LAT", lat);
		intent.putExtra("LNG", lng);
		intent.putExtra("CONTENT", content);
		intent.setClass(context, LsSearchMapActivity.class);
		context.startActivity(intent);
	}

	public static void openMap(Context context, double lat, double lng, String content, String title) {
		Intent intent = new Intent();
		intent.putExtra("LAT", lat);
		intent.putExtra("LNG", lng);
		intent.putExtra("CONTENT", content);
		intent.putExtra("TITLE", title);
		intent.setClass(context, LsSearchMapActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void getLocationSuccess(boolean cacheLocation, AMapLocation aMapLocation) {
		LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
		CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 20, 0, 0));
		markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		markerOptions.draggable(false);
		aMap.addMarker(markerOptions);

		aMap.moveCamera(update);
	}

	@Override
	public void initData() {
		super.initData();
		// The place and title that openMap passes.
		startLat = getIntent().getDoubleExtra("LAT", 0);
		startLng = getIntent().getDoubleExtra("LNG", 0);
		markerContent = getIntent().getStringExtra("CONTENT");
		markerTitle = getIntent().getStringExtra("TITLE");
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// On KitKat and later, pushes the title bar down by the status bar height; if the system
		// dimension is not found, the top margin becomes -1.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
			int statusBarHeight = -1;
			if (resourceId > 0) {
				statusBarHeight = getResources().getDimensionPixelSize(resourceId);
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) top.getLayoutParams();
			lp.setMargins(0, statusBarHeight, 0, 0);
		}
		// 显示titlebar
		titlebarSearch.setVisibility(View.VISIBLE);
		titlebar_tv.setText(markerTitle);
		edtSearch.setTextColor(AppContext.getAppContext().getResources().getColor(R.color.main_text_color));
		edtSearch.setHint("请输入小区,学校,大厦等进行搜索");
		edtSearch.setText("");
		edtSearch.setOnEditorActionListener(this);
		titlebar_iv_left.setVisibility(View.VISIBLE);
		titlebar_iv_left.setImageResource(R.drawable.action_bar_back);
		// Creating GeocodeSearch can throw AMapException; the stack trace is printed and the
		// remaining map setup in this block is skipped.
		try {
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(this);
			aMap = map.getMap();
			// Both openMap overloads put LAT, so this holds whenever the activity came from
			// openMap, even for a latitude of 0.
			if (getIntent().hasExtra("LAT")) {
				// The map starts at the passed place, with its content as the marker's title.
				LatLng latLng = new LatLng(startLat, startLng);
				markerOptions.position(latLng).title(markerContent);
				aMap.addMarker(markerOptions);
				aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 20, 0, 0)));
			}

			// 拖动地图时标记跟随中心点，抬起时按中心点逆地理编码
			aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
				@Override
				public void onTouch(MotionEvent event) {
					// 1 and 2 are MotionEvent.ACTION_UP and ACTION_MOVE. On both, the marker
					// follows the camera center; only on ACTION_UP is the center reverse geocoded,
					// so one query runs per drag rather than one per move event.
					if (event.getAction() == 1 || event.getAction() == 2) {
						CameraPosition cameraPosition = getAMap(LsSearchMapActivity.this).getCameraPosition();
						getMarkerOptions(LsSearchMapActivity.this).position(cameraPosition.target);
						// clear removes every marker on the map, so the re-added template is the
						// only marker left.
						getAMap(LsSearchMapActivity.this).clear();
						getAMap(LsSearchMapActivity.this).addMarker(getMarkerOptions(LsSearchMapActivity.this));
						if (event.getAction() == 1) {
							startSearchLocation(cameraPosition.target);
						}
					}
				}
			});
		} catch (AMapException e1) {
			e1.printStackTrace();
		}

		// Location is requested only when no place was passed and permission is already granted.
		// Otherwise no marker is created from a location fix.
		if (!getIntent().hasExtra("LAT") && PermissionUtil.isLocationPermissionGranted(this))
			AppContext.getAppContext().refreshLocation(this, true, null);

	}

	private void placeholder() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		map.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		map.onDestroy();
		AppContext.getAppContext().removeRefreshLocationListener(this);
	}

	/**
	 * Returns true only once a POI search has started; other keys, or an exception while building
	 * the search, return false so default handling runs.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 当actionId == IME_ACTION_SEARCH时触发
		// 或者event.getKeyCode == ENTER 且 event.getAction ==
		// ACTION_DOWN时也触发
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			// 处理事件

			Utils.hideSoftInput(this);
			// Uses the box's keyword, an empty category and the fixed city argument shown; results
			// come back to onPoiSearched at most 10 per page.
			poiQuery = new PoiSearch.Query(edtSearch.getText().toString(), "", "0551");
			poiQuery.setPageSize(10);
			PoiSearch poiSearch;
			try {
				poiSearch = new PoiSearch(this, poiQuery);
				poiSearch.setOnPoiSearchListener(LsSearchMapActivity.this);
				poiSearch.searchPOIAsyn();
				return true;
			} catch (AMapException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int code) {

		if (code == 1000) {
			if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
				LatLonPoint latLonPoint = result.getGeocodeAddressList().get(0).getLatLonPoint();

				LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());

				CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 20, 0, 0));
				aMap.moveCamera(update);

				// Reuses the existing MarkerOptions and moves it, rather than
				// building a new one.
				markerOptions.position(latLng);
				aMap.clear();
				aMap.addMarker(markerOptions);

				locationDates.clear();
				for (GeocodeAddress address : result.getGeocodeAddressList()) {
					LocationDate locationDate = new LocationDate(address.getBuilding(), address.getFormatAddress(),
							address.getLatLonPoint());
					locationDates.add(locationDate);
				}
				listLocation.setVisibility(View.VISIBLE);
				listLocation.setAdapter(new LocationAdapter());

			}
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int i) {
		hideWaitDialog();
		if (i == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
				List<PoiItem> poiItemList = regeocodeAddress.getPois();

				locationDates.clear();
				locationDates.add(new LocationDate(regeocodeAddress.getBuilding(), regeocodeAddress.getFormatAddress(),
						result.getRegeocodeQuery().getPoint()));
				for (PoiItem p : poiItemList) {
					LocationDate locationDate = new LocationDate(p.getTitle(), p.getSnippet(), p.getLatLonPoint());
					locationDates.add(locationDate);
				}
				listLocation.setVisibility(View.VISIBLE);
				listLocation.setAdapter(new LocationAdapter());

			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		map.onSaveInstanceState(outState);
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int i) {

	}

	@Override
	public void onPoiSearched(PoiResult poiResult, int i) {
		if (i == AMapException.CODE_AMAP_SUCCESS) { // 成功
			if (poiResult != null && poiResult.getQuery() != null) {
				locationDates.clear();
				List<PoiItem> poiItemList = poiResult.getPois();
				for (PoiItem p : poiItemList) {
					LocationDate locationDate = new LocationDate(p.getTitle(), p.getSnippet(), p.getLatLonPoint());
					locationDates.add(locationDate);
				}
				listLocation.setVisibility(View.VISIBLE);
				listLocation.setAdapter(new LocationAdapter());
			}
		}
	}

	/**
	 * 隐藏键盘
	 */
	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
		return;
	}

	/**
	 * Shows the wait dialog and asks for the address within a radius of 100 around the point,
	 * given in AMap coordinates; the answer and the dialog's dismissal come in
	 * onRegeocodeSearched.
	 */
	public void startSearchLocation(LatLng latLng) {

		showWaitDialog();
		LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100, GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.titlebar_iv_left:
				exitActivity();
				break;
		}
	}

	/**
	 * One list row: a name, an address, its point, and whether it is the selected row. selected
	 * starts false for every new entry.
	 */
	public class LocationDate extends Entity {
		public String name, address;
		public LatLonPoint point;
		public boolean selected;

		public LocationDate(String name, String address, LatLonPoint point) {
			this.name = name;
			this.address = address;
			this.point = point;
		}

		public String getAddress() {
			return address;
		}

		public LatLonPoint getPoint2() {
			return point;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getName() {
			return name;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public void setPoint(LatLonPoint point) {
			this.point = point;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	/**
	 * Reads locationDates live, so it always shows the list's current contents. The private
	 * constructor means only the activity creates it.
	 */
	public class LocationAdapter extends BaseAdapter {
		private LocationAdapter() {
		}

		@Override
		public int getCount() {
			return locationDates.size();
		}

		@Override
		public Object getItem(int position) {
			return locationDates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when one is given; ViewHolderUtil.get finds the child views. An empty
		 * or null name hides the title line, leaving only the address.
		 */
		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			if (convertView == null)
				convertView = View.inflate(LsSearchMapActivity.this, R.layout.location_item, null);
			ImageView icon = (ImageView) ViewHolderUtil.get(convertView, R.id.item_location_icon);
			TextView title = (TextView) ViewHolderUtil.get(convertView, R.id.item_location_name);
			TextView address = (TextView) ViewHolderUtil.get(convertView, R.id.item_location_address);
			final LocationDate locationDate = locationDates.get(position);
			if (StringUtils.isEmpty(locationDate.getName()))
				title.setVisibility(View.GONE);
			else {
				title.setVisibility(View.VISIBLE);
				title.setText(locationDate.getName());
			}
			icon.setImageResource(locationDate.isSelected() ? R.drawable.icon_map_select : R.drawable.icon_map_unselect);
			// A new listener on each bind captures this row's entry.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Centers at zoom 20 on the entry and moves the single marker there. It then
					// clears every selected flag and sets only this one, so exactly one row shows
					// the selected icon after the refresh.
					LatLonPoint latLonPoint = locationDate.getPoint2();
					LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
					CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 20, 0, 0));
					getAMap(LsSearchMapActivity.this).moveCamera(update);
					getMarkerOptions(LsSearchMapActivity.this).position(latLng);
					getAMap(LsSearchMapActivity.this).clear();
					getAMap(LsSearchMapActivity.this).addMarker(getMarkerOptions(LsSearchMapActivity.this));
					for (LocationDate l : (ArrayList<LocationDate>) getLocationDates(LsSearchMapActivity.this)) {
						l.setSelected(false);
					}
					locationDate.setSelected(true);
					LocationAdapter.this.notifyDataSetChanged();
				}
			});
			address.setText(locationDate.getAddress());
			return convertView;
		}
	}

	/**
	 * Static accessors that the touch listener and adapter rows use to read the activity's current
	 * fields, so a markerOptions replaced in getLocationSuccess is picked up.
	 */
	public static AMap getAMap(LsSearchMapActivity activity) {
		return activity.aMap;
	}

	public static MarkerOptions getMarkerOptions(LsSearchMapActivity activity) {
		return activity.markerOptions;
	}

	/**
	 * Returns a raw ArrayList; the caller casts it back to a list of LocationDate.
	 */
	public static ArrayList getLocationDates(LsSearchMapActivity activity) {
		return activity.locationDates;
	}

}
