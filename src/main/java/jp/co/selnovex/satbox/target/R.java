package jp.co.selnovex.satbox.target;

public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int refreshAnimation=0x7f010002;
        public static final int requestInterval=0x7f010001;
        public static final int testMode=0x7f010004;
        public static final int visibility=0x7f010003;
    }
    public static final class drawable {
        public static final int button1=0x7f020000;
        public static final int end=0x7f020001;
        public static final int end_button=0x7f020002;
        public static final int end_r=0x7f020003;
        public static final int entry=0x7f020004;
        public static final int entry_button=0x7f020005;
        public static final int entry_r=0x7f020006;
        public static final int help=0x7f020007;
        public static final int help1=0x7f020008;
        public static final int icon=0x7f020009;
        public static final int laser=0x7f02000a;
        public static final int main=0x7f02000b;
        public static final int pc_satbox=0x7f02000c;
        public static final int rank_button=0x7f02000d;
        public static final int ranking=0x7f02000e;
        public static final int ranking1=0x7f02000f;
        public static final int retry=0x7f020010;
        public static final int retry_button=0x7f020011;
        public static final int retry_r=0x7f020012;
        public static final int sat_logo=0x7f020013;
        public static final int se_off=0x7f020014;
        public static final int se_on=0x7f020015;
        public static final int target_2=0x7f020016;
        public static final int target_2a_1=0x7f020017;
        public static final int target_2a_2=0x7f020018;
        public static final int target_2a_3=0x7f020019;
        public static final int target_2b_1=0x7f02001a;
        public static final int target_2b_2=0x7f02001b;
        public static final int target_2b_3=0x7f02001c;
        public static final int target_2c_1=0x7f02001d;
        public static final int target_2c_2=0x7f02001e;
        public static final int target_2c_3=0x7f02001f;
        public static final int title=0x7f020020;
        public static final int totitle=0x7f020021;
        public static final int totitle_button=0x7f020022;
        public static final int totitle_r=0x7f020023;
    }
    public static final class id {
        public static final int adproxy=0x7f08000b;
        public static final int again=0x7f080002;
        public static final int applink=0x7f080017;
        public static final int backtitle=0x7f080004;
        public static final int bgm_setting=0x7f080016;
        public static final int credit=0x7f080006;
        public static final int end_tx_data=0x7f080001;
        public static final int finish=0x7f080014;
        public static final int footer=0x7f080007;
        public static final int gameclear=0x7f080000;
        public static final int gameend=0x7f080005;
        public static final int help=0x7f080012;
        public static final int rank_tx_touch=0x7f08000a;
        public static final int rankbutton=0x7f080011;
        public static final int ranking=0x7f080003;
        public static final int ranklistview=0x7f080009;
        public static final int rankname=0x7f080008;
        public static final int satbox=0x7f080018;
        public static final int se_setting=0x7f080015;
        public static final int title_bt_sat=0x7f080013;
        public static final int title_view=0x7f080010;
        public static final int txtItem1=0x7f08000d;
        public static final int txtItem21=0x7f08000e;
        public static final int txtItem22=0x7f08000f;
        public static final int txtRankNo=0x7f08000c;
    }
    public static final class layout {
        public static final int clear=0x7f030000;
        public static final int credit=0x7f030001;
        public static final int main=0x7f030002;
        public static final int rank=0x7f030003;
        public static final int row_my=0x7f030004;
        public static final int row_world=0x7f030005;
        public static final int title=0x7f030006;
    }
    public static final class menu {
        public static final int menu=0x7f070000;
    }
    public static final class raw {
        public static final int bgm=0x7f040000;
        public static final int se_hit=0x7f040001;
        public static final int se_title=0x7f040002;
        public static final int se_ya=0x7f040003;
        public static final int title_bgm=0x7f040004;
    }
    public static final class string {
        public static final int again=0x7f050004;
        public static final int app_name=0x7f050001;
        public static final int close=0x7f05000b;
        public static final int explain=0x7f050009;
        public static final int fail=0x7f050010;
        public static final int gameend=0x7f050002;
        public static final int hello=0x7f050000;
        public static final int help=0x7f050008;
        public static final int howto=0x7f05000a;
        public static final int music=0x7f050005;
        public static final int music2=0x7f05000d;
        public static final int rankbutton=0x7f050007;
        public static final int ranking=0x7f050006;
        public static final int success=0x7f05000c;
        public static final int title=0x7f050003;
        public static final int worldfail=0x7f05000e;
        public static final int worldsuccess=0x7f05000f;
    }
    public static final class style {
        public static final int RankTextStyle=0x7f060000;
    }
    public static final class styleable {
        public static final int[] zentemex_ad_sdk_android_MasAdView={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        public static final int zentemex_ad_sdk_android_MasAdView_backgroundColor=0;
        public static final int zentemex_ad_sdk_android_MasAdView_refreshAnimation=2;
        public static final int zentemex_ad_sdk_android_MasAdView_requestInterval=1;
        public static final int zentemex_ad_sdk_android_MasAdView_testMode=4;
        public static final int zentemex_ad_sdk_android_MasAdView_visibility=3;
    }
}
