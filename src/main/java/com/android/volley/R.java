package com.android.volley;

/**
 * R文件管理器
 */
public final class R {

    private R() {
    }

    /**
     * R.drawable
     */
    public static final class drawable {

        private drawable() {
        }

        /**
         * 应用LOGO
         */
        public static final int ic_launcher = 0x7f0801dc;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f10007a;
    }

    public static final class style {

        private style() {
        }

        public static final int AppBaseTheme = 0x7f11001c;
    }
}
