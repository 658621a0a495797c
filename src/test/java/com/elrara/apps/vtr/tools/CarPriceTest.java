/*
 * Walks the used-car price tool. The form takes its city from the location, and the car is chosen
 * through the brand, series and model lists in turn. Registration month and mileage are entered,
 * and submitting sends the price request to the test server and opens the result screen. The
 * result's three grade prices are checked for order, and its grade buttons switch the condition
 * text. A second test builds the result screen with no result in its intent.
 */
package com.elrara.apps.vtr.tools;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.main.tools.app.carpricecal.CarPriceCalActivity;
import com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.carseries.CarSeriesListActivity;
import com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.cartype.CarTypeListActivity;
import com.elrara.apps.vtr.main.tools.app.carpricecal.result.CarPriceCalResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarPriceTest {

    @Test
    public void brandSeriesModelToPriceResult() throws Exception {
        Activity form = Tools.open("vtr://carpricecal");
        StubServer server = TestApp.server();
        assertTrue(form instanceof CarPriceCalActivity);
        // no saved region: the city comes from the location
        TextView city = (TextView) form.findViewById(R.id.car_price_cal_location_edt);
        // The city is filled in asynchronously from the location, so the test waits until the text
        // is no longer empty.
        assertTrue(TestApp.await(() -> city.getText().length() > 0));
        assertEquals("北京市", city.getText().toString());

        form.findViewById(R.id.car_price_cal_car_brand_layout).performClick();
        Activity brands = TestApp.next(form);
        ListView brandList = (ListView) brands.findViewById(R.id.car_brand);
        assertTrue(Tools.awaitRows(brandList, 10));
        Tools.row(brandList, "大众").findViewById(R.id.item_car_brand_content_layout).performClick();
        // Here a brand tap opens the series list, one level further down.
        Activity series = TestApp.next(brands);
        assertTrue(series instanceof CarSeriesListActivity);
        ListView seriesList = (ListView) series.findViewById(R.id.car_select_list_listview);
        // two makers' groups, each a header and two series
        assertTrue(Tools.awaitRows(seriesList, 6));
        // The series request carries the id of the tapped brand.
        assertEquals("9", server.last("/v1/car_series_list.json").param("brandId"));
        // clickItem goes through performItemClick, so the list's item-click listener runs rather
        // than a click listener on the row view.
        Tools.clickItem(seriesList, "速腾");
        Activity types = TestApp.next(series);
        assertTrue(types instanceof CarTypeListActivity);
        ListView typeList = (ListView) types.findViewById(R.id.car_select_list_listview);
        assertTrue(Tools.awaitRows(typeList, 5));
        Tools.clickItem(typeList, "2016款 1.4TSI 自动舒适型");
        // The chosen model's name lands back on the form, two screens up.
        assertEquals("2016款 1.4TSI 自动舒适型", Tools.text(form, R.id.car_price_cal_car_brand_edt));

        form.findViewById(R.id.car_price_cal_date_layout).performClick();
        Tools.pickMonth(2016, 1);
        EditText mileage = (EditText) form.findViewById(R.id.car_price_cal_mileage_edt);
        // over the limit of 60 (10,000 km) is refused and set to the limit
        mileage.setText("75");
        assertEquals("行驶里程在0-60万公里之间", ShadowToast.getTextOfLatestToast());
        assertEquals("60", mileage.getText().toString());
        // A fractional value within range is kept as typed.
        mileage.setText("3.5");

        form.findViewById(R.id.car_price_cal_submit_btn).performClick();
        // The price request is asynchronous. A started activity shows that the response has
        // arrived and the result screen is on its way.
        assertTrue(TestApp.await(() -> shadowOf(form).peekNextStartedActivity() != null));
        StubServer.Request asked = server.last("/v1/car_price_calc.json");
        assertEquals("3.5", asked.param("mile"));
        // The mileage goes out exactly as typed, and the city code is the one that came with the
        // located city.
        assertEquals("110000", asked.param("cityCode"));
        Activity result = TestApp.next(form);
        assertTrue(result instanceof CarPriceCalResultActivity);
        assertEquals("15.88", Tools.text(result, R.id.car_price_cal_result_price_txt));
        double high = Double.parseDouble(Tools.text(result, R.id.car_price_cal_result_price_excellent_txt));
        double good = Double.parseDouble(Tools.text(result, R.id.car_price_cal_result_price_well_txt));
        double low = Double.parseDouble(Tools.text(result, R.id.car_price_cal_result_price_normal_txt));
        // The three grade prices must descend from excellent to normal, and all must sit below the
        // headline 15.88.
        assertTrue(high > good && good > low && high < 15.88);

        // Picking the middle grade shows index 1 of the condition array.
        result.findViewById(R.id.car_price_cal_result_price_well_rb).performClick();
        assertEquals(result.getResources().getStringArray(R.array.car_price_cal_status)[1],
                Tools.text(result, R.id.car_price_cal_result_price_car_status_txt));
    }

    @Test
    public void aResultScreenOpenedWithoutAResultClosesAndItsGradesStillSwitch() {
        // Built with no result extra, the screen finishes itself at once, yet its views stay
        // usable.
        Activity result = Robolectric.buildActivity(CarPriceCalResultActivity.class).setup().get();
        assertTrue(result.isFinishing());
        // The normal grade goes with index 2 of the condition array.
        result.findViewById(R.id.car_price_cal_result_price_normal_rb).performClick();
        assertEquals(result.getResources().getStringArray(R.array.car_price_cal_status)[2],
                Tools.text(result, R.id.car_price_cal_result_price_car_status_txt));
    }
}
