/*
 * Shows pay places on a Baidu map around either the place passed to start or the device's own
 * position. onCreate reads the extra and builds the searcher, the marker manager and the views,
 * then loadPayPlaces locates the device once. PayPlaceLoadListener centres the map and runs the
 * first nearby search, and NearbyCallback adds a marker for each result and selects the one named
 * like the passed place. Later drags search again through MapTouchListener with refreshMap false,
 * so those results neither select a marker nor open the error panel. The static nested listeners
 * each hold the activity and read its package-private fields directly.
 */
package com.elrara.apps.vtr.payPlace.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import com.baidu.mapapi.model.LatLng;
import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.location.LocationHelper;
import com.elrara.apps.vtr.location.LocationInfo;
import com.elrara.apps.vtr.loading.LoadingView;
import com.elrara.apps.vtr.map.LatLngPoint;
import com.elrara.apps.vtr.map.view.LocateErrorView;
import com.elrara.apps.vtr.map.MarkerManager;
import com.elrara.apps.vtr.map.MyLocationHelper;
import com.elrara.apps.vtr.place.pay.PayPlaceEntity;
import com.elrara.apps.vtr.place.pay.map.PayPlaceMapSearcher;
import com.elrara.dsp.dtdsp.DspBannerView;
import com.elrara.libs.common.BaseActivity;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixcommon.util.NetworkUtil;

import java.util.Set;

public class PayPlaceMapActivity extends BaseActivity {
    private TextView titleText;
    private View backButton;
    MapView mapView;
    ImageView imageloc;
    LoadingView loadingView;
    private RelativeLayout relativeLayout;
    LocateErrorView locateErrorView;
    ErrorPanel errorPanel;

    /**
     * Created in initData and released in onDestroy; its shouldSearch decides whether a drag
     * starts a new search.
     */
    PayPlaceMapSearcher placeFetcher;
    /**
     * Holds the markers added from search results, built with a blue and a red circle icon; its
     * selectMarker handles every marker click, real or simulated.
     */
    MarkerManager<PayPlaceEntity> markerIcons;
    /**
     * Null when the activity was started without the click_pay_place extra; each reader checks for
     * null before use.
     */
    PayPlaceEntity payPlace;

    BackKeyHandler backKeyHandler;

    private void initData() {
        // The key must match the one written in start; the cast requires the extra to be a
        // PayPlaceEntity or absent.
        payPlace = (PayPlaceEntity) getIntent().getSerializableExtra("click_pay_place");
        placeFetcher = new PayPlaceMapSearcher();
    }

    public static void start(Context context, PayPlaceEntity place) {
        Intent aty = new Intent(context, PayPlaceMapActivity.class);
        aty.putExtra("click_pay_place", place);
        // CLEAR_TOP closes any activities stacked above an existing instance of this screen in the
        // task.
        aty.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(aty);
    }

    /**
     * refreshMap is true only for the first search after locating and false for drag searches;
     * NearbyCallback uses it to decide on marker selection and on the error panel.
     */
    void searchNearby(LatLng latlng, boolean refreshMap) {
        LatLngPoint location = new LatLngPoint(latlng.latitude, latlng.longitude);
        placeFetcher.searchNearby(location, new NearbyCallback(this, refreshMap));
    }

    private void initMarkerIcons() {
        // The handler reads errorPanel, which initViews assigns afterwards; it is only called from
        // onKeyDown, by which time onCreate has set it.
        backKeyHandler = new BackKeyHandler(this);
        markerIcons = new MarkerManager<>(
                BitmapDescriptorFactory.fromResource(R.drawable.pay_place_circle_blue),
                BitmapDescriptorFactory.fromResource(R.drawable.pay_place_circle_red)
        );
    }

