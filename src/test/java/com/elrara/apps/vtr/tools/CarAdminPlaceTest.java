package com.elrara.apps.vtr.tools;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.main.tools.app.caraccal.administration.CarAdminPlaceActivity;
import com.elrara.apps.vtr.main.tools.app.caraccal.administration.map.CarAdminPlaceMapActivity;
import com.elrara.apps.vtr.scroll.ScrollListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = DevApp.class)
public class CarAdminPlaceTest {

    @Test
    public void listsNearbyOfficesAndOpensOneOnTheMap() throws Exception {
        Activity list = Tools.open("vtr://caraccal");
        assertTrue(list instanceof CarAdminPlaceActivity);
        ListView rows = (ListView) ((ScrollListView) list.findViewById(R.id.car_admin_place_list)).getRefreshableView();
        assertTrue(Tools.awaitRows(rows, 2));
        Tools.layout(rows);
        String first = Tools.text(list, R.id.car_admin_place_name_txt);
        assertTrue(first, first.contains("车管所") || first.contains("检测站"));

        rows.getChildAt(rows.getHeaderViewsCount()).performClick();
        Activity map = TestApp.next(list);
        assertTrue(map instanceof CarAdminPlaceMapActivity);
        View popup = map.findViewById(R.id.car_admin_place_map_popup);
        assertTrue(TestApp.await(() -> popup.getVisibility() == View.VISIBLE));
        assertEquals(first, Tools.text(map, R.id.car_admin_place_map_name_txt));
    }
}
