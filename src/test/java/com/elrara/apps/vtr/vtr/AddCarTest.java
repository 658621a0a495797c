/*
 * Drives the add-car screen that the violation tab's add link opens. openAddCar logs out, stores
 * Beijing as the region, opens the tab with no rows, taps the link and waits for the screen's key
 * pad. The first test enters the plate prefix from a popup grid and the number on the key pad. It
 * fills the query place and the car's city through pickRegion, which runs the province and city
 * list screens by hand and passes each result back to the screen that started it. It then checks
 * that a logged-out submit only starts login, while a logged-in submit sends one violation query
 * and opens the details screen. The second test shows that a short engine number is refused with a
 * toast before any request.
 */
package com.elrara.apps.vtr.vtr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.main.LoginActivity;
import com.elrara.apps.vtr.region.RegionCityListActivity;
import com.elrara.apps.vtr.region.RegionEntity;
import com.elrara.apps.vtr.region.RegionManager;
import com.elrara.apps.vtr.region.RegionProvinceListActivtiy;
import com.elrara.apps.vtr.util.RegionPrefs;
import com.elrara.apps.vtr.vtr.details.CarVtrDetailsActivity;
import com.elrara.apps.vtr.vtr.input.AddCarActivity;
import com.obrabex.libs.matrixlogin.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Adding a car (vtr.input.AddCarActivity) from the violation tab. */
@RunWith(RobolectricTestRunner.class)
public class AddCarTest {
    /**
     * A fresh server per test instance; tests record its log size before an action and then look
     * only at requests made after that index.
     */
    private final StubServer server = StubServer.start();

    /**
     * Logout and the saved region come before the tab opens, so the tab loads logged out with
     * Beijing and is expected to show zero rows. The final wait makes sure a visible "删除" key
     * exists, so the later findKey calls on the key pad find their keys.
     */
    private static AddCarActivity openAddCar() throws Exception {
        Activity any = Robolectric.buildActivity(Activity.class).get();
        LoginManager.getInstance(any).logout();
        RegionPrefs.getInstance(any).saveRegion(new RegionEntity("北京市", "110000", "北京市", "110000", "京", "A"));
        VtrFragment tab = VtrSupport.openVtrTab(0);
        tab.getView().findViewById(R.id.main_add_car_txt).performClick();
        AddCarActivity add = VtrSupport.next(tab.getActivity(), AddCarActivity.class);
        VtrSupport.until(() -> findKey(add, "删除") != null);
        return add;
    }

