/*
 * List screen of nearby payment places. It locates the user once, searches PayPlaceSearcher around
 * that position and fills a pull-to-refresh list, and tapping a row can open a map screen.
 * loadData shows the loading page and requests a fix. LoadPlacesCallback stores the fix in
 * currentLocation and calls loadPlaces, and NearbyPlacesCallback writes the results into the
 * places list the adapter shares. Refresh reuses currentLocation after resetting the searcher, or
 * restarts from locating when no fix has arrived yet.
 */
package com.elrara.apps.vtr.payPlace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.location.LocationHelper;
import com.elrara.apps.vtr.location.LocationInfo;
import com.elrara.apps.vtr.loading.LoadingView;
import com.elrara.apps.vtr.map.LatLngPoint;
import com.elrara.apps.vtr.map.view.LocateErrorView;
import com.elrara.apps.vtr.place.pay.PayPlaceAdapter;
import com.elrara.apps.vtr.place.pay.PayPlaceEntity;
import com.elrara.apps.vtr.place.pay.PayPlaceSearcher;
import com.elrara.apps.vtr.place.pay.view.PayPlaceRenderEntity;
import com.elrara.apps.vtr.payPlace.map.PayPlaceMapActivity;
import com.elrara.apps.vtr.scroll.ScrollBase;
import com.elrara.apps.vtr.scroll.ScrollListView;
import com.elrara.dsp.dtdsp.DspBannerView;
import com.elrara.libs.common.BaseActivity;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixcommon.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class PayPlaceActivity extends BaseActivity {

    ScrollListView listView;
    PayPlaceAdapter adapter;
    LoadingView loadingView;
    LocateErrorView errorView;

    /**
     * Stays null until the first successful fix. RefreshListener uses this to choose between
     * searching again and locating again.
     */
    LocationInfo currentLocation;

    /**
     * This is the same list object handed to the adapter, so callbacks change it in place and then
     * notify the adapter.
     */
    List places = new ArrayList();

    private TextView titleView;
    private View backButton;

    private PayPlaceSearcher nearbyLoader;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PayPlaceActivity.class);
        context.startActivity(intent);
    }

    private void initLoader() {
        nearbyLoader = new PayPlaceSearcher();
    }

    /**
     * Without a network, an empty list shows the error page. Rows already shown stay, with a toast
     * and the pull animation ended.
     */
    private void loadPlaces(LocationInfo place) {
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            if (places.isEmpty()) {
                loadingView.showError();
            } else {
                ToastUtil.showToast(getApplicationContext(), R.string.error_no_connection);
                listView.finishRefresh();
            }
            return;
        }
        nearbyLoader.searchNearby(new LatLngPoint(place.getLatitude(), place.getLongitude()), new NearbyPlacesCallback(this));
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
        // Only pull-to-refresh is enabled, so onLoadMore is never needed and hasMoreData goes
        // unused.
        listView.setLoadMoreEnabled(false);
        listView.setOnRefreshListener(new RefreshListener(this));
        adapter = new PayPlaceAdapter(this, places);
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(new ItemClickListener(this));

        initBanner();
    }

    private void initBanner() {
        RelativeLayout bannerContainer = (RelativeLayout) findViewById(2131361848);
        DspBannerView bannerView = new DspBannerView(this);
        bannerContainer.addView(bannerView);
        bannerView.render(15);
    }

    /**
     * Entry point from onCreate, the retry button, and a refresh that has no location yet.
     */
    final void loadData() {
        loadingView.showLoading();
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            loadingView.showError();
        } else {
            LocationHelper.getInstance().locateOnce(new LoadPlacesCallback(this));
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
        // Releases the searcher and stops any pending one-shot locate.
        nearbyLoader.release();
        LocationHelper.getInstance().stopLocating();
    }

    private static class BackClickListener implements View.OnClickListener {
        private final PayPlaceActivity activity;

        BackClickListener(PayPlaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    private static class RetryListener implements View.OnClickListener {
        private final PayPlaceActivity activity;

        RetryListener(PayPlaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.loadData();
        }
    }

    /** Pull-to-refresh searches again around the last location. */
    private static class RefreshListener implements ScrollBase.OnRefreshListener {
        private final PayPlaceActivity activity;

        RefreshListener(PayPlaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh() {
            // With no fix yet there is nothing to search around, so the pull animation ends and
            // the full locate path runs instead.
            if (activity.currentLocation == null) {
                activity.listView.finishRefresh();
                activity.loadData();
                return;
            }
            // The searcher is reset before searching the same stored position again.
            activity.nearbyLoader.reset();
            activity.loadPlaces(activity.currentLocation);
        }

        @Override
        public void onLoadMore() {
        }
    }

    private static class ItemClickListener implements AdapterView.OnItemClickListener {
        private final PayPlaceActivity activity;

        ItemClickListener(PayPlaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only items that are PayPlaceEntity open the map. The map screen receives a new
            // PayPlaceEntity built from the tapped one.
            Object item = parent.getItemAtPosition(position);
            if (item instanceof PayPlaceEntity) {
                PayPlaceMapActivity.start(activity, new PayPlaceEntity((PayPlaceEntity) item));
            }
        }
    }

    private static class LoadPlacesCallback implements LocationHelper.LocationCallback {
        private final PayPlaceActivity activity;

        LoadPlacesCallback(PayPlaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(LocationInfo location) {
            if (activity.isFinishing()) {
                return;
            }
            // The fix is kept so later refreshes can search without locating again.
            activity.currentLocation = location;
            activity.loadPlaces(location);
        }

        @Override
        public void onFailure() {
            // On location failure the loading page gives way to the locate-error view.
            activity.loadingView.hide();
            activity.errorView.show();
        }
    }

    /** Replaces the list with the places found; rows open the map through ItemClickListener. */
    private static class NearbyPlacesCallback implements PayPlaceSearcher.PayPlaceSearchCallback {
        private final PayPlaceActivity activity;

        NearbyPlacesCallback(PayPlaceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(List<PayPlaceEntity> payPlaces, boolean hasMoreData) {
            if (activity.isFinishing()) {
                return;
            }
            // Each search replaces the list rather than appending. Every entity is wrapped in a
            // PayPlaceRenderEntity whose second argument is null.
            activity.places.clear();
            for (PayPlaceEntity place : payPlaces) {
                activity.places.add(new PayPlaceRenderEntity(place, null));
            }
            activity.listView.finishRefresh();
            // The adapter is notified in both branches so old rows disappear. An empty result then
            // shows the empty page over the list.
            if (activity.places.isEmpty()) {
                activity.adapter.notifyDataSetChanged();
                activity.loadingView.showEmpty();
            } else {
                activity.loadingView.hide();
                activity.errorView.hide();
                activity.adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure() {
            activity.listView.finishRefresh();
            // On failure existing rows stay visible. The error page appears only when there is
            // nothing to show.
            if (activity.places.isEmpty()) {
                activity.loadingView.showError();
            }
        }
    }
}
