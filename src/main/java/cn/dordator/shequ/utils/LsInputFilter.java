package cn.dordator.shequ.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入框过滤表情，与LsEmotionInputFilterWithLength相同，但不限制长度
 */
public class LsInputFilter implements InputFilter {

    public Pattern emojiPattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Matcher matcher = emojiPattern.matcher(source);
        if (matcher.find()) {
            return "(表情)";
        }
        return null;
    }
}
