package com.elrara.apps.vtr.places;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.highViolationPlace.FreqViolationPlaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FreqViolationPlaceTest {
    @Test
    public void placesNearTheLocationShowOnMarkerTap() throws Exception {
        Activity screen = Places.open("vtr://freq_violation_place", FreqViolationPlaceActivity.class);
        View indicator = screen.findViewById(R.id.view_loading_indicator);
        // The map is touched only after the loading indicator hides.
        Places.await(() -> indicator.getVisibility() == View.GONE);

        View card = screen.findViewById(R.id.freq_violation_place_popup);
        MapView map = (MapView) screen.findViewById(R.id.map_view);
        // two places near the located position, 650 m and 750 m away
        Places.dragTo(map, new LatLng(39.9155, 116.4115));
        Places.tapCenter(map);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("中国建设银行(王府井支行)", ((TextView) card.findViewById(R.id.gas_station_name)).getText().toString());
        // A second place a short distance away; the same card now shows that place's name.
        Places.dragTo(map, new LatLng(39.9101, 116.4098));
        Places.tapCenter(map);
        assertEquals("中国工商银行(东长安街支行)", ((TextView) card.findViewById(R.id.gas_station_name)).getText().toString());

        // back first closes the card
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, card.getVisibility());
        assertFalse(screen.isFinishing());
    }
}