    private void initViews() {
        // One listener serves both buttons and tells them apart by identity with imageloc.
        ViewClickListener viewClickListener = new ViewClickListener(this);
        titleText = (TextView) findViewById(R.id.settings_title);
        titleText.setText("违章缴费点");
        backButton = findViewById(R.id.back_btn);
        // The title bar's favorite_btn is reused here as the locate-me button.
        imageloc = (ImageView) findViewById(R.id.favorite_btn);

        imageloc.setImageResource(R.drawable.inquery_regulations_location_me_icon);
        backButton.setOnClickListener(viewClickListener);
        imageloc.setOnClickListener(viewClickListener);
        errorPanel = new ErrorPanel(findViewById(R.id.pay_place_error_panel));
        // Hidden from the start so it only appears after a failed first search.
        errorPanel.hide();
        loadingView = (LoadingView) findViewById(R.id.pay_place_loading);
        // The loading view's error button reruns the whole locate-and-search flow.
        loadingView.setButtonInError(new RetryListener(this));
        locateErrorView = (LocateErrorView) findViewById(R.id.locate_error_view);
        initMap();
        initBanner();
    }

    private void initBanner() {
        relativeLayout = (RelativeLayout) findViewById(R.id.root_pay_place_map_banner);
        DspBannerView banner = new DspBannerView(this);
        relativeLayout.addView(banner);
        banner.render(15);
    }

