package com.elrara.apps.vtr.common.view;

/**
 * Told when a WheelView starts and stops being scrolled by the user.
 */
public interface WheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
