/*
 * Builds analytics events for the purchase flow and hands each one, as a map of string values, to
 * MobclickAgent.a. A static source set by log is added under the key "from" to every event logged
 * until flush clears it. So log belongs at the flow's entrance and flush at its end, and the value
 * is shared by all callers in the process. The specific helpers (phone, plate, submit, plan dials)
 * each build a map through params and funnel through logEvent.
 */
package com.obrabex.libs.carins.module.carInsurance;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Events of the purchase flow, sent to the analytics service. Each event carries where the flow was
 * entered from (log), until the flow ends (flush).
 */
public class CarInsuranceStat {
    /**
     * Shared by every caller. Null means no entrance is known, and then no "from" key is added.
     */
    private static String source;

    /** Notes where the flow was entered from. */
    public static void log(String from) {
        source = from;
    }

    /** The flow ended: later events carry no entrance. */
    public static void flush() {
        source = null;
    }

    public static void onEvent(Context context, String event) {
        logEvent(context, event, null);
    }

    public static void logEvent(Context context, String event, Map<String, String> params) {
        // Copies the caller's map so that adding "from" never changes it, and turns a null map
        // into an empty one. For example, onEvent sends {from=source} when a source is set and {}
        // when none is.
        Map<String, String> values = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
        if (source != null) {
            // A caller's own "from" entry is overwritten by the source whenever one is set.
            values.put("from", source);
        }
        // The map passed here is always the fresh copy built above, never the caller's map.
        MobclickAgent.a(context, event, values);
    }

    public static void track(Context context, String event, HashMap<String, String> params) {
        // Behaves the same as logEvent; only the declared map type differs.
        logEvent(context, event, params);
    }

    public static void logPhoneEvent(Context context, String event, String phone) {
        logEvent(context, event, params("phone", phone));
    }

    public static void logDetailView(Context context, String event, String phone) {
        // Logs exactly as logPhoneEvent does, under the event name given.
        logPhoneEvent(context, event, phone);
    }

    /** A form left with a valid phone but not saved. */
    public static void logUnfinished(Context context, String plate, String phone) {
        Map<String, String> values = params("plate", plate);
        values.put("phone", phone);
        logEvent(context, "car_base_info_unfinished", values);
    }

    public static void logBaseInfoSaved(Context context, String addressCode, String phone, String plate) {
        Map<String, String> values = params("plate", plate);
        values.put("phone", phone);
        values.put("addressCode", addressCode);
        logEvent(context, "car_base_info_saved", values);
    }

    public static void logSubmit(Context context, String plate, String phone, String carType, String vin,
                                 String engineNum, String registerDate, String sessionId) {
        Map<String, String> values = params("plate", plate);
        values.put("phone", phone);
        values.put("carType", carType);
        values.put("vin", vin);
        values.put("engineNum", engineNum);
        values.put("registerDate", registerDate);
        values.put("sessionId", sessionId);
        logEvent(context, "click_car_detail_info_commit", values);
    }

    public static void logCarTypeSelected(Context context, String plate, String phone, CarInfoEntity.CarType carType) {
        Map<String, String> values = params("plate", plate);
        values.put("phone", phone);
        // carType must not be null; only its name is sent.
        values.put("carType", carType.getName());
        logEvent(context, "click_car_model_select", values);
    }

    /**
     * The three dialPlan methods differ only in their event name: 0 is popular, 1 is overall, 2 is
     * economic.
     */
    public static void dialPlan0(Context context, String plate, String phone) {
        logPlan(context, "click_solution_popular", plate, phone);
    }

    public static void dialPlan1(Context context, String plate, String phone) {
        logPlan(context, "click_solution_overall", plate, phone);
    }

    public static void dialPlan2(Context context, String plate, String phone) {
        logPlan(context, "click_solution_economic", plate, phone);
    }

    private static void logPlan(Context context, String event, String plate, String phone) {
        Map<String, String> values = params("plate", plate);
        values.put("phone", phone);
        logEvent(context, event, values);
    }

    /**
     * Returns a new mutable map holding one entry, so callers can put further keys into it before
     * logging.
     */
    private static Map<String, String> params(String key, String value) {
        Map<String, String> values = new HashMap<String, String>();
        values.put(key, value);
        return values;
    }
}
