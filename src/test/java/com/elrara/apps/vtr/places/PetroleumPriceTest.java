package com.elrara.apps.vtr.places;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.petroleum.PetroleumPriceActivity;
import com.elrara.apps.vtr.petroleum.PetroleumPriceHelper;
import com.elrara.apps.vtr.petroleum.gasStation.GasStationActivity;
import com.elrara.apps.vtr.region.RegionEntity;
import com.elrara.apps.vtr.region.RegionProvinceListActivtiy;
import com.elrara.apps.vtr.util.RegionPrefs;
import com.github.mikephil.charting.charts.LineChart;
import com.obrabex.libs.weixin.LibShareEntranceActivity;
import com.obrabex.libs.weixin.entity.AbsWeixinShareEntity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PetroleumPriceTest {
    @Test
    public void locatedRegionPricesChartRegionChangeAndGasStations() throws Exception {
        // no region saved for this screen (RegionPrefs outlives a test)
        RegionPrefs.getInstance(RuntimeEnvironment.getApplication()).putString2("petroleum_price_region", "");
        Activity screen = Places.open("vtr://petroleum_price", PetroleumPriceActivity.class);
        TextView price90 = (TextView) screen.findViewById(R.id.petroleum_price_90_txt);
        // The prices load asynchronously; 5.79 for 90# shows the located region's data arrived,
        // and the request carried province code 110000.
        Places.await(() -> "5.79".equals(price90.getText().toString()));
        assertEquals("110000", TestApp.server().last("/v2/oil_price.json").param("provinceCode"));
        assertEquals("北京市", text(screen, R.id.titlebar_title_textview));
        // The 0# label is shown with a leading space.
        assertEquals(" 0#", text(screen, R.id.petroleum_price_0_name_txt));
        assertEquals("5.86", text(screen, R.id.petroleum_price_0_txt));
        LineChart chart = (LineChart) screen.findViewById(R.id.petroleum_price_chart);
        // The chart's x labels pad each end with a blank entry around the six months from 一月 to
        // 六月.
        assertEquals(Arrays.asList("", "一月", "二月", "三月", "四月", "五月", "六月", ""), chart.getData().getXVals());

        screen.findViewById(R.id.titlebar_title_textview).performClick();
        Places.pickRegion(screen, "上海市");
        Places.await(() -> "5.73".equals(price90.getText().toString()));
        assertEquals("上海市", text(screen, R.id.titlebar_title_textview));
        // After switching to 上海市, the chart has four months between the two blank ends.
        assertEquals(4, chart.getData().getXVals().size() - 2);

        screen.findViewById(R.id.check_gas_station_btn).performClick();
        Activity stations = TestApp.next(screen);
        assertEquals(GasStationActivity.class, stations.getClass());
        View share = stations.findViewById(R.id.titlebar_right_button);
        MapView map = (MapView) stations.findViewById(R.id.gas_station_map_view);
        // The station map is used only after its loading view stops showing.
        Places.await(() -> stations.findViewById(R.id.gas_station_loading_view).getVisibility() != View.VISIBLE);
        Places.dragTo(map, new LatLng(39.9172, 116.4184));
        Places.tapCenter(map);
        // Centring on the station and tapping fills in its name and address and shows the share
        // button.
        assertEquals("中国石化加油站(东单站)", text(stations, R.id.gas_station_name));
        assertEquals("北京市东城区东单北大街12号", text(stations, R.id.gas_station_addr));
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView cells = (GridView) board.getContentView().findViewById(R.id.matrixshare_dialog_gridview);
        // Clicks the share board cell at position 1, the WeChat entry, which leads to
        // LibShareEntranceActivity.
        cells.getAdapter().getView(1, null, cells).performClick();
        // WeChat gets the station page with the station's place as its query
        assertTrue(TestApp.await(() -> shadowOf(stations).peekNextStartedActivityForResult() != null
                && LibShareEntranceActivity.class.getName().equals(
                        shadowOf(stations).peekNextStartedActivityForResult().intent.getComponent().getClassName())));
        // Taking the started-for-result intent consumes it; the serialized share entity builds the
        // WeChat request whose media object holds the page URL.
        SendMessageToWX.Req sent = ((AbsWeixinShareEntity) shadowOf(stations).getNextStartedActivityForResult().intent
                .getSerializableExtra("share_entity")).getReq(false);
        String page = ((WXWebpageObject) sent.message.mediaObject).webpageUrl;
        // The page is gas_station.html with lat and lon query values near the station's
        // coordinates.
        assertTrue(page, page.matches(".*/gas_station\\.html\\?lat=39\\.9\\d*&lon=116\\.4\\d*"));
    }

    @Test
    public void savedRegionComesFirstAndARegionWithoutPricesShowsNoData() throws Exception {
        // A saved region is used before the location, so the request carries 120000 for 天津市.
        PetroleumPriceHelper.saveRegion(RuntimeEnvironment.getApplication(),
                new RegionEntity("天津市", "120000", "天津市", "120000", "津", "A"));
        Activity screen = Places.open("vtr://petroleum_price", PetroleumPriceActivity.class);
        View noData = screen.findViewById(R.id.petroleum_price_no_data_tips);
        // Tianjin has no price data, so the no-data tips show and the 90# price stays 0.00, with
        // the label written without a leading space.
        Places.await(() -> noData.getVisibility() == View.VISIBLE);
        StubServer.Request request = TestApp.server().last("/v2/oil_price.json");
        assertEquals("120000", request.param("provinceCode"));
        assertEquals("天津市", text(screen, R.id.titlebar_title_textview));
        assertEquals("0.00", text(screen, R.id.petroleum_price_90_txt));
        assertEquals("90#", text(screen, R.id.petroleum_price_90_name_txt));
    }

    @Test
    public void aLocationOutsideTheRegionListFallsBackToTheDefaultRegion() throws Exception {
        RegionPrefs.getInstance(RuntimeEnvironment.getApplication()).putString2("petroleum_price_region", "");
        // These properties set the located province and city to a name outside the region list;
        // finally clears them so later tests locate normally.
        System.setProperty("stubs.location.province", "Nowhere");
        System.setProperty("stubs.location.city", "Nowhere");
        try {
            Activity screen = Places.open("vtr://petroleum_price", PetroleumPriceActivity.class);
            View loading = screen.findViewById(R.id.petroleum_price_loading_view);
            // The test passes once loading stops, so the default region must be used rather than
            // leaving the screen loading.
            Places.await(() -> loading.getVisibility() != View.VISIBLE);
        } finally {
            System.clearProperty("stubs.location.province");
            System.clearProperty("stubs.location.city");
        }
    }

    @Test
    public void thePickersLocationEntryIgnoresAPlaceOutsideTheRegionList() throws Exception {
        System.setProperty("stubs.location.province", "Nowhere");
        System.setProperty("stubs.location.city", "Nowhere");
        try {
            Activity screen = Places.open("vtr://petroleum_price", PetroleumPriceActivity.class);
            screen.findViewById(R.id.titlebar_title_textview).performClick();
            // The picker is built from the intent the title tap started for result.
            Activity picker = Robolectric.buildActivity(RegionProvinceListActivtiy.class,
                    shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
            TextView located = (TextView) picker.findViewById(R.id.region_province_location_txt);
            // The picker's location entry shows the located name even though the region list has
            // no match.
            Places.await(() -> "Nowhere".equals(located.getText().toString()));
            located.performClick();
            TestApp.idle();
            // After a tap and an idle, the picker stays open because the located place matches no
            // region.
            assertFalse(picker.isFinishing());
        } finally {
            System.clearProperty("stubs.location.province");
            System.clearProperty("stubs.location.city");
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
