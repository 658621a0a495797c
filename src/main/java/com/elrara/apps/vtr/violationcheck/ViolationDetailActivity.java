/*
 * Shows one car's violation records: the car comes from the launching intent, a loader fetches the
 * record set, and the result is copied into a single detailEntity whose list backs the list
 * adapter, then saved through the loader and shown under a header with an end-of-list footer. The
 * first load swaps the list for a loading view and then for the list or an error view; three error
 * codes offer a button to the add-car screen and the rest offer a retry. Pull-to-refresh reloads
 * without the loading view and reports failures only as toasts. The ad area stays hidden unless
 * its render succeeds.
 */
package com.elrara.apps.vtr.violationcheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.adrender.AdRender;
import com.elrara.apps.vtr.loading.LoadingView;
import com.elrara.apps.vtr.main.MainActivity;
import com.elrara.apps.vtr.region.RegionManager;
import com.elrara.apps.vtr.scroll.ScrollBase;
import com.elrara.apps.vtr.scroll.ScrollListView;
import com.elrara.apps.vtr.util.DimenUtil;
import com.elrara.apps.vtr.violationcheck.addcar.CarInfoEntity;
import com.elrara.apps.vtr.vtr.CityCodeUtils;
import com.elrara.apps.vtr.vtr.input.AddCarActivity;
import com.elrara.dsp.dtdsp.DspIconDescView;
import com.elrara.dsp.dtdsp.baseEntity.AbsAdEntity;
import com.elrara.dsp.dtdsp.render.DspAdViewRenderCallback;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixcommon.util.NetworkUtil;

public class ViolationDetailActivity extends BaseActivity {
    private ScrollListView listView;
    private ViolationListAdapter adapter;
    private ViolationHeaderView headerView;
    private TextView footerView;
    private LoadingView loadingView;

    /**
     * Created once in initListView and only mutated afterwards, because the adapter holds its
     * violation list.
     */
    private ViolationDetailEntity detailEntity;
    private CarInfoEntity carInfo;
    private ViolationDetailLoader loader;

    /**
     * CLEAR_TOP reuses an instance of this screen already in the task by finishing the activities
     * above it; the extra key must match the one initData reads.
     */
    public static void start(Activity activity, CarInfoEntity entity) {
        Intent intent = new Intent(activity, ViolationDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("intent_key_car_entity", entity);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_detail);
        // Without a car there is nothing to load; finishing here skips initViews, and the system
        // then skips onStart and onResume, which would otherwise touch views that were never set
        // up.
        if (!initData()) {
            finish();
            return;
        }
        // initViews must run before loadData, which uses loadingView, listView and adapter.
        initViews();
        loadData();
    }

    @Override
    protected void onResume() {
        // Runs on each return to the foreground, rebinding the header and redrawing rows from the
        // current carInfo and detailEntity.
        super.onResume();
        headerView.refresh();
        adapter.notifyDataSetChanged();
    }

    private boolean initData() {
        carInfo = (CarInfoEntity)getIntent().getSerializableExtra("intent_key_car_entity");
        if (carInfo == null) {
            return false;
        }
        // This value does not last: initListView assigns a new empty entity to the same field.
        detailEntity = (ViolationDetailEntity)getIntent().getSerializableExtra("intent_key_detail_entity");
        loader = new ViolationDetailLoader(this);
        return true;
    }

    private void initViews() {
        ((TextView)findViewById(R.id.violation_detail_title)).setText("违章记录");
        findViewById(R.id.violation_detail_back).setOnClickListener(clickListener);
        findViewById(R.id.violation_detail_complete).setOnClickListener(clickListener);
        loadingView = (LoadingView)findViewById(R.id.violation_detail_loading);

        // footerView must exist before initListView adds it to the list.
        initFooter();
        initListView();
        initAdView();
    }

