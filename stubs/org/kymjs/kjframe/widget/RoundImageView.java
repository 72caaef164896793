/*
 * Replaces KJFrameForAndroid's widget.RoundImageView (org.kymjs.kjframe), written from this app's
 * calls: an ImageView drawn as a circle, with an optional ring of a given colour and thickness.
 */
package org.kymjs.kjframe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
    private final Path clip = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderThickness;

    public RoundImageView(Context context) {
        super(context);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0x00000000);
    }

    /** Colour of the outer ring. */
    public void setBorderOutsideColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /** Thickness of the ring in px; 0 draws none. */
    public void setBorderThickness(int thickness) {
        borderThickness = Math.max(0, thickness);
        borderPaint.setStrokeWidth(borderThickness);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderThickness > 0) {
            canvas.drawCircle(cx, cy, radius - borderThickness / 2f, borderPaint);
        }
    }
}
