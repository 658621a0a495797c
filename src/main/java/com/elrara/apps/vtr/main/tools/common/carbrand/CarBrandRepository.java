/*
 * Process-wide singleton that loads the brand list once from the asset "car_brand.json" on a
 * background thread, caches it and delivers it through LoadCallback. Requests made while a load is
 * running are queued as Handlers, and all of them are notified when that load ends. Each callback
 * runs on the thread whose Looper the requesting Handler bound to. If reading or parsing gives
 * null, nothing is cached, so the next request starts a new load.
 */
package com.elrara.apps.vtr.main.tools.common.carbrand;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elrara.apps.vtr.util.AssetReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarBrandRepository {

    /**
     * Null until a load succeeds, and stays null after a failed parse, so the cached path below is
     * skipped and loading is retried.
     */
    private List<CarBrandEntity> brands;
    /**
     * Read and written only while holding the pendingHandlers lock.
     */
    private boolean loading = false;
    private final List<Handler> pendingHandlers = new ArrayList<Handler>();

    private static CarBrandRepository instance = null;

    private CarBrandRepository() {
    }

    public static synchronized CarBrandRepository getInstance() {
        if (instance == null) {
            instance = new CarBrandRepository();
        }
        return instance;
    }

    /**
     * 请求品牌列表
     * @param callback 品牌列表回调
     */
    public void requestBrands(final Context context, final LoadCallback callback) {
        // 1.首先，判断数据的状态,如果数据已经拿到了，直接返回
        if (brands != null) {
            // Cached path: the callback runs synchronously on the caller's thread, before
            // requestBrands returns.
            callback.onBrandsLoaded(brands);
            return;
        }

        // A Handler made with no arguments binds to the calling thread's Looper, so the result is
        // delivered back on the requesting thread, for example the UI thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Reads the field when the message arrives, so every queued caller gets the list
                // from the finished load, or null if it failed.
                callback.onBrandsLoaded(brands);
            }
        };

        // 2.如果已经在请求了、则直接返回，否则请求
        synchronized (pendingHandlers) {
            pendingHandlers.add(handler);
            if (loading) {
                // A request made while a load is running waits for that load; its callback is
                // called when it finishes.
                return;
            }
            loading = true;
        }
        // The asset read and JSON parse run off the calling thread; only the lightweight messages
        // go back.
        new Thread(new Runnable() {

            @Override
            public void run() {
                loadFromAsset(context);
                // brands is set before loading clears and before the messages are sent.
                synchronized (pendingHandlers) {
                    loading = false;
                    for (Handler pending : pendingHandlers) {
                        pending.sendEmptyMessage(0);
                    }
                    // Clearing under the lock means each handler is notified exactly once, and a
                    // later load starts with an empty queue.
                    pendingHandlers.clear();
                }
            }

        }).start();
    }

    private void loadFromAsset(Context context)  {
        String jsonString = AssetReader.readAsset(context, "car_brand.json");
        brands = parseBrands(jsonString);
    }

    /**
     * Empty input or any JSONException gives null. A valid but empty array gives an empty list,
     * which is cached like any other result.
     */
    private List<CarBrandEntity> parseBrands(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            List<CarBrandEntity> brands = new ArrayList<CarBrandEntity>();
            try {
                JSONArray brandArray = new JSONArray(jsonString);
                if (brandArray.length() != 0) {
                    int count = brandArray.length();
                    for (int i = 0; i < count; ++i) {
                        JSONObject brandObj = brandArray.getJSONObject(i);
                        CarBrandEntity brand = parseBrand(brandObj);
                        brands.add(brand);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return brands;
        }
        return null;
    }

    /**
     * getString throws if any of the four fields is missing, which makes parseBrands discard the
     * whole list.
     */
    private CarBrandEntity parseBrand(JSONObject brandObj) throws JSONException {
        CarBrandEntity brand = new CarBrandEntity();
        brand.id = brandObj.getString("id");
        brand.name = brandObj.getString("name");
        brand.letter = brandObj.getString("letter");
        brand.logo = brandObj.getString("logo");
        return brand;
    }

    public interface LoadCallback {

        void onBrandsLoaded(List<CarBrandEntity> brands);

    }

}
