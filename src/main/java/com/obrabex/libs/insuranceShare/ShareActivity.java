/*
 * A short-lived activity that performs one share to a chosen platform and reports the outcome
 * through its activity result. start launches it from a Fragment, passing the entity and platform
 * as serializable extras; onCreate reads them and dispatches by platform. Each platform helper
 * receives a nested command whose callbacks finish this activity with 100 on success, 101 on
 * failure and 102 on a cancelled login. The Weixin, timeline and Weibo paths first download the
 * image bytes and finish with 101 if the download fails. The QQ and Qzone paths pass the image
 * string unchanged.
 */
package com.obrabex.libs.insuranceShare;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.obrabex.libs.insuranceBase.config.ConfigRegistry;
import com.obrabex.libs.qq.QQShareCmd;
import com.obrabex.libs.qq.QQShareHelper;
import com.obrabex.libs.qq.QzoneShareCmd;
import com.obrabex.libs.qq.shareQQ.QQShareEntityFactory;
import com.obrabex.libs.qq.shareQzone.QzoneShareEntityFactory;
import com.obrabex.libs.weibo.ShareLauncher;
import com.obrabex.libs.weibo.WeiboShareCmd;
import com.obrabex.libs.weibo.WeiboShareEntity;
import com.obrabex.libs.weixin.WeixinApiUtil;
import com.obrabex.libs.weixin.WeixinShareCmd;
import com.obrabex.libs.weixin.entity.WeixinShareFactory;

