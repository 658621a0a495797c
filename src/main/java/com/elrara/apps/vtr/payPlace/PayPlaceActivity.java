package com.elrara.apps.vtr.payPlace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.data.location.PayPlaceRepository;
import com.elrara.apps.vtr.data.location.PlaceInfo;
import com.elrara.apps.vtr.loading.LoadingView;
import com.elrara.apps.vtr.map.LocateErrorView;
import com.elrara.apps.vtr.scroll.ScrollListView;
import com.elrara.dsp.dtdsp.DspBannerView;
import com.elrara.libs.common.BaseActivity;
import com.toolkit.android.base.ui.ToastUtils;
import com.toolkit.android.base.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * List of pay places near the current location, with pull-to-refresh and a banner.
 */
public class PayPlaceActivity extends BaseActivity {

    ScrollListView listView;
    PayPlaceAdapter adapter;
    LoadingView loadingView;
    LocateErrorView errorView;

    PlaceInfo currentLocation;

    /**
     * Whether this list is empty decides how a missing network is reported in loadPlaces.
     */
    List places = new ArrayList();

    private TextView titleView;
    private View backButton;

    private NearbyPlaceLoader nearbyLoader;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PayPlaceActivity.class);
        context.startActivity(intent);
    }

    private void initLoader() {
        nearbyLoader = new NearbyPlaceLoader();
    }

    /**
     * place must be non-null. With no network and nothing loaded, the full error view is shown. If
     * the list already has entries, they stay, a toast is shown and the refresh spinner is ended.
     */
    private void loadPlaces(PlaceInfo place) {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            if (places.isEmpty()) {
                loadingView.showError();
            } else {
                ToastUtils.showRes(getApplicationContext(), R.string.error_no_connection);
                listView.finishRefresh();
            }
            return;
        }
        nearbyLoader.requestNearby(new LatLng(place.getLatitude(), place.getLongitude()), new NearbyPlacesCallback(this));
    }

    private void initViews() {
        BackClickListener backListener = new BackClickListener(this);

        titleView = (TextView) findViewById(R.id.title_bar_title);
        titleView.setText("\u8fdd\u7ae0\u7f34\u8d39\u70b9");
        backButton = findViewById(R.id.title_bar_button_action);
        backButton.setOnClickListener(backListener);

        loadingView = (LoadingView) findViewById(2131361850);
        loadingView.setButtonInError(new RetryListener(this));
        errorView = (LocateErrorView) findViewById(2131361851);
        listView = (ScrollListView) findViewById(R.id.listview);
        // Only pull-to-refresh is used; the list has no paging.
        listView.setLoadMoreEnabled(false);
        listView.setOnRefreshListener(new RefreshListener(this));
        adapter = new PayPlaceAdapter(this, places);
        ((ListView) listView.getRefreshableView()).setAdapter(adapter);
        ((ListView) listView.getRefreshableView()).setOnItemClickListener(new ItemClickListener(this));

        initBanner();
    }

    private void initBanner() {
        RelativeLayout bannerContainer = (RelativeLayout) findViewById(2131361848);
        DspBannerView bannerView = new DspBannerView(this);
        bannerContainer.addView(bannerView);
        bannerView.render(15);
    }

    /**
     * Shows the loading state, then asks the shared repository for a location. With no network it
     * goes straight to the error state and makes no request.
     */
    final void loadData() {
        loadingView.showLoading();
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadingView.showError();
        } else {
            PayPlaceRepository.getInstance().requestLocation(new LoadPlacesCallback(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_palce);
        initLoader();
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the loader and the shared repository's location request are stopped, so neither
        // keeps working after the screen closes.
        nearbyLoader.release();
        PayPlaceRepository.getInstance().stopLocation();
    }
}
