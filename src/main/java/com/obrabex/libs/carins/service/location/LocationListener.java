package com.obrabex.libs.carins.service.location;

/**
 * Result of LocationFacade.initLocation: the place's names, or a failure.
 */
public interface LocationListener {
    void onLocated(AddressKey addressKey);

    void onLocateFailed();
}
