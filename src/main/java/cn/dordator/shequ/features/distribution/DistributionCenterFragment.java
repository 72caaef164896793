/*
 * Shows the distribution home screen: a header with the user's counts, income totals and shortcut
 * links, above a paged list of products sorted by "hot" or "new". loadPage posts the sort order
 * and page number, and a successful body goes to the base class's loadCachedData. fetchListData
 * parses that body, keeps the tip, service, user and link in fields, and returns the bean as the
 * list. onDataUpdated copies the kept user figures into the header, and header taps open the
 * income, record, customer, withdraw or web pages. shopPresenter is created in initData and
 * handles product taps and shares.
 */
package cn.dordator.shequ.features.distribution;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.distribution.DistributionCenterBean;
import cn.dordator.shequ.bean.distribution.DistributionServiceBean;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.ListEntityImpl;
import cn.dordator.shequ.features.distribution.support.DistributionProductListAdapter;
import cn.dordator.shequ.features.lifeservice.special.info.shop.ShopPresenter;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequ.ui.fragmentdialog.BaseDialogFragment;
import cn.dordator.shequ.ui.fragmentdialog.CommonTipFragmentDialog;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.utils.Utils;
import cn.dordator.shequ.utils.distribution.DistributionConstant;
import cn.dordator.shequ.widget.CommonRecyclerViewTopBlockDivider;
import cn.dordator.shequ.widget.CustomSelectedTextView;
import cn.dordator.shequ.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.itemdecoration.CommonMarginRlDivider;
import cn.dordator.shequ.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;

public class DistributionCenterFragment extends LsBaseListRecyclerViewFragment<DistributionCenterBean.DistributionProduct> implements DistributionProductListAdapter.OnShareClickListener {
    /**
     * With click = true, its taps arrive in widgetClick, which opens the customer service dialog.
     */
    @BindView(id = R.id.iv_service, click = true)
    public ImageView mIvService;

    /**
     * Kept from the latest response that carried it; onDataUpdated reads it to fill the header
     * numbers.
     */
    public DistributionCenterBean.DistributionUser distributionUser;
    /**
     * Freeze explanation shown by showFreezeTip; while it is null the info icon does nothing.
     */
    public DistributionCenterBean.DistributionTip distributionTip;
    /**
     * Customer service details; openService does nothing while this is null.
     */
    public DistributionServiceBean serviceInfo;
    /**
     * Sent as the "order" request parameter; toggleSortOrder flips it between "hot" and "new".
     */
    public String sortOrder = "hot";
    /**
     * Inflated in onConfigureManager; onDataUpdated and setHeaderViewTextView return early while
     * it is null.
     */
    public View headerView;
    public ShopPresenter shopPresenter;
    /**
     * Link opened by the distribution title row; stays null until a response carries a non-empty
     * link.
     */
    public String distributionUrl;

    @Override
    public ListEntityImpl<DistributionCenterBean.DistributionProduct> fetchListData(String responseBody) throws HttpResponseResultException {
        // Each field is replaced only when the response holds a value, so a later page that lacks
        // the user block keeps the figures from an earlier one. The bean itself is returned as the
        // list entity.
        DistributionCenterBean bean = Parser.parseEntity(new DistributionCenterBean(), responseBody);
        if (bean.getTip() != null) {
            distributionTip = bean.getTip();
        }
        if (bean.getCustomerService() != null) {
            serviceInfo = bean.getCustomerService();
        }
        if (bean.getDistributionUser() != null) {
            distributionUser = bean.getDistributionUser();
        }
        if (!TextUtils.isEmpty(bean.getWechatLink())) {
            distributionUrl = bean.getWechatLink();
        }
        return bean;
    }

    @Override
    public void onEntityClick(View v, DistributionCenterBean.DistributionProduct distributionProduct, int position) {
        // Opens the product detail by its service product id, through the presenter created in
        // initData.
        shopPresenter.openLifeProductInfo(distributionProduct.getFuwuProductId());
    }

    @Override
    public void onShareClick(int position) {
        // The adapter passes only the row position; nothing happens if initData has not created
        // the presenter yet.
        if (shopPresenter != null) shopPresenter.shareProduct(position);
    }

