/*
 * Shows car administration places as markers on a Baidu map, with a detail popup and an ad banner.
 * onCreate reads an optional selected place from the intent, then builds the markers, views and
 * map before calling loadPlaces. loadPlaces checks the network, locates the device once, and loads
 * places around either the selected place or the device location. Clicking a marker, or a loaded
 * place whose name matches the selected one, centers the map and fills the popup. Touching a map
 * location loads places there when the loader says it is in area. The lifecycle callbacks forward
 * to the map, and the loader is released on destroy.
 */
package com.elrara.apps.vtr.main.tools.app.caraccal.administration.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.adrender.AdRender;
import com.elrara.apps.vtr.location.LocationHelper;
import com.elrara.apps.vtr.location.LocationInfo;
import com.elrara.apps.vtr.loading.LoadingView;
import com.elrara.apps.vtr.main.tools.app.caraccal.administration.CarAdminPlaceEntity;
import com.elrara.apps.vtr.map.LatLngPoint;
import com.elrara.apps.vtr.map.MarkerManager;
import com.elrara.apps.vtr.map.MyLocationHelper;
import com.elrara.apps.vtr.map.view.LocateErrorView;
import com.elrara.apps.vtr.map.view.MapViewController;
import com.elrara.dsp.dtdsp.DspBannerView;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixcommon.util.NetworkUtil;
import com.obrabex.libs.matrixcommon.widget.TitleBarHolder;

import java.util.List;

public class CarAdminPlaceMapActivity extends BaseActivity {
    private MapViewController mapView;
    private CarAdminPlacePopup popup;
    private LoadingView loadingView;
    private LocateErrorView errorView;
    private MarkerManager<CarAdminPlaceEntity> markerManager;
    private CarAdminPlaceLoader loader;
    private CarAdminPlaceEntity selectedEntity;
    private TitleBarHolder titleBar;
    private RelativeLayout adContainer;

    /**
     * The place goes in as a Serializable extra under the same key that readIntent reads.
     * CLEAR_TOP clears any activities above an existing instance in the task.
     */
    public static void start(Context context, CarAdminPlaceEntity place) {
        Intent intent = new Intent(context, CarAdminPlaceMapActivity.class);
        intent.putExtra("click_pay_place", place);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_car_admin_map);

