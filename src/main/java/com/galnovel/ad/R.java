package com.galnovel.ad;

public final class R {

    public static final class attr {
        public static final int banner_size = 2130968661;
        public static final int countTime = 2130968830;
        public static final int gif = 2130968963;
        public static final int gifViewStyle = 2130968965;
        public static final int native_size = 2130969238;
        public static final int paused = 2130969269;
        public static final int shape_1 = 2130969323;

        private attr() {
        }
    }

    public static final class color {
        public static final int ad_flow_bg = 2131099675;
        public static final int ad_flowad_bg_normal = 2131099676;
        public static final int ad_flowad_bg_pressed = 2131099677;
        public static final int ad_normal_bg = 2131099678;
        public static final int ad_rectbutton_pressed_bg = 2131099679;
        public static final int background = 2131099690;
        public static final int colorAccent = 2131099737;
        public static final int colorPrimary = 2131099738;
        public static final int colorPrimaryDark = 2131099739;
        public static final int public_textcolor = 2131100019;
        public static final int taoluncolor = 2131100193;
        public static final int white = 2131100346;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165263;
        public static final int activity_vertical_margin = 2131165264;
        public static final int ad_05 = 2131165265;
        public static final int ad_09 = 2131165266;
        public static final int ad_10 = 2131165267;
        public static final int ad_12 = 2131165268;
        public static final int ad_15 = 2131165269;
        public static final int ad_170 = 2131165270;
        public static final int ad_18 = 2131165271;
        public static final int ad_20 = 2131165272;
        public static final int ad_24 = 2131165273;
        public static final int ad_27 = 2131165274;
        public static final int ad_3 = 2131165275;
        public static final int ad_30 = 2131165276;
        public static final int ad_300 = 2131165277;
        public static final int ad_36 = 2131165278;
        public static final int ad_51 = 2131165279;
        public static final int ad_6 = 2131165280;
        public static final int ad_70 = 2131165281;
        public static final int ad_9 = 2131165282;
        public static final int ad_flowpadding_lr = 2131165283;
        public static final int ad_tip_padding_lr = 2131165284;
        public static final int ad_tip_padding_tb = 2131165285;
        public static final int ad_tip_textsize = 2131165286;
        public static final int ad_zyyadheight = 2131165287;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ad_flowad_bg = 2131230813;
        public static final int ad_icon = 2131230814;
        public static final int ad_rectbutton_bg = 2131230815;
        public static final int btn_back_normal = 2131230878;
        public static final int btn_photo = 2131230883;
        public static final int btn_photograph = 2131230884;
        public static final int close = 2131230916;
        public static final int count_down_bg = 2131230927;
        public static final int default_image_background = 2131230936;
        public static final int ic_launcher = 2131230988;
        public static final int icon = 2131231014;
        public static final int progress_bar_bg = 2131231144;
        public static final int progress_bar_horizontal = 2131231145;

        private drawable() {
        }
    }

    public static final class id {
        public static final int ad_flow_adview = 2131296335;
        public static final int ad_icon = 2131296336;
        public static final int banner = 2131296392;
        public static final int begin = 2131296397;
        public static final int browser_controller_back = 2131296430;
        public static final int browser_controller_back2 = 2131296431;
        public static final int browser_controller_title = 2131296432;
        public static final int circular = 2131296539;
        public static final int close_button = 2131296545;
        public static final int content = 2131296559;
        public static final int control_layout = 2131296573;
        public static final int flow_content = 2131296779;
        public static final int flow_download = 2131296780;
        public static final int flow_shijian = 2131296781;
        public static final int flow_title = 2131296782;
        public static final int flow_top = 2131296783;
        public static final int flow_view = 2131296784;
        public static final int lander_banner = 2131296987;
        public static final int layout_frame = 2131296991;
        public static final int my_profile_tracker = 2131297132;
        public static final int native_750_180 = 2131297142;
        public static final int native_750_420 = 2131297143;
        public static final int queding = 2131297349;
        public static final int quxiao = 2131297350;
        public static final int square = 2131297886;
        public static final int title = 2131298106;
        public static final int zyyadview = 2131298468;
        public static final int zyynativeadview = 2131298470;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_webview = 2131492953;
        public static final int ad_dialog = 2131492955;
        public static final int ad_flow_adview = 2131492956;
        public static final int ad_layout = 2131492957;
        public static final int ad_test = 2131492958;
        public static final int ad_tuia_aw = 2131492959;
        public static final int ad_tuia_banner = 2131492960;
        public static final int ad_tuia_splash = 2131492961;
        public static final int ad_zyyadview = 2131492962;
        public static final int ad_zyyadview_content = 2131492963;
        public static final int ad_zyynativeadview = 2131492964;
        public static final int ad_zyynativeadview_content = 2131492965;
        public static final int browser_controller = 2131492995;
        public static final int dialog_interstitial = 2131493052;
        public static final int progress_horizontal = 2131493238;
        public static final int splash_container = 2131493471;

        private layout() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131755051;
        public static final int ad_download_cancel = 2131755053;
        public static final int ad_download_confirm = 2131755054;
        public static final int ad_download_notwificontenttip = 2131755055;
        public static final int ad_download_title = 2131755056;
        public static final int ad_download_wificontenttip = 2131755057;
        public static final int ad_flow_descdefault = 2131755058;
        public static final int ad_flow_downtip = 2131755059;
        public static final int ad_flow_timedefault = 2131755060;
        public static final int ad_flow_titledefault = 2131755061;
        public static final int ad_tip = 2131755062;
        public static final int app_name = 2131755095;
        public static final int hello_world = 2131755395;
        public static final int title_activity_app_wall = 2131757031;
        public static final int title_activity_banner = 2131757032;
        public static final int title_activity_base = 2131757033;
        public static final int title_activity_dobber = 2131757034;
        public static final int title_activity_interstitial = 2131757035;
        public static final int title_activity_native_ad = 2131757037;
        public static final int title_activity_non_standar = 2131757038;
        public static final int title_activity_sbanner = 2131757039;
        public static final int title_activity_splash = 2131757040;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_CustomDialog = 2131820973;
        public static final int ad_dialog_style = 2131821248;

        private style() {
        }
    }

    public static final class styleable {
        public static final int AppWallView_shape_1 = 0;
        public static final int BannerAdView_banner_size = 0;
        public static final int CustomTheme_gifMoviewViewStyle = 0;
        public static final int CustomTheme_gifViewStyle = 1;
        public static final int GifView_gif = 0;
        public static final int GifView_paused = 1;
        public static final int NativeAdView_native_size = 0;
        public static final int SplashTmView_countTime = 0;
        public static final int[] AppWallView = {R.attr.shape_1};
        public static final int[] BannerAdView = {R.attr.banner_size};
        public static final int[] CustomTheme = {2130968964, R.attr.gifViewStyle};
        public static final int[] GifView = {R.attr.gif, R.attr.paused};
        public static final int[] NativeAdView = {R.attr.native_size};
        public static final int[] SplashTmView = {R.attr.countTime};

        private styleable() {
        }
    }

    private R() {
    }
}
