/*
 * Requests the current table-screen entry from the server and hands it to the callback.
 * parseResponse turns the JSON into a TableScreenInfo, and onSuccess casts its entity back to that
 * type, so the two must stay in step.
 */
package com.obrabex.libs.matrixtablescreen;

import android.content.Context;

import com.obrabex.libs.matrixhttprequest.HttpRequest;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

class TableScreenRequest {
    private static final String interstitialUrl = HttpRequestBuilder.getHostUrl() + "/mobi/v1/interstitial/get_interstitial.json";

    interface InfoCallback {
        void onLoaded(TableScreenInfo info);
    }

    static void fetch(Context context, final InfoCallback callback) {

        HttpRequest request = HttpRequestBuilder.create(context, interstitialUrl, new HttpRequest.Callback() {

            @Override
            public void onError(int errCode, String errDesc) {
            }

            @Override
            public void onSuccess(Object entity) {
                TableScreenInfo info = (TableScreenInfo)entity;
                handleInfo(info);
            }

            TableScreenInfo parseInfo(JSONObject responseObject) throws JSONException {
                return parse(responseObject);
            }

            void handleInfo(TableScreenInfo info) {
                callback.onLoaded(info);
            }

            @Override
            public Object parseResponse(JSONObject responseObject) throws JSONException {
                return parseInfo(responseObject);
            }
        });

        request.get();
    }

    /**
     * Every read here uses a get method, so a missing data object, picInfo object or field throws
     * JSONException out of parseResponse; ctime is read as a long.
     */
    private static TableScreenInfo parse(JSONObject jsonObject) throws JSONException {

        JSONObject data = jsonObject.getJSONObject("data");
        String id = data.getString("id");
        long createTime = data.getLong("ctime");
        String title = data.getString("title");
        String linkUrl = data.getString("link");
        String imageUrl = data.getString("pic");

        JSONObject picInfo = data.getJSONObject("picInfo");

        int width = picInfo.getInt("width");
        int height = picInfo.getInt("height");

        return new TableScreenInfo(id, createTime, title, imageUrl, linkUrl, width, height);
    }

}
