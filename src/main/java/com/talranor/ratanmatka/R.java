package com.talranor.ratanmatka;

/**
 * Centralized access to project resources.
 */
public final class R {

    private R() {
    }

    public static final class drawable {

        private drawable() {
        }

        public static int appbar = 2130968578;
        public static int ic_calendar = 2130968579;
        public static int ic_chart = 2130968586;
        public static int ic_chat = 2130968587;
        public static int ic_copy = 2130968588;
        public static int ic_history = 2130968589;
        public static int ic_language = 2130968590;
        public static int ic_launcher_background = 2130968591;
        public static int ic_launcher_foreground = 2130968592;
        public static int ic_lock = 2130968593;
        public static int ic_logout = 2130968594;
        public static int ic_offer = 2130968595;
        public static int ic_person = 2130968596;
        public static int ic_phone = 2130968597;
        public static int ic_rupee = 2130968598;
        public static int ic_trophy = 2130968599;
        public static int ic_visibility = 2130968600;
        public static int ic_visibility_off = 2130968601;
        public static int ic_wallet = 2130968602;
        public static int login_illustration = 2130968603;
        public static int logo = 2130968604;
        public static int signup_illustration = 2130968618;
        public static int splash = 2130968619;
        public static int telegram = 2130968620;
        public static int whatsapp = 2130968621;
    }

    public static final class string {

        private string() {
        }

        public static int app_name = 2131361793;
    }

    public static final class mipmap {

        private mipmap() {
        }

        public static int ic_launcher = 2131296256;
        public static int ic_launcher_round = 2131296257;
    }

    public static final class color {

        private color() {
        }

        public static int black = 2130837506;
        public static int purple_200 = 2130837511;
        public static int purple_500 = 2130837512;
        public static int purple_700 = 2130837513;
        public static int teal_200 = 2130837514;
        public static int teal_700 = 2130837515;
        public static int white = 2130837518;
    }

    public static final class font {

        private font() {
        }

        public static int baloo2 = 2131034112;
    }

    public static final class style {

        private style() {
        }

        public static int Theme_BharatMatka = 2131427337;
    }

    public static final class xml {

        private xml() {
        }

        public static int backup_rules = 2131558400;
        public static int data_extraction_rules = 2131558401;
    }
}
