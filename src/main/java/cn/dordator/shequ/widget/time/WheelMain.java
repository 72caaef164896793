/*
 * Builds and drives a date-time picker made of five WheelView columns, placed in one row at the
 * top of the given view. setCurrentDate must run before anything else: on first use it creates the
 * wheels, then it gives each wheel its adapter and selects the starting values. Whenever the year
 * or month wheel changes, a shared listener calls updateDays, which swaps the day adapter for the
 * right number of days and clamps the selected day. getTime converts the five indexes back into
 * values and builds the formatted string.
 */
package cn.dordator.shequ.widget.time;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.List;

/**
 * 年月日(时分)选择轮: 在给定的View里放一排 WheelView, 月份或年份变了时按大小月、闰年调整日的个数;
 * getTime() 按 "yyyy-MM-dd HH:mm" 返回所选时间
 */
public class WheelMain {
    public static final int YEAR_RANGE = 10;
    public View view;
    public WheelView wvYear;
    public WheelView wvMonth;
    public WheelView wvDay;
    public WheelView wvHours;
    public WheelView wvMins;
    public int screenWidth;
    public boolean hasSelectTime;
    public int startYear;
    public int endYear;

    public WheelMain(View view, boolean hasSelectTime) {
        this.view = view;
        this.hasSelectTime = hasSelectTime;
    }

    public View getView() {
        return view;
    }

    /**
     * @param currentYear 起始年份(0 时用 year)
     * @param month       0 起的月份
     */
    public void setCurrentDate(int currentYear, int year, int month, int day, int hour, int minute) {
        // The year range starts at the earlier of currentYear and year. For example, currentYear
        // 2020 and year 2024 give startYear 2020 and endYear 2024 + 10 = 2034.
        startYear = currentYear > 0 ? Math.min(currentYear, year) : year;
        endYear = Math.max(startYear, year) + YEAR_RANGE;
        if (wvYear == null) {
            createWheels();
        }
        // The text size follows screenWidth only when a caller has set it. A width of 1080 gives
        // 1080/100*3 = 30 px with the time wheels shown, or 40 px without them. Otherwise the year
        // wheel's current size is kept.
        int textSize = screenWidth > 0 ? screenWidth / 100 * (hasSelectTime ? 3 : 4) : wvYear.textSize;
        wvYear.setAdapter(new NumericWheelAdapter(startYear, endYear));
        wvYear.setCyclic(false);
        wvYear.setLabel("年");
        // Wheel indexes are offsets from startYear: year 2024 with startYear 2020 selects item 4.
        wvYear.setCurrentItem(year - startYear);
        wvMonth.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        wvMonth.setCyclic(true);
        wvMonth.setLabel("月");
        // month is already zero-based, so it is the index of the matching item in 1..12.
        wvMonth.setCurrentItem(month);
        wvDay.setCyclic(true);
        wvDay.setLabel("日");
        // Only updateDays gives the day wheel its adapter, and it reads the year and month wheels,
        // so it has to run after both are selected.
        updateDays();
        // day is one-based, hence day - 1. The day wheel is cyclic, so an index past the month's
        // end wraps: day 31 in a 30-day month gives index 30, which wraps to 0, the 1st.
        wvDay.setCurrentItem(day - 1);
        wvHours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        wvHours.setCyclic(true);
        wvHours.setLabel("时");
        wvHours.setCurrentItem(hour);
        wvMins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        wvMins.setCyclic(true);
        wvMins.setLabel("分");
        wvMins.setCurrentItem(minute);
        // This runs after every adapter is set, so requestLayout makes onMeasure work from the new
        // text size and item lengths.
        for (WheelView wheel : new WheelView[]{wvYear, wvMonth, wvDay, wvHours, wvMins}) {
            if (textSize > 0) {
                wheel.textSize = textSize;
            }
            wheel.requestLayout();
        }
        // The hour and minute wheels are always created and filled; hasSelectTime only hides them,
        // and getTime then leaves them out.
        int timeVisibility = hasSelectTime ? View.VISIBLE : View.GONE;
        wvHours.setVisibility(timeVisibility);
        wvMins.setVisibility(timeVisibility);
    }

    private void createWheels() {
        LinearLayout row = new LinearLayout(view.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        wvYear = new WheelView(view.getContext());
        wvMonth = new WheelView(view.getContext());
        wvDay = new WheelView(view.getContext());
        wvHours = new WheelView(view.getContext());
        wvMins = new WheelView(view.getContext());
        for (WheelView wheel : new WheelView[]{wvYear, wvMonth, wvDay, wvHours, wvMins}) {
            row.addView(wheel, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // The row is inserted at index 0 only when the view is a ViewGroup; otherwise the wheels
        // are created but never attached.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(row, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The year and month wheels share one listener because February's length depends on both.
        OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wvYear.addChangingListener(dayUpdater);
        wvMonth.addChangingListener(dayUpdater);
    }

    /**
     * 按所选年月设日的个数: 大月31, 小月30, 二月闰年29否则28
     */
    public void updateDays() {
        List<Integer> bigMonths = Arrays.asList(1, 3, 5, 7, 8, 10, 12);
        List<Integer> littleMonths = Arrays.asList(4, 6, 9, 11);
        // Converts the wheel indexes back into the real year and the 1-based month.
        int year = wvYear.getCurrentItem() + startYear;
        int month = wvMonth.getCurrentItem() + 1;
        int days;
        if (bigMonths.contains(month)) {
            days = 31;
        } else if (littleMonths.contains(month)) {
            days = 30;
        } else if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
            days = 29;
        } else {
            days = 28;
        }
        // The old day index is read before setAdapter. For example, if the 31st is selected and
        // the month becomes April, index 30 is past 29 and the 30th is selected.
        int current = wvDay.getCurrentItem();
        wvDay.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
        if (current > days - 1) {
            wvDay.setCurrentItem(days - 1);
        }
    }

    /**
     * 所选时间, 如 "2024-03-05 08:30"; 不选时分时为 "2024-03-05"
     */
    public String getTime() {
        StringBuilder sb = new StringBuilder();
        // Each part gets its offset back: the year index plus startYear, and the month and day
        // indexes plus one, all padded to two digits. The hour and minute indexes are used as they
        // are.
        sb.append(wvYear.getCurrentItem() + startYear).append('-')
                .append(String.format("%02d", wvMonth.getCurrentItem() + 1)).append('-')
                .append(String.format("%02d", wvDay.getCurrentItem() + 1));
        if (hasSelectTime) {
            sb.append(' ').append(String.format("%02d", wvHours.getCurrentItem())).append(':')
                    .append(String.format("%02d", wvMins.getCurrentItem()));
        }
        return sb.toString();
    }
}
