/*
 * Paints white over the bottom corners of list rows after they are drawn, 12dp wide, skipping rows
 * that should keep a full-width bottom edge. For the comment and question adapters, it uses their
 * header and footer counts to skip headers, the last data row and footers. For any other adapter
 * it skips the last row, and for sectioned adapters it also skips section headers and footers.
 */
package cn.dordator.shequ.features.lifeservice.special.info.support;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequ.widget.BaseItemDecoration;
import cn.dordator.shequ.widget.BaseSectionedRecyclerViewAdapter;
import cn.dordator.shequ.widget.LsBaseSectionedRecyclerViewAdapter;

import org.kymjs.kjframe.utils.DensityUtils;

public class ShopDetailItemDecoration extends BaseItemDecoration {

    public Paint paint;

    public ShopDetailItemDecoration() {
        super();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
    }

    /**
     * 绘制区间在所有View之上，在item底部左右两端覆盖白色。
     */
    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        int size = DensityUtils.dip2px(parent.getContext(), 12);
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);

            RecyclerView.Adapter<?> adapter = parent.getAdapter();
            if (adapter instanceof ShopInnerCommentListAdapter || adapter instanceof ShopAskListAdapter) {
                // 评论和问答需跳过头部、底部以及最后一条数据
                int footerViewSize;
                int headerViewSize;
                if (adapter instanceof ShopInnerCommentListAdapter) {
                    headerViewSize = ((ShopInnerCommentListAdapter) adapter).getHeaderCount();
                    footerViewSize = ((ShopInnerCommentListAdapter) adapter).getFooterCount();
                } else {
                    headerViewSize = ((ShopAskListAdapter) adapter).getHeaderCount();
                    footerViewSize = ((ShopAskListAdapter) adapter).getFooterCount();
                }
                // Positions are shifted by the header count. With 0 headers, 1 footer and 5
                // questions (item count 6), rows 0 to 3 are painted, while row 4, the last
                // question, and row 5, the footer, are skipped.
                if (position - headerViewSize < 0 ||
                        (position - headerViewSize == adapter.getItemCount() - headerViewSize - footerViewSize - 1 ||
                                position - headerViewSize >= adapter.getItemCount() - headerViewSize - footerViewSize)) {
                    continue;
                }
            } else if (position == adapter.getItemCount() - 1) {
                continue;
            }
            // For a sectioned adapter, rows that isHeader or isFooter report are skipped in
            // addition to the checks above.
            if (adapter instanceof LsBaseSectionedRecyclerViewAdapter) {
                BaseSectionedRecyclerViewAdapter sectionedAdapter = (LsBaseSectionedRecyclerViewAdapter) adapter;
                if (sectionedAdapter.isFooter(position) || sectionedAdapter.isHeader(position)) {
                    continue;
                }
            }

            int left = child.getLeft();
            int right = child.getRight();
            int bottom = child.getBottom();

            // The left strip is 1px tall and the right strip 2px, both ending at the row's bottom
            // edge.
            c.drawRect(left, bottom - 1, left + size, bottom, paint);
            c.drawRect(right - size, bottom - 2, right, bottom, paint);
        }
    }

}
