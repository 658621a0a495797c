/*
 * Exercises the car-details screens of the insurance module against the insurance host served by
 * the test server. savedCar first posts the base info to obtain a session, then builds the
 * CarInfoEntity that the detail screens take. One test enters model, VIN, engine number and
 * registration date and picks one of the suggested models. Another walks the brand, series and
 * engine-size lists to the model list, which must still be filled after recreation. The last test
 * checks BrandData.letterOf, which gives each brand name its index letter.
 */
package com.obrabex.libs.carins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.apps.vtr.TestApp;
import com.obrabex.libs.carins.module.carInsurance.CarInfoEntity;
import com.obrabex.libs.carins.module.carInsurance.info.CarDetailActivity;
import com.obrabex.libs.carins.module.carInsurance.info.CarTypeSelectedActivity;
import com.obrabex.libs.carins.module.carInsurance.info.cartype.BrandData;
import com.obrabex.libs.carins.module.carInsurance.info.cartype.CarTypeBrandActivity;
import com.obrabex.libs.carins.module.carInsurance.info.cartype.CarTypeOutputVolumeActivity;
import com.obrabex.libs.carins.module.carInsurance.info.cartype.CarTypeSeriesActivity;
import com.obrabex.libs.carins.module.carInsurance.info.plan.CarInsurancePlanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The car's details (model, VIN, engine, registration date) and the model database drill-down. */
@RunWith(RobolectricTestRunner.class)
public class CarDetailTest {

    private static CarInfoEntity savedCar() throws Exception {
        // The host must accept the base info first, since its sessionId ties later requests
        // together. The entity below is built with the same region, plate and phone that were
        // posted.
        String session = Carins.post("/mobile/v4/insurance/vehicle/save_base_info.sgi", "addressCode", "440300",
                "plate", "粤B54321", "hasPlate", "1", "phone", "13800000000").getString("sessionId");
        // The value returned by copyAndSetSession, not the entity it was called on, is what the
        // test hands to the screens.
        return new CarInfoEntity("广东省深圳市", "440300", "粤B54321", true, "13800000000").copyAndSetSession(session);
    }

    @Test
    public void enteredDetailsOfferTheMatchingModelsAndThePickedOneLeadsToThePlan() throws Exception {
        Activity host = Carins.host();
        CarDetailActivity.start2(host, savedCar());
        Activity detail = Carins.next(host);
        assertTrue(detail instanceof CarDetailActivity);
        ((EditText) detail.findViewById(R.id.car_detail_edt_type)).setText("fv7158");
        ((EditText) detail.findViewById(R.id.car_detail_edt_car_num)).setText("lsvam4187c2184847");
        ((EditText) detail.findViewById(R.id.car_detail_edt_engine_num)).setText("css123456");
        detail.findViewById(R.id.car_detail_txt_register_date).performClick();
        // The date row opens a DatePickerDialog, and the test sets it and presses its positive
        // button as a user would.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MAY is month 4 counted from zero, and the row must show 2016-05-20 with the
        // month counted from one and zero-padded.
        picker.updateDate(2016, Calendar.MAY, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the date listener update the row before the check.
        TestApp.idle();
        assertEquals("2016-05-20", ((TextView) detail.findViewById(R.id.car_detail_txt_register_date)).getText().toString());

        detail.findViewById(R.id.car_detail_cbt_commit).performClick();
        // Commit waits on a server answer before starting anything, so the test polls for a
        // recorded start.
        Carins.await(() -> Carins.started(detail) != null);
        Activity models = Carins.next(detail);
        assertTrue(models instanceof CarTypeSelectedActivity);
        ListView list = (ListView) models.findViewById(R.id.car_type_selected_list);
        // the header, then the two models whose name holds FV7158
        assertEquals(3, list.getAdapter().getCount());
        // Position 2 is the second model below the header. Clicking the row selects it, and commit
        // then carries it to the plan.
        list.getAdapter().getView(2, null, list).performClick();
        models.findViewById(R.id.car_type_selected_btn_commit).performClick();

        Intent plan = shadowOf(models).getNextStartedActivity();
        assertEquals(CarInsurancePlanActivity.class.getName(), plan.getComponent().getClassName());
        CarInfoEntity car = (CarInfoEntity) plan.getSerializableExtra("car_info");
        assertEquals("大众FV7158FBMBG 朗逸 1.5L 自动", car.getCarTypeName());
        // The VIN typed in lower case arrives upper case on the entity.
        assertEquals("LSVAM4187C2184847", car.getCarNum());
    }

    @Test
    public void brandSeriesAndEngineSizeNarrowTheModels() throws Exception {
        Activity host = Carins.host();
        // The brand list is built from these three names, and position 2 is clicked to reach 大众's
        // series.
        CarTypeBrandActivity.start(host, savedCar(), new ArrayList<String>(Arrays.asList("奥迪", "本田", "大众")));
        Activity brands = Carins.next(host);
        ListView brandList = (ListView) brands.findViewById(R.id.car_type_brand_listview);
        brandList.getAdapter().getView(2, null, brandList).findViewById(R.id.car_type_brand_txt_name).performClick();

        Carins.await(() -> Carins.started(brands) != null);
        Activity series = Carins.next(brands);
        assertTrue(series instanceof CarTypeSeriesActivity);
        ListView seriesList = (ListView) series.findViewById(R.id.car_type_series_listview);
        // The first series sits at position 1, and performItemClick passes that same value as both
        // position and id.
        assertEquals("朗逸", seriesList.getAdapter().getItem(1));
        seriesList.performItemClick(null, 1, 1);

        Carins.await(() -> Carins.started(series) != null);
        Activity volumes = Carins.next(series);
        assertTrue(volumes instanceof CarTypeOutputVolumeActivity);
        ListView volumeList = (ListView) volumes.findViewById(R.id.car_type_output_volume_listview);
        // 1.5L sits at position 2 of the engine sizes, clicked the same way.
        assertEquals("1.5L", volumeList.getAdapter().getItem(2));
        volumeList.performItemClick(null, 2, 2);

        Carins.await(() -> Carins.started(volumes) != null);
        Intent picked = Carins.started(volumes);
        assertEquals(CarTypeSelectedActivity.class.getName(), picked.getComponent().getClassName());
        // The default false is used, so a missing key_is_from_car_db extra also fails.
        assertTrue(picked.getBooleanExtra("key_is_from_car_db", false));
        // the screen recreated (turned, say) still lists its models
        Activity models = Robolectric.buildActivity(CarTypeSelectedActivity.class, picked).setup().recreate().get();
        ListView list = (ListView) models.findViewById(R.id.car_type_selected_list);
        // header, the two 1.5L models, and the "not my car" footer of the database path
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void brandsAreIndexedByTheAppsBrandLettersElseTheirLatinInitial() {
        // letterOf gets the application context with each name. The lower-case Latin name mini
        // gives upper-case M, and 红旗 gives '#'.
        List<Character> letters = new ArrayList<>();
        for (String brand : Arrays.asList("奥迪", "长安", "大众", "mini", "红旗")) {
            letters.add(BrandData.letterOf(RuntimeEnvironment.getApplication(), brand));
        }
        assertEquals(Arrays.asList('A', 'C', 'D', 'M', '#'), letters);
    }
}
