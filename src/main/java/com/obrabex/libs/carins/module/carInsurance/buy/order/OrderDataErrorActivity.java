/*
 * Shows a car insurance order that failed underwriting because of data errors. onCreate records a
 * page view and checks the order passed by launch. If the order is not valid it hands off to
 * OrderNavigator and closes; otherwise it builds the screen. The screen shows the insurer icon,
 * plate number and order id, then a numbered list of the order's error tips built at run time, and
 * a feedback button that opens online service for this order. The back key and the title back
 * button both leave through OrderNavigator.exit.
 */
package com.obrabex.libs.carins.module.carInsurance.buy.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.BaseActivity;
import com.obrabex.libs.insuranceTitle.ClaimsTitleFragment;
import com.obrabex.libs.carins.common.utils.DensityUtil;
import com.obrabex.libs.carins.module.carInsurance.CarInsuranceStat;
import com.obrabex.libs.carins.service.image.ImageLoader;
import com.obrabex.libs.carins.service.image.ImageUrlBuilder;
import com.obrabex.libs.carins.service.log.AppLogger;

/**
 * 车险订单资料错误
 * 调用该页面必须保证{@link CarInsuranceOrderInfo} 状态为资料错误(3)
 * 并且ErrTips不能为空
 */
public class OrderDataErrorActivity extends BaseActivity {

    /**
     * Read from the launch intent in hasValidOrderInfo. Every view method after that assumes it is
     * non-null, has status 3 and has at least one error tip.
     */
    private CarInsuranceOrderInfo orderInfo;

    /**
     * Packs the order under the "order_info" extra, the same key hasValidOrderInfo reads back, so
     * the order object must be Serializable.
     */
    public static void launch(Activity fromActivity, CarInsuranceOrderInfo orderInfo) {
        AppLogger.log("CarInsuranceLog", "car insurance order dataError");
        Intent intent = new Intent(fromActivity, OrderDataErrorActivity.class);
        intent.putExtra("order_info", orderInfo);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page view is recorded before validation, so it is counted even when the page closes
        // at once.
        CarInsuranceStat.onEvent(this,"pv_car_insurance_order_data_error");

        // Returning right after finish keeps setContentView and initViews from running on an order
        // that would fail their lookups.
        if(!hasValidOrderInfo()) {
            OrderNavigator.onOrderInfoInvalid(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_car_insurance_order_data_error);
        initViews();
    }

    /**
     * Also assigns orderInfo as a side effect, so it must run before initViews. A status other
     * than 3, null tips or an empty tips array all count as invalid.
     */
    private boolean hasValidOrderInfo() {
        orderInfo = (CarInsuranceOrderInfo) getIntent().getSerializableExtra("order_info");
        return orderInfo != null
                && orderInfo.getStatus() == 3
                && orderInfo.getDataErrorTips() != null && orderInfo.getDataErrorTips().length > 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the default finish does not run, and leaves through
        // OrderNavigator.exit instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    void exitPage() {
        OrderNavigator.exit(this);
    }

    private void initViews() {
        // The title is a fragment declared in the layout, so this lookup only finds it after
        // setContentView has run.
        ClaimsTitleFragment title = (ClaimsTitleFragment) getFragmentManager().findFragmentById(R.id.order_data_error_layout_title);
        title.setTitle("订单待完善");
        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitPage();
            }
        });

        //公司
        ImageView img_company = (ImageView) findViewById(R.id.order_data_error_img_company);
        // The stored icon value goes through ImageUrlBuilder to get a loadable URL before it is
        // displayed in the rectangular style.
        ImageLoader.display(ImageUrlBuilder.build(orderInfo.getOrderCompanyIcon()), img_company, "type_rect");

        //编号
        ((TextView) findViewById(R.id.order_data_error_txt_car)).setText("你提交的"+orderInfo.getCarPlantNo()+"车险订单核保未通过;");
        ((TextView) findViewById(R.id.order_data_error_txt_order)).setText("订单编号:"+orderInfo.getOrderId());

        //错误列表
        addErrorTips((LinearLayout) findViewById(R.id.order_data_error_layout_tips));

        //反馈
        findViewById(R.id.order_data_error_btn_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback opens the online service page keyed by this order's id.
                WebInnerLauncher.launchOnlineService(OrderDataErrorActivity.this, orderInfo.getOrderId());
            }
        });
    }

    /**
     * Appends one horizontal row per error tip to the given layout, in tip order. Each row has a
     * 15dp square badge holding the 1-based index on one of three circle backgrounds, a 5dp gap,
     * then the tip text. Rows are separated by a 5dp top margin.
     */
    private void addErrorTips(LinearLayout layout) {
        Integer[] iconIds = new Integer[]{R.drawable.bg_circle_num_blue, R.drawable.bg_circle_num_pink, R.drawable.bg_circle_num_brown};
        for(int i=0; i<orderInfo.getDataErrorTips().length; i++) {
            LinearLayout itemLayout = new LinearLayout(this);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLayout.setGravity(Gravity.TOP);

            TextView txtIcon = new TextView(this);
            // Backgrounds cycle by i % 3, so tips at indexes 0, 1, 2 and 3 get blue, pink, brown
            // and blue, labelled 1 to 4.
            txtIcon.setBackgroundResource(iconIds[i%iconIds.length]);
            txtIcon.setTextColor(getResources().getColorStateList(R.color.white));
            txtIcon.setGravity(Gravity.CENTER);
            txtIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            txtIcon.setText(String.valueOf(i+1));
            // dip2px turns dp into pixels for the screen density, so the badge keeps the same
            // physical size on every screen.
            LinearLayout.LayoutParams lpIcon = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 15f), DensityUtil.dip2px(this, 15f));
            lpIcon.setMargins(0, 0, DensityUtil.dip2px(this, 5f), 0);
            itemLayout.addView(txtIcon, lpIcon);

            TextView txtTips = new TextView(this);
            txtTips.setTextColor(getResources().getColor(R.color.text_8e));
            txtTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            txtTips.setText(orderInfo.getDataErrorTips()[i]);
            itemLayout.addView(txtTips);

            LinearLayout.LayoutParams lpItem = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpItem.setMargins(0, DensityUtil.dip2px(this, 5f), 0,0);
            layout.addView(itemLayout, lpItem);
        }
    }
}
