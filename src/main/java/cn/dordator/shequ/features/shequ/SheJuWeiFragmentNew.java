/*
 * Shows three tabs (notices, service hall and suggestion box) in a view pager, and each page
 * fragment receives the "shequ_id" extra under the key "id". readIntentExtras reads the community
 * id and picks a starting tab from the "type" extra; initView then builds the adapter, adds the
 * pages and selects that tab. A back press posts an EventBus message, and the fragment registers
 * itself with EventBus in registerBroadcast and unregisters in unRegisterBroadcast.
 */
package cn.dordator.shequ.features.shequ;

import android.os.Bundle;
import android.view.View;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.adapter.ViewPageFragmentAdapter;
import cn.dordator.shequ.adapter.ViewPageFragmentAdapterNew;
import cn.dordator.shequ.bean.EventBusCommonBean;
import cn.dordator.shequ.ui.base.LsBaseViewPageFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.widget.HackyViewPager;
import cn.dordator.shequ.widget.PagerSlidingTabStrip;
import cn.dordator.shequ.widget.SimpleBackPage;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class SheJuWeiFragmentNew extends LsBaseViewPageFragment {
    public int shequId;
    /**
     * Index of the starting tab, 0 to 2; it stays 0 unless "type" names another tab.
     */
    public int initialTab = 0;

    @Override
    public boolean handleBackPress() {
        // Before the default back handling runs, an event with a "userset_refresh" key whose value
        // is null is posted under the tag "user_changed_tag".
        EventBusCommonBean eventBusCommonBean = new EventBusCommonBean();
        Map<String, Object> params = new HashMap<>();
        params.put("userset_refresh",null);
        eventBusCommonBean.setParams(params);
        EventBus.getDefault().post(eventBusCommonBean,"user_changed_tag");
        return super.handleBackPress();
    }

    @Override
    public void initPages(ViewPageFragmentAdapter pagerAdapter) {
        ViewPageFragmentAdapterNew adapter = (ViewPageFragmentAdapterNew) pagerAdapter;
        String[] tabNames = new String[]{"社区公告", "办事大厅", "社区意见箱"};
        Bundle args = new Bundle();
        args.putInt("id", shequId);
        adapter.addPageWithIcon(tabNames[0], "gonggao", R.drawable.icon_gonggao, SheQuGongGaoListFragment.class, args);
        adapter.addPageWithIcon(tabNames[1], "work", R.drawable.icon_work, SheQuWorkFragment.class, args);
        adapter.addPageWithIcon(tabNames[2], "yijian", R.drawable.icon_yijian, SheQuSuggestListFragment.class, args);
    }

    @Override
    public void readIntentExtras() {
        // A missing "shequ_id" gives -1, which is passed on to every page.
        shequId = parentActivity.getIntent().getIntExtra("shequ_id", -1);
        // 跳转到指定页
        String type = parentActivity.getIntent().getStringExtra("type");
        // The comparison ignores case; a null or unknown type leaves the first tab selected.
        if ("notice".equalsIgnoreCase(type))
            initialTab = 0;
        else if ("work".equalsIgnoreCase(type))
            initialTab = 1;
        else if ("suggest".equalsIgnoreCase(type))
            initialTab = 2;
    }

    @Override
    public void initView(View view) {
        getTitleBuilder().setRightText("联系社居委");
        getTitleBuilder().setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> data = new HashMap<String, Object>();
                // The contact page gets the community id of the currently selected xiaoqu from
                // AppContext, not the shequId field read from the intent.
                data.put("shequ_id", AppContext.getAppContext().getSelectedXiaoQu()
                        .getShequId());
                LsSimpleBackActivity.showSimpleBackActivity(parentActivity,
                        data, SimpleBackPage.CALLSHEJUWEI);

            }
        });

        tabStrip = (PagerSlidingTabStrip) findView(R.id.pager_tabstrip);
        viewPager = (HackyViewPager) findView(R.id.hvp_fragment);
        // The adapter must exist before initPages, which casts it to ViewPageFragmentAdapterNew to
        // add the pages with icons.
        pagerAdapter = new ViewPageFragmentAdapterNew(getChildFragmentManager(), tabStrip,
                viewPager);
        tabStrip.setOnPagerChange(this);
        tabStrip.setOnClickTabListener(this);
        onPagerReady();
        initPages(pagerAdapter);
        // A limit of 2 keeps all three pages alive while any one of them is shown.
        viewPager.setOffscreenPageLimit(2);
        // Only tabs 1 and 2 need selecting, since the pager already starts on tab 0.
        if (initialTab > 0 && initialTab <= 2)
            viewPager.setCurrentItem(initialTab);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_collect;
    }

    @Override
    public boolean onClickTab(View view, int index) {
        super.onClickTab(view, index);
        // Tapping a tab hides its badge, and returning true reports the click as handled.
        pagerAdapter.setBadgeVisibility(index, View.GONE);
        return true;
    }

    @Override
    public void registerBroadcast() {
        // 注册订阅者
        org.simple.eventbus.EventBus.getDefault().register(this);
        super.registerBroadcast();
    }

    @Override
    public void unRegisterBroadcast() {
        // 取消注册订阅者
        org.simple.eventbus.EventBus.getDefault().unregister(this);
        super.unRegisterBroadcast();
    }

}
