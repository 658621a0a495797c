/*
 * Shares a ShareContent to QQ as a text entity built from its title, target URL, description and
 * image URL. The app id comes from the tencent_id string resource. ShareCmd turns the helper's
 * Object-typed callbacks into Activity-typed hooks.
 */
package com.obrabex.libs.matrixshare;

import android.app.Activity;

import com.obrabex.libs.qq.QQShareCmd;
import com.obrabex.libs.qq.QQShareHelper;
import com.obrabex.libs.qq.shareQQ.QQShareEntityFactory;

class MatrixShareQQStrategy extends ShareStrategy{

    public MatrixShareQQStrategy(ShareContent shareContent) {
        super(shareContent);
    }

    @Override
    protected void perform(Activity activity, ShareContent shareContent) {
        QQShareHelper.shareToQQ(
                activity, 
                activity.getString(R.string.tencent_id), 
                QQShareEntityFactory.createTextEntity(
                        shareContent.title, 
                        shareContent.targetUrl, 
                        shareContent.description, 
                        shareContent.imageUrl, 
                        ""), 
                new ShareCmd());
    }
    
    /**
     * All three hooks are empty, so a share result reaches app code only through a subclass that
     * overrides them. The plain instance that perform passes does nothing in these hooks.
     */
    public static class ShareCmd extends QQShareCmd.ShareActivityCmd { 

        // The Object callbacks forward to the Activity-typed hooks below.
        @Override
        public void onSuccess(Object activity) {
            onComplete((Activity) activity);
        }

        @Override
        public void onLoginCancelled(Object activity) {
            onCancel((Activity) activity);
        }

        @Override
        public void onError(Object activity) {
            onError((Activity) activity);
        }

        public void onError(Activity activity) { }

        public void onCancel(Activity activity) { }

        public void onComplete(Activity activity) { }
        
    }

}
