/*
 * Opens OrderOwnerActivity through PaySupport for a car whose violation leads there, fills the
 * name and ID fields and taps submit. Each test logs in its own account. With a valid ID, the
 * screen finishes after the server records save_idcard_info with the plate, and CarVtrPayActivity
 * is started next. With a wrong check digit, the server's refusal appears as a toast and the
 * screen stays open.
 */
package com.elrara.apps.vtr.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.vtr.VtrSupport;
import com.elrara.apps.vtr.vtr.pay.CarVtrPayActivity;
import com.elrara.apps.vtr.vtr.pay.OrderOwnerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The owner ID form (OrderOwnerActivity) for 苏E88888, whose city asks for the owner's ID, from the violation tab. */
@RunWith(RobolectricTestRunner.class)
public class OrderOwnerTest {
    private final StubServer server = StubServer.start();

    /**
     * The order matters: login, then the car query, then the deal button on the violation tab.
     */
    private OrderOwnerActivity openOwnerForm(String phone) throws Exception {
        VtrSupport.login(phone);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // PaySupport derives the province code from the first two digits of the city code, so
        // 320500 is sent with 320000.
        PaySupport.queryCar(host, "苏E88888", "320500", "LFV2A21K6D4012345", "88888A");
        return VtrSupport.next(PaySupport.dealOnVtrTab("V2001"), OrderOwnerActivity.class);
    }

    /**
     * Sets both fields and clicks without waiting; callers wait for the outcome themselves.
     */
    private void submit(OrderOwnerActivity owner, String name, String id) {
        ((EditText) owner.findViewById(R.id.vtr_order_owner_edt_name)).setText(name);
        ((EditText) owner.findViewById(R.id.vtr_order_owner_edt_id)).setText(id);
        owner.findViewById(R.id.vtr_order_owner_submit_txt).performClick();
    }

    @Test
    public void savedOwnerGoesOnToPayment() throws Exception {
        OrderOwnerActivity owner = openOwnerForm("13705000201");
        submit(owner, "王明", "320500198001010015");
        // The save runs asynchronously, so the test waits for the screen to finish before reading
        // the request.
        VtrSupport.until(owner::isFinishing);

        assertEquals("苏E88888", server.last("/v4/save_idcard_info.json").param("plateNo"));
        CarVtrPayActivity pay = VtrSupport.next(owner, CarVtrPayActivity.class);
        assertFalse(pay.isFinishing());
    }

    @Test
    public void badIdNumberGetsTheServersRefusal() throws Exception {
        OrderOwnerActivity owner = openOwnerForm("13705000202");
        // right length, wrong check digit: the server answers 317
        submit(owner, "王明", "320500198001010016");
        VtrSupport.until(() -> "身份证输入不合法".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(owner.isFinishing());
        // The request reached the server, so the refusal came from the server's answer and not
        // from a check on the device.
        assertTrue(server.last("/v4/save_idcard_info.json") != null);
    }
}
