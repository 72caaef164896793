/*
 * Lets the user type a keyword, runs a paged POI search limited to one city, shows the results in
 * a list, and returns the tapped PoiItem to the calling activity. The keyboard search action and
 * the search button both request page 0, and reaching the bottom of the list requests the next
 * page. Every result arrives asynchronously in onPoiSearched, which stores the returned page
 * number in currentPage and then either replaces or appends rows. A tap puts the item under the
 * "data" extra with RESULT_OK and goes back.
 */
package cn.dordator.shequ.features.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequ.R;
import cn.dordator.shequ.features.common.support.LocationListAdapter;
import cn.dordator.shequ.ui.base.BaseFragment;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;

import org.kymjs.kjframe.ui.BindView;

/**
 * 按关键字搜索地点，点击结果后将选中的 PoiItem 返回给上一页
 */
public class LocationSearchFragment extends BaseFragment implements LocationListAdapter.OnLocationListItemClickListener, PoiSearch.OnPoiSearchListener {
    @BindView(id = R.id.edt_search)
    public EditText mEdtSearch;
    @BindView(id = R.id.rl_location)
    public RecyclerView mRvLocation;
    public LocationListAdapter adapter;
    @BindView(id = R.id.tv_search, click = true)
    public TextView mTvSearch;
    public RecyclerView.OnScrollListener scrollListener;
    /**
     * Page number of the latest successful result, read from that result's query; the scroll
     * listener asks for this value plus one.
     */
    public int currentPage = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_location_search;
    }

    @Override
    public void onViewCreated(View root) {
        super.onViewCreated(root);
        getTitleBuilder().setTitle("搜索地点");
        mRvLocation.setLayoutManager(new LinearLayoutManager(parentActivity));
        adapter = new LocationListAdapter(parentActivity);
        // -1 leaves no row highlighted, because this list picks by tap rather than by a kept
        // selection.
        adapter.setSelectedPosition(-1);
        adapter.setOnItemClickListener(this);
        mRvLocation.setAdapter(adapter);
        mEdtSearch.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A new keyword starts again from page 0 instead of continuing the previous
                // keyword's paging.
                currentPage = 0;
                searchPois(currentPage);
                return true;
            }
            return false;
        });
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
    }

    /**
     * 按输入的关键字搜索地点
     */
    private void searchPois(int page) {
        // Blank input sends no request, so scrolling an empty list does nothing as well.
        if(TextUtils.isEmpty(mEdtSearch.getText().toString())){
            return;
        }
        PoiSearch.Query query = new PoiSearch.Query(mEdtSearch.getText().toString(), "", "0551");
        query.setCityLimit(true);
        query.setPageSize(20);//设置每页最多返回多少条poiitem
        query.setPageNum(page);//设置查询页码
        try {
            PoiSearch poiSearch = new PoiSearch(parentActivity, query);
            poiSearch.setOnPoiSearchListener(this);
            // Each call builds a fresh PoiSearch and the result comes back through onPoiSearched;
            // if construction throws, the exception is only printed and the list stays as it was.
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTvSearch) {
            searchPois(0);
        }
    }

    @Override
    public void onItemClick(int position, PoiItem poi) {
        Intent intent = new Intent();
        // The map picker's openSearchPage reads this same "data" key and checks that it holds a
        // PoiItem.
        intent.putExtra("data", poi);
        parentActivity.setResult(Activity.RESULT_OK, intent);
        goBack();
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
                    currentPage = poiResult.getQuery().getPageNum();
                }
                // Only a result whose query page is 1 replaces the list; any other page number
                // appends to the rows already shown.
                if (currentPage == 1) {
                    adapter.setItems(poiItems);
                } else {
                    adapter.addItems(poiItems);
                }
                // The highlight is cleared after every load because row positions may have
                // changed.
                adapter.setSelectedPosition(-1);
                adapter.notifyDataSetChanged();
            }
        }
    }

}
