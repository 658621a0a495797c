/*
 * Point with final coordinate fields and the matching map-SDK LatLng, built from either form.
 * Equality and isSamePosition compare the doubles exactly, so points that differ only by rounding
 * count as different.
 */
package com.elrara.apps.vtr.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Point on map with latitude and longitude
 */

public class LatLngPoint {
    public final double latitude;
    public final double longitude;
    public final LatLng latLng;

    public LatLngPoint(double latitude, double longitude) {
        super();
        this.latitude = latitude;
        this.longitude = longitude;
        latLng = new LatLng(latitude, longitude);
    }

    public LatLngPoint(LatLng latLng) {
        this.latLng = latLng;
        this.latitude = latLng.latitude;
        this.longitude = latLng.longitude;
    }

    /**
     * Whether this point has the same position as the other point.
     * 
     */
    public boolean isSamePosition(LatLngPoint other) {
        return this.latitude == other.latitude && this.longitude == other.longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LatLngPoint) {
            LatLngPoint other = (LatLngPoint) o;
            // True when both coordinates are exactly equal, or through super.equals when o is this
            // same object.
            return this.latitude == other.latitude && this.longitude == other.longitude || super.equals(o);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: longitude 1.5 and latitude 0.2 give 1500000 + 20000000 = 21500000. Equal
        // coordinates always hash equally.
        return (int) (1000000 * longitude + latitude * 1000000 * 100.0);
    }

    @Override
    public String toString() {
        return latLng.toString();
    }

}
