package com.elrara.apps.vtr.violationcheck;

import android.app.Activity;

import com.elrara.apps.vtr.R;

import java.util.Arrays;
import java.util.List;

/**
 * Plate prefixes (province short names) shown in the plate-prefix popup.
 */
public class ProvinceListProvider {

    public static List<String> getProvinces(Activity activity) {
        return Arrays.asList(activity.getResources().getStringArray(R.array.province_shortnames));
    }
}
