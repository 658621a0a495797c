/*
 * Drives the purchase flow from a priced session to a placed order, then checks what reached the
 * order screen and the server. Robolectric records activities that are started but does not launch
 * them, so the test builds each captured screen from its intent and feeds results back with
 * receiveResult. The company chosen in the dialog goes to the commit screen. The person entered in
 * the editor comes back to the commit screen, and the commit click sends both to the order create
 * request. A second test checks that the person editor keeps an ID card it refuses and stays open.
 */
package com.obrabex.libs.carins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.obrabex.libs.carins.module.carInsurance.buy.BuyEntranceActivity;
import com.obrabex.libs.carins.module.carInsurance.buy.CarInsuranceCommitActivity;
import com.obrabex.libs.carins.module.carInsurance.buy.PersonEditActivity;
import com.obrabex.libs.carins.module.carInsurance.buy.order.CarInsuranceOrderInfo;
import com.obrabex.libs.carins.module.carInsurance.buy.order.OrderInsuranceCreatingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Choosing a priced company, the insured person, and placing the order. */
@RunWith(RobolectricTestRunner.class)
public class CommitTest {

    /**
     * Builds and sets up the person editor from the given intent, fills its name, phone and ID
     * fields, then clicks save. The activity is returned so a caller can check whether saving
     * finished it and read its result code and intent, or see that it stayed open.
     */
    private static Activity fillPerson(Intent intent, String name, String phone, String id) {
        Activity edit = Robolectric.buildActivity(PersonEditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.car_person_edt_name)).setText(name);
        ((EditText) edit.findViewById(R.id.car_person_edt_phone)).setText(phone);
        ((EditText) edit.findViewById(R.id.car_person_edt_id)).setText(id);
        edit.findViewById(R.id.car_person_cbt_save).performClick();
        return edit;
    }

    @Test
    public void chosenCompanysQuoteAndTheInsuredPersonPlaceTheOrder() throws Exception {
        // The session is priced for the listed company ids, in that order; the choice dialog lists
        // the quotes it holds.
        String session = Carins.pricedSession("440300", "粤B12345", "yibao,anxing");
        Activity host = Carins.host();
        BuyEntranceActivity.startWithSession(host, session);
        Activity entrance = Carins.next(host);
        // The choice dialog only appears once the quotes are in, so its items are read only after
        // it exists.
        Carins.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // cheapest first
        assertTrue(shadowOf(choice).getItems()[0].toString().startsWith("安行车险"));
        // Item 0 is the cheapest quote, so it is not the first id given to pricedSession; the
        // entrance then starts the commit screen for a result, captured next.
        shadowOf(choice).clickOnItem(0);

        ShadowActivity.IntentForResult open = shadowOf(entrance).getNextStartedActivityForResult();
        assertEquals(CarInsuranceCommitActivity.class.getName(), open.intent.getComponent().getClassName());
        // The commit screen is built by hand from the captured intent, because Robolectric never
        // starts it.
        Activity commit = Robolectric.buildActivity(CarInsuranceCommitActivity.class, open.intent).setup().get();
        assertEquals("安行车险", ((TextView) commit.findViewById(R.id.car_insure_txt_company)).getText().toString());
        TextView total = (TextView) commit.findViewById(R.id.car_insure_txt_total);
        // The total is filled in later, so the wait keeps the table rows from being counted before
        // the quote is shown.
        Carins.await(() -> total.getText().length() > 0);
        // damage and third party, plus their non-deductible share
        assertEquals(3, ((TableLayout) commit.findViewById(R.id.insurance_business_content_layout)).getChildCount());
        assertEquals(View.VISIBLE, commit.findViewById(R.id.insurance_force_layout).getVisibility());

        commit.findViewById(R.id.car_insure_layout_person).performClick();
        ShadowActivity.IntentForResult person = shadowOf(commit).getNextStartedActivityForResult();
        // 101 is the request code the commit screen uses for the person editor; the result below
        // is delivered under the same intent so the screen can match it.
        assertEquals(101, person.requestCode);
        Activity edit = fillPerson(person.intent, "张伟", "13800000000", "11010519491231002X");
        assertTrue(edit.isFinishing());
        // Hands the editor's own result code and intent to the commit screen, as if the editor had
        // returned; only then does the name appear.
        shadowOf(commit).receiveResult(person.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("张伟", ((TextView) commit.findViewById(R.id.car_insure_txt_person_name)).getText().toString());

        // The server handle is taken before committing so its last create request can be read
        // afterwards.
        StubServer server = Carins.server();
        commit.findViewById(R.id.car_insure_btn_commit).performClick();
        // The commit screen finishes once the order is created; its next started activity is then
        // the creating screen.
        Carins.await(commit::isFinishing);
        Intent creating = shadowOf(commit).getNextStartedActivity();
        assertEquals(OrderInsuranceCreatingActivity.class.getName(), creating.getComponent().getClassName());
        CarInsuranceOrderInfo order = (CarInsuranceOrderInfo) creating.getSerializableExtra("order_info");
        assertEquals(1, order.getStatus());
        // The company id sent is the one picked in the dialog (the cheapest), and the ID card is
        // the one typed into the editor.
        assertEquals("anxing", server.last("/mobile/v4/insurance/order/create.sgi").param("companyId"));
        assertEquals("11010519491231002X", server.last("/mobile/v4/insurance/order/create.sgi").param("idCard"));
    }

    @Test
    public void aPersonWithAWrongIdCardIsNotReturned() {
        Carins.server();
        // The editor is opened straight from an intent carrying only the primary_key extra, with
        // no commit screen behind it.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PersonEditActivity.class)
                .putExtra("primary_key", "被保险人");
        Activity edit = fillPerson(intent, "张伟", "13800000000", "110105194912310021");
        // This ID card differs from the accepted one only in its last character; the editor shows
        // a toast and does not finish, so no result is returned.
        assertEquals("请正确输入身份证号", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }
}
