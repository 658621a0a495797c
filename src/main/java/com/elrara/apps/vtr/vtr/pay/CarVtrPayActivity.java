/*
 * Runs the payment screen for one violation item. It reads the car and the item from the intent
 * and shows the costs. It offers two mutually exclusive ways to handle the penalty points: paying
 * a points fee, or deducting the points from a driver's licence. Pressing pay creates an order on
 * the server once and keeps its id for retries. It then pays through AlipayPayer and asks the
 * server for the order status, which decides between the success screen and the order page. A
 * server points lookup may switch the screen into points-fee-only mode through `goalsVerified` and
 * `refreshPaymentView`.
 */
package com.elrara.apps.vtr.vtr.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.browser.VTRH5Activity;
import com.elrara.apps.vtr.config.WebUrls;
import com.elrara.apps.vtr.payOrder.OrderPaymentHelper;
import com.elrara.apps.vtr.vtr.CarInfoEntity;
import com.elrara.apps.vtr.vtr.VCardEntity;
import com.elrara.apps.vtr.vtr.VtrItemEntity;
import com.obrabex.libs.insuranceBase.dialog.LoadingDialog;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixcommon.widget.TitleBarHolder;
import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;
import com.obrabex.libs.matrixhttprequest.callback.HttpCallback;
import com.obrabex.libs.matrixlogin.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CarVtrPayActivity extends BaseActivity {

    private CarInfoEntity carInfo;
    private VtrItemEntity vtrItem;
    private CheckBox goalsCheckBox;
    private CheckBox vcardCheckBox;
    private TextView addVcardButton;
    private TextView totalCostText;

    /**
     * Licence returned by VCardActivity; used only when the car carries none of its own.
     */
    private VCardEntity vcard;

    /**
     * Set once an order is created; while it is non-empty, pay presses re-pay this order instead
     * of creating another.
     */
    private String orderId;

    //驾驶证剩余分数不足时置为true,此时只能代扣分
    private boolean goalsVerified = false;

    /**
     * The extra keys here must match those read back in `readIntentExtras`; both entities travel
     * as Serializable extras.
     */
    public static final void start(Activity activity, CarInfoEntity carInfo, VtrItemEntity vtrItem) {
        Intent intent = new Intent(activity, CarVtrPayActivity.class);
        intent.putExtra("vtr_info", vtrItem);
        intent.putExtra("car_info", carInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_vtr_pay);
        // Without both extras the screen closes before any view is bound.
        if (readIntentExtras() != true) {
            finish();
        } else {
            initViews();
            // Runs after `initViews` because `refreshPaymentView`, called on a low-points answer,
            // needs the bound checkboxes.
            checkDriverPoints();
        }
    }

    private void checkDriverPoints() {
        // The lookup runs only when the car has a licence, the item allows choosing the points
        // method, and the points count is positive; otherwise the mode set by `bindViews` stays.
        // Example: goals 6 with 3 points left sets `goalsVerified` and hides the licence option,
        // while 12 points left changes nothing. Errors also leave the mode unchanged.
        if ((carInfo.getVCardEntity() != null) && (vtrItem.isSupportedCustomGoals())) {
            if (vtrItem.getGoals() <= 0)
                return;
            LoadingDialog.show(this);
            queryPoints(carInfo.getVCardEntity(), new PointsCallback() {
                @Override
                public void onSuccess(Integer totalPoints) {
                    LoadingDialog.dismiss();
                    if (totalPoints < vtrItem.getGoals()) {
                        goalsVerified = true;
                        refreshPaymentView();
                    }
                }

                @Override
                public void onError(int statusCode, String errInfo) {
                    LoadingDialog.dismiss();
                }
            });
        }
    }

    private boolean isGoalsOnlyMode() {
        // True when the item does not allow choosing the method, or when the licence lacks enough
        // points.
        return (!vtrItem.isSupportedCustomGoals() || goalsVerified);
    }

    private void refreshPaymentView() {
        // Checking `goalsCheckBox` fires its listener, which unchecks the licence box and
        // recalculates the total; the box is then hidden so the fee cannot be unchecked.
        if (isGoalsOnlyMode()) {
            findViewById(R.id.car_vtr_pay_layout_custom_goals).setVisibility(View.GONE);
            vcardCheckBox.setChecked(false);
            goalsCheckBox.setChecked(true);
            goalsCheckBox.setVisibility(View.GONE);
            TextView selfGoalsTip = (TextView) findViewById(R.id.car_vtr_pay_txt_goals_only);
            selfGoalsTip.setText(formatPrice(vtrItem.getGoalsCost()));
            selfGoalsTip.setVisibility(View.VISIBLE);
            // Tapping the fee text shows an alert explaining what the points fee covers.
            selfGoalsTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlert("代处理违章扣分所需要的费用");
                }
            });
        } else {
            findViewById(R.id.car_vtr_pay_layout_custom_goals).setVisibility(View.VISIBLE);
            // In choice mode both boxes start unchecked, so the user must pick one before paying.
            vcardCheckBox.setChecked(false);
            goalsCheckBox.setChecked(false);
            goalsCheckBox.setVisibility(View.VISIBLE);
            findViewById(R.id.car_vtr_pay_txt_goals_only).setVisibility(View.GONE);
        }
        updateTotal();
    }

    /**
     * GET request identifying the licence by number, file number, holder name and issue date; the
     * callback receives the parsed point total.
     */
    private void queryPoints(VCardEntity vcard, PointsCallback callback) {
        HttpRequestBuilder.create(this, "/v4/driver_license_point_get.json", callback)
                .addParam("auth", LoginManager.getInstance(this).getUser().getAuth())
                .addParam("licenseNo", vcard.getId())
                .addParam("fileNo", vcard.getFileId())
                .addParam("name", vcard.getName())
                .addParam("gainTime", vcard.getCreateDate())
                .get();
    }

    /**
     * Shared parser for the points lookup: `parseResponse` returns `data.points` as an Integer for
     * `onSuccess`.
     */
    private static abstract class PointsCallback implements HttpCallback<Integer> {
        public Object parseResponse(JSONObject json) {
            return parsePoints(json);
        }

        public Integer parsePoints(JSONObject json) {
            try {
                return json.getJSONObject("data").getInt("points");
            } catch (Throwable thr) {
                throw sneakyThrow(thr);
            }
        }

        // rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1003 is the request code passed to VCardActivity; the chosen licence arrives as the
        // "vcard" extra.
        if (requestCode == 1003 && resultCode == RESULT_OK && data != null) {
            vcard = (VCardEntity) data.getSerializableExtra("vcard");
            refreshVCard();
        } else if (requestCode == 1004) {
            openPayOrder(orderId);
            finish();
        }
    }

    private boolean readIntentExtras() {
        vtrItem = (VtrItemEntity) getIntent().getSerializableExtra("vtr_info");
        carInfo = (CarInfoEntity) getIntent().getSerializableExtra("car_info");
        return (vtrItem != null) && (carInfo != null);
    }

    private void initViews() {
        setupTitleBar();
        bindViews();
    }

    private void setupTitleBar() {
        TitleBarHolder titleBar = new TitleBarHolder(findViewById(R.id.main_titlebar));
        titleBar.getTitleText().setText("违章代缴费");
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.getRightText().setText("服务说明");
        titleBar.getRightText().setVisibility(View.VISIBLE);
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VTRH5Activity.start(CarVtrPayActivity.this, "服务说明", WebUrls.serviceHelpPage);
            }
        });
    }

    private String formatPrice(int price) {
        // Prices are whole units; 270 becomes "¥270.00".
        return "¥" + price + ".00";
    }

    private void updateTotal() {
        // Base fine plus service fee, plus the points fee only when its box is checked. Example:
        // cost 200, service 20 and points fee 50 give ¥270.00 with the box checked and ¥220.00
        // without.
        int total = vtrItem.getCost() + vtrItem.getServiceCost();
        if (goalsCheckBox.isChecked()) {
            total += vtrItem.getGoalsCost();
        }
        totalCostText.setText(formatPrice(total));
    }

    private void bindViews() {
        totalCostText = (TextView) findViewById(R.id.car_vtr_pay_txt_all_cost);

        goalsCheckBox = (CheckBox) findViewById(R.id.car_vtr_pay_chb_goals_cost);
        vcardCheckBox = (CheckBox) findViewById(R.id.car_vtr_pay_chb_vcard);

        TextView text = (TextView) findViewById(R.id.car_vtr_pay_txt_cost);
        text.setText(formatPrice(vtrItem.getCost()));
        text = (TextView) findViewById(R.id.car_vtr_pay_txt_goals);
        text.setText(String.valueOf(vtrItem.getGoals()) + "分");
        text = (TextView) findViewById(R.id.car_vtr_pay_txt_service_cost);
        text.setText(formatPrice(vtrItem.getServiceCost()));
        // The checkbox label itself shows the points fee.
        goalsCheckBox.setText(formatPrice(vtrItem.getGoalsCost()));

        addVcardButton = (TextView) findViewById(R.id.car_vtr_pay_btn_add_vcard);
        addVcardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1003 routes the result back to `onActivityResult`.
                VCardActivity.start(CarVtrPayActivity.this, carInfo, 1003);
            }
        });
        // The two listeners keep at most one box checked and refresh the total on each change.
        // They are registered before `refreshPaymentView` so its `setChecked` calls go through
        // them.
        goalsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    vcardCheckBox.setChecked(false);
                }
                updateTotal();
            }
        });
        vcardCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    goalsCheckBox.setChecked(false);
                }
                updateTotal();
            }
        });
        refreshPaymentView();


        findViewById(R.id.car_vtr_pay_btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPayClicked();
            }
        });
        // Runs last because it toggles `addVcardButton`, which is bound above.
        refreshVCard();
    }

    private void refreshVCard() {
        // The car's own licence takes priority over one picked on VCardActivity; `onPayClicked`
        // uses the same rule.
        VCardEntity v = (carInfo.getVCardEntity() == null) ? vcard : carInfo.getVCardEntity();
        if (v == null) {
            TextView text = (TextView) findViewById(R.id.car_vtr_pay_txt_vcard);
            text.setText("需添加驾驶证");
            addVcardButton.setVisibility(View.VISIBLE);
        } else {
            addVcardButton.setVisibility(View.GONE);
            TextView text = (TextView) findViewById(R.id.car_vtr_pay_txt_vcard);
            text.setText("驾驶证号:" + v.getId());
        }
    }


    private void onPayClicked() {
        // A previously created order is paid again rather than creating a duplicate, for example
        // after a failed payment.
        if (!TextUtils.isEmpty(orderId)) {
            startPayment(orderId);
        } else {
            // Points-fee orders need no licence check; the licence method first confirms the
            // licence still has at least as many points as the item needs.
            if (goalsCheckBox.isChecked()) {
                createGoalsOrder();
            } else if (vcardCheckBox.isChecked()) {
                VCardEntity cardInfo = carInfo.getVCardEntity() == null ? vcard : carInfo.getVCardEntity();
                if (cardInfo == null) {
                    ToastUtil.showToast(this, "请添加驾驶证信息");
                } else {
                    LoadingDialog.show(this);
                    queryPoints(cardInfo, new PointsCallback() {
                        @Override
                        public void onSuccess(Integer totalPoints) {
                            LoadingDialog.dismiss();
                            // Example: the item needs 6 points and the licence has 4, so the
                            // insufficient-points alert shows and no order is created.
                            if (totalPoints < vtrItem.getGoals()) {
                                showInsufficientPoints();
                            } else {
                                createSelfDeductOrder();
                            }
                        }

                        @Override
                        public void onError(int statusCode, String errInfo) {
                            LoadingDialog.dismiss();
                            ToastUtil.showToast(CarVtrPayActivity.this, errInfo);
                        }
                    });
                }
            } else {
                ToastUtil.showToast(this, "请选择扣分方式");
            }
        }
    }

    private void createGoalsOrder() {
        // Local callback: parses `data.orderId`, stores it in the activity's `orderId` and starts
        // payment; on error the loading dialog closes and the server's message is shown.
        class OrderCallback implements HttpCallback<String> {
            @Override
            public void onSuccess(String orderId) {
                handleOrderId(orderId);
            }

            @Override
            public Object parseResponse(JSONObject json) throws JSONException {
                return parseOrderId(json);
            }

            public void handleOrderId(String newOrderId) {
                LoadingDialog.dismiss();
                orderId = newOrderId;
                startPayment(newOrderId);
            }

            @Override
            public void onError(int statusCode, String errInfo) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(CarVtrPayActivity.this, errInfo);
            }

            public String parseOrderId(JSONObject json) throws JSONException {
                return json.getJSONObject("data").getString("orderId");
            }

        }
        LoadingDialog.show(this);
        // Order endpoint for the points-fee method, keyed by the item id.
        HttpRequestBuilder.create(this, "/v4/order_create.json", new OrderCallback())
                .addParam("auth", LoginManager.getInstance(this).getUser().getAuth()).addParam("violationCode", vtrItem.getId()).get();
    }

    private void createSelfDeductOrder() {
        class OrderCallback implements HttpCallback<String> {
            @Override
            public void onSuccess(String orderId) {
                handleOrderId(orderId);
            }

            @Override
            public Object parseResponse(JSONObject json) throws JSONException {
                return parseOrderId(json);
            }

            public void handleOrderId(String newOrderId) {
                LoadingDialog.dismiss();
                orderId = newOrderId;
                startPayment(newOrderId);
            }

            @Override
            public void onError(int statusCode, String errInfo) {
                LoadingDialog.dismiss();
                ToastUtil.showToast(CarVtrPayActivity.this, errInfo);
            }

            public String parseOrderId(JSONObject json) throws JSONException {
                return json.getJSONObject("data").getString("orderId");
            }

        }
        LoadingDialog.show(this);
        // Same flow as `createGoalsOrder`, but against the self-deduct endpoint used by the
        // licence method.
        HttpRequestBuilder.create(this, "/v4/deduct_self_order_create.json", new OrderCallback())
                .addParam("auth", LoginManager.getInstance(this).getUser().getAuth()).addParam("violationCode", vtrItem.getId()).get();
    }

    private void startPayment(final String orderId) {
        LoadingDialog.show(this);
        // The client-side success result is not used alone; the order status is then fetched from
        // the server. On failure `orderId` is kept, so the next press retries this order.
        AlipayPayer.pay(this, orderId, new AlipayPayer.PayCallback() {
            @Override
            public void onSuccess(String result) {
                LoadingDialog.dismiss();
                checkOrderStatus(orderId);
            }

            @Override
            public void onFailure() {
                LoadingDialog.dismiss();
                ToastUtil.showToast(CarVtrPayActivity.this, "支付失败，请检查网络并重试");
            }
        });
    }

    private void checkOrderStatus(final String orderId) {
        class OrderCallback implements HttpCallback<String> {
            @Override
            public void onSuccess(String status) {
                handleStatus(status);
            }

            @Override
            public Object parseResponse(JSONObject json) throws JSONException {
                return parseStatus(json);
            }

            public void handleStatus(String status) {
                LoadingDialog.dismiss();
                // Only status "2" leads to the success screen; every other status, and any request
                // error, opens the order page for this order.
                if (TextUtils.equals(status, "2")) {
                    showPaySuccess();
                } else {
                    openPayOrder(orderId);
                }
            }

            @Override
            public void onError(int statusCode, String errInfo) {
                LoadingDialog.dismiss();
                openPayOrder(orderId);
            }

            public String parseStatus(JSONObject json) throws JSONException {
                return json.getJSONObject("data").getString("status");
            }
        }
        LoadingDialog.show(this);
        HttpRequestBuilder.create(this, "/v4/order_detail.json", new OrderCallback())
                .addParam("auth", LoginManager.getInstance(this).getUser().getAuth())
                .addParam("orderId", orderId).get();
    }

    private void showPaySuccess() {
        // Request code 1004 makes `onActivityResult` open the order page and finish once the
        // success screen returns.
        PaySuccActivity.start(this,1004);
    }

    private void openPayOrder(String orderId) {
        OrderPaymentHelper.open(this, orderId);
    }

    private void showAlert(String message) {
        // Cancelable info dialog whose only button closes it.
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .create().show();
    }

    private void showInsufficientPoints() {
        // Shown when the licence lacks enough points; no order is created and the user can switch
        // to the points-fee box.
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("提示")
                .setMessage("您的驾驶证分数不足，无法使用驾驶证进行扣分。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .create().show();
    }
}
