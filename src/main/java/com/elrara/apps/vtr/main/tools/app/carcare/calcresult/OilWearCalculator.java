/*
 * Looks up fuel consumption for the car's brand and engine displacement in bundled JSON assets.
 * The brand-specific table is tried first, then a table keyed by displacement alone when the first
 * yields nothing positive. Both lookups return 0 on no match or on malformed JSON, so 0 means no
 * figure was found.
 */
package com.elrara.apps.vtr.main.tools.app.carcare.calcresult;

import android.app.Activity;

import com.elrara.apps.vtr.main.tools.app.carcare.care.state.CarCareStateEntity;
import com.elrara.apps.vtr.util.AssetReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//计算油耗
public class OilWearCalculator {

    private Activity activity;
    private CarCareStateEntity stateEntity;

    OilWearCalculator(Activity activity, CarCareStateEntity entity) {
        this.activity = activity;
        this.stateEntity = entity;
    }

    /**
     * A standard entry of 0 or less also falls through to the general table.
     */
    float getOilWear() {
        float wear = readStandardOilWear();
        if (wear <= 0) {
            wear = readGeneralOilWear();
        }
        return wear;
    }

    private float readStandardOilWear() {
        String assetContent = AssetReader.readAsset(activity, "standard_oil_wear.json");
        try {
            JSONArray brands = new JSONArray(assetContent);
            for (int i = 0; i < brands.length(); i++) {
                JSONObject brandObj = brands.getJSONObject(i);
                if (!brandObj.getString("brand").equals(stateEntity.getBrand())) continue;
                JSONArray infoArray = brandObj.getJSONArray("info");
                for (int j = 0; j < infoArray.length(); j++) {
                    JSONObject infoObj = infoArray.getJSONObject(j);
                    // Matching uses exact float equality, so output_vol must parse to the same
                    // float as the stored emissions: "1.6" matches 1.6f, but "1.60001" does not.
                    if (Float.parseFloat(infoObj.getString("output_vol")) == stateEntity.getCarEmissions()) {
                        return Float.parseFloat(infoObj.getString("oil_wear"));
                    }
                }
                // only the first entry of the matching brand is searched
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private float readGeneralOilWear() {
        String assetContent = AssetReader.readAsset(activity, "general_oil_wear.json");
        try {
            JSONArray dataArray = new JSONArray(assetContent);
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataObj = dataArray.getJSONObject(i);
                // Uses the same exact match as the standard table but checks no brand; the first
                // matching entry wins.
                if (Float.parseFloat(dataObj.getString("output_vol")) == stateEntity.getCarEmissions()) {
                    return Float.parseFloat(dataObj.getString("oil_wear"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
