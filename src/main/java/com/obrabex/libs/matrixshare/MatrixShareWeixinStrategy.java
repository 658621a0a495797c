/*
 * Prepares a ShareContent for WeChat and hands it to a subclass's sendToWeixin, which does the
 * actual send. perform first trims the title and description in place, then makes sure there is a
 * thumbnail. A bitmap that was given is scaled at once; otherwise the image at imageUrl is loaded
 * through BitmapLoader, and the send happens in its completion callback. The ShareContent is
 * changed in place, and ShareLauncher gives this same instance to every strategy on the board.
 */
package com.obrabex.libs.matrixshare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.obrabex.libs.matrixbitmaploader.BitmapLoader;
import com.obrabex.libs.matrixbitmaploader.ImageLoadingListener;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixcommon.util.BitmapUtil;
import com.obrabex.libs.weixin.WeixinShareCmd;

abstract class MatrixShareWeixinStrategy extends ShareStrategy {
    
    public MatrixShareWeixinStrategy(ShareContent shareContent) {
        super(shareContent);
    }

    @Override
    protected void perform(final Activity activity, final ShareContent content) {
        //限制长度
        if (content.title != null && content.title.length() > 50) {
            content.title = content.title.substring(0, 50) + "...";
        }
        if (content.description != null && content.description.length() > 150) {
            content.description = content.description.substring(0, 150);
        }
        
        if (content.thumbnail != null) {
            content.thumbnail = BitmapUtil.scaleBitmap(content.thumbnail, 120, 120);
            sendToWeixin(activity, content);
        } else if (content.imageUrl != null) {
            BitmapLoader.loadImage(content.imageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ToastUtil.showToast(activity, "分享失败，请重试！");
                }
                
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        content.thumbnail = BitmapUtil.scaleBitmap(bitmap, 120, 120);
                    }
                    sendToWeixin(activity, content);
                }
            });
        } else {
            // With neither a thumbnail nor an imageUrl this throws, so ShareStrategy never reaches
            // its board dismiss call.
            throw new NullPointerException("share without a image,please provide a image");
        }
        
    }
    
    protected abstract void sendToWeixin(Activity activity, ShareContent shareContent);
    
    public static class ShareCmd extends WeixinShareCmd.ShareActivityCmd { 

        // The Object callbacks forward to the Activity-typed hooks below.
        @Override
        public void onSuccess(Object activity) {
            onComplete((Activity) activity);
        }

        @Override
        public void onError(Object activity, int iErrCode) {
            onError((Activity) activity, iErrCode);
        }

        @Override
        public void onLoginCancelled(Object activity) {
            onCancel((Activity) activity);
        }

        public void onError(Activity activity, int iErrCode) { }

        public void onCancel(Activity activity) { }

        public void onComplete(Activity activity) { }
        
    }

}
