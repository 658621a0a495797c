/*
 * Tests the region picker that the violation tab's city name opens. openTab logs out, saves
 * Beijing, and waits for the tab with no rows. openPickerFromTab taps the city name and takes the
 * province-list intent the tab's activity started. A province row with cities starts the city
 * list; that list's result is handed back by hand, and the province screen's result is then
 * delivered to the tab. The first test checks the chosen RegionEntity, and that the tab then
 * requests weather for the new city and saves it in RegionPrefs. The second test checks the
 * located city shown at the top of the list.
 */
package com.elrara.apps.vtr.vtr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.region.RegionCityListActivity;
import com.elrara.apps.vtr.region.RegionEntity;
import com.elrara.apps.vtr.region.RegionManager;
import com.elrara.apps.vtr.region.RegionProvinceListActivtiy;
import com.elrara.apps.vtr.util.RegionPrefs;
import com.obrabex.libs.matrixlogin.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The region picker (provinces, then cities) as the violation tab's city name opens it. */
@RunWith(RobolectricTestRunner.class)
public class RegionPickerTest {
    private final StubServer server = StubServer.start();

    /**
     * peekNextStartedActivity leaves the intent in place while waiting. getNextStartedActivity
     * then removes it, so it is not seen again later.
     */
    private Intent openPickerFromTab(VtrFragment tab) {
        Activity main = tab.getActivity();
        tab.getView().findViewById(R.id.main_head_weather_info_city_txt).performClick();
        VtrSupport.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Same lookup as in the add-car test: positions start after the headers, and a missing name
     * fails with that name.
     */
    private static int rowOf(ListView list, String name) {
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            if (name.equals(((RegionManager.RegionInfo) list.getItemAtPosition(i)).name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Logout and the saved Beijing region are set before the tab opens; with no cars the tab is
     * awaited at zero rows.
     */
    private static VtrFragment openTab() throws Exception {
        Activity any = Robolectric.buildActivity(Activity.class).get();
        LoginManager.getInstance(any).logout();
        RegionPrefs.getInstance(any).saveRegion(new RegionEntity("北京市", "110000", "北京市", "110000", "京", "A"));
        return VtrSupport.openVtrTab(0);
    }

    @Test
    public void provinceThenCityIsReturnedAndTheTabShowsItsWeather() throws Exception {
        VtrFragment tab = openTab();
        Intent open = openPickerFromTab(tab);
        RegionProvinceListActivtiy provinces = Robolectric.buildActivity(RegionProvinceListActivtiy.class, open).setup().get();
        ListView provinceList = (ListView) provinces.findViewById(R.id.region_list);
        // Waits until the list holds more than 30 rows, so the search below runs on a filled list
        // rather than a partly built one.
        VtrSupport.until(() -> provinceList.getAdapter() != null && provinceList.getCount() > 30);

        shadowOf(provinceList).performItemClick(rowOf(provinceList, "江苏省"));
        Intent cityOpen = shadowOf(provinces).getNextStartedActivity();
        RegionCityListActivity cities = Robolectric.buildActivity(RegionCityListActivity.class, cityOpen).setup().get();
        ListView cityList = (ListView) cities.findViewById(R.id.region_list);
        VtrSupport.until(() -> cityList.getAdapter() != null);
        shadowOf(cityList).performItemClick(rowOf(cityList, "苏州市"));
        // Clicking a city makes the city screen finish itself with its result.
        assertTrue(cities.isFinishing());

        shadowOf(provinces).receiveResult(cityOpen, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // The province screen finishes only after it receives the city screen's result.
        assertTrue(provinces.isFinishing());
        RegionEntity chosen = (RegionEntity) shadowOf(provinces).getResultIntent().getSerializableExtra("result_entity");
        // The result carries province 江苏省 (320000), city 苏州市 (320500), short name 苏 and car code E
        // under the "result_entity" extra.
        assertEquals("江苏省 320000 苏州市 320500 苏 E", chosen.getProvinceName() + " " + chosen.getProvinceCode() + " "
                + chosen.getCityName() + " " + chosen.getCityCode() + " " + chosen.getShortName() + " " + chosen.getCarCode());

        int before = server.log.size();
        // Passing the picker result to the tab's activity must trigger a weather request for
        // 320500 and save the new region.
        shadowOf(tab.getActivity()).receiveResult(open, shadowOf(provinces).getResultCode(), shadowOf(provinces).getResultIntent());
        VtrSupport.until(() -> VtrSupport.requestedSince(server, before, "/v1/weather.json"));
        assertEquals("320500", server.last("/v1/weather.json").param("cityCode"));
        assertEquals("320500", RegionPrefs.getInstance(tab.getActivity()).loadRegion().getCityCode());
    }

    @Test
    public void theLocatedCityAtTheTopIsReturnedWhenTapped() throws Exception {
        VtrFragment tab = openTab();
        RegionProvinceListActivtiy provinces = Robolectric.buildActivity(RegionProvinceListActivtiy.class, openPickerFromTab(tab)).setup().get();
        TextView located = (TextView) provinces.findViewById(R.id.region_province_location_txt);
        // The located-city text is filled in after setup, so the test waits for "北京市" before
        // tapping it.
        VtrSupport.until(() -> "北京市".equals(located.getText().toString()));

        located.performClick();
        // Tapping the located city returns it straight away, without going through a city list.
        VtrSupport.until(provinces::isFinishing);
        RegionEntity chosen = (RegionEntity) shadowOf(provinces).getResultIntent().getSerializableExtra("result_entity");
        assertEquals("北京市 110000", chosen.getCityName() + " " + chosen.getCityCode());
    }
}
