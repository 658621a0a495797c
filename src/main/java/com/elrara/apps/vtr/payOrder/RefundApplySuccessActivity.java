/*
 * Confirmation screen shown after a refund request, given the refund amount in cents. onCreate
 * converts the amount, stamps today's date, and writes both into a single tip text. showTip also
 * sets the title and makes the back area finish the screen.
 */
package com.elrara.apps.vtr.payOrder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.obrabex.libs.matrixcommon.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RefundApplySuccessActivity extends BaseActivity {

    /**
     * cent is an int amount in cents, stored under "price". onCreate reads it back with a default
     * of 0, so a missing extra shows 0.00.
     */
    public static void start(Activity activity, int cent){
        Intent intent = new Intent();
        intent.setClass(activity, RefundApplySuccessActivity.class);
        intent.putExtra("price", cent);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_refund_apply_success);

        int cent = getIntent().getIntExtra("price", 0);
        // Convert cents to yuan keeping the fraction, e.g. 1999 cents shows as 19.99.
        double yuan = cent / 100.0;

        // The date is the device's local date when the screen opens, not a time from the server.
        // It is printed as year.month.day with zero padding.
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");

        String date = format.format(now);

        // %.2f rounds to two decimals using the default locale, so the decimal separator can vary
        // with the device's locale.
        showTip(String.format(Locale.getDefault(), "申请时间：%s\n退款金额：%.2f\n预计到帐时间：3个工作日，请注意查收", date, yuan));
    }

    private void showTip(String tip) {
        TextView titleText = findViewById(R.id.matrixcommon_title_bar_title_txt);
        titleText.setText("已提交退款申请");

        LinearLayout titleLeftLayout = findViewById(R.id.matrixcommon_title_bar_left_linearlayout);
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView tipView = findViewById(R.id.order_refund_apply_tip_txt);
        tipView.setText(tip);
    }

}
