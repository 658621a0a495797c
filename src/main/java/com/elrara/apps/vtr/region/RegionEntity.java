/*
 * Holds a chosen province and city together with a short name and car code. The province screen
 * puts it into its result intent as an extra. It converts to and from a flat JSON object keyed by
 * the KEY_ constants: getRegionJson writes all six fields, and parseRegionJson reads them back.
 * The four province and city keys are required when parsing, while short name and car code are
 * optional. The key strings are the stored format, so renaming one stops earlier JSON from being
 * read.
 */
package com.elrara.apps.vtr.region;

import com.elrara.apps.vtr.containers.SolidifySerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RegionEntity implements SolidifySerializable {
    /**
     * Fixed Java serialization version; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 1L;
    private static final String KEY_PROVINCE_CODE = "key_province_code";
    private static final String KEY_PROVINCE_NAME = "key_province_name";
    private static final String KEY_CITY_CODE = "key_city_code";
    private static final String KEY_CITY_NAME = "key_city_name";
    private static final String KEY_SHORT_NAME="key_short_name";
    private static final String KEY_CAR_CODE="key_car_code";

    private String provinceName;
    private String provinceCode;

    private String cityName;      //市名称
    private String cityCode;      //市code

    private String shortName;
    private String carCode;

    public RegionEntity(String provinceName, String provinceCode, String cityName, String cityCode, String shortName, String carCode) {
        this.provinceName = provinceName;
        this.provinceCode = provinceCode;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.shortName = shortName;
        this.carCode = carCode;
    }

    /**
     * Returns null for null input, for malformed JSON, and when any of the four required keys is
     * missing; the JSONException is printed and swallowed. Absent short name or car code come back
     * as "" from optString, so JSON without key_car_code parses with carCode "".
     */
    public static RegionEntity parseRegionJson(String jsonStr) {
        RegionEntity regionEntity = null;
        if (jsonStr == null)
            return regionEntity;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getString throws if the key is absent, which aborts the whole parse and returns
            // null.
            String provinceCode = jsonObject.getString(KEY_PROVINCE_CODE);
            String provinceName = jsonObject.getString(KEY_PROVINCE_NAME);
            String cityCode = jsonObject.getString(KEY_CITY_CODE);
            String cityName = jsonObject.getString(KEY_CITY_NAME);
            String short_name=jsonObject.optString(KEY_SHORT_NAME);
            String carCode=jsonObject.optString(KEY_CAR_CODE);

            regionEntity = new RegionEntity(provinceName, provinceCode, cityName, cityCode, short_name,carCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return regionEntity;
    }

    /**
     * regionEntity must not be null. JSONObject.put with a null value removes the key, so a null
     * city name writes no key_city_name, and parseRegionJson then returns null for that output.
     */
    public static String getRegionJson(RegionEntity regionEntity) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_PROVINCE_CODE, regionEntity.getProvinceCode());
            jsonObject.put(KEY_PROVINCE_NAME, regionEntity.getProvinceName());
            jsonObject.put(KEY_CITY_CODE, regionEntity.getCityCode());
            jsonObject.put(KEY_CITY_NAME, regionEntity.getCityName());
            jsonObject.put(KEY_SHORT_NAME,regionEntity.getShortName());
            jsonObject.put(KEY_CAR_CODE,regionEntity.getCarCode());

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // If a put fails, the partly filled object is still returned, not null.
        return jsonObject.toString();
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getShortName() {
        return shortName;
    }

    public String getCarCode() {
        return carCode;
    }

}
