package com.obrabex.libs.matrixshareboard;

public final class R {
    public static final class anim {
        public static final int matrixshareboard_popupwindow_enter = 2130968590;
        public static final int matrixshareboard_popupwindow_exit = 2130968591;
    }
    public static final class drawable {
        public static final int matrixshareboard_popupwindow_cancel_btn_normal = 2130837888;
        public static final int matrixshareboard_popupwindow_cancel_btn_pressed = 2130837889;
        public static final int matrixshareboard_popupwindow_cancel_btn_selector = 2130837890;
    }
    public static final class id {
        public static final int matrixshare_dialog_cancel_btn = 2131493577;
        public static final int matrixshare_dialog_gridview = 2131493576;
        public static final int matrixshare_dialog_title_txt = 2131493575;
    }
    public static final class layout {
        public static final int matrixshareboard_popupwindow = 2130903193;
        public static final int matrixshareboard_popupwindow_grid_item = 2130903194;
    }
    public static final class style {
        public static final int MatrixShareBoardAnim = 2131230947;
    }
}