    @Override
    public void onConfigureManager(RefreshRecyclerAdapterManager refreshRecyclerAdapterManager) {
        // Inflates the header at full width with wrapped height, adds it above the list, then
        // binds one shared listener to each tappable header view.
        headerView = View.inflate(parentActivity, R.layout.v_distribution_header, null);
        PtrFrameLayout.LayoutParams layoutParams = new PtrFrameLayout.LayoutParams(
                PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        refreshRecyclerAdapterManager.addHeaderView(headerView);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action has two views, a title and its value or arrow, so both route to the
                // same case; the freeze info icon alone opens the explanation.
                switch (v.getId()) {
                    //分销中心
                    case R.id.tv_distribution_title:
                    case R.id.iv_right:
                        openWebUrl();
                        break;
                    //我的收入
                    case R.id.tv_my_income_title:
                    case R.id.iv_right_2:
                        openWithdraw();
                        break;
                    //分销记录
                    case R.id.tv_distribution_record:
                    case R.id.tv_distribute_record_tip:
                        openRecordList();
                        break;
                    //分销客户
                    case R.id.tv_distribution_user:
                    case R.id.tv_distribution_user_tip:
                        openCustomerList();
                        break;
                    //可提现
                    case R.id.tv_income_cash:
                    case R.id.tv_income_cash_tip:
                        // Each income figure opens the income list with the status that selects
                        // its tab in DistributionIncomeContentFragment.
                        openIncomeList(DistributionConstant.codeTwenty);
                        break;
                    //冻结收入
                    case R.id.tv_income_freeze:
                    case R.id.tv_income_freeze_bottom:
                        openIncomeList(DistributionConstant.codeTen);
                        break;
                    //累计收入
                    case R.id.tv_income_total:
                    case R.id.tv_income_total_tip:
                        openIncomeList(DistributionConstant.codeTwoHundredOne);
                        break;
                    //冻结说明
                    case R.id.iv_income_freeze:
                        showFreezeTip();
                        break;
                    //切换排序
                    case R.id.btn_data_hot:
                    case R.id.btn_data_new:
                        // Both sort buttons toggle, so tapping the already selected one also
                        // switches the order.
                        toggleSortOrder();
                        break;
                    default:
                        break;

                }
            }
        };
        headerView.findViewById(R.id.tv_distribution_title).setOnClickListener(onClickListener);
        headerView.findViewById(R.id.iv_right).setOnClickListener(onClickListener);

        headerView.findViewById(R.id.tv_my_income_title).setOnClickListener(onClickListener);
        headerView.findViewById(R.id.iv_right_2).setOnClickListener(onClickListener);

        headerView.findViewById(R.id.tv_distribution_record).setOnClickListener(onClickListener);
        headerView.findViewById(R.id.tv_distribute_record_tip).setOnClickListener(onClickListener);

        headerView.findViewById(R.id.tv_distribution_user).setOnClickListener(onClickListener);
        headerView.findViewById(R.id.tv_distribution_user_tip).setOnClickListener(onClickListener);

        headerView.findViewById(R.id.tv_income_cash).setOnClickListener(onClickListener);
        headerView.findViewById(R.id.tv_income_cash_tip).setOnClickListener(onClickListener);

        headerView.findViewById(R.id.tv_income_freeze).setOnClickListener(onClickListener);
        headerView.findViewById(R.id.tv_income_freeze_bottom).setOnClickListener(onClickListener);
        headerView.findViewById(R.id.iv_income_freeze).setOnClickListener(onClickListener);

        headerView.findViewById(R.id.tv_income_total).setOnClickListener(onClickListener);
        headerView.findViewById(R.id.tv_income_total_tip).setOnClickListener(onClickListener);

