/*
 * Shows gas stations near the device's location on a map and lets the user share a selected
 * station's position. onCreate builds the searcher, marker manager and share helper before the
 * views, so every listener wired in initViews finds these objects already in place. It then starts
 * a one-shot location fix. A successful fix centers the map and runs a nearby search whose results
 * become markers, and touching the map far enough from the last searched point runs another
 * search. Selecting a marker fills the popup card, hands the point to ShareHelper and shows the
 * share button.
 */
package com.elrara.apps.vtr.petroleum.gasStation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.search.core.PoiInfo;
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
import com.elrara.dsp.dtdsp.DspBannerView;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.util.NetworkUtil;
import com.obrabex.libs.matrixcommon.ToastUtil;

import java.util.Set;

public class GasStationActivity extends BaseActivity {

    private PopupCard popupCard;
    private GasStationMapView mapView;
    private MarkerManager<PoiInfo> markerManager;
    private PoiSearcher searcher;

    private RelativeLayout adContainer;
    private LoadingView loadingView;
    private LocateErrorView locateErrorView;

    private TextView titleText;
    private ImageView rightButton;
    private View leftButton;

    private ShareHelper shareHelper;


    public static void start(Context context) {
        Intent intent = new Intent(context, GasStationActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_station);

        initSearcher();
        initMarkers();
        initViews();
        loadLocation();
    }

    private void initSearcher() {
        this.searcher = new PoiSearcher();
    }

    private void initMarkers() {
        this.shareHelper = new ShareHelper(this);
        // Built before initViews so that the marker click handler registered in initMap can use
        // it.
        this.markerManager = new MarkerManager<PoiInfo>(BitmapDescriptorFactory.fromResource(R.drawable.ic_gas_station),
                BitmapDescriptorFactory.fromResource(R.drawable.ic_gas_station_selected));
    }

    private void initViews() {
        TitleBarClickListener clickListener = new TitleBarClickListener();
        this.titleText = (TextView) findViewById(R.id.titlebar_title_textview);
        this.titleText.setText("");
        this.leftButton = findViewById(R.id.titlebar_left_button);
        this.rightButton = (ImageView)findViewById(R.id.titlebar_right_button);
        this.rightButton.setImageResource(R.drawable.icon_personal_center_share);
        this.loadingView = (LoadingView) findViewById(R.id.gas_station_loading_view);
        // Retry path: the error state is shown when there is no network or no search result, and
        // this button reruns the whole locate step.
        this.loadingView.setButtonInError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLocation();
            }
        });
        this.locateErrorView = (LocateErrorView) findViewById(R.id.gas_station_error_locating_view);
        this.popupCard = new PopupCard(findViewById(R.id.gas_station_popup));
        this.popupCard.hide();

        this.leftButton.setOnClickListener(clickListener);
        this.rightButton.setOnClickListener(clickListener);

        initMap();
        initAd();
    }

    private void initAd() {
        this.adContainer = (RelativeLayout) findViewById(R.id.gas_station_ad_layout);
        DspBannerView dspBannerView = new DspBannerView(this);
        adContainer.addView(dspBannerView);
        AdRender.renderAd(dspBannerView, 15);
    }

    private void initMap() {
        this.mapView = new GasStationMapView((MapView)findViewById(R.id.gas_station_map_view));
        this.mapView.setMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // selectMarker hands back the PoiInfo attached by addMarker. The null check leaves
                // the popup and share state untouched when nothing comes back.
                markerManager.selectMarker(marker, new MarkerManager.MarkerSelectListener<PoiInfo>() {
                    @Override
                    public void onSelected(PoiInfo poi) {
                        if(poi != null) {
                            shareHelper.setLocation(new LatLngPoint(poi.location));
                            // The share button is made visible only after ShareHelper has a
                            // location to encode.
                            rightButton.setVisibility(View.VISIBLE);
                            popupCard.show(poi.name, poi.address);
                        }
                    }
                });
                // Returning true reports the marker click as handled.
                return true;
            }
        });

        this.mapView.setTouchListener(new MapViewController.OnLocationTouchListener() {
            @Override
            public void onLocationTouch(LatLngPoint location) {
                // The shared search client decides whether the touched point is far enough from
                // the last search, so small pans do not trigger a new request.
                if(searcher.isFarFromSearched(location)) {
                    searchNearby(location);
                }
            }
        });

        this.mapView.setStatusListener(new MapViewController.OnMapStatusListener() {
            // One-shot flag: the toast appears the first time zoom reaches 13 or less, which is
            // the minimum GasStationMapView sets. tipPending is never reset, so it does not appear
            // again for this listener.
            public boolean tipPending = true;
            @Override
            public void onMapStatusChanged(MapStatus status) {
                if(tipPending && status.zoom <= 13) {
                    tipPending = false;
                    ToastUtil.showToast(getApplicationContext(), R.string.map_min_zoom_level_tips);
                }
            }
        });
    }

    private void loadLocation() {
        // Loading is shown first so that either the no-network error or the later locate outcome
        // replaces it.
        this.loadingView.showLoading();
        if(!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            this.loadingView.showError();
        } else {
            LocationHelper.getInstance().locateOnce(new LocationHelper.LocationCallback() {
                @Override
                public void onLocated(LocationInfo locationInfo) {
                    // The fix can arrive after the user has left the screen, so this returns early
                    // rather than touching the views of a finishing or destroyed activity.
                    if (hasBeenDestroyed() || GasStationActivity.this.isFinishing()) {
                        return;
                    }
                    LatLngPoint location = new LatLngPoint(locationInfo.getLatitude(), locationInfo.getLongitude());
                    // On success the map is marked, centered and unhidden, the overlays are
                    // cleared, and only then does the first nearby search start.
                    MyLocationHelper.showLocation(location, mapView.getMapView());
                    mapView.setCenter(location);
                    mapView.setMapHidden(false);
                    locateErrorView.hide();
                    loadingView.hide();
                    searchNearby(location);
                }

                @Override
                public void onFailed() {
                    Log.d("test", "location fail");
                    // On failure the map is hidden and the locate error view shows in its place.
                    mapView.setMapHidden(true);
                    locateErrorView.show();
                    loadingView.hide();
                }
            });
        }
    }

    private void searchNearby(final LatLngPoint location) {
        this.searcher.searchNearby(location, new PoiSearcher.SearchListener() {
            @Override
            public void onResult(Set<PoiInfo> stations) {
                // Same guard as in onLocated, because search pages can finish after the activity
                // is gone.
                if (hasBeenDestroyed() || GasStationActivity.this.isFinishing()) {
                    return;
                }
                // Each station becomes a marker that carries its PoiInfo, which a later marker
                // click reads back.
                for(PoiInfo poi : stations) {
                    markerManager.addMarker(mapView.getBaiduMap(), new LatLngPoint(poi.location), poi);
                }
            }

            @Override
            public void onNoResult() {
                // Reached only when a search fails with no stations collected; the error state
                // offers the retry set up in initViews.
                loadingView.showError();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards lifecycle events to the map controller.
        this.mapView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mapView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mapView.destroy();
        // The search client is released together with the activity.
        this.searcher.release();
    }

    /**
     * Routes both title bar buttons by view id: the left one closes the activity and the right one
     * shares the last selected station.
     */
    private class TitleBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titlebar_left_button:
                    finish();
                    break;
                case R.id.titlebar_right_button:
                    shareHelper.share();
                    break;
                default:
                    break;
            }
        }
    }
}
