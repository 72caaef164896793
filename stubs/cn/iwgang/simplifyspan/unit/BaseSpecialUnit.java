/*
 * Replacement for SimplifySpan (cn.iwgang.simplifyspan), which no registry serves: what every
 * unit of styled text has, its text and how it lines up with the rest of the line.
 */
package cn.iwgang.simplifyspan.unit;

import android.text.SpannableStringBuilder;

public abstract class BaseSpecialUnit {
    /** Vertical alignment of an image or label against the line: top, center, bottom. */
    public static final int GRAVITY_TOP = 1, GRAVITY_CENTER = 2, GRAVITY_BOTTOM = 3;

    protected String text;
    protected int gravity = GRAVITY_BOTTOM;

    protected BaseSpecialUnit(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    /** Appends this unit's text to the builder and sets its spans over it. */
    public abstract void appendTo(SpannableStringBuilder builder);
}
