package com.elrara.apps.vtr.common;

import com.elrara.apps.vtr.common.callback.DateCallback;
import com.elrara.apps.vtr.location.LocationHelper;
import com.elrara.apps.vtr.location.LocationInfo;

public class EventBinder {
    /**
     * Looks up the location once and hands its province and city to onLocated. A failed
     * lookup ends in onCancel instead, so the callback receives exactly one of the two.
     */
    public static void bind(final DateCallback callback) {
       LocationHelper.getInstance().locateWith(new LocationHelper.LocationCallback() {
           @Override
           public void onLocated(LocationInfo locationInfo) {
                callback.onLocated(locationInfo.getProvince(), locationInfo.getCity());
           }

           @Override
           public void onFailed() {
               callback.onCancel();
           }
       });
    }

}
