/*
 * Rejects a maxCount of zero or less with IllegalArgumentException, then hands the request to the
 * command's launch.
 */
package com.obrabex.libs.graphicsPicker;

import android.app.Activity;

public class GraphicsPicker {
    public static final <T extends Activity> void pick(T t, boolean isIncludeGif, int maxCount, GraphicsPickCmd.PickActivityCmd<T> cmd) {
        if(maxCount <= 0) {
            throw new IllegalArgumentException("maxCount max more than 0");
        }
        cmd.launch(t, isIncludeGif, maxCount);
    }
}
