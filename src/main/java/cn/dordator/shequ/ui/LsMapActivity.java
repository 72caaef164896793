/*
 * Shows one marker on an AMap 2D map for coordinates and texts passed in through the Intent, and
 * offers to open an external map app for that place. openMap fills the LAT, LNG, CONTENT and TITLE
 * extras, initData reads them into fields, and initWidget builds the map, the marker, a custom
 * info window and a delayed task that opens it. Tapping the info window shows an action sheet
 * whose choice arrives in onClick, which builds an intent for an external app. The MapView's
 * create, destroy and state-save calls are forwarded from the matching activity callbacks.
 */
package cn.dordator.shequ.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dordator.shequ.R;
import cn.dordator.shequ.ui.base.BaseActivity;
import cn.dordator.shequ.widget.ActionSheetDialog;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

import java.util.List;

public class LsMapActivity extends BaseActivity implements
		ActionSheetDialog.OnSheetItemClickListener {
	@BindView(id = R.id.titlebar_tv)
	public TextView titlebar_tv;
	@BindView(id = R.id.titlebar_iv_left, click = true)
	public ImageView titlebar_iv_left;
	@BindView(id = R.id.rl_titlebar)
	public RelativeLayout top;
	public double startLat;
	public double startLng;
	public String markerContent;
	public String markerTitle;
	public AMap aMap;
	/**
	 * Runs the delayed info-window task; all of its pending callbacks are removed in onDestroy.
	 */
	private final Handler delayHandler = new Handler();

	@BindView(id = R.id.map)
	public MapView map;

	@Override
	public void initData() {
		super.initData();
		// Missing coordinates default to 0.
		startLat = getIntent().getDoubleExtra("LAT", 0);
		startLng = getIntent().getDoubleExtra("LNG", 0);
		markerContent = getIntent().getStringExtra("CONTENT");
		// TITLE is set only by the five-argument openMap; when it is empty, initWidget shows a
		// fixed title.
		markerTitle = getIntent().getStringExtra("TITLE");
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// From API 19 the title bar is pushed down by the status bar height; if that dimension is
		// not found, the top margin becomes -1.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			int resourceId = getResources().getIdentifier("status_bar_height",
					"dimen", "android");
			int statusBarHeight = -1;
			if (resourceId > 0) {
				statusBarHeight = getResources().getDimensionPixelSize(
						resourceId);
			}
			// The cast requires the title bar's parent to be a LinearLayout.
			LinearLayout.LayoutParams topLayoutParam = (LinearLayout.LayoutParams) top
					.getLayoutParams();
			topLayoutParam.setMargins(0, statusBarHeight, 0, 0);
		}
		titlebar_iv_left.setVisibility(View.VISIBLE);
		titlebar_iv_left.setImageResource(R.drawable.action_bar_back);
		titlebar_tv.setText(StringUtils.isEmpty(markerTitle) ? "查看地图" : markerTitle);
		aMap = map.getMap();
		LatLng latLng = new LatLng(startLat, startLng);
		CameraUpdate cameraUpdate = CameraUpdateFactory
				.newCameraPosition(new CameraPosition(latLng, 20, 0, 0));
		MarkerOptions options = new MarkerOptions();
		// The marker title is set only when the content is non-empty.
		if (!StringUtils.isEmpty(markerContent)) {
			options.title(markerContent);
		}
		options.position(latLng);
		options.draggable(false);
		options.draggable(true);
		aMap.addMarker(options);
		aMap.moveCamera(cameraUpdate);
		aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
			public View infoView = null;

			@Override
			public View getInfoWindow(Marker arg0) {
				// The info view is inflated once and reused; each call refills its texts.
				if (infoView == null) {
					infoView = LayoutInflater
							.from(LsMapActivity.this)
							.inflate(R.layout.common_map_pop,
									null);
				}
				updateInfoWindow(arg0, infoView);
				return infoView;
			}

			public void updateInfoWindow(Marker marker, View infoView) {
				TextView t1 = (TextView) infoView
						.findViewById(R.id.mappop_shop_name);
				// Both texts come from the activity's fields, not from the marker passed in, so
				// any marker shows the same title and content.
				t1.setText(markerTitle);
				TextView t2 = (TextView) infoView
						.findViewById(R.id.mappop_shop_address);	
				t2.setText(markerContent);

			}

			@Override
			public View getInfoContents(Marker arg0) {
				return null;
			}
		});
		aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker arg0) {
				// Tapping the info window opens the choice of external map apps.
				showMapChooser();
			}
		});
		// After 1 second, opens the info window of the first marker on screen. Nothing happens if
		// no marker is visible by then.
		delayHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				List<Marker> markers = getAMap(LsMapActivity.this).getMapScreenMarkers();
				if (!markers.isEmpty()) {
					markers.get(0).showInfoWindow();
				}
			}
		}, 1000);

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_map;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在activity执行onCreate时执行map.onCreate(savedInstanceState)，创建地图
		map.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing pending callbacks stops the delayed task from reaching the map after it is
		// destroyed.
		delayHandler.removeCallbacksAndMessages(null);
		// 在activity执行onDestroy时执行map.onDestroy()，销毁地图
		map.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 在activity执行onSaveInstanceState时执行map.onSaveInstanceState
		// (outState)，保存地图当前的状态
		map.onSaveInstanceState(outState);
	}

	/**
	 * Without a title the screen shows its fixed title, and the info window's title text is set to
	 * null, which shows as empty.
	 */
	public static void openMap(Context ctx, double lat, double lng,
			String markerContent) {
		Intent intent = new Intent();
		intent.putExtra("LAT", lat);
		intent.putExtra("LNG", lng);
		intent.putExtra("CONTENT", markerContent);
		intent.setClass(ctx, LsMapActivity.class);
		ctx.startActivity(intent);
	}

	public static void openMap(Context ctx, double lat, double lng,
			String markerContent, String title) {
		Intent intent = new Intent();
		intent.putExtra("LAT", lat);
		intent.putExtra("LNG", lng);
		intent.putExtra("CONTENT", markerContent);
		intent.putExtra("TITLE", title);
		intent.setClass(ctx, LsMapActivity.class);
		ctx.startActivity(intent);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// The back icon closes the screen.
		case R.id.titlebar_iv_left:
			exitActivity();
			break;
		default:
			break;
		}
	}

	private void showMapChooser() {
		ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
				.setCancelable(true).setCanceledOnTouchOutside(true);
		dialog.addSheetItem("高德地图", ActionSheetDialog.SheetItemColor.Blue, this);
		dialog.addSheetItem("百度地图", ActionSheetDialog.SheetItemColor.Blue, this);
		dialog.show();
	}

	@Override
	public void onClick(int which) {
		// Only choices 1 and 2 are handled; any other value does nothing.
		switch (which) {
		case 1:
			try {
				// Builds a route URI with the stored coordinates and marker title, and setPackage
				// limits it to one app. If that app is missing, startActivity throws and the
				// exception is only printed.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setData(Uri
						.parse("androidamap://route?sourceApplication=示例应用&slat="
								+ startLat
								+ "&slon="
								+ startLng
								+ "&sname=我的位置&dlat="
								+ startLat
								+ "&dlon="
								+ startLng
								+ "&dname="
								+ markerTitle + "&dev=0&m=0&t=0"));
				intent.setPackage("com.autonavi.minimap");
				startActivity(intent);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				// Intent.getIntent parses an intent: URI that names its scheme and package after
				// #Intent. A parse error or a missing app lands in the catch and is only printed.
				Intent intent = Intent
						.getIntent("intent://map/marker?location=" + startLat
								+ "," + startLng + "&title=" + markerTitle
								+ "&content=" + markerTitle
								+ "&src=示例应用#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Static accessors for the instance fields; getAMap is what the delayed info-window task uses.
	 */
	public static AMap getAMap(LsMapActivity map) {
		return map.aMap;
	}

	public static String getMarkerTitle(LsMapActivity map) {
		return map.markerTitle;
	}

	public static String getMarkerContent(LsMapActivity map) {
		return map.markerContent;
	}

	/**
	 * Public static route to the private chooser, for callers that hold an instance.
	 */
	public static void showMapChooser(LsMapActivity map) {
		map.showMapChooser();
	}
}
