package com.veldatro.plugins;

public final class R {
	private R() {
	}

	public static final class drawable {

		private drawable() {
		}

		public static int rg_push_large_icon = 2131231438;
		public static int rg_push_notification_image = 2131231439;
		public static int rg_push_small_icon = 2131231440;
	}

	public static final class string {

		private string() {
		}

		public static int app_settings_popup_message = 2131951669;
		public static int app_settings_popup_title = 2131951670;
		public static int build_piracy_popup_msg = 2131951701;
		public static int education_popup_message = 2131951804;
		public static int education_popup_title = 2131951805;
		public static int rg_app_settings = 2131952103;
		public static int rg_cancel = 2131952104;
		public static int rg_not_now = 2131952107;
		public static int rg_perm_desc_access_location = 2131952108;
		public static int rg_perm_desc_bluetooth = 2131952109;
		public static int rg_perm_desc_camera = 2131952110;
		public static int rg_perm_desc_get_accounts = 2131952111;
		public static int rg_perm_desc_read_phone_state = 2131952112;
		public static int rg_perm_desc_record_audio = 2131952113;
		public static int rg_perm_desc_write_external_storage = 2131952114;
		public static int rg_perm_name_access_location = 2131952115;
		public static int rg_perm_name_bluetooth = 2131952116;
		public static int rg_perm_name_camera = 2131952117;
		public static int rg_perm_name_get_accounts = 2131952118;
		public static int rg_perm_name_read_phone_state = 2131952119;
		public static int rg_perm_name_record_audio = 2131952120;
		public static int rg_perm_name_write_external_storage = 2131952121;
		public static int rg_proceed = 2131952122;
		public static int rg_quit = 2131952123;
		public static int rg_retry = 2131952124;
	}

	public static final class xml {

		private xml() {
		}

		public static int provider_paths = 2132148231;
	}
}
