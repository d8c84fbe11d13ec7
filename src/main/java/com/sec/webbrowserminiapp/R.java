package com.sec.webbrowserminiapp;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int back_button_width=0x7f040009;
        public static final int button_width=0x7f040002;
        public static final int main_body_height=0x7f040001;
        public static final int main_body_min_height=0x7f04000b;
        public static final int main_body_min_width=0x7f04000a;
        public static final int main_body_width=0x7f040000;
        public static final int nav_bar_height=0x7f040006;
        public static final int title_bar_height=0x7f040003;
        public static final int title_text_width=0x7f040007;
        public static final int url_bar_height=0x7f040004;
        public static final int url_bar_width=0x7f040005;
        public static final int webview_width=0x7f040008;
    }
    public static final class drawable {
        public static final int common_popup_bg=0x7f020000;
        public static final int focus_h=0x7f020001;
        public static final int focus_w=0x7f020002;
        public static final int hover_action_bar_icon_arrow=0x7f020003;
        public static final int hover_action_bar_icon_close=0x7f020004;
        public static final int ic_backward_disabled_holo_dark=0x7f020005;
        public static final int ic_backward_holo_dark=0x7f020006;
        public static final int ic_backward_pressed_holo_dark=0x7f020007;
        public static final int ic_cancel_default=0x7f020008;
        public static final int ic_cancel_default_hover=0x7f020009;
        public static final int ic_forward_disabled_holo_dark=0x7f02000a;
        public static final int ic_forward_holo_dark=0x7f02000b;
        public static final int ic_forward_pressed_holo_dark=0x7f02000c;
        public static final int ic_launcher=0x7f02000d;
        public static final int ic_popup_browser=0x7f02000e;
        public static final int ic_refresh_default=0x7f02000f;
        public static final int icon_h=0x7f020010;
        public static final int icon_w=0x7f020011;
        public static final int multi_window_icon_divide_line=0x7f020012;
        public static final int multi_window_title_arrow=0x7f020013;
        public static final int multi_window_title_arrow_press=0x7f020014;
        public static final int multi_window_title_close=0x7f020015;
        public static final int multi_window_title_close_press=0x7f020016;
        public static final int multi_window_title_left=0x7f020017;
        public static final int mw_window_mode_resize=0x7f020018;
        public static final int mw_window_mode_resize_button=0x7f020019;
        public static final int mw_window_mode_resize_pressed=0x7f02001a;
        public static final int mw_window_popup_bg_pressed=0x7f02001b;
        public static final int progress=0x7f02001c;
        public static final int progress_bg=0x7f02001d;
        public static final int textfield_active_holo_dark=0x7f02001e;
        public static final int textfield_default_holo_dark=0x7f02001f;
        public static final int textfield_pressed_holo_dark=0x7f020020;
        public static final int thumbnail=0x7f020021;
        public static final int title_bar_btn_back=0x7f020022;
        public static final int title_bar_btn_back_bg=0x7f020023;
        public static final int title_bar_btn_browser=0x7f020024;
        public static final int title_bar_btn_close=0x7f020025;
        public static final int title_bar_btn_forward=0x7f020026;
        public static final int tw_ab_transparent_dark_holo=0x7f020027;
        public static final int tw_action_item_background_focused_holo_dark=0x7f020028;
        public static final int tw_action_item_background_pressed_holo_dark=0x7f020029;
        public static final int tw_action_item_background_selected_holo_dark=0x7f02002a;
        public static final int tw_divider_vertical_holo_dark=0x7f02002b;
        public static final int webview_bg=0x7f02002c;
    }
    public static final class id {
        public static final int btn_back=0x7f06000b;
        public static final int btn_cancel=0x7f06000f;
        public static final int btn_close=0x7f060009;
        public static final int btn_forward=0x7f06000d;
        public static final int btn_launch_browser=0x7f060006;
        public static final int dividerBefore_incognito_icon=0x7f06000c;
        public static final int drag_frame=0x7f060000;
        public static final int drag_handler=0x7f060001;
        public static final int layout_title=0x7f060004;
        public static final int layout_top=0x7f060002;
        public static final int layout_url=0x7f06000a;
        public static final int mainbody=0x7f060003;
        public static final int progress_bar=0x7f060010;
        public static final int progress_indicator=0x7f060012;
        public static final int title_textview=0x7f060007;
        public static final int url1=0x7f06000e;
        public static final int view_close=0x7f060008;
        public static final int view_launch_browser=0x7f060005;
        public static final int web1=0x7f060011;
    }
    public static final class layout {
        public static final int activity_start_popup_browser=0x7f030003;
        public static final int drag_layout=0x7f030000;
        public static final int popup_layout=0x7f030001;
        public static final int video_loading_progress=0x7f030002;
    }
    public static final class string {
        public static final int accessibility_button_refresh=0x7f05000a;
        public static final int accessibility_button_stop=0x7f050009;
        public static final int app_name=0x7f050000;
        public static final int back=0x7f05000d;
        public static final int btn_back=0x7f050004;
        public static final int btn_close=0x7f050002;
        public static final int btn_go=0x7f050003;
        public static final int cannot_download=0x7f050008;
        public static final int close=0x7f050006;
        public static final int forward=0x7f05000e;
        public static final int launch_browser=0x7f050007;
        public static final int loading_video=0x7f05000b;
        public static final int title=0x7f050005;
        public static final int unsupported_function=0x7f05000c;
        public static final int url_hint=0x7f050001;
    }
}
