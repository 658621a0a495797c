/*
 * Tests the photo picker as the licence photo screen opens it. The test installs TestMediaStore
 * and adds two JPEGs with different modified times and albums. It then reaches OrderVICardActivity
 * through a car query and the deal button, and taps the front upload slot to start
 * PhotoWallActivity. Inside the picker it selects a photo from the grid, checks the album dialog
 * and the preview dialog, and finishes from the preview. It then checks the result code and the
 * returned path list.
 */
package com.elrara.apps.vtr.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.vtr.VtrSupport;
import com.elrara.apps.vtr.vtr.pay.OrderVICardActivity;
import com.obrabex.libs.graphicsPicker.PhotoWallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;

/** The photo picker (graphicsPicker.PhotoWallActivity) as the licence photo screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    @Test
    public void picksAPhotoFromTheMediaStore() throws Exception {
        // The media store must be installed before the picker opens, so the picker's query reads
        // these rows.
        TestMediaStore media = TestMediaStore.install();
        VtrSupport.login("13705000401");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = host.getCacheDir();
        // Modified times 1000 and 2000 make b.jpg the newer photo, so the grid runs camera tile,
        // b.jpg, a.jpg; position 2 is therefore a.jpg, the path kept here.
        String older = media.addPhoto(dir, "a.jpg", "Camera", 1000, Color.RED);
        media.addPhoto(dir, "b.jpg", "Screenshots", 2000, Color.BLUE);
        PaySupport.queryCar(host, "粤B66666", "440300", "LGBH52E09EY123456", "GD6666");
        OrderVICardActivity vicard = VtrSupport.next(PaySupport.dealOnVtrTab("V3001"), OrderVICardActivity.class);

        // The image view inside the upload slot starts the picker asynchronously, hence the wait
        // on a started activity.
        vicard.findViewById(R.id.vtr_order_vicard_upload_front).findViewById(R.id.upload_image_img_content).performClick();
        VtrSupport.until(() -> shadowOf(vicard).peekNextStartedActivity() != null);
        PhotoWallActivity wall = VtrSupport.next(vicard, PhotoWallActivity.class);
        GridView grid = wall.findViewById(R.id.photowall_gridview);
        // The grid's adapter is set only after the photos load, so the test waits for it.
        VtrSupport.until(() -> grid.getAdapter() != null);

        // camera tile first, then the photos newest first
        ListAdapter photos = grid.getAdapter();
        // Three cells: the camera tile plus the two photos.
        assertEquals(3, photos.getCount());
        View cell = photos.getView(2, null, grid);
        ((CheckBox) cell.findViewById(R.id.photowall_gridview_item_checkbox)).performClick();
        // After one pick, the finish label reads 完成(1/1).
        assertEquals("完成(1/1)", ((TextView) wall.findViewById(R.id.photowall_txt_finish)).getText().toString());

        wall.findViewById(R.id.photowall_txt_album).performClick();
        Dialog albums = ShadowDialog.getLatestDialog();
        ListAdapter albumList = ((ListView) albums.findViewById(R.id.photowall_dialog_listview)).getAdapter();
        // The album dialog lists three entries: the first counts both photos (2张), and row 1 is
        // Screenshots, the album of the newer photo.
        assertEquals(3, albumList.getCount());
        assertEquals("2张", ((TextView) albumList.getView(0, null, null)
                .findViewById(R.id.photowall_listview_item_txt_num)).getText().toString());
        assertEquals("Screenshots", ((TextView) albumList.getView(1, null, null)
                .findViewById(R.id.photowall_listview_item_txt_name)).getText().toString());
        albums.dismiss();

        wall.findViewById(R.id.photowall_txt_preview).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        // The preview shows the selection as 1/1 with its checkbox ticked, and finishing from the
        // preview ends the picker.
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.photowall_browse_txt_title)).getText().toString());
        assertTrue(((CheckBox) preview.findViewById(R.id.photowall_browse_checkbox)).isChecked());
        preview.findViewById(R.id.photowall_browse_txt_finish).performClick();

        assertTrue(wall.isFinishing());
        // The picker finishes with result code 100 and an image_paths list holding only the older
        // photo's absolute path, as addPhoto returned it.
        assertEquals(100, shadowOf(wall).getResultCode());
        Intent result = shadowOf(wall).getResultIntent();
        ArrayList<String> paths = result.getStringArrayListExtra("image_paths");
        assertEquals(1, paths.size());
        assertEquals(older, paths.get(0));
    }
}
