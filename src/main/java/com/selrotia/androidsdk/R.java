package com.selrotia.androidsdk;

public final class R {
	private R() {
	}

	public static final class attr {
		public static final int buttonSize = 2130903128;
		public static final int circleCrop = 2130903181;
		public static final int colorScheme = 2130903204;
		public static final int imageAspectRatio = 2130903313;
		public static final int imageAspectRatioAdjust = 2130903314;
		public static final int scopeUris = 2130903462;

		private attr() {
		}
	}
	public static final class color {
		public static final int common_google_signin_btn_text_dark = 2131034155;
		public static final int common_google_signin_btn_text_dark_default = 2131034156;
		public static final int common_google_signin_btn_text_dark_disabled = 2131034157;
		public static final int common_google_signin_btn_text_dark_focused = 2131034158;
		public static final int common_google_signin_btn_text_dark_pressed = 2131034159;
		public static final int common_google_signin_btn_text_light = 2131034160;
		public static final int common_google_signin_btn_text_light_default = 2131034161;
		public static final int common_google_signin_btn_text_light_disabled = 2131034162;
		public static final int common_google_signin_btn_text_light_focused = 2131034163;
		public static final int common_google_signin_btn_text_light_pressed = 2131034164;

		private color() {
		}
	}
	public static final class drawable {
		public static final int common_full_open_on_phone = 2131165288;
		public static final int common_google_signin_btn_icon_dark = 2131165289;
		public static final int common_google_signin_btn_icon_dark_focused = 2131165290;
		public static final int common_google_signin_btn_icon_dark_normal = 2131165291;
		public static final int common_google_signin_btn_icon_light = 2131165294;
		public static final int common_google_signin_btn_icon_light_focused = 2131165295;
		public static final int common_google_signin_btn_icon_light_normal = 2131165296;
		public static final int common_google_signin_btn_text_dark = 2131165298;
		public static final int common_google_signin_btn_text_dark_focused = 2131165299;
		public static final int common_google_signin_btn_text_dark_normal = 2131165300;
		public static final int common_google_signin_btn_text_light = 2131165303;
		public static final int common_google_signin_btn_text_light_focused = 2131165304;
		public static final int common_google_signin_btn_text_light_normal = 2131165305;

		private drawable() {
		}
	}
	public static final class id {
		public static final int adjust_height = 2131230750;
		public static final int adjust_width = 2131230751;
		public static final int auto = 2131230758;
		public static final int dark = 2131230799;
		public static final int icon_only = 2131230853;
		public static final int light = 2131230867;
		public static final int none = 2131230915;
		public static final int standard = 2131231031;
		public static final int wide = 2131231092;

		private id() {
		}
	}
	public static final class integer {
		public static final int google_play_services_version = 2131296266;

		private integer() {
		}
	}
	public static final class string {
		public static final int app_name = 2131689516;
		public static final int common_google_play_services_enable_button = 2131689531;
		public static final int common_google_play_services_enable_text = 2131689532;
		public static final int common_google_play_services_enable_title = 2131689533;
		public static final int common_google_play_services_install_button = 2131689534;
		public static final int common_google_play_services_install_title = 2131689536;
		public static final int common_google_play_services_notification_ticker = 2131689538;
		public static final int common_google_play_services_unknown_issue = 2131689539;
		public static final int common_google_play_services_unsupported_text = 2131689540;
		public static final int common_google_play_services_update_button = 2131689541;
		public static final int common_google_play_services_update_text = 2131689542;
		public static final int common_google_play_services_update_title = 2131689543;
		public static final int common_google_play_services_updating_text = 2131689544;
		public static final int common_google_play_services_wear_update_text = 2131689545;
		public static final int common_open_on_phone = 2131689546;
		public static final int common_signin_button_text = 2131689547;
		public static final int common_signin_button_text_long = 2131689548;

		private string() {
		}
	}
	public static final class styleable {
		public static final int[] LoadingImageView = {
			2130903181, 2130903313, 2130903314
		};
		public static final int LoadingImageView_circleCrop = 0;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 2;
		public static final int[] SignInButton = {
			2130903128, 2130903204, 2130903462
		};
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;

		private styleable() {
		}
	}
}
