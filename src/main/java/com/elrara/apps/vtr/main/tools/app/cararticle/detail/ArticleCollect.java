/*
 * Posts the user's auth to the article-collect endpoint and reports the server's is_collect flag
 * to a callback. parseResponse turns the JSON reply into a Boolean, which onSuccess passes on to
 * handleCollectResult.
 */
package com.elrara.apps.vtr.main.tools.app.cararticle.detail;

import android.app.Activity;

import com.elrara.apps.vtr.main.tools.app.cararticle.url.ApiUrls;
import com.obrabex.libs.matrixhttprequest.HttpRequest;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleCollect {
    interface CollectCallback {
        void onCollected(boolean isCollectSuccess);
    }

    public static void requestCollect(final Activity activity, String uid, String auth, String articleId, final CollectCallback callback) {
        // For example, uid 42 and article 7 give /api/v1/user/42/articleCollect/7, which is
        // appended to ApiUrls.baseUrl.
        String path = String.format("/api/v1/user/%s/articleCollect/%s", uid, articleId);
        HttpRequestBuilder builder = HttpRequestBuilder.create(activity, ApiUrls.baseUrl + path, new HttpRequest.Callback() {

            @Override
            public void onSuccess(Object result) {
                handleCollectResult((Boolean) result);
            }

            @Override
            public void onError(int status, String error) {
                
            }

            @Override
            public Object parseResponse(JSONObject responseJson) throws JSONException {
                return parseIsCollected(responseJson);
            }

            public void handleCollectResult(Boolean result) {
                // Skips the callback once the activity is finishing, so callers are not invoked on
                // a closing screen.
                if (activity == null || activity.isFinishing()) return;

                callback.onCollected(result);
            }

            public Boolean parseIsCollected(JSONObject jsonObject) throws JSONException {
                JSONObject dataJson = jsonObject.getJSONObject("data");
                // A missing is_collect reads as 0 and so gives false. A missing data object throws
                // JSONException instead.
                return dataJson.optInt("is_collect") == 1 ? true : false;
            }
        });
        builder.addParam("auth", auth);
        builder.post();
    }
}
