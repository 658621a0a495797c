/*
 * Answers the page's calls to window.Android. Each annotated method takes a JSON string and a
 * numeric callback id, moves its work to the UI thread, and replies by evaluating
 * bridge.invokeCallback(id, result) in the page through loadUrl. A reply is a JSON object with a
 * numeric status, plus data on success or msg otherwise. Clipboard, user info, device info,
 * channel check and close reply immediately. Capture replies after a background save. A share that
 * starts stores its id in pendingCallbackId, so the activity's share commands can answer it later
 * through resolveSuccess, resolveCancel or resolveError.
 */
package com.obrabex.libs.fenhongbao;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obrabex.libs.common.util.DeviceUtil;
import com.obrabex.libs.qq.QQShareHelper;
import com.obrabex.libs.qq.shareQQ.QQShareEntityFactory;
import com.obrabex.libs.qq.shareQzone.QzoneShareEntityFactory;
import com.obrabex.libs.weibo.WeiboShareEntity;
import com.obrabex.libs.weixin.WeixinApiUtil;
import com.obrabex.libs.weixin.entity.WeixinShareFactory;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FenhongbaoJsBridge {
    private WebView webView;
    private FenhongbaoActivity activity;
    /**
     * The activity's launch credential, which Application_Get_User_Info returns to the page as is.
     */
    private String auth;
    /**
     * -1 means no share is waiting for a result. There is only one slot, so a second share started
     * before the first resolves overwrites it, and the first id never gets a reply.
     */
    private int pendingCallbackId = -1;

    public FenhongbaoJsBridge(FenhongbaoActivity activity, WebView webView, String auth) {
        this.webView = webView;
        this.activity = activity;
        this.auth = auth;
    }


    /**
     * 分享到 微信好友、朋友圈、QQ好友、QQ空间、新浪微博
     *
     * @param json json.channel: 分享通道，其合法值有：
     *             "wx-chat"->微信好友,
     *             "wx-timeline"->微信朋友圈,
     *             "qq"->QQ好友,
     *             "qzone"->QQ空间,
     *             "weibo"->新浪微博 <br/>
     *             json.title: 分享标题 <br/>
     *             json.desc: 分享描述 <br/>
     *             json.image: 分享缩略图地址 <br/>
     *             json.link: 分享链接
     * @param callbackId 回调id，成功时，data为null
     */
    @JavascriptInterface
    public void Application_Share(final String json, final int callbackId) {

        // JavascriptInterface methods run on a WebView background thread. The state checks, the
        // share calls and the loadUrl replies are therefore all posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(json)) {
                    respondStatus(callbackId, null, StatusCode.BAD_REQUEST);
                    return;
                }
                if (activity.isFinishing() || activity.isClosing()) {
                    respondStatus(callbackId, null, StatusCode.UNAVAILABLE);
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(json);
                    // channel is read with optString, so a missing channel matches none of the
                    // names and falls to the final BAD_REQUEST branch. The other four fields use
                    // getString, so if any one is missing a JSONException is thrown, which also
                    // yields BAD_REQUEST.
                    String channel = jo.optString("channel");
                    String title = jo.getString("title");
                    String desc = jo.getString("desc");
                    String image = jo.getString("image");
                    String link = jo.getString("link");

                    // Example: {"channel":"qq","title":"t","desc":"d","image":"i","link":"l"} with
                    // QQ installed calls shareQq and stores the id. Without QQ it replies at once
                    // with CHANNEL_UNAVAILABLE (5).
                    if ("wx-chat".equals(channel)) {
                        if (!isWeixinInstalled()) {
                            respondStatus(callbackId, "", StatusCode.CHANNEL_UNAVAILABLE);
                            return;
                        }

                        shareWeixinChat(title, desc, image, link);

                    } else if ("wx-timeline".equals(channel)) {
                        if (!isWeixinInstalled()) {
                            respondStatus(callbackId, "", StatusCode.CHANNEL_UNAVAILABLE);
                            return;
                        }

                        shareWeixinTimeline(title, desc, image, link);

                    } else if ("qq".equals(channel)) {
                        if (!isQqInstalled()) {
                            respondStatus(callbackId, "", StatusCode.CHANNEL_UNAVAILABLE);
                            return;
                        }

                        shareQq(title, desc, image, link);

                    } else if ("qzone".equals(channel)) {
                        if (!isQqInstalled()) {
                            respondStatus(callbackId, "", StatusCode.CHANNEL_UNAVAILABLE);
                            return;
                        }

                        shareQzone(title, desc, image, link);

                    } else if ("weibo".equals(channel)) {

                        // Weibo has no installation check, which matches Application_Check_Share
                        // always listing it.
                        shareWeibo(title, desc, image, link);

                    } else {
                        respondStatus(callbackId, null, StatusCode.BAD_REQUEST);
                        return;
                    }

                    // Reached only after a share has started. The early returns above reply
                    // directly and leave any earlier pending id in place. For image shares the id
                    // is stored while the image fetch is still running.
                    pendingCallbackId = callbackId;

                } catch (JSONException e) {
                    e.printStackTrace();
                    respondStatus(callbackId, null, StatusCode.BAD_REQUEST);
                }

            }
        });
    }

    /* 查询图片uri对应的文件路径 */
    private String getImagePath(Context context, Uri uri) {

        String path = null;

        if (null != uri) {
            // Reads the DATA column, which holds the file path, from the MediaStore row for the
            // uri. A null cursor throws IllegalArgumentException.
            Cursor c = context.getContentResolver().query(uri, null, null, null, null);
            if (c == null) {
                throw new IllegalArgumentException("Query on " + uri + " returns null result.");
            }

            try {
                // Anything other than exactly one row leaves path null, and the capture thread
                // reports that as UNAVAILABLE.
                if ((c.getCount() != 1) || !c.moveToFirst()) {
                } else {
                    path = (c.getString(c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)));
                }
            } finally {
                c.close();
            }

            return path;
        } else {
            return null;
        }
    }

    /**
     * 检查分享支持的渠道
     *
     * @param callbackId 回调id。json.availableChannel: 支持的渠道列表。其合法值有：
     *             "wx-chat"->微信好友,
     *             "wx-timeline"->微信朋友圈,
     *             "qq"->QQ好友,
     *             "qzone"->QQ空间,
     *             "weibo"->新浪微博
     */
    @JavascriptInterface
    public void Application_Check_Share(String json, final int callbackId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isClosing()) {
                    respondStatus(callbackId, null, StatusCode.UNAVAILABLE);
                    return;
                }
                // Example: with Weixin installed but not QQ, the page receives
                // {"status":0,"data":{"availableChannel":["wx-chat","wx-timeline","weibo"]}}.
                JSONArray ja = new JSONArray();
                if (isWeixinInstalled()) {
                    ja.put("wx-chat");
                    ja.put("wx-timeline");
                }
                if (isQqInstalled()) {
                    ja.put("qq");
                    ja.put("qzone");
                }
                ja.put("weibo");

                JSONObject data = new JSONObject();
                try {
                    data.put("availableChannel", ja);
                    respondSuccess(callbackId, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    respondStatus(callbackId, null, StatusCode.UNAVAILABLE);
                }
            }
        });
    }

    /**
     * 页面截屏
     *
     * @param json 暂时不需要传参数
     * @param callbackId 回调id。filePath: 截屏文件路径
     */
    @JavascriptInterface
    public void Application_Capture(String json, final int callbackId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isClosing()) {
                    respondStatus(callbackId, null, StatusCode.UNAVAILABLE);
                    return;
                }
                captureScreenshot(callbackId);
            }
        });
    }

    /**
     * 设置剪贴板
     *
     * @param json json.text: 剪贴板内容
     * @param callbackId 回调id，成功时，data为空对象
     */
    @JavascriptInterface
    public void Application_Clipboard(final String json, final int callbackId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isClosing()) {
                    respondStatus(callbackId, null, StatusCode.UNAVAILABLE);
                    return;
                }
                String text;
                try {
                    // A missing "text" field or unparsable JSON is answered with BAD_REQUEST, and
                    // the clipboard is left unchanged.
                    JSONObject jo = new JSONObject(json);
                    text = jo.getString("text");
                } catch (JSONException e) {
                    e.printStackTrace();
                    respondStatus(callbackId, null, StatusCode.BAD_REQUEST);
                    return;
                }

                ClipboardManager cb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The text serves as both the clip's label and its content.
                cb.setPrimaryClip(ClipData.newPlainText(text, text));
                respondSuccess(callbackId, new JSONObject());
            }
        });
    }

    /**
     * 获取用户登录信息
     *
     * @param json 暂时不需要传参数
     * @param callbackId 回调id。auth: 登录认证信息
     */
    @JavascriptInterface
    public void Application_Get_User_Info(String json, final int callbackId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isClosing()) {
                    respondStatus(callbackId, null, StatusCode.UNAVAILABLE);
                    return;
                }
                JSONObject data = new JSONObject();
                try {
                    // auth is non-empty here, because the activity finishes before building the
                    // bridge when no credential was given.
                    data.put("auth", auth);
                } catch (JSONException e) {
                    respondStatus(callbackId, null, StatusCode.UNAVAILABLE);
                    return;
                }
                respondSuccess(callbackId, data);
            }
        });
    }

    /**
     * 获取设备信息
     *
     * @param json 暂时不需要传参数
     * @param callbackId 回调id。deviceId: 返回设备id
     *             deviceType：返回设备类型(1-安卓)
     *             version: 返回版本号
     */
    @JavascriptInterface
    public void Application_Get_Device_Info(String json, final int callbackId) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isClosing()) {
                    respondStatus(callbackId, null, StatusCode.UNAVAILABLE);
                    return;
                }

                String deviceId, model, system; // model 设备机型,system 系统版本号
                // All three values start empty, and the broad catch keeps whatever was set before
                // a failure. For example, if getModel throws, deviceId is kept while model and
                // system stay empty.
                deviceId = model = system = "";

                try {
                    deviceId = DeviceUtil.getDeviceId(activity);
                    model = DeviceUtil.getModel();
                    system = Build.VERSION.RELEASE;
                } catch (Exception e) {
                }

                JSONObject data = new JSONObject();
                try {
                    data.put("deviceId", deviceId);
                    // deviceType is sent as the string "1" rather than a number. version repeats
                    // the number added to the user agent.
                    data.put("deviceType", DeviceType.ANDROID);
                    data.put("version", "1.0.0");
                    data.put("system", system);
                    data.put("model", model);
                } catch (JSONException e) {
                    respondStatus(callbackId, null, StatusCode.UNAVAILABLE);
                    return;
                }
                respondSuccess(callbackId, data);
            }
        });
    }

    /**
     * 关闭页面
     *
     * @param json 暂时不需要传参数
     * @param callbackId 回调id
     */
    @JavascriptInterface
    public void Application_Close_Window(String json, final int callbackId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isClosing()) {
                    respondStatus(callbackId, null, StatusCode.UNAVAILABLE);
                    return;
                }
                // finish only schedules teardown, so the WebView still exists when the success
                // reply is loaded just after.
                activity.finish();
                respondSuccess(callbackId, new JSONObject());
            }
        });
    }


    /**
     * 获取页面截屏
     */
    private void captureScreenshot(final int callbackId) {
        // The dialog appears before drawing starts, and the handler hides it for both outcomes.
        showLoading();
        @SuppressLint("HandlerLeak")
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                hideLoading();
                if (msg.what == 0) {
                    respondStatus(callbackId, null, StatusCode.UNAVAILABLE);
                } else if (msg.what == 1) {
                    String path = (String) msg.obj;
                    Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(new File(path));
                    mediaIntent.setData(contentUri);
                    // Asks the media scanner to index the new file so that gallery apps can list
                    // it.
                    activity.sendBroadcast(mediaIntent);

                    JSONObject data = new JSONObject();
                    try {
                        data.put("filePath", path);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        respondStatus(callbackId, null, StatusCode.UNAVAILABLE);
                        return;
                    }
                    respondSuccess(callbackId, data);
                }
            }
        };
        // the page is drawn here, on the UI thread; only the saving runs in the background
        final Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap matches the WebView's current size, so only the visible area is captured. At
        // 1080 by 1920 with 4 bytes per pixel it takes about 8.3 MB, and a zero width or height
        // makes createBitmap throw.
        Canvas canvas = new Canvas(bitmap);
        webView.draw(canvas);
        new Thread() {
            @Override
            public void run() {
                // The current time in milliseconds becomes both the image title and its
                // description.
                String time = System.currentTimeMillis() + "";
                final String insertImageUri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, time, time);
                // insertImage returns null when the insert fails, which is reported as what 0.
                if (TextUtils.isEmpty(insertImageUri)) {
                    handler.obtainMessage(0).sendToTarget();
                } else {
                    String path = getImagePath(activity, Uri.parse(insertImageUri));

                    // path may be null. Sending it with what 0 keeps the handler from building a
                    // File from a null path.
                    handler.obtainMessage(TextUtils.isEmpty(path) ? 0 : 1, path).sendToTarget();
                }
            }
        }.start();
    }

    /**
     * 微信是否安装
     */
    private boolean isWeixinInstalled() {
        return WeixinApiUtil.isAppInstalled(activity.getApplicationContext(), activity.getString(R.string.weixin_id));
    }

    /**
     * QQ是否安装
     */
    private boolean isQqInstalled() {
        return QQShareHelper.isQQInstalled(activity.getApplicationContext());
    }

    /**
     * 显示加载框
     */
    private void showLoading() {
        activity.showLoading();
    }

    /**
     * 隐藏加载框
     */
    private void hideLoading() {
        activity.hideLoading();
    }

    /**
     * 分享到微信好友
     */
    private void shareWeixinChat(final String title, final String desc, String image, final String link) {

        // Without an image the share is sent at once. Otherwise the thumbnail bytes are fetched
        // first behind the loading dialog, and a failed fetch still shares, only without a
        // thumbnail.
        if (TextUtils.isEmpty(image)) {
            activity.shareToWeixin(WeixinShareFactory.createWebShareEntity(title, desc, null, link));

        } else {
            showLoading();
            BytesFetcher.fetchBytes(image, new BytesFetcher.BytesCallback() {
                @Override
                public void onSuccess(byte[] bytes) {
                    hideLoading();
                    activity.shareToWeixin(WeixinShareFactory.createWebShareEntity(title, desc, bytes, link));
                }

                @Override
                public void onError() {
                    hideLoading();
                    activity.shareToWeixin(WeixinShareFactory.createWebShareEntity(title, desc, null, link));
                }
            });
        }
    }

    /**
     * 分享到微信朋友圈
     */
    private void shareWeixinTimeline(final String title, final String desc, String image, final String link) {

        // When the installed Weixin cannot share to the timeline, this falls back to a chat share,
        // and the page is not told which one took place.
        if (!WeixinApiUtil.supportsTimeline(activity.getApplicationContext(), activity.getString(R.string.weixin_id))) {

            shareWeixinChat(title, desc, image, link);

        } else {

            if (TextUtils.isEmpty(image)) {
                activity.shareToWeixinTimeline(WeixinShareFactory.createWebShareEntity(title, desc, null, link));

            } else {
                showLoading();
                BytesFetcher.fetchBytes(image, new BytesFetcher.BytesCallback() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        hideLoading();
                        activity.shareToWeixinTimeline(WeixinShareFactory.createWebShareEntity(title, desc, bytes, link));
                    }

                    @Override
                    public void onError() {
                        hideLoading();
                        activity.shareToWeixinTimeline(WeixinShareFactory.createWebShareEntity(title, desc, null, link));
                    }
                });
            }
        }
    }

    /**
     * 分享到QQ好友
     */
    private void shareQq(String title, String desc, String image, String link) {
        // QQ and Qzone receive the image address itself, so no fetch or loading dialog is needed.
        activity.shareToQQ(QQShareEntityFactory.createTextEntity(title, link, desc, image, ""));
    }

    /**
     * 分享到QQ空间
     */
    private void shareQzone(String title, String desc, String image, String link) {
        activity.shareToQzone(QzoneShareEntityFactory.createTextEntity(title, link, desc, image));
    }

    /**
     * 分享到微博
     */
    private void shareWeibo(final String title, final String desc, String image, final String link) {
        // With an image, fetchPair supplies both the full image and a thumbnail. A failed fetch
        // falls back to the same link-only share used when there is no image.
        if (TextUtils.isEmpty(image)) {
            WeiboShareEntity.ShareWebEntity webEntity = WeiboShareEntity.createWebEntity(link, title, desc, null);
            activity.shareToWeibo(WeiboShareEntity.createShare("", (String) null, webEntity));
        } else {

            showLoading();
            BytesFetcher.fetchPair(image, new BytesFetcher.PairCallback() {
                @Override
                public void onSuccess(final byte[] imageData, byte[] thumb) {
                    hideLoading();
                    WeiboShareEntity.ShareWebEntity webEntity = WeiboShareEntity.createWebEntity(link, title, desc, thumb);
                    activity.shareToWeibo(WeiboShareEntity.createShare(desc, imageData, webEntity));
                }

                @Override
                public void onError() {
                    hideLoading();
                    WeiboShareEntity.ShareWebEntity webEntity = WeiboShareEntity.createWebEntity(link, title, desc, null);
                    activity.shareToWeibo(WeiboShareEntity.createShare("", (String) null, webEntity));
                }
            });
        }
    }


    /* Resolve */

    void resolveSuccess() {
        // Replies without a data field and resets the slot to -1, so a repeated callback from the
        // share library answers nothing.
        if (pendingCallbackId >= 0) {
            respondSuccess(pendingCallbackId, null);
            pendingCallbackId = -1;
        }
    }

    void resolveCancel() {
        if (pendingCallbackId >= 0) {
            // RAW_CANCEL is status 4, the user-cancelled code.
            respondStatus(pendingCallbackId, null, StatusCode.RAW_CANCEL);
            pendingCallbackId = -1;
        }
    }

    void resolveError() {
        if (pendingCallbackId >= 0) {
            respondStatus(pendingCallbackId, null, StatusCode.ERROR);
            pendingCallbackId = -1;
        }
    }


    /* Response */

    protected void respondSuccess(int callbackId, JSONObject data) {
        // Example: callback 7 with data {"auth":"x"} makes the page run
        // bridge.invokeCallback(7,{"status":0,"data":{"auth":"x"}}).
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", ResultStatus.STATUS_SUCCESS);
            if (null != data)
                ret.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        invokeCallback(webView, callbackId, ret.toString());
    }

    protected void respondStatus(int callbackId, String msg, int status) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", status);
            // A null or empty msg from the caller is replaced by statusMessage(status).
            if (TextUtils.isEmpty(msg))
                ret.put("msg", statusMessage(status));
            else
                ret.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        invokeCallback(webView, callbackId, ret.toString());
    }

    private String statusMessage(int status) {
        String msg = "";
        switch (status) {
            case StatusCode.BAD_REQUEST:
                msg = ""; break;
            case StatusCode.ERROR:
                msg = ""; break;
            default:
                msg = ""; break;
        }
        return msg;
    }

    private void invokeCallback(WebView webView, int callbackId, String json) {
        // The JSON is inserted as an object literal, not as a quoted string, so the page receives
        // a ready object. The page must define a global bridge with an invokeCallback function.
        webView.loadUrl("javascript:bridge.invokeCallback(" + callbackId + "," + json + ")");
    }


    /* Define */

    /**
     * 0-成功<br/>
     * 1-不可用<br/>
     * 2-参数不合法<br/>
     * 3-分享失败<br/>
     * 4-用户取消<br/>
     * 5-未安装分享渠道
     */
    private static class StatusCode {
        /**
         * These values are the status field sent to the page; ResultStatus.STATUS_SUCCESS is also
         * 0.
         */
        static final int SUCCESS = 0, UNAVAILABLE = 1, BAD_REQUEST = 2, ERROR = 3, RAW_CANCEL = 4, CHANNEL_UNAVAILABLE = 5;
    }

    private static class ResultStatus {
        static final int STATUS_SUCCESS = 0;
    }

    private static class DeviceType {
        static final String ANDROID = "1";
    }
}
