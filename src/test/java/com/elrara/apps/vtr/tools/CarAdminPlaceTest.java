/*
 * Covers the vehicle administration office finder. The list first fills with places around the
 * located position. A region picked through the province picker's result then replaces them with
 * places around that city. Tapping a row opens the map screen, whose popup shows the same place
 * name.
 */
package com.elrara.apps.vtr.tools;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.main.tools.app.caraccal.administration.CarAdminPlaceActivity;
import com.elrara.apps.vtr.main.tools.app.caraccal.administration.map.CarAdminPlaceMapActivity;
import com.elrara.apps.vtr.region.RegionEntity;
import com.elrara.apps.vtr.region.RegionProvinceListActivtiy;
import com.elrara.apps.vtr.scroll.ScrollListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarAdminPlaceTest {

    @Test
    public void listsNearbyOfficesSwitchesCityAndOpensOneOnTheMap() throws Exception {
        Activity list = Tools.open("vtr://caraccal");
        assertTrue(list instanceof CarAdminPlaceActivity);
        ListView rows = ((ScrollListView) list.findViewById(R.id.car_admin_place_list)).getRefreshableView();
        // around the located position (Beijing): offices and test stations
        assertTrue(Tools.awaitRows(rows, 4));
        Tools.layout(rows);
        assertTrue(Tools.texts(rows).contains("车管所东城分所"));
        assertTrue(Tools.texts(rows).contains("西城车辆检测站"));

        // another city from the region picker: its position is looked up and searched around
        list.findViewById(R.id.matrixcommon_title_bar_right_txt).performClick();
        Intent picker = shadowOf(list).getNextStartedActivity();
        assertEquals(RegionProvinceListActivtiy.class.getName(), picker.getComponent().getClassName());
        // The picker's result is handed back directly through receiveResult, with the entity under
        // the "result_entity" key, without going through the picker screen.
        RegionEntity guangzhou = new RegionEntity("广东省", "440000", "广州市", "440100", "粤", "A");
        shadowOf(list).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result_entity", guangzhou));
        // The lookup is asynchronous. Each poll lays the list out again so that newly loaded rows
        // become child views before their texts are read.
        assertTrue(TestApp.await(() -> {
            Tools.layout(rows);
            return Tools.texts(rows).contains("广州市公安局交通警察支队车辆管理所");
        }));
        // The first city's offices are gone, so the list was replaced, not appended to.
        assertTrue(!Tools.texts(rows).contains("车管所东城分所"));

        // findViewById returns the first name view in the hierarchy, the top row's. The map popup
        // must later show this same name.
        String first = Tools.text(list, R.id.car_admin_place_name_txt);
        Tools.row(rows, first).performClick();
        Activity map = TestApp.next(list);
        assertTrue(map instanceof CarAdminPlaceMapActivity);
        View popup = map.findViewById(R.id.car_admin_place_map_popup);
        assertTrue(TestApp.await(() -> popup.getVisibility() == View.VISIBLE));
        assertEquals(first, Tools.text(map, R.id.car_admin_place_map_name_txt));
    }
}
