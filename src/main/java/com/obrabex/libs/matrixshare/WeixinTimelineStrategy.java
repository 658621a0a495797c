/*
 * Sends the same web-page entity as the friend strategy, built from the title, description,
 * thumbnail bytes and target URL with the weixin_id app id. It goes through
 * WeixinApiUtil.shareIfSupported instead of share, and the board labels it as Moments.
 */
package com.obrabex.libs.matrixshare;

import android.app.Activity;

import com.obrabex.libs.weixin.WeixinApiUtil;
import com.obrabex.libs.weixin.entity.WeixinShareFactory;

class WeixinTimelineStrategy extends MatrixShareWeixinStrategy{

    public WeixinTimelineStrategy(ShareContent shareContent) {
        super(shareContent);
    }

    @Override
    protected void sendToWeixin(Activity activity, ShareContent shareContent) {
        WeixinApiUtil.shareIfSupported(
                activity, 
                activity.getString(R.string.weixin_id), 
                WeixinShareFactory.createWebShareEntity(shareContent.title, shareContent.description,
                        WeixinShareFactory.toThumbBytes(shareContent.thumbnail), shareContent.targetUrl), 
                new ShareCmd());
    }

}
