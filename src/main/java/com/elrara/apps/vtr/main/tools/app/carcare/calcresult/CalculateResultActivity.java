/*
 * Shows the maintenance result for a CarCareStateEntity passed in the intent. onCreate runs three
 * steps in a fixed order: initData builds the two calculators over the entity, bindViews finds the
 * text views and wires the help rows and buttons, and showResults computes every tip into a
 * CalcResultEntity and displays it. ResultCalculator counts each ok or replace verdict as it
 * computes, so the per-item tips must be produced before the overall tip and before sharing reads
 * the same counts. Each help row opens HelpActivity with its own page and share image.
 */
package com.elrara.apps.vtr.main.tools.app.carcare.calcresult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.main.tools.app.carcare.CarCareActivity;
import com.elrara.apps.vtr.main.tools.app.carcare.browser.HelpActivity;
import com.elrara.apps.vtr.main.tools.app.carcare.calcresult.entity.CalcResultEntity;
import com.elrara.apps.vtr.main.tools.app.carcare.care.state.CarCareStateEntity;
import com.elrara.apps.vtr.main.tools.app.carcare.urls.ServerHosts;
import com.elrara.apps.vtr.main.tools.app.carcare.util.NumberFormatter;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.widget.TitleBarHolder;

public class CalculateResultActivity extends BaseActivity {

    private ResultCalculator resultCalculator;
    private OilWearCalculator oilWearCalculator;

    /**
     * Holds computed values under field names reused for other meanings. showResults and
     * ResultCalculator.buildShareQuery both rely on the same mapping, which is listed in
     * showResults.
     */
    private CalcResultEntity resultData;
    private CarCareStateEntity entity;

    private TextView tipText;
    private TextView oilWearText;
    private TextView tyreText;
    private TextView oilFilterText;
    private TextView airFilterText;
    private TextView brakeOilText;
    private TextView airConditionerText;

