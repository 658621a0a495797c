package com.elrara.apps.vtr.payPlace.map;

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
import com.baidu.mapapi.model.LatLng;
import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.data.remote.PayPlaceRepository;
import com.elrara.apps.vtr.loading.LoadingView;
import com.elrara.apps.vtr.map.LocateErrorView;
import com.elrara.apps.vtr.map.MarkerIconPair;
import com.elrara.apps.vtr.payPlace.PayPlace;
import com.elrara.dsp.dtdsp.DspBannerView;
import com.elrara.libs.common.BaseActivity;
import com.shared.lib.core.util.NetworkUtil;

public class PayPlaceMapActivity extends BaseActivity {
    private TextView titleText;
    private View backButton;
    MapView mapView;
    ImageView imageloc;
    LoadingView loadingView;
    private RelativeLayout relativeLayout;
    LocateErrorView locateErrorView;
    ErrorPanel errorPanel;

    PlaceFetcher placeFetcher;
    MarkerIconPair markerIcons;
    PayPlace payPlace;

    BackKeyHandler backKeyHandler;

    private void initData() {
        payPlace = (PayPlace) getIntent().getSerializableExtra("click_pay_place");
        placeFetcher = new PlaceFetcher();
    }

    public static void start(Context context, PayPlace place) {
        Intent aty = new Intent(context, PayPlaceMapActivity.class);
        aty.putExtra("click_pay_place", place);
        aty.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(aty);
    }

    void searchNearby(LatLng latlng, boolean refreshMap) {
        LatLng location = new LatLng(latlng.latitude, latlng.longitude);
        placeFetcher.searchNearby(location, new NearbyCallback(this, refreshMap));
    }

    private void initMarkerIcons() {
        backKeyHandler = new BackKeyHandler(this);
        markerIcons = new MarkerIconPair(
                BitmapDescriptorFactory.fromResource(R.drawable.pay_place_circle_blue),
                BitmapDescriptorFactory.fromResource(R.drawable.pay_place_circle_red)
        );
    }

    private void initViews() {
        ViewClickListener viewClickListener = new ViewClickListener(this);
        titleText = (TextView) findViewById(R.id.settings_title);
        titleText.setText("违章缴费点");
        backButton = findViewById(R.id.back_btn);
        imageloc = (ImageView) findViewById(R.id.favorite_btn);

        imageloc.setImageResource(R.drawable.inquery_regulations_location_me_icon);
        backButton.setOnClickListener(viewClickListener);
        imageloc.setOnClickListener(viewClickListener);
        errorPanel = new ErrorPanel(findViewById(R.id.pay_place_error_panel));
        errorPanel.hide();
        loadingView = (LoadingView) findViewById(R.id.pay_place_loading);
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
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(14));
        mapView.getMap().setMaxAndMinZoomLevel(20, 12);
        mapView.getMap().setOnMarkerClickListener(new MarkerClickListener(this));
        mapView.getMap().setOnMapStatusChangeListener(new MapStatusListener(this));
        mapView.getMap().setOnMapTouchListener(new MapTouchListener(this));
    }

    final void loadPayPlaces() {
        loadingView.showLoading();
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) PayPlaceRepository.getInstance().fetchPayPlaces(new PayPlaceLoadListener(this));
        else loadingView.showError();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_place_map);
        initData();
        initMarkerIcons();
        initViews();
        loadPayPlaces();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        placeFetcher.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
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
}
