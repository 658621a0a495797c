/*
 * Enables the map's my-location layer in following mode, with direction shown and a custom icon,
 * then sets its position to the given point.
 */
package com.elrara.apps.vtr.map;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.elrara.apps.vtr.R;

/**
 * Helper of locating MyLocation on Map
 */

public class MyLocationHelper {

    public static void showLocation(LatLngPoint coordinate, MapView mapView) {
        mapView.getMap().setMyLocationEnabled(true);
        mapView.getMap().setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, BitmapDescriptorFactory
                .fromResource(R.drawable.ic_map_my_spot)));
        // Only latitude and longitude are set; other fields keep the builder's defaults.
        MyLocationData locData = new MyLocationData.Builder().latitude(coordinate.latitude).longitude(coordinate.longitude).build();
        mapView.getMap().setMyLocationData(locData);
    }
}
