package com.obrabex.libs.matrixupgrade;

public final class R {

    public static final class drawable {
        public static final int matrixcommon_title_bar_back = 0x7f020172;
        public static final int matrixcommon_title_bar_btn_selector = 0x7f020173;
        public static final int matrixupgrade_dialog_attach_check_normal = 0x7f020183;
        public static final int matrixupgrade_dialog_attach_check_selected = 0x7f020184;
        public static final int matrixupgrade_dialog_attach_check_selector = 0x7f020185;
        public static final int matrixupgrade_dialog_attach_selector = 0x7f020186;
        public static final int matrixupgrade_dialog_shape = 0x7f020187;
    }

    public static final class layout {
        public static final int matrixcommon_title_bar = 0x7f030096;
        public static final int matrixupgrade_dialog = 0x7f03009b;
    }

    public static final class string {
        public static final int obrabex_libs_umeng_app_channel = 0x7f06012a;
        public static final int obrabex_libs_umeng_app_key = 0x7f06012b;
        
        public static final int app_name = 0x7f060030;
    }

    public static final class id {
		public static final int matrixcommon_title_bar_title_txt = 0x7f0c02b7;
		public static final int matrixcommon_title_bar_left_linearlayout = 0x7f0c02b4;
		public static final int matrixcommon_title_bar_back_imageview = 0x7f0c02b5;
		public static final int matrixcommon_title_bar_left_txt = 0x7f0c02b6;
		public static final int matrixcommon_title_bar_right_txt = 0x7f0c02b8;
       
        public static final int layout_upgrade_attach = 0x7f0c02cc;
        public static final int upgrade_attach_tip_txt = 0x7f0c02ce;
        public static final int upgrade_cancel_txt = 0x7f0c02d0;
        public static final int upgrade_desc_txt = 0x7f0c02cb;
        public static final int upgrade_force_txt = 0x7f0c02d2;
        public static final int upgrade_ok_txt = 0x7f0c02d1;
        public static final int upgrade_title_txt = 0x7f0c02ca;
        public static final int upgrade_attach_cb = 0x7f0c02cd;
        public static final int layout_upgrade_choose = 0x7f0c02cf;
    }

    public static final class dimen {
        public static final int matrixcommon_title_bar_height = 0x7f070069;
    }

    public static final class color {
        public static final int matrixcommon_title_bar_bg = 0x7f0b0045;
        public static final int matrixcommon_title_bar_btn_pressed = 0x7f0b0046;
        public static final int matrixupgrade_dialog_btn_pressed = 0x7f0b004f;
    }
    
    public static final class style {
        public static final int MatrixUpgradeDialog = 0x7f0800e4;
    }
}
