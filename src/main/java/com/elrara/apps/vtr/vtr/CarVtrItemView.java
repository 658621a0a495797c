/*
 * Builds one list row that summarizes a car's violations: the plate number, four totals and the
 * name of the province that was queried. The constructor inflates the layout and caches its views
 * once. bind can then be called again and again to show a different CarVtrEntity in the same view.
 * The refresh icon reports the car that is bound at that moment to the listener. The province name
 * arrives later through an asynchronous RegionManager lookup.
 */
package com.elrara.apps.vtr.vtr;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.region.RegionManager;

public class CarVtrItemView {

    /**
     * The entity last passed to bind. It is null until bind runs, so a refresh tap before that
     * reports null to the listener.
     */
    private CarVtrEntity carVtr;

    private View itemView;

    private TextView provinceText;
    private TextView plateNumText;
    private TextView allAmountText;
    private TextView allCostText;
    private TextView allGoalsText;
    private TextView allOrderText;
    private View emptyView;

    private Activity activity;

    public static interface CarVtrRefreshListener {
        public void onCarVtrClick(CarVtrEntity carVtr);
    }
    private CarVtrRefreshListener listener;

    public CarVtrItemView(Activity activity, CarVtrRefreshListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The views are created here so that bind and getView can be called right after
        // construction.
        initViews();
    }

    private void initViews() {
        // With a null parent, the root's layout_ attributes are not applied. The caller attaches
        // the view returned by getView.
        itemView = LayoutInflater.from(activity).inflate(R.layout.item_car_vtr, null);

        provinceText = (TextView)itemView.findViewById(R.id.car_vtr_txt_check_province);
        plateNumText = (TextView)itemView.findViewById(R.id.car_vtr_txt_plate_num);
        allAmountText = (TextView)itemView.findViewById(R.id.car_vtr_txt_all_amount);
        allCostText = (TextView)itemView.findViewById(R.id.car_vtr_txt_all_cost);
        allGoalsText = (TextView)itemView.findViewById(R.id.car_vtr_txt_all_goals);
        allOrderText = (TextView)itemView.findViewById(R.id.car_vtr_txt_all_order);
        emptyView = itemView.findViewById(R.id.car_vtr_layout_null);

        itemView.findViewById(R.id.car_vtr_img_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onCarVtrClick(carVtr);
                }
            }
        });
    }

    public void bind(CarVtrEntity carVtr) {
        this.carVtr = carVtr;

        plateNumText.setText(carVtr.getCarInfo().getPlateNum());
        allAmountText.setText(String.valueOf(carVtr.getALLNum()));
        allCostText.setText(String.valueOf(carVtr.getAllCost()));
        allGoalsText.setText(String.valueOf(carVtr.getAllGoals()));
        allOrderText.setText(String.valueOf(carVtr.getOrderAmount()));

        // The empty placeholder shows only when the car has no violation items.
        if(carVtr.getVtrList().size() > 0) {
            emptyView.setVisibility(View.GONE);
        }
        else {
            emptyView.setVisibility(View.VISIBLE);
        }

        // The code is captured so the asynchronous reply can be matched against the car that is
        // still bound.
        final String provinceCode = carVtr.getProvinceCode();
        RegionManager.getInstance(activity).queryProvince(provinceCode, new RegionManager.RegionCallback() {
            @Override
            public void onRegion(RegionManager.RegionInfo province, RegionManager.RegionInfo city, RegionManager.RegionInfo district) {
                // The reply is dropped when the view has since been rebound to a car whose
                // province code is a different String object, since == compares references.
                // provinceText is not cleared in bind, and a null province leaves it unchanged, so
                // the earlier text stays until a matching reply arrives.
                if(provinceCode == carVtr.getProvinceCode()) {
                    if(province != null) {
                        provinceText.setText("查询地:" + province.name);
                    }
                }
            }
        });
    }

    public View getView() {
        return itemView;
    }
}
