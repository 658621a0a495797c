/*
 * Supplies the tool box list in two stages. load first delivers a cached list or the built-in
 * defaults, then posts a request for the remote list. A remote response with a non-empty data
 * array is saved as the new cache and parsed into ToolsItemEntity objects, which reach the same
 * callback. An empty remote array reaches no callback and leaves the earlier delivery in place.
 * The cache holds the raw data array as a string under one preferences key, so the next load
 * starts from the last remote list.
 */
package com.elrara.apps.vtr.home.tools;

import android.content.Context;
import android.text.TextUtils;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.util.AppPrefs;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;
import com.obrabex.libs.matrixhttprequest.callback.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolsLoader {

	public interface ToolsCallback {

		void onLoaded(List<ToolsItemEntity> tools);

        void onError();
	}

    /**
     * 先读取本地缓存配置（无缓存时使用默认配置），再获取并解析网络配置
     */
    public static void load(Context context, final ToolsCallback callback) {
        Context appCtx = context.getApplicationContext();
        String localTools = loadCache(appCtx);
        try {
            // Runs synchronously before the request, so the callback can fire twice: first with
            // local data, then with remote data. A malformed cache is logged and the built-in
            // tools are delivered instead, and the remote load still runs.
            callback.onLoaded(TextUtils.isEmpty(localTools) ? defaultTools() : parseTools(new JSONArray(localTools)));
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onLoaded(defaultTools());
        }

        loadRemote(appCtx, callback);
    }

    private static void loadRemote(final Context context, final ToolsCallback callback) {
        HttpRequestBuilder.create(context, "/v3/get_tool_box_config.json", new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // A null result, which comes from an empty data array, is filtered in notifyLoaded
                // so the local delivery stands.
                notifyLoaded((List<ToolsItemEntity>) result);
            }

            public void notifyLoaded(List<ToolsItemEntity> result) {
                if (null != result) {
                    callback.onLoaded(result);
                }
            }

            @Override
            public void onError(int httpErrCode, String errMsg) {
                callback.onError();
            }

            @Override
            public Object parseResponse(JSONObject json) throws JSONException {
                return parseBody(json);
            }

            public List<ToolsItemEntity> parseBody(JSONObject json) throws JSONException {
                return parseRemote(context, json);
            }
        }).post();
    }

    private static List<ToolsItemEntity> parseRemote(Context context, JSONObject response) throws JSONException {
        List<ToolsItemEntity> tools = null;
        if (null != response) {
            // getJSONArray throws when data is missing, so only a present array reaches the length
            // check.
            JSONArray data = response.getJSONArray("data");
            if (null != data && data.length() != 0) {
                // The cache is saved before parsing, so only non-empty arrays are ever cached. A
                // cached list therefore never parses to the null that parseTools returns for an
                // empty array. If parsing then throws, the saved array makes the next load fall
                // back to defaults.
                saveCache(context, String.valueOf(data));
                tools = parseTools(data);
            }
        }
        return tools;
    }

    private static List<ToolsItemEntity> defaultTools() {
        List<ToolsItemEntity> tools = new ArrayList<>();
        // The order here is the display order in the grid.
        tools.add(new ToolsItemEntity("违章高发地", R.drawable.ic_toolbox_epicenter_of_breaking_rules, "vtr://freq_violation_place", "有违章"));
        tools.add(new ToolsItemEntity("违章缴费点", R.drawable.ic_toolbox_epicenter_pay_location, "vtr://pay_place"));
        tools.add(new ToolsItemEntity("油价查询", R.drawable.ic_toolbox_oil_price_query, "vtr://petroleum_price"));
        tools.add(new ToolsItemEntity("车险比价", R.drawable.ic_toolbox_car_insurance_price_compare, "vtr://webview?url=http://insurance-compare.example/vehicle/#/"));
        tools.add(new ToolsItemEntity("年检计算器", R.drawable.ic_toolbox_annual_inspection_calculator, "vtr://caraccal"));
        tools.add(new ToolsItemEntity("汽车保养", R.drawable.ic_toolbox_car_upkeep, "vtr://carcare"));
        return tools;
    }

    private static List<ToolsItemEntity> parseTools(JSONArray data) throws JSONException {
        List<ToolsItemEntity> tools = null;
        if (0 != data.length()) {
            tools = new ArrayList<>();
            int length = data.length();
            for (int i = 0; i < length; i++) {
                ToolsItemEntity entity = ToolsItemEntity.fromJson(data.getJSONObject(i));
                // Elements for which fromJson returns null are dropped. The list can then be
                // shorter than the array, and an array of only such elements gives an empty list,
                // not null.
                if (null != entity) {
                    tools.add(entity);
                }
            }
        }
        return tools;
    }

    private static void saveCache(Context context, String toolsJson) {
        AppPrefs.getInstance(context).putString("last_tools_config", toolsJson);
    }

    private static String loadCache(Context context) {
        // null is passed as the fallback, and load treats null and empty alike through
        // TextUtils.isEmpty.
        return AppPrefs.getInstance(context).getString("last_tools_config", null);
    }

}
