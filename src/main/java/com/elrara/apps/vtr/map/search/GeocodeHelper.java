/*
 * Turns a city and address into a LatLngPoint through one shared GeoCoder and reports the outcome
 * to a callback. geocodeAddress sends the query, then installs a listener that sorts each forward
 * result into a network error, a found location, or a null location for anything else; reverse
 * results are ignored, and release destroys the coder.
 */
package com.elrara.apps.vtr.map.search;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.elrara.apps.vtr.map.LatLngPoint;

public class GeocodeHelper {
  private GeoCoder geoCoder = GeoCoder.newInstance();

  public interface GeocodeCallback {
    void onResult(LatLngPoint latLng);

    void onNetworkError();
  }

  public void geocodeAddress(final String city, final String address, final GeocodeCallback callback) {
    geoCoder.geocode(new GeoCodeOption().city(city).address(address));
    // The coder holds one listener and each call installs a new one, so results go to the callback
    // of the most recent call.
    geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
      @Override
      public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // A null result passes neither check and ends in onResult(null); a null callback is simply
        // skipped on every branch.
        if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NETWORK_ERROR) {
          if (callback != null) {
            callback.onNetworkError();
          }
        } else if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
          if (callback != null) {
            callback.onResult(new LatLngPoint(geoCodeResult.getLocation()));
          }
        } else {
          // any other failure is reported as a missing location
          if (callback != null) {
            callback.onResult(null);
          }
        }
      }
      @Override
      public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
      }
    });
  }

  public void release() {
    geoCoder.destroy();
  }
}
