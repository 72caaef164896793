/*
 * Draws an already measured header view onto a RecyclerView's canvas at a given offset, clipping
 * to the list's padding box when the layout manager clips to padding. drawHeader wraps the clip,
 * translation and draw in save/restore, so none of these carry over to later drawing on the same
 * canvas. A layout manager must be set, because drawHeader queries it before doing anything else.
 */
package cn.dordator.shequ.ui.stickheader.rendering;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequ.ui.stickheader.calculation.DimensionCalculator;
import cn.dordator.shequ.ui.stickheader.util.OrientationProvider;

public class HeaderRenderer {

    public final OrientationProvider orientationProvider;

    public final DimensionCalculator dimensionCalculator;

    /**
     * Reused by every clipped draw and fully overwritten by computeClipBounds each time, so it
     * keeps nothing between calls.
     */
    public final Rect clipBounds = new Rect();

    public HeaderRenderer(OrientationProvider orientationProvider) {
        this(orientationProvider, new DimensionCalculator());
    }

    public HeaderRenderer(OrientationProvider orientationProvider, DimensionCalculator dimensionCalculator) {
        this.orientationProvider = orientationProvider;
        this.dimensionCalculator = dimensionCalculator;
    }

    /*
     * 在画布的指定偏移处绘制header view
     */
    public void drawHeader(RecyclerView parent, Canvas canvas, View header, Rect offset) {
        canvas.save();

        if (parent.getLayoutManager().getClipToPadding()) {
            computeClipBounds(clipBounds, parent, header);
            canvas.clipRect(clipBounds);
        }

        canvas.translate(offset.left, offset.top);
        header.draw(canvas);
        canvas.restore();
    }

    /*
     * 如果是padding里面绘制, 则需要裁剪一下画布的区域
     */
    private void computeClipBounds(Rect space, RecyclerView parent, View header) {
        // Whatever initMargins leaves in space supplies the trailing margin: space.right is taken
        // off the right edge for vertical lists, and space.bottom off the bottom edge otherwise.
        // For example, width 1080, paddingRight 20 and space.right 10 give a right clip edge of
        // 1050.
        dimensionCalculator.initMargins(space, header);

        if (orientationProvider.getOrientation2(parent) == RecyclerView.VERTICAL) {
            space.set(parent.getPaddingLeft(), parent.getPaddingTop(),
                    parent.getWidth() - parent.getPaddingRight() - space.right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            space.set(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getWidth() - parent.getPaddingRight(),
                    parent.getHeight() - parent.getPaddingBottom() - space.bottom);
        }
    }

}
