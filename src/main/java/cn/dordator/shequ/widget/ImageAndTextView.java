/*
 * A TextView that can draw an icon at its left edge, loaded from an iconSrc resource attribute in
 * a custom namespace. The icon is scaled to the height of the text size and centered vertically.
 * The canvas is then shifted so the text is drawn to the right of the icon.
 */
package cn.dordator.shequ.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ImageAndTextView extends TextView {
    public Bitmap icon;
    public int iconResId = 0;
    public final String namespace = "http://cn.dordator.shequ";

    public ImageAndTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconResId = attrs.getAttributeResourceValue(namespace, "iconSrc", 0);
        if (iconResId > 0) {
            icon = BitmapFactory.decodeResource(getResources(), iconResId);
        }
    }

    /**
     * Example: text size 40, measured height 60 and a 100x50 icon give an 80x40 destination with
     * top 10. The text then moves 88 px to the right, which is the icon width plus an 8 px gap.
     */
    public void onDraw(Canvas canvas) {
        if (icon != null) {
            Rect src = new Rect(), dst = new Rect();
            src.left = 0;
            src.top = 0;
            src.right = icon.getWidth();
            src.bottom = icon.getHeight();

            int iconWidth = (int) getTextSize();

            dst.left = 0;
            dst.top = (int) ((this.getMeasuredHeight() - getTextSize()) / 2);
            dst.bottom = dst.top + iconWidth;
            dst.right = (int) (iconWidth * ((float) icon.getWidth() / icon.getHeight()));
            canvas.drawBitmap(icon, src, dst, getPaint());
            canvas.translate(dst.right + 8, 0);
        }

        super.onDraw(canvas);
    }
}
