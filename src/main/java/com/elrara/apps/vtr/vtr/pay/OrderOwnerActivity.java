/*
 * Collects the car owner's name and ID card number, checks them locally, and saves them to the
 * server for the plate number of the car passed in. The entity objects arrive as serializable
 * intent extras. After a successful save the flow continues either to the vehicle-license photo
 * screen or straight to payment, depending on the service item, and this screen closes. On an
 * error the user stays on the form and sees a toast.
 */
package com.elrara.apps.vtr.vtr.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.vtr.CarInfoEntity;
import com.elrara.apps.vtr.vtr.VtrItemEntity;
import com.obrabex.libs.insuranceBase.dialog.LoadingDialog;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixhttprequest.HttpRequest;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;
import com.obrabex.libs.matrixlogin.LoginManager;

import org.json.JSONObject;

public class OrderOwnerActivity extends BaseActivity {

    private CarInfoEntity carInfo;
    private VtrItemEntity vtrItem;

    private EditText idEdit;
    private EditText nameEdit;

    /**
     * Both entities must be Serializable extras under the keys loadIntentData reads back;
     * requestCode only matters to the caller's onActivityResult.
     */
    public static final void start(Activity activity, CarInfoEntity carInfo, VtrItemEntity vtrItem, int requestCode) {
        Intent intent = new Intent(activity, OrderOwnerActivity.class);
        intent.putExtra("vtr_info", vtrItem);
        intent.putExtra("car_info", carInfo);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When either extra is missing, layout and view setup are skipped, so initForm never
        // dereferences a null carInfo.
        if (!loadIntentData()) {
            return;
        }

        setContentView(R.layout.activity_vtr_order_owner);

        initViews();
    }

    private boolean loadIntentData() {
        Intent intent = getIntent();
        vtrItem = (VtrItemEntity)intent.getSerializableExtra("vtr_info");
        carInfo = (CarInfoEntity)intent.getSerializableExtra("car_info");

        return vtrItem != null && carInfo != null;
    }

    private void initViews() {
        initTitleBar();
        initForm();
    }

    private void initTitleBar() {
        findViewById(R.id.vtr_order_owner_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initForm() {
        // The tip names the plate number when there is one and falls back to a generic wording
        // otherwise.
        if (!TextUtils.isEmpty(carInfo.getPlateNum())) {
            ((TextView)findViewById(R.id.vtr_order_owner_txt_tips)).setText("该地区违章代办需要验证车主信息，请填写" + carInfo.getPlateNum() + "对应的车主信息");
        } else {
            ((TextView)findViewById(R.id.vtr_order_owner_txt_tips)).setText("该地区违章代办需要验证车主信息，请填写该车对应的车主信息。");
        }
        idEdit = (EditText)findViewById(R.id.vtr_order_owner_edt_id);
        nameEdit = (EditText)findViewById(R.id.vtr_order_owner_edt_name);
        (findViewById(R.id.vtr_order_owner_submit_txt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String id = idEdit.getText().toString();
        String name = nameEdit.getText().toString();

        // Checks run name first, then ID, and stop at the first failure, so each tap shows one
        // toast at most. For example, a two-character name with a 15-character ID passes both name
        // checks and fails at the ID length check below.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, "请输入车主姓名");
            return;
        }

        if (name.length() < 2) {
            ToastUtil.showToast(this, "请正确输入车主姓名");
            return;
        }

        if (TextUtils.isEmpty(id)) {
            ToastUtil.showToast(this, "请输入车主身份证号码");
            return;
        }

        // Only a minimum length of 18 is checked here; the content of the number and longer inputs
        // are left to the server.
        if (id.length() < 18) {
            ToastUtil.showToast(this, "请正确输入车主身份证号码");
            return;
        }

        // Dismissed in both onSuccess and onError, so every finished request clears it.
        LoadingDialog.show(this);

        HttpRequestBuilder.create(this, "/v4/save_idcard_info.json", new HttpRequest.Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                LoadingDialog.dismiss();

                // The next screen is opened before finish(), so this form leaves the back stack
                // once the save succeeds.
                if (vtrItem.isNeedVICard()) {
                    OrderVICardActivity.start(OrderOwnerActivity.this, carInfo, vtrItem);
                } else {
                    CarVtrPayActivity.start(OrderOwnerActivity.this, carInfo, vtrItem);
                }
                finish();
            }

            @Override
            public void onError(int errorCode, String reason) {
                LoadingDialog.dismiss();
                // Error code 317 gets a fixed local message; any other code shows the
                // server-supplied reason as is.
                if (errorCode == 317) {
                    ToastUtil.showToast(OrderOwnerActivity.this, "身份证输入不合法");
                } else {
                    ToastUtil.showToast(OrderOwnerActivity.this, reason);
                }
            }

            @Override
            public Object parseResponse(JSONObject response) {
                // The response body is not needed; success alone triggers the navigation.
                return null;
            }
        }).addParam("auth", LoginManager.getInstance(this).getUser().getAuth())
                .addParam("name", name)
                .addParam("plateNo", carInfo.getPlateNum())
                .addParam("idcardNo", id)
                .post();
    }

}
