/*
 * Shows the cities of one province and returns the chosen city's name, code and car code as extras
 * on RESULT_OK. start puts the province code in the intent and opens this screen for result.
 * onCreate sets up the title bar and list, then asks RegionManager for the cities of that code. A
 * missing code or a null list only shows a toast and leaves the list empty. Tapping a row finishes
 * with the three extras, which RegionProvinceListActivtiy reads back.
 */
package com.elrara.apps.vtr.region;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elrara.apps.vtr.R;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixcommon.widget.TitleBarHolder;

import java.util.List;

public class RegionCityListActivity extends BaseActivity {

    private static final String REQUEST_PROVINCE_CODE = "request_province_code";
    static final String RESULT_CITY_NAME = "result_city_name";
    static final String RESULT_CITY_CODE = "result_city_code";
    static final String RESULT_CAR_CODE = "result_car_code";

    /**
     * RegionProvinceListActivtiy checks for the same value (REQ_REGION_CITY, 0x1002) in
     * onActivityResult. If the two values drift apart, the chosen city is silently ignored.
     */
    private static final int REQ_CODE_COMMON = 0x1002;

    private ListView listView;

    private RegionListAdapter adapter;
    /**
     * Null until the loader callback sets it. Rows are read by position directly, because this
     * list has no header row.
     */
    private List<RegionManager.RegionInfo> cities;

    /**
     * The result goes back to the onActivityResult of the activity passed in here.
     */
    protected static void start(Activity activity, String provinceCode) {
        Intent intent = new Intent(activity, RegionCityListActivity.class);
        intent.putExtra(REQUEST_PROVINCE_CODE, provinceCode);
        activity.startActivityForResult(intent, REQ_CODE_COMMON);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_list);
        initViews();
        // initViews has to come first, because showCities in the loader callback uses listView.
        loadCities();
    }

    private void initViews() {
        TitleBarHolder titleBarHolder = new TitleBarHolder(findViewById(R.id.region_list_title_bar));
        titleBarHolder.getTitleText().setText("选择城市");
        titleBarHolder.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult returns RESULT_CANCELED, which the province screen
                // ignores.
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.region_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RegionManager.RegionInfo city = cities.get(position);
                // Only the three RegionInfo fields are returned; the province side of the result
                // is supplied by the caller.
                finishWithResult(city.name, city.code, city.carCode);
            }
        });
    }

    private void finishWithResult(String cityName, String cityCode, String carCode) {
        Intent result = new Intent();
        result.putExtra(RESULT_CITY_NAME, cityName);
        result.putExtra(RESULT_CITY_CODE, cityCode);
        result.putExtra(RESULT_CAR_CODE, carCode);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private void loadCities() {
        String provinceCode = getIntent().getStringExtra(REQUEST_PROVINCE_CODE);
        // No request is made here, so the list stays empty and the user can only go back.
        if (TextUtils.isEmpty(provinceCode)) {
            ToastUtil.showToast(this, "城市列表获取失败，请重试");
        } else {
            RegionManager.getInstance(this).loadCities(provinceCode, new RegionManager
                    .ListCallback() {
                @Override
                public void onLoaded(List<RegionManager.RegionInfo> regions) {
                    // showCities handles a null list, so no check is needed here.
                    cities = regions;
                    showCities();
                }
            });
        }
    }

    private void showCities() {
        if (cities == null) {
            ToastUtil.showToast(this, "城市列表获取失败，请重试！");
            return;
        }

        adapter = new RegionListAdapter(this, cities);
        listView.setAdapter(adapter);
    }

}
