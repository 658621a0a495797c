/*
 * Shows candidate car models so the user can tick the one closest to their car. start hands over
 * the model list through a static field and the car entity through the intent; onCreate closes the
 * screen when either is missing. Confirm copies the entity with the ticked model and routes on,
 * while the header opens customer service. A footer, shown only when fromCarDb is set, clears the
 * fetched details and sends the user to edit the car. The static list is cleared when the screen
 * finishes.
 */
package com.obrabex.libs.carins.module.carInsurance.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.BaseActivity;
import com.obrabex.libs.carins.common.utils.ToastUtil;
import com.obrabex.libs.insuranceTitle.ClaimsTitleFragment;
import com.obrabex.libs.carins.common.utils.DensityUtil;
import com.obrabex.libs.carins.common.utils.DisplayUtil;
import com.obrabex.libs.carins.module.carInsurance.CarInfoEntity;
import com.obrabex.libs.carins.module.carInsurance.CarInsuranceStat;
import com.obrabex.libs.carins.service.log.AppLogger;
import com.obrabex.libs.insuranceTitle.CustomServicePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class CarTypeSelectedActivity extends BaseActivity{
    /**
     * Static so start can hand the list over without the intent; it lives only as long as the
     * process, and onDestroy clears it once the screen finishes.
     */
    private static List<CarInfoEntity.CarType> carTypeList;
    private CarInfoEntity carInfo;
    CarTypeAdapter carTypeAdapter;
    private boolean fromCarDb;

    public static final void start(Activity activity, CarInfoEntity carInfo, List<CarInfoEntity.CarType> carTypes, boolean fromCarDb){
        // A null or empty list starts nothing and logs nothing.
        if(carTypes == null ||carTypes.size()==0){
            return;
        }
        CarInsuranceRouter.logEvent(activity
        , "pv_vehicle_model_select");
        AppLogger.log("CarInsuranceLog", "car insurance info carType");
        carTypeList = carTypes;
        Intent intent = new Intent(activity, CarTypeSelectedActivity.class);
        intent.putExtra("car_info", carInfo);
        intent.putExtra("key_is_from_car_db", fromCarDb);
        // Always started for a result under request code 100.
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_type_selected);

        // Without car_info or the type list (gone with the process) the screen closes at once.
        if(!loadArguments()){
            finish();
        }else{
            initViews();
            CarInsuranceStat.logPhoneEvent(this
                    , "pv_car_model_select", carInfo.getDriverPhone());
        }
    }

    @Override
    protected void onDestroy() {
        //释放静态列表. A screen being recreated keeps it for its new instance.
        if (isFinishing()) {
            carTypeList = null;
        }

        super.onDestroy();
    }

    private boolean loadArguments(){
        carInfo = (CarInfoEntity)getIntent().getSerializableExtra("car_info");
        fromCarDb = getIntent().getBooleanExtra("key_is_from_car_db", false);
        // Both the intent's entity and the static list must be present.
        return carInfo != null && carTypeList != null;
    }

    private void initViews() {
        initTitle();
        initList();
        View.OnClickListener confirmListener = new ConfirmClickListener(this);
        View confirmButton = findViewById(R.id.car_type_selected_btn_commit);
        confirmButton.setOnClickListener(confirmListener);
    }

    private void initTitle(){
        ClaimsTitleFragment titleFragment = (ClaimsTitleFragment)getFragmentManager().findFragmentById(R.id.car_type_selected_layout_title);
        titleFragment.setTitle(getString(R.string.car_type_selected));
    }

    private void initList(){
        // The adapter gets its own copy, unaffected when onDestroy clears the static list.
        List<CarInfoEntity.CarType> carTypeList = new ArrayList<CarInfoEntity.CarType>();
        carTypeList.addAll(CarTypeSelectedActivity.carTypeList);
        ListView carTypeListView = (ListView)findViewById(R.id.car_type_selected_list);
        // The header shifts ListView positions, but row taps are handled by listeners set in
        // getView with the adapter's own positions, so the tick stays correct.
        carTypeListView.addHeaderView(createHeaderView());
        if(fromCarDb){
            carTypeListView.addFooterView(createFooterView());
        }
        carTypeAdapter = new CarTypeAdapter(this, carTypeList);
        carTypeListView.setAdapter(carTypeAdapter);
    }

    private View createHeaderView(){
        TextView headerText = new TextView(this);
        headerText.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        headerText.setGravity(Gravity.CENTER);
        // 10 dp of padding on every side, in pixels.
        int padding = DensityUtil.dipToPx(this, 10f);
        headerText.setPadding(padding, padding, padding, padding);
        headerText.setBackgroundColor(Color.parseColor("#ffe7d2"));
        headerText.setTextColor(getResources().getColor(R.color.text_33));
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        headerText.setText("请从列表中选择和您的车最接近的车型，没有请联系客服>>");
        headerText.setOnClickListener(new HeaderClickListener(this));
        return headerText;
    }

    private View createFooterView(){
        LinearLayout footLayout = new LinearLayout(this);
        footLayout.setGravity(Gravity.RIGHT);
        TextView footText = new TextView(this);
        footText.setGravity(Gravity.RIGHT);
        footText.setText("这不是我要投保的车>");
        // Five density-independent pixels, truncated to whole pixels: a density of 3 gives 15.
        int commonSpacing = (int)(DisplayUtil.getDensity(this) * 5);
        footText.setTextColor(getResources().getColor(R.color.primary_normal));
        footText.setPadding(commonSpacing, commonSpacing, commonSpacing, commonSpacing);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = commonSpacing;
        footText.setOnClickListener(new FooterClickListener(this));
        footLayout.addView(footText, params);
        return footLayout;
    }

    final void keepCurrentCar(){
        // The fetched details are cleared before the car edit screen opens, and this screen
        // closes.
        carInfo.clearSmartEntity();
        CarInsuranceRouter.openCarEdit(this, carInfo);
        finish();
    }
    final void selectCarType(CarInfoEntity.CarType carType){
        // The copy carries the ticked model; this screen stays open, and the event logs the plate
        // and phone of the original entity.
        CarInfoEntity newCarInfo = this.carInfo.copyAndSet(carType);
        CarInsuranceRouter.openWithCarType(this, newCarInfo);
        CarInsuranceStat.logCarTypeSelected(this
                , carInfo.getCarDriverNum()
                , carInfo.getDriverPhone()
                , carType);
    }

    /** The confirm button takes the model ticked in the list. */
    static class ConfirmClickListener implements View.OnClickListener {
        private final CarTypeSelectedActivity activity;

        ConfirmClickListener(CarTypeSelectedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Null until a row has been tapped.
            CarInfoEntity.CarType carType = activity.carTypeAdapter.getSelected();
            if (carType == null) {
                ToastUtil.show(activity, "请选择车型");
            } else {
                activity.selectCarType(carType);
            }
        }
    }

    /** "No matching model, ask customer service". */
    static class HeaderClickListener implements View.OnClickListener {
        private final CarTypeSelectedActivity activity;

        HeaderClickListener(CarTypeSelectedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            CustomServicePopupWindow.create(activity);
        }
    }

    /** "Not the car I insure": back to entering the car's details. */
    static class FooterClickListener implements View.OnClickListener {
        private final CarTypeSelectedActivity activity;

        FooterClickListener(CarTypeSelectedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.keepCurrentCar();
        }
    }

    /** The candidate models, one of them ticked (none at first). */
    static class CarTypeAdapter extends BaseAdapter {
        private final CarTypeSelectedActivity activity;
        private final List<CarInfoEntity.CarType> carTypes;
        /**
         * Index of the ticked row in carTypes; -1 means none.
         */
        private int selected = -1;

        CarTypeAdapter(CarTypeSelectedActivity activity, List<CarInfoEntity.CarType> carTypes) {
            this.activity = activity;
            this.carTypes = carTypes;
        }

        CarInfoEntity.CarType getSelected() {
            return selected < 0 ? null : carTypes.get(selected);
        }

        @Override
        public int getCount() {
            return carTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return carTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given, so every bound value below is reset for each row.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(activity).inflate(R.layout.item_car_type_selected, parent, false);
            CarInfoEntity.CarType carType = carTypes.get(position);
            ((TextView) view.findViewById(R.id.car_type_item_txt_name)).setText(carType.getName());
            ((TextView) view.findViewById(R.id.car_type_item_txt_price)).setText("参考价:" + carType.getPrice() + "元");
            // The check image is marked only on the ticked row; recycled rows lose an old tick
            // here.
            view.findViewById(R.id.car_type_item_img_check).setSelected(position == selected);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row records its position and redraws the list, moving the tick.
                    selected = position;
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }
}
