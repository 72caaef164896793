package cn.dordator.shequ.utils.countdownview;

/**
 * CountdownView 运行中可修改的显示设置, 由Builder生成后交给 CountdownView.d(config)
 */
public class DynamicConfig {
    // null表示不修改
    public Boolean showDay;
    public Boolean showHour;
    public Boolean showSecond;
    public String suffixDay;
    public boolean suffixDaySet;

    public Boolean isShowDay() {
        return showDay;
    }

    public String getSuffixDay() {
        return suffixDay;
    }

    public static class Builder {
        public final DynamicConfig config = new DynamicConfig();

        /**
         * 是否显示天
         */
        public Builder G(Boolean showDay) {
            config.showDay = showDay;
            return this;
        }

        public Builder setShowDay(Boolean showDay) {
            return G(showDay);
        }

        public Builder setShowHour(Boolean showHour) {
            config.showHour = showHour;
            return this;
        }

        public Builder setShowSecond(Boolean showSecond) {
            config.showSecond = showSecond;
            return this;
        }

        /**
         * 天后面的文字, null为不显示
         */
        public Builder M(String suffixDay) {
            config.suffixDay = suffixDay;
            config.suffixDaySet = true;
            return this;
        }

        public Builder setSuffixDay(String suffixDay) {
            return M(suffixDay);
        }

        public DynamicConfig D() {
            return config;
        }

        public DynamicConfig build() {
            return D();
        }
    }
}
