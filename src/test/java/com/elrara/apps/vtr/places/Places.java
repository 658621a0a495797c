package com.elrara.apps.vtr.places;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.elrara.apps.vtr.DeepLinkRouter;
import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.TestApp;
import com.elrara.apps.vtr.region.RegionManager;
import com.elrara.apps.vtr.region.RegionProvinceListActivtiy;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Support for the places tests: links from the main screen, map gestures, the region picker. */
final class Places {
    private Places() {
    }

    /** Starts the app, opens the link from the main screen and returns the screen it started. */
    static Activity open(String url, Class<? extends Activity> expected) throws Exception {
        Activity main = TestApp.start();
        assertTrue(DeepLinkRouter.openUrl(main, url));
        Activity screen = TestApp.next(main);
        assertEquals(expected, screen.getClass());
        return screen;
    }

    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        assertTrue(TestApp.await(condition));
    }

    /** Drags the map with one finger until its centre is at the target. */
    static void dragTo(MapView map, LatLng target) {
        MapStatus s = map.getMap().getMapStatus();
        double size = 256 * Math.pow(2, s.zoom) * map.getResources().getDisplayMetrics().density;
        float dx = (float) ((target.longitude - s.target.longitude) / 360 * size);
        float dy = (float) ((mercator(target.latitude) - mercator(s.target.latitude)) * size);
        float x = map.getWidth() / 2f;
        float y = map.getHeight() / 2f;
        touch(map, MotionEvent.ACTION_DOWN, x, y);
        touch(map, MotionEvent.ACTION_MOVE, x - dx / 2, y - dy / 2);
        touch(map, MotionEvent.ACTION_MOVE, x - dx, y - dy);
        touch(map, MotionEvent.ACTION_UP, x - dx, y - dy);
    }

    /** Taps just above the map's centre, where a marker standing on the centre has its icon. */
    static void tapCenter(MapView map) {
        touch(map, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f - 3);
        touch(map, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f - 3);
    }

    private static double mercator(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static void touch(MapView map, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        map.dispatchTouchEvent(e);
        e.recycle();
        TestApp.idle();
    }

    /** Taps the last clickable span of the text, as a tap on its end does (the dial icon). */
    static void tapLastSpan(TextView text) {
        ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        spans[spans.length - 1].onClick(text);
    }

    /** In the region picker that the screen opened, taps the province; its answer goes back to the screen. */
    static void pickRegion(Activity screen, String province) throws Exception {
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(RegionProvinceListActivtiy.class, started).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.region_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof RegionManager.RegionInfo && province.equals(((RegionManager.RegionInfo) item).name)) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static int count(AdapterView<?> list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null) {
                n++;
            }
        }
        return n;
    }
}
