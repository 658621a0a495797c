package com.elrara.apps.vtr.common.view;

/**
 * Items of a WheelView.
 */
public interface WheelAdapter {
    /** The text of an item, or null outside the range. */
    String getItem(int index);

    int getItemsCount();

    /** The longest item's length, in characters. */
    int getMaxLength();
}
