package com.obrabex.libs.carins.service.location;

import android.app.Activity;
import android.content.Context;

import com.elrara.libs.AddressService;

public class LocationFacade {

    /**
     * 选取省市区
     */
    public static final void selectAddress(Activity hostActivity, LocationFacade$AddressCommand addressCmd) {
        // Mode is reset to 0 before every execute, so a reused command does not keep an older
        // mode.
        addressCmd.setMode(0);
        addressCmd.execute(hostActivity);
    }

     public static final void fetchAddress(Context context, String url, AddressCallback cb) {
         AddressFetcher.getInstance(context).fetch(url, cb);
     }
    /**
     * 传入省市区或省数据，并取得相应子地区数据
     *
     */
    public static final void queryRegion(Context context, AddressKey key, RegionCallback cb) {
        // Only province and city are passed. With district null, the lookup goes no deeper than
        // city.
        AddressService.getInstance(context).queryByNames(key.getProvince(), key.getCity(), null, new AddressCallbackAdapter(cb));
    }

    public static final void initLocation(Context context, LocationListener listener) {
        // The manager is initialised before the location request goes out.
        LocationManager.getInstance().init(context);
        LocationManager.getInstance().requestLocation(listener);
    }
}
