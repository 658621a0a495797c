/*
 * Shows a fixed payment-success screen; the title-bar back button and the confirm button both just
 * close it. It is started for a result but never calls setResult, so the caller's onActivityResult
 * sees RESULT_CANCELED with no data.
 */
package com.elrara.apps.vtr.vtr.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elrara.apps.vtr.R;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.widget.TitleBarHolder;

public class PaySuccActivity extends BaseActivity {

    /**
     * No extras are passed, so the screen shows no order details.
     */
    public static final void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PaySuccActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_succ);

        initViews();
    }

    private void initTitleBar(){
        TitleBarHolder titleBarHolder = new TitleBarHolder(findViewById(R.id.main_titlebar));
        titleBarHolder.getTitleText().setText("支付成功");
        titleBarHolder.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The shared title bar's right-hand text is hidden; this screen offers no action there.
        titleBarHolder.getRightText().setVisibility(View.GONE);
    }

    private void initViews() {
        initTitleBar();
        // Confirming does the same as going back: the screen closes and control returns to the
        // caller.
        findViewById(R.id.pay_succ_btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