    /**
     * Searches the whole window from its decor view, so keys outside the activity's content layout
     * are found too.
     */
    private static Button findKey(Activity activity, String text) {
        return findKey(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search returning the first Button whose text matches exactly and that isShown,
     * meaning it and all its ancestors are visible, so keys of a hidden pad are never matched.
     * Returns null when nothing matches.
     */
    private static Button findKey(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString()) && view.isShown()) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findKey(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks in the region picker the given screen opened: a province, then (if given) a city. */
    private static void pickRegion(Activity from, String province, String city) {
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(RegionProvinceListActivtiy.class.getName(), open.getComponent().getClassName());
        RegionProvinceListActivtiy provinces = Robolectric.buildActivity(RegionProvinceListActivtiy.class, open).setup().get();
        ListView list = (ListView) provinces.findViewById(R.id.region_list);
        // The adapter is set later than setup, so clicking before it exists would have no row to
        // find.
        VtrSupport.until(() -> list.getAdapter() != null);
        shadowOf(list).performItemClick(rowOf(list, province));
        if (city != null) {
            Intent cityOpen = shadowOf(provinces).getNextStartedActivity();
            RegionCityListActivity cities = Robolectric.buildActivity(RegionCityListActivity.class, cityOpen).setup().get();
            ListView cityList = (ListView) cities.findViewById(R.id.region_list);
            VtrSupport.until(() -> cityList.getAdapter() != null);
            shadowOf(cityList).performItemClick(rowOf(cityList, city));
            // Robolectric does not route results between activities built separately, so the city
            // screen's result code and intent are passed to the province screen explicitly.
            shadowOf(provinces).receiveResult(cityOpen, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        }
        assertTrue(provinces.isFinishing());
        shadowOf(from).receiveResult(open, shadowOf(provinces).getResultCode(), shadowOf(provinces).getResultIntent());
    }

    /**
     * Starts at the header count, so the returned index is a list position as performItemClick
     * expects. Items are read as RegionManager.RegionInfo and matched by name; a missing name
     * fails with an AssertionError carrying it.
     */
    private static int rowOf(ListView list, String name) {
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            if (name.equals(((RegionManager.RegionInfo) list.getItemAtPosition(i)).name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void carIsEnteredWithPopupKeypadAndPickersThenQueriedAfterLogin() throws Exception {
        AddCarActivity add = openAddCar();

        // Plate prefix from the popup grid.
        add.findViewById(R.id.add_car_number_province_select_txt).performClick();
        // The popup is not part of the activity's view tree, so it is taken from the application
        // shadow's latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.province_shortname_gridview);
        // If several cells equal "苏", the loop keeps the last one.
        int su = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("苏".equals(grid.getAdapter().getItem(i))) {
                su = i;
            }
        }
        // Clicks a freshly built cell view from the adapter rather than a child of the grid. The
        // assertions show its listener still sets the prefix and closes the popup.
        grid.getAdapter().getView(su, null, grid).performClick();
        assertEquals("苏", text(add, R.id.add_car_number_province_select_txt));
        assertTrue(!popup.isShowing());

        // The number on the app's key pad (a touch on the field shows it): the prefilled A out, E88888 in.
        EditText number = (EditText) add.findViewById(R.id.add_car_number_input_edt);
        // A down and an up at the same point form a tap on the field, which is what shows the
        // app's key pad instead of the system keyboard.
        number.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        number.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        // Moving the cursor to the end makes the delete key remove the prefilled last character,
        // the "A".
        number.setSelection(number.length());
        findKey(add, "删除").performClick();
        // Each key is looked up again by its one-character label, since findKey returns only keys
        // that are currently shown.
        for (char c : "E88888".toCharArray()) {
            findKey(add, String.valueOf(c)).performClick();
        }
        assertEquals("E88888", text(add, R.id.add_car_number_input_edt));

        // Query place: a province; the car's city: province, then city.
        add.findViewById(R.id.add_car_txt_province_check).performClick();
        // The query place stops at the province, so city is null.
        pickRegion(add, "江苏省", null);
        assertEquals("江苏省", text(add, R.id.add_car_txt_province_check));
        add.findViewById(R.id.add_car_txt_city).performClick();
        // The car's city goes through the same picker down to the city level.
        pickRegion(add, "江苏省", "苏州市");
        assertEquals("苏州市", text(add, R.id.add_car_txt_city));

        ((EditText) add.findViewById(R.id.add_car_engine_number_input_edt)).setText("88888A");
        ((EditText) add.findViewById(R.id.add_car_vehicle_id_number_input_edt)).setText("LFV2A21K6D4012345");

        // The engine help dialog is found as Robolectric's latest dialog; its dismiss image must
        // close it.
        add.findViewById(R.id.add_car_engine_help_img).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.dialog_add_car_help_dismiss_img).performClick();
        assertTrue(!help.isShowing());

        // Logged out: the submit asks for login and queries nothing.
        int loggedOut = server.log.size();
        // Logged out, the submit must start the login screen and send no violation query.
        add.findViewById(R.id.add_car_submit_txt).performClick();
        // The wait ends once any activity start is recorded; the next line then requires that
        // start to be the login screen.
        VtrSupport.until(() -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!VtrSupport.requestedSince(server, loggedOut, "/v4/violation_query.json"));

        // Logs in on a separate login screen while the add screen keeps its entered fields.
        VtrSupport.login("13900000501");
        int before = server.log.size();
        add.findViewById(R.id.add_car_submit_txt).performClick();
        VtrSupport.until(() -> shadowOf(add).peekNextStartedActivity() != null);
        assertTrue(VtrSupport.requestedSince(server, before, "/v4/violation_query.json"));
        StubServer.Request query = server.last("/v4/violation_query.json");
        // The plate sent is the prefix "苏" joined to "E88888". The codes are 320000 for the
        // province and 320500 for the city, which belong to 江苏省 and 苏州市 as picked above, followed
        // by the engine number and the VIN.
        assertEquals("苏E88888 320000 320500 88888A LFV2A21K6D4012345", query.param("plateNo") + " " + query.param("provinceCode")
                + " " + query.param("cityCode") + " " + query.param("engineNo") + " " + query.param("vin"));

        // A successful query leads to the car's details screen, where "2条" is the violation count
        // for this car.
        CarVtrDetailsActivity details = VtrSupport.next(add, CarVtrDetailsActivity.class);
        assertEquals("苏E88888", text(details, R.id.car_vtr_details_txt_plate_num));
        assertEquals("2条", text(details, R.id.car_vtr_details_txt_amount));
    }

    @Test
    public void aTooShortEngineNumberIsRejectedBeforeAnyQuery() throws Exception {
        AddCarActivity add = openAddCar();
        // Logged in first, so the refusal can come only from the engine-number check and not from
        // the login gate.
        VtrSupport.login("13900000502");
        ((EditText) add.findViewById(R.id.add_car_number_input_edt)).setText("A12345");
        add.findViewById(R.id.add_car_txt_city).performClick();
        // 北京市 is picked without a city, so the province click alone ends the picker.
        pickRegion(add, "北京市", null);
        ((EditText) add.findViewById(R.id.add_car_engine_number_input_edt)).setText("E12");
        ((EditText) add.findViewById(R.id.add_car_vehicle_id_number_input_edt)).setText("LSVAM4187C2184847");
        int before = server.log.size();

        // The submit must show the engine-number toast, start no activity and send no violation
        // query.
        add.findViewById(R.id.add_car_submit_txt).performClick();
        assertEquals("请正确输入发动机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).peekNextStartedActivity());
        assertTrue(!VtrSupport.requestedSince(server, before, "/v4/violation_query.json"));
    }
}
