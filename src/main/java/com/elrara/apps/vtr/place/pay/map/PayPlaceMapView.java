/*
 * Sets up the map for the pay-place screen: zoom buttons hidden, initial zoom 14, and zoom limited
 * to between 12 and 20. Everything else comes from MapViewController.
 */
package com.elrara.apps.vtr.place.pay.map;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.elrara.apps.vtr.map.view.MapViewController;

public class PayPlaceMapView extends MapViewController {
    public PayPlaceMapView(MapView mapView) {
        super(mapView);

        mapView.showZoomControls(false);
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(14));
        mapView.getMap().setMaxAndMinZoomLevel(20, 12);
    }
}
