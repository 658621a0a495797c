package com.obrabex.libs.carins.module.carInsurance.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.obrabex.libs.carins.common.utils.ToastUtil;
import com.obrabex.libs.carins.module.carInsurance.CarInfoCache;
import com.obrabex.libs.carins.module.carInsurance.CarInfoEntity;
import com.obrabex.libs.carins.module.carInsurance.CarInsuranceStat;
import com.obrabex.libs.carins.module.carInsurance.info.plan.CarInsurancePlanActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Steps of the car part of the flow, and its page reports.
 */
public class CarInsuranceRouter {

    public static void logEvent(Activity activity, String event) {
        CarInsuranceStat.onEvent(activity, event);
    }

    public static void trackEvent(Activity activity, String event) {
        CarInsuranceStat.onEvent(activity, event);
    }

    public static void trackEvent(Activity activity, String event, HashMap<String, String> params) {
        CarInsuranceStat.track(activity, event, params);
    }

    public static void reportPageView(Activity activity, String page) {
        CarInsuranceStat.onEvent(activity, page);
    }

    /**
     * After the base info: a car whose model is known and registration date set goes to the plan,
     * else its details are asked for.
     */
    public static void openNextStep(Activity activity, CarInfoEntity carInfo) {
        if (carInfo.getCarType() != null && carInfo.getRegisterDate() != null) {
            CarInsurancePlanActivity.start(activity, carInfo);
        } else {
            CarDetailActivity.start2(activity, carInfo);
        }
    }

    public static void openCarEdit(Activity activity, CarInfoEntity carInfo) {
        CarDetailActivity.start2(activity, carInfo);
    }

    /** The model is chosen: the car is kept and its plan comes next. */
    public static void openWithCarType(Activity activity, CarInfoEntity carInfo) {
        CarInfoEntity.saveToCache(activity, carInfo);
        CarInsurancePlanActivity.start(activity, carInfo);
    }

    /**
     * The user's cars to pick from; the pick comes back to the car form as its requestCode result
     * with "result_entity".
     */
    public static void openMyCars(final Activity activity, final int requestCode) {
        final List<CarInfoEntity> cars = CarInfoCache.getCarList(activity);
        if (cars.isEmpty()) {
            ToastUtil.show(activity, "暂无车辆");
            return;
        }
        String[] plates = new String[cars.size()];
        for (int i = 0; i < plates.length; i++) {
            plates[i] = cars.get(i).hasCarDriveNum() ? cars.get(i).getCarDriverNum() : "新车未上牌";
        }
        new AlertDialog.Builder(activity)
                .setTitle("我的车辆")
                .setItems(plates, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent data = new Intent();
                        data.putExtra("result_entity", cars.get(which));
                        if (activity instanceof CarInputActivity) {
                            ((CarInputActivity) activity).onActivityResult(requestCode, Activity.RESULT_OK, data);
                        }
                    }
                })
                .show();
    }
}
