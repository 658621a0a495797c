package com.elrara.apps.vtr.insuranceWeb;

import android.app.Activity;

import com.obrabex.libs.insuranceTitle.ClaimsWebTitleFragment;
import com.obrabex.libs.insuranceWeb.WebLauncher;
import com.obrabex.libs.insuranceWeb.WebShowStragegy;

/**
 * Opens a claims page (vtr://not_car_insurance?url=) in the insurance web screen with the claims title
 * and the page bridge.
 */
public class ClaimsWebLauncher {
    public static void openClaimsWeb(Activity activity, String url) {
        WebLauncher.start(activity, new WebShowStragegy.Builder(url)
                .setJsEnable(true)
                .setJsInterfaceCreater(new ClaimsJsInterface.Creater())
                .setTitleCreater(new ClaimsWebTitleFragment.ClaimWebTitleCreate())
                .build());
    }
}
