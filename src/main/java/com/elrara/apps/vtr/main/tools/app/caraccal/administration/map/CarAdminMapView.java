/*
 * Wraps a Baidu MapView for the car administration map. It hides the zoom buttons, starts at zoom
 * level 14 and limits zooming to levels 12 through 20.
 */
package com.elrara.apps.vtr.main.tools.app.caraccal.administration.map;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.elrara.apps.vtr.map.view.MapViewController;

public class CarAdminMapView extends MapViewController {

    public CarAdminMapView(MapView mapView) {
        super(mapView);
        mapView.showZoomControls(false);

        mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(14));
        mapView.getMap().setMaxAndMinZoomLevel(20, 12.0F);
    }
}
