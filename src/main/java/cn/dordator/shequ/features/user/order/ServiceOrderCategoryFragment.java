/*
 * Builds a fixed list of service-order categories in a vertical container, and each row opens that
 * category's order list. Four parallel arrays give each category's name, icon, id and visibility.
 * initView calls addCategoryViews, which adds a divider and a row for each visible entry, then a
 * closing divider.
 */
package cn.dordator.shequ.features.user.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.ui.base.BaseActivity;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.ui.base.SimpleBaseFragment;
import cn.dordator.shequ.utils.ViewHolderUtil;
import cn.dordator.shequ.widget.SimpleBackPage;

import java.util.HashMap;

import org.kymjs.kjframe.ui.BindView;

public class ServiceOrderCategoryFragment extends SimpleBaseFragment {
    @BindView(id = R.id.ll_focus_list)
    public ViewGroup mLlCategoryList;
    /**
     * Index i in all four arrays describes one category; for example, index 3 pairs "爱车服务" and
     * icon_order_car with id 102.
     */
    public static final String[] CATEGORY_NAMES = {"教育服务", "餐饮美食", "休闲娱乐", "爱车服务", "母婴亲子", "丽人", "生活服务", "家居装修"};
    public static final int[] CATEGORY_ICONS = {R.drawable.icon_order_edu, R.drawable.icon_order_food, R.drawable.icon_order_play, R.drawable.icon_order_car, R.drawable.icon_order_baby, R.drawable.icon_order_beauty, R.drawable.icon_order_life, R.drawable.icon_order_homeupdate};
    public static final int[] CATEGORY_IDS = {101, 103, 105, 102, 107, 106, 104, 108};
    public static final boolean[] CATEGORY_VISIBLE = {true, true, true, true, true, true, true, true};

    @Override
    public int getLayoutId() {
        return R.layout.fragment_service_category;
    }

    /**
     * The loop stops at the shortest array's length, so an array that is too long adds no rows and
     * none is read past its end. The divider test uses the index, not the count of rows added, so
     * if entry 0 is hidden the first visible row still gets a divider above it.
     */
    private void addCategoryViews() {
        int categoryCount = Math.min(Math.min(Math.min(CATEGORY_VISIBLE.length, CATEGORY_NAMES.length), CATEGORY_ICONS.length), CATEGORY_IDS.length);
        for (int i = 0; i < categoryCount; i++) {
            if (!CATEGORY_VISIBLE[i]) {
                continue;
            }

            final int position = i;

            View divider;

            if (i > 0) {
                divider = new View(parentActivity);
                divider.setBackgroundColor(AppContext.getAppContext().getResources().getColor(R.color.divider_color));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                // The dimension is cut to an int before being multiplied by 40, so a space_1 of
                // 1.5 px gives a left margin of 40, not 60.
                int marginLeft = (int) AppContext.getAppContext().getResources().getDimension(R.dimen.space_1) * 40;
                layoutParams.setMargins(marginLeft, 0, 0, 0);
                divider.setLayoutParams(layoutParams);
                mLlCategoryList.addView(divider);
            }

            View view = View.inflate(parentActivity, R.layout.v_order_category, null);
            view.setBackgroundResource(R.color.white);
            TextView textView = (TextView) ViewHolderUtil.get(view, R.id.tv_catagory_name);
            textView.setText(CATEGORY_NAMES[i]);
            ImageView imageView = (ImageView) ViewHolderUtil.get(view, R.id.iv_catagory_icon);
            imageView.setImageResource(CATEGORY_ICONS[i]);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, Object> props = new HashMap<>();
                    // Reads the final copy position, so each row sends its own category id as
                    // "catalog".
                    props.put("catalog", CATEGORY_IDS[position]);
                    LsSimpleBackActivity.showSimpleBackActivity(ServiceOrderCategoryFragment.this.getBaseActivity(ServiceOrderCategoryFragment.this), props, SimpleBackPage.SERVICEORDERCONTENT);
                }
            });

            mLlCategoryList.addView(view);
        }

        // A closing full-width divider with no left margin.
        View view = new View(parentActivity);
        view.setBackgroundColor(AppContext.getAppContext().getResources().getColor(R.color.divider_color));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        mLlCategoryList.addView(view, layoutParams);

    }

    @Override
    public void initView(View view) {
        super.initView(view);
        addCategoryViews();
    }

    public static BaseActivity getBaseActivity(ServiceOrderCategoryFragment obj) {
        return obj.parentActivity;
    }
}
