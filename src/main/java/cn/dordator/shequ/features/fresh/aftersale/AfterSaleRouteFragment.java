/*
 * Shows the after-sale progress of one order: a header with the problem type, the description and
 * the reviewer's message, above a list of tracking entries. initData reads the order id from the
 * launching intent, and every load sends that id to FreshManage.getAfterSalesDetail.
 * parseHeaderEntity turns the response into the header object plus a list of name and time items,
 * reported as page 1 of 1. createHeaderView stores the three header TextViews, and onHeaderData
 * later fills them, so the header must be created before data arrives. While registered on the
 * EventBus, a comment-success event reloads the data directly.
 */
package cn.dordator.shequ.features.fresh.aftersale;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.AndroidBUSBean;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.HaveHeadAndListEntity;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.fresh.aftersale.AftersaleRouteItem;
import cn.dordator.shequ.bean.fresh.aftersale.AftersaleRouteList;
import cn.dordator.shequ.datamanage.FreshManage;
import cn.dordator.shequ.features.fresh.aftersale.support.AfterSaleRouteAdapter;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.ui.base.LsBaseListAdapter;
import cn.dordator.shequ.ui.base.LsHaveHeaderBaseList2Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * @desc 物流进度
 */
public class AfterSaleRouteFragment extends LsHaveHeaderBaseList2Fragment<AftersaleRouteItem,AftersaleRouteList> {

    /**
     * Set from the intent extra under ORDER_ID_KEY in initData; it is 0 when the extra is missing.
     */
    public int orderId;
    public static final String ORDER_ID_KEY="order_id";
    public TextView problemTypeView;
    public TextView problemDescribeView;
    public TextView checkMsgView;

    /**
     * Unlike the other after-sale lists, no click listener is set; row taps do nothing, as
     * onItemClick is empty.
     */
    @Override
    public LsBaseListAdapter<AftersaleRouteItem> createAdapter() {
        return new AfterSaleRouteAdapter(parentActivity,listView, new ArrayList<AftersaleRouteItem>(),
                R.layout.v_order_route_item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void loadNextPage() {
        // For example, currentPage 1 and maxPage 1, as reported by parseHeaderEntity, fail this
        // check and no request is made.
        if (this.currentPage <maxPage){
            int noewPage =this.currentPage +1 ;
            loadPage(noewPage);
        }
    }

    @Override
    public void initData() {
        // The footer is turned off and the order id is read before super.initData runs, so both
        // are set before the base class starts its own setup.
        setHasFooter(false);
        orderId = getActivityIntent().getIntExtra(ORDER_ID_KEY,0);
        super.initData();
    }

    @Override
    public void refreshData() {
        loadPage(1);
    }

    @Override
    public void initWidget(View parentView) {
        super.initWidget(parentView);

    }

    // the route is requested by order, the page number is not sent
    private void loadPage(int currentPage) {
        FreshManage.getAfterSalesDetail(BaseFragment.httpClient, orderId, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                // The raw response goes to the base class's loadData and failures to onLoadError;
                // the library callbacks then run as usual.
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
    public void acceptEventBus(AndroidBUSBean androidBUSBean){
        // Type 0 reloads the route at once through refreshData, rather than just showing the
        // pull-to-refresh indicator.
        if (androidBUSBean.getType()==0){
            refreshData();
        }
    }
    @Override
    public void loadInitialData() {
        refreshData();
    }
    @Override
    public void registerBroadcast() {
        // EventBus delivery to acceptEventBus only happens between this register call and the
        // unregister in unRegisterBroadcast.
        EventBus.getDefault().register(this);
        super.registerBroadcast();
    }

    @Override
    public void unRegisterBroadcast() {
        EventBus.getDefault().unregister(this);
        super.unRegisterBroadcast();
    }

    @Override
    public void onViewClick(View v) {
        v.getId();
        super.onViewClick(v);
    }

    @Override
    public View createHeaderView() {
        View view = View.inflate(parentActivity,R.layout.fragment_aftersale_route_head,null);
        // These fields stay null until this method runs; onHeaderData depends on them.
        problemTypeView = (TextView) view.findViewById(R.id.tv_problem_type);
        problemDescribeView = (TextView) view.findViewById(R.id.tv_problem_describe);
        checkMsgView = (TextView) view.findViewById(R.id.tv_check_msg);
        return view;
    }

    @Override
    public HaveHeadAndListEntity<AftersaleRouteItem,AftersaleRouteList> parseHeaderEntity(String jsonString) throws HttpResponseResultException {
        try {
            CommonHttpPostResponse commonHttpPostResponse = Parser.parseCommonResponse(jsonString);
            // A non-zero code stops parsing and is reported with that code and the data's text.
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            }
            final AftersaleRouteList aftersaleRouteList =AftersaleRouteList.fromJson((JSONObject) commonHttpPostResponse.getData());
            List<AftersaleRouteItem> aftersaleRouteItems = new ArrayList<AftersaleRouteItem>();
            // Each track's name and time are copied into new AftersaleRouteItem objects, cast from
            // the elements of getTracks; no other fields are carried over.
            for (int i = 0; i < aftersaleRouteList.getTracks().size(); i++) {
                AftersaleRouteItem aftersaleRouteItem = new AftersaleRouteItem();
                aftersaleRouteItem.setName(((AftersaleRouteItem) aftersaleRouteList.getTracks().get(i)).getName());
                aftersaleRouteItem.setTime(((AftersaleRouteItem) aftersaleRouteList.getTracks().get(i)).getTime());
                aftersaleRouteItems.add(aftersaleRouteItem);
            }
            final List<AftersaleRouteItem> items = aftersaleRouteItems;
            // The header and the list are captured as final locals and returned through an
            // anonymous entity.
            return new HaveHeadAndListEntity<AftersaleRouteItem, AftersaleRouteList>() {
                @Override
                public AftersaleRouteList getHeadData() {
                    return aftersaleRouteList;
                }

                @Override
                public List<AftersaleRouteItem> getDatas2() {
                    return items;
                }

                @Override
                public int getCurrentPage() {
                    // The route arrives in one response, so the entity always reports page 1 out
                    // of a maximum of 1.
                    return 1;
                }

                @Override
                public int getMaxPage() {
                    return 1;
                }
            };
        } catch (JSONException e) {
            // A JSON parse failure is reported as code -1 with the parser's message.
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }


    @Override
    public void onHeaderData(AftersaleRouteList headData) {
        // The route type, content and admin content fill the problem type, description and
        // reviewer message views, in that order.
        problemTypeView.setText(headData.getRouteType());
        problemDescribeView.setText(headData.getContent());
        checkMsgView.setText(headData.getAdminContent());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_aftersale_route_detail;
    }
}
