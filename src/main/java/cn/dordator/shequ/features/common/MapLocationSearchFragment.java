/*
 * Lets the user pick a spot on a map and returns its title, latitude and longitude as string
 * extras. When a camera move ends, its center becomes centerPoint; unless a list-row tap caused
 * the move, the center is reverse-geocoded, and that result starts a nearby POI search for page 1,
 * whose items fill the list with selectedPoi on top. Tapping a row moves the camera without a new
 * lookup, the search box opens the keyword search page and centers the map on its pick, and
 * confirm returns the adapter's selected row. Location permission controls whether the device
 * location is shown and requested, and the fragment forwards its lifecycle calls to the MapView.
 */
package cn.dordator.shequ.features.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.features.common.support.LocationListAdapter;
import cn.dordator.shequ.ui.PrivacyPolicyLocationUtils;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.utils.PermissionUtil;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.fancybuttons.FancyButton;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;

import org.kymjs.kjframe.ui.BindView;

/**
 * 在地图上选择位置，确认后返回名称和经纬度
 */
public class MapLocationSearchFragment extends BaseFragment implements AppContext.RefreshLocationListener, PoiSearch.OnPoiSearchListener, GeocodeSearch.OnGeocodeSearchListener, LocationListAdapter.OnLocationListItemClickListener {
    /**
     * Extra keys for the Intent built in confirmSelection; latitude and longitude are stored as
     * strings.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_LAT = "lat";
    public static final String KEY_LNG = "lng";
    @BindView(id = R.id.map)
    public MapView mMapView;
    @BindView(id = R.id.edt_search, click = true)
    public TextView mEdtSearch;
    @BindView(id = R.id.btn_confirm, click = true)
    public FancyButton mFbConfirm;
    @BindView(id = R.id.ll_no_permission)
    public LinearLayout mLlNoPermission;
    @BindView(id = R.id.tv_open_location, click = true)
    public TextView mTvOpenLocation;
    @BindView(id = R.id.rl_location)
    public RecyclerView mRvLocation;
    public LocationListAdapter adapter;
    /**
     * Set by onItemClick just before it moves the camera, so the camera-finish callback skips the
     * reverse-geocode and keeps the list; that callback clears it again.
     */
    public boolean itemSelected = false;
    /**
     * Page of the latest POI result; reset to 0 before each reverse-geocode so the geocode
     * callback requests page 1.
     */
    public int currentPage = 0;
    /**
     * Center from the latest finished camera move or from a search pick; it anchors both the
     * reverse-geocode and the nearby POI search.
     */
    public LatLonPoint centerPoint;
    public Marker centerMarker;
    /**
     * Item placed first when page 1 arrives: either the search-page pick or an item built from the
     * reverse-geocoded address.
     */
    public PoiItem selectedPoi;
    public AMap.OnCameraChangeListener cameraListener;
    public RecyclerView.OnScrollListener scrollListener;
    public GeocodeSearch geocodeSearch;
    /**
     * True from a return from the search page until the next successful reverse-geocode, which
     * then keeps the search pick instead of overwriting selectedPoi.
     */
    public boolean fromSearchResult = false;