        // The order matters: readIntent creates the loader, and initViews creates loadingView,
        // which loadPlaces uses at once.
        readIntent();
        initMarkers();
        initViews();
        loadPlaces();
    }

    private void readIntent() {
        // This is null when the activity starts without the extra, and loadPlaces then centers on
        // the device location instead.
        selectedEntity = (CarAdminPlaceEntity) getIntent().getSerializableExtra("click_pay_place");
        loader = new CarAdminPlaceLoader();
    }

    private void initMarkers() {
        markerManager = new MarkerManager<>(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_admin_map_maker_normal),
                BitmapDescriptorFactory.fromResource(R.drawable.ic_car_admin_map_maker_selected));
    }

    private void initViews() {
        initTitleBar();

        popup = new CarAdminPlacePopup(findViewById(R.id.car_admin_place_map_popup));
        popup.hide();

        loadingView = ((LoadingView) findViewById(R.id.car_admin_place_map_loading_view));
        // The retry button reruns the whole flow: network check, location and loading.
        loadingView.setButtonInError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPlaces();
            }
        });

        errorView = (LocateErrorView) findViewById(R.id.car_admin_place_map_error_view);

        initMap();

        initAdBanner();
    }

    private void initTitleBar() {
        titleBar = new TitleBarHolder(this.getWindow().getDecorView());
        titleBar.getTitleText().setText("车管所地址");
        titleBar.getTitleText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleBar.getRightText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarAdminPlaceMapActivity.this.finish();
            }
        });
    }

    private void initAdBanner() {
        adContainer = (RelativeLayout) findViewById(R.id.car_admin_place_ad_layout);
        DspBannerView adView = new DspBannerView(this);
        adContainer.addView(adView);
        AdRender.renderAd(adView, 15);
    }

    private void initMap() {
        mapView = new CarAdminMapView((MapView) findViewById(R.id.car_admin_place_map_view));

        mapView.setMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                markerManager.selectMarker(marker, new PlaceSelectHandler());
                // Returning true marks the click as handled, so the map does not also apply its
                // default marker handling.
                return true;
            }
        });

        mapView.setStatusListener(new MapViewController.OnMapStatusListener() {
            // The flag belongs to this listener instance, so the toast appears at most once: the
            // first time the zoom reaches 12 or lower, which is the minimum set in
            // CarAdminMapView.
            public boolean showZoomTip = true;
            @Override
            public void onMapStatusChanged(MapStatus mapStatus) {
                if (showZoomTip && mapStatus.zoom <= 12.0F) {
                    showZoomTip = false;
                    ToastUtil.showToast(CarAdminPlaceMapActivity.this.getApplicationContext(), R.string.map_min_zoom_level_tips);
                }
            }
        });

        mapView.setLocationTouchListener(new MapViewController.OnLocationTouchListener() {
            @Override
            public void onLocationTouch(LatLngPoint point) {
                // Points outside the repository's area are ignored. Passing false means nothing is
                // auto-selected, and an empty result just hides the loading view.
                if (loader.isInArea(point)) {
                    addPlaceMarkers(point, false);
                }
            }
        });
    }

    private void loadPlaces() {
        loadingView.showLoading();

        // When offline, the error state with its retry button is shown and locating is skipped.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            loadingView.showError();
            return;
        }

        LocationHelper.getInstance().locateOnce(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(LocationInfo locationInfo) {
                // The location callback can arrive after the activity has started closing, so
                // touching its views is skipped then.
                if (hasBeenDestroyed() || isFinishing()) {
                    return;
                }

                LatLngPoint coord = new LatLngPoint(locationInfo.getLatitude(), locationInfo.getLongitude());
                MyLocationHelper.showLocation(coord, mapView.getMapView());
                // A selected place takes priority: the map centers on it and places load around it
                // rather than around the device.
                if (null != selectedEntity) {
                    LatLngPoint selectedLocation = new LatLngPoint(selectedEntity.getLatitude(), selectedEntity.getLongitude());
                    mapView.setCenter(selectedLocation);
                    addPlaceMarkers(selectedLocation, true);
                } else {
                    mapView.setCenter(coord);
                    addPlaceMarkers(coord, true);
                }
            }

            @Override
            public void onFailed() {
                if (hasBeenDestroyed() || isFinishing()) {
                    return;
                }

                // Location failed, so no places are loaded. The map is hidden behind the error view.
                errorView.show();
                mapView.setMapHidden(true);
                loadingView.hide();
            }
        });
    }

    /**
     * coordInCar is the point that places are loaded around. When showInfo is true (the first
     * load), the place matching selectedEntity is auto-selected and an empty result shows the
     * error state.
     */
    private void addPlaceMarkers(final LatLngPoint coordInCar, final boolean showInfo) {
        loader.loadAll(coordInCar, new CarAdminPlaceLoader.LoadCallback() {
            @Override
            public void onLoaded(List<CarAdminPlaceEntity> entityList) {
                if (hasBeenDestroyed() || isFinishing()) {
                    return;
                }

                loadingView.hide();

                for (CarAdminPlaceEntity entity : entityList) {
                    Marker marker = markerManager.addMarker(mapView.getBaiduMap(), new LatLngPoint(entity.getLatitude(), entity.getLongitude()), entity);

                    // The match is by name only. bringToFront lifts the marker above its
                    // neighbours, and selectMarker triggers PlaceSelectHandler to center the map
                    // and open the popup.
                    if (showInfo && null != selectedEntity && entity.getName().equals(selectedEntity.getName())) {
                        MarkerManager.bringToFront(marker);
                        markerManager.selectMarker(marker, new PlaceSelectHandler());
                    }
                }
            }

            @Override
            public void onEmpty() {
                if (hasBeenDestroyed() || isFinishing()) {
                    return;
                }

                if (showInfo) {
                    loadingView.showError();
                } else {
                    loadingView.hide();
                }
            }
        });
    }

    /**
     * MarkerManager calls this when a marker becomes selected, whether by a user click or by the
     * name match after loading.
     */
    private class PlaceSelectHandler implements MarkerManager.MarkerSelectListener<CarAdminPlaceEntity> {
        @Override
        public void onSelected(CarAdminPlaceEntity place) {
            LatLngPoint center = new LatLngPoint(place.getLatitude(), place.getLongitude());
            mapView.setCenter(center);

            popup.show(place);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs the activity lifecycle forwarded to it through resume, pause and
        // destroy.
        mapView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.destroy();
        // This frees the repository behind the loader once the map is torn down.
        loader.release();
    }
}
