/*
 * Binds the car care input layout. It looks up the four tappable rows, their value texts, the
 * mileage and emission fields and the submit button, then forwards every row tap and text change
 * to one CarCareInputCallback. It holds no values itself: the owner pushes display text back
 * through the setters and reads parsed numbers through getMileage and getEmission. The callback
 * must be set before the user touches anything, since the listeners call it without a null check.
 */
package com.elrara.apps.vtr.main.tools.app.carcare.care.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrara.apps.vtr.R;

public class CarCareInputView {
    private TextView brandText;
    private TextView produceTimeText;
    private TextView buyTimeText;
    private TextView careItemsText;
    private TextView submitButton;

    private final View brandRow;
    private final View produceTimeRow;
    private final View buyTimeRow;
    private final View careItemsRow;
    private final EditText mileageEdit;
    private final EditText emissionEdit;

    private View rootView;
    private CarCareInputCallback callback;

    /**
     * Each lookup is used immediately, so every id must exist in rootView. The submit button
     * starts with the shared row listener until setSubmitListener replaces it.
     */
    public CarCareInputView(View rootView) {
        this.rootView = rootView;
        RowClickListener clickListener = new RowClickListener();
        brandText = (TextView) rootView.findViewById(R.id.car_care_input_edit_brand);
        produceTimeText = (TextView) rootView.findViewById(R.id.car_care_input_edit_produce_time);
        buyTimeText = (TextView) rootView.findViewById(R.id.car_care_input_edit_buy_time);
        careItemsText = (TextView) rootView.findViewById(R.id.car_care_input_edit_care_items);
        submitButton = (TextView) rootView.findViewById(R.id.car_care_input_submit);

        brandRow = rootView.findViewById(R.id.car_care_input_brand);
        produceTimeRow = rootView.findViewById(R.id.car_care_input_produce_time);
        buyTimeRow = rootView.findViewById(R.id.car_care_input_buy_time);
        careItemsRow = rootView.findViewById(R.id.car_care_input_care_items);
        mileageEdit = (EditText) rootView.findViewById(R.id.car_care_input_edit_mileage);
        emissionEdit = (EditText) rootView.findViewById(R.id.car_care_input_edit_emission);

        brandRow.setOnClickListener(clickListener);
        produceTimeRow.setOnClickListener(clickListener);
        buyTimeRow.setOnClickListener(clickListener);
        careItemsRow.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        bindMileageWatcher();
        bindEmissionWatcher();
    }

    private void bindMileageWatcher() {
        mileageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                callback.onMileageChanged(getMileage(), mileageEdit);
            }
        });
    }

    private void bindEmissionWatcher() {
        emissionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the mileage watcher: a rewrite inside onEmissionChanged re-enters
                // here with the new text.
                callback.onEmissionChanged(getEmission(), emissionEdit);
            }
        });
    }


    /**
     * Returns -1 for empty or non-integer text and for numbers beyond int range, e.g. 9999999999.
     * The stack trace is printed and the -1 passed on.
     */
    public int getMileage() {
        int mileage = -1;
        try {
            mileage = Integer.parseInt(String.valueOf(mileageEdit.getText()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return mileage;
    }

    /**
     * Same scheme with floats: empty text gives -1, while partial forms such as "1." or ".5" parse
     * normally.
     */
    public float getEmission() {
        float emission = -1;
        try {
            emission = Float.parseFloat(String.valueOf(emissionEdit.getText()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return emission;
    }

    public void setBrandText(String brandName, int textColor) {
        brandText.setText(brandName);
        brandText.setTextColor(textColor);
    }

    public void setProduceTimeText(String produceTime, int textColor) {
        produceTimeText.setText(produceTime);
        produceTimeText.setTextColor(textColor);
    }

    public void setBuyTimeText(String buyTime, int textColor) {
        buyTimeText.setText(buyTime);
        buyTimeText.setTextColor(textColor);
    }

    public void setCareItemsText(String careItems, int textColor) {
        careItemsText.setText(careItems);
        careItemsText.setTextColor(textColor);
    }

    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    public void setCallback(CarCareInputCallback callback) {
        this.callback = callback;
    }

    /**
     * Replaces the RowClickListener set in the constructor, so a submit tap then skips
     * onInputRowClick.
     */
    public void setSubmitListener(View.OnClickListener listener) {
        submitButton.setOnClickListener(listener);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Every tap first reports onInputRowClick, then the row-specific method chosen by id. The
     * submit button, while it still has this listener, falls to the default case.
     */
    private class RowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            callback.onInputRowClick(v);
            switch (v.getId()) {
                case R.id.car_care_input_brand:
                    callback.onBrandClick(v);
                    break;
                case R.id.car_care_input_produce_time:
                    callback.onProduceTimeClick(v);
                    break;
                case R.id.car_care_input_buy_time:
                    callback.onBuyTimeClick(v);
                    break;

                case R.id.car_care_input_care_items:
                    callback.onCareItemsClick(v);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Mileage and emission arrive already parsed, with -1 meaning unparsable, together with the
     * field so the handler can rewrite it.
     */
    public interface CarCareInputCallback {
        void onInputRowClick(View v);

        void onBrandClick(View v);

        void onProduceTimeClick(View v);

        void onBuyTimeClick(View v);

        void onCareItemsClick(View v);

        void onMileageChanged(int mileage, EditText mileageEdit);

        void onEmissionChanged(float emission, EditText emissionEdit);

    }
}
