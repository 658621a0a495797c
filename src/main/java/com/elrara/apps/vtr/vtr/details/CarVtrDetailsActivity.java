/*
 * Shows the violation summary and per-violation list for one car, which arrives as a serialized
 * CarVtrEntity, and lets the user pay for each violation or open its order. onCreate reads the
 * entity and closes the screen at once if it is missing; otherwise fillDetails fills the summary
 * fields, looks up the province name asynchronously and builds the list adapter. Handling a
 * violation opens order or payment screens with request code 1003. Any result with that code calls
 * refreshVtr, which queries the violations again, replaces vtrEntity and runs fillDetails again on
 * the new data.
 */
package com.elrara.apps.vtr.vtr.details;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.feadback.FeedbackTitleFragment;
import com.elrara.apps.vtr.payOrder.OrderPaymentHelper;
import com.elrara.apps.vtr.region.RegionManager;
import com.elrara.apps.vtr.violationcheck.ViolationRecordEntity;
import com.elrara.apps.vtr.vtr.CarVtrEntity;
import com.elrara.apps.vtr.vtr.VtrItemWithCar;
import com.elrara.apps.vtr.vtr.VtrListAdapter;
import com.elrara.apps.vtr.vtr.ViolationApi;
import com.elrara.apps.vtr.vtr.input.AddCarActivity;
import com.elrara.apps.vtr.vtr.pay.CarVtrPayActivity;
import com.elrara.apps.vtr.vtr.pay.OrderOwnerActivity;
import com.elrara.apps.vtr.vtr.pay.OrderVICardActivity;
import com.obrabex.libs.insuranceBase.dialog.LoadingDialog;
import com.obrabex.libs.matrixcommon.BaseActivity;

import java.util.ArrayList;

/**
 * 车辆违章明细
 */
public class CarVtrDetailsActivity extends BaseActivity {

    /**
     * 输入：CarVtrEntity
     */
    private final static String INTENT_VTR_DATA = "vtr_data";

    /**
     * Set from the intent in onCreate and replaced after each successful refresh; every view that
     * fillDetails fills is drawn from it.
     */
    private CarVtrEntity vtrEntity;

