package com.obrabex.libs.carins.module.carInsurance.buy.order;

import android.app.Activity;
import android.content.Intent;

import com.obrabex.libs.carins.common.utils.ToastUtil;
import com.obrabex.libs.carins.module.carInsurance.CarInsuranceEntranceActivity;
import com.obrabex.libs.carins.module.carInsurance.buy.order.stateStragegy.IStateStragegy;
import com.obrabex.libs.insuranceWeb.WebActivity;
import com.obrabex.libs.insuranceWeb.WebShowStragegy;

/**
 * Ways out of the order screens.
 */
public class OrderNavigator {

    /** Leaves the purchase flow: back to its entrance, which closes. */
    public static void exit(Activity act) {
        CarInsuranceEntranceActivity.exit(act);
    }

    public static void onOrderInfoInvalid(Activity act) {
        ToastUtil.show(act, "订单信息有误");
    }

    /** The payment did not show yet: the user is asked whether it went through. */
    public static void onPayResultUnchanged(Activity act, CarInsuranceOrderInfo orderInfo, IStateStragegy strategy) {
        OrderPayComfirmActivity.launch(act, orderInfo, strategy);
        act.finish();
    }

    /** The insurer's pay page in the insurance web screen; its closing comes back as requestCode. */
    public static void openPayPage(Activity act, String payUrl, int requestCode) {
        Intent intent = new Intent(act, WebActivity.class);
        intent.putExtra("web_show_stragegy", new WebShowStragegy.Builder(payUrl).setJsEnable(true).build());
        act.startActivityForResult(intent, requestCode);
    }
}
