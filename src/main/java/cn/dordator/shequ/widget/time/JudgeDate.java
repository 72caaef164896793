/*
 * Checks a date string against a SimpleDateFormat pattern, returning false instead of throwing
 * when either argument is null or the string cannot be parsed.
 */
package cn.dordator.shequ.widget.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 判断日期字符串是否符合格式
 */
public class JudgeDate {

    /**
     * str 能否按 pattern 严格解析成日期, 如 "2020-02-30" 按 "yyyy-MM-dd" 不能
     */
    public static boolean isValidDate(String str, String pattern) {
        if (str == null || pattern == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Strict mode rejects out-of-range fields, such as day 30 of February, instead of rolling
        // them into the next month.
        format.setLenient(false);
        try {
            format.parse(str);
            return true;
        } catch (ParseException e) {
            return false;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
