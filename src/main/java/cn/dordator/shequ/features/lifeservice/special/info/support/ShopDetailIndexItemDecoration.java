/*
 * Paints white over the bottom corners of rows whose view type is 1004, but only when the list's
 * adapter is a LifeShopDetailAdapter. The drawing happens after the rows, so the white lies on
 * top.
 */
package cn.dordator.shequ.features.lifeservice.special.info.support;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequ.widget.BaseItemDecoration;

import org.kymjs.kjframe.utils.DensityUtils;

public class ShopDetailIndexItemDecoration extends BaseItemDecoration {

    public Paint paint;

    public ShopDetailIndexItemDecoration() {
        super();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
    }

    /**
     * 绘制区间在所有View之上，在类型为1004的item底部左右两端覆盖白色。
     */
    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        // The corner width, 12dp, is converted once per draw pass.
        int size = DensityUtils.dip2px(parent.getContext(), 12);
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);

            // The adapter is read for each row; with any other adapter type nothing is drawn.
            RecyclerView.Adapter<?> adapter = parent.getAdapter();
            if (adapter instanceof LifeShopDetailAdapter) {
                int itemViewType = adapter.getItemViewType(position);
                if (itemViewType == 1004) {
                    int left = child.getLeft();
                    int right = child.getRight();
                    int bottom = child.getBottom();

                    // The left strip is 1px tall and the right strip 2px; each is 12dp wide and
                    // ends at the row's bottom edge.
                    c.drawRect(left, bottom - 1, left + size, bottom, paint);
                    c.drawRect(right - size, bottom - 2, right, bottom, paint);
                }
            }
        }
    }

}
