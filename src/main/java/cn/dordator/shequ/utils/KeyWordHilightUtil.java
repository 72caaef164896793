package cn.dordator.shequ.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * 文本中的关键字高亮
 */
public class KeyWordHilightUtil {

    /**
     * 将text中每个关键字的每次出现都标为color色
     */
    public static SpannableString highlightKeywords(int color, String text, String[] keywords) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        if (text == null || keywords == null) {
            return s;
        }
        for (String keyword : keywords) {
            if (TextUtils.isEmpty(keyword)) {
                continue;
            }
            int index = text.indexOf(keyword);
            while (index >= 0) {
                s.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = text.indexOf(keyword, index + keyword.length());
            }
        }
        return s;
    }
}
