package com.rendanex.utils.hid.in;

public final class R {
	private R() {}

	public static final class attr {
		private attr() {}

		public static final int scopeUris = 0x7f030163;
		public static final int buttonSize = 0x7f030057;
		public static final int imageAspectRatioAdjust = 0x7f03010a;
		public static final int circleCrop = 0x7f03007b;
		public static final int adSizes = 0x7f030023;
		public static final int colorScheme = 0x7f030092;
		public static final int adUnitId = 0x7f030024;
		public static final int adSize = 0x7f030022;
		public static final int imageAspectRatio = 0x7f030109;
	}

	public static final class color {
		private color() {}

		public static final int common_google_signin_btn_text_dark_focused = 0x7f050042;
		public static final int common_google_signin_btn_text_light_focused = 0x7f050047;
		public static final int common_google_signin_btn_text_light = 0x7f050044;
		public static final int common_google_signin_btn_text_dark_disabled = 0x7f050041;
		public static final int common_google_signin_btn_text_light_pressed = 0x7f050048;
		public static final int common_google_signin_btn_text_dark = 0x7f05003f;
		public static final int common_google_signin_btn_text_dark_pressed = 0x7f050043;
		public static final int common_google_signin_btn_tint = 0x7f050049;
		public static final int common_google_signin_btn_text_light_disabled = 0x7f050046;
		public static final int common_google_signin_btn_text_dark_default = 0x7f050040;
		public static final int common_google_signin_btn_text_light_default = 0x7f050045;
	}

	public static final class drawable {
		private drawable() {}

		public static final int common_full_open_on_phone = 0x7f07007d;
		public static final int common_google_signin_btn_icon_dark = 0x7f07007e;
		public static final int common_google_signin_btn_icon_dark_focused = 0x7f07007f;
		public static final int common_google_signin_btn_icon_dark_normal = 0x7f070080;
		public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f070081;
		public static final int common_google_signin_btn_icon_disabled = 0x7f070082;
		public static final int common_google_signin_btn_icon_light = 0x7f070083;
		public static final int common_google_signin_btn_icon_light_focused = 0x7f070084;
		public static final int common_google_signin_btn_icon_light_normal = 0x7f070085;
		public static final int common_google_signin_btn_icon_light_normal_background = 0x7f070086;
		public static final int common_google_signin_btn_text_dark = 0x7f070087;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f070088;
		public static final int common_google_signin_btn_text_dark_normal = 0x7f070089;
		public static final int common_google_signin_btn_text_dark_normal_background = 0x7f07008a;
		public static final int common_google_signin_btn_text_disabled = 0x7f07008b;
		public static final int common_google_signin_btn_text_light = 0x7f07008c;
		public static final int common_google_signin_btn_text_light_focused = 0x7f07008d;
		public static final int common_google_signin_btn_text_light_normal = 0x7f07008e;
		public static final int common_google_signin_btn_text_light_normal_background = 0x7f07008f;
		public static final int googleg_disabled_color_18 = 0x7f0700cb;
		public static final int googleg_standard_color_18 = 0x7f0700cc;
	}

	public static final class id {
		private id() {}

		public static final int adjust_width = 0x7f08001c;
		public static final int wrap_content = 0x7f080190;
		public static final int icon_only = 0x7f0800c6;
		public static final int center = 0x7f080031;
		public static final int normal = 0x7f080100;
		public static final int adjust_height = 0x7f08001b;
		public static final int light = 0x7f0800e3;
		public static final int standard = 0x7f08013a;
		public static final int auto = 0x7f080021;
		public static final int dark = 0x7f08004a;
		public static final int text = 0x7f080145;
		public static final int button = 0x7f08002c;
		public static final int none = 0x7f0800ff;
		public static final int wide = 0x7f08018d;
		public static final int text2 = 0x7f080146;
		public static final int radio = 0x7f080110;
	}

	public static final class string {
		private string() {}

		public static final int common_google_play_services_unsupported_text = 0x7f0d004d;
		public static final int fcm_fallback_notification_channel_label = 0x7f0d0069;
		public static final int common_google_play_services_enable_title = 0x7f0d0047;
		public static final int s3 = 0x7f0d0100;
		public static final int common_google_play_services_install_title = 0x7f0d004a;
		public static final int common_google_play_services_update_button = 0x7f0d004e;
		public static final int s1 = 0x7f0d00fe;
		public static final int common_google_play_services_enable_text = 0x7f0d0046;
		public static final int common_google_play_services_notification_ticker = 0x7f0d004b;
		public static final int s6 = 0x7f0d0103;
		public static final int common_google_play_services_enable_button = 0x7f0d0045;
		public static final int common_signin_button_text_long = 0x7f0d0055;
		public static final int common_google_play_services_update_title = 0x7f0d0050;
		public static final int s5 = 0x7f0d0102;
		public static final int s2 = 0x7f0d00ff;
		public static final int common_google_play_services_install_text = 0x7f0d0049;
		public static final int s4 = 0x7f0d0101;
		public static final int common_google_play_services_update_text = 0x7f0d004f;
		public static final int common_google_play_services_install_button = 0x7f0d0048;
		public static final int common_google_play_services_unknown_issue = 0x7f0d004c;
		public static final int common_google_play_services_updating_text = 0x7f0d0051;
		public static final int common_google_play_services_wear_update_text = 0x7f0d0052;
		public static final int common_open_on_phone = 0x7f0d0053;
		public static final int common_signin_button_text = 0x7f0d0054;
		public static final int s7 = 0x7f0d0104;
	}

	public static final class style {
		private style() {}

		public static final int Theme_IAPTheme = 0x7f0e015c;
	}

	public static final class styleable {
		private styleable() {}

		public static final int[] AdsAttrs = new int[]{ 0x7f030022, 0x7f030023, 0x7f030024 };

		public static final int AdsAttrs_adSize = 0;

		public static final int AdsAttrs_adSizes = 1;

		public static final int AdsAttrs_adUnitId = 2;

		public static final int[] LoadingImageView = new int[]{ 0x7f03007b, 0x7f030109, 0x7f03010a };

		public static final int LoadingImageView_circleCrop = 0;

		public static final int LoadingImageView_imageAspectRatio = 1;

		public static final int LoadingImageView_imageAspectRatioAdjust = 2;

		public static final int[] SignInButton = new int[]{ 0x7f030057, 0x7f030092, 0x7f030163 };

		public static final int SignInButton_buttonSize = 0;

		public static final int SignInButton_colorScheme = 1;

		public static final int SignInButton_scopeUris = 2;
	}

	public static final class integer {
		private integer() {}

		public static final int google_play_services_version = 0x7f090008;
	}
}
