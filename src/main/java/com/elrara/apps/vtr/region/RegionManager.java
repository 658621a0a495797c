/*
 * Parses a JSON array of provinces, each with an optional cities array, into RegionInfo trees held
 * by one singleton and read lazily on the first lookup. Name lookups strip administrative suffixes
 * so 广东 and 广东省 match, and they fall back to searching every province's cities when the province
 * name is unknown. Code lookups derive the province from a city code's first two digits. Every
 * result is posted to a main-looper Handler, so callbacks run later on the main thread, even when
 * the call came from it.
 */
package com.elrara.apps.vtr.region;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elrara.apps.vtr.util.AssetReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Provinces and their cities (administrative codes, plate prefixes) from the asset region.json.
 * Lookups go by names (as the location gives them) or by code; callbacks run on the main thread.
 */
public class RegionManager {
    private static final String DEFAULT_ASSET = "region.json";
    /**
     * Tried in order and the first match wins, so longer suffixes come first: 广西壮族自治区 loses 壮族自治区
     * and becomes 广西, not 广西壮族.
     */
    private static final String[] SUFFIXES = {"维吾尔自治区", "壮族自治区", "回族自治区", "特别行政区", "自治区", "自治州", "地区", "省", "市", "盟"};

    public static class RegionInfo {
        public String name;
        public String code;
        /** The name without its suffix, e.g. 广东 for 广东省. */
        public String abbreviation;
        public String pinyin;
        /** The plate's province character, e.g. 粤. */
        public String shortName;
        /** The plate's city letter, e.g. A. */
        public String carCode;
        public String extra;
        /** province, municipality or city. */
        public String type;
        /**
         * True when the province had at least one city in the data; false marks a municipality.
         */
        public boolean hasCities;
        /**
         * Filled only by parse, and only for provinces; city entries keep an empty list.
         */
        List<RegionInfo> cities = new ArrayList<>();
    }

    /** Gets province, city and district (each may be null); callers override the name they use. */
    public interface RegionCallback {
        /**
         * Every default does nothing, and deliver calls all five in turn, so an implementation
         * that overrides several hooks hears the same result once per hook.
         */
        default void onRegionResult(RegionInfo province, RegionInfo city, RegionInfo district) {
        }

        default void onResult(RegionInfo province, RegionInfo city, RegionInfo district) {
        }

        default void onRegionResolved(RegionInfo province, RegionInfo city, RegionInfo district) {
        }

        default void onRegionLoaded(RegionInfo province, RegionInfo city, RegionInfo district) {
        }

        default void onRegion(RegionInfo province, RegionInfo city, RegionInfo district) {
        }
    }

    public interface ListCallback {
        void onLoaded(List<RegionInfo> regions);
    }

