/*
 * Wraps a Baidu MapView, forwarding two kinds of map events to optional listeners and exposing the
 * map centre as LatLngPoint. The constructor installs a status-change listener that tells
 * statusListener when a change finishes, and a touch listener that sends touchListener the current
 * centre on each drag move. Both fields are read when the event fires, so listeners may be set,
 * swapped or cleared at any time. resume, pause and destroy pass the host's lifecycle through to
 * the MapView.
 */
package com.elrara.apps.vtr.map.view;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.elrara.apps.vtr.map.LatLngPoint;

public class MapViewController {
  protected MapView mapView;

  protected OnMapStatusListener statusListener;
  protected OnLocationTouchListener touchListener;

  public interface OnMapStatusListener {
    void onMapStatusChanged(MapStatus mapStatus);
  }

  public interface OnLocationTouchListener {
    void onLocationTouch(LatLngPoint location);
  }

  public MapViewController(MapView mapView) {
    this.mapView = mapView;
    this.mapView.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
      @Override
      public void onMapStatusChangeStart(MapStatus mapStatus) {
      }

      @Override
      public void onMapStatusChange(MapStatus mapStatus) {
      }

      @Override
      public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Only the finish of a status change is forwarded; start and in-progress updates are
        // dropped.
        if (statusListener != null) {
          statusListener.onMapStatusChanged(mapStatus);
        }
      }
    });
    mapView.getMap().setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
      @Override
      public void onTouch(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
          // Only drag moves report, and each one reads the centre anew, so a drag produces a
          // stream of centres.
          case MotionEvent.ACTION_MOVE:
            if (touchListener != null) {
              touchListener.onLocationTouch(getCenter());
            }
            break;
        }
      }
    });
  }

  public MapView getMapView() {
    return mapView;
  }

  public LatLngPoint getCenter() {
    return new LatLngPoint(mapView.getMap().getMapStatus().target);
  }

  public void setCenter(LatLngPoint location) {
    mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(location.latLng));
  }

  /**
   * Replaces any marker listener already set on the map.
   */
  public void setMarkerClickListener(BaiduMap.OnMarkerClickListener markerClickListener) {
    mapView.getMap().setOnMarkerClickListener(markerClickListener);
  }

  public BaiduMap getBaiduMap() {
    return mapView.getMap();
  }

  public void setStatusListener(OnMapStatusListener statusListener) {
    this.statusListener = statusListener;
  }

  public void setTouchListener(OnLocationTouchListener touchListener) {
    this.touchListener = touchListener;
  }

  /**
   * Writes the same field as setTouchListener, so the last caller of either wins.
   */
  public void setLocationTouchListener(OnLocationTouchListener touchListener) {
    setTouchListener(touchListener);
  }

  public void setMapHidden(boolean hidden) {
    mapView.setVisibility(hidden ? View.GONE : View.VISIBLE);
  }

  public void resume() {
    mapView.onResume();
  }

  public void pause() {
    mapView.onPause();
  }

  public void destroy() {
    mapView.onDestroy();
  }
}
