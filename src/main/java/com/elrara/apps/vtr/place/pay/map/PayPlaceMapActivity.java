/*
 * Shows pay places as markers on a map around either the place tapped in the list or the user's
 * position. onCreate reads the tapped place, prepares the marker icons and views, then locates
 * once. The fix is drawn as the user's position, and a search runs around the chosen center,
 * selecting the marker whose name matches the tapped place. Later touches on the map start more
 * searches when PayPlaceMapSearcher allows one. Selecting a marker, by tap or by that name match,
 * centers the map, gives the share helper its location and fills the popup.
 */
package com.elrara.apps.vtr.place.pay.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.adrender.AdRender;
import com.elrara.apps.vtr.location.LocationHelper;
import com.elrara.apps.vtr.location.LocationInfo;
import com.elrara.apps.vtr.loading.LoadingView;
import com.elrara.apps.vtr.map.LatLngPoint;
import com.elrara.apps.vtr.map.MarkerManager;
import com.elrara.apps.vtr.map.MyLocationHelper;
import com.elrara.apps.vtr.map.view.LocateErrorView;
import com.elrara.apps.vtr.map.view.MapViewController;
import com.elrara.apps.vtr.place.pay.PayPlaceEntity;
import com.elrara.dsp.dtdsp.DspBannerView;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixcommon.widget.TitleBarHolder;
import com.obrabex.libs.matrixcommon.util.NetworkUtil;

import java.util.Set;

public class PayPlaceMapActivity extends BaseActivity {

    private PayPlaceMapView mapView;
    private PayPlaceEntity selectedPlace;
    private PayPlaceMapHolder popup;
    private MarkerManager<PayPlaceEntity> markerManager;
    private LoadingView loadingView;
    private LocateErrorView errorView;
    private PayPlaceShareHelper shareHelper;
    private TitleBarHolder titleBar;
    private PayPlaceMapSearcher searcher;
    private RelativeLayout adLayout;

    public static void start(Context context, PayPlaceEntity payPlaceEntity) {
        Intent intent = new Intent(context, PayPlaceMapActivity.class);
        intent.putExtra("click_pay_place", payPlaceEntity);
        // With CLEAR_TOP, if this activity is already in the task, the activities above it are
        // cleared and that instance receives the Intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_place_map);

        initSelectedPlace();
        initMarkers();
        initViews();

        // loadLocation runs last because its callbacks use mapView, loadingView, markerManager and
        // the searcher made by the init steps.
        loadLocation();
    }

    private void initSelectedPlace() {
        // Null when the extra is missing; loadLocation then centers on the user instead.
        selectedPlace = (PayPlaceEntity) getIntent().getSerializableExtra("click_pay_place");
        searcher = new PayPlaceMapSearcher();
    }

