/*
 * Receives share requests from the article page's JavaScript and opens the library's share dialog.
 * Share parses the page's JSON and takes the title from the app name rather than from the JSON. It
 * then builds a ShareContent from desc, image and link.
 */
package com.elrara.apps.vtr.main.tools.app.cararticle.detail;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.elrara.apps.vtr.R;
import com.obrabex.libs.matrixlib.MatrixLibHelper;
import com.obrabex.libs.matrixshare.ShareContent;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareJsBridge {
    private static final String tag = ShareJsBridge.class.getSimpleName();

    private final Activity activity;

    public ShareJsBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * WebView calls JavaScript-interface methods on a background thread, so the parsing and the
     * dialog are posted to the UI thread. The flag argument is not used.
     */
    @JavascriptInterface
    public void Share(final String json, int flag) {
        // A null or empty payload returns at once, without posting anything to the UI thread.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String wholeTitle = activity.getString(R.string.app_name);
                    // getString throws if desc, image or link is absent. The exception is printed
                    // and no dialog appears.
                    String desc = jsonObject.getString("desc");
                    String image = jsonObject.getString("image");
                    String link = jsonObject.getString("link");
                    ShareContent shareContent = new ShareContent(
                            wholeTitle,
                            desc,
                            image,
                            link,
                            null
                    );
                    MatrixLibHelper.showShare(activity, shareContent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