public class ShareActivity extends Activity {
    /**
     * The fragment receives the result in its activity-result callback under requestCode. The
     * extra keys must match the ones launchPlatform reads.
     */
    public static final void start(Fragment fragment, ShareEntity entity, SharePlatform platform, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ShareActivity.class);
        intent.putExtra("share_entity", entity);
        intent.putExtra("platform", platform);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchPlatform();
    }

    private void launchPlatform() {
        SharePlatform platform = (SharePlatform) getIntent().getSerializableExtra("platform");
        ShareEntity shareEntity = (ShareEntity) getIntent().getSerializableExtra("share_entity");
        // Finishing without setResult gives RESULT_CANCELED (0), which is none of 100, 101 or 102,
        // so the share commands report nothing.
        if (platform == null || shareEntity == null) {
            finish();
            return;
        }

        // All five enum values are handled here; PLATFORM_LINE goes to the Weixin timeline path.
        switch (platform) {
            case PLATFORM_QQ:
                shareQq(shareEntity);
                break;
            case PLATFORM_WEIBO:
                shareWeibo(shareEntity);
                break;
            case PLATFORM_LINE:
                shareWeixinTimeline(shareEntity);
                break;
            case PLATFORM_QZONE:
                shareQzone(shareEntity);
                break;
            case PLATFORM_WEIXIN:
                shareWeixin(shareEntity);
                break;
        }
    }

    /**
     * Uses the QQ app id from ConfigRegistry. No download happens; the entity's image string is
     * passed straight to the text entity.
     */
    private void shareQq(ShareEntity shareEntity) {
        QQShareHelper.shareToQQ(this,
                ConfigRegistry.getOwnerConfig().getQqAppId(),
                QQShareEntityFactory.createTextEntity(
                        shareEntity.getTitle(),
                        shareEntity.getLink(),
                        shareEntity.getDesc(),
                        shareEntity.getImg(),
                        ""),
                new ShareQQCmd());
    }

    private void shareQzone(final ShareEntity shareEntity) {
        QQShareHelper.shareToQzone(
                this,
                ConfigRegistry.getOwnerConfig().getQqAppId(),
                QzoneShareEntityFactory.createTextEntity(
                        shareEntity.getTitle(),
                        shareEntity.getLink(),
                        shareEntity.getDesc(),
                        shareEntity.getImg()),
                new shareQzoneCmd());
    }

    /**
     * The Weixin share is given image bytes, so the image is downloaded first. Only after that
     * succeeds is the web entity built from the title, description, bytes and link.
     */
    private void shareWeixin(final ShareEntity shareEntity) {
        ImageDownloader.download(shareEntity.getImg(), new ImageDownloader.DownloadCallback() {
            @Override
            public void onSuccess(byte[] bmp) {
                WeixinApiUtil.share(
                        ShareActivity.this,
                        ConfigRegistry.getOwnerConfig().getWeixinAppId(),
                        WeixinShareFactory.createWebShareEntity(
                                shareEntity.getTitle(),
                                shareEntity.getDesc(),
                                bmp,
                                shareEntity.getLink()),
                        new ShareWeixinCmd());
            }

            @Override
            public void onFailure() {

                finishFailure();
            }
        });
    }

    /**
     * Identical to shareWeixin except that it calls shareIfSupported instead of share.
     */
    private void shareWeixinTimeline(final ShareEntity shareEntity) {
        ImageDownloader.download(shareEntity.getImg(), new ImageDownloader.DownloadCallback() {
            @Override
            public void onSuccess(byte[] bmp) {
                WeixinApiUtil.shareIfSupported(
                        ShareActivity.this,
                        ConfigRegistry.getOwnerConfig().getWeixinAppId(),
                        WeixinShareFactory.createWebShareEntity(
                                shareEntity.getTitle(),
                                shareEntity.getDesc(),
                                bmp,
                                shareEntity.getLink()),
                        new ShareWeixinCmd());
            }

            @Override
            public void onFailure() {

                finishFailure();
            }
        });
    }

    /**
     * Downloads with downloadDefault rather than download, and passes the same bytes both to the
     * share and to the web entity built inside it.
     */
    private void shareWeibo(final ShareEntity shareEntity) {
        ImageDownloader.downloadDefault(shareEntity.getImg(), new ImageDownloader.DownloadCallback() {
            @Override
            public void onSuccess(byte[] bmp) {
                ShareLauncher.launch(
                        ShareActivity.this,
                        ConfigRegistry.getOwnerConfig().getWeiboAppKey(),
                        WeiboShareEntity.createShare(
                                shareEntity.getTitle(),
                                bmp,
                                WeiboShareEntity.createWebEntity(shareEntity.getLink(), shareEntity.getTitle(), shareEntity.getDesc(), bmp)
                        ),
                        new ShareWeiboCmd());
            }

            @Override
            public void onFailure() {

                finishFailure();
            }
        });
    }

    /**
     * ShareActivityCmd and ShareFragmentCmd read 102 as a cancel.
     */
    private void finishOther() {
        setResult(102);
        finish();
    }

    private void finishSuccess() {
        setResult(100);
        finish();
    }

    private void finishFailure() {
        setResult(101);
        finish();
    }

    /**
     * Each nested command maps one platform's callbacks onto the three finish methods of the
     * ShareActivity it receives.
     */
    public static class shareQzoneCmd extends QzoneShareCmd.ShareActivityCmd<ShareActivity> {
        @Override
        public void onSuccess(ShareActivity activity) {
            activity.finishSuccess();
        }

        @Override
        public void onError(ShareActivity activity) {
            activity.finishFailure();
        }

        @Override
        public void onLoginCancelled(ShareActivity activity) {
            activity.finishOther();
        }
    }

    public static class ShareQQCmd extends QQShareCmd.ShareActivityCmd<ShareActivity> {
        @Override
        public void onSuccess(ShareActivity activity) {
            activity.finishSuccess();
        }

        @Override
        public void onError(ShareActivity activity) {
            activity.finishFailure();
        }

        @Override
        public void onLoginCancelled(ShareActivity activity) {
            activity.finishOther();
        }
    }

    public static class ShareWeixinCmd extends WeixinShareCmd.ShareActivityCmd<ShareActivity> {
        @Override
        public void onSuccess(ShareActivity activity) {
            activity.finishSuccess();
        }

        /**
         * The platform error code is not passed on; every error becomes 101.
         */
        @Override
        public void onError(ShareActivity activity, int error) {
            activity.finishFailure();
        }

        @Override
        public void onLoginCancelled(ShareActivity activity) {
            activity.finishOther();
        }
    }

    public static class ShareWeiboCmd extends WeiboShareCmd.ShareActvityCmd<ShareActivity> {
        @Override
        public void onSuccess(ShareActivity activity) {
            activity.finishSuccess();
        }

        @Override
        public void onFailure(ShareActivity activity) {
            activity.finishFailure();
        }

        @Override
        public void onLoginCancelled(ShareActivity activity) {
            activity.finishOther();
        }
    }
}
