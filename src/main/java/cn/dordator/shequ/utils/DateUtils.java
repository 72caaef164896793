/*
 * Provides the app's date and time helpers. It formats second-based timestamps and relative "ago"
 * text, and finds local-midnight dates by day offset. It parses text to milliseconds and shows
 * pickers and a dialog that return the chosen time through the two listener interfaces. Pickers
 * convert their text with parseDateToMillis, so text that fails to parse reaches the callback as
 * the current time. showTimeDialog writes each confirmed choice into the public static
 * selectedTime. Every SimpleDateFormat here uses the default zone and locale.
 */
package cn.dordator.shequ.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import cn.dordator.shequ.R;
import cn.dordator.shequ.ui.dialog.TimeDialog;
import cn.dordator.shequ.ui.pickview.popwindow.DateTimePickerPopWin;
import cn.dordator.shequ.ui.pickview.popwindow.TimePickerPopWin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    /**
     * Holds the text last confirmed in showTimeDialog. It is written before the past-time check,
     * so it also holds choices that were then rejected.
     */
    public static String selectedTime;

    public static String setSelectedTime(String selectedTime) {
        DateUtils.selectedTime = selectedTime;
        return selectedTime;
    }

    public interface ChoseDateListener {
        void onDateSelected(long selectedTime);
    }

    public interface ChoseDateListener2 {
        void onDateSelected(long timeInMillis, String timeText);
    }

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String DATE_TIME_SLASH_FORMAT = "yyyy/MM/dd HH:mm";

    public static final String TIME_FORMAT = "HH:mm:ss";

    /**
     * These are fixed-length approximations: a year is 365 days and a month 30 days, so 31,536,000
     * and 2,592,000 seconds, which still fit in int.
     */
    public static final int SECONDS_PER_YEAR = 365 * 24 * 60 * 60;
    public static final int SECONDS_PER_MONTH = 30 * 24 * 60 * 60;
    public static final int SECONDS_PER_DAY = 24 * 60 * 60;
    public static final int SECONDS_PER_HOUR = 60 * 60;
    public static final int SECONDS_PER_MINUTE = 60;
    /**
     * The deprecated Date constructor counts years from 1900 and months from 0, so this is local
     * midnight on 1900-01-01.
     */
    public static long defaultDateMillis = new Date(0, 0, 1).getTime();
    /**
     * The int arithmetic gives 86,400,000, below the int limit, and widens to long. Because it is
     * long, dayOffset * MILLIS_PER_DAY in getDateByDayOffset is computed in long.
     */
    public static long MILLIS_PER_DAY = 24 * 60 * 60 * 1000; // 每天的毫秒数

    /**
     * 格式化时间戳
     *
     * @param timestamp 秒
     * @param pattern   格式
     * @return 格式化完成的时间字符串
     */
    public static String formatTimestamp(long timestamp, String pattern) {
        // The input is in seconds: 90 becomes 90,000 ms. A fresh formatter per call means no
        // SimpleDateFormat instance, which is not thread-safe, is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = new Date(timestamp * 1000);
        return format.format(date);
    }

    public static void showDateTimePicker(Activity activity, String title,
                                          String curDate, final ChoseDateListener2 callback, boolean isSolar) {
        // The picked text is parsed with DATE_TIME_FORMAT, so it must read "yyyy-MM-dd HH:mm". A
        // null callback makes the pick a no-op.
        new DateTimePickerPopWin.Builder(activity, new DateTimePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int day, int hour, int minute, String dateText) {
                if (null != callback) {
                    callback.onDateSelected(DateUtils.parseDateToMillis(dateText, DateUtils.DATE_TIME_FORMAT), dateText);
                }

            }
        }).confirmText("完成").cancelText("").titleText(title).btnTextSize(16).viewTextSize(20).colorConfirm(Color.parseColor("#333333")).colorCancel(Color.parseColor("#333333")).minYear(1999).maxYear(2099).dateChose(curDate).solar(isSolar).showPopWin(activity);
    }

    /**
     * @param activity 上下文
     * @param title    标题
     * @param callback 回调
     * @param curDate  初始化的时间
     */
    public static void showTimePicker(Activity activity, String title, String curDate,
                                      final ChoseDateListener2 callback, boolean... isSolar) {

        // Only hour and minute are parsed, so the millis fall on 1970-01-01 in the default zone:
        // in UTC, "08:30" gives 30,600,000. isSolar is passed on as the varargs array, which may
        // be empty.
        new TimePickerPopWin.Builder(activity, new TimePickerPopWin.OnTimePickedListener() {
            @Override
            public void onTimePicked(int hour, int minute, String timeText) {
                if (null != callback) {
                    callback.onDateSelected(DateUtils.parseDateToMillis(timeText, "HH:mm"), timeText);
                }
            }
        }).confirmText("完成").cancelText("").titleText(title).btnTextSize(16).viewTextSize(20).colorConfirm(Color.parseColor("#0083FF")).colorCancel(Color.parseColor("#999999")).timeChose(curDate).solar(isSolar).showPopWin(activity);

    }

    public static void showTimeDialog(final Context context, long time, final ChoseDateListener listener) {
        // A time of zero or below opens the dialog with its default constructor; a positive value
        // in milliseconds becomes the initial choice.
        final TimeDialog timeDialog = time == 0 || time < 0 ? new TimeDialog(context, DATE_TIME_FORMAT) : new TimeDialog(context, time, DATE_TIME_FORMAT);
        timeDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a click on the chose_position view is handled; other views leave the dialog
                // open.
                if (v.getId() == R.id.chose_position) {
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_FORMAT);
                        // selectedTime is set before parsing and checking, so a rejected or
                        // unparseable choice is still recorded.
                        DateUtils.setSelectedTime(timeDialog.getSelectedTime());
                        Date timeDialogTime = simpleDateFormat.parse(timeDialog.getSelectedTime());
                        // A choice earlier than now shows a throttled toast and returns before
                        // dismiss, so the dialog stays open for another pick.
                        if (System.currentTimeMillis() > timeDialogTime.getTime()) {
                            ToastUtils.showThrottledToast(context, "选择不可小于当前时间");
                            return;
                        }
                        if (listener != null) {
                            listener.onDateSelected(timeDialogTime.getTime());
                        }
                    } catch (ParseException e) {
                        // On a parse failure the stack trace is printed, no callback runs, and the
                        // dialog is still dismissed below.
                        e.printStackTrace();
                    }
                    timeDialog.dismiss();
                }
            }
        });

        timeDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.chose_cancel) {
                    timeDialog.dismiss();
                }
            }
        });
        timeDialog.show();
    }


    /**
     * 当前日期时间，分钟不足30取30，否则取0
     *
     * @return 格式 yyyy-MM-dd HH:mm
     */
    public static String formatCurrentTime() {
        Calendar date = Calendar.getInstance();
        int year = date.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January reads 0 and prints as 01.
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);
        int hour, minute;
        hour = date.get(Calendar.HOUR_OF_DAY);
        minute = date.get(Calendar.MINUTE);
        // A minute below 30 becomes 30, so 12 becomes 30; any other minute becomes 0.
        if (minute >= 30) {
            minute = 0;
        } else {
            minute = 30;
        }
        return String.format("%d-%02d-%02d %02d:%02d", year, month, day, hour, minute);
    }

    public static Date getDateByDayOffset(int dayOffset) {
        // Works in epoch milliseconds: it strips today's time of day, adds whole days, then
        // corrects for a change in zone offset.
        Date nowDate = getNow();
        long nowDateMillis = toMillis(nowDate);
        TimeZone zone = TimeZone.getDefault();
        int nowOffset = zone.getOffset(nowDateMillis);
        // Drops the local time of day, read with the zone's offset now. For example, 05:00 local
        // becomes 00:00 local.
        long todayMillisFrom00 = nowDateMillis - ((nowDateMillis + nowOffset) % MILLIS_PER_DAY);
        // An offset of -1 subtracts 86,400,000 and 1 adds it.
        long dateMillis = todayMillisFrom00 + (dayOffset * MILLIS_PER_DAY);
        // Where the offset differs at that midnight (daylight saving), shift by the difference.
        dateMillis += nowOffset - zone.getOffset(dateMillis);
        Date date = new Date(dateMillis);
        return date;
    }

    // 3天前
    public static String formatTimeAgo(long timeStamp) {
        long current = System.currentTimeMillis() / 1000;
        long timeGap = current - timeStamp;
        System.out.println("timeGap: " + timeGap);
        String timeStr = null;

        // The checks run from the largest gap down and each bound is exclusive. A gap of exactly
        // 86,400 s falls to the hour branch and reads "24小时前". Beyond three days the absolute time
        // comes from Utils.formatTimestampToMinuteSlash, which receives the seconds as text.
        if (timeGap > SECONDS_PER_DAY * 3) {
            return Utils.formatTimestampToMinuteSlash(timeStamp + "");
        } else if (timeGap > SECONDS_PER_DAY) { // 1天以上
            // Integer division truncates, so 200,000 s gives 2天前.
            timeStr = timeGap / SECONDS_PER_DAY + "天前";
        } else if (timeGap > SECONDS_PER_HOUR) { // 1小时-24小时
            timeStr = timeGap / SECONDS_PER_HOUR + "小时前";
        } else if (timeGap > SECONDS_PER_MINUTE) { // 1分钟-59分钟
            timeStr = timeGap / SECONDS_PER_MINUTE + "分钟前";
        } else { // 1秒钟-59秒钟
            // Gaps up to 60 s, including negative gaps from future timestamps, read "刚刚".
            timeStr = "刚刚";
        }
        return timeStr;

    }

    /**
     * 获取现在时间
     *
     * @return 当前时间
     */
    public static Date getNow() {
        long time = getCurrentMillis();
        Date date = new Date(time);
        return date;
    }

    /**
     * 将长整型数转为日期
     *
     * @param DateLong 毫秒
     * @return 日期
     */
    public static Date toDate(long DateLong) {
        return new Date(DateLong);
    }

    /**
     * 获取今天日期
     *
     * @return 今天零点
     */
    public static Date getToday() {
        return getDateByDayOffset(0);
    }

    /**
     * 获取明天日期
     *
     * @return 明天零点
     */
    public static Date getTomorrow() {
        return getDateByDayOffset(1);
    }

    // x分钟前
    public static String formatMinutesAgo(long timeStamp) {
        long current = System.currentTimeMillis() / 1000;
        long timeGap = current - timeStamp;
        System.out.println("timeGap: " + timeGap);
        String timeStr = null;

        // Only gaps over one hour switch to the absolute time text.
        if (timeGap > SECONDS_PER_HOUR) {
            return Utils.formatTimestampToMinuteSlash(timeStamp + "");
        } else if (timeGap > SECONDS_PER_MINUTE) { // 1分钟-59分钟
            // The minutes round up: 61 s gives 2分钟前 and 3,600 s gives 60分钟前.
            timeStr = (int) Math.ceil(timeGap * 1.0 / SECONDS_PER_MINUTE) + "分钟前";
        } else { // 1秒钟-59秒钟
            // Gaps of 60 s or less, including negative ones, read "1分钟前".
            timeStr = "1分钟前";
        }
        return timeStr;

    }

    /**
     * 获取昨天日期
     *
     * @return 昨天零点
     */
    public static Date getYesterday() {

        return getDateByDayOffset(-1);
    }

    /**
     * @param datetimeStr 时间字符串
     * @param pattern     格式
     * @return 毫秒，解析失败时为当前时间
     */
    public static long parseDateToMillis(String datetimeStr, String pattern) {
        // Preset to now, so a failed parse returns the current time.
        Date datetime = new Date();
        // The formatter is lenient by default, so out-of-range fields roll over instead of
        // failing: month 13 parses as January of the next year. An invalid pattern throws
        // IllegalArgumentException, which is not caught here.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            datetime = format.parse(datetimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return datetime.getTime();
    }

    public static boolean isOutsideWindow(long messageTimeMillis, long windowMillis) {
        // Uses the absolute difference, so times before and after now count alike. A difference
        // equal to windowMillis is still inside the window.
        return Math.abs(getCurrentMillis() - messageTimeMillis) > windowMillis;
    }

    public static long getTimeDifference(long messageTimeMillis) {
        return Math.abs(getCurrentMillis() - messageTimeMillis);
    }

    /**
     * 今天的日期，格式 yyyy-MM-dd
     */
    public static String getTodayDate() {
        // Uses the default zone, so the text changes at local midnight.
        return new SimpleDateFormat("yyyy-MM-dd").format(getNow());
    }

    /**
     * date 是否为 getTodayDate 记下的今天
     */
    public static boolean isToday(String date) {
        // Plain string equality: a month or day without its leading zero never matches, and null
        // gives false.
        return getTodayDate().equals(date);
    }

    public static long getCurrentMillis() {
        // getNow, isOutsideWindow and getTimeDifference read the clock through here.
        return System.currentTimeMillis();
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }

    /**
     * @param timeStamp 毫秒
     * @Title: 检查当前能否选择该时间戳
     * @Description: 只能选择从当前日期(含)起的日期
     * @return: boolean
     */
    public static boolean isTodayOrFuture(long timeStamp) {
        long present = System.currentTimeMillis();
        Date presentDate = new Date(present);
        Date timeStampDate = new Date(timeStamp);
        // Formatting now and parsing it back drops the time of day, leaving today's local
        // midnight.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        String presentDateStr = dateformat.format(presentDate);
        try {
            Date presentDateSimple = dateformat.parse(presentDateStr);
            // diff is today's midnight minus timeStamp. The result is true exactly when timeStamp
            // is at or after that midnight. For example, one hour before midnight gives a diff of
            // 3,600,000 and false.
            if (presentDateSimple.getTime() - timeStampDate.getTime() > 0 && presentDateSimple.getTime() - timeStampDate.getTime() <= MILLIS_PER_DAY) {
                return false;
            }
            return presentDateSimple.getTime() - timeStampDate.getTime() <= 0;
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure counts as not selectable.
            return false;
        }


    }

}
