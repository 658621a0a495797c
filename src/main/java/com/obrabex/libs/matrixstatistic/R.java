package com.obrabex.libs.matrixstatistic;

public final class R {
    public static final class id {
        public static final int matrixcommon_title_bar_left_linearlayout=0x7f0c02b4;
        public static final int matrixcommon_title_bar_back_imageview=0x7f0c02b5;
        public static final int matrixcommon_title_bar_left_txt=0x7f0c02b6;
        public static final int matrixcommon_title_bar_title_txt=0x7f0c02b7;
        public static final int matrixcommon_title_bar_right_txt=0x7f0c02b8;
    }
    public static final class color {
        public static final int matrixcommon_title_bar_bg=0x7f0b0045;
        public static final int matrixcommon_title_bar_btn_pressed=0x7f0b0046;
    }
    public static final class layout {
        public static final int matrixcommon_title_bar=0x7f030096;
    }
    public static final class dimen {
        public static final int matrixcommon_title_bar_height=0x7f070069;
    }
    public static final class string {
        public static final int obrabex_libs_umeng_app_key=0x7f06012b;
        public static final int obrabex_libs_umeng_app_channel=0x7f06012a;
    }
    public static final class drawable {
        public static final int matrixcommon_title_bar_back=0x7f020172;
        public static final int matrixcommon_title_bar_btn_selector=0x7f020173;
    }
}
