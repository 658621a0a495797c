/*
 * Fills the four grade name and price fields from today's price list by position: item 0 goes to
 * the 90 fields, 1 to 93, 2 to 97 and 3 to 0. This is the same order MonthlyPrice.fromJson uses
 * for its slots. showPrices takes names and prices from the list, and resetPrices restores fixed
 * names and 0.00 values for the empty state.
 */
package com.elrara.apps.vtr.petroleum;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.elrara.apps.vtr.R;

import java.util.List;

public class PriceTextBinder {
    private final TextView label90;
    private final TextView label93;
    private final TextView label97;
    private final TextView label0;
    private TextView value90;
    private TextView value93;
    private TextView value97;
    private TextView value0;

    public PriceTextBinder(Activity activity) {
        label90 = (TextView) activity.findViewById(R.id.petroleum_price_90_name_txt);
        label93 = (TextView) activity.findViewById(R.id.petroleum_price_93_name_txt);
        label97 = (TextView) activity.findViewById(R.id.petroleum_price_97_name_txt);
        label0 = (TextView) activity.findViewById(R.id.petroleum_price_0_name_txt);
        value90 = (TextView) activity.findViewById(R.id.petroleum_price_90_txt);
        value93 = (TextView) activity.findViewById(R.id.petroleum_price_93_txt);
        value97 = (TextView) activity.findViewById(R.id.petroleum_price_97_txt);
        value0 = (TextView) activity.findViewById(R.id.petroleum_price_0_txt);
    }

    /**
     * A list shorter than four leaves the missing fields empty instead of throwing.
     */
    public void showPrices(OilPriceList prices) {
        showNames(prices);

        List<OilPrice> oils = prices.getItems();

        int _90Index = 0;
        int _93Index = 1;
        int _97Index = 2;
        int _0Index = 3;

        value90.setText(String.valueOf(priceAt(oils, _90Index)));
        value93.setText(String.valueOf(priceAt(oils, _93Index)));
        value97.setText(String.valueOf(priceAt(oils, _97Index)));
        value0.setText(String.valueOf(priceAt(oils, _0Index)));
    }

    /**
     * Left-pads short prices with spaces, so a two-character value becomes three characters;
     * values of three or more characters are unchanged.
     */
    private String priceAt(List<OilPrice> oils, int index) {
        String value;
        if (index >= 0 && index < oils.size()) {
            value = oils.get(index).getPrice();
            for (int i = 0; i < 3 - value.length(); i++) {
                value = TextUtils.concat(" ", value).toString();
            }
        } else {
            value = "";
        }
        return value;
    }

    /**
     * A null list sets the default names, with 0 written as " 0#" to match the three-character
     * width nameAt produces.
     */
    private void showNames(OilPriceList prices) {
        if (prices != null) {
            List<OilPrice> oils = prices.getItems();

            label90.setText(String.valueOf(nameAt(oils, 0)));
            label93.setText(String.valueOf(nameAt(oils, 1)));
            label97.setText(String.valueOf(nameAt(oils, 2)));
            label0.setText(String.valueOf(nameAt(oils, 3)));
        } else {
            label90.setText("90#");
            label93.setText("93#");
            label97.setText("97#");
            label0.setText(" 0#");
        }
    }

    /**
     * Pads the same way priceAt does, so the name 0# becomes " 0#".
     */
    private String nameAt(List<OilPrice> oils, int index) {
        String value;
        if (index >= 0 && index < oils.size()) {
            value = oils.get(index).getName();
            for (int i = 0; i < 3 - value.length(); i++) {
                value = TextUtils.concat(" ", value).toString();
            }
        } else {
            value = "";
        }
        return value;
    }


    /**
     * Used for the empty response: sets the default names and puts 0.00 in every price field.
     */
    public void resetPrices() {
        showNames(null);
        value90.setText("0.00");
        value93.setText("0.00");
        value97.setText("0.00");
        value0.setText("0.00");
    }

}
