package com.elrozo.android.kingdomrushorigins;

/** @noinspection unused*/
public final class R {
    private R() {}
    public static final class dimen {
        public static int activity_horizontal_margin = 0x7f070051;
        private dimen() {}
    }
    public static final class drawable {
        public static int downloader_bg = 0x7f0800de;
        public static int downloader_logo = 0x7f0800df;
        private drawable() {}
    }
    public static final class mipmap {
        public static int icon_android = 0x7f100000;
        public static int icon_android_bg = 0x7f100001;
        public static int icon_android_fg = 0x7f100002;
        private mipmap() {}
    }
    public static final class string {
        public static int app_name = 0x7f13001c;
        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f13003c;
        public static int default_web_client_id = 0x7f130057;
        public static int firebase_database_url = 0x7f130097;
        public static int gcm_defaultSenderId = 0x7f130098;
        public static int google_api_key = 0x7f130099;
        public static int google_app_id = 0x7f13009a;
        public static int google_crash_reporting_api_key = 0x7f13009b;
        public static int google_storage_bucket = 0x7f13009c;
        public static int project_id = 0x7f13011e;
        private string() {}
    }
}
