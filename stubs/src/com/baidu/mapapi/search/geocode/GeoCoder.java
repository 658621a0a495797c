// Stand-in for the Baidu search SDK's GeoCoder (a server): geocodes over the places data
// (PlacesData): an address naming the city gives the city's centre, otherwise the first place in
// that city whose name or address holds the address; else RESULT_NOT_FOUND. The answer reaches
// the listener (the one set when it arrives) on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlacesData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (destroyed || option == null || option.address == null) {
            return false;
        }
        final GeoCodeResult result = lookup(option.city, option.address);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static GeoCodeResult lookup(String city, String address) {
        GeoCodeResult result = new GeoCodeResult();
        result.address = address;
        for (PoiInfo c : PlacesData.cities()) {
            if (PlacesData.sameCity(c.name, address) && (city == null || city.isEmpty() || PlacesData.sameCity(c.name, city))) {
                result.location = c.location;
                return result;
            }
        }
        for (PlacesData.Place place : PlacesData.places()) {
            PoiInfo p = place.info;
            boolean inCity = city == null || city.isEmpty() || PlacesData.sameCity(p.city, city);
            if (inCity && !address.isEmpty() && (p.name.contains(address) || p.address.contains(address))) {
                result.location = p.location;
                return result;
            }
        }
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        return result;
    }
}
