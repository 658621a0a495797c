/*
 * Shows a Baidu map with markers for places found by a POI search around the user's position, and
 * a card for the tapped marker. onCreate builds the loader, the marker manager and the views in
 * that order, then calls loadViolationPlaces. That method checks the network and asks
 * LocationHelper for one fix. ViolationLoadCallback then centres the map and starts a search, and
 * PlacesListener turns each result set into markers. MapStatusListener can start more searches
 * when the camera stops. The static nested listeners keep a reference to the activity and share
 * its package-private fields as their common state.
 */
package com.elrara.apps.vtr.highViolationPlace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.search.core.PoiInfo;
import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.location.LocationHelper;
import com.elrara.apps.vtr.location.LocationInfo;
import com.elrara.apps.vtr.loading.LoadingView;
import com.elrara.apps.vtr.map.LatLngPoint;
import com.elrara.apps.vtr.map.view.LocateErrorView;
import com.elrara.apps.vtr.map.MarkerManager;
import com.elrara.apps.vtr.map.MyLocationHelper;
import com.elrara.apps.vtr.petroleum.gasStation.PoiSearcher;
import com.elrara.apps.vtr.petroleum.gasStation.PopupCard;
import com.elrara.dsp.dtdsp.DspBannerView;
import com.elrara.libs.common.BaseActivity;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixcommon.util.NetworkUtil;

import java.util.Set;

public class FreqViolationPlaceActivity extends BaseActivity {

    MapView mapView;
    LoadingView loadingView;
    LocateErrorView locateErrorView;
    /**
     * Wraps the small in-progress indicator. It is shown at creation and on every manual reload,
     * and hidden when results or no results arrive, when there is no network, or when locating
     * fails.
     */
    LoadingStateController loadingStateView;
    /**
     * Holds the markers with their PoiInfo data. It is built with a normal and a large car icon so
     * a selected marker can be drawn differently.
     */
    MarkerManager<PoiInfo> markerOverlay;

    BackPressGuard backPressGuard;
    ViolationPlaceLoader dataLoader;

    private TextView titleView;
    private View backButton;
    ImageView actionButton;

    private RelativeLayout bannerContainer;

    public static void launch(Context context) {
        Intent intent = new Intent(context, FreqViolationPlaceActivity.class);
        context.startActivity(intent);
    }

    private void initDataLoader() {
        dataLoader = new ViolationPlaceLoader(getApplicationContext());
    }

    private void initMarkers() {
        // The guard looks up the card view again on every back press, so it can be created before
        // the layout's popup is wrapped by MarkerClickListener.
        backPressGuard = new BackPressGuard(this);
        markerOverlay = new MarkerManager<>(BitmapDescriptorFactory.fromResource(R.drawable.map_car_marker),
                BitmapDescriptorFactory.fromResource(R.drawable.map_car_marker_large));
    }

    private void initViews() {
        initMap();

        ViewClickListener clickListener = new ViewClickListener(this);

        titleView = (TextView) findViewById(R.id.title_bar_title);
        titleView.setText("\u8fdd\u7ae0\u9ad8\u53d1\u5730");
        backButton = findViewById(R.id.title_bar_button_action);
        actionButton = (ImageView) findViewById(R.id.title_bar_button_help);
        // The action button shows an indicator image, and through ViewClickListener it reruns the
        // whole locate-and-load sequence.
        actionButton.setImageResource(R.drawable.downloading_indicator);
        loadingStateView = new LoadingStateController(findViewById(R.id.view_loading_indicator));
        loadingStateView.show();
        loadingView = (LoadingView) findViewById(R.id.view_loading);
        // The error state's button retries from the network check onwards, not just the search.
        loadingView.setButtonInError(new RetryListener(this));
        locateErrorView = (LocateErrorView) findViewById(R.id.locate_error_view);

        backButton.setOnClickListener(clickListener);
        actionButton.setOnClickListener(clickListener);

        initBanner();
    }

