package com.obrabex.libs.phoneVerify;

public final class R {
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
    }
    public static final class layout {
        public static final int layout_dialog_verify_info=0x7f030075;
    }
    public static final class style {
        public static final int dailog_verify=0x7f08018b;
        public static final int dialog_verify_seekbar=0x7f08018c;
    }
}
