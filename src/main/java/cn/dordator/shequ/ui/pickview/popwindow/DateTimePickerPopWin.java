/*
 * Builds five wheels from the Builder settings: years from minYear to maxYear, then months, days,
 * hours and minutes. Each wheel starts at the date parsed from dateChose, or at the current time.
 * The year and month wheels share one listener that rebuilds the day wheel to match the chosen
 * month's length. On confirm, the selected indices become values by adding minYear to the year
 * index and 1 to the month and day indices. These values and the formatted text are then passed to
 * OnDatePickedListener.
 */
package cn.dordator.shequ.ui.pickview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import cn.dordator.shequ.ui.pickview.LoopListener;
import cn.dordator.shequ.ui.pickview.LoopView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 年 月 日 时 分 的滚轮选择窗, 确定后以 "yyyy-MM-dd HH:mm" 回调
 */
public class DateTimePickerPopWin extends PickerPopWin {
    public final OnDatePickedListener listener;
    public final int minYear;
    public final int maxYear;
    public final boolean solar;
    public LoopView yearLoopView;
    public LoopView monthLoopView;
    public LoopView dayLoopView;
    public LoopView hourLoopView;
    public LoopView minuteLoopView;
    public final int viewTextSize;

    public interface OnDatePickedListener {
        /**
         * @param month 1..12
         */
        void onDatePicked(int year, int month, int day, int hour, int minute, String dateText);
    }

    public DateTimePickerPopWin(Builder builder) {
        super(builder.context, builder.textCancel, builder.textConfirm, builder.textTitle,
                builder.btnTextSize, builder.colorCancel, builder.colorConfirm);
        this.listener = builder.listener;
        this.minYear = builder.minYear;
        // A maxYear below minYear is raised to it, so the year list always has at least one entry.
        this.maxYear = Math.max(builder.minYear, builder.maxYear);
        this.solar = builder.solar;
        this.viewTextSize = builder.viewTextSize;
        Calendar calendar = Calendar.getInstance();
        if (builder.dateChose != null) {
            for (String pattern : new String[]{"yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
                    // Strict parsing rejects out-of-range fields, such as a day past the end of
                    // the month, instead of rolling them over. The longer pattern is tried first,
                    // and if neither parses, the calendar keeps the current time.
                    format.setLenient(false);
                    calendar.setTime(format.parse(builder.dateChose));
                    break;
                } catch (ParseException e) {
                    // try the next pattern, the current time stays otherwise
                }
            }
        }
        // An initial year outside the range is clamped to its nearest end, and year - minYear is
        // its index in the years list.
        int year = Math.max(minYear, Math.min(maxYear, calendar.get(Calendar.YEAR)));
        List<String> years = new ArrayList<>();
        for (int y = minYear; y <= maxYear; y++) {
            years.add(y + "年");
        }
        yearLoopView = addPicker(years, year - minYear, viewTextSize, false);
        // Calendar.MONTH is 0-based, so it is already the index into the 1..12 month items.
        monthLoopView = addPicker(numbers(1, 12, "月"), calendar.get(Calendar.MONTH), viewTextSize, true);
        // The day list uses the clamped year, so its length matches the year actually shown.
        dayLoopView = addPicker(numbers(1, daysOf(year, calendar.get(Calendar.MONTH) + 1), "日"),
                calendar.get(Calendar.DAY_OF_MONTH) - 1, viewTextSize, true);
        hourLoopView = addPicker(numbers(0, 23, "时"), calendar.get(Calendar.HOUR_OF_DAY), viewTextSize, true);
        minuteLoopView = addPicker(numbers(0, 59, "分"), calendar.get(Calendar.MINUTE), viewTextSize, true);
        LoopListener dayUpdater = new LoopListener() {
            @Override
            public void onSelected(int index) {
                updateDays();
            }
        };
        // Only year and month changes can alter the number of days, so the other wheels get no
        // listener.
        yearLoopView.setListener(dayUpdater);
        monthLoopView.setListener(dayUpdater);
    }

    public static int daysOf(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // clear() drops the current time fields, so only the year, the 0-based month and day 1 are
        // set. getActualMaximum then gives the month's length, for example 29 for month 2 of a
        // leap year.
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 年或月变了: 按该月天数重设日
     */
    public void updateDays() {
        int days = daysOf(minYear + LoopView.getSelectedIndex(yearLoopView), LoopView.getSelectedIndex(monthLoopView) + 1);
        // The old day index is capped at the new last day. Index 30 (day 31) becomes 29 when the
        // month has 30 days.
        int day = Math.min(LoopView.getSelectedIndex(dayLoopView), days - 1);
        dayLoopView.setItems(numbers(1, days, "日"));
        // This must follow setItems, which resets the selection from the old initPosition;
        // setInitPosition then selects the capped day.
        dayLoopView.setInitPosition(day);
    }

    @Override
    protected void onConfirm() {
        if (listener == null) {
            return;
        }
        int year = minYear + LoopView.getSelectedIndex(yearLoopView);
        int month = LoopView.getSelectedIndex(monthLoopView) + 1;
        // Day and month indices are 0-based and shifted by 1, while hour and minute indices equal
        // their values.
        int day = LoopView.getSelectedIndex(dayLoopView) + 1;
        int hour = LoopView.getSelectedIndex(hourLoopView);
        int minute = LoopView.getSelectedIndex(minuteLoopView);
        String text = String.format(Locale.getDefault(), "%d-%02d-%02d %02d:%02d", year, month, day,
                hour, minute);
        listener.onDatePicked(year, month, day, hour, minute, text);
    }

    public static class Builder {
        public final Context context;
        public final OnDatePickedListener listener;
        public String textCancel = "取消";
        public String textConfirm = "确定";
        public String textTitle = "";
        public int minYear = 1900;
        /**
         * This is computed when the Builder is created, as one year after the current one.
         */
        public int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        public String dateChose;
        public int colorCancel = Color.parseColor("#999999");
        public int colorConfirm = Color.parseColor("#303F9F");
        public int btnTextSize = 16;
        public int viewTextSize = 25;
        public boolean solar = true;

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder confirmText(String text) {
            this.textConfirm = text;
            return this;
        }

        public Builder cancelText(String text) {
            this.textCancel = text;
            return this;
        }

        public Builder titleText(String text) {
            this.textTitle = text;
            return this;
        }

        public Builder btnTextSize(int size) {
            this.btnTextSize = size;
            return this;
        }

        public Builder viewTextSize(int size) {
            this.viewTextSize = size;
            return this;
        }

        public Builder colorConfirm(int color) {
            this.colorConfirm = color;
            return this;
        }

        public Builder colorCancel(int color) {
            this.colorCancel = color;
            return this;
        }

        public Builder minYear(int year) {
            this.minYear = year;
            return this;
        }

        public Builder maxYear(int year) {
            this.maxYear = year;
            return this;
        }

        /**
         * 初始日期, "yyyy-MM-dd HH:mm" 或 "yyyy-MM-dd"; 不合格式时为当前时间
         */
        public Builder dateChose(String date) {
            this.dateChose = date;
            return this;
        }

        /**
         * 公历; 只有公历的滚轮
         */
        public Builder solar(boolean solar) {
            this.solar = solar;
            return this;
        }

        public DateTimePickerPopWin build() {
            return new DateTimePickerPopWin(this);
        }

        public DateTimePickerPopWin showPopWin(Activity activity) {
            DateTimePickerPopWin popWin = build();
            popWin.showPopWin(activity);
            return popWin;
        }
    }
}
