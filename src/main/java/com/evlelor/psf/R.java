package com.evlelor.psf;

public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010001;
        public static final int isGoneWithoutAd=0x7f010005;
        public static final int keywords=0x7f010003;
        public static final int refreshInterval=0x7f010004;
        public static final int testing=0x7f010000;
        public static final int textColor=0x7f010002;
    }
    public static final class drawable {
        public static final int again=0x7f020000;
        public static final int again1=0x7f020001;
        public static final int again2=0x7f020002;
        public static final int anim_globe=0x7f020003;
        public static final int anim_title=0x7f020004;
        public static final int bg_black=0x7f020005;
        public static final int bg_blue=0x7f020006;
        public static final int bg_green=0x7f020007;
        public static final int bg_grey=0x7f020008;
        public static final int bg_orange=0x7f020009;
        public static final int bg_purple=0x7f02000a;
        public static final int bg_red=0x7f02000b;
        public static final int bg_yellow=0x7f02000c;
        public static final int cards=0x7f02000d;
        public static final int consulting=0x7f02000e;
        public static final int ic_lock_power_off=0x7f02000f;
        public static final int ic_menu_allfriends=0x7f020010;
        public static final int ic_menu_clear_playlist=0x7f020011;
        public static final int ic_menu_compass=0x7f020012;
        public static final int ic_menu_star=0x7f020013;
        public static final int icon=0x7f020014;
        public static final int leader_title=0x7f020015;
        public static final int leaders=0x7f020016;
        public static final int leaders1=0x7f020017;
        public static final int leaders2=0x7f020018;
        public static final int options=0x7f020019;
        public static final int options1=0x7f02001a;
        public static final int options2=0x7f02001b;
        public static final int play=0x7f02001c;
        public static final int play1=0x7f02001d;
        public static final int play2=0x7f02001e;
        public static final int shadow=0x7f02001f;
        public static final int title=0x7f020020;
    }
    public static final class id {
        public static final int ad=0x7f070010;
        public static final int ad_wrapper=0x7f07000f;
        public static final int adsense=0x7f070013;
        public static final int adview=0x7f070014;
        public static final int board=0x7f070016;
        public static final int board_outer=0x7f070015;
        public static final int button_wrapper=0x7f070007;
        public static final int buttons=0x7f070006;
        public static final int cards=0x7f070018;
        public static final int cards_outer=0x7f070017;
        public static final int globe=0x7f070011;
        public static final int inner=0x7f070001;
        public static final int leaders=0x7f070009;
        public static final int menu_help=0x7f07000c;
        public static final int menu_help_outer=0x7f07000b;
        public static final int options=0x7f070008;
        public static final int outer=0x7f070000;
        public static final int play=0x7f07000a;
        public static final int points=0x7f070005;
        public static final int points_wrapper=0x7f070004;
        public static final int title=0x7f070002;
        public static final int title2=0x7f070012;
        public static final int title_wrapper=0x7f070003;
        public static final int webview=0x7f07000e;
        public static final int webview_wrapper=0x7f07000d;
    }
    public static final class layout {
        public static final int game=0x7f030000;
        public static final int leaders=0x7f030001;
        public static final int pyramid_solitaire=0x7f030002;
        public static final int run=0x7f030003;
    }
    public static final class raw {
        public static final int bad=0x7f050000;
        public static final int click=0x7f050001;
        public static final int good=0x7f050002;
        public static final int woohoo=0x7f050003;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class styleable {
        public static final int com_admob_android_ads_AdView_backgroundColor=1;
        public static final int com_admob_android_ads_AdView_isGoneWithoutAd=5;
        public static final int com_admob_android_ads_AdView_keywords=3;
        public static final int com_admob_android_ads_AdView_refreshInterval=4;
        public static final int com_admob_android_ads_AdView_testing=0;
        public static final int com_admob_android_ads_AdView_textColor=2;
        public static final int[] com_admob_android_ads_AdView={ 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005 };
    }
}
