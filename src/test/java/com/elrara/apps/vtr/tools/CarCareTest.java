/*
 * Fills in the car care form the way a user would. The brand comes from the brand list, production
 * and purchase months from the year-month popup, and care items with their last care month;
 * mileage and displacement are typed in. The test then follows the submit button to the result
 * screen and one of its help pages. The submit button is checked to be disabled on an empty form
 * and enabled once everything is entered. The result values are checked against the choices made
 * here.
 */
package com.elrara.apps.vtr.tools;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.main.tools.app.carcare.CarCareActivity;
import com.elrara.apps.vtr.main.tools.app.carcare.browser.HelpActivity;
import com.elrara.apps.vtr.main.tools.app.carcare.calcresult.CalculateResultActivity;
import com.elrara.apps.vtr.main.tools.common.carbrand.CarBrandListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarCareTest {

    @Test
    public void formToResultWithOilWearReplaceTipsAndHelp() throws Exception {
        Activity care = Tools.open("vtr://carcare");
        assertTrue(care instanceof CarCareActivity);
        assertFalse(care.findViewById(R.id.car_care_input_submit).isEnabled());

        // brand from the picker (car_brand.json)
        care.findViewById(R.id.car_care_input_brand).performClick();
        // TestApp.next returns the activity the form started, here the brand list.
        Activity brands = TestApp.next(care);
        assertTrue(brands instanceof CarBrandListActivity);
        ListView brandList = (ListView) brands.findViewById(R.id.car_brand);
        assertTrue(Tools.awaitRows(brandList, 10));
        Tools.row(brandList, "大众").findViewById(R.id.item_car_brand_content_layout).performClick();
        // Picking a brand closes the list and writes the name back into the form.
        assertTrue(brands.isFinishing());
        assertEquals("大众", Tools.text(care, R.id.car_care_input_edit_brand));

        care.findViewById(R.id.car_care_input_produce_time).performClick();
        // The production month is picked first and then the purchase month; only the purchase
        // month's text is asserted.
        Tools.pickMonth(2012, 1);
        care.findViewById(R.id.car_care_input_buy_time).performClick();
        Tools.pickMonth(2013, 1);
        assertEquals("2013年1月", Tools.text(care, R.id.car_care_input_edit_buy_time));

        // care items: tyre and brake oil, last cared in January 2014
        care.findViewById(R.id.car_care_input_care_items).performClick();
        Activity items = TestApp.next(care);
        ListView itemList = (ListView) items.findViewById(R.id.select_car_item_list);
        // Each item tap opens the month popup, so every pickMonth follows its row click.
        Tools.row(itemList, "轮胎").performClick();
        Tools.pickMonth(2014, 1);
        Tools.row(itemList, "刹车油").performClick();
        Tools.pickMonth(2014, 1);
        // The title bar's right text confirms the selection and sets the result. That result is
        // then handed to the form by hand with receiveResult, because nothing in the test carries
        // an activity's result back to its caller.
        items.findViewById(R.id.matrixcommon_title_bar_right_txt).performClick();
        ShadowActivity shadowItems = shadowOf(items);
        shadowOf(care).receiveResult(items.getIntent(), shadowItems.getResultCode(), shadowItems.getResultIntent());
        // With two items chosen, the summary ends in "等" instead of listing them all.
        assertTrue(Tools.text(care, R.id.car_care_input_edit_care_items).endsWith("等"));

        // mileage out of range is put back in range with a toast
        EditText mileage = (EditText) care.findViewById(R.id.car_care_input_edit_mileage);
        // 1000000 is one past the top of the range and is cut back to 999999 as it is set, with a
        // toast.
        mileage.setText("1000000");
        assertEquals("999999", mileage.getText().toString());
        assertEquals(care.getString(R.string.input_mileage_wrong), ShadowToast.getTextOfLatestToast());
        mileage.setText("6000");
        ((EditText) care.findViewById(R.id.car_care_input_edit_emission)).setText("1.6");
        // Once brand, dates, items, mileage and displacement are all set, the button becomes
        // enabled.
        assertTrue(care.findViewById(R.id.car_care_input_submit).isEnabled());

        care.findViewById(R.id.car_care_input_submit).performClick();
        Activity result = TestApp.next(care);
        assertTrue(result instanceof CalculateResultActivity);
        // 大众 1.6 from standard_oil_wear.json
        assertEquals("6.40升/百公里", Tools.text(result, R.id.calc_result_oil_wear_txt));
        // The tyre was given January 2014 as its last care and comes out as 建议更换.
        assertEquals("建议更换", Tools.text(result, R.id.calc_result_tyre_txt));
        // no record: 6000 km against 5000 (oil filter), 10000 (air filter)
        assertEquals("建议更换", Tools.text(result, R.id.calc_result_oil_filter_txt));
        assertEquals("暂不需要更换", Tools.text(result, R.id.calc_result_air_filter_txt));
        // Brake oil, also last cared January 2014, comes out as 建议更换 as well.
        assertEquals("建议更换", Tools.text(result, R.id.calc_result_brake_oil_txt));
        // With several items due, the overall tip is the bad one.
        assertEquals(result.getString(R.string.result_tip_bad), Tools.text(result, R.id.calc_result_tip));

        // Tapping the oil-wear row opens the help page that explains that figure.
        result.findViewById(R.id.calc_result_oil_wear_layout).performClick();
        Activity help = TestApp.next(result);
        assertTrue(help instanceof HelpActivity);
        WebView page = (WebView) help.findViewById(R.id.matrixbrowser_content_webview);
        assertEquals("http://carcare.example/oil_consumption.html", shadowOf(page).getLastLoadedUrl());
    }
}
