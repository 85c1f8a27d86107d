package com.veldatro.plugins.util;

public final class R {
    private R() {}

    public static final class string {
        public static int rg_iap_verification_dialog_msg = 0x7f130246;
        public static int rg_iap_verification_dialog_title = 0x7f130247;
        public static int rg_retry = 0x7f130259;
        public static int build_piracy_popup_msg = 0x7f130086;

        private string() {}
    }

    public static final class style {
        public static int RGPluginsTheme_Transparent = 0x7f1401a6;

        private style() {}
    }

    public static final class xml {
        public static int provider_paths = 0x7f16000b;

        private xml() {}
    }
}
