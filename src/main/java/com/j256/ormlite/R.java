package com.j256.ormlite;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2131231196;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755130;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131820572;
        public static final int AppTheme = 2131820574;

        private style() {
        }
    }

    private R() {
    }
}
