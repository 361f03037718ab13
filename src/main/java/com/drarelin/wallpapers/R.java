package com.drarelin.wallpapers;

public final class R {
    public static final class anim {
        public static final int anim1=0x7f040000;
        public static final int anim2=0x7f040001;
    }
    public static final class array {
        public static final int animation_entries=0x7f070002;
        public static final int animation_entries_test=0x7f070004;
        public static final int animation_values=0x7f070003;
        public static final int animation_values_test=0x7f070005;
        public static final int time_entries=0x7f070000;
        public static final int time_values=0x7f070001;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int backgroundTransparent=0x7f010005;
        public static final int clickBackgroundColor=0x7f010003;
        public static final int endbackgroundColor=0x7f010002;
        public static final int startbackgroundColor=0x7f010001;
        public static final int textColor=0x7f010004;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int background1=0x7f020001;
        public static final int background2=0x7f020002;
        public static final int background3=0x7f020003;
        public static final int button=0x7f020004;
        public static final int button_back=0x7f020005;
        public static final int button_pressed=0x7f020006;
        public static final int frame=0x7f020007;
        public static final int frame_normal=0x7f020008;
        public static final int frame_photo=0x7f020009;
        public static final int frame_pressed=0x7f02000a;
        public static final int grid_check_on=0x7f02000b;
        public static final int icon=0x7f02000c;
        public static final int icon_dx=0x7f02000d;
        public static final int more=0x7f02000e;
        public static final int w1=0x7f02000f;
        public static final int w2=0x7f020010;
        public static final int w3=0x7f020011;
        public static final int w4=0x7f020012;
        public static final int w5=0x7f020013;
    }
    public static final class id {
        public static final int ScrollView=0x7f0a000f;
        public static final int add=0x7f0a0006;
        public static final int app=0x7f0a0008;
        public static final int appIcon=0x7f0a0009;
        public static final int bank=0x7f0a0001;
        public static final int btn1=0x7f0a001b;
        public static final int btn2=0x7f0a001c;
        public static final int count=0x7f0a0004;
        public static final int del=0x7f0a0007;
        public static final int description=0x7f0a000d;
        public static final int feedback_age_spinner=0x7f0a0015;
        public static final int feedback_content=0x7f0a0014;
        public static final int feedback_gender_spinner=0x7f0a0016;
        public static final int feedback_submit=0x7f0a0017;
        public static final int feedback_title=0x7f0a0013;
        public static final int feedback_umeng_title=0x7f0a0012;
        public static final int gallery=0x7f0a0003;
        public static final int image=0x7f0a0000;
        public static final int info=0x7f0a001a;
        public static final int layout=0x7f0a0018;
        public static final int nopicture=0x7f0a0005;
        public static final int notification=0x7f0a000b;
        public static final int photo=0x7f0a0019;
        public static final int progress_bar=0x7f0a000e;
        public static final int progress_large=0x01010001;
        public static final int progress_medium=0x01010000;
        public static final int progress_text=0x7f0a000a;
        public static final int rootId=0x7f0a0010;
        public static final int select=0x7f0a0002;
        public static final int title=0x7f0a000c;
        public static final int umengBannerTop=0x7f0a0011;
    }
    public static final class layout {
        public static final int all_images_mesh=0x7f030000;
        public static final int show_all_images=0x7f030001;
        public static final int umeng_download_notification=0x7f030002;
        public static final int umeng_feedback=0x7f030003;
        public static final int view_one_image=0x7f030004;
    }
    public static final class raw {
        public static final int mmm=0x7f060000;
    }
    public static final class string {
        public static final int Info=0x7f08001b;
        public static final int Market1=0x7f080026;
        public static final int Market2=0x7f080027;
        public static final int Market3=0x7f080028;
        public static final int Market4=0x7f080029;
        public static final int Market5=0x7f08002a;
        public static final int Market6=0x7f08002b;
        public static final int Market7=0x7f08002c;
        public static final int Market8=0x7f08002d;
        public static final int No=0x7f08001d;
        public static final int Ok=0x7f08001c;
        public static final int about=0x7f080006;
        public static final int add=0x7f080024;
        public static final int animation=0x7f08000e;
        public static final int animation1=0x7f08000f;
        public static final int animation2=0x7f080010;
        public static final int animation_summary_0=0x7f080011;
        public static final int animation_summary_1=0x7f080012;
        public static final int animation_summary_2=0x7f080013;
        public static final int animation_summary_3=0x7f080014;
        public static final int animation_summary_4=0x7f080015;
        public static final int animation_summary_5=0x7f080016;
        public static final int app_name=0x7f080001;
        public static final int author=0x7f080003;
        public static final int category1=0x7f080005;
        public static final int copy_right=0x7f08000d;
        public static final int delete=0x7f080025;
        public static final int desc=0x7f080002;
        public static final int fenxi=0x7f080019;
        public static final int fenxi_summary=0x7f08001a;
        public static final int files=0x7f080017;
        public static final int files_summary=0x7f080018;
        public static final int launcher=0x7f08001f;
        public static final int nophoto=0x7f080022;
        public static final int photos=0x7f080023;
        public static final int photos1=0x7f080020;
        public static final int photos2=0x7f080021;
        public static final int set_name=0x7f080000;
        public static final int settings=0x7f080004;
        public static final int time=0x7f080007;
        public static final int time_summary_0=0x7f080008;
        public static final int time_summary_1=0x7f080009;
        public static final int time_summary_2=0x7f08000a;
        public static final int time_summary_3=0x7f08000b;
        public static final int title=0x7f08001e;
        public static final int drarelin=0x7f08000c;
    }
    public static final class style {
        public static final int AudioFileInfoOverlayText=0x7f090003;
        public static final int Button=0x7f090000;
        public static final int Dialog=0x7f090004;
        public static final int Text=0x7f090001;
        public static final int Text1=0x7f090002;
    }
    public static final class styleable {
        public static final int net_youmi_android_AdView_backgroundColor = 0;
        public static final int net_youmi_android_AdView_backgroundTransparent = 5;
        public static final int net_youmi_android_AdView_clickBackgroundColor = 3;
        public static final int net_youmi_android_AdView_endbackgroundColor = 2;
        public static final int net_youmi_android_AdView_startbackgroundColor = 1;
        public static final int net_youmi_android_AdView_textColor = 4;
        public static final int[] net_youmi_android_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005
        };
    }
    public static final class xml {
        public static final int animationsettings=0x7f050000;
        public static final int settings=0x7f050001;
        public static final int wallpapers=0x7f050002;
    }
}
