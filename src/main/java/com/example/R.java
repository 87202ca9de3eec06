package com.example;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131099682;
        public static int purple_200 = 2131099736;
        public static int purple_500 = 2131099737;
        public static int purple_700 = 2131099738;
        public static int teal_200 = 2131099751;
        public static int teal_700 = 2131099752;
        public static int white = 2131099757;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_app_logo_lock = 2131230836;
        public static int ic_disguise_calculator = 2131230843;
        public static int ic_disguise_calendar = 2131230844;
        public static int ic_disguise_clock = 2131230845;
        public static int ic_disguise_music = 2131230846;
        public static int ic_disguise_notes = 2131230847;
        public static int ic_disguise_stealth = 2131230848;
        public static int ic_disguise_weather = 2131230849;
        public static int ic_launcher_background = 2131230850;
        public static int ic_launcher_foreground = 2131230851;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class string {
        public static int accessibility_service_desc = 2131689499;
        public static int app_name = 2131689501;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_MyApplication = 2131755279;

        private style() {
        }
    }

    public static final class xml {
        public static int accessibility_service_config = 2131886080;
        public static int backup_rules = 2131886081;
        public static int data_extraction_rules = 2131886082;
        public static int device_admin_security = 2131886083;

        private xml() {
        }
    }
}
