/*
 * Tests the violation tab's list. The list shows each of the user's cars followed by its violation
 * items, and then the records stored on the device. Each test logs in, adds cars on the server
 * with VtrSupport.addCar, may store a record with storeRecord, and opens the tab at the row count
 * those produce. The tests cover a car's refresh button re-querying that car, and a stored
 * record's refresh turning it into one of the user's cars. They also cover a pull-down reloading
 * the list, the deal button going to the pay screen, the owner screen or a refusal dialog, and a
 * full set of cars offering to delete the record.
 */
package com.elrara.apps.vtr.vtr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.containers.SolidifyList;
import com.elrara.apps.vtr.scroll.ScrollListView;
import com.elrara.apps.vtr.violationcheck.ViolationRecordEntity;
import com.elrara.apps.vtr.violationcheck.addcar.CarInfoEntity;
import com.elrara.apps.vtr.vtr.pay.CarVtrPayActivity;
import com.elrara.apps.vtr.vtr.pay.OrderOwnerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StubServer;

/** The violation tab (VtrFragment in the main screen). */
@RunWith(RobolectricTestRunner.class)
public class VtrTabTest {
    /**
     * A fresh server per test instance; request checks look only past a recorded log size.
     */
    private final StubServer server = StubServer.start();

    /**
     * Appends a record with zero count, fine and score to the "violation_record_list" store the
     * tab reads. The car's last field is empty.
     */
    private static void storeRecord(Activity activity, String plate, String engine, String vin, String cityCode) {
        new SolidifyList<ViolationRecordEntity>(activity, "violation_record_list", -1, null)
                .add(new ViolationRecordEntity(0, 0, 0, new CarInfoEntity(plate, engine, vin, cityCode, "")));
    }

    @Test
    public void tabListsTheUsersCarsTheirViolationsAndStoredRecords() throws Exception {
        VtrSupport.login("13900000401");
        Activity any = org.robolectric.Robolectric.buildActivity(Activity.class).get();
        String auth = VtrSupport.auth(any);
        VtrSupport.addCar(auth, "京A12345", "110000", "LSVAM4187C2184847", "E12345");
        VtrSupport.addCar(auth, "苏E88888", "320500", "LFV2A21K6D4012345", "88888A");
        storeRecord(any, "粤B66666", "GD6666", "LGBH52E09EY123456", "440300");

        // Eight rows: 京A12345 and its three items at 0 to 3, 苏E88888 and its two items at 4 to 6,
        // and the stored record at 7.
        VtrFragment tab = VtrSupport.openVtrTab(8);
        List<Object> rows = VtrSupport.rows(tab);
        assertEquals("京A12345", ((CarVtrEntity) rows.get(0)).getCarInfo().getPlateNum());
        assertEquals("V1001", ((VtrItemWithCar) rows.get(1)).getVtrItem().getId());
        assertEquals("苏E88888", ((CarVtrEntity) rows.get(4)).getCarInfo().getPlateNum());
        assertEquals("粤B66666", ((ViolationRecordEntity) rows.get(7)).getCarInfoEntity().getCarNumber());
        View carRow = VtrSupport.rowView(tab, 0);
        // The query place text on the car row is filled later, so the test waits for it before
        // checking the totals 3, 500 and 11.
        VtrSupport.until(() -> VtrSupport.texts(carRow).contains("查询地:北京市"));
        assertTrue(VtrSupport.texts(carRow).containsAll(java.util.Arrays.asList("京A12345", "3", "500", "11")));

        // A car's refresh button queries that car again.
        int before = server.log.size();
        // Row 4 is 苏E88888; its refresh must send a query with that plate and its engine number.
        VtrSupport.rowView(tab, 4).findViewById(R.id.car_vtr_img_refresh).performClick();
        VtrSupport.until(() -> VtrSupport.requestedSince(server, before, "/v4/violation_query.json"));
        assertEquals("苏E88888", server.last("/v4/violation_query.json").param("plateNo"));
        assertEquals("88888A", server.last("/v4/violation_query.json").param("engineNo"));

        // The stored record's refresh makes it one of the user's cars.
        VtrSupport.rowView(tab, 7).findViewById(R.id.vtr_record_img_refresh).performClick();
        // After the refresh, row 7 becomes a car row. The count grows to nine because the new car
        // 粤B66666 brings one item row.
        VtrSupport.until(() -> VtrSupport.rows(tab).get(7) instanceof CarVtrEntity);
        assertEquals(9, VtrSupport.rows(tab).size());

        // Pulling the list down reloads it.
        int beforePull = server.log.size();
        // A pull on the main list must request /v4/my_violation_all.json and rebuild the same nine
        // rows, with 粤B66666 still a car.
        pull((ScrollListView) tab.getView().findViewById(R.id.main_listview));
        VtrSupport.until(() -> VtrSupport.requestedSince(server, beforePull, "/v4/my_violation_all.json"));
        VtrSupport.until(() -> VtrSupport.rows(tab).size() == 9);
        assertEquals("粤B66666", ((CarVtrEntity) VtrSupport.rows(tab).get(7)).getCarInfo().getPlateNum());
    }

