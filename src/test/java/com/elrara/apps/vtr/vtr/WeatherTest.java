/*
 * Drives the violation tab through Robolectric against a StubServer. Each test logs out, stores a
 * region in RegionPrefs, opens the tab, then checks the weather header and the activities its
 * clicks start. The server field records requests, so the tests read the cityCode last sent to
 * /v1/weather.json. The second test builds WeatherInfoActivity from the intent the header started
 * and feeds it a picked region as a result. It then hands that screen's result back to the main
 * activity so the header follows the new city.
 */
package com.elrara.apps.vtr.vtr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.region.RegionEntity;
import com.elrara.apps.vtr.region.RegionProvinceListActivtiy;
import com.elrara.apps.vtr.util.RegionPrefs;
import com.elrara.apps.vtr.vtr.input.AddCarActivity;
import com.elrara.apps.vtr.weatherinfo.WeatherInfoActivity;
import com.obrabex.libs.matrixlogin.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/** The weather header of the violation tab and the weather screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    /**
     * JUnit makes a new instance for each test, so this server is started again per test;
     * last(...) reads its request log.
     */
    private final StubServer server = StubServer.start();

    /**
     * Logout and the saved region come before the tab opens, so the tab's first weather request
     * uses the saved city. A bare built Activity only serves as the Context both calls need.
     */
    private static VtrFragment openTabWithSavedRegion(RegionEntity region) throws Exception {
        Activity any = Robolectric.buildActivity(Activity.class).get();
        LoginManager.getInstance(any).logout();
        RegionPrefs.getInstance(any).saveRegion(region);
        return VtrSupport.openVtrTab(0);
    }

    @Test
    public void headerShowsTheSavedCitysWeatherAndItsTapsLeadOn() throws Exception {
        VtrFragment tab = openTabWithSavedRegion(new RegionEntity("江苏省", "320000", "苏州市", "320500", "苏", "E"));
        // Checked before any view: opening the tab already asked for the city code 320500, not the
        // province code 320000.
        assertEquals("320500", server.last("/v1/weather.json").param("cityCode"));
        View header = tab.getView().findViewById(R.id.layout_main_head_weather);
        List<String> texts = VtrSupport.texts(header);
        // Printing the whole text list on failure shows what the header held instead of the
        // expected city, range and advice.
        assertTrue(texts.toString(), texts.contains("苏州市") && texts.contains("8° ~ 15°") && texts.contains("较适宜洗车"));
        Activity main = tab.getActivity();

        tab.getView().findViewById(R.id.main_head_weather_info_city_txt).performClick();
        // Polls until some start is queued instead of assuming the click starts one at once.
        // getNextStartedActivity then consumes it, so the next check sees only the following
        // start.
        VtrSupport.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(RegionProvinceListActivtiy.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        tab.getView().findViewById(R.id.main_add_car_txt).performClick();
        // No wait here, so the add-car start must already be queued when the click returns.
        assertEquals(AddCarActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The header layout itself, not its city text, leads to the weather screen.
        header.performClick();
        VtrSupport.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(WeatherInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weatherScreenShowsTodayAndThreeDaysAndSwitchesCity() throws Exception {
        // A region whose province and city codes are both 110000.
        VtrFragment tab = openTabWithSavedRegion(new RegionEntity("北京市", "110000", "北京市", "110000", "京", "A"));
        Activity main = tab.getActivity();
        tab.getView().findViewById(R.id.layout_main_head_weather).performClick();
        VtrSupport.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        // Built from the very intent the header started, so it gets the extras the main activity
        // passed.
        WeatherInfoActivity weather = Robolectric.buildActivity(WeatherInfoActivity.class, open).setup().get();
        List<String> texts = VtrSupport.texts(weather.getWindow().getDecorView());
        // Today 晴 -2..12, then 多云, 阴 and 雪.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("北京市", "-2° ~ 12°", "晴", "适宜洗车",
                "-1° ~ 10°", "多云", "-3° ~ 8°", "阴", "-6° ~ 2°", "雪")));

        // The title bar's right text opens the same province list as the tab header's city text.
        weather.findViewById(R.id.titlebar_right_txt).performClick();
        Intent pick = shadowOf(weather).getNextStartedActivity();
        assertEquals(RegionProvinceListActivtiy.class.getName(), pick.getComponent().getClassName());
        // Plays the picker's answer: a RegionEntity under result_entity, delivered with RESULT_OK
        // against the exact intent the weather screen started.
        Intent chosen = new Intent().putExtra("result_entity", new RegionEntity("广东省", "440000", "深圳市", "440300", "粤", "B"));
        shadowOf(weather).receiveResult(pick, Activity.RESULT_OK, chosen);
        // 19° ~ 26° appears only once the request for 440300 is answered, so this wait also puts
        // the server check below after that request.
        VtrSupport.until(() -> VtrSupport.texts(weather.findViewById(R.id.layout_weather_info)).contains("19° ~ 26°"));
        assertEquals("440300", server.last("/v1/weather.json").param("cityCode"));
        assertEquals("深圳市", ((android.widget.TextView) weather.findViewById(R.id.titlebar_title_textview)).getText().toString());
        // The switch is stored in RegionPrefs too, not only shown.
        assertEquals("440300", RegionPrefs.getInstance(weather).loadRegion().getCityCode());

        // Back on the tab, the header shows the city the weather screen ended on.
        weather.finish();
        // The weather screen was built apart from main, so its result code and intent are handed
        // to main by hand, matched to the original open intent.
        shadowOf(main).receiveResult(open, shadowOf(weather).getResultCode(), shadowOf(weather).getResultIntent());
        VtrSupport.until(() -> VtrSupport.texts(tab.getView().findViewById(R.id.layout_main_head_weather)).contains("深圳市"));
    }
}
