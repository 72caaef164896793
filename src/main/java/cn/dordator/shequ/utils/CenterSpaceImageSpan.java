/*
 * Image span that adds horizontal margins around its drawable and centres the drawable vertically
 * on the text's ascent-to-descent band instead of its baseline. getSize reserves room for both
 * margins. draw shifts right by leftMargin only, so rightMargin stays as empty space after the
 * image.
 */
package cn.dordator.shequ.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class CenterSpaceImageSpan extends ImageSpan {
    public final int leftMargin;
    public final int rightMargin;
    public WeakReference<Drawable> cachedDrawable;

    public CenterSpaceImageSpan(Drawable drawable) {
        this(drawable, 0, 0);
    }

    public CenterSpaceImageSpan(Drawable drawable, int leftMargin, int rightMargin) {
        super(drawable);

        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    @Override
    public void draw(
            @NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
            @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        x = x + leftMargin;

        // Takes the midpoint of the text band and subtracts half of the drawable's bounds bottom.
        // With baseline 100, ascent -40, descent 10 and bounds bottom 30, this gives (110 + 60) /
        // 2 - 15 = 70; integer division rounds down.
        int transY = ((y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2);

        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Adding both margins here is what makes line layout leave room for them, since draw
        // itself only applies the left one.
        return leftMargin + super.getSize(paint, text, start, end, fm) + rightMargin;
    }

    private Drawable resolveDrawable() {
        Drawable res = cachedDrawable != null ? cachedDrawable.get() : null;
        if (res == null) {
            res = getDrawable();
            cachedDrawable = new WeakReference<>(res);
        }
        return res;
    }
}