    @Test
    public void dealButtonGoesWhereTheViolationsStateLeads() throws Exception {
        VtrSupport.login("13900000402");
        Activity any = org.robolectric.Robolectric.buildActivity(Activity.class).get();
        String auth = VtrSupport.auth(any);
        VtrSupport.addCar(auth, "京A12345", "110000", "LSVAM4187C2184847", "E12345");
        VtrSupport.addCar(auth, "苏E88888", "320500", "LFV2A21K6D4012345", "88888A");
        // Seven rows: 京A12345 with three items at 0 to 3, and 苏E88888 with two items at 4 to 6.
        VtrFragment tab = VtrSupport.openVtrTab(7);
        Activity host = tab.getActivity();

        // 京A12345's V1001: unhandled, nothing more needed: the pay screen.
        VtrSupport.rowView(tab, 1).findViewById(R.id.vtr_info_txt_deal).performClick();
        // Row 1, V1001, must start the pay screen from the tab's host activity.
        Intent pay = shadowOf(host).getNextStartedActivity();
        assertEquals(CarVtrPayActivity.class.getName(), pay.getComponent().getClassName());

        // 苏E88888 needs its owner's ID first.
        VtrSupport.rowView(tab, 5).findViewById(R.id.vtr_info_txt_deal).performClick();
        // Row 5, an item of 苏E88888, must start the owner screen instead.
        Intent owner = shadowOf(host).getNextStartedActivity();
        assertEquals(OrderOwnerActivity.class.getName(), owner.getComponent().getClassName());

        // V1003 cannot be handled online.
        VtrSupport.rowView(tab, 3).findViewById(R.id.vtr_info_txt_deal).performClick();
        // Row 3, V1003, shows an alert dialog with the local-policy message instead of starting a
        // screen.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("因当地政策原因，该违章暂时无法处理", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aFullGarageOffersToDeleteTheStoredRecord() throws Exception {
        VtrSupport.login("13900000403");
        Activity any = org.robolectric.Robolectric.buildActivity(Activity.class).get();
        String auth = VtrSupport.auth(any);
        VtrSupport.addCar(auth, "京A12345", "110000", "LSVAM4187C2184847", "E12345");
        VtrSupport.addCar(auth, "苏E88888", "320500", "LFV2A21K6D4012345", "88888A");
        VtrSupport.addCar(auth, "粤B66666", "440300", "LGBH52E09EY123456", "GD6666");
        storeRecord(any, "沪C00001", "SH0001", "LSGPC52U4AF123456", "310000");
        VtrFragment tab = VtrSupport.openVtrTab(10);
        List<Object> rows = VtrSupport.rows(tab);
        // Three cars take rows 0 to 8 (4, 3 and 2 rows), so the stored record is row 9.
        int record = 9;
        assertTrue(rows.get(record) instanceof ViolationRecordEntity);

        VtrSupport.rowView(tab, record).findViewById(R.id.vtr_record_img_refresh).performClick();
        // The limit dialog appears only after the refresh's round trip, so the test waits for it.
        VtrSupport.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("查询车辆达到上限，是否删除？", shadowOf(dialog).getMessage().toString());
        // Confirming must drop the record row, leaving 9 rows, and empty the stored list.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VtrSupport.until(() -> VtrSupport.rows(tab).size() == record);
        assertEquals(0, new SolidifyList<ViolationRecordEntity>(any, "violation_record_list", -1, null).size());
    }

    /** A finger pulling the list down and letting go. */
    private static void pull(View list) {
        // One gesture: down at y 10, moves every 50 px from 50 to 1000 with timestamps rising by
        // the same amount, then up at 1000 after 1100 ms. That is a drag of 990 px that the list
        // sees as continuous.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 1000; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
    }
}