    private void initAdView() {
        final View adLayout = findViewById(R.id.violation_detail_ad_layout);
        adLayout.setVisibility(View.GONE);
        DspIconDescView dspAdView = (DspIconDescView) findViewById(R.id.dsp_ic_desc_ad_view);
        // The ad container is shown only from the success callback; until then, and after a
        // failure, it takes no space.
        AdRender.renderAdWithCallback(dspAdView, 15, new DspAdViewRenderCallback() {
            @Override
            public void onRenderSucc(AbsAdEntity ad) {
                adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRenderFail() {
                adLayout.setVisibility(View.GONE);
            }
        });
    }

    private void initFooter() {
        footerView = new TextView(this);
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(getResources().getColor(R.color.text1));
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        footerView.setText("已显示全部记录！");
        // The footer starts collapsed; showResult shows it only when at least one record has
        // loaded.
        hideFooter();
    }

    private void initListView() {
        listView = (ScrollListView)findViewById(R.id.violation_detail_listview);
        listView.setOnRefreshListener(new ScrollBase.OnRefreshListener() {
            @Override
            public void onLoadMore() {

            }
            @Override
            public void onRefresh() {
                // The pull indicator is completed at once, before the request starts, so no
                // refreshing state stays on screen during the reload.
                listView.completeRefresh();
                refreshData();
            }
        });
        listView.getVisibleFooterLayout().collapse();

        headerView = new ViolationHeaderView(this);
        // Header and footer are added before setAdapter, which ListView requires on older platform
        // versions.
        listView.getRefreshableView().addHeaderView(headerView.getView());
        listView.getRefreshableView().addFooterView(footerView);
        detailEntity = new ViolationDetailEntity();
        // The adapter keeps this list object; updateEntity refills it in place so
        // notifyDataSetChanged sees the new rows.
        adapter = new ViolationListAdapter(this, detailEntity.getViolationList());
        listView.getRefreshableView().setAdapter(adapter);
    }

    private void loadData() {
        // Without a network, a toast plus the error view whose retry button calls this method
        // again.
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(this);
        if (!networkAvailable) {
            ToastUtil.showToast(this, getResources().getString(R.string.network_exception));
            showError(false, getResources().getString(R.string.network_exception));
        } else {
            showLoading();
            loader.load(carInfo, new ViolationDetailLoader.LoadCallback() {
                @Override
                public void onSuccess(final ViolationDetailEntity entity) {
                    // The city name for the header is resolved before anything is shown.
                    RegionManager.getInstance(ViolationDetailActivity.this).loadRegion(carInfo.getCityCode(), new RegionManager.RegionCallback() {
                        @Override
                        public void onRegionLoaded(RegionManager.RegionInfo provinceInfo, RegionManager.RegionInfo cityInfo, RegionManager.RegionInfo areaInfo) {
                            // No province gives an empty name, a city with a name wins, and
                            // otherwise the province name is used; for example, a city result
                            // whose name is null falls back to the province's name.
                            if (provinceInfo == null) {
                                carInfo.setCityName("");
                            } else if (cityInfo != null && cityInfo.name != null) {
                                carInfo.setCityName(cityInfo.name);
                            } else {
                                carInfo.setCityName(provinceInfo.name);
                            }
                            // The entity is updated before notify and showResult so the adapter
                            // and header read the new data.
                            updateEntity(entity);
                            adapter.notifyDataSetChanged();
                            loader.saveResult(carInfo, entity);
                            showResult();
                        }
                    });
                }

                @Override
                public void onError(int errCode) {
                    // 110, 112 and 113 pass true and show the empty view with the edit-car button;
                    // 111, 114 and any other code pass false and show the retry view.
                    switch (errCode) {
                        case 110:
                            showError(true, getResources().getString(R.string.network_exception_city_not_support));
                            break;
                        case 111:
                            showError(false, getResources().getString(R.string.network_exception_query_too_frequenct));
                            break;
                        case 112:
                            showError(true, getResources().getString(R.string.network_exception_car_not_exist));
                            break;
                        case 113:
                            showError(true, getResources().getString(R.string.network_exception_info_not_match));
                            break;
                        case 114:
                            showError(false, getResources().getString(R.string.network_exception_system_maintaining));
                            break;
                        default:
                            showError(false, getResources().getString(R.string.network_exception));
                            break;
                    }
                }
            });
        }
    }

    /**
     * Reload started by pull-to-refresh: the list stays visible and the loading view is not used.
     */
    private void refreshData() {
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(this);
        if (!networkAvailable) {
            ToastUtil.showToast(this, getResources().getString(R.string.network_exception));
            listView.completeLoadMore();
            // Every path through this method ends by collapsing the list's load footer.
            listView.getVisibleFooterLayout().collapse();
        } else {
            loader.load(carInfo, new ViolationDetailLoader.LoadCallback() {
                @Override
                public void onSuccess(ViolationDetailEntity entity) {
                    // Scrolls to the top so the refreshed records are seen from the first row.
                    listView.scrollToPosition(0);
                    listView.getVisibleFooterLayout().collapse();
                    updateEntity(entity);
                    adapter.notifyDataSetChanged();
                    loader.saveResult(carInfo, entity);
                    showResult();
                }

                @Override
                public void onError(int errCode) {
                    // On failure the earlier records stay on screen and only a toast reports the
                    // code.
                    listView.completeLoadMore();
                    listView.getVisibleFooterLayout().collapse();
                    switch (errCode) {
                        case 110:
                            ToastUtil.showToast(ViolationDetailActivity.this, getResources().getString(R.string.network_exception_city_not_support));
                            break;
                        case 111:
                            ToastUtil.showToast(ViolationDetailActivity.this, getResources().getString(R.string.network_exception_query_too_frequenct));
                            break;
                        case 112:
                            ToastUtil.showToast(ViolationDetailActivity.this, getResources().getString(R.string.network_exception_car_not_exist));
                            break;
                        case 113:
                            ToastUtil.showToast(ViolationDetailActivity.this, getResources().getString(R.string.network_exception_info_not_match));
                            break;
                        case 114:
                            ToastUtil.showToast(ViolationDetailActivity.this, getResources().getString(R.string.network_exception_system_maintaining));
                            break;
                        default:
                            ToastUtil.showToast(ViolationDetailActivity.this, getResources().getString(R.string.network_exception));
                            break;
                    }
                }
            });
        }
    }

    /**
     * Copies totals and swaps the list contents instead of assigning the new entity, because the
     * adapter holds detailEntity's list; an empty incoming list leaves the adapter empty.
     */
    private void updateEntity(ViolationDetailEntity entity) {
        detailEntity.setTotalTimes(entity.getTotalTimes());
        detailEntity.setTotalAmerce(entity.getTotalAmerce());
        detailEntity.setTotalScore(entity.getTotalScore());
        detailEntity.getViolationList().clear();
        detailEntity.getViolationList().addAll(entity.getViolationList());
    }

    private void showLoading() {
        loadingView.showLoading();
        listView.setVisibility(View.GONE);
    }

    private void showResult() {
        loadingView.hide();
        listView.setVisibility(View.VISIBLE);
        headerView.bind(carInfo, detailEntity);
        // With no records the footer stays hidden and pull-to-refresh is turned off; nothing in
        // this class turns it back on.
        if (detailEntity.getViolationList().size() > 0) {
            showFooter();
        } else {
            hideFooter();
            disableRefresh();
        }
    }

    private void disableRefresh() {
        // Removing the listener and disabling pull together leaves no gesture that can reach
        // refreshData.
        listView.setOnRefreshListener(null);
        listView.setPullEnabled(false);
    }

    /**
     * addcar chooses between the empty view with an edit-car button and the error view with a
     * retry button; the list is hidden in both cases.
     */
    private void showError(boolean addcar, String message) {
        listView.setVisibility(View.GONE);
        if (addcar) {
            loadingView.showEmpty();
            loadingView.setTextViewInEmpty(message);
            loadingView.setButtonInEmpty(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The edit goes to the add-car screen of the violation tab (vtr/input), prefilled.
                    AddCarActivity.start(ViolationDetailActivity.this, new com.elrara.apps.vtr.vtr.CarInfoEntity(carInfo.getCarNumber(),
                            carInfo.getVehicleIdNumber(), carInfo.getEngineNumber(), carInfo.getCityCode()), CityCodeUtils.toProvinceCode(carInfo.getCityCode()));
                }
            });
        } else {
            // Retry calls loadData, which checks the network again and shows the loading view.
            loadingView.showError();
            loadingView.setTextViewInError(message);
            loadingView.setButtonInError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        }
    }

    private void showFooter() {
        // 43 dp of padding above and below, converted to pixels for the current screen.
        int marginPx = DimenUtil.dp2px(this, 43f);
        footerView.setPadding(0, marginPx, 0, marginPx);
        footerView.setVisibility(View.VISIBLE);
    }

    private void hideFooter() {
        // Large negative padding on top of GONE keeps the list footer from taking any space.
        footerView.setPadding(0, -1280, 0, -1280);
        footerView.setVisibility(View.GONE);
    }

    /**
     * The field initializer runs when the activity object is built, so the listener exists before
     * initViews attaches it during onCreate.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.violation_detail_back:
                    onBackPressed();
                    break;
                case R.id.violation_detail_complete:
                    goHome();
                    break;
            }
        }
    };

    /**
     * Flags are set to 0, so MainActivity starts with no task-clearing flags and this screen stays
     * on the back stack beneath it.
     */
    private void goHome() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.setFlags(0);
        startActivity(intent);
    }
}
