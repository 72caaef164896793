/*
 * Abstract clickable span that draws its text in the colour given at construction, with no
 * underline; subclasses supply onClick.
 */
package cn.dordator.shequ.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;

public  abstract class CustomClickableSpan extends ClickableSpan {
    public int color;

    public CustomClickableSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        paint.setColor(this.color);
        paint.setUnderlineText(false);
    }
}
