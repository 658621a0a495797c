/*
 * Lists pay places near the user, fetched ten at a time from a nearby search. onCreate builds the
 * searcher and views, then locates once. The fix is kept in location and passed to loadPayPlaces,
 * which appends each page's results to renderEntities, the same list the adapter reads. Picking a
 * region from the title bar comes back through onActivityResult: the city is geocoded, and
 * reloadPlaces clears the list and restarts paging from page 0. One LoadingView switches between
 * the loading, error, empty and content states.
 */
package com.elrara.apps.vtr.place.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.adrender.AdRender;
import com.elrara.apps.vtr.location.LocationHelper;
import com.elrara.apps.vtr.location.LocationInfo;
import com.elrara.apps.vtr.loading.LoadingView;
import com.elrara.apps.vtr.map.LatLngPoint;
import com.elrara.apps.vtr.map.search.GeocodeHelper;
import com.elrara.apps.vtr.map.view.LocateErrorView;
import com.elrara.apps.vtr.place.pay.map.PayPlaceMapActivity;
import com.elrara.apps.vtr.place.pay.view.PayPlaceRenderEntity;
import com.elrara.apps.vtr.region.RegionEntity;
import com.elrara.apps.vtr.region.RegionProvinceListActivtiy;
import com.elrara.apps.vtr.scroll.ScrollBase;
import com.elrara.apps.vtr.scroll.ScrollListView;
import com.elrara.dsp.dtdsp.DspBannerView;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixcommon.widget.TitleBarHolder;
import com.obrabex.libs.matrixcommon.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class PayPlaceActivity extends BaseActivity {

    private PayPlaceSearcher payPlaceSearcher;
    private ScrollListView listView;
    /**
     * The adapter holds this same list object, so every add or clear must be followed by
     * adapter.notifyDataSetChanged() before the list shows the change.
     */
    private List<PayPlaceRenderEntity> renderEntities = new ArrayList<>();
    private LocateErrorView locateErrorView;
    private PayPlaceAdapter adapter;
    private LoadingView loadingView;
    /**
     * Default retry action: start again from locating. The searcher's page counter is not reset,
     * so paging carries on from where it stopped.
     */
    private View.OnClickListener retryListener;
    /**
     * Last coordinate used for searching, from the location fix or from a geocoded region;
     * onLoadMore reads it to fetch the next page around the same point.
     */
    private LatLngPoint location;

    public static void start(Context context) {
        Intent intent = new Intent(context, PayPlaceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_place);

        // The searcher and views must exist before loadCurrentLocation, because its callbacks use
        // payPlaceSearcher, loadingView and listView.
        initSearcher();
        initViews();

        loadCurrentLocation();
    }

    private void initSearcher() {
        payPlaceSearcher = new PayPlaceSearcher();
    }

    private void initViews() {
        initTitleBar();
        initLoadingView();
        locateErrorView = (LocateErrorView) findViewById(R.id.pay_place_locate_error_view);

        listView = (ScrollListView) findViewById(R.id.pay_place_list);
        listView.setLoadEnabled(false);
        listView.setOnRefreshListener(new ScrollBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 不支持下拉刷新
            }

            @Override
            public void onLoadMore() {
                // No coordinate exists until the first fix or geocode succeeds, so a load-more
                // before then does nothing.
                if (location != null) {
                    listView.completeLoading();
                    loadPayPlaces(location.latitude, location.longitude);
                }
            }
        });

        adapter = new PayPlaceAdapter(this, renderEntities);
        listView.getRefreshableView().setAdapter(adapter);

        initAd();
    }

    private void initLoadingView() {
        loadingView = (LoadingView) findViewById(R.id.pay_place_loading_view);
        loadingView.setTextViewInError(loadingView.getResources().getString(R.string.network_exception));
        loadingView.setTextViewInEmpty("没有找到相关地址");
        loadingView.setEmptyBtnVisible(false);
        retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCurrentLocation();
            }
        };
    }

    private void initTitleBar() {
        TitleBarHolder titleBarHolder = new TitleBarHolder(getWindow().getDecorView());
        titleBarHolder.getTitleText().setText("");
        titleBarHolder.getTitleText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleBarHolder.getRightText().setText("");
        titleBarHolder.getRightText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleBarHolder.getRightText().setVisibility(View.VISIBLE);

        titleBarHolder.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBarHolder.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked region comes back through onActivityResult, which this activity
                // handles for request code 4097.
                RegionProvinceListActivtiy.start((Activity) v.getContext());
            }
        });
    }

    private void initAd() {
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.pay_place_ad_layout);
        DspBannerView adView = new DspBannerView(this);
        adLayout.addView(adView);

        AdRender.renderAd(adView, 15);
    }

    private void loadCurrentLocation() {
        loadingView.showLoading();

        // Offline, the error state is shown with a retry button that calls this method again.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            showErrorState(retryListener);
            return;
        }

        LocationHelper.getInstance().locateOnce(new LocationHelper.LocationCallback() {
            @Override
            public void onSuccess(LocationInfo locationInfo) {
                // The fix can arrive after the screen has closed, so it is dropped then rather
                // than touching views.
                if (hasBeenDestroyed() || isFinishing()) {
                    return;
                }

                location = new LatLngPoint(locationInfo.getLatitude(), locationInfo.getLongitude());

                loadPayPlaces(locationInfo.getLatitude(), locationInfo.getLongitude());
            }

            @Override
            public void onFailure() {
                // A failed fix shows the locate error view in place of the spinner and leaves
                // renderEntities unchanged.
                locateErrorView.show();
                loadingView.hide();
            }
        });
    }

    private void loadPayPlaces(double latitude, double longitude) {
        // Offline with nothing loaded, the full error page is shown. Offline during load-more, a
        // toast appears and the list's loading footer is ended, so the loaded rows stay visible.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            if (renderEntities.isEmpty()) {
                showErrorState(retryListener);
            }
            else {
                ToastUtil.showToast(getApplicationContext(), R.string.network_exception);
                listView.completeLoadMore();
            }
            return;
        }

        payPlaceSearcher.searchNearby(new LatLngPoint(latitude, longitude), new PayPlaceSearcher.PayPlaceSearchCallback() {
            @Override
            public void onSuccess(List<PayPlaceEntity> payPlaces, boolean hasMoreData) {
                if (hasBeenDestroyed() || isFinishing()) {
                    return;
                }

                // Results are appended, not swapped in, so each load-more adds a page. Each entity
                // gets its own listener that opens the map screen focused on that place.
                for (final PayPlaceEntity payPlace : payPlaces) {
                    renderEntities.add(new PayPlaceRenderEntity(payPlace, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PayPlaceMapActivity.start(v.getContext(), payPlace);
                        }
                    }));
                }

                // The empty state shows only when no page, this one or an earlier one, produced
                // any rows.
                if (renderEntities.isEmpty()) {
                    loadingView.showEmpty();
                }
                else {
                    showContent();
                    adapter.notifyDataSetChanged();
                    // The page size is passed while the search reports more data, and 0 otherwise:
                    // a full page with more left passes 10, and the last page passes 0.
                    listView.completeLoadMore(hasMoreData ? payPlaces.size() : 0);
                }
            }

            @Override
            public void onFailure() {
                // A search failure hides the list even when rows were loaded; retrying relocates
                // and continues from the searcher's current page.
                showErrorState(retryListener);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks are needed: the request code, RESULT_OK, and non-null data, since a
        // cancelled pick can return no Intent.
        if (requestCode == 4097 && resultCode == RESULT_OK && data != null) {
            final RegionEntity regionEntity = (RegionEntity) data.getSerializableExtra("result_entity");
            loadingView.showLoading();
            // Jumps back to the top, because the list is about to be refilled for the new region.
            listView.getRefreshableView().setSelection(0);
            // When offline, the retry button re-geocodes this same region instead of relocating,
            // so the user's choice is kept.
            if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                showErrorState(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadRegion(regionEntity);
                    }
                });
            }
            else {
                loadRegion(regionEntity);
            }
        }
    }

    private void loadRegion(final RegionEntity regionEntity) {
        final GeocodeHelper geocodeHelper = new GeocodeHelper();
        // The region's city name is passed as both arguments to geocodeAddress.
        geocodeHelper.geocodeAddress(regionEntity.getCityName(), regionEntity.getCityName(), new GeocodeHelper.GeocodeCallback() {
            @Override
            public void onResult(LatLngPoint result) {
                // A null result means the city gave no coordinate, so the empty state is shown and
                // the previous location and list are kept.
                if (result != null) {
                    location = result;
                    reloadPlaces(result);
                }
                else {
                    loadingView.showEmpty();
                }
                // The helper is released on both callback paths, so each loadRegion call uses a
                // fresh GeocodeHelper.
                geocodeHelper.release();
            }

            @Override
            public void onNetworkError() {
                geocodeHelper.release();
                showErrorState(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadRegion(regionEntity);
                    }
                });
            }
        });
    }

    private void showErrorState(View.OnClickListener listener) {
        listView.setVisibility(View.GONE);
        loadingView.showError();
        loadingView.setButtonInError(listener);
    }

    /**
     * Also hides the locate error view, in case an earlier locate failure had shown it.
     */
    private void showContent() {
        loadingView.hide();
        listView.setVisibility(View.VISIBLE);
        locateErrorView.hide();
    }

    private void reloadPlaces(LatLngPoint result) {
        // The list is cleared and the searcher reset before loading, so the new region starts at
        // page 0 with no rows from the old location.
        renderEntities.clear();
        adapter.notifyDataSetChanged();
        payPlaceSearcher.reset();
        loadPayPlaces(result.latitude, result.longitude);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the searcher's resources and stops any locate request still running.
        payPlaceSearcher.release();
        LocationHelper.getInstance().stopLocating();
    }
}
