package com.android.databinding.library;

public final class R {
    private R() { }

    public static final class attr {
        public static final int font = 2130968802;
        public static final int fontProviderAuthority = 2130968804;
        public static final int fontProviderCerts = 2130968805;
        public static final int fontProviderFetchStrategy = 2130968806;
        public static final int fontProviderFetchTimeout = 2130968807;
        public static final int fontProviderPackage = 2130968808;
        public static final int fontProviderQuery = 2130968809;
        public static final int fontStyle = 2130968810;
        public static final int fontWeight = 2130968812;
        private attr() { }
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
        private bool() { }
    }
    public static final class color {
        public static final int notification_action_color_filter = 2131099799;
        public static final int notification_icon_bg_color = 2131099800;
        public static final int ripple_material_light = 2131099812;
        public static final int secondary_text_default_material_light = 2131099816;
        private color() { }
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165265;
        public static final int compat_button_inset_vertical_material = 2131165266;
        public static final int compat_button_padding_horizontal_material = 2131165267;
        public static final int compat_button_padding_vertical_material = 2131165268;
        public static final int compat_control_corner_material = 2131165269;
        public static final int notification_action_icon_size = 2131165426;
        public static final int notification_action_text_size = 2131165427;
        public static final int notification_big_circle_margin = 2131165428;
        public static final int notification_content_margin_start = 2131165429;
        public static final int notification_large_icon_height = 2131165430;
        public static final int notification_large_icon_width = 2131165431;
        public static final int notification_main_column_padding_top = 2131165432;
        public static final int notification_media_narrow_margin = 2131165433;
        public static final int notification_right_icon_size = 2131165434;
        public static final int notification_right_side_padding_top = 2131165435;
        public static final int notification_small_icon_background_padding = 2131165436;
        public static final int notification_small_icon_size_as_large = 2131165437;
        public static final int notification_subtext_size = 2131165438;
        public static final int notification_top_pad = 2131165439;
        public static final int notification_top_pad_large_text = 2131165440;
        private dimen() { }
    }
    public static final class drawable {
        public static final int notification_action_background = 2131230906;
        public static final int notification_bg = 2131230907;
        public static final int notification_bg_low = 2131230908;
        public static final int notification_bg_low_normal = 2131230909;
        public static final int notification_bg_low_pressed = 2131230910;
        public static final int notification_bg_normal = 2131230911;
        public static final int notification_bg_normal_pressed = 2131230912;
        public static final int notification_icon_background = 2131230913;
        public static final int notification_template_icon_bg = 2131230914;
        public static final int notification_template_icon_low_bg = 2131230915;
        public static final int notification_tile_bg = 2131230916;
        public static final int notify_panel_notification_icon_bg = 2131230917;
        private drawable() { }
    }
    public static final class id {
        public static final int action_container = 2131296274;
        public static final int action_divider = 2131296276;
        public static final int action_image = 2131296277;
        public static final int action_text = 2131296284;
        public static final int actions = 2131296285;
        public static final int async = 2131296295;
        public static final int blocking = 2131296301;
        public static final int chronometer = 2131296332;
        public static final int dataBinding = 2131296347;
        public static final int forever = 2131296380;
        public static final int icon = 2131296405;
        public static final int icon_group = 2131296406;
        public static final int info = 2131296425;
        public static final int italic = 2131296427;
        public static final int line1 = 2131296434;
        public static final int line3 = 2131296435;
        public static final int normal = 2131296481;
        public static final int notification_background = 2131296485;
        public static final int notification_main_column = 2131296486;
        public static final int notification_main_column_container = 2131296487;
        public static final int right_icon = 2131296509;
        public static final int right_side = 2131296510;
        public static final int text = 2131296573;
        public static final int text2 = 2131296574;
        public static final int time = 2131296599;
        public static final int title = 2131296600;
        private id() { }
    }
    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361807;
        private integer() { }
    }
    public static final class layout {
        public static final int notification_action = 2131492935;
        public static final int notification_action_tombstone = 2131492936;
        public static final int notification_template_custom_big = 2131492944;
        public static final int notification_template_icon_group = 2131492945;
        public static final int notification_template_part_chronometer = 2131492949;
        public static final int notification_template_part_time = 2131492950;
        private layout() { }
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131689629;
        private string() { }
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755291;
        public static final int TextAppearance_Compat_Notification_Info = 2131755292;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755294;
        public static final int TextAppearance_Compat_Notification_Time = 2131755297;
        public static final int TextAppearance_Compat_Notification_Title = 2131755299;
        public static final int Widget_Compat_NotificationActionContainer = 2131755467;
        public static final int Widget_Compat_NotificationActionText = 2131755468;
        private style() { }
    }
    public static final class styleable {
        public static final int[] FontFamily = { 2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130968809 };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968802, 2130968810, 2130968811, 2130968812, 2130969116 };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        private styleable() { }
    }
}
