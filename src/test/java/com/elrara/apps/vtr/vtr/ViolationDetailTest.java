package com.elrara.apps.vtr.vtr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.apps.vtr.DeepLinkRouter;
import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.containers.SolidifyList;
import com.elrara.apps.vtr.violationcheck.ViolationDetailActivity;
import com.elrara.apps.vtr.violationcheck.ViolationRecordEntity;
import com.elrara.apps.vtr.vtr.input.AddCarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import stubserver.StubServer;

/** vtr://violation_detail links (DeepLinkRouter) and the violation detail screen they open. */
@RunWith(RobolectricTestRunner.class)
public class ViolationDetailTest {
    /**
     * A fresh server per test instance; its last violation query is read to check the city code
     * sent.
     */
    private final StubServer server = StubServer.start();

    private static ViolationDetailActivity openLink(String carNo, String cityCode, String classNo, String engineNo) throws Exception {
        Activity main = TestApp.start();
        String param = "{\"carNo\":\"" + carNo + "\",\"cityCode\":\"" + cityCode + "\",\"classNo\":\"" + classNo
                + "\",\"engineNo\":\"" + engineNo + "\"}";
        // The JSON is URL-encoded as UTF-8, so its braces, quotes and Chinese plate fit in the
        // single param value. openUrl must return true, meaning the router accepted the link.
        assertTrue(DeepLinkRouter.openUrl(main, "vtr://violation_detail?param=" + URLEncoder.encode(param, "UTF-8")));
        return VtrSupport.next(main, ViolationDetailActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void linkLoadsTheCarsViolationsAndStoresTheRecord() throws Exception {
        ViolationDetailActivity detail = openLink("苏E88888", "320500", "LFC2J70A7T3852269", "88888A");
        // The city name appears once the car's violations have loaded, so this wait gates every
        // later assertion.
        VtrSupport.until(() -> "苏州市".equals(text(detail, R.id.violation_header_txt_city)));
        // The header shows the plate, the count 2, the fine total 350 and the points 6.
        assertEquals("苏E88888 2 350 6", text(detail, R.id.violation_header_txt_plate) + " "
                + text(detail, R.id.violation_header_txt_times) + " " + text(detail, R.id.violation_header_txt_amerce)
                + " " + text(detail, R.id.violation_header_txt_score));
        ListView list = (ListView) detail.findViewById(android.R.id.list);
        // Only data rows are counted, leaving out list headers and footers.
        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("320500", server.last("/v4/violation_query.json").param("cityCode"));

        // Reads the same stored list the screen writes, under the same key.
        SolidifyList<ViolationRecordEntity> records = new SolidifyList<>(detail, "violation_record_list", -1, null);
        assertEquals(1, records.size());
        ViolationRecordEntity record = records.getItems().get(0);
        // The record keeps the car's plate, city name and the same three totals as the header.
        assertEquals("苏E88888 苏州市 2 350 6", record.getCarInfoEntity().getCarNumber() + " " + record.getCarInfoEntity().getCityName()
                + " " + record.getViolationTimes() + " " + record.getAmerce() + " " + record.getScore());

        // The complete button must start MainActivity, named here by its class-name string.
        detail.findViewById(R.id.violation_detail_complete).performClick();
        Intent home = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.elrara.apps.vtr.main.MainActivity", home.getComponent().getClassName());
    }

    @Test
    public void anUnknownCarOffersToEditIt() throws Exception {
        // A plate with no violations on the server makes the screen show the loading tip layout
        // with a "vehicle does not exist" message.
        ViolationDetailActivity detail = openLink("苏E00000", "320500", "LFU7L35Z2Z9270746", "00000A");
        VtrSupport.until(() -> detail.findViewById(R.id.loading_view_tips_layout).isShown());
        assertEquals("车辆不存在，请检查车辆信息", text(detail, R.id.loading_view_tips_txt));

        // The tip button opens the add-car screen filled with the link's car: prefix "苏", number
        // "E00000", engine "00000A".
        detail.findViewById(R.id.loading_view_tips_btn).performClick();
        AddCarActivity edit = VtrSupport.next(detail, AddCarActivity.class);
        assertEquals("苏 E00000 00000A", text(edit, R.id.add_car_number_province_select_txt) + " "
                + text(edit, R.id.add_car_number_input_edt) + " " + text(edit, R.id.add_car_engine_number_input_edt));
        // The city name is resolved from 320500 after the screen opens, so it is waited for.
        VtrSupport.until(() -> "苏州市".equals(text(edit, R.id.add_car_txt_city)));
    }

    @Test
    public void aCarOfAnUnknownCityOpensForEditing() throws Exception {
        // City code 990100 is not expected to resolve to any city, so the edit screen's city field
        // stays empty.
        ViolationDetailActivity detail = openLink("苏E00000", "990100", "LFU7L35Z2Z9270746", "00000A");
        VtrSupport.until(() -> detail.findViewById(R.id.loading_view_tips_layout).isShown());
        detail.findViewById(R.id.loading_view_tips_btn).performClick();
        AddCarActivity edit = VtrSupport.next(detail, AddCarActivity.class);
        assertEquals("", text(edit, R.id.add_car_txt_city));
    }
}
