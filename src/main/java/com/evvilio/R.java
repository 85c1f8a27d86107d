package com.evvilio;

public final class R {
    private R() {}

    public static final class id {
        public static int tapmind_banner_session_id = 0x7f0a0543;
        private id() {}
    }
}
