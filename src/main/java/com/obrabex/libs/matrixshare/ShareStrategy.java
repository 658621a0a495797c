/*
 * Adapts a platform-specific share to the board's ShareAction. The content fixed at construction
 * is passed to the subclass's perform, and the board is dismissed once that call returns.
 */
package com.obrabex.libs.matrixshare;

import android.app.Activity;

import com.obrabex.libs.matrixshareboard.ShareAction;
import com.obrabex.libs.matrixshareboard.ShareBoard;

abstract class ShareStrategy implements ShareAction {
    
    private ShareContent shareContent;
    
    public ShareStrategy(ShareContent shareContent) {
        this.shareContent = shareContent;
    }
    
    @Override
    public void perform(Activity activity, ShareBoard shareBoard) {
        perform(activity, shareContent);
        shareBoard.dismiss();
    }
    
    protected abstract void perform(Activity activity, ShareContent shareContent);

}
