/*
 * Shows today's fuel prices and a monthly chart for one region, which is taken from the cache,
 * then from location, then from saved defaults, then from a fixed city. onCreate binds the views
 * and calls loadData, which picks the region and ends in loadPrices. The location path and the
 * saved-default path also store the region through PetroleumPriceHelper.saveRegion, so the next
 * load reads it from the cache. Picking a city from the title restarts the same flow through
 * onActivityResult, and the loading view stays in its loading state until loadPrices reports
 * success, empty or failure.
 */
package com.elrara.apps.vtr.petroleum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.adrender.AdRender;
import com.elrara.apps.vtr.loading.LoadingView;
import com.elrara.apps.vtr.petroleum.gasStation.GasStationActivity;
import com.elrara.apps.vtr.region.RegionEntity;
import com.elrara.apps.vtr.region.RegionManager;
import com.elrara.apps.vtr.region.RegionProvinceListActivtiy;
import com.elrara.apps.vtr.analytics.EventTracker;
import com.elrara.apps.vtr.util.DimenUtil;
import com.elrara.apps.vtr.util.RegionPrefs;
import com.elrara.apps.vtr.location.LocationHelper;
import com.elrara.apps.vtr.location.LocationInfo;
import com.elrara.dsp.dtdsp.DspIconDescView;
import com.elrara.dsp.dtdsp.baseEntity.AbsAdEntity;
import com.elrara.dsp.dtdsp.render.DspAdViewRenderCallback;
import com.github.mikephil.charting.charts.LineChart;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.util.NetworkUtil;

import java.util.List;

public class PetroleumPriceActivity extends BaseActivity {

    private static final String TAG = PetroleumPriceActivity.class.getSimpleName();

