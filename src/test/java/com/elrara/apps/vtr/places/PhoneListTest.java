package com.elrara.apps.vtr.places;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.phonelist.PhoneDirectory;
import com.elrara.apps.vtr.phonelist.PhoneListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneListTest {
    @Test
    public void emergencyAndListNumbersDialAfterConfirm() throws Exception {
        Activity screen = Places.open("vtr://emergency_phone", PhoneListActivity.class);

        screen.findViewById(R.id.phone_list_header_aid).performClick();
        confirm();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent's data is the bare number 120, with no tel: prefix.
        assertEquals("120", dial.getDataString());

        ListView list = (ListView) screen.findViewById(R.id.phone_list_lv_phone_list);
        int row = -1;
        // The list mixes item types, so only PhoneEntry items are compared by name; the last match
        // wins.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof PhoneDirectory.PhoneEntry && "中国人保汽车保险".equals(((PhoneDirectory.PhoneEntry) item).getName())) {
                row = i;
            }
        }
        list.setSelection(row);
        // Idling lays out the selected row; getChildAt counts from the first visible position, so
        // the offset is subtracted.
        com.elrara.apps.vtr.TestApp.idle();
        list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.item_phone_desc_phone_layout).performClick();
        confirm();
        // Confirming dials that entry's number, 95518.
        assertEquals("95518", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming taps the dialog's ensure button, which must also close the dialog.
        dialog.findViewById(R.id.dialog_ensure_call_ensure).performClick();
        assertFalse(dialog.isShowing());
    }
}