        headerView.findViewById(R.id.btn_data_hot).setOnClickListener(onClickListener);
        headerView.findViewById(R.id.btn_data_new).setOnClickListener(onClickListener);
    }

    @Override
    public void onDataUpdated() {
        // Runs after the base update and returns early when the header or user is missing. Counts
        // show as plain integers, and money shows two decimals in the default locale: 12.5 shows
        // "12.50" and 3.456 shows "3.46".
        super.onDataUpdated();
        if (headerView == null) return;
        if (distributionUser == null) return;
        setHeaderViewTextView(R.id.tv_distribution_record, distributionUser.getTotalLog() + "");
        setHeaderViewTextView(R.id.tv_distribution_user, distributionUser.getTotalOrder() + "");
        setHeaderViewTextView(R.id.tv_income_cash, String.format("%.2f", distributionUser.getTotalCommissionOrderFinish()));
        setHeaderViewTextView(R.id.tv_income_freeze, String.format("%.2f", distributionUser.getTotalCommissionInit()));
        setHeaderViewTextView(R.id.tv_income_total, String.format("%.2f", distributionUser.getTotalCommissionAllIncome()));
    }

    @Override
    public LsBaseRecyclerViewAdapter<DistributionCenterBean.DistributionProduct> createAdapter() {
        // The fragment passes itself as the share listener, so the adapter's share buttons reach
        // onShareClick.
        return new DistributionProductListAdapter(recyclerView.getRecyclerView(), new ArrayList<>(), this);
    }

    @Override
    public void initData() {
        super.initData();
        // Created after the base initData; product taps and shares depend on it.
        shopPresenter = new ShopPresenter(parentActivity);
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        // Adds a light grey top block divider, then a margin divider of 12 dp converted to pixels
        // for the device density.
        recyclerView.getRecyclerView().addItemDecoration(new CommonRecyclerViewTopBlockDivider(parentActivity, "#F5F5F5"));
        recyclerView.getRecyclerView().addItemDecoration(new CommonMarginRlDivider(DensityUtils.dip2px(parentActivity, 12)));
    }

    @Override
    public boolean isListEmpty() {
        // Always reports the list as non-empty, whatever the number of products.
        return false;
    }

    @Override
    public void loadPage(final int currPage) {
        // The current sortOrder goes with every page, so paging continues in the chosen order.
        // onFinish also hides a wait dialog.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("order", sortOrder);
        hashMap.put("page", currPage);
        requestSimple("/distribution/home/index", hashMap, true, new CommonHttpCallback() {
            @Override
            public void onFailure(int i, String s) {
                super.onFailure(i, s);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideWaitDialog2();
            }

            @Override
            public void onSuccess(String responseBody) {
                super.onSuccess(responseBody);
                DistributionCenterFragment.this.loadCachedData(responseBody);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Compares ids, so only the service icon triggers openService; the base handler runs first
        // for every bound widget.
        if (v.getId() == mIvService.getId()) {
            openService();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_distribution_center;
    }

    private void setHeaderViewTextView(int res, String text) {
        // Sets text only when the id resolves to a TextView in the header; missing ids and other
        // view types are ignored.
        if (headerView == null) return;
        View view = headerView.findViewById(res);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(text);
        }
    }

    private void openService() {
        // Shows the dialog with the id, name, avatar and link only after a response has supplied
        // service data.
        if (serviceInfo != null)
            Utils.showCustomServiceDialog(parentActivity
                    , serviceInfo.getServiceId()
                    , serviceInfo.getServiceName()
                    , serviceInfo.getServiceAvatar()
                    , serviceInfo.getServiceUrl());
    }

    private void toggleSortOrder() {
        // Any value other than "hot" becomes "hot". After flipping, it marks the matching button
        // as selected, shows a loading dialog and reloads from page 1 so the list starts over in
        // the new order.
        if ("hot".equals(sortOrder)) {
            sortOrder = "new";
        } else {
            sortOrder = "hot";
        }
        CustomSelectedTextView hot = headerView.findViewById(R.id.btn_data_hot);
        hot.setIsSelected("hot".equals(sortOrder));
        CustomSelectedTextView news = headerView.findViewById(R.id.btn_data_new);
        news.setIsSelected("new".equals(sortOrder));
        showLoadingDialog();
        loadPage(1);
    }

    private void openWebUrl() {
        // Opens whatever link the last response carried; before any load it is null.
        openBrowserPage(distributionUrl);
    }

    private void openCustomerList() {
        // The customer and record lists open with no extra parameters.
        LsSimpleBackActivity.showSimpleBackActivity(this.parentActivity, null, SimpleBackPage.DISTRIBUTION_CUSTOMER_LIST);
    }

    private void openRecordList() {
        LsSimpleBackActivity.showSimpleBackActivity(this.parentActivity, null, SimpleBackPage.DISTRIBUTION_RECORD_LIST);
    }

    private void showFreezeTip() {
        // Joins the tip's lines with a blank line between them but not after the last, so ["a",
        // "b", "c"] becomes "a\n\nb\n\nc". No dialog appears when the tip or its contents are
        // null. An empty contents list gives a dialog with empty text. Tapping outside does not
        // dismiss the dialog.
        if (distributionTip == null)
            return;
        if (distributionTip.getContents() != null) {
            int size = distributionTip.getContents().size();
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < size; i++) {
                text.append((String) distributionTip.getContents().get(i));
                if (i != (size - 1))
                    text.append("\n\n");
            }
            BaseDialogFragment fragment = CommonTipFragmentDialog.newInstanceWithButton(distributionTip.getTitle(), text.toString(), "我知道了");
            fragment.setCancelOutside(false);
            fragment.show(parentActivity.getSupportFragmentManager(), "freeze tip");
        }
    }

    /**
     * 根据状态打开列表
     */
    private void openIncomeList(int status) {
        HashMap<String, Object> bundle = new HashMap<>();
        // The status goes under STATUS_KEY so DistributionIncomeContentFragment can pick the
        // matching tab.
        bundle.put(DistributionIncomeListFragment.STATUS_KEY, status);
        LsSimpleBackActivity.showSimpleBackActivity(this.parentActivity, bundle, SimpleBackPage.DISTRIBUTION_INCOME_LIST);
    }

    /**
     * 提现
     */
    private void openWithdraw() {
        LsSimpleBackActivity.showSimpleBackActivity(this.parentActivity, null, SimpleBackPage.DISTRIBUTION_WITHDRAW);
    }
}
