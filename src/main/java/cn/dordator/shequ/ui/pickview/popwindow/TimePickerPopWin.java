package cn.dordator.shequ.ui.pickview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import cn.dordator.shequ.ui.pickview.LoopView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 时 分 的滚轮选择窗, 确定后以 "HH:mm" 回调
 */
public class TimePickerPopWin extends PickerPopWin {
    public final OnTimePickedListener listener;
    public LoopView hourLoopView;
    public LoopView minuteLoopView;

    public interface OnTimePickedListener {
        void onTimePicked(int hour, int minute, String timeText);
    }

    public TimePickerPopWin(Builder builder) {
        super(builder.context, builder.textCancel, builder.textConfirm, builder.textTitle,
                builder.btnTextSize, builder.colorCancel, builder.colorConfirm);
        this.listener = builder.listener;
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        if (builder.timeChose != null) {
            String[] parts = builder.timeChose.trim().split(":");
            try {
                if (parts.length >= 2) {
                    int h = Integer.parseInt(parts[0].trim());
                    int m = Integer.parseInt(parts[1].trim());
                    if (h >= 0 && h < 24 && m >= 0 && m < 60) {
                        hour = h;
                        minute = m;
                    }
                }
            } catch (NumberFormatException e) {
                // not "HH:mm": the current time stays
            }
        }
        hourLoopView = addPicker(numbers(0, 23, "时"), hour, builder.viewTextSize, true);
        minuteLoopView = addPicker(numbers(0, 59, "分"), minute, builder.viewTextSize, true);
    }

    @Override
    protected void onConfirm() {
        if (listener == null) {
            return;
        }
        int hour = LoopView.getSelectedIndex(hourLoopView);
        int minute = LoopView.getSelectedIndex(minuteLoopView);
        listener.onTimePicked(hour, minute, String.format(Locale.getDefault(), "%02d:%02d", hour, minute));
    }

    public static class Builder {
        public final Context context;
        public final OnTimePickedListener listener;
        public String textCancel = "取消";
        public String textConfirm = "确定";
        public String textTitle = "";
        public String timeChose;
        public int colorCancel = Color.parseColor("#999999");
        public int colorConfirm = Color.parseColor("#303F9F");
        public int btnTextSize = 16;
        public int viewTextSize = 25;
        public boolean solar = true;

        public Builder(Context context, OnTimePickedListener listener) {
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

        /**
         * 初始时间 "HH:mm"; 不合格式时为当前时间
         */
        public Builder timeChose(String time) {
            this.timeChose = time;
            return this;
        }

        /**
         * 公历; 不给时为公历
         */
        public Builder solar(boolean... solar) {
            this.solar = solar == null || solar.length == 0 || solar[0];
            return this;
        }

        public TimePickerPopWin build() {
            return new TimePickerPopWin(this);
        }

        public TimePickerPopWin showPopWin(Activity activity) {
            TimePickerPopWin popWin = build();
            popWin.showPopWin(activity);
            return popWin;
        }
    }
}