    private void initBanner() {
        bannerContainer = (RelativeLayout) findViewById(R.id.dsp_banner_container);
        DspBannerView bannerView = new DspBannerView(this);
        bannerContainer.addView(bannerView);
        bannerView.render(15);
    }

    private void initMap() {
        mapView = (MapView) findViewById(R.id.map_view);
        mapView.showZoomControls(false);
        // The initial zoom of 15 lies inside the 14 to 20 range set next. MapStatusListener treats
        // reaching 14 as hitting the minimum.
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(15));
        mapView.getMap().setMaxAndMinZoomLevel(20, 14);
        mapView.getMap().setOnMarkerClickListener(new MarkerClickListener(this));

        mapView.getMap().setOnMapStatusChangeListener(new MapStatusListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_view);
        // The loader and the marker manager must exist before initViews registers the map
        // listeners that dereference them. Loading starts last because its callbacks update views
        // found in initViews.
        initDataLoader();
        initMarkers();
        initViews();
        loadViolationPlaces();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is destroyed with the activity, one-shot locating is stopped, and the
        // loader's searcher is released.
        mapView.onDestroy();
        LocationHelper.getInstance().stopLocating();
        dataLoader.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back-press guard may consume the first back key press
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && backPressGuard.handleBackPress()) {
            return true;
        }
        // When no card is visible the guard returns false, and default handling closes the
        // activity.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Three callers use this: onCreate, the action button and the retry button. Without a network
     * it shows the error page and hides the indicator at once, because no callback will arrive to
     * hide it. Otherwise one location fix continues in ViolationLoadCallback.
     */
    final void loadViolationPlaces() {
        loadingView.showLoading();
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            loadingView.showError();
            loadingStateView.hide();
        } else {
            LocationHelper.getInstance().locateOnce(new ViolationLoadCallback(this));
        }
    }

    /** Finds the frequent-violation places within 5 km of a position (POI search, all pages). */
    private static class ViolationPlaceLoader {
        private final PoiSearcher searcher = new PoiSearcher();

        ViolationPlaceLoader(Context context) {
            // the POI search needs no context
        }

        /**
         * MapStatusListener asks this on every camera stop before searching. The first search
         * after locating calls load directly and skips this check.
         */
        boolean shouldLoad(LatLngPoint center) {
            return searcher.isFarFromSearched(center);
        }

        void load(LatLngPoint center, PoiSearcher.SearchListener listener) {
            searcher.searchNearby(center, listener);
        }

        void release() {
            searcher.release();
        }
    }

    /** Back first closes the place card when it is showing. */
    private static class BackPressGuard {
        private final FreqViolationPlaceActivity activity;

        BackPressGuard(FreqViolationPlaceActivity activity) {
            this.activity = activity;
        }

        /**
         * The popup is found by id on each call. The method returns true only after hiding a
         * visible card, which makes onKeyDown consume the key. A missing or hidden card gives
         * false.
         */
        boolean handleBackPress() {
            View card = activity.findViewById(R.id.freq_violation_place_popup);
            if (card != null && card.getVisibility() == View.VISIBLE) {
                card.setVisibility(View.GONE);
                return true;
            }
            return false;
        }
    }

    private static class LoadingStateController {
        private final View indicator;

        LoadingStateController(View indicator) {
            this.indicator = indicator;
        }

        void show() {
            indicator.setVisibility(View.VISIBLE);
        }

        void hide() {
            indicator.setVisibility(View.GONE);
        }
    }

    private static class ViewClickListener implements View.OnClickListener {
        private final FreqViolationPlaceActivity activity;

        ViewClickListener(FreqViolationPlaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Only the back button and the action button get this listener, so any view other than
            // the action button is the back button.
            if (v == activity.actionButton) {
                // locate again and reload the places around the new position
                activity.loadingStateView.show();
                activity.loadViolationPlaces();
            } else {
                activity.finish();
            }
        }
    }

    private static class RetryListener implements View.OnClickListener {
        private final FreqViolationPlaceActivity activity;

        RetryListener(FreqViolationPlaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.loadViolationPlaces();
        }
    }

    /** A tapped marker grows and its place is shown on the card. */
    private static class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
        private final FreqViolationPlaceActivity activity;
        private final PopupCard card;

        MarkerClickListener(FreqViolationPlaceActivity activity) {
            this.activity = activity;
            // The card wraps the same popup view that BackPressGuard hides. It is hidden at
            // construction so the map first appears without it.
            this.card = new PopupCard(activity.findViewById(R.id.freq_violation_place_popup));
            this.card.hide();
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            // The manager selects the tapped marker and passes back its PoiInfo to fill the card
            // with name and address. Returning true reports the tap as handled.
            activity.markerOverlay.selectMarker(marker, new MarkerManager.MarkerSelectListener<PoiInfo>() {
                @Override
                public void onSelected(PoiInfo place) {
                    card.show(place.name, place.address);
                }
            });
            return true;
        }
    }

    /** Loads the places around the new centre after a move far from every earlier search. */
    private static class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {
        private final FreqViolationPlaceActivity activity;
        /**
         * Cleared after the first tip, so the minimum-zoom toast appears at most once per
         * activity.
         */
        private boolean tipPending = true;

        MapStatusListener(FreqViolationPlaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // 14 is the minimum zoom set in initMap, so this fires the first time the user zooms
            // all the way out.
            if (tipPending && mapStatus.zoom <= 14) {
                tipPending = false;
                ToastUtil.showToast(activity.getApplicationContext(), R.string.map_min_zoom_level_tips);
            }
            // The centre of the stopped camera becomes the search point. Each search gets its own
            // PlacesListener, which adds markers without removing earlier ones.
            LatLngPoint center = new LatLngPoint(mapStatus.target);
            if (activity.dataLoader.shouldLoad(center)) {
                activity.dataLoader.load(center, new PlacesListener(activity));
            }
        }
    }

    private static class ViolationLoadCallback implements LocationHelper.LocationCallback {
        private final FreqViolationPlaceActivity activity;

        ViolationLoadCallback(FreqViolationPlaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(LocationInfo locationInfo) {
            // A fix arriving after the activity began finishing is dropped, so no views are
            // touched.
            if (activity.isFinishing()) {
                return;
            }
            LatLngPoint location = new LatLngPoint(locationInfo.getLatitude(), locationInfo.getLongitude());
            // Clears any earlier locate error and the loading page, marks the user's position,
            // centres the camera on it, and searches there without the shouldLoad check.
            activity.locateErrorView.hide();
            activity.loadingView.hide();
            MyLocationHelper.showLocation(location, activity.mapView);
            activity.mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(location.latLng));
            activity.dataLoader.load(location, new PlacesListener(activity));
        }

        @Override
        public void onFailure() {
            // On location failure both loading views are hidden and the locate-error view takes
            // their place.
            activity.loadingView.hide();
            activity.loadingStateView.hide();
            activity.locateErrorView.show();
        }
    }

    private static class PlacesListener implements PoiSearcher.SearchListener {
        private final FreqViolationPlaceActivity activity;

        PlacesListener(FreqViolationPlaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(Set<PoiInfo> places) {
            if (activity.isFinishing()) {
                return;
            }
            // Any result hides the indicator. Each PoiInfo becomes a marker carrying its data, so
            // a later tap can show that place on the card.
            activity.loadingStateView.hide();
            for (PoiInfo place : places) {
                activity.markerOverlay.addMarker(activity.mapView.getMap(), new LatLngPoint(place.location), place);
            }
        }

        @Override
        public void onNoResult() {
            // With no result only the indicator is hidden, and markers from earlier searches stay
            // on the map.
            activity.loadingStateView.hide();
        }
    }
}
