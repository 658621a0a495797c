/*
 * Configures the station map: it hides the built-in zoom buttons, starts at zoom 15 and limits
 * zoom to between 13 and 20, and the lower limit matches the activity's zoom tip.
 */
package com.elrara.apps.vtr.petroleum.gasStation;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.elrara.apps.vtr.map.view.MapViewController;

public class GasStationMapView extends MapViewController {
    public GasStationMapView(MapView mapView) {
        super(mapView);

        mapView.showZoomControls(false);
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(15));
        mapView.getMap().setMaxAndMinZoomLevel(20, 13);
    }
}
