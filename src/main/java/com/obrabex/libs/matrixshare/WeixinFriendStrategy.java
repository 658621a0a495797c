/*
 * Sends the prepared content to a WeChat friend as a web-page share built from the title, the
 * description, the thumbnail converted by toThumbBytes and the target URL. The app id is read from
 * the weixin_id string resource, and a plain ShareCmd is passed.
 */
package com.obrabex.libs.matrixshare;

import android.app.Activity;

import com.obrabex.libs.weixin.WeixinApiUtil;
import com.obrabex.libs.weixin.entity.WeixinShareFactory;

class WeixinFriendStrategy extends MatrixShareWeixinStrategy {

    public WeixinFriendStrategy(ShareContent shareContent) {
        super(shareContent);
    }

    @Override
    protected void sendToWeixin(Activity activity, ShareContent shareContent) {
        WeixinApiUtil.share(
                activity, 
                activity.getString(R.string.weixin_id), 
                WeixinShareFactory.createWebShareEntity(shareContent.title, shareContent.description,
                        WeixinShareFactory.toThumbBytes(shareContent.thumbnail), shareContent.targetUrl), 
                new ShareCmd());
    }

}
