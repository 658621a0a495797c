package com.elrara.apps.vtr.common.callback;

/**
 * onDateSelected carries a province and a city. onCancel means no result came back.
 */
public interface DateCallback {
    void onDateSelected(String province, String city);
    void onCancel();
}
