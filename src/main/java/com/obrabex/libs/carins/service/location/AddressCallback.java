package com.obrabex.libs.carins.service.location;

/**
 * Result of LocationFacade.fetchAddress: the plate's first characters for the address, or null.
 */
public interface AddressCallback {
    void onAddressFetched(String platePrefix);
}
