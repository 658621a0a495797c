/*
 * Looks up the licence-plate prefix for an address code through AddressService, using one shared
 * instance.
 */
package com.obrabex.libs.carins.service.location;

import android.content.Context;

import com.elrara.libs.AddressService;

/**
 * Finds the plate's first characters of an address code (e.g. 440300 gives 粤B).
 */
public class AddressFetcher {
    private static AddressFetcher instance;
    private final AddressService service;

    private AddressFetcher(Context context) {
        service = AddressService.getInstance(context);
    }

    /**
     * The first caller's context builds the shared AddressService; contexts from later calls are
     * ignored.
     */
    public static synchronized AddressFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new AddressFetcher(context);
        }
        return instance;
    }

    /**
     * The prefix is passed on exactly as AddressService gives it, and AddressCallback allows null.
     */
    public void fetch(String addressCode, final AddressCallback callback) {
        service.queryByCode(addressCode, new AddressService.PlateCallback() {
            @Override
            public void onPlate(String platePrefix) {
                callback.onAddressFetched(platePrefix);
            }
        });
    }
}