    /**
     * 在当前镜头中心点的屏幕位置放置Marker，参数未使用
     *
     * @param center
     */
    private void placeCenterMarker(LatLng center) {
        // The current camera target is converted to a screen pixel, and setPositionByPixels pins
        // the marker there while the map pans beneath it.
        LatLng target = mMapView.getMap().getCameraPosition().target;
        Point screenPosition = mMapView.getMap().getProjection().toScreenLocation(target);

        // A new marker is added on each call; the field keeps only the latest one.
        centerMarker = mMapView.getMap().addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .defaultMarker(210.0F)));


        //设置Marker在屏幕上,不跟随地图移动
        centerMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        centerMarker.setZIndex(1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_map_location;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        View root = super.onCreateView(inflater, parent, state);
        // The MapView is used only after super.onCreateView has returned the root view, and the
        // saved state is handed over so the map can restore itself.
        mMapView.onCreate(state);// 此方法必须调用
        return root;
    }

    @Override
    public void onViewCreated(View root) {
        super.onViewCreated(root);
        getTitleBuilder().setTitle("选择事情发生位置");
        mRvLocation.setLayoutManager(new LinearLayoutManager(parentActivity));
        adapter = new LocationListAdapter(parentActivity);
        adapter.setOnItemClickListener(this);
        mRvLocation.setAdapter(adapter);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滑到底部时加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !mRvLocation.canScrollVertically(1)) {
                    searchPois(currentPage + 1);
                }
            }
        };
        mRvLocation.addOnScrollListener(scrollListener);
        // The map and its camera listener are set up before the permission check, because a
        // granted permission starts a location refresh that moves the camera.
        setupMap();
        updateLocationPermission();
    }

    /**
     * 打开地点搜索页，选中结果后把地图移动到该位置
     */
    private void openSearchPage() {
        // Opens the keyword search page and waits for its result; a missing result, missing data
        // or an extra that is not a PoiItem is ignored.
        LsSimpleBackActivity.showForRxResult(this, null, SimpleBackPage.LOCATION_SEARCH
        ).subscribe((it -> {
            if (it == null || it.getData() == null) {
                return;
            }
            Intent data = it.getData();
            if (!(data.getParcelableExtra("data") instanceof PoiItem)) {
                return;
            }
            PoiItem item = data.getParcelableExtra("data");
            if (item != null && item.getLatLonPoint() != null) {
                // Set before the camera moves, so the reverse-geocode that follows the finished
                // move keeps this item as selectedPoi.
                fromSearchResult = true;
                selectedPoi = item;
                centerPoint = item.getLatLonPoint();
                moveCameraTo(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
            }
        }));
    }

    private void setupMap() {
        cameraListener = new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            /**
             * 镜头移动结束
             * @param cameraPosition
             */
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // This runs after every finished move, whether it came from dragging, a row tap, a
                // search pick or the device location.
                LatLng center = cameraPosition.target;
                centerPoint = new LatLonPoint(center.latitude, center.longitude);
                /**
                 * 不是点击列表项引起的移动，重新逆地址查询
                 */
                if (!itemSelected) {
                    // With currentPage at 0, the geocode callback's currentPage + 1 requests page
                    // 1, which rebuilds the list.
                    currentPage = 0;
                    regeocode(centerPoint);
                }
                /**
                 * 放置中心点Marker
                 */
                if (centerPoint != null) {
                    // itemSelected is cleared only after the geocode decision, so just the one
                    // move caused by a row tap skips the lookup.
                    placeCenterMarker(null);
                    itemSelected = false;
                }
            }
        };
        mMapView.getMap().setOnMapLoadedListener(() -> {

        });
        try {
            // If the GeocodeSearch constructor throws, the zoom, map type and camera listener
            // settings after it in the same try are skipped too.
            geocodeSearch = new GeocodeSearch(parentActivity);
            geocodeSearch.setOnGeocodeSearchListener(this);
            mMapView.getMap().getUiSettings().setZoomControlsEnabled(false);
            mMapView.getMap().setMapType(AMap.MAP_TYPE_NORMAL);
            mMapView.getMap().setOnCameraChangeListener(cameraListener);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    private void checkLocationPermission() {
        // Whatever the user chose, the callback re-reads the permission, which updates the banner
        // and the location layer.
        PrivacyPolicyLocationUtils.requestLocationPermissionFromFragment(parentActivity, this, granted -> {
            updateLocationPermission();

        });
    }

    /**
     * 搜索中心点周边的POI
     *
     * @param page 页码
     */
    public void searchPois(int page) {
        //keyWord表示搜索字符串，
        PoiSearch.Query query = new PoiSearch.Query("", "", "0551");
        //cityCode表示POI搜索区域，可以是城市编码也可以是城市名称，也可以传空字符串，空字符串代表全国在全国范围内进行搜索
        query.setCityLimit(true); // 设置是否只返回当前城市数据
        query.setPageSize(20);//设置每页最多返回多少条poiitem
        query.setPageNum(page);//设置查询页码
        // No request is made until a camera move or a search pick has set centerPoint.
        if (centerPoint != null) {
            try {
                PoiSearch poiSearch = new PoiSearch(parentActivity, query);
                poiSearch.setOnPoiSearchListener(this);
                // Results are limited to the bound around centerPoint with radius 1000.
                poiSearch.setBound(new PoiSearch.SearchBound(centerPoint, 1000, true));
                poiSearch.searchPOIAsyn();
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
    }

    private void confirmSelection() {
        // Only the row the adapter marks as selected is returned; with no selection or no
        // coordinates the tap does nothing and the page stays open.
        PoiItem item = adapter.getSelectedItem();
        if (item != null && item.getLatLonPoint() != null) {
            Intent intent = new Intent();
            intent.putExtra(KEY_NAME, item.getTitle());
            // Appending "" turns each double into a string, so the reader of KEY_LAT and KEY_LNG
            // must parse them back.
            intent.putExtra(KEY_LAT, item.getLatLonPoint().getLatitude() + "");
            intent.putExtra(KEY_LNG, item.getLatLonPoint().getLongitude() + "");
            parentActivity.setResult(Activity.RESULT_OK, intent);
            goBack();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mEdtSearch) {
            openSearchPage();
        } else if (v == mFbConfirm) {
            confirmSelection();
        } else if (v == mTvOpenLocation) {
            checkLocationPermission();
        }
    }

    @Override
    public void onItemClick(int position, PoiItem poi) {
        // Tapping the row that is already selected does nothing.
        if (position != adapter.getSelectedPosition()) {
            LatLng latLng = new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude());
            // Set before moveCamera so the camera-finish callback sees it and skips the
            // reverse-geocode.
            itemSelected = true;
            mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 20));
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 移动镜头
     */
    public void moveCameraTo(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        // Zoom 20 with zero tilt and bearing, the same zoom that onItemClick uses.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 20, 0, 0));
        mMapView.getMap().moveCamera(cameraUpdate);
    }

    @Override
    public void getLocationSuccess(boolean includeSubAdress, AMapLocation mAmapLocation) {
        // The position comes from AppContext, not from the passed AMapLocation; index 0 is used as
        // latitude and index 1 as longitude, and fewer than two values leave the camera where it
        // is.
        double[] selLatlng = AppContext.getAppContext().getSelfLatlng();
        if (selLatlng != null && selLatlng.length >= 2) {
            moveCameraTo(selLatlng[0], selLatlng[1]);
        }
        mMapView.setVisibility(View.VISIBLE);
    }

    /**
     * 更新地图上位置权限状态
     */
    private void updateLocationPermission() {
        boolean hasPermission = PermissionUtil.isLocationPermissionGranted(parentActivity);
        mMapView.getMap().getUiSettings().setMyLocationButtonEnabled(hasPermission);
        mMapView.getMap().setMyLocationEnabled(hasPermission);
        if (hasPermission) {
            // Registers this fragment for the location callback; onDestroy unregisters it.
            AppContext.getAppContext().refreshLocation(this, true, null);
            mLlNoPermission.setVisibility(View.GONE);
        } else {
            mLlNoPermission.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Besides destroying the map, the fragment unregisters from AppContext so later location
        // callbacks no longer reach it.
        mMapView.onDestroy();
        AppContext.getAppContext().removeRefreshLocationListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * 逆地址查询完成后，用中心点地址生成列表首项，并查询周边POI
     *
     * @param regeocodeResult
     * @param statusCode
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int statusCode) {
        if (statusCode == 1000) {//1000为成功
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                // A search pick is already in selectedPoi, so the flag is used up and the pick is
                // kept; otherwise a "regeo" item is built at centerPoint, with the formatted
                // address passed for both text arguments.
                if (fromSearchResult) {
                    fromSearchResult = false;
                } else {
                    RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                    selectedPoi = new PoiItem("regeo", centerPoint, regeocodeAddress.getFormatAddress(), regeocodeAddress.getFormatAddress());
                }
                // Example: the user drags the map, the camera callback sets currentPage to 0, the
                // geocode succeeds, this asks for page 1, and that result rebuilds the list with
                // selectedPoi first.
                searchPois(currentPage + 1);
            }
        }
    }

    private void regeocode(LatLonPoint center) {
        if (center != null) {
            // Looks up the address within radius 1000 of the center; the answer arrives in
            // onRegeocodeSearched.
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(center, 1000, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(regeocodeQuery);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        if (i == 1000) {//1000为成功
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                ArrayList<PoiItem> poiItems = poiResult.getPois();// 取得搜索到的poiitems有分页数据
                if (poiResult.getQuery() != null) {
                    // Stored so the scroll listener can request the next page.
                    currentPage = poiResult.getQuery().getPageNum();
                }
                // Page 1 rebuilds the list with selectedPoi first when one exists, and later pages
                // append; unlike the keyword search page, the selected position is left as it was.
                if (currentPage == 1) {
                    if (selectedPoi != null) {
                        adapter.insertItemAtTop(poiItems, selectedPoi);
                    } else {
                        adapter.setItems(poiItems);
                    }
                } else {
                    adapter.addItems(poiItems);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

}
