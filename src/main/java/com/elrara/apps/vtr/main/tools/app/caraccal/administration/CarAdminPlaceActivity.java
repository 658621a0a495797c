/*
 * Shows a list of nearby places found by PlaceRepository, either around the device's located
 * position or around a city returned from the region screen, and appends further pages as the user
 * scrolls. onCreate builds the repository and the views, then locates once. The located point is
 * kept in currentPoint and passed to searchNearby, and the load-more listener calls searchNearby
 * again for later pages. The places list is shared with CarAdminPlaceAdapter, so every append or
 * clear is followed by notifyDataSetChanged. Network, location and empty outcomes switch the
 * screen between the list, the loading view's error or empty state, and the locate error view.
 */
package com.elrara.apps.vtr.main.tools.app.caraccal.administration;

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
import com.elrara.apps.vtr.main.tools.app.caraccal.administration.map.CarAdminPlaceMapActivity;
import com.elrara.apps.vtr.main.tools.app.caraccal.administration.search.PlaceRepository;
import com.elrara.apps.vtr.main.tools.app.caraccal.administration.view.CarAdminPlaceRenderEntity;
import com.elrara.apps.vtr.map.LatLngPoint;
import com.elrara.apps.vtr.map.search.GeocodeHelper;
import com.elrara.apps.vtr.map.view.LocateErrorView;
import com.elrara.apps.vtr.region.RegionEntity;
import com.elrara.apps.vtr.region.RegionProvinceListActivtiy;
import com.elrara.apps.vtr.scroll.ScrollBase;
import com.elrara.apps.vtr.scroll.ScrollListView;
import com.elrara.dsp.dtdsp.DspBannerView;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixcommon.util.NetworkUtil;
import com.obrabex.libs.matrixcommon.widget.TitleBarHolder;

import java.util.ArrayList;
import java.util.List;

