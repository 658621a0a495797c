package com.obrabex.libs.carins.service.location;

/**
 * Touches on the SelectedView index bar: the row and its character, or the touch's end.
 */
public interface OnSelectedListener {
    void onSelected(int index, char c);

    void onSelectCancel();
}
