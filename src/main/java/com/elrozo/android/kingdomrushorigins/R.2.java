package com.elrozo.android.kingdomrushorigins;

public final class R {
    private R() {}

    public static final class dimen {
        private dimen() {}

        public static int activity_horizontal_margin = 2131165265;
    }

    public static final class drawable {
        private drawable() {}

        public static int downloader_bg = 2131230966;
        public static int downloader_logo = 2131230967;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int icon_android = 2131689472;
        public static int icon_android_bg = 2131689473;
        public static int icon_android_fg = 2131689474;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131886162;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886174;
        public static int default_web_client_id = 2131886194;
        public static int firebase_database_url = 2131886208;
        public static int gcm_defaultSenderId = 2131886209;
        public static int google_api_key = 2131886210;
        public static int google_app_id = 2131886211;
        public static int google_crash_reporting_api_key = 2131886212;
        public static int google_storage_bucket = 2131886213;
        public static int project_id = 2131886227;
    }
}
