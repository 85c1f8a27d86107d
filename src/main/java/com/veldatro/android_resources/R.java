package com.veldatro.android_resources;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int enter_left = 0x7f010020;
        public static int enter_right = 0x7f010021;
        public static int exit_left = 0x7f010022;
        public static int exit_right = 0x7f010023;

        private anim() {
        }
    }

    public static final class color {
        public static int common_action_bar_splitter = 0x7f060067;
        public static int common_signin_btn_dark_text_default = 0x7f060073;
        public static int common_signin_btn_dark_text_disabled = 0x7f060074;
        public static int common_signin_btn_dark_text_focused = 0x7f060075;
        public static int common_signin_btn_dark_text_pressed = 0x7f060076;
        public static int common_signin_btn_default_background = 0x7f060077;
        public static int common_signin_btn_light_text_default = 0x7f060078;
        public static int common_signin_btn_light_text_disabled = 0x7f060079;
        public static int common_signin_btn_light_text_focused = 0x7f06007a;
        public static int common_signin_btn_light_text_pressed = 0x7f06007b;

        private color() {
        }
    }

    public static final class dimen {
        public static int page_loading_textview_textsize = 0x7f0703b5;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int app_icon = 0x7f080087;
        public static int black = 0x7f0800bc;
        public static int common_signin_btn_icon_dark = 0x7f08010d;
        public static int common_signin_btn_icon_disabled_dark = 0x7f08010e;
        public static int common_signin_btn_icon_disabled_focus_dark = 0x7f08010f;
        public static int common_signin_btn_icon_disabled_focus_light = 0x7f080110;
        public static int common_signin_btn_icon_disabled_light = 0x7f080111;
        public static int common_signin_btn_icon_focus_dark = 0x7f080112;
        public static int common_signin_btn_icon_focus_light = 0x7f080113;
        public static int common_signin_btn_icon_light = 0x7f080114;
        public static int common_signin_btn_icon_normal_dark = 0x7f080115;
        public static int common_signin_btn_icon_normal_light = 0x7f080116;
        public static int common_signin_btn_icon_pressed_dark = 0x7f080117;
        public static int common_signin_btn_icon_pressed_light = 0x7f080118;
        public static int common_signin_btn_text_dark = 0x7f080119;
        public static int common_signin_btn_text_disabled_dark = 0x7f08011a;
        public static int common_signin_btn_text_disabled_focus_dark = 0x7f08011b;
        public static int common_signin_btn_text_disabled_focus_light = 0x7f08011c;
        public static int common_signin_btn_text_disabled_light = 0x7f08011d;
        public static int common_signin_btn_text_focus_dark = 0x7f08011e;
        public static int common_signin_btn_text_focus_light = 0x7f08011f;
        public static int common_signin_btn_text_light = 0x7f080120;
        public static int common_signin_btn_text_normal_dark = 0x7f080121;
        public static int common_signin_btn_text_normal_light = 0x7f080122;
        public static int common_signin_btn_text_pressed_dark = 0x7f080123;
        public static int common_signin_btn_text_pressed_light = 0x7f080124;
        public static int dialog_full_holo_light = 0x7f08012a;
        public static int gc_overlay_spinner = 0x7f08018a;
        public static int ic_launcher = 0x7f0801b6;
        public static int ic_plusone_medium_off_client = 0x7f0801bf;
        public static int ic_plusone_small_off_client = 0x7f0801c0;
        public static int ic_plusone_standard_off_client = 0x7f0801c1;
        public static int ic_plusone_tall_off_client = 0x7f0801c2;
        public static int icon = 0x7f0801c9;
        public static int loading_circle = 0x7f0801d7;
        public static int notify_panel_notification_icon_bg = 0x7f0802c4;
        public static int powered_by_google_dark = 0x7f0802c9;
        public static int powered_by_google_light = 0x7f0802ca;
        public static int progress_bar = 0x7f0802cc;
        public static int progressbar_middle = 0x7f0802cd;
        public static int rounded_corners = 0x7f0802d1;
        public static int spinner_1 = 0x7f0802d2;
        public static int spinner_10 = 0x7f0802d3;
        public static int spinner_11 = 0x7f0802d4;
        public static int spinner_12 = 0x7f0802d5;
        public static int spinner_2 = 0x7f0802d6;
        public static int spinner_3 = 0x7f0802d7;
        public static int spinner_4 = 0x7f0802d8;
        public static int spinner_5 = 0x7f0802d9;
        public static int spinner_6 = 0x7f0802da;
        public static int spinner_7 = 0x7f0802db;
        public static int spinner_8 = 0x7f0802dc;
        public static int spinner_9 = 0x7f0802dd;
        public static int strong_wifi = 0x7f0802de;
        public static int tw_widget_progressbar_effect_holo_light = 0x7f08033b;
        public static int tw_widget_progressbar_holo_light = 0x7f08033c;
        public static int weak_wifi = 0x7f08033e;
        public static int white = 0x7f08033f;

        private drawable() {
        }
    }

    public static final class id {
        public static int appIcon = 0x7f0a0067;
        public static int approveCellular = 0x7f0a007b;
        public static int body = 0x7f0a0093;
        public static int buttonRow = 0x7f0a00ac;
        public static int cancelButton = 0x7f0a00b1;
        public static int description = 0x7f0a00f2;
        public static int downloaderDashboard = 0x7f0a0102;
        public static int downloaderDashboard_1 = 0x7f0a0103;
        public static int id_branding_text = 0x7f0a01a7;
        public static int id_btn_skip = 0x7f0a01a8;
        public static int id_cancel_button = 0x7f0a01a9;
        public static int id_closebutton = 0x7f0a01aa;
        public static int id_imageview = 0x7f0a01ab;
        public static int id_incent_text = 0x7f0a01ac;
        public static int id_indeterminate_progress = 0x7f0a01ad;
        public static int id_mute_button = 0x7f0a01ae;
        public static int id_progress = 0x7f0a01af;
        public static int id_progress_bar = 0x7f0a01b0;
        public static int id_skiptext = 0x7f0a01b1;
        public static int id_tvduration = 0x7f0a01b2;
        public static int id_video_progress = 0x7f0a01b3;
        public static int id_videoview = 0x7f0a01b4;
        public static int id_web = 0x7f0a01b5;
        public static int id_web_redirect = 0x7f0a01b6;
        public static int message = 0x7f0a02b4;
        public static int modal_overlay_container = 0x7f0a02b8;
        public static int notificationLayout = 0x7f0a02f6;
        public static int pauseButton = 0x7f0a031f;
        public static int progressAsFraction = 0x7f0a0329;
        public static int progressAsPercentage = 0x7f0a032a;
        public static int progressAverageSpeed = 0x7f0a032b;
        public static int progressBar = 0x7f0a032c;
        public static int progressTimeRemaining = 0x7f0a032e;
        public static int progress_bar = 0x7f0a032f;
        public static int progress_bar_frame = 0x7f0a0330;
        public static int progress_text = 0x7f0a0334;
        public static int relativeLayout1 = 0x7f0a033a;
        public static int resumeOverCellular = 0x7f0a033d;
        public static int splashImage = 0x7f0a037b;
        public static int statusText = 0x7f0a038c;
        public static int textPausedParagraph1 = 0x7f0a03ab;
        public static int textPausedParagraph2 = 0x7f0a03ac;
        public static int time_remaining = 0x7f0a03be;
        public static int title = 0x7f0a03c0;
        public static int videoText1 = 0x7f0a03df;
        public static int videoText2 = 0x7f0a03e0;
        public static int videoview = 0x7f0a03e3;
        public static int wifiSettingsButton = 0x7f0a03f2;
        public static int wrb_pn_desc = 0x7f0a03fa;
        public static int wrb_pn_icon = 0x7f0a03fb;
        public static int wrb_pn_time = 0x7f0a03fc;
        public static int wrb_pn_title = 0x7f0a03fd;

        private id() {
        }
    }

    public static final class layout {
        public static int banner_layout = 0x7f0d0024;
        public static int custom_notification_layout = 0x7f0d003b;
        public static int main = 0x7f0d0073;
        public static int modal_overlay_container = 0x7f0d00c5;
        public static int progress_dialog = 0x7f0d0109;
        public static int status_bar_ongoing_event_progress_bar = 0x7f0d010e;
        public static int survey_layout = 0x7f0d0110;
        public static int video_layout = 0x7f0d0113;
        public static int videoplayer = 0x7f0d0114;
        public static int web_layout = 0x7f0d0115;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int app_icon = 0x7f100000;
        public static int ic_launcher = 0x7f100003;
        public static int ic_launcher_background = 0x7f100004;
        public static int ic_launcher_foreground = 0x7f100005;
        public static int ic_launcher_round = 0x7f100006;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int amazon_gc_prototype = 0x7f120000;
        public static int rscicon = 0x7f12000a;

        private raw() {
        }
    }

    public static final class string {
        public static int IDS_SAPPS_BODY_WAITING_ING = 0x7f130006;
        public static int IDS_SAPPS_HEADER_ITEM_PURCHASED = 0x7f130007;
        public static int IDS_SAPPS_POP_ALREADY_PURCHASED = 0x7f130008;
        public static int IDS_SAPPS_POP_AN_ERROR_OCCURRED_WHILE_RESETTING_SAMSUNG_IN_APP_PURCHASE = 0x7f130009;
        public static int IDS_SAPPS_POP_AN_INVALID_VALUE_HAS_BEEN_PROVIDED_FOR_SAMSUNG_IN_APP_PURCHASE = 0x7f13000a;
        public static int IDS_SAPPS_POP_AN_UNEXPECTED_ERROR_HAS_OCCURRED_SAMSUNG_ACCOUNT_AUTHENTICATION_HAS_BEEN_CANCELLED = 0x7f13000b;
        public static int IDS_SAPPS_POP_A_NEW_VERSION_OF_SAMSUNG_IN_APP_PURCHASE_IS_AVAILABLE_UPDATE_Q = 0x7f13000c;
        public static int IDS_SAPPS_POP_NETWORK_UNAVAILABLE = 0x7f13000d;
        public static int IDS_SAPPS_POP_PAYMENT_CANCELLED = 0x7f13000e;
        public static int IDS_SAPPS_POP_PRODUCT_DOES_NOT_EXIST_IN_THIS_STORE = 0x7f13000f;
        public static int IDS_SAPPS_POP_SAMSUNG_IN_APP_PURCHASE = 0x7f130010;
        public static int IDS_SAPPS_POP_SAMSUNG_IN_APP_PURCHASE_NEEDS_TO_BE_UPDATED = 0x7f130011;
        public static int IDS_SAPPS_POP_TO_PURCHASE_ITEMS_YOU_NEED_TO_INSTALL_SAMSUNG_IN_APP_PURCHASE_INSTALL_Q = 0x7f130012;
        public static int IDS_SAPPS_POP_UNKNOWN_ERROR_OCCURRED = 0x7f130013;
        public static int IDS_SAPPS_POP_YOUR_PURCHASE_VIA_SAMSUNG_IN_APP_PURCHASE_IS_INVALID_A_FAKE_APPLICATION_HAS_BEEN_DETECTED_CHECK_THE_APP_MSG = 0x7f130014;
        public static int app_name = 0x7f130034;
        public static int auth_client_needs_enabling_title = 0x7f130043;
        public static int auth_client_needs_installation_title = 0x7f130044;
        public static int auth_client_needs_update_title = 0x7f130045;
        public static int auth_client_play_services_err_notification_msg = 0x7f130046;
        public static int auth_client_requested_by_msg = 0x7f130047;
        public static int auth_client_using_bad_version_title = 0x7f130048;
        public static int common_google_play_services_enable_button = 0x7f130084;
        public static int common_google_play_services_enable_text = 0x7f130085;
        public static int common_google_play_services_enable_title = 0x7f130086;
        public static int common_google_play_services_install_button = 0x7f130087;
        public static int common_google_play_services_install_text_phone = 0x7f130089;
        public static int common_google_play_services_install_text_tablet = 0x7f13008a;
        public static int common_google_play_services_install_title = 0x7f13008b;
        public static int common_google_play_services_invalid_account_text = 0x7f13008c;
        public static int common_google_play_services_invalid_account_title = 0x7f13008d;
        public static int common_google_play_services_network_error_text = 0x7f13008e;
        public static int common_google_play_services_network_error_title = 0x7f13008f;
        public static int common_google_play_services_unknown_issue = 0x7f130092;
        public static int common_google_play_services_unsupported_text = 0x7f130093;
        public static int common_google_play_services_unsupported_title = 0x7f130094;
        public static int common_google_play_services_update_button = 0x7f130095;
        public static int common_google_play_services_update_text = 0x7f130096;
        public static int common_google_play_services_update_title = 0x7f130097;
        public static int common_signin_button_text = 0x7f13009b;
        public static int common_signin_button_text_long = 0x7f13009c;
        public static int dlg_msg_payment_success = 0x7f1300a9;
        public static int kilobytes_per_second = 0x7f13011e;
        public static int notification_download_complete = 0x7f1301c0;
        public static int notification_download_failed = 0x7f1301c1;
        public static int state_completed = 0x7f130213;
        public static int state_connecting = 0x7f130214;
        public static int state_downloading = 0x7f130215;
        public static int state_failed = 0x7f130216;
        public static int state_failed_cancelled = 0x7f130217;
        public static int state_failed_fetching_url = 0x7f130218;
        public static int state_failed_sdcard_full = 0x7f130219;
        public static int state_failed_unlicensed = 0x7f13021a;
        public static int state_fetching_url = 0x7f13021b;
        public static int state_idle = 0x7f13021c;
        public static int state_paused_by_request = 0x7f13021d;
        public static int state_paused_network_setup_failure = 0x7f13021e;
        public static int state_paused_network_unavailable = 0x7f13021f;
        public static int state_paused_roaming = 0x7f130220;
        public static int state_paused_sdcard_unavailable = 0x7f130221;
        public static int state_paused_wifi_disabled = 0x7f130222;
        public static int state_paused_wifi_unavailable = 0x7f130223;
        public static int state_unknown = 0x7f130224;
        public static int text_button_cancel = 0x7f130229;
        public static int text_button_cancel_verify = 0x7f13022a;
        public static int text_button_pause = 0x7f13022b;
        public static int text_button_resume = 0x7f13022c;
        public static int text_button_resume_cellular = 0x7f13022d;
        public static int text_button_wifi_settings = 0x7f13022e;
        public static int text_paused_cellular = 0x7f13022f;
        public static int text_paused_cellular_2 = 0x7f130230;
        public static int text_validation_complete = 0x7f130231;
        public static int text_validation_failed = 0x7f130232;
        public static int text_verifying_download = 0x7f130233;
        public static int time_remaining = 0x7f130234;
        public static int time_remaining_notification = 0x7f130235;

        private string() {
        }
    }

    public static final class style {
        public static int AppBaseTheme = 0x7f14000b;
        public static int AppTheme = 0x7f14000c;
        public static int ButtonBackground = 0x7f140124;
        public static int GCAlert = 0x7f14014a;
        public static int GCOverlay = 0x7f14014b;
        public static int IapProgressBar = 0x7f14014c;
        public static int NotificationText = 0x7f140164;
        public static int NotificationTextShadow = 0x7f140165;
        public static int NotificationTitle = 0x7f140166;
        public static int Theme_Empty = 0x7f140280;

        private style() {
        }
    }

    public static final class xml {
        public static int network_security_config = 0x7f160006;

        private xml() {
        }
    }
}
