/*
 * Lists the orders that can still be sent for after-sale service, loaded page by page through
 * FreshManage.getAfterSalesOrders and parsed into AftersaleOrders pages. Each row's apply action
 * passes the order number and the consignee's name and phone to the apply page. Tapping the row
 * opens the order detail page. The title bar's right text opens the after-sale request list. Page
 * 1 is fetched on initial load and on refresh, and further pages follow while currentPage is below
 * maxPage. When an apply-success event arrives on the EventBus, the list is put into its
 * refreshing state, so newly applied orders can be reflected.
 */
package cn.dordator.shequ.features.fresh.aftersale;

import android.util.TypedValue;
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
import cn.dordator.shequ.bean.fresh.aftersale.AftersaleOrders;
import cn.dordator.shequ.bean.fresh.aftersale.AftersaleOrdersItem;
import cn.dordator.shequ.datamanage.FreshManage;
import cn.dordator.shequ.features.fresh.aftersale.support.AfterSaleOrdersAdapter;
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
 * @desc get orders which can apply for aftersale
 */
public class AfterSaleOrdersFragment extends LsBaseListFragment<AftersaleOrdersItem>
        implements AfterSaleOrdersAdapter.OnOrderItemViewClickListener {

    @Override
    public void onApplyAfterSale(AftersaleOrdersItem freshOrder) {
        // 订单申请售后
        Map<String, Object> maps = new HashMap<>();
        // The three keys order_no, order_name and order_phone are what the apply page receives;
        // the consignee details travel with the order number so they need no second lookup here.
        maps.put("order_no", freshOrder.getOrderNo());
        maps.put("order_name", freshOrder.getConsigneeName());
        maps.put("order_phone", freshOrder.getConsigneePhone());
        LsSimpleBackActivity.showSimpleBackActivity(parentActivity, maps,
                SimpleBackPage.AFTERSALEAPPLY);
    }

    @Override
    public LsBaseListAdapter<AftersaleOrdersItem> createAdapter() {
        AfterSaleOrdersAdapter afterSaleOrdersAdapter = new AfterSaleOrdersAdapter(listView, new ArrayList<AftersaleOrdersItem>(),
                R.layout.v_aftersale_item);
        // The fragment itself handles the adapter's apply clicks through onApplyAfterSale.
        afterSaleOrdersAdapter.setItemViewClickListener(this);
        return afterSaleOrdersAdapter;
    }

    @Override
    public void loadNextPage() {
        // Loads at most the next page; for example, currentPage 1 of maxPage 4 requests page 2,
        // while currentPage 4 requests nothing.
        if (this.currentPage <maxPage){
            int noewPage =this.currentPage +1 ;
            loadPage(noewPage);
        }

    }

    @Override
    public ListEntity<AftersaleOrdersItem> requestList(String jsonString) throws HttpResponseResultException {
        try {
            CommonHttpPostResponse commonHttpPostResponse = Parser.parseCommonResponse(jsonString);
            // A code other than 0 is turned into an exception carrying that code and the data as
            // text, instead of a list.
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            }
            // The response's data must be a JSON object, as it is cast before AftersaleOrders
            // builds the page from it.
            return AftersaleOrders.fromJson((JSONObject) commonHttpPostResponse.getData());
        } catch (JSONException e) {
            // JSON parse failures are reported with code -1.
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
        AftersaleOrdersItem afterSaleOrder = (AftersaleOrdersItem) parent.getAdapter()
                .getItem(position);
        Map<String, Object> maps = new HashMap<>();
        // Only the order number is passed, under order_no, to the order detail page.
        maps.put("order_no", afterSaleOrder.getOrderNo());
        LsSimpleBackActivity.showSimpleBackActivity(parentActivity, maps,
                SimpleBackPage.ORDER_DETAIL);
    }

    @Override
    public void initWidget(View parentView) {
        super.initWidget(parentView);
        // The right title text is given this fragment as its click listener, so the tap arrives in
        // onViewClick, which checks the right view's id.
        getTitleBuilder().setRightText(AppContext.getAppContext().getResources().getString(R.string.order_aftersale_route)).setRightClickListener(this);
        // The right text size is set in scaled pixels, so it follows the user's font size setting.
        getTitleBuilder().getRightText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // Empty View
        View emptyView = View.inflate(parentView.getContext(),
                R.layout.empty_goods_list, null);
        ((TextView) emptyView.findViewById(R.id.tv_msg)).setText("暂无可申请售后的订单");
        setEmptyView(emptyView);
    }

    private void loadPage(int currentPage) {
        FreshManage.getAfterSalesOrders(BaseFragment.httpClient, currentPage, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                // Success hands the raw string to the base class's loadData; failure goes to
                // onLoadError. The library's own callbacks still run afterwards.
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

    @Subscriber(tag = "aftersale_apply_success_tag")
    public void acceptEventBus(AndroidBUSBean androidBUSBean){
        // Only type 0 on the apply-success tag causes a refresh.
        if (androidBUSBean.getType()==0){
            startRefreshing();
        }
    }
    @Override
    public void loadInitialData() {
        refreshData();
    }
    @Override
    public void registerBroadcast() {
        // EventBus registration is what lets acceptEventBus receive posts; unRegisterBroadcast
        // removes it again.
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
    @Override
    public void onViewClick(View v) {
        // Only the title bar's right view opens the after-sale list, with no parameters; every
        // click still reaches the base class afterwards.
        if (v.getId() == getTitleBuilder().getRightViewId()) {
            //售后查询
            LsSimpleBackActivity.showSimpleBackActivity(parentActivity, null,
                    SimpleBackPage.AFTERSALELIST);
        }
        super.onViewClick(v);
    }

    @Override
    public int getLayoutId() {
        // This fragment supplies its own layout rather than the base class's.
        return R.layout.fragment_aftersale_list;
    }
}
