package com.elrara.apps.vtr.places;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.place.pay.PayPlaceActivity;
import com.elrara.apps.vtr.place.pay.PayPlaceEntity;
import com.elrara.apps.vtr.place.pay.map.PayPlaceMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayPlaceTest {
    /** The stand-in location: central Beijing. */
    private static final LatLng HERE = new LatLng(39.915119, 116.403963);

    @Test
    public void nearbyPlacesDialAndMapWithCardDragAndShare() throws Exception {
        Activity screen = Places.open("vtr://pay_place", PayPlaceActivity.class);
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // The first page holds ten rows.
        Places.await(() -> Places.count(list) == 10);

        View row = list.getChildAt(0);
        PayPlaceEntity first = (PayPlaceEntity) list.getItemAtPosition(0);
        // tapLastSpan fires the clickable span at the end of the phone text, which starts
        // ACTION_DIAL with a tel: URI for that row's number.
        Places.tapLastSpan((TextView) row.findViewById(R.id.pay_place_phone_num_txt));
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + first.getPhoneNum(), dial.getDataString());

        row.performClick();
        // TestApp.next builds the activity the row tap started.
        Activity map = TestApp.next(screen);
        assertEquals(PayPlaceMapActivity.class, map.getClass());
        TextView name = (TextView) map.findViewById(R.id.pay_place_map_name_txt);
        // The map screen fills in the place's name asynchronously.
        Places.await(() -> first.getName().equals(name.getText().toString()));
        Places.tapLastSpan((TextView) map.findViewById(R.id.pay_place_map_phone_num_txt));
        assertEquals("tel:" + first.getPhoneNum(), shadowOf(map).getNextStartedActivity().getDataString());

        // 车管所海淀分所 lies 10 km away, outside the first search: a long drag searches there
        MapView mapView = (MapView) map.findViewById(R.id.pay_place_map_view);
        // A point about 10 km from the first search lies outside its results, so this long drag
        // makes the map search again there.
        Places.dragTo(mapView, new LatLng(39.965, 116.3));
        Places.tapCenter(mapView);
        assertEquals("车管所海淀分所", name.getText().toString());

        map.findViewById(R.id.matrixcommon_title_bar_right_txt).performClick();
        // The title bar's right text shows the share popup.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void aRecycledRowDialsItsOwnNumber() throws Exception {
        Activity screen = Places.open("vtr://pay_place", PayPlaceActivity.class);
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        Places.await(() -> Places.count(list) == 10);
        // Passing row 0's view as convertView makes the adapter reuse it for position 1; the dial
        // span must then carry row 1's number, not row 0's.
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        TextView phone = (TextView) row.findViewById(R.id.pay_place_phone_num_txt);
        Spanned text = (Spanned) phone.getText();
        // a tap on the dial icon runs the first clickable span under it, as LinkMovementMethod does
        text.getSpans(text.length() - 1, text.length(), ClickableSpan.class)[0].onClick(phone);
        assertEquals("tel:" + ((PayPlaceEntity) list.getItemAtPosition(1)).getPhoneNum(),
                shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void pagesLoadNearestFirstUntilNoMore() throws Exception {
        Activity screen = Places.open("vtr://pay_place", PayPlaceActivity.class);
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        Places.await(() -> Places.count(list) == 10);
        // The farthest place on the first page marks the distance no later row may undercut.
        double farthest = 0;
        for (int i = 0; i < 10; i++) {
            farthest = Math.max(farthest, distance(list, i));
        }
        // Each scroll to the end loads one more page: 10 to 20, then 7 more to 27.
        int[] pages = {20, 27};
        for (int expected : pages) {
            scrollToEnd(list);
            Places.await(() -> Places.count(list) == expected);
        }
        Set<PayPlaceEntity> distinct = new HashSet<>();
        for (int i = 0; i < 27; i++) {
            distinct.add((PayPlaceEntity) list.getItemAtPosition(i));
            if (i >= 10) {
                // Rows from the second page on lie at least as far as any first-page row, so pages
                // go nearest first.
                assertTrue(distance(list, i) >= farthest);
            }
        }
        // No place repeats across the pages, as far as PayPlaceEntity's equality tells.
        assertEquals(27, distinct.size());
        scrollToEnd(list);
        // A further scroll after the last page loads nothing more.
        assertEquals(27, Places.count(list));
    }

    @Test
    public void regionFromPickerReloadsPlacesOfThatCity() throws Exception {
        Activity screen = Places.open("vtr://pay_place", PayPlaceActivity.class);
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        Places.await(() -> Places.count(list) == 10);

        screen.findViewById(R.id.matrixcommon_title_bar_right_txt).performClick();
        Places.pickRegion(screen, "上海市");
        // Picking 上海市 reloads the list with four places, each with an address starting with that
        // city.
        Places.await(() -> Places.count(list) == 4);
        for (int i = 0; i < 4; i++) {
            assertTrue(((PayPlaceEntity) list.getItemAtPosition(i)).getAddress().startsWith("上海市"));
        }
    }

    /** Selects the last row; the next frame's layout tells the list its end is in view. */
    private static void scrollToEnd(ListView list) {
        list.setSelection(Places.count(list) - 1);
        // Idling the main looper 50 ms runs the layout pass that reports the last row in view,
        // which triggers the next page load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static double distance(ListView list, int position) {
        PayPlaceEntity place = (PayPlaceEntity) list.getItemAtPosition(position);
        return DistanceUtil.getDistance(HERE, new LatLng(place.getLatitude(), place.getLongitude()));
    }
}
