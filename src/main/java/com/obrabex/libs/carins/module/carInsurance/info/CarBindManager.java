/*
 * Fetches what the server knows about one plate and keeps it in a process-wide singleton, so later
 * steps of the flow can read the plate, the model/VIN/engine/date entity and the owner's name and
 * id through the getters. A fetch first clears the previous result, then fills every field
 * together only when the reply carries a non-empty data object. The caller learns the outcome
 * through BindCallback; until a successful reply, the getters return null. release drops the
 * instance, so the next getInstance starts empty.
 */
package com.obrabex.libs.carins.module.carInsurance.info;

import com.obrabex.libs.carins.common.utils.DateFormatUtil;
import com.obrabex.libs.carins.module.carInsurance.CarInfoEntity;
import com.obrabex.libs.carins.service.net.request.ApiRequestBuilder;
import com.obrabex.libs.matrixhttprequest.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;

/**
 * What the server knows of a plate (model, VIN, engine, registration date, owner), kept for the
 * flow until reset or release.
 */
public class CarBindManager {

    public interface BindCallback {
        void onFetched(CarInfoEntity.CarSmartEntity smartEntity);

        void onFailed(String message);
    }

    /**
     * Created lazily; the static synchronized accessors guard creation and release.
     */
    private static CarBindManager instance;
    private String plate;
    private CarInfoEntity.CarSmartEntity smartEntity;
    private String ownerName;
    private String ownerId;

    public static synchronized CarBindManager getInstance() {
        if (instance == null) {
            instance = new CarBindManager();
        }
        return instance;
    }

    /** Ends the flow's binding. */
    public static synchronized void release() {
        instance = null;
    }

    /**
     * Clears all four fields together, so a half-filled result from an earlier plate is never
     * mixed with a new one.
     */
    public void reset() {
        plate = null;
        smartEntity = null;
        ownerName = null;
        ownerId = null;
    }

    /**
     * Resets first, so while the request is in flight the getters give null rather than the
     * previous plate's data.
     */
    public void fetchCarInfo(String companyCode, final String plate, String sessionId, final BindCallback callback) {
        reset();
        ApiRequestBuilder.create("/mobile/v4/insurance/vehicle/get_car_info.sgi", new HttpRequest.Callback<JSONObject>() {
            @Override
            public Object parseResponse(JSONObject json) throws JSONException {
                // Hands onSuccess only the "data" object, which is null when the reply has none.
                return json.optJSONObject("data");
            }

            @Override
            public void onSuccess(JSONObject data) {
                // A missing or empty data object counts as a failure with no message, and the
                // fields stay cleared.
                if (data == null || data.length() == 0) {
                    callback.onFailed(null);
                    return;
                }
                CarBindManager.this.plate = plate;
                // The null defaults keep absent fields null instead of "". registerDate uses the
                // one-argument optString, which gives "" when the field is absent, and parseDate
                // turns that into null.
                smartEntity = new CarInfoEntity.CarSmartEntity(data.optString("carType", null), data.optString("vin", null),
                        data.optString("engineNo", null), parseDate(data.optString("registerDate")));
                ownerName = data.optString("ownerName", null);
                ownerId = data.optString("ownerId", null);
                callback.onFetched(smartEntity);
            }

            @Override
            public void onError(int errorCode, String msg) {
                callback.onFailed(msg);
            }
        }).addParam("plate", plate)
                .addParam("companyCode", companyCode)
                .addParam("sessionId", sessionId)
                .execute();
    }

    public String getPlate() {
        return plate;
    }

    public CarInfoEntity.CarSmartEntity getCarSmartEntity() {
        return smartEntity;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerId() {
        return ownerId;
    }

    /**
     * Returns null for null, empty or unparseable text instead of throwing, so a bad date from the
     * server leaves only the registration date unset.
     */
    static java.util.Date parseDate(String text) {
        try {
            return text == null || text.length() == 0 ? null : DateFormatUtil.parseDate(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
