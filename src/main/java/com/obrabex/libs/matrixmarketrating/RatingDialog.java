/*
 * Builds a modal dialog that cannot be cancelled by Back or an outside tap, so the user must pick
 * a button. Both buttons close it, and only the confirm button then opens this app's store page.
 */
package com.obrabex.libs.matrixmarketrating;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

class RatingDialog extends Dialog implements android.view.View.OnClickListener {

    RatingDialog(Activity activity, String tips) {
        // The layout is inflated in the constructor, so findViewById already works before show.
        super(activity, R.style.standard_dialog);
        setupContent(tips);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
    }

    private void setupContent(String tips) {
        setContentView(R.layout.dialog_market_rating);
        TextView tipsText = (TextView) findViewById(R.id.market_rating_tips);
        tipsText.setText(tips);
        findViewById(R.id.dialog_market_rating_btn_ok).setOnClickListener(this);
        findViewById(R.id.dialog_market_rating_layout_refuse).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_market_rating_btn_ok) {
            // The dialog is cancelled first, then the store page opens in a new task.
            this.cancel();
            rateNow();
        } else if (view.getId() == R.id.dialog_market_rating_layout_refuse) {
            this.cancel();
        }
    }

    private void rateNow() {
        MarketHelper.openMarketDetail(getContext());
    }
}
