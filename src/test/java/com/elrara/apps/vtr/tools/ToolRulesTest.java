/*
 * Checks the rules behind two tools without walking their forms. The care result screen is built
 * directly from a state entity, and its oil wear, per-item advice and overall tip are read. The
 * price request is called directly with a callback that records success or failure. Dates are
 * counted in whole months back from the first of the current month, so the checks do not depend on
 * the day they run.
 */
package com.elrara.apps.vtr.tools;

import android.app.Activity;
import android.content.Intent;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.main.tools.app.carcare.calcresult.CalculateResultActivity;
import com.elrara.apps.vtr.main.tools.app.carcare.care.item.CarCareItemEntity;
import com.elrara.apps.vtr.main.tools.app.carcare.care.state.CarCareStateEntity;
import com.elrara.apps.vtr.main.tools.app.carpricecal.CarPriceCalRequest;
import com.elrara.apps.vtr.main.tools.app.carpricecal.result.CarPriceCalResultEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ToolRulesTest {

    private static long monthsAgo(int months) {
        Calendar c = Calendar.getInstance();
        // Moving to the first of the month before stepping back avoids day clamping. From 31
        // March, one month back would otherwise land on the last day of February. A negative count
        // gives a future date.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -months);
        return c.getTimeInMillis();
    }

    private static CarCareItemEntity item(int id, String name, int monthsAgo) {
        CarCareItemEntity item = new CarCareItemEntity(id, name);
        // The item's last care time is set that many months back.
        item.setCareTime(monthsAgo(monthsAgo));
        return item;
    }

    private static Activity result(CarCareStateEntity state) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalculateResultActivity.class)
                .putExtra("intent_key_entity", state);
        return Robolectric.buildActivity(CalculateResultActivity.class, intent).setup().get();
    }

    @Test
    public void careResultOilWearTablesAndReplaceTips() {
        // 大众 has no 1.5 in the brand table: the displacement table's 1.5 (4.6 + 1.6 x 1.5)
        List<CarCareItemEntity> items = new ArrayList<>(Arrays.asList(
                item(CarCareItemEntity.ID_TYRE, CarCareItemEntity.NAME_TYRE, 32),
                item(CarCareItemEntity.ID_ENGINE_OIL, CarCareItemEntity.NAME_ENGINE_OIL, 1)));
        // The dates lie 60 and 58 months back, with 20000 km and displacement 1.5. The tyre was
        // last cared for 32 months ago and the engine oil one month ago.
        Activity normal = result(new CarCareStateEntity("大众", monthsAgo(60), monthsAgo(58), items, 20000, 1.5f));
        // 4.6 + 1.6 × 1.5 = 4.6 + 2.4 = 7.0, shown with two decimals.
        assertEquals("7.00升/百公里", Tools.text(normal, R.id.calc_result_oil_wear_txt));
        // tyre 32 months: between 30 and 36
        assertEquals(normal.getString(R.string.medium_wear), Tools.text(normal, R.id.calc_result_tyre_txt));
        // cared a month ago, under 5 months
        assertEquals("暂不需要更换", Tools.text(normal, R.id.calc_result_oil_filter_txt));
        // no record: 20000 km against 10000 (air filter), 40000 (brake oil), 8000 (air conditioner)
        assertEquals("建议更换", Tools.text(normal, R.id.calc_result_air_filter_txt));
        // 20000 km is under the 40000 of brake oil, so no replacement is due yet.
        assertEquals("暂不需要更换", Tools.text(normal, R.id.calc_result_brake_oil_txt));
        assertEquals("建议更换", Tools.text(normal, R.id.calc_result_air_conditioner_filter_txt));
        // Some items are due and some are not, which gives the normal tip.
        assertEquals(normal.getString(R.string.result_tip_normal), Tools.text(normal, R.id.calc_result_tip));

        // a brand and displacement in the brand table; all cared for lately
        Activity good = result(new CarCareStateEntity("丰田", monthsAgo(20), monthsAgo(18), new ArrayList<CarCareItemEntity>(), 3000, 2.0f));
        assertEquals("6.90升/百公里", Tools.text(good, R.id.calc_result_oil_wear_txt));
        assertEquals(good.getString(R.string.low_wear), Tools.text(good, R.id.calc_result_tyre_txt));
        assertEquals(good.getString(R.string.result_tip_good), Tools.text(good, R.id.calc_result_tip));
    }

    private static Object[] price(String modelId, long regDate, String mileage, String cityCode) throws Exception {
        // Slot 0 takes the entity on success and slot 1 the outcome. An array is used because the
        // anonymous callback can only write through an effectively final reference.
        Object[] answer = new Object[2];
        // The server is fetched only for its effect, before the request goes out.
        TestApp.server();
        CarPriceCalRequest.requestPrice(RuntimeEnvironment.getApplication(), modelId, regDate, mileage, cityCode,
                new CarPriceCalRequest.CarPriceCalCallback() {
                    @Override
                    public void onSuccess(CarPriceCalResultEntity entity) {
                        answer[0] = entity;
                        answer[1] = "ok";
                    }

                    @Override
                    public void onFailure() {
                        answer[1] = "failed";
                    }
                });
        // Slot 1 is the signal, because it is set on both paths, while a failure leaves slot 0
        // null.
        assertTrue(TestApp.await(() -> answer[1] != null));
        return answer;
    }

    @Test
    public void aPriceTheServerRefusesIsReportedAsAFailure() throws Exception {
        // a registration date to come is refused
        Object[] refused = price("91401", monthsAgo(-2), "1", "110000");
        assertEquals("failed", refused[1]);
        // onFailure passes no entity, so slot 0 keeps its null.
        assertNull(refused[0]);
    }
}
