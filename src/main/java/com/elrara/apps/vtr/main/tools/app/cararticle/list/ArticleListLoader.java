/*
 * Posts one page request for the article list and reports the parsed articles, together with the
 * server's offset and total, through `ListCallback`. The request carries the login auth when a
 * user is logged in. Results are dropped if the activity is finishing by the time they arrive.
 */
package com.elrara.apps.vtr.main.tools.app.cararticle.list;

import android.app.Activity;

import com.obrabex.libs.matrixhttprequest.HttpRequest;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;
import com.obrabex.libs.matrixlogin.LoginManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListLoader {
    private Activity activity;

    ArticleListLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * The `offset` parameter goes out with the request. The callback reports the offset read from
     * the response, which is stored in the inner fields of the same name.
     */
    void loadPage(final int offset, final ListCallback callback) {
        HttpRequestBuilder builder = HttpRequestBuilder.create(activity, "/v3/get_article_list.json",
                    new HttpRequest.Callback() {
                // These fields hide the `offset` parameter. `parseArticles` fills them, then
                // `notifySuccess` passes them on.
                private int offset;
                private int total;

                @Override
                public Object parseResponse(JSONObject jsonResponse) throws JSONException {
                    return parseArticles(jsonResponse);
                }

                @Override
                public void onSuccess(Object data) {
                    notifySuccess((List<ArticleListItemEntity>) data);
                }

                public void notifySuccess(List<ArticleListItemEntity> items) {
                    // A finishing activity gets neither success nor error, so the fragment is not
                    // updated after it is gone.
                    if (null != activity && !activity.isFinishing()) {
                        callback.onSuccess(items, offset, total);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (null != activity && !activity.isFinishing()) {
                        callback.onError();
                    }
                }

                // A missing `"data"` object throws, while missing `"offset"` or `"total"` values
                // become 0.
                public List<ArticleListItemEntity> parseArticles(JSONObject json) throws JSONException {
                    JSONObject data = json.getJSONObject("data");
                    this.offset = data.optInt("offset");
                    this.total = data.optInt("total");
                    return ArticleListItemEntity.parseList(data);
                }
            });
        // 有登录信息的话就把登录信息带上
        if(LoginManager.getInstance(activity).isLoggedIn()) {
            builder.addParam("auth", LoginManager.getInstance(activity).getUser().getAuth());
        }
        // Sent as a string parameter; page 0 is requested as "0".
        builder.addParam("offset", String.valueOf(offset));
        builder.post();
    }

    /**
     * Only one of the two methods is called for each request, and neither is called once the
     * activity is finishing.
     */
    interface ListCallback {
        void onSuccess(List<ArticleListItemEntity> itemList, int offset, int total);

        void onError();
    }
}
