/*
 * Logs in, queries a car through PaySupport, and follows the violation tab's deal button to
 * OrderVICardActivity. A submit with no photos must start nothing. pick then fills each side: it
 * taps the slot, answers the photo picker with one file path, and waits until one more upload is
 * logged and the slot's loading view is gone. The test checks the upload's side type, plate and
 * JPEG content, and expects that with both sides uploaded, submit finishes the screen and leads to
 * CarVtrPayActivity.
 */
package com.elrara.apps.vtr.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.vtr.VtrSupport;
import com.elrara.apps.vtr.vtr.pay.CarVtrPayActivity;
import com.elrara.apps.vtr.vtr.pay.OrderVICardActivity;
import com.obrabex.libs.graphicsPicker.PhotoWallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Base64;

import stubserver.StubServer;

/** The licence photo step (OrderVICardActivity) for 粤B66666, whose violation needs the vehicle licence. */
@RunWith(RobolectricTestRunner.class)
public class LicencePhotosTest {
    /**
     * A server is started per test instance, and JUnit creates a new instance for each test
     * method.
     */
    private final StubServer server = StubServer.start();

    /** Taps one side, and the picker returns the photo at path. */
    private void pick(OrderVICardActivity vicard, int side, String path) {
        View slot = vicard.findViewById(side);
        slot.findViewById(R.id.upload_image_img_content).performClick();
        // Waits because the click may start the picker only after posted work has run.
        VtrSupport.until(() -> shadowOf(vicard).peekNextStartedActivity() != null);
        Intent picker = shadowOf(vicard).getNextStartedActivity();
        assertEquals(PhotoWallActivity.class.getName(), picker.getComponent().getClassName());
        // The count is taken before the result is delivered, so the wait below detects this pick's
        // upload and not an earlier one.
        int uploads = uploads();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        // Delivers the picker result with request code 100 and a one-entry image_paths list.
        shadowOf(vicard).receiveResult(picker, 100, new Intent().putStringArrayListExtra("image_paths", paths));
        // Both conditions are required: the upload has reached the server, and the slot has
        // finished handling the response.
        VtrSupport.until(() -> uploads() > uploads
                && slot.findViewById(R.id.upload_image_layout_loading).getVisibility() == View.GONE);
    }

    private int uploads() {
        // The server log is read while holding the server's lock.
        synchronized (server) {
            return (int) server.log.stream().filter(r -> r.path.equals("/v4/upload_vehicle_license_image.json")).count();
        }
    }

    @Test
    public void bothSidesUploadedGoOnToPayment() throws Exception {
        VtrSupport.login("13705000301");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // One green photo file serves for both the front and the back.
        String front = TestMediaStore.writePhoto(host.getCacheDir(), "front.jpg", Color.GREEN);
        PaySupport.queryCar(host, "粤B66666", "440300", "LGBH52E09EY123456", "GD6666");
        OrderVICardActivity vicard = VtrSupport.next(PaySupport.dealOnVtrTab("V3001"), OrderVICardActivity.class);

        // Submitting before any side is uploaded must start no activity.
        vicard.findViewById(R.id.vtr_order_vicard_txt_submit).performClick();
        assertEquals(null, shadowOf(vicard).getNextStartedActivity());

        pick(vicard, R.id.vtr_order_vicard_upload_front, front);
        StubServer.Request upload = server.last("/v4/upload_vehicle_license_image.json");
        assertEquals("1", upload.param("type"));
        assertEquals("粤B66666", upload.param("plateNo"));
        // The MIME decoder is used for the Base64 image parameter.
        byte[] jpeg = Base64.getMimeDecoder().decode(upload.param("image"));
        // 0xFF 0xD8 are the JPEG start-of-image bytes; masking with 0xff is needed because Java
        // bytes are signed.
        assertEquals(0xFF, jpeg[0] & 0xff);
        assertEquals(0xD8, jpeg[1] & 0xff);

        pick(vicard, R.id.vtr_order_vicard_upload_back, front);
        // The back side is sent with type 2, after the front's type 1.
        assertEquals("2", server.last("/v4/upload_vehicle_license_image.json").param("type"));
        vicard.findViewById(R.id.vtr_order_vicard_txt_submit).performClick();
        assertTrue(vicard.isFinishing());
        CarVtrPayActivity pay = VtrSupport.next(vicard, CarVtrPayActivity.class);
        assertTrue(!pay.isFinishing());
    }
}
