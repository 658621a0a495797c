/*
 * Abstract FrameLayout that TopLoadLayout and BottomLoadLayout extend; it only passes the context
 * to FrameLayout.
 */
package com.elrara.apps.vtr.scroll.loadmore;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseScrollLayout extends FrameLayout {

    public BaseScrollLayout(Context context) {
        super(context);
    }
}
