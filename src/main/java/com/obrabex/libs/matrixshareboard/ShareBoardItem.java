/*
 * One board entry: its label text, its top icon drawable resource, and the action run when it is
 * tapped.
 */
package com.obrabex.libs.matrixshareboard;

public class ShareBoardItem {

    String label;
    int iconResId;
    ShareAction action;
    
    public ShareBoardItem(String label, int iconResId, ShareAction action) {
        this.label = label;
        this.iconResId = iconResId;
        this.action = action;
    }

}
