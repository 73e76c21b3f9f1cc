package com.google.android.gms.ads.impl;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int admob_close_button_black_circle_white_cross = 2131230806;
        public static final int admob_close_button_white_circle_black_cross = 2131230807;
        public static final int admob_close_button_white_cross = 2131230808;
        public static final int offline_dialog_background = 2131230957;
        public static final int offline_dialog_default_icon_42dp = 2131230958;

        private drawable() {
        }
    }

    public static final class id {
        public static final int offline_dialog_advertiser_name = 2131296581;
        public static final int offline_dialog_image = 2131296582;
        public static final int offline_dialog_text = 2131296583;

        private id() {
        }
    }

    public static final class layout {
        public static final int offline_ads_dialog = 2131492969;

        private layout() {
        }
    }

    public static final class string {
        public static final int native_body = 2131755180;
        public static final int native_headline = 2131755181;
        public static final int native_media_view = 2131755182;
        public static final int notifications_permission_confirm = 2131755187;
        public static final int notifications_permission_decline = 2131755188;
        public static final int notifications_permission_title = 2131755189;
        public static final int offline_dialog_image_description = 2131755191;
        public static final int offline_dialog_text = 2131755192;
        public static final int offline_notification_title = 2131755193;
        public static final int offline_notification_title_with_advertiser = 2131755194;
        public static final int offline_opt_in_confirm = 2131755195;
        public static final int offline_opt_in_decline = 2131755196;
        public static final int offline_opt_in_message = 2131755197;
        public static final int offline_opt_in_title = 2131755198;
        public static final int s1 = 2131755221;
        public static final int s2 = 2131755222;
        public static final int s3 = 2131755223;
        public static final int s4 = 2131755224;
        public static final int s5 = 2131755225;
        public static final int s6 = 2131755226;
        public static final int s7 = 2131755227;
        public static final int watermark_label_prefix = 2131755240;

        private string() {
        }
    }
}
