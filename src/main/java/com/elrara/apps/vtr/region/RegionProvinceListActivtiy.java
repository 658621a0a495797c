/*
 * Lets the user pick a province, and optionally a city, then finishes with RESULT_OK and a
 * RegionEntity under "result_entity". onCreate builds the title bar and a list whose first row is
 * a location header. initData then reads SELECT_CITY (default true), starts a location lookup and
 * loads the province list through RegionManager. Tapping a province with cities opens
 * RegionCityListActivity when city selection is on; the province is held in pendingProvince until
 * onActivityResult joins it with the chosen city. Otherwise the province is used as its own city.
 * Tapping the location text resolves the located names and finishes the same way.
 */
package com.elrara.apps.vtr.region;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.location.LocationHelper;
import com.elrara.apps.vtr.location.LocationInfo;
import com.elrara.apps.vtr.region.location.RegionLocation;
import com.obrabex.libs.common.invokeDelegation.AbsCmd;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixcommon.widget.TitleBarHolder;

import java.util.List;

public class RegionProvinceListActivtiy extends BaseActivity {

    private static final String RESULT_ENTITY = "result_entity";
    /**
     * Read from the intent in initData and false only when started through startProvinceSelect. It
     * is also passed to the adapter as showArrow.
     */
    private boolean selectCity = true;
    private static final String SELECT_CITY = "select_city";
    /**
     * Must equal REQ_CODE_COMMON in RegionCityListActivity, because that screen starts itself with
     * its own code and this one only compares against it.
     */
    private static final int REQ_REGION_CITY = 0x1002;

    private ListView listView;
    private TextView locationText;

    private RegionListAdapter adapter;
    /**
     * Null until the loader callback sets it; showCities checks it before the adapter is created.
     */
    private List<RegionManager.RegionInfo> cities;

    /**
     * Set just before the city screen opens and read when its result arrives; if it is null by
     * then, a toast is shown and nothing is returned.
     */
    private RegionManager.RegionInfo pendingProvince;
    /**
     * Stays null until location succeeds, and a failure leaves it null, so tapping the location
     * text then does nothing.
     */
    private RegionLocation locationResult;

