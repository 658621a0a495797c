/*
 * Checks a car's violation details screen. The test logs in and adds 京A12345 for that user
 * directly on the server. It then waits for the violation tab to show four rows, which are the car
 * and its three items, and taps the car row. It checks the plate, the totals, the query city and
 * the item list. It checks that the second item's deal button starts the order screen, and that
 * the edit link opens the add-car screen filled from the car.
 */
package com.elrara.apps.vtr.vtr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.payOrder.OrderDetailActivity;
import com.elrara.apps.vtr.vtr.details.CarVtrDetailsActivity;
import com.elrara.apps.vtr.vtr.input.AddCarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A car's violation details (CarVtrDetailsActivity), opened from its row on the violation tab. */
@RunWith(RobolectricTestRunner.class)
public class CarVtrDetailsTest {
    /**
     * A fresh server per test instance, as in the other violation-tab tests.
     */
    private final StubServer server = StubServer.start();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTotalsAndItemsAndLeadToTheOrderAndToEditing() throws Exception {
        VtrSupport.login("13900000601");
        // The user's auth token from the logged-in session ties the added car to this user; 110000
        // is the city code the car is queried under.
        VtrSupport.addCar(VtrSupport.auth(Robolectric.buildActivity(Activity.class).get()),
                "京A12345", "110000", "LSVAM4187C2184847", "E12345");
        VtrFragment tab = VtrSupport.openVtrTab(4);
        ListView list = VtrSupport.list(tab);
        // The position just after the headers is the first data row, the car row.
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        CarVtrDetailsActivity details = VtrSupport.next(tab.getActivity(), CarVtrDetailsActivity.class);

        assertEquals("京A12345", text(details, R.id.car_vtr_details_txt_plate_num));
        assertEquals("3条 500元 11分 您有违章", text(details, R.id.car_vtr_details_txt_amount) + " "
                + text(details, R.id.car_vtr_details_txt_cost) + " " + text(details, R.id.car_vtr_details_txt_goals)
                + " " + text(details, R.id.car_vtr_details_txt_tips));
        // The query city name appears only after a later load, so it is waited for, not asserted
        // straight away.
        VtrSupport.until(() -> "北京市".equals(text(details, R.id.car_vtr_details_txt_city)));
        ListView items = (ListView) details.findViewById(R.id.car_vtr_details_list);
        assertEquals(3, items.getAdapter().getCount());

        // V1002 is being handled: its button opens the order.
        items.getAdapter().getView(1, null, items).findViewById(R.id.vtr_info_txt_deal).performClick();
        Intent order = shadowOf(details).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());

        details.findViewById(R.id.car_vtr_details_txt_edit).performClick();
        AddCarActivity edit = VtrSupport.next(details, AddCarActivity.class);
        // The edit screen fills its query place asynchronously, so the wait comes before reading
        // the fields. The plate shows split into its prefix "京" and the rest, "A12345".
        VtrSupport.until(() -> "北京市".equals(text(edit, R.id.add_car_txt_province_check)));
        assertEquals("京 A12345 E12345 LSVAM4187C2184847 北京市", text(edit, R.id.add_car_number_province_select_txt) + " "
                + text(edit, R.id.add_car_number_input_edt) + " " + text(edit, R.id.add_car_engine_number_input_edt) + " "
                + ((EditText) edit.findViewById(R.id.add_car_vehicle_id_number_input_edt)).getText() + " "
                + text(edit, R.id.add_car_txt_city));
    }
}
