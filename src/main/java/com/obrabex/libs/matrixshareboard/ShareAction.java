/*
 * Action run when a board item is tapped; it receives the activity and the board that showed the
 * item.
 */
package com.obrabex.libs.matrixshareboard;

import android.app.Activity;

public interface ShareAction {
    
    public void perform(final Activity activity, final ShareBoard board);

}
