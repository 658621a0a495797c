package com.elrara.apps.vtr.highViolationPlace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.data.location.PayPlaceRepository;
import com.elrara.apps.vtr.loading.LoadingView;
import com.elrara.apps.vtr.map.LocateErrorView;
import com.elrara.apps.vtr.map.MarkerIconPair;
import com.elrara.dsp.dtdsp.DspBannerView;
import com.elrara.libs.common.BaseActivity;
import com.toolkit.android.base.util.NetworkUtils;

/**
 * Map screen of frequent violation places. Its content loads only after a location is obtained
 * from the shared repository.
 */
public class FreqViolationPlaceActivity extends BaseActivity {

    MapView mapView;
    LoadingView loadingView;
    LocateErrorView locateErrorView;
    LoadingStateController loadingStateView;
    MarkerIconPair markerOverlay;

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
        backPressGuard = new BackPressGuard(this);
        markerOverlay = new MarkerIconPair(BitmapDescriptorFactory.fromResource(R.drawable.map_car_marker),
                BitmapDescriptorFactory.fromResource(R.drawable.map_car_marker_large));
    }

    private void initViews() {
        initMap();

        ViewClickListener clickListener = new ViewClickListener(this);

        titleView = (TextView) findViewById(R.id.title_bar_title);
        titleView.setText("\u8fdd\u7ae0\u9ad8\u53d1\u5730");
        backButton = findViewById(R.id.title_bar_button_action);
        actionButton = (ImageView) findViewById(R.id.title_bar_button_help);
        actionButton.setImageResource(R.drawable.downloading_indicator);
        loadingStateView = new LoadingStateController(findViewById(R.id.view_loading_indicator));
        // The loading indicator is visible from the start, before any location or data request has
        // been made.
        loadingStateView.show();
        loadingView = (LoadingView) findViewById(R.id.view_loading);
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
        // The starting zoom of 15 lies inside the range set on the next line, which allows 14 to
        // 20 (maximum given first, then minimum).
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(15));
        mapView.getMap().setMaxAndMinZoomLevel(20, 14);
        mapView.getMap().setOnMarkerClickListener(new MarkerClickListener(this));

        mapView.getMap().setOnMapStatusChangeListener(new MapStatusListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_view);
        // Order matters. The loader and guard are built before the views, and loadViolationPlaces
        // needs loadingView, which only exists after initViews.
        initDataLoader();
        initMarkers();
        initViews();
        loadViolationPlaces();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapView must receive the activity lifecycle calls. This applies here and in onPause and
        // onResume.
        mapView.onDestroy();
        // The repository is a shared singleton, so the location request started by this screen is
        // stopped here.
        PayPlaceRepository.getInstance().stopLocation();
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

    /**
     * Only the first event of a back press (repeat count 0) is offered to the guard. Auto-repeated
     * events go straight to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back-press guard may consume the first back key press
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && backPressGuard.handleBackPress()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the loading state first. With no network it switches straight to the error state and
     * no location request is made.
     */
    final void loadViolationPlaces() {
        loadingView.showLoading();
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadingView.showError();
        } else {
            PayPlaceRepository.getInstance().requestLocation(new ViolationLoadCallback(this));
        }
    }
}
