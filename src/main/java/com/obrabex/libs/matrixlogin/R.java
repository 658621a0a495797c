package com.obrabex.libs.matrixlogin;

public final class R {
    public static final class color {
        public static final int matrixcommon_title_bar_bg=0x7f0b0045;
        public static final int matrixcommon_title_bar_btn_pressed=0x7f0b0046;
        public static final int matrixlogin_bg=0x7f0b0047;
        public static final int matrixlogin_divider=0x7f0b0048;
        public static final int matrixlogin_edt=0x7f0b0049;
        public static final int matrixlogin_fetch_verification_code_selector=0x7f0b00ca;
        public static final int matrixlogin_hint_txt=0x7f0b004a;
        public static final int matrixlogin_protocol_txt=0x7f0b004b;
        public static final int matrixlogin_txt=0x7f0b004c;
        public static final int matrixlogin_verify_disenable=0x7f0b004d;
        public static final int matrixlogin_verify_enable=0x7f0b004e;
    }
    public static final class dimen {
        public static final int matrixcommon_title_bar_height=0x7f070069;
    }
    public static final class drawable {
        public static final int bg_verify_loading=0x7f020098;
        public static final int bg_verify_seek=0x7f020099;
        public static final int bg_verify_seek_normal=0x7f02009a;
        public static final int bg_verify_seek_progress=0x7f02009b;
        public static final int btn_verify_slice_normal=0x7f0200a6;
        public static final int btn_verify_slice_selected=0x7f0200a7;
        public static final int btn_verify_slice_selector=0x7f0200a8;
        public static final int dialog_verify_seekbar_normal=0x7f0200a9;
        public static final int dialog_verify_seekbar_progress=0x7f0200aa;
        public static final int icon_dialog_verify_refresh=0x7f020118;
        public static final int icon_verfiy_slice=0x7f020157;
        public static final int icon_verify_verify=0x7f020158;
        public static final int matrixcommon_title_bar_back=0x7f020172;
        public static final int matrixcommon_title_bar_btn_selector=0x7f020173;
        public static final int matrixlogin_verify_normal=0x7f020174;
        public static final int matrixlogin_verify_pressed=0x7f020175;
        public static final int matrixlogin_verify_selector=0x7f020176;
        public static final int verify_slice_seekbar_init=0x7f020250;
        public static final int verify_slick_seekbar_progress=0x7f020251;
    }
    public static final class id {
        public static final int dialog_verify_info_img_icon=0x7f0c023e;
        public static final int dialog_verify_info_img_refresh=0x7f0c023f;
        public static final int dialog_verify_info_img_state=0x7f0c0242;
        public static final int dialog_verify_info_layout=0x7f0c023d;
        public static final int dialog_verify_info_seek_slice=0x7f0c0241;
        public static final int dialog_verify_info_txt_tips=0x7f0c0240;
        public static final int matrixcommon_title_bar_back_imageview=0x7f0c02b5;
        public static final int matrixcommon_title_bar_left_linearlayout=0x7f0c02b4;
        public static final int matrixcommon_title_bar_left_txt=0x7f0c02b6;
        public static final int matrixcommon_title_bar_right_txt=0x7f0c02b8;
        public static final int matrixcommon_title_bar_title_txt=0x7f0c02b7;
        public static final int matrixlogin_loginview=0x7f0c02b9;
        public static final int matrixlogin_other_layout=0x7f0c02ba;
        public static final int matrixlogin_phone_divider=0x7f0c02be;
        public static final int matrixlogin_phone_edt=0x7f0c02bd;
        public static final int matrixlogin_phone_icon=0x7f0c02bc;
        public static final int matrixlogin_phone_layout=0x7f0c02bb;
        public static final int matrixlogin_tip_txt=0x7f0c02c5;
        public static final int matrixlogin_verify_btn=0x7f0c02c1;
        public static final int matrixlogin_verify_divider=0x7f0c02c3;
        public static final int matrixlogin_verify_edt=0x7f0c02c2;
        public static final int matrixlogin_verify_icon=0x7f0c02c0;
        public static final int matrixlogin_verify_layout=0x7f0c02bf;
        public static final int matrixlogin_submit_btn=0x7f0c02c4;
        public static final int matrixlogin_protocol_txt=0x7f0c02c6;
    }
    public static final class layout {
        public static final int layout_dialog_verify_info=0x7f030075;
        public static final int matrixcommon_title_bar=0x7f030096;
        public static final int matrixlogin_login_activity=0x7f030097;
        public static final int matrixlogin_login_view=0x7f030098;
    }
    public static final class string {
        public static final int app_name=0x7f060030;
        public static final int matrixlogin_fetch_verification_code=0x7f06006d;
        public static final int matrixlogin_input_phone_number=0x7f06006e;
        public static final int matrixlogin_protocol=0x7f06006f;
        public static final int matrixlogin_sure=0x7f060070;
        public static final int matrixlogin_tips=0x7f060071;
        public static final int matrixlogin_verification_code=0x7f060072;
        public static final int obrabex_libs_umeng_app_channel=0x7f06012a;
        public static final int obrabex_libs_umeng_app_key=0x7f06012b;
    }
    public static final class style {
        public static final int dailog_verify=0x7f08018b;
        public static final int dialog_verify_seekbar=0x7f08018c;
    }
}
