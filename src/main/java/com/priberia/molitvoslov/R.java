package com.priberia.molitvoslov;

public final class R {
    public static final class string {
        public static final int action_settings=0x7f060000;
        public static final int app_name=0x7f060001;
        public static final int hello_world=0x7f060002;
        public static final int menu_settings=0x7f060003;
        public static final int molitvoslov=0x7f060004;
        public static final int title_activity_about=0x7f060005;
        public static final int title_activity_contents=0x7f060006;
        public static final int title_activity_info=0x7f060007;
        public static final int title_activity_selected=0x7f060008;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
    public static final class menu {
        public static final int activity_about=0x7f050000;
        public static final int activity_contents=0x7f050001;
        public static final int activity_info=0x7f050002;
        public static final int main=0x7f050003;
        public static final int selected=0x7f050004;
    }
    public static final class id {
        public static final int about=0x7f030000;
        public static final int add_to_selected=0x7f030001;
        public static final int allow_copying=0x7f030002;
        public static final int backButton=0x7f030003;
        public static final int back_remembers=0x7f030004;
        public static final int background=0x7f030005;
        public static final int beginning=0x7f030006;
        public static final int bold_font=0x7f030007;
        public static final int change_language=0x7f030008;
        public static final int change_orientation=0x7f030009;
        public static final int clear_selected=0x7f03000a;
        public static final int continue_reading=0x7f03000b;
        public static final int decrease_font=0x7f03000c;
        public static final int decrease_list_font=0x7f03000d;
        public static final int end=0x7f03000e;
        public static final int font_family=0x7f03000f;
        public static final int header=0x7f030010;
        public static final int imageView=0x7f030011;
        public static final int increase_font=0x7f030012;
        public static final int increase_list_font=0x7f030013;
        public static final int layout=0x7f030014;
        public static final int line_height=0x7f030015;
        public static final int linearLayout=0x7f030016;
        public static final int listView=0x7f030017;
        public static final int menuButton=0x7f030018;
        public static final int remember_place=0x7f030019;
        public static final int show_menu_button=0x7f03001a;
        public static final int textView=0x7f03001b;
        public static final int topLayout=0x7f03001c;
        public static final int webView=0x7f03001d;
        public static final int white_letters_brightness=0x7f03001e;
    }
    public static final class drawable {
        public static final int gradient_bg_beige=0x7f020000;
        public static final int gradient_bg_black=0x7f020001;
        public static final int gradient_bg_blue=0x7f020002;
        public static final int gradient_bg_brown=0x7f020003;
        public static final int gradient_bg_gray=0x7f020004;
        public static final int gradient_bg_hover=0x7f020005;
        public static final int gradient_bg_hover_black=0x7f020006;
        public static final int gradient_bg_white=0x7f020007;
        public static final int gradient_bg_yellow=0x7f020008;
        public static final int ic_action_back=0x7f020009;
        public static final int ic_action_menu=0x7f02000a;
        public static final int ic_action_search=0x7f02000b;
        public static final int ic_launcher=0x7f02000c;
        public static final int open_sublist=0x7f02000d;
        public static final int selector_beige=0x7f02000e;
        public static final int selector_black=0x7f02000f;
        public static final int selector_blue=0x7f020010;
        public static final int selector_brown=0x7f020011;
        public static final int selector_gray=0x7f020012;
        public static final int selector_white=0x7f020013;
        public static final int selector_yellow=0x7f020014;
    }
    public static final class layout {
        public static final int activity_about=0x7f040000;
        public static final int activity_contents=0x7f040001;
        public static final int activity_info=0x7f040002;
        public static final int activity_main=0x7f040003;
        public static final int activity_selected=0x7f040004;
        public static final int custom_list=0x7f040005;
        public static final int custom_list_image=0x7f040006;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f010000;
        public static final int activity_vertical_margin=0x7f010001;
    }
}