    private void initMarkers() {
        shareHelper = new PayPlaceShareHelper(this);
        BitmapDescriptor markerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_pay_place_map_maker_normal);
        BitmapDescriptor markerBitmapSelected = BitmapDescriptorFactory.fromResource(R.drawable.ic_pay_place_map_maker_selected);
        markerManager = new MarkerManager<>(markerBitmap, markerBitmapSelected);
    }

    private void initViews() {
        initTitleBar();

        popup = new PayPlaceMapHolder(findViewById(R.id.pay_place_map_popup));
        // Stays hidden until a marker is selected and MarkerClickHandler binds it.
        popup.hide();

        loadingView = (LoadingView) findViewById(R.id.pay_place_map_loading_view);
        // The error button always relocates from scratch, whether the failure was no network or a
        // failed first search.
        loadingView.setButtonInError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLocation();
            }
        });
        errorView = (LocateErrorView) findViewById(R.id.pay_place_map_error_view);

        initMap();
        initAd();
    }

    private void initTitleBar() {
        titleBar = new TitleBarHolder(getWindow().getDecorView());
        titleBar.getRightText().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_titlebar_share, 0, 0, 0);
        titleBar.getTitleText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleBar.getTitleText().setText("");

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareHelper.share();
            }
        });
    }

    private void initAd() {
        adLayout = (RelativeLayout) findViewById(R.id.pay_place_ad_layout);
        DspBannerView adView = new DspBannerView(this);
        adLayout.addView(adView);

        AdRender.renderAd(adView, 15);
    }

    private void initMap() {
        mapView = new PayPlaceMapView((MapView) findViewById(R.id.pay_place_map_view));

        mapView.setMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes the click so the map does not run its own marker
                // handling.
                markerManager.selectMarker(marker, new MarkerClickHandler());
                return true;
            }
        });

        mapView.setStatusListener(new MapViewController.OnMapStatusListener() {

            // Lets the toast appear once per listener. The zoom can go no lower than 12 (the
            // minimum PayPlaceMapView sets), so the toast shows the first time the user zooms out
            // to that floor.
            public boolean tipPending = true;

            @Override
            public void onMapStatusChanged(MapStatus status) {
                if (tipPending && status.zoom <= 12) {
                    tipPending = false;
                    ToastUtil.showToast(getApplicationContext(), R.string.map_min_zoom_level_tips);
                }
            }
        });
        mapView.setLocationTouchListener(new MapViewController.OnLocationTouchListener() {
            @Override
            public void onLocationTouch(LatLngPoint latLngPoint) {
                // Touches only search when PayPlaceMapSearcher's shouldSearch check passes.
                if (searcher.shouldSearch(latLngPoint)) {
                    // Touch searches pass false: a failure just hides the spinner instead of
                    // showing the error page, and no name match is selected.
                    searchPlaces(latLngPoint, false);
                }
            }
        });
    }

    private void loadLocation() {
        loadingView.showLoading();

        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            // Offline goes straight to the error page, whose button calls this method again.
            loadingView.showError();
            return;
        }

        LocationHelper.getInstance().locateOnce(new LocationHelper.LocationCallback() {
            @Override
            public void onSuccess(LocationInfo locationInfo) {
                if (hasBeenDestroyed() || isFinishing()) {
                    return;
                }

                LatLngPoint location = new LatLngPoint(locationInfo.getLatitude(), locationInfo.getLongitude());
                // The user's position is drawn whichever point the map ends up centered on.
                MyLocationHelper.showLocation(location, mapView.getMapView());

                if (selectedPlace != null) {
                    LatLngPoint clickPlace = new LatLngPoint(selectedPlace.getLatitude(), selectedPlace.getLongitude());
                    mapView.setCenter(clickPlace);
                    searchPlaces(clickPlace, true);
                }
                else {
                    mapView.setCenter(location);
                    searchPlaces(location, true);
                }
            }

            @Override
            public void onFailure() {
                if (hasBeenDestroyed() || isFinishing()) {
                    return;
                }

                // With no fix, the map is hidden behind the error view and no search runs.
                errorView.show();
                mapView.setMapHidden(true);
                loadingView.hide();
            }
        });
    }

    private void searchPlaces(LatLngPoint center, final boolean shouldSelectMatchCity) {
        searcher.searchNearby(center, new PayPlaceMapSearcher.PayPlaceMapSearchCallback() {

            @Override
            public void onSuccess(Set<PayPlaceEntity> payPlaceEntities) {
                if (hasBeenDestroyed() || isFinishing()) {
                    return;
                }

                loadingView.hide();

                for (PayPlaceEntity payPlaceEntity : payPlaceEntities) {
                    Marker marker = markerManager.addMarker(
                            mapView.getBaiduMap(),
                            new LatLngPoint(payPlaceEntity.getLatitude(), payPlaceEntity.getLongitude()),
                            payPlaceEntity);
                    // The match is by name only, and only on the first search of the tapped place,
                    // so later touch searches do not reselect it.
                    if (shouldSelectMatchCity && selectedPlace != null && payPlaceEntity.getName().equals(selectedPlace.getName())) {
                        // Brings the matched marker to the front so nearby markers do not cover
                        // it.
                        MarkerManager.bringToFront(marker);
                        markerManager.selectMarker(marker, new MarkerClickHandler());
                    }
                }
            }

            @Override
            public void onFailure() {
                if (hasBeenDestroyed() || isFinishing()) {
                    return;
                }

                // A failed first search shows the error page, whose button relocates; a failed
                // touch search keeps the markers already on the map.
                if (shouldSelectMatchCity) {
                    loadingView.showError();
                } else {
                    loadingView.hide();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map controller follows the activity's resume, pause and destroy calls.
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
        // Frees the searcher's resources when the screen is destroyed.
        searcher.release();
    }

    /**
     * Runs for both tapped markers and the name-matched marker. Besides the popup, it makes the
     * share button visible and gives shareHelper the location that share() reads to build its
     * link.
     */
    private class MarkerClickHandler implements MarkerManager.MarkerSelectListener<PayPlaceEntity> {
        @Override
        public void onSelected(PayPlaceEntity data) {
            titleBar.getRightText().setVisibility(View.VISIBLE);

            LatLngPoint location = new LatLngPoint(data.getLatitude(), data.getLongitude());
            mapView.setCenter(location);
            shareHelper.setLocation(location);
            popup.bind(data);
        }
    }
}
