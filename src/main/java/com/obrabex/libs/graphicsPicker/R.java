package com.obrabex.libs.graphicsPicker;

public final class R {
    public static final class anim {
        public static final int lib_grahpics_picker_album_dialog_enter = 0x7f04000a;
        public static final int lib_grahpics_picker_album_dialog_exit = 0x7f04000b;
        public static final int lib_graphics_picker_browse_enter = 0x7f04000c;
        public static final int lib_graphics_picker_browse_exit = 0x7f04000d;
    }
    public static final class color {
        public static final int lib_graphics_picker_activity_bg = 0x7f0b002f;
        public static final int lib_graphics_picker_primary = 0x7f0b0030;
        public static final int lib_graphics_picker_primary_dark = 0x7f0b0031;
        public static final int lib_graphics_picker_title_bar = 0x7f0b0032;
        public static final int txt_lib_graphics_picker_back_selector = 0x7f0b00d2;
    }
    public static final class dimen {
        public static final int lib_graphics_picker_divide_height = 0x7f070063;
        public static final int lib_graphics_picker_space_10dp = 0x7f070064;
        public static final int lib_graphics_picker_space_8dp = 0x7f070065;
        public static final int lib_graphics_picker_text_16sp = 0x7f070066;
        public static final int lib_graphics_picker_text_18sp = 0x7f070067;
        public static final int lib_graphics_picker_title_height = 0x7f070068;
    }
    public static final class drawable {
        public static final int bg_lib_graphics_picker_camera = 0x7f02006e;
        public static final int bg_lib_graphics_picker_camera_selected = 0x7f02006f;
        public static final int bg_lib_graphics_picker_camera_selector = 0x7f020070;
        public static final int bg_lib_graphics_picker_default = 0x7f020071;
        public static final int bg_lib_graphics_picker_pick_selector = 0x7f020072;
        public static final int ic_lib_graphics_picker_album_selected = 0x7f0200cd;
        public static final int ic_lib_graphics_picker_left_arrow_normal = 0x7f0200ce;
        public static final int ic_lib_graphics_picker_left_arrow_pressed = 0x7f0200cf;
        public static final int ic_lib_graphics_picker_left_arrow_selector = 0x7f0200d0;
        public static final int ic_lib_graphics_picker_pick_album_right = 0x7f0200d1;
        public static final int ic_lib_graphics_picker_pick_normal = 0x7f0200d2;
        public static final int ic_lib_graphics_picker_pick_selected = 0x7f0200d3;
    }
    public static final class id {
        public static final int photowall_browse_btn_back = 0x7f0c012d;
        public static final int photowall_browse_checkbox = 0x7f0c0131;
        public static final int photowall_browse_layout_bottom = 0x7f0c0130;
        public static final int photowall_browse_layout_title = 0x7f0c012b;
        public static final int photowall_browse_txt_finish = 0x7f0c012e;
        public static final int photowall_browse_txt_title = 0x7f0c012c;
        public static final int photowall_browse_viewpager = 0x7f0c012f;
        public static final int photowall_btn_back = 0x7f0c0125;
        public static final int photowall_dialog_listview = 0x7f0c0284;
        public static final int photowall_gridview = 0x7f0c0127;
        public static final int photowall_gridview_item_checkbox = 0x7f0c0286;
        public static final int photowall_gridview_item_imgv = 0x7f0c0285;
        public static final int photowall_layout_bottom = 0x7f0c0128;
        public static final int photowall_layout_title = 0x7f0c0123;
        public static final int photowall_listview_item_imgv = 0x7f0c0287;
        public static final int photowall_listview_item_imgv_selected = 0x7f0c028a;
        public static final int photowall_listview_item_txt_name = 0x7f0c0288;
        public static final int photowall_listview_item_txt_num = 0x7f0c0289;
        /**  显示相册名称             
 */
        public static final int photowall_txt_album = 0x7f0c0129;
        public static final int photowall_txt_finish = 0x7f0c0126;
        public static final int photowall_txt_preview = 0x7f0c012a;
        public static final int photowall_txt_title = 0x7f0c0124;
    }
    public static final class layout {
        public static final int activity_photowall = 0x7f030033;
        public static final int activity_photowall_browse = 0x7f030034;
        public static final int layout_photowall_dialog = 0x7f030088;
        public static final int layout_photowall_gridview_item = 0x7f030089;
        public static final int layout_photowall_listview_item = 0x7f03008a;
    }
    public static final class string {
        public static final int lib_graphics_picker_back = 0x7f06005c;
    }
    public static final class style {
        public static final int lib_graphics_picker_album_dialog = 0x7f080192;
        public static final int lib_graphics_picker_browse_dialog = 0x7f080193;
        public static final int obrabex_libs_translateActivity = 0x7f0801a3;
    }
}
