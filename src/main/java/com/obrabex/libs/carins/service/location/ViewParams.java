package com.obrabex.libs.carins.service.location;

/**
 * Look of the SelectedView index bar, in pixels.
 */
public class ViewParams {
    public int textSize = 28;
    public int itemSpacing = 8;
    public int textColor = 0xFF666666;
    public int paddingTop = 0;
}
