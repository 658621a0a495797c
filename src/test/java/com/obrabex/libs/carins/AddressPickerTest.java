/*
 * Checks the module's province and city pickers as the car form opens them. openPicker starts
 * CarInputActivity from a plain host, waits for the address row to be filled, clicks it and builds
 * the ProvinceSelectedActivity the form requested. One test picks a province row and then a city.
 * It follows the city screen's intent back into the province picker and passes the picker's result
 * to the form's command fragment. The other test clicks the first row, the located region. The
 * form comes back through a one-element array because openPicker already returns the picker
 * controller.
 */
package com.obrabex.libs.carins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.libs.AreaItem;
import com.obrabex.libs.carins.module.carInsurance.info.CarInputActivity;
import com.obrabex.libs.carins.service.location.AddressData;
import com.obrabex.libs.carins.service.location.CitySelectedActivity;
import com.obrabex.libs.carins.service.location.ProvinceSelectedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The module's province and city pickers, opened through LocationFacade from the car form. */
@RunWith(RobolectricTestRunner.class)
public class AddressPickerTest {

    /** The car form (started as the entrance starts it) once located, and the picker its address row opens. */
    private static ActivityController<ProvinceSelectedActivity> openPicker(Activity[] form) throws Exception {
        Activity host = Carins.host();
        CarInputActivity.start4(host, 1004);
        form[0] = Carins.next(host);
        TextView address = (TextView) form[0].findViewById(R.id.car_input_txt_address);
        // The address row is clicked only once its text is non-empty, which keeps the click after
        // the form has located the device.
        Carins.await(() -> address.getText().length() > 0);
        form[0].findViewById(R.id.car_input_layout_address).performClick();
        com.elrara.apps.vtr.TestApp.idle();
        // Read as a for-result start, since the form expects the picker's answer as a result.
        ShadowActivity.IntentForResult open = shadowOf(form[0]).getNextStartedActivityForResult();
        assertEquals(ProvinceSelectedActivity.class.getName(), open.intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the list view exists when it is looked up.
        ActivityController<ProvinceSelectedActivity> picker = Robolectric.buildActivity(ProvinceSelectedActivity.class, open.intent).setup();
        ListView list = (ListView) picker.get().findViewById(R.id.province_selected_list);
        // Polls until the adapter holds more than 30 rows, so the full province list is there
        // before a test searches it by name.
        Carins.await(() -> list.getAdapter().getCount() > 30);
        return picker;
    }

    /** The picker's answer, handed to the command fragment that asked for it (the host's dispatch). */
    private static void answer(Activity form, Activity picker) {
        // Finds the fragment by the tag it was added under, AddressCommand's class name. If it is
        // not attached, this returns null and the next line throws NullPointerException. 1000 is
        // the request code handed to it with the picker's result.
        Fragment command = form.getFragmentManager().findFragmentByTag(CarInputActivity.AddressCommand.class.getName());
        command.onActivityResult(1000, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Linear scan that compares AreaItem names exactly. Rows that are not AreaItem are skipped,
     * and a name that is absent fails the test with that name as the message.
     */
    private static int positionOf(ListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof AreaItem && ((AreaItem) item).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void provinceThenCityFillTheCarFormsRegion() throws Exception {
        Activity[] form = new Activity[1];
        ActivityController<ProvinceSelectedActivity> picker = openPicker(form);
        ListView provinces = (ListView) picker.get().findViewById(R.id.province_selected_list);
        int guangdong = positionOf(provinces.getAdapter(), "广东省");
        // The click is carried by the row's name view, so the row is inflated through getView and
        // that child is clicked instead of the list item.
        provinces.getAdapter().getView(guangdong, null, provinces).findViewById(R.id.province_selected_txt_name).performClick();

        Activity cities = Carins.next(picker.get());
        assertTrue(cities instanceof CitySelectedActivity);
        ListView cityList = (ListView) cities.findViewById(R.id.city_selected_list);
        Carins.await(() -> cityList.getAdapter().getCount() > 0);
        // Cities use the list's item click. It gets no view and id 0, only the position found by
        // name.
        cityList.performItemClick(null, positionOf(cityList.getAdapter(), "深圳市"), 0);

        // the city goes back to the province picker (on top again), which answers with the address
        Intent end = shadowOf(cities).getNextStartedActivity();
        // Delivers the city screen's intent to the existing picker through onNewIntent, as when
        // that picker comes to the front again. After this the picker must be finishing with its
        // result set.
        picker.newIntent(end);
        assertTrue(picker.get().isFinishing());
        AddressData chosen = (AddressData) shadowOf(picker.get()).getResultIntent().getSerializableExtra("address_selected");
        // 440300 is the city's code, so the answer names the city and not the province 440000.
        assertEquals("440300", chosen.getAddressCode());
        answer(form[0], picker.get());
        // The form shows the province and city names joined with no separator.
        assertEquals("广东省深圳市", ((TextView) form[0].findViewById(R.id.car_input_txt_address)).getText().toString());
    }

    @Test
    public void theLocatedRowPicksTheLocatedRegion() throws Exception {
        Activity[] form = new Activity[1];
        ActivityController<ProvinceSelectedActivity> picker = openPicker(form);
        ListView provinces = (ListView) picker.get().findViewById(R.id.province_selected_list);
        // Position 0 is the located row. Its text is polled until it reads 北京市 before the click.
        TextView located = (TextView) provinces.getAdapter().getView(0, null, provinces).findViewById(R.id.province_selected_txt_name);
        Carins.await(() -> "北京市".equals(located.getText().toString()));
        located.performClick();
        // Finishing is polled here rather than asserted at once, unlike the city path.
        Carins.await(() -> picker.get().isFinishing());
        AddressData chosen = (AddressData) shadowOf(picker.get()).getResultIntent().getSerializableExtra("address_selected");
        // The located pick yields the code 110000 and the city name 北京市.
        assertEquals("110000", chosen.getAddressCode());
        assertEquals("北京市", chosen.getCityName());
    }
}
