package com.lordaza;

public final class R {
    private R() {}
    public static final class array {
        private array() {}
        public static int radio_names = 2130903041;
        public static int radio_urls = 2130903042;
    }
    public static final class color {
        private color() {}
        public static int black = 2131099681;
        public static int purple_200 = 2131100602;
        public static int purple_500 = 2131100603;
        public static int purple_700 = 2131100604;
        public static int teal_200 = 2131100617;
        public static int teal_700 = 2131100618;
        public static int white = 2131100623;
    }
    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 2131230974;
        public static int ic_launcher_foreground = 2131230975;
        public static int placeholder = 2131231138;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_round = 2131689473;
    }
    public static final class string {
        private string() {}
        public static int app_name = 2131886108;
        public static int gcm_defaultSenderId = 2131886229;
        public static int google_api_key = 2131886230;
        public static int google_app_id = 2131886231;
        public static int google_crash_reporting_api_key = 2131886232;
        public static int google_storage_bucket = 2131886233;
        public static int project_id = 2131886439;
    }
    public static final class style {
        private style() {}
        public static int Theme_AfroMziki = 2131952256;
        public static int Theme_App_Starting = 2131952257;
    }
    public static final class xml {
        private xml() {}
        public static int backup_rules = 2132082688;
        public static int data_extraction_rules = 2132082689;
    }
}
