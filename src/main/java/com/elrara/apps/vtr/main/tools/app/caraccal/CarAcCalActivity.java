package com.elrara.apps.vtr.main.tools.app.caraccal;

import android.app.Activity;

import com.elrara.apps.vtr.main.tools.app.caraccal.administration.CarAdminPlaceActivity;

/**
 * The annual-inspection tool (vtr://caraccal): joined to this package's only screen, the list of
 * vehicle offices and inspection stations.
 */
public class CarAcCalActivity {
    public static void start(Activity activity) {
        CarAdminPlaceActivity.start(activity);
    }
}