    public static void start(Activity activity) {
        // Fixed request code 4097, which the calling activity has to check for.
        activity.startActivityForResult(new Intent(activity, RegionProvinceListActivtiy.class), 4097);
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, RegionProvinceListActivtiy.class), requestCode);
    }

    public static void startProvinceSelect(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RegionProvinceListActivtiy.class);
        intent.putExtra(SELECT_CITY, false);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Started through the command, so the result goes back through that command and not straight
     * to an activity.
     */
    public static void startFromCmd(AbsCmd cmd, int requestCode) {
        Intent intent = new Intent ( cmd.getActivity (), RegionProvinceListActivtiy.class );
        cmd.startActivityForResult ( intent, requestCode );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_list);
        initViews();
        // Runs after initViews, because the location and list callbacks write to locationText and
        // listView.
        initData();
    }

    private void initViews() {
        ClickHandler clickListener = new ClickHandler();

        TitleBarHolder titleBarHolder = new TitleBarHolder(findViewById(R.id.region_list_title_bar));
        titleBarHolder.getTitleText().setText("选择城市");
        titleBarHolder.setLeftClickListener(clickListener);

        // Location headview
        View headView = getLayoutInflater().inflate(R.layout.layout_region_province_headview, null);
        locationText = (TextView) headView.findViewById(R.id.region_province_location_txt);
        locationText.setOnClickListener(clickListener);

        // List view
        listView = (ListView) findViewById(R.id.region_list);
        // Adding the header before setAdapter keeps it working on older Android versions. It also
        // shifts every list position by one.
        listView.addHeaderView(headView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the location header, so a tap there gives idx -1 and is ignored;
                // position 1 maps to cities index 0.
                int idx = position - 1;
                if (idx < 0 || idx > cities.size())
                    return;

                RegionManager.RegionInfo province = cities.get(idx);
                // With city selection off, even provinces that have cities finish straight away,
                // using the province as the city.
                if (province.hasCities && selectCity) {
                    pendingProvince = province;
                    RegionCityListActivity.start(RegionProvinceListActivtiy.this, province.code);
                } else {
                    // No city step: the province is used as the city too
                    finishWithEntity(province.name, province.code,
                            province.name, province.code, province.shortName, province.carCode);
                }
            }
        });
    }

    /**
     * Wraps the six values in a RegionEntity and returns it as the RESULT_OK extra under
     * RESULT_ENTITY, which ends this screen.
     */
    private void finishWithEntity(String provinceName, String provinceCode,
                                  String cityName, String cityCode, String short_name, String carcode) {
        RegionEntity regionEntity = new RegionEntity(provinceName, provinceCode, cityName, cityCode,
                short_name, carcode);
        Intent intent = new Intent();
        intent.putExtra(RESULT_ENTITY, regionEntity);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void requestLocation() {
        LocationHelper.getInstance().locateWith(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(LocationInfo locationInfo) {
                // Stored even when the city is empty, so a later tap still tries to resolve using
                // the province alone.
                locationResult = new RegionLocation(locationInfo.getProvince(),
                        locationInfo.getCity());
                // An empty city leaves the header text unchanged, so the user sees no located
                // city.
                if (!TextUtils.isEmpty(locationInfo.getCity())) {
                    locationText.setText(locationInfo.getCity());
                }
            }

            @Override
            public void onLocateFailed() {
                locationText.setText("定位失败");
            }
        });
    }

    /**
     * The result comes back asynchronously through resolveRegion; nothing happens if location has
     * not succeeded.
     */
    private void useLocation() {
        if (locationResult != null) {
            resolveRegion(locationResult.getProvince(), locationResult.getCity());
        }
    }

    /**
     * Passes null as the third argument and finishes only if a province was resolved.
     */
    private void resolveRegion(String provinceName, String cityName) {
        RegionManager.getInstance(this).locateRegion(provinceName, cityName, null, new RegionManager.RegionCallback() {
            @Override
            public void onRegionResolved(RegionManager.RegionInfo province,
                                         RegionManager.RegionInfo city,
                                         RegionManager.RegionInfo region) {
                // A located place outside the region list resolves to nothing: the tap does nothing.
                if (province == null) {
                    return;
                }
                String pname = null;
                String pcode = null;
                String pshortname = null;
                String cname = null;
                String ccode = null;
                String ccar = null;

                if (province != null) {
                    pname = province.name;
                    pcode = province.code;
                    pshortname = province.shortName;
                }
                // When no city is resolved, the province's name, code and car code are used for
                // the city fields. The short name always comes from the province.
                if (city != null) {
                    cname = city.name;
                    ccode = city.code;
                    ccar = city.carCode;
                } else {
                    cname = pname;
                    ccode = pcode;
                    ccar = province.carCode;
                }
                finishWithEntity(pname, pcode, cname, ccode, pshortname, ccar);
            }
        });
    }

    private void initData() {
        // Read before the list loads, because showCities passes it to the adapter.
        selectCity = getIntent().getBooleanExtra(SELECT_CITY, true);
        requestLocation();
        // A null code is passed for the top-level province list; the city screen passes a province
        // code.
        RegionManager.getInstance(this).loadCities(null, new RegionManager.ListCallback() {
            @Override
            public void onLoaded(List<RegionManager.RegionInfo> regions) {
                cities = regions;
                showCities();
            }
        });
    }

    private void showCities() {
        if (cities == null) {
            ToastUtil.showToast(this, "城市列表获取失败，请重试！");
            return;
        }

        adapter = new RegionListAdapter(this, cities, selectCity);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the city screen gives RESULT_CANCELED and is ignored, so this screen stays
        // open for another pick.
        if (requestCode == REQ_REGION_CITY && resultCode == Activity.RESULT_OK) {
            if (data == null)
                return;

            String cityName = data.getStringExtra(RegionCityListActivity.RESULT_CITY_NAME);
            String cityCode = data.getStringExtra(RegionCityListActivity.RESULT_CITY_CODE);
            // The car code comes from the chosen city, while the short name comes from
            // pendingProvince.
            String code = data.getStringExtra(RegionCityListActivity.RESULT_CAR_CODE);

            // Missing city name or code, or a lost pendingProvince, shows a toast and keeps this
            // screen open instead of returning part of the data.
            if (pendingProvince == null || TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityCode)) {
                ToastUtil.showToast(this, "城市选择失败，请重试！");
                return;
            }

            finishWithEntity(pendingProvince.name, pendingProvince.code, cityName, cityCode, pendingProvince.shortName,code);
        }
    }

    private class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // One handler serves both the back button and the location text, told apart by view
            // id. The back case fires only if the view given to it carries the title bar's left
            // id.
            switch (v.getId()) {
                case R.id.matrixcommon_title_bar_left_linearlayout:
                    finish();
                    break;

                case R.id.region_province_location_txt:
                    useLocation();
                    break;
            }
        }
    }
}
