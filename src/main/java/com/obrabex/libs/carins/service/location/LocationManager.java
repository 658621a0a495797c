/*
 * Gives the module a single LocationManager that starts the app's LocationHelper with a context
 * and turns each fix into an AddressKey for a LocationListener. init starts the helper;
 * requestLocation then asks it for a location. toAddressData builds an AddressData from an area
 * path for AddressCallbackAdapter.
 */
package com.obrabex.libs.carins.service.location;

import android.content.Context;

import com.elrara.apps.vtr.location.LocationHelper;
import com.elrara.apps.vtr.location.LocationInfo;
import com.elrara.libs.AreaItem;

import java.util.List;

/**
 * The device position for the module, from the app's LocationHelper.
 */
public class LocationManager {
    private static LocationManager instance;

    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    public void init(Context context) {
        LocationHelper.getInstance().start(context);
    }

    public void requestLocation(final LocationListener listener) {
        LocationHelper.getInstance().locateWith(new LocationHelper.LocationCallback() {
            @Override
            public void onSuccess(LocationInfo location) {
                // Only the province and city come from the fix; district is left null.
                listener.onLocated(new AddressKey(location.getProvince(), location.getCity(), null));
            }

            @Override
            public void onFailure() {
                listener.onLocateFailed();
            }
        });
    }

    /** The address of an area path (province first), or null for an empty path. */
    static AddressData toAddressData(List<AreaItem> path, int hierarchy) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        // The first item seeds the address with the given hierarchy. Each later item is appended
        // by addToCopy, whose result replaces data; e.g. a three-item path takes one constructor
        // call and two addToCopy calls.
        AddressData data = new AddressData(path.get(0).getName(), path.get(0).getCode(), hierarchy);
        for (int i = 1; i < path.size(); i++) {
            data = data.addToCopy(path.get(i).getName(), path.get(i).getCode());
        }
        // hasChild comes from the last, deepest item only.
        data.setHasChild(path.get(path.size() - 1).hasChild());
        return data;
    }
}