    /**
     * The fragment variant starts the screen for a result, so the caller learns when it closes.
     * Both variants add FLAG_ACTIVITY_CLEAR_TOP, so if this activity is already in the task, the
     * activities above it are closed instead of another copy being stacked on top.
     */
    public final static void start(Fragment fragment, CarVtrEntity entity, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), CarVtrDetailsActivity.class);
        intent.putExtra(INTENT_VTR_DATA, entity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragment.startActivityForResult(intent, requestCode);
    }
    public final static void start(Activity activity, CarVtrEntity entity) {
        Intent intent = new Intent(activity, CarVtrDetailsActivity.class);
        intent.putExtra(INTENT_VTR_DATA, entity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_vtr_details);
        // Without an entity there is nothing to show, so the screen closes before any view is
        // filled.
        if(!loadVtrFromIntent()) {
            finish();
        } else {
            initViews();
        }
    }

    private boolean loadVtrFromIntent() {
        vtrEntity = (CarVtrEntity)getIntent().getSerializableExtra(INTENT_VTR_DATA);
        return vtrEntity != null;
    }

    private void initViews() {
        setupTitle();

        fillDetails();
    }

    private void setupTitle() {
        FeedbackTitleFragment title = (FeedbackTitleFragment)getFragmentManager().findFragmentById(R.id.car_vtr_details_fragment_title);
        title.setTitle("违章记录");
        title.setBackVisible(true);
    }

    private void fillDetails() {
        // The callback can arrive after the user has left, so it returns early once the activity
        // is finishing or destroyed. When no province resolves, the text stays unchanged. The
        // province code is looked up here, and the province name goes into the city text view.
        RegionManager.getInstance(this).lookupRegion(vtrEntity.getProvinceCode(), new RegionManager.RegionCallback() {
            @Override
            public void onRegionResolved(RegionManager.RegionInfo province, RegionManager.RegionInfo city, RegionManager.RegionInfo district) {
                if(isFinishing() || hasBeenDestroyed()) {
                    return;
                }
                if(province == null) {
                    return;
                }
                TextView cityTxt = (TextView)findViewById(R.id.car_vtr_details_txt_city);
                cityTxt.setText(province.name);
            }
        });

        TextView amountTxt = (TextView) findViewById(R.id.car_vtr_details_txt_amount);
        // A unit is appended to each number: 3 violations, a cost of 200 and 6 points show as
        // "3条", "200元" and "6分".
        amountTxt.setText(String.valueOf(vtrEntity.getALLNum()) + "条");
        TextView costTxt = (TextView) findViewById(R.id.car_vtr_details_txt_cost);
        costTxt.setText(String.valueOf(vtrEntity.getAllCost()) + "元");
        TextView goalsTxt = (TextView) findViewById(R.id.car_vtr_details_txt_goals);
        goalsTxt.setText(String.valueOf(vtrEntity.getAllGoals()) + "分");
        TextView plateTxt = (TextView) findViewById(R.id.car_vtr_details_txt_plate_num);
        plateTxt.setText(vtrEntity.getCarInfo().getPlateNum());

        // The tip depends only on the total count: any count above zero shows the "you have
        // violations" text, and zero or less shows "no violations".
        if (vtrEntity.getALLNum() > 0) {
            TextView tipsTxt = (TextView) findViewById(R.id.car_vtr_details_txt_tips);
            tipsTxt.setText("您有违章");
        } else {
            TextView tipsTxt = (TextView) findViewById(R.id.car_vtr_details_txt_tips);
            tipsTxt.setText("没有违章");
        }


        findViewById(R.id.car_vtr_details_txt_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the car input screen prefilled with this car and its province code. It is
                // started without a request code, so edits made there do not refresh this screen.
                AddCarActivity.start(CarVtrDetailsActivity.this, vtrEntity.getCarInfo(), vtrEntity.getProvinceCode());
            }
        });

        final ListView vtrListView = (ListView) findViewById(R.id.car_vtr_details_list);

        // Each violation is wrapped together with the whole CarVtrEntity in a VtrItemWithCar, so
        // the deal callback can reach the car info. The items are added after the adapter is built
        // and before it is attached to the ListView.
        ArrayList<Object> list = new ArrayList<Object>();
        final VtrListAdapter adapter = new VtrListAdapter(this, list, new VtrListAdapter.VtrListCallback() {
            @Override
            public void onCarVtrClick(CarVtrEntity car) {

            }

            @Override
            public void onViolationClick(ViolationRecordEntity car) {

            }

            @Override
            public void onDealClick(VtrItemWithCar entity) {
                Activity activity = CarVtrDetailsActivity.this;
                // The status picks the action. For 1, an existing order id opens that order;
                // otherwise the owner-ID form, the VI card form or direct payment opens, checked
                // in that order. For 2 and 3 the order opens, and for 4 the cannot-be-handled
                // dialog appears. Any other status does nothing.
                switch (entity.getVtrItem().getStatus()) {
                    case 1:
                        if(!TextUtils.isEmpty(entity.getVtrItem().getOrderId())) {
                            // 已经有订单
                            OrderPaymentHelper.openOrder(activity, entity.getVtrItem().getOrderId(), 1003);
                        } else if(entity.getVtrItem().isNeedOwnerId()) {
                            OrderOwnerActivity.start(activity, entity.getCarVtr().getCarInfo(), entity.getVtrItem(), 1003);
                        } else if(entity.getVtrItem().isNeedVICard()) {
                            OrderVICardActivity.startForResult(activity, entity.getCarVtr().getCarInfo(), entity.getVtrItem(), 1003);
                        } else {
                            // Started without request code 1003, so returning from payment does
                            // not call refreshVtr.
                            CarVtrPayActivity.start(activity, entity.getCarVtr().getCarInfo(), entity.getVtrItem());
                        }
                        break;
                    case 2:
                    case 3:
                        OrderPaymentHelper.openOrder(activity, entity.getVtrItem().getOrderId(), 1003);
                        break;
                    case 4:
                        showUnhandledDialog();
                        break;
                }
            }
        });
        for (int i=0; i<vtrEntity.getVtrList().size(); ++i) {
            list.add(new VtrItemWithCar(vtrEntity.getVtrList().get(i), vtrEntity));
        }
        vtrListView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The refresh runs for request code 1003 whatever the result code is, so a cancelled order
        // screen still reloads the data.
        if(requestCode == 1003) {
            // update status after order.
            refreshVtr();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void refreshVtr() {
        LoadingDialog.show(this);
        // Queries again with the stored car's plate, city code, VIN and engine number. On error
        // only the loading dialog is dismissed, and the old data stays on screen.
        ViolationApi.queryViolation(this, vtrEntity.getCarInfo().getPlateNum(), vtrEntity.getCarInfo().getCityCode(), vtrEntity.getCarInfo().getCityCode(), vtrEntity.getCarInfo().getVinNum(), vtrEntity.getCarInfo().getEnginNum(), new ViolationApi.ViolationQueryCallback() {
            @Override
            public void onSuccess(CarVtrEntity vtr) {
                LoadingDialog.dismiss();
                vtrEntity = vtr;
                // Rebuilds the whole screen from the new entity, including a new adapter, a new
                // click listener and a fresh region lookup.
                fillDetails();
            }

            @Override
            public void onError(int code, String msg) {
                LoadingDialog.dismiss();
            }
        });
    }

    private void showUnhandledDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setMessage("因当地政策原因，该违章暂时无法处理")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .setTitle("提示")
                .create();
        dialog.show();
    }
}
