/*
 * Adapts AddressService's query result to a RegionCallback. LocationManager.toAddressData folds
 * the matched area path, province first, into one AddressData, which is passed on; if there is
 * none, the region is reported unavailable.
 */
package com.obrabex.libs.carins.service.location;

import com.elrara.libs.AddressService;
import com.elrara.libs.AreaItem;

import java.util.List;

/**
 * Turns the areas AddressService matched into an AddressData for a RegionCallback.
 */
class AddressCallbackAdapter implements AddressService.QueryCallback {
    private final RegionCallback callback;

    AddressCallbackAdapter(RegionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onQueried(List<AreaItem> path) {
        // toAddressData returns null for a null or empty path, and that null becomes
        // onRegionUnavailable.
        AddressData data = LocationManager.toAddressData(path, 0);
        if (data == null) {
            callback.onRegionUnavailable();
        } else {
            callback.onRegion(data);
        }
    }
}
