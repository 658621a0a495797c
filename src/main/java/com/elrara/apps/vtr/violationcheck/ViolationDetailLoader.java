/*
 * Posts one car's plate, city, VIN and engine number to the violation query, parses the returned
 * data object into a ViolationDetailEntity, and hands it, or a mapped error code, to a
 * LoadCallback. saveResult is a separate step the caller takes after a successful load, writing
 * the totals into the persisted record list keyed by plate.
 */
package com.elrara.apps.vtr.violationcheck;

import android.app.Activity;

import com.elrara.apps.vtr.containers.SolidifyList;
import com.elrara.apps.vtr.violationcheck.addcar.CarInfoEntity;
import com.elrara.apps.vtr.vtr.CarVtrEntity;
import com.elrara.apps.vtr.vtr.CityCodeUtils;
import com.elrara.apps.vtr.vtr.ViolationApi;
import com.obrabex.libs.matrixhttprequest.HttpRequest;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;
import com.obrabex.libs.matrixlogin.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Queries one car's violations (/v4/violation_query.json) and stores the result as a violation
 * record. Server codes are reported as 110 city not supported, 111 too frequent, 112 no such car,
 * 113 car info mismatch, 114 maintenance; any other code as it came.
 */
public class ViolationDetailLoader {

    /**
     * Serves as the request context and the store context, and is checked before each callback.
     */
    private Activity activity;

    public ViolationDetailLoader(Activity activity) {
        this.activity = activity;
    }

    public void load(CarInfoEntity car, final LoadCallback callback) {
        HttpRequestBuilder<ViolationDetailEntity> builder = HttpRequestBuilder.create(activity, "/v4/violation_query.json",
                new HttpRequest.Callback<ViolationDetailEntity>() {
                    @Override
                    public ViolationDetailEntity parseResponse(JSONObject json) throws JSONException {
                        // Only the "data" object is parsed; if that key is missing, getJSONObject
                        // throws JSONException.
                        return parseDetail(json.getJSONObject("data"));
                    }

                    @Override
                    public void onSuccess(ViolationDetailEntity entity) {
                        // Once the activity is finishing, no callback runs, so callers never
                        // update a closing screen.
                        if (!activity.isFinishing()) {
                            callback.onSuccess(entity);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (!activity.isFinishing()) {
                            callback.onError(toLoaderCode(errorCode));
                        }
                    }
                });
        // The query works without login; a logged-in user's auth goes along.
        LoginManager loginManager = LoginManager.getInstance(activity);
        if (loginManager.isLoggedIn()) {
            builder.addParam("auth", loginManager.getUser().getAuth());
        }
        // provinceCode is derived from the same city code that is also sent, and type is always
        // "1".
        builder.addParam("type", "1")
                .addParam("provinceCode", CityCodeUtils.toProvinceCode(car.getCityCode()))
                .addParam("plateNo", car.getCarNumber())
                .addParam("cityCode", car.getCityCode())
                .addParam("vin", car.getVehicleIdNumber())
                .addParam("engineNo", car.getEngineNumber())
                .post();
    }

    /**
     * Replaces the stored record of the same plate with this result.
     */
    public void saveResult(CarInfoEntity car, ViolationDetailEntity entity) {
        SolidifyList<ViolationRecordEntity> records = new SolidifyList<ViolationRecordEntity>(activity, "violation_record_list", -1, null);
        // Loops over a copy so that removing from the store cannot disturb the iteration; every
        // record with an equal plate is removed, duplicates included.
        for (ViolationRecordEntity record : new ArrayList<ViolationRecordEntity>(records.getItems())) {
            if (record.getCarInfoEntity().getCarNumber().equals(car.getCarNumber())) {
                records.remove(record);
            }
        }
        // Only the totals and the car are stored; the entity's item list is not kept.
        records.add(new ViolationRecordEntity(entity.getTotalTimes(), entity.getTotalAmerce(), entity.getTotalScore(), car));
    }

    /**
     * For example, 1032 falls through its group to 113, and an unlisted code such as 500 comes
     * back unchanged.
     */
    private static int toLoaderCode(int errorCode) {
        switch (errorCode) {
            case 1031: // 该城市暂未开通
            case 1016: // 不支持异地车牌查询
            case 1006: // 查询城市不能为空
                return 110;
            case 1014: // 查询中,请稍后再试
            case 303:
            case 305: // 当天查询次数已达上限
                return 111;
            case 1020: // 车辆信息错误
                return 112;
            case 1021: // 发动机号错误
            case 1022: // 车架号错误
            case 1032: // 车架号或发动机号错误
            case 1030: // 车牌格式错误
                return 113;
            case 1015: // 维护中，请稍后重试
                return 114;
            default:
                return errorCode;
        }
    }

    // the same answer the violation tab parses (ViolationApi): its totals and items
    private static ViolationDetailEntity parseDetail(JSONObject data) throws JSONException {
        // Leaves the JSON layout to ViolationApi.parseCarVtr, then copies its count, cost and
        // points totals and its items into a new entity.
        CarVtrEntity car = ViolationApi.parseCarVtr(data);
        ViolationDetailEntity entity = new ViolationDetailEntity();
        entity.setTotalTimes(car.getALLNum());
        entity.setTotalAmerce(car.getAllCost());
        entity.setTotalScore(car.getAllGoals());
        // Uses addAll because the entity keeps a single list object for its life and has no setter
        // for it.
        entity.getViolationList().addAll(car.getVtrList());
        return entity;
    }

    public interface LoadCallback {
        void onSuccess(ViolationDetailEntity entity);

        void onError(int errCode);
    }
}