    /**
     * Starts the screen with no extras, because the region comes from storage or from location.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, PetroleumPriceActivity.class);
        context.startActivity(i);
    }

    private View backButton;
    private TextView titleView;
    private PriceTextBinder priceTextBinder;
    private PetroleumChartView chartView;
    private LoadingView loadingView;
    private View checkStationButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_petroleum_price);
        initViews();
        loadData();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.titlebar_title_textview);
        titleView.setText("油价查询");
        backButton = findViewById(R.id.titlebar_left_button);
        priceTextBinder = new PriceTextBinder(this);
        chartView = new PetroleumChartView(
                (LineChart) findViewById(R.id.petroleum_price_chart),
                findViewById(R.id.petroleum_price_no_data_tips));
        checkStationButton = findViewById(R.id.check_gas_station_btn);
        loadingView = (LoadingView) findViewById(R.id.petroleum_price_loading_view);

        // The error state's button reruns the whole loadData flow, including the region lookup.
        loadingView.setButtonInError(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        checkStationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent(v.getContext(), "gas_station");
                GasStationActivity.start(v.getContext());
            }
        });

        initAd();
    }

    /**
     * The ad area stays hidden unless the ad renders, so a failed or pending render leaves no
     * empty space.
     */
    private void initAd(){
        final View adLayout = findViewById(R.id.petroleum_price_ad_layout);
        adLayout.setVisibility(View.GONE);

        DspIconDescView adView = (DspIconDescView) findViewById(R.id.dsp_ic_desc_ad_view);

        AdRender.renderAdWithCallback(adView, 15, new DspAdViewRenderCallback(){

            @Override
            public void onRenderSucc(AbsAdEntity absAdEntity) {
                adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRenderFail() {
                adLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the loading state first. Without a network it goes straight to the error state and
     * makes no request, and a cached region skips location entirely.
     */
    private void loadData() {
        loadingView.showLoading();

        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            loadingView.showError();
        } else {
            RegionEntity city = PetroleumPriceHelper.loadCachedRegion(getApplicationContext());
            if (city != null) {
                showCityName(city.getCityName());
                loadPrices(city.getProvinceCode(), city.getCityCode());
            } else {
                locateRegion();
            }
        }
    }

    /**
     * Asks for a single fix and resolves its province, city and address to regions. When only one
     * of province or city resolves, its values fill both the province and city fields; for
     * example, a province-only result sends the province code as both provinceCode and cityCode. A
     * location failure, or a result with neither region, falls back to loadDefaultRegion.
     */
    private void locateRegion() {
        LocationHelper.getInstance().locateOnce(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(LocationInfo result) {
                RegionManager
                        .getInstance(getApplicationContext())
                        .resolve(result.getProvince(), result.getCity(), result.getAddress(), new RegionManager.RegionCallback() {
                            @Override
                            public void onResult(RegionManager.RegionInfo province, RegionManager.RegionInfo city, RegionManager.RegionInfo district) {
                                if (province != null || city != null) {
                                    // City values win over province values whenever the city
                                    // resolved.
                                    String cityName = city != null ? city.name : province.name;
                                    String cityCode = city != null ? city.code : province.code;
                                    String abbr = city != null ? city.abbreviation : province.abbreviation;

                                    showCityName(cityName);
                                    // Pinyin comes from the province when it resolved, otherwise
                                    // from the city.
                                    RegionEntity regionEntity = new RegionEntity(province != null ? province.name : cityName,
                                            province != null ? province.code : cityCode,
                                            cityName,
                                            cityCode,
                                            (province != null ? province.pinyin : city.pinyin),
                                            abbr);
                                    // Saved before loading, so the next loadData finds this region
                                    // in the cache and skips location.
                                    PetroleumPriceHelper.saveRegion(getApplicationContext(), regionEntity);
                                    loadPrices(province != null ? province.code : cityCode, cityCode);
                                } else {
                                    loadDefaultRegion();
                                }
                            }
                        });
            }

            @Override
            public void onFailed() {
                loadDefaultRegion();
            }
        });
    }

    /**
     * Uses the region stored by RegionPrefs and caches it for this screen. If none is stored, it
     * shows a fixed city name and resolves that city without saving it, so a later loadData tries
     * location again.
     */
    private void loadDefaultRegion() {
        RegionEntity defaultEntity = RegionPrefs.getInstance(getApplicationContext()).loadRegion();

        if (defaultEntity != null) {
            showCityName(defaultEntity.getCityName());
            PetroleumPriceHelper.saveRegion(getApplicationContext(), defaultEntity);
            loadPrices(defaultEntity.getProvinceCode(), defaultEntity.getCityCode());

        } else {
            showCityName("北京市");
            RegionManager.getInstance(getApplicationContext())
                    .resolve("北京市", "北京市", null, new RegionManager.RegionCallback() {
                        @Override
                        public void onResult(RegionManager.RegionInfo province, RegionManager.RegionInfo city, RegionManager.RegionInfo district) {
                            // An unresolved province falls back to the city code, and an
                            // unresolved city sends an empty city code.
                            loadPrices(province != null ? province.code : city.code, city != null ? city.code : "");
                        }
                    });
        }
    }

    /**
     * Requests prices for the given codes and routes the three outcomes to the views. Success is
     * ignored once the activity is finishing or destroyed, because the callback can run after the
     * screen has closed.
     */
    private void loadPrices(String provinceCode, String cityCode) {
        PetroleumPriceHelper.fetchPrices(getApplicationContext(), provinceCode, cityCode, new PetroleumPriceHelper.PriceCallback() {
            @Override
            public void onSuccess(OilPriceList today, List<MonthlyPrice> monthly) {
                if (hasBeenDestroyed() || isFinishing()) {
                    return;
                }
                loadingView.hide();
                findViewById(R.id.chart_title_txt).setVisibility(View.VISIBLE);
                priceTextBinder.showPrices(today);
                // Sorting by year and month first gives the chart its left-to-right time order,
                // since setPrices uses list position as the x index.
                PetroleumPriceHelper.sortPrices(monthly);
                chartView.setPrices(monthly);
            }

            @Override
            public void onFailure() {
                loadingView.showError();
            }

            @Override
            public void onEmpty() {
                // Empty data hides the chart title and the chart, and puts the default names and
                // 0.00 into the price fields.
                loadingView.hide();
                findViewById(R.id.chart_title_txt).setVisibility(View.INVISIBLE);
                chartView.showNoData();
                priceTextBinder.resetPrices();
            }
        });
    }

    /**
     * Each call replaces the title with the city name and a small location icon, and makes a tap
     * on the title open the province list.
     */
    private void showCityName(String cityName) {
        titleView.setText(cityName);
        titleView.setCompoundDrawablePadding((int) DimenUtil.dpToPx(getApplicationContext(), 3.0f));
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_location_small_white, 0);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegionProvinceListActivtiy.start((Activity) v.getContext());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 4097 that carries data is handled. The chosen
        // entity is saved first, so loadData reads it back from the cache and fetches its prices.
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK && data != null) {
            RegionEntity city = (RegionEntity) data.getSerializableExtra("result_entity");
            showCityName(city.getCityName());
            PetroleumPriceHelper.saveRegion(getApplicationContext(), city);
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared LocationHelper, which locateRegion may have left locating.
        LocationHelper.getInstance().stopLocating();
    }
}