public class CarAdminPlaceActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, CarAdminPlaceActivity.class);
        context.startActivity(intent);
    }

    /**
     * Request code checked in onActivityResult; a city search starts only when a result carries it
     * together with RESULT_OK.
     */
    private static final int REQ_CODE_CITY = 0x1001;

    private ScrollListView listView;
    /**
     * The adapter holds this same list instance. Whether it is empty decides if a failure replaces
     * the screen with the error state or only shows a toast during load-more.
     */
    private List<CarAdminPlaceRenderEntity> places = new ArrayList<>();
    private CarAdminPlaceAdapter adapter;
    private LoadingView loadingView;
    private View.OnClickListener retryListener;
    private LocateErrorView locateErrorView;

    private PlaceRepository placeSearch;

    /**
     * Centre of the current search, set by a successful location or city geocode. Load-more does
     * nothing while it is null.
     */
    private LatLngPoint currentPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_admin_place);

        // loadLocation runs last because it uses loadingView, retryListener and locateErrorView,
        // which initViews sets up.
        initSearch();
        initViews();
        loadLocation();
    }

    private void initSearch() {
        placeSearch = new PlaceRepository();
    }

    private void initViews() {
        initTitleBar();
        initLoadingView();

        locateErrorView = (LocateErrorView) findViewById(R.id.car_admin_place_locate_error_view);

        listView = (ScrollListView) findViewById(R.id.car_admin_place_list);
        // Pull-to-refresh is switched off here, so onRefresh is left empty. Load-more repeats the
        // search at currentPoint, and because the point is unchanged the repository fetches its
        // next page instead of starting over.
        listView.setRefreshEnabled(false);
        listView.setOnRefreshListener(new ScrollBase.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                if (currentPoint != null) {
                    listView.startLoadMore();
                    searchNearby(currentPoint.latitude, currentPoint.longitude);
                }
            }
        });

        adapter = new CarAdminPlaceAdapter(this, places);
        listView.getRefreshableView().setAdapter(adapter);

        initAd();
    }

    private void initLoadingView() {
        loadingView = (LoadingView) findViewById(R.id.car_admin_place_loading_view);
        // Sets the messages for the error state and the empty state; the empty state gets no
        // button.
        loadingView.setTextViewInError(loadingView.getResources().getString(R.string.network_exception));
        loadingView.setTextViewInEmpty("没有找到相关地址");
        loadingView.setEmptyBtnVisible(false);
        // Shared retry action for location and nearby-search failures. It restarts from locating,
        // not from the last search.
        retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLocation();
            }
        };
    }

    private void initTitleBar() {
        TitleBarHolder titleBar = new TitleBarHolder(getWindow().getDecorView());
        titleBar.getTitleText().setText("车管所地址");
        titleBar.getTitleText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        // on the right text, whose click opens the region picker (the left one goes back)
        titleBar.getRightText().setText("切换城市");
        titleBar.getRightText().setVisibility(View.VISIBLE);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegionProvinceListActivtiy.start((Activity) v.getContext());
            }
        });
    }

    private void initAd() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.car_admin_place_ad_layout);

        DspBannerView bannerView = new DspBannerView(this);
        layout.addView(bannerView);

        AdRender.renderAd(bannerView, 15);
    }

    private void loadLocation() {
        loadingView.showLoading();
        // When offline, locating is skipped and the error state with the retry button is shown at
        // once.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())){
            showError(retryListener);
        } else {
            LocationHelper.getInstance().locateOnce(new LocationHelper.LocationCallback() {
                @Override
                public void onLocated(LocationInfo info) {
                    // The location result can arrive after the screen has closed; in that case the
                    // views are left alone and no search starts.
                    if (hasBeenDestroyed() || isFinishing()) {
                        return;
                    }

                    currentPoint = new LatLngPoint(info.getLatitude(), info.getLongitude());
                    searchNearby(info.getLatitude(), info.getLongitude());
                }

                @Override
                public void onFailed() {
                    locateErrorView.show();
                    loadingView.hide();
                }
            });
        }
    }

    private void searchNearby(double latitude, double longitude) {
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())){
            // With nothing listed yet, the whole screen switches to the error state. Otherwise the
            // rows stay visible and only the load-more footer is marked as failed.
            if(places.isEmpty()){
                showError(retryListener);
            } else {
                ToastUtil.showToast(getApplicationContext(), R.string.network_exception);
                listView.loadMoreFailed();
            }
        } else {
            placeSearch.search(new LatLngPoint(latitude, longitude), new PlaceRepository.PlacePageCallback() {
                @Override
                public void onResult(List<CarAdminPlaceEntity> entities, boolean hasMore) {
                    if (hasBeenDestroyed() || isFinishing()) {
                        return;
                    }

                    // Each result becomes a row whose click opens the map screen for that entity.
                    // The loop variable is final, so each listener keeps its own entity.
                    for (final CarAdminPlaceEntity entity : entities) {
                        places.add(new CarAdminPlaceRenderEntity(entity, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CarAdminPlaceMapActivity.start(v.getContext(), entity);
                            }
                        }));
                    }

                    // This check runs after appending, so an empty page shows the empty state only
                    // when no earlier page has added rows.
                    if (places.isEmpty()) {
                        loadingView.showEmpty();
                    } else {
                        showList();
                        adapter.notifyDataSetChanged();
                        // Passes the number of new rows when more pages exist and 0 otherwise. For
                        // example, 12 new rows with hasMore true pass 12, and the last page passes
                        // 0.
                        listView.loadMoreComplete(hasMore ? entities.size() : 0);
                    }
                }

                @Override
                public void onError() {
                    if (places.isEmpty()) {
                        showError(retryListener);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), R.string.network_exception);
                        listView.loadMoreFailed();
                    }
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_CODE_CITY && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The chosen region comes back under the result_entity extra.
                final RegionEntity region = (RegionEntity) data.getSerializableExtra("result_entity");
                loadingView.showLoading();
                if (!NetworkUtil.isNetworkAvailable(getApplicationContext())){
                    // When offline, the retry button geocodes the same region directly instead of
                    // returning to location.
                    showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchCity(region);
                        }
                    });
                } else {
                    searchCity(region);
                }
            }
        }
    }

    private void searchCity(final RegionEntity region) {
        final GeocodeHelper geocodeHelper = new GeocodeHelper();
        // The city name is used as both arguments of the geocode request.
        geocodeHelper.geocodeAddress(region.getCityName(), region.getCityName(), new GeocodeHelper.GeocodeCallback() {
            @Override
            public void onResult(LatLngPoint point) {
                if (point != null) {
                    currentPoint = point;
                    // A found point becomes the new search centre, and the old rows are discarded
                    // before searching.
                    resetAndSearch(point);
                } else {
                    loadingView.showEmpty();
                }

                // The helper is released after every outcome, so each searchCity call builds a new
                // one.
                geocodeHelper.release();
            }

            @Override
            public void onNetworkError() {
                geocodeHelper.release();
                showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchCity(region);
                    }
                });
            }
        });
    }

    private void showList() {
        loadingView.hide();
        listView.setVisibility(View.VISIBLE);
        locateErrorView.hide();
    }

    private void showError(View.OnClickListener listener) {
        listView.setVisibility(View.GONE);

        loadingView.showError();
        loadingView.setButtonInError(listener);
    }

    /**
     * Empties the rows and notifies the adapter first, then resets every keyword searcher to page
     * 0, so results for the new area are not appended to the old ones.
     */
    private void resetAndSearch(LatLngPoint point) {
        places.clear();
        adapter.notifyDataSetChanged();
        placeSearch.clear();

        searchNearby(point.latitude, point.longitude);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the keyword searchers and stops the location request started by loadLocation.
        placeSearch.release();
        LocationHelper.getInstance().stopLocating();
    }

}