    private void initMap() {
        mapView = (MapView) findViewById(R.id.pay_place_map);
        mapView.showZoomControls(false);
        // Starts at zoom 14 inside the allowed range of 12 to 20; the minimum of 12 is the same
        // bound MapStatusListener tests for its tip.
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(14));
        mapView.getMap().setMaxAndMinZoomLevel(20, 12);
        mapView.getMap().setOnMarkerClickListener(new MarkerClickListener(this));
        mapView.getMap().setOnMapStatusChangeListener(new MapStatusListener(this));
        mapView.getMap().setOnMapTouchListener(new MapTouchListener(this));
    }

    final void loadPayPlaces() {
        loadingView.showLoading();
        // Without network the loading view goes straight to its error state, whose button calls
        // this method again; otherwise it stays up until a location or search callback hides it.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) LocationHelper.getInstance().locateOnce(new PayPlaceLoadListener(this));
        else loadingView.showError();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_place_map);
        // setContentView must come before initViews looks up its views, and initData and
        // initMarkerIcons run before loadPayPlaces because the location and search callbacks read
        // payPlace, placeFetcher and markerIcons.
        initData();
        initMarkerIcons();
        initViews();
        loadPayPlaces();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Baidu MapView gets its onDestroy, onPause and onResume from the matching activity
        // callbacks.
        mapView.onDestroy();
        placeFetcher.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key is checked, so holding it cannot close the panel
        // and then the screen in one press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // When the error panel was open the key is consumed and the activity stays; otherwise
            // the default handling runs.
            if (backKeyHandler.handleBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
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

    private static class ViewClickListener implements View.OnClickListener {
        private final PayPlaceMapActivity activity;

        ViewClickListener(PayPlaceMapActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The only other view given this listener is backButton, which closes the screen.
            if (v == activity.imageloc) {
                // locate again and search around the new position
                activity.loadPayPlaces();
            } else {
                activity.finish();
            }
        }
    }

    private static class RetryListener implements View.OnClickListener {
        private final PayPlaceMapActivity activity;

        RetryListener(PayPlaceMapActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.loadPayPlaces();
        }
    }

    private static class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
        private final PayPlaceMapActivity activity;

        MarkerClickListener(PayPlaceMapActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            // The select listener re-centres the map on the chosen place's coordinates, so a
            // marker click also pans to it.
            activity.markerIcons.selectMarker(marker, new MarkerManager.MarkerSelectListener<PayPlaceEntity>() {
                @Override
                public void onSelected(PayPlaceEntity data) {
                    activity.mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(
                            new LatLng(data.getLatitude(), data.getLongitude())));
                }
            });
            // true marks the click as handled by this listener.
            return true;
        }
    }

    private static class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {
        private final PayPlaceMapActivity activity;
        /**
         * Cleared after the first tip, so the toast shows at most once per listener, that is once
         * per activity instance.
         */
        private boolean tipPending = true;

        MapStatusListener(PayPlaceMapActivity activity) {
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
            // 12 equals the minimum zoom set in initMap, so the tip appears when the user zooms
            // all the way out; a pinch that settles at 12 shows it, and a later one at 12 does
            // not.
            if (tipPending && mapStatus.zoom <= 12) {
                tipPending = false;
                ToastUtil.showToast(activity.getApplicationContext(), R.string.map_min_zoom_level_tips);
            }
        }
    }

    /** A drag far enough from every earlier search centre searches around the new centre. */
    private static class MapTouchListener implements BaiduMap.OnMapTouchListener {
        private final PayPlaceMapActivity activity;

        MapTouchListener(PayPlaceMapActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onTouch(MotionEvent motionEvent) {
            // Only move events count, and the centre is read on each one, so one drag can start
            // several searches if shouldSearch allows them.
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                LatLng center = activity.mapView.getMap().getMapStatus().target;
                if (activity.placeFetcher.shouldSearch(new LatLngPoint(center))) {
                    // false keeps the current selection and stays silent if the search fails.
                    activity.searchNearby(center, false);
                }
            }
        }
    }

    private static class NearbyCallback implements PayPlaceMapSearcher.PayPlaceMapSearchCallback {
        private final PayPlaceMapActivity activity;
        private final boolean refreshMap;

        NearbyCallback(PayPlaceMapActivity activity, boolean refreshMap) {
            this.activity = activity;
            this.refreshMap = refreshMap;
        }

        @Override
        public void onSuccess(Set<PayPlaceEntity> payPlaceEntities) {
            // The search can finish after the user has left; the result is dropped then.
            if (activity.isFinishing()) {
                return;
            }
            activity.loadingView.hide();
            activity.errorPanel.hide();
            for (PayPlaceEntity place : payPlaceEntities) {
                Marker marker = activity.markerIcons.addMarker(activity.mapView.getMap(),
                        new LatLngPoint(place.getLatitude(), place.getLongitude()), place);
                // Matching is by name equality, not by coordinates, and only for the first search.
                if (refreshMap && activity.payPlace != null && place.getName().equals(activity.payPlace.getName())) {
                    // The match is raised above overlapping markers and then selected through the
                    // same listener a user tap uses, which also pans the map to it.
                    MarkerManager.bringToFront(marker);
                    new MarkerClickListener(activity).onMarkerClick(marker);
                }
            }
        }

        @Override
        public void onFailure() {
            activity.loadingView.hide();
            // A failed drag search only hides the loading view; the panel is reserved for the
            // first search.
            if (refreshMap) {
                activity.errorPanel.show();
            }
        }
    }

    /** Location for the first search: the clicked place when there is one, else the device. */
    private static class PayPlaceLoadListener implements LocationHelper.LocationCallback {
        private final PayPlaceMapActivity activity;

        PayPlaceLoadListener(PayPlaceMapActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(LocationInfo locationInfo) {
            if (activity.isFinishing()) {
                return;
            }
            activity.locateErrorView.hide();
            LatLngPoint location = new LatLngPoint(locationInfo.getLatitude(), locationInfo.getLongitude());
            // The device marker is drawn even when the map is then centred on the passed place
            // instead.
            MyLocationHelper.showLocation(location, activity.mapView);
            LatLng center = activity.payPlace != null
                    ? new LatLng(activity.payPlace.getLatitude(), activity.payPlace.getLongitude()) : location.latLng;
            activity.mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(center));
            // The loading view stays up until NearbyCallback answers.
            activity.searchNearby(center, true);
        }

        @Override
        public void onFailure() {
            activity.loadingView.hide();
            // A failed location uses its own error view rather than the error panel, so the back
            // key does not close it.
            activity.locateErrorView.show();
        }
    }

    /** Back first closes the error panel when it is showing. */
    private static class BackKeyHandler {
        private final PayPlaceMapActivity activity;

        BackKeyHandler(PayPlaceMapActivity activity) {
            this.activity = activity;
        }

        boolean handleBack() {
            // Returns true when the key was used up by closing the panel.
            if (activity.errorPanel.isShowing()) {
                activity.errorPanel.hide();
                return true;
            }
            return false;
        }
    }

    private static class ErrorPanel {
        private final View panel;

        ErrorPanel(View panel) {
            this.panel = panel;
        }

        void show() {
            panel.setVisibility(View.VISIBLE);
        }

        void hide() {
            // GONE also frees the panel's layout space; isShowing then reports false.
            panel.setVisibility(View.GONE);
        }

        boolean isShowing() {
            // Only VISIBLE counts, so an INVISIBLE panel reads as not showing.
            return panel.getVisibility() == View.VISIBLE;
        }
    }
}
