/*
 * Drives the car form opened from the entrance activity against the test server. Before each test
 * the server is fetched and LoginManager's static instance is cleared, so no login carries over.
 * openForm starts the entrance through the application, builds it from the recorded intent and
 * builds the CarInputActivity it opens in turn. One test fills plate and phone, requests an SMS
 * code, reads it back from AccountRoutes and saves. The other registers a FeatureToggle whose mode
 * is 2 and checks that the form then refuses a short plate without sending anything.
 */
package com.obrabex.libs.carins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrabex.libs.carins.module.carInsurance.CarInfoEntity;
import com.obrabex.libs.carins.module.carInsurance.CarInsuranceEntranceActivity;
import com.obrabex.libs.carins.module.carInsurance.info.CarDetailActivity;
import com.obrabex.libs.carins.module.carInsurance.info.CarInputActivity;
import com.obrabex.libs.carins.service.config.ServiceLocator;
import com.obrabex.libs.carins.service.config.entry.FeatureToggle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountRoutes;

/** The entrance opens the car form; region, plate, phone, SMS login, then the car's details. */
@RunWith(RobolectricTestRunner.class)
public class CarInputTest {

    @Before
    public void setUp() {
        // Called to obtain the shared server before any screen opens; the returned value is not
        // kept.
        Carins.server();
        Carins.resetLogin();
    }

    private static Activity openForm() throws Exception {
        // Started from the application context, so the start is read from the application's shadow
        // and not from an activity.
        CarInsuranceEntranceActivity.start(RuntimeEnvironment.getApplication(), "test");
        Intent entrance = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity entranceActivity = Robolectric.buildActivity(CarInsuranceEntranceActivity.class, entrance).setup().get();
        Activity form = Carins.next(entranceActivity);
        assertTrue(form instanceof CarInputActivity);
        return form;
    }

    @Test
    public void locatedRegionPlateAndSmsLoginLeadToTheCarDetails() throws Exception {
        Activity form = openForm();
        TextView address = (TextView) form.findViewById(R.id.car_input_txt_address);
        TextView prefix = (TextView) form.findViewById(R.id.car_input_prefix_txt);
        // the device is in Beijing (the location stand-in): its region and plate prefix fill the form
        Carins.await(() -> "京A".equals(prefix.getText().toString()));
        assertEquals("北京市", address.getText().toString());

        ((EditText) form.findViewById(R.id.car_input_edt_num_postfix)).setText("66666");
        ((EditText) form.findViewById(R.id.car_input_edt_driver_phone)).setText("13911110001");
        form.findViewById(R.id.car_input_cbt_login_refresh).performClick();
        // The refresh button asks the server for a code, and AccountRoutes keeps the code per
        // phone. The test waits until one exists for this number, then types it in.
        Carins.await(() -> AccountRoutes.codeFor("13911110001") != null);
        ((EditText) form.findViewById(R.id.car_input_edt_login_verify)).setText(AccountRoutes.codeFor("13911110001"));
        form.findViewById(R.id.car_input_btn_save).performClick();

        Carins.await(() -> Carins.started(form) != null);
        Intent detail = Carins.started(form);
        assertEquals(CarDetailActivity.class.getName(), detail.getComponent().getClassName());
        CarInfoEntity car = (CarInfoEntity) detail.getSerializableExtra("car_info");
        // The plate is the prefix 京A followed by the typed postfix 66666.
        assertEquals("京A66666", car.getCarDriverNum());
        assertEquals("13911110001", car.getDriverPhone());
        assertTrue(car.getSessionId().startsWith("S"));
        // what the server knew of the plate came along
        assertEquals("本田HG7154BAC5", car.getCarSmartEntity().getCarType());
        assertEquals("李娜", car.getDriverName());
    }

    @Test
    public void phoneOnlyModeHidesLoginAndRefusesABadPlateBeforeAnyRequest() throws Exception {
        // Registered before the form opens, so the form sees mode 2 while it is created. The
        // finally removes it even when opening fails, so no later test inherits the toggle.
        ServiceLocator.register(FeatureToggle.class, new FeatureToggle() {
            @Override
            public int getMode() {
                return 2;
            }
        });
        Activity form;
        try {
            form = openForm();
        } finally {
            ServiceLocator.register(FeatureToggle.class, null);
        }
        // With mode 2, both the login layout and the refresh button are GONE.
        assertEquals(View.GONE, form.findViewById(R.id.car_input_layout_login).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.car_input_cbt_login_refresh).getVisibility());
        TextView prefix = (TextView) form.findViewById(R.id.car_input_prefix_txt);
        Carins.await(() -> "京A".equals(prefix.getText().toString()));
        ((EditText) form.findViewById(R.id.car_input_edt_num_postfix)).setText("6");
        ((EditText) form.findViewById(R.id.car_input_edt_driver_phone)).setText("13911110002");
        // Counts logged requests before the click. An equal count after it shows the plate was
        // refused without any request.
        int before = Carins.server().log.size();
        form.findViewById(R.id.car_input_btn_save).performClick();
        // The single-digit postfix 6 gives the plate 京A6, which the form refuses with this toast.
        assertEquals("请输入正确的车牌号", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Carins.server().log.size());
        // No next screen was started either.
        assertNull(Carins.started(form));
    }
}
