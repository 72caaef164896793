/*
 * Hosts the seckill list inside a pager, working out which xiaoqu to show from the launching
 * intent. If the intent gives no xiaoqu id, the logged-in user's current xiaoqu is used instead.
 * initPages registers one ProductSeckillListFragment page with catalog 1. initView hides the tab
 * strip and selects a page from seckillCate only when that value is 0 or 1.
 */
package cn.dordator.shequ.features.fresh.seckill;

import android.os.Bundle;
import android.view.View;

import cn.dordator.shequ.adapter.ViewPageFragmentAdapter;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.ui.base.LsBaseViewPageFragment;

public class ProductSeckillViewPageFragment extends LsBaseViewPageFragment {

    /**
     * 小区ID
     */
    public int xiaoquId;
    public static final String SECKILL_CATE_KEY = "seckill_cate";

    public int seckillCate = 0;

    /**
     * Packs the xiaoqu id and the given catalog under the list fragment's argument keys, so
     * xiaoquId must already be set by initParams.
     */
    private Bundle buildArgs(int seckillCate) {
        Bundle bundle = new Bundle();
        bundle.putInt(ProductSeckillListFragment.XIAOQU_ID_KEY, xiaoquId);
        bundle.putInt(ProductSeckillListFragment.CATALOG_KEY, seckillCate);
        return bundle;
    }

    @Override
    public void initPages(ViewPageFragmentAdapter adapter) {
        String[] titles = {"秒杀进行时", "秒杀预告"};
        adapter.addPage(titles[0], "fresh_onsale", ProductSeckillListFragment.class, buildArgs(1));

    }

    @Override
    public void initParams() {
        xiaoquId = getActivityIntent().getIntExtra(ProductSeckillListFragment.XIAOQU_ID_KEY, 0);
        // The fallback applies only when the extra is missing or 0 and a user is logged in;
        // otherwise xiaoquId stays 0.
        if (xiaoquId == 0 && UserManager.isLoggedIn()) {
            xiaoquId = UserManager.getCurrentXiaoQu().getId();
        }
        seckillCate = getActivityIntent().getIntExtra(SECKILL_CATE_KEY, 0);
        super.initParams();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        tabStrip.setVisibility(View.GONE);
        // Values outside 0..1 leave the pager on its default item.
        if (seckillCate <= 1 && seckillCate >= 0) {
            viewPager.setCurrentItem(seckillCate);
        }
    }

}
