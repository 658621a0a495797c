package com.elrara.apps.vtr.common.callback;

/**
 * onLocated carries a province and a city. onCancel means no result came back.
 */
public interface DateCallback {
    void onLocated(String province, String city);
    void onCancel();
}
