/*
 * Adds markers to a Baidu map with the normal icon and records each marker's data, keyed by the
 * marker. selectMarker acts only on markers added here. It returns the previous selection to the
 * normal icon and z-index 9, gives the target the selected icon and z-index 10, then passes the
 * target's data to the listener. Selecting the current selection again still notifies the
 * listener.
 */
package com.elrara.apps.vtr.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;

import java.util.HashMap;

/**
 * Keeps markers on the map with their data and tracks the selected one.
 */

public class MarkerManager<T> {
    private HashMap<Marker, T> markers = new HashMap<Marker, T>();  //Marker: Icon on Map
    private Marker selectedMarker;
    private BitmapDescriptor normalIcon;
    private BitmapDescriptor selectedIcon;

    public MarkerManager(BitmapDescriptor normalIcon, BitmapDescriptor selectedIcon) {
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
    }

    public Marker addMarker(BaiduMap map, LatLngPoint bd, T data) {
        Marker marker = (Marker) map.addOverlay(new MarkerOptions().position(bd.latLng).icon(normalIcon));
        markers.put(marker, data);
        return marker;
    }

    public boolean containsMarker(Marker marker) {
        return markers.keySet().contains(marker);
    }

    public void selectMarker(Marker target, MarkerSelectListener<T> listener) {
        if (containsMarker(target)) {
            if (selectedMarker != null) {
                selectedMarker.setIcon(normalIcon);
                selectedMarker.setZIndex(9);
            }
            selectedMarker = target;
            selectedMarker.setIcon(selectedIcon);
            selectedMarker.setZIndex(10);
            listener.onSelected(markers.get(target));
        }
    }

    public interface MarkerSelectListener<T> {
        public void onSelected(T data);
    }

    /**
     * Sets z-index 10, the value selectMarker gives the selection, without changing any icon or
     * the selection.
     */
    public static void bringToFront(Marker marker) {
        marker.setZIndex(10);
    }
}
