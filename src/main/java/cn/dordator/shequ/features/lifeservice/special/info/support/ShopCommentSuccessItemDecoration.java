/*
 * Draws a thin divider in the main background color across the bottom of each visible row except
 * the adapter's first, inset 15dp from both sides. The drawing happens in onDrawOver, so it lies
 * on top of the rows.
 */
package cn.dordator.shequ.features.lifeservice.special.info.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequ.R;
import cn.dordator.shequ.widget.BaseItemDecoration;

import org.kymjs.kjframe.utils.DensityUtils;

/**
 * 点评成功弹层推荐店铺item分割线
 **/
public class ShopCommentSuccessItemDecoration extends BaseItemDecoration {
    public Paint paint;
    public int inset;

    public ShopCommentSuccessItemDecoration(Context context) {
        super();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.main_background));
        // Converted once from dp; on a density-3 screen this is about 45px.
        inset = DensityUtils.dip2px(context, 15);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    /**
     * 绘制区间在所有View之上，除第一个item外在每个item底部画分割线，左右各缩进inset。
     */
    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // A row being removed can report NO_POSITION (-1), which is not 0, so it still gets a
            // line.
            int position = parent.getChildAdapterPosition(child);
            if (position != 0) {
                int left = child.getLeft() + inset;
                int right = child.getRight() - inset;

                int bottom = child.getBottom();
                // The line is one pixel tall and ends at the row's bottom edge. With left 0, right
                // 1080 and inset 45, it spans 45 to 1035.
                c.drawRect(left, bottom - 1, right, bottom, paint);
            }
        }
    }
}
