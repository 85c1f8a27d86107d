package com.veldatro.plugins;

public final class R {

    private R() {}

    public static final class string {
        private string() {}
        public static int rg_app_settings = 2131952196;
        public static int rg_cancel = 2131952197;
        public static int rg_retry = 2131952217;
        public static int rg_quit = 2131952216;
        public static int rg_not_now = 2131952200;
        public static int rg_proceed = 2131952215;
        public static int app_settings_popup_title = 2131951668;
        public static int app_settings_popup_message = 2131951667;
        public static int rg_perm_name_bluetooth = 2131952209;
        public static int rg_perm_desc_bluetooth = 2131952202;
        public static int rg_perm_name_camera = 2131952210;
        public static int rg_perm_desc_camera = 2131952203;
        public static int rg_perm_name_get_accounts = 2131952211;
        public static int rg_perm_desc_get_accounts = 2131952204;
        public static int rg_perm_name_access_location = 2131952208;
        public static int rg_perm_desc_access_location = 2131952201;
        public static int rg_perm_name_record_audio = 2131952213;
        public static int rg_perm_desc_record_audio = 2131952206;
        public static int rg_perm_name_read_phone_state = 2131952212;
        public static int rg_perm_desc_read_phone_state = 2131952205;
        public static int rg_perm_name_write_external_storage = 2131952214;
        public static int rg_perm_desc_write_external_storage = 2131952207;
        public static int education_popup_title = 2131951858;
        public static int education_popup_message = 2131951857;
        public static int build_piracy_popup_msg = 2131951750;
    }

    public static final class xml {
        private xml() {}
        public static int provider_paths = 2132148235;
    }

    public static final class drawable {
        private drawable() {}
        public static int rg_push_large_icon = 2131231605;
        public static int rg_push_notification_image = 2131231606;
        public static int rg_push_small_icon = 2131231607;
    }
}
