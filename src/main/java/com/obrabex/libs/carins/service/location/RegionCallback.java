package com.obrabex.libs.carins.service.location;

/**
 * Result of LocationFacade.queryRegion: the address found for the names, or none.
 */
public interface RegionCallback {
    void onRegion(AddressData addressData);

    void onRegionUnavailable();
}
