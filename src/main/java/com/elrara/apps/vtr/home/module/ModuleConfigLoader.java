/*
 * Fetches the home-page module configuration by posting to a fixed path and hands the parsed
 * ModuleEntity list to a LoadCallback. The request library gives the JSON body to parseResponse,
 * which checks the ret code and builds one ModuleEntity per data element. The returned list then
 * arrives in onSuccess and goes to onLoaded. A non-zero ret reports onError from inside parsing
 * and yields null, which onSuccess skips.
 */
package com.elrara.apps.vtr.home.module;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;
import com.obrabex.libs.matrixhttprequest.callback.RequestCallback;

public class ModuleConfigLoader {

    public interface LoadCallback {
        void onLoaded(List<ModuleEntity> moduleEntities);

        void onError();
    }

    public static void loadConfig(Context context, final LoadCallback callback) {
        HttpRequestBuilder.create(context, "/v3/get_module_config.json", new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // The cast relies on parseResponse returning the list built by parseBody.
                // A null result means onError was already reported during parsing.
                if (result == null) {
                    return;
                }
                notifyLoaded((List<ModuleEntity>) result);
            }

            public void notifyLoaded(List<ModuleEntity> result) {
                callback.onLoaded(result);
            }

            @Override
            public void onError(int httpErrCode, String errMsg) {
                callback.onError();
            }

            @Override
            public Object parseResponse(JSONObject json) throws JSONException {
                return parseBody(json);
            }

            public List<ModuleEntity> parseBody(JSONObject json) throws JSONException {
                // getJSONArray throws when data is absent, so a body without data fails here even
                // before ret is checked.
                JSONArray data = json.getJSONArray("data");
                int ret = json.optInt("ret");
                List<ModuleEntity> items = null;
                // Any ret other than 0, such as 1 or -1, is a failure. A missing ret reads as 0
                // through optInt and counts as success.
                if (ret != 0) {
                    onError(0, "");
                } else {
                    items = parseModules(data);
                }
                return items;
            }

        }).post();

    }

    /**
     * Builds one entity per element, in array order. getJSONObject throws if an element is not an
     * object, which aborts the whole list.
     */
    private static List<ModuleEntity> parseModules(JSONArray data) throws JSONException {
        List<ModuleEntity> items = new ArrayList<>();
        for(int i = 0; i < data.length(); i++) {
            JSONObject obj = data.getJSONObject(i);
            items.add(new ModuleEntity(obj));
        }

        return items;
    }

}
