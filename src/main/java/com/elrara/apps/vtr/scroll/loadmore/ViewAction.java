/*
 * Single-method callback that applies an operation to the View it is given.
 */
package com.elrara.apps.vtr.scroll.loadmore;

import android.view.View;

public interface ViewAction {
    void apply(View view);
}