    public static void start(Activity activity, CarCareStateEntity entity) {
        Intent intent = new Intent(activity, CalculateResultActivity.class);
        intent.putExtra("intent_key_entity", entity);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carcare_activity_calculate_result);
        initData();
        bindViews();
        showResults();
    }

    private void initData() {
        // The entity arrives serialized as an extra under the key that start uses.
        entity = (CarCareStateEntity) getIntent().getSerializableExtra("intent_key_entity");
        if (null == entity) finish();
        resultData = new CalcResultEntity();
        resultCalculator = new ResultCalculator(this, entity);
        oilWearCalculator = new OilWearCalculator(this, entity);
    }

    private void bindViews() {
        tipText = (TextView) findViewById(R.id.calc_result_tip);

        // Both buttons share clickListener, which tells them apart by view id.
        findViewById(R.id.calc_result_share_btn).setOnClickListener(clickListener);
        findViewById(R.id.calc_result_recalc_btn).setOnClickListener(clickListener);
        setupTitleBar();
        setupOilWearHelp();
        setupTyreHelp();
        setupOilFilterHelp();
        setupAirFilterHelp();
        setupAirConditionerHelp();
        setupBrakeOilHelp();
    }

    private void setupTitleBar() {
        // TitleBarHolder wraps the title bar inside the decor view. Its left area goes to the same
        // clickListener and closes this screen.
        TitleBarHolder titleBarHolder = new TitleBarHolder(this.getWindow().getDecorView());
        titleBarHolder.getTitleText().setText("计算结果");
        titleBarHolder.setLeftClickListener(clickListener);
    }

    /**
     * Each setup method pairs one result text view with a clickable row that opens the matching
     * help page under ServerHosts.baseUrl, so the host follows the environment chosen there.
     */
    private void setupOilWearHelp() {
        oilWearText = (TextView) findViewById(R.id.calc_result_oil_wear_txt);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shareTitle = getResources().getString(R.string.oil_wear_help_share_title);
                String helpUrl = ServerHosts.baseUrl + "/oil_consumption.html";
                String sharePageImageUrl = "http://static.example/s1/ae0058c4c8914787a06d97161cce51d3.jpg";
                HelpActivity.start(CalculateResultActivity.this, shareTitle, sharePageImageUrl, helpUrl);
            }
        };
        findViewById(R.id.calc_result_oil_wear_layout).setOnClickListener(clickListener);
    }

    private void setupTyreHelp() {
        tyreText = (TextView) findViewById(R.id.calc_result_tyre_txt);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shareTitle = getResources().getString(R.string.tyre_help_share_title);
                String helpUrl = ServerHosts.baseUrl + "/automobile_tire.html";
                String sharePageImageUrl = "http://static.example/s1/23190986e5f94fabb930d89d052035c2.jpg";
                HelpActivity.start(CalculateResultActivity.this, shareTitle, sharePageImageUrl, helpUrl);
            }
        };
        findViewById(R.id.calc_result_tyre_layout).setOnClickListener(clickListener);
    }

    private void setupOilFilterHelp() {
        oilFilterText = (TextView) findViewById(R.id.calc_result_oil_filter_txt);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shareTitle = getResources().getString(R.string.oil_filter_help_share_title);
                String helpUrl = ServerHosts.baseUrl + "/oil_filter.html";
                String sharePageImageUrl = "http://static.example/s1/b74f05ca0c644d4f8bb6d23c554ab6e0.jpg";
                HelpActivity.start(CalculateResultActivity.this, shareTitle, sharePageImageUrl, helpUrl);
            }
        };
        findViewById(R.id.calc_result_oil_filter_layout).setOnClickListener(clickListener);
    }

    private void setupAirFilterHelp() {
        airFilterText = (TextView) findViewById(R.id.calc_result_air_filter_txt);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shareTitle = getResources().getString(R.string.air_filter_help_share_title);
                String helpUrl = ServerHosts.baseUrl + "/air_filter.html";
                String sharePageImageUrl = "http://static.example/s1/966af9b1030142d798ef8fdfe06ddbe3.jpg";
                HelpActivity.start(CalculateResultActivity.this, shareTitle, sharePageImageUrl, helpUrl);
            }
        };
        findViewById(R.id.calc_result_air_filter_layout).setOnClickListener(clickListener);
    }

    private void setupBrakeOilHelp() {
        brakeOilText = (TextView) findViewById(R.id.calc_result_brake_oil_txt);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shareTitle = getResources().getString(R.string.brake_oil_help_share_title);
                String helpUrl = ServerHosts.baseUrl + "/brake_oil.html";
                String sharePageImageUrl = "http://static.example/s1/a6eba0b42a6f4bb2bfc68959d7752041.jpg";
                HelpActivity.start(CalculateResultActivity.this, shareTitle, sharePageImageUrl, helpUrl);
            }
        };
        findViewById(R.id.calc_result_brake_oil_layout).setOnClickListener(clickListener);
    }

    private void setupAirConditionerHelp() {
        airConditionerText = (TextView) findViewById(R.id.calc_result_air_conditioner_filter_txt);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shareTitle = getResources().getString(R.string.air_conditioner_help_share_title);
                String helpUrl = ServerHosts.baseUrl + "/air_conditioning_filter.html";
                String sharePageImageUrl = "http://static.example/s1/c81d19082de44bf28093a5be4ee1658b.jpg";
                HelpActivity.start(CalculateResultActivity.this, shareTitle, sharePageImageUrl, helpUrl);
            }
        };
        findViewById(R.id.calc_result_air_conditioner_filter_layout).setOnClickListener(clickListener);
    }

    /**
     * Field mapping: emission holds oil wear in litres per 100 km, brand the tyre tip, buyTime the
     * oil filter tip, produceTime the air filter tip, careItems the brake oil tip and mileage the
     * air conditioner filter tip.
     */
    private void showResults() {
        resultData.setEmission(oilWearCalculator.getOilWear());
        // getWearTip judges by months since the type 1 care entry, or since purchase when no such
        // entry exists.
        resultData.setBrand(resultCalculator.getWearTip());
        // The arguments are item type, the mileage limit used when that item has no care entry,
        // and the month limit used when it has one. For type 2 with no record, a car at 5000 needs
        // replacing and one at 4999 does not.
        resultData.setBuyTime(resultCalculator.getReplaceTip(2, 5000, 5));
        resultData.setProduceTime(resultCalculator.getReplaceTip(3, 10000, 12));
        resultData.setCareItems(resultCalculator.getReplaceTip(4, 40000, 18));
        resultData.setMileage(resultCalculator.getReplaceTip(5, 8000, 12));

        // No matching oil wear table gives 0, which NumberFormatter shows as 0.00; a value of 6.5
        // shows as 6.50.
        oilWearText.setText(String.format("%s升/百公里", NumberFormatter.format2(resultData.getEmission())));
        tyreText.setText(resultData.getBrand());
        oilFilterText.setText(resultData.getBuyTime());
        airFilterText.setText(resultData.getProduceTime());
        brakeOilText.setText(resultData.getCareItems());
        airConditionerText.setText(resultData.getMileage());
        // This must come last, because the overall tip reads the ok and replace counts filled by
        // the five calls above.
        tipText.setText(resultCalculator.getResultTip());
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.calc_result_share_btn:
                    // Sharing uses resultData and the counts that showResults has already set.
                    resultCalculator.share(resultData);
                    break;
                case R.id.calc_result_recalc_btn:
                    // Returns to the input screen; the CLEAR_TOP flag in CarCareActivity.start
                    // closes this result screen when the input screen is below it.
                    CarCareActivity.start(v.getContext());
                    break;
                case R.id.matrixcommon_title_bar_left_linearlayout:
                    finish();
                    break;
            }
        }
    };

}
