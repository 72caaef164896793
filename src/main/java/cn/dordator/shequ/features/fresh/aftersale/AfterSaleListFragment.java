/*
 * Shows the user's after-sale requests as a paged list, fetched through
 * FreshManage.getAfterSalesList and parsed by requestList into AftersaleList pages. Each row has
 * two buttons, handled through the adapter's click listener: the first opens the progress page and
 * the second the comment page, both keyed by the item's id. Tapping the row itself opens the order
 * detail page. Page 1 is loaded on initial load and on refresh. Later pages are requested one at a
 * time while currentPage is below maxPage. While registered on the EventBus, a successful comment
 * puts the list back into its refreshing state.
 */
package cn.dordator.shequ.features.fresh.aftersale;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.AndroidBUSBean;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.ListEntity;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.fresh.aftersale.AftersaleList;
import cn.dordator.shequ.bean.fresh.aftersale.AftersaleRoute;
import cn.dordator.shequ.datamanage.FreshManage;
import cn.dordator.shequ.features.fresh.aftersale.support.AfterSaleListAdapter;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.ui.base.LsBaseListAdapter;
import cn.dordator.shequ.ui.base.LsBaseListFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.widget.SimpleBackPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * @desc 售后订单
 */
public class AfterSaleListFragment extends LsBaseListFragment<AftersaleRoute>
        implements AfterSaleListAdapter.OnOrderItemViewClickListener {

    @Override
    public void onSecondButtonClick(final AftersaleRoute aftersaleRoute) {
        // 评价
        Map<String, Object> maps = new HashMap<>();
        maps.put("order_id", aftersaleRoute.getId());
        LsSimpleBackActivity.showSimpleBackActivity(parentActivity, maps,
                SimpleBackPage.AFTERSALECOMMENT);
    }

    @Override
    public void onFirstButtonClick(AftersaleRoute aftersaleRoute) {
        // 售后进度
        Map<String, Object> maps = new HashMap<>();
        // The order_id key matches AfterSaleRouteFragment.ORDER_ID_KEY, which reads it back as an
        // int and falls back to 0 when it is absent.
        maps.put("order_id", aftersaleRoute.getId());
        LsSimpleBackActivity.showSimpleBackActivity(parentActivity, maps,
                SimpleBackPage.AFTERSALEROUTE);
    }

    @Override
    public LsBaseListAdapter<AftersaleRoute> createAdapter() {
        AfterSaleListAdapter afterSaleListAdapter = new AfterSaleListAdapter(listView, new ArrayList<AftersaleRoute>(),
                R.layout.v_aftersale_item);
        // Without this the adapter has no listener, and onFirstButtonClick and onSecondButtonClick
        // would never receive the row's item.
        afterSaleListAdapter.setItemViewClickListener(this);
        return afterSaleListAdapter;
    }

    @Override
    public void loadNextPage() {
        // Only one page ahead is requested; for example, with currentPage 2 and maxPage 3 page 3
        // is loaded, while at 3 of 3 no request is made.
        if (this.currentPage <maxPage){
            int noewPage =this.currentPage +1 ;
            loadPage(noewPage);
        }

    }

    @Override
    public ListEntity<AftersaleRoute> requestList(String jsonString) throws HttpResponseResultException {
        try {
            CommonHttpPostResponse commonHttpPostResponse = Parser.parseCommonResponse(jsonString);
            // A non-zero code counts as a server-side failure and is rethrown with that code and
            // the data's text, so no list is built from it.
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            }
            // The data field must be a JSON object here, because it is cast before AftersaleList
            // parses it into the page entity.
            return AftersaleList.fromJson((JSONObject) commonHttpPostResponse.getData());
        } catch (JSONException e) {
            // Parse errors become a HttpResponseResultException with code -1, so callers see a
            // single exception type for both kinds of failure.
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void refreshData() {
        loadPage(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        AftersaleRoute aftersaleRoute = (AftersaleRoute) parent.getAdapter()
                .getItem(position);
        Map<String, Object> maps = new HashMap<>();
        // The row tap sends the order's own id under order_no, unlike the buttons, which send the
        // item's id under order_id.
        maps.put("order_no", aftersaleRoute.getOrderId());
        LsSimpleBackActivity.showSimpleBackActivity(parentActivity, maps,
                SimpleBackPage.ORDER_DETAIL);
    }

    @Override
    public void initWidget(View parentView) {
        super.initWidget(parentView);
        View emptyView = View.inflate(parentView.getContext(),
                R.layout.empty_goods_list, null);
        ((TextView) emptyView.findViewById(R.id.tv_msg)).setText("暂无申请售后的订单");
        setEmptyView(emptyView);
        listView.setBackgroundColor(AppContext.getAppContext().getResources().getColor(R.color.main_background));
    }

    private void loadPage(int currentPage) {
        FreshManage.getAfterSalesList(BaseFragment.httpClient, currentPage, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                // The raw response goes to the base class's loadData and failures to onLoadError
                // before the library callbacks run.
                loadData(t);
                super.onSuccess(t);
            }
            @Override
            public void onFailure(int errorNo, String strMsg) {
                onLoadError();
                super.onFailure(errorNo, strMsg);
            }
        });
    }

    @Subscriber(tag = "aftersale_comment_success_tag")
    public void acceptEventBus(AndroidBUSBean businessBean) {
        // Only events whose type is 0 trigger a refresh; other types on this tag are ignored.
        if (businessBean.getType() == 0) {
            startRefreshing();
        }
    }
    @Override
    public void loadInitialData() {
        refreshData();
    }
    @Override
    public void registerBroadcast() {
        // Registration lets acceptEventBus receive posts with its tag; the matching unregister in
        // unRegisterBroadcast stops delivery to this fragment.
        EventBus.getDefault().register(this);
        super.registerBroadcast();
    }

    @Override
    public void unRegisterBroadcast() {
        EventBus.getDefault().unregister(this);
        super.unRegisterBroadcast();
    }

    public  void startRefreshing() {
        pullListView.setRefreshing(true);
    }
}