    private static RegionManager instance;
    private final Context context;
    /**
     * Bound to the main looper, so every callback runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<RegionInfo> provinces;

    private RegionManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized, so concurrent first calls create one instance; only the application context is
     * kept.
     */
    public static synchronized RegionManager getInstance(Context context) {
        if (instance == null) {
            instance = new RegionManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Reads the region data (assetName null = region.json) and hands the provinces to the callback, if
     * any. Unreadable data leaves the list empty.
     */
    public synchronized void load(String assetName, final ListCallback callback) {
        // A given asset name always rereads and replaces the list, even if one is already loaded;
        // a null name reads region.json only when nothing is loaded yet.
        if (provinces == null || assetName != null) {
            provinces = parse(AssetReader.readAsset(context, assetName == null ? DEFAULT_ASSET : assetName));
        }
        if (callback != null) {
            // Copied, so a receiver that adds to or removes from the list leaves the stored
            // provinces unchanged.
            final List<RegionInfo> list = new ArrayList<>(provinces);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoaded(list);
                }
            });
        }
    }

    /** Provinces when provinceCode is null, else that province's cities (null if no such province). */
    public void loadCities(String provinceCode, final ListCallback callback) {
        // Unlike load, this always posts, so callback must not be null. An unknown provinceCode
        // delivers null rather than an empty list.
        List<RegionInfo> all = provinces();
        List<RegionInfo> result = null;
        if (provinceCode == null) {
            result = new ArrayList<>(all);
        } else {
            RegionInfo province = findByCode(all, provinceCode);
            if (province != null) {
                result = new ArrayList<>(province.cities);
            }
        }
        final List<RegionInfo> list = result;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(list);
            }
        });
    }

    // By names

    public void resolve(String province, String city, String district, RegionCallback callback) {
        byName(province, city, callback);
    }

    public void resolveRegion(String province, String city, String district, RegionCallback callback) {
        byName(province, city, callback);
    }

    public void locateRegion(String province, String city, String district, RegionCallback callback) {
        byName(province, city, callback);
    }

    public void query(String province, String city, String district, RegionCallback callback) {
        byName(province, city, callback);
    }

    public void lookupRegion(String province, String city, String district, RegionCallback callback) {
        byName(province, city, callback);
    }

    // By code (a province code such as 440000 or a city code such as 440100)

    public void lookupRegion(String code, RegionCallback callback) {
        byCode(code, callback);
    }

    public void loadRegion(String code, RegionCallback callback) {
        byCode(code, callback);
    }

    public void queryProvince(String code, RegionCallback callback) {
        byCode(code, callback);
    }

    /**
     * Takes no district: all five name lookups drop it, and deliver always reports null for it.
     */
    private void byName(String provinceName, String cityName, RegionCallback callback) {
        List<RegionInfo> all = provinces();
        RegionInfo province = findByName(all, provinceName);
        RegionInfo city = null;
        if (province != null) {
            // With a known province, the city is searched only within it; a blank or unmatched
            // city name leaves city null.
            city = findByName(province.cities, cityName);
        } else {
            // When the province is not found by name, the first province whose cities contain the
            // city name wins. For example, a null province with city 广州 returns the province
            // holding 广州 and 广州 itself.
            for (RegionInfo p : all) {
                city = findByName(p.cities, cityName);
                if (city != null) {
                    province = p;
                    break;
                }
            }
        }
        deliver(callback, province, city);
    }

    private void byCode(String code, RegionCallback callback) {
        List<RegionInfo> all = provinces();
        RegionInfo province = null;
        RegionInfo city = null;
        if (!TextUtils.isEmpty(code)) {
            // A province code such as 440000 matches here and leaves city null.
            province = findByCode(all, code);
            if (province == null && code.length() >= 2) {
                // City codes start with their province's two digits.
                province = findByCode(all, code.substring(0, 2) + "0000");
                if (province != null) {
                    city = findByCode(province.cities, code);
                }
            }
        }
        // An empty or null code, or no match, delivers null for both.
        deliver(callback, province, city);
    }

    private void deliver(final RegionCallback callback, final RegionInfo province, final RegionInfo city) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRegionResult(province, city, null);
                callback.onResult(province, city, null);
                callback.onRegionResolved(province, city, null);
                callback.onRegionLoaded(province, city, null);
                callback.onRegion(province, city, null);
            }
        });
    }

    /**
     * Shares the instance lock with load, which it can re-enter, so a lookup waits for any running
     * parse and starts one if nothing is loaded.
     */
    private synchronized List<RegionInfo> provinces() {
        if (provinces == null) {
            load(null, null);
        }
        return provinces;
    }

    private static RegionInfo findByCode(List<RegionInfo> list, String code) {
        for (RegionInfo info : list) {
            // Exact string match; toInfo always sets code from getString, so it is not null.
            if (info.code.equals(code)) {
                return info;
            }
        }
        return null;
    }

    /** Matches the full name or the name without its suffix (北京 = 北京市). */
    private static RegionInfo findByName(List<RegionInfo> list, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String shortName = abbreviate(name);
        for (RegionInfo info : list) {
            // Either side may carry the suffix, since the caller's name and each stored name are
            // abbreviated the same way before comparing.
            if (info.name.equals(name) || info.abbreviation.equals(shortName)) {
                return info;
            }
        }
        return null;
    }

    private static String abbreviate(String name) {
        for (String suffix : SUFFIXES) {
            // The stem must keep at least two characters: 北京市 (3 > 1 + 1) becomes 北京, while a
            // two-character name ending in 市 stays whole.
            if (name.length() > suffix.length() + 1 && name.endsWith(suffix)) {
                return name.substring(0, name.length() - suffix.length());
            }
        }
        return name;
    }

    private static List<RegionInfo> parse(String json) {
        List<RegionInfo> result = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject p = array.getJSONObject(i);
                // Each city inherits its province's plate character; the province's own type is
                // set below from whether it had cities.
                RegionInfo province = toInfo(p, p.getString("shortName"), null);
                JSONArray cities = p.optJSONArray("cities");
                for (int j = 0; cities != null && j < cities.length(); j++) {
                    province.cities.add(toInfo(cities.getJSONObject(j), province.shortName, "city"));
                }
                province.hasCities = !province.cities.isEmpty();
                province.type = province.hasCities ? "province" : "municipality";
                result.add(province);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static RegionInfo toInfo(JSONObject o, String shortName, String type) throws JSONException {
        RegionInfo info = new RegionInfo();
        info.name = o.getString("name");
        info.code = o.getString("code");
        // Optional fields become null when absent; name and code are required, and a missing one
        // throws and ends the parse.
        info.carCode = o.optString("carCode", null);
        info.pinyin = o.optString("pinyin", null);
        info.extra = o.optString("extra", null);
        info.abbreviation = abbreviate(info.name);
        info.shortName = shortName;
        info.type = type;
        return info;
    }
}
