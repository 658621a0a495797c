/*
 * Tests the plan screen from its plan tabs to the quote request it sends. openPlan saves the
 * vehicle's base info to get a session, starts the plan screen with the car and waits for its
 * content to show. tab switches the pager and finds the page's fragment by its tag, and row builds
 * a list row from the adapter past its header. The tests edit a coverage tier and follow it into
 * the quote request, and uncheck a coverage that another relies on. They also build an adjust
 * screen from hand-made entities for a refused quote, and recreate the plan screen to check that
 * the tabs keep their selection.
 */
package com.obrabex.libs.carins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.apps.vtr.TestApp;
import com.obrabex.libs.carins.common.view.PagerSlidingTabStrip;
import com.obrabex.libs.carins.module.carInsurance.CarInfoEntity;
import com.obrabex.libs.carins.module.carInsurance.buy.InsuranceInfoEntity;
import com.obrabex.libs.carins.module.carInsurance.buy.InsurancePlanInfoEntity;
import com.obrabex.libs.carins.module.carInsurance.buy.PriceEntity;
import com.obrabex.libs.carins.module.carInsurance.company.CarCompanySelectEntity;
import com.obrabex.libs.carins.module.carInsurance.buy.BuyEntranceActivity;
import com.obrabex.libs.carins.module.carInsurance.info.plan.CarInsurancePlanActivity;
import com.obrabex.libs.carins.module.carInsurance.info.plan.CarInsurancePlanAdjustActivity;
import com.obrabex.libs.carins.module.carInsurance.info.plan.InsuranceEditActivity;
import com.obrabex.libs.carins.module.carInsurance.info.plan.PlanFragment;
import com.obrabex.libs.carins.module.carInsurance.info.plan.PlanInsuranceEntity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The plans from get_package.sgi, a coverage's edit, and the companies' quotes. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    /**
     * The base info reply gives the sessionId that the car entity carries into the plan screen.
     */
    private static Activity openPlan() throws Exception {
        String session = Carins.post("/mobile/v4/insurance/vehicle/save_base_info.sgi", "addressCode", "440300",
                "plate", "粤B12345", "hasPlate", "1", "phone", "13800000000").getString("sessionId");
        CarInfoEntity car = new CarInfoEntity("广东省深圳市", "440300", "粤B12345", true, "13800000000").copyAndSetSession(session);
        Activity host = Carins.host();
        CarInsurancePlanActivity.start(host, car);
        Activity plan = Carins.next(host);
        // The content layout only becomes visible once the plans are loaded, so callers get a
        // screen that already has its tabs.
        Carins.await(() -> plan.findViewById(R.id.car_plan_layout_content).getVisibility() == View.VISIBLE);
        return plan;
    }

    /**
     * Selects page index, then searches the screen's fragments for the plan page at that position.
     */
    private static PlanFragment tab(Activity plan, int index) {
        ViewPager pager = (ViewPager) plan.findViewById(R.id.car_plan_viewpager);
        pager.setCurrentItem(index);
        // Lets the page change settle before the fragments are searched.
        TestApp.idle();
        for (Fragment f : plan.getFragmentManager().getFragments()) {
            // The match relies on a page fragment's tag ending in ":" and its position; the colon
            // keeps index 1 from matching a tag ending in ":11".
            if (f instanceof PlanFragment && f.getTag().endsWith(":" + index)) {
                return (PlanFragment) f;
            }
        }
        // No fragment means that page was never made.
        throw new AssertionError("no tab " + index);
    }

    private static View row(PlanFragment tab, int position) {
        ListView list = (ListView) tab.getView().findViewById(R.id.car_plan_list);
        // The + 1 skips the adapter's position 0, so position 0 is the first coverage row.
        return list.getAdapter().getView(position + 1, null, list);
    }

    @Test
    public void editedCoverageGoesIntoTheQuotesOfTheRegionsCompanies() throws Exception {
        Activity plan = openPlan();
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) plan.findViewById(R.id.car_plan_tab);
        // The first tab is the popular plan, and there are three tabs in all.
        assertEquals("大众版", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(3, tabs.getChildCount());
        PlanFragment popular = tab(plan, 0);
        // damage, third party 100万, driver seat and theft are the popular plan's defaults
        assertEquals(4, popular.getSelectedList().size());
        // Row 1 is the second coverage, third party, shown with its 100万 tier and non-deductible.
        View third = row(popular, 1);
        assertEquals("100万 不计免赔", ((TextView) third.findViewById(R.id.car_plan_item_txt_params)).getText().toString());

        third.findViewById(R.id.car_plan_item_txt_edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(plan).getNextStartedActivityForResult();
        assertEquals(InsuranceEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The editor launch is also recorded as a plain start; draining it keeps the later check
        // on what the plan screen started from seeing the editor.
        shadowOf(plan).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(InsuranceEditActivity.class, edit.intent).setup().get();
        ListView tiers = (ListView) editor.findViewById(R.id.business_edit_list_params);
        // Clicking adapter position 3 in the tier list picks the 150万 tier, as the row shows
        // afterwards.
        tiers.getAdapter().getView(3, null, tiers).performClick();
        // Back finishes the editor and sets its result to the tier picked.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(editor.isFinishing());
        // the host hands the result to the fragment that asked
        popular.onActivityResult(100, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("150万 不计免赔", ((TextView) row(popular, 1).findViewById(R.id.car_plan_item_txt_params)).getText().toString());

        // The server handle is taken before next is clicked so the quote request it records can be
        // read.
        StubServer server = Carins.server();
        plan.findViewById(R.id.car_plan_btn_next).performClick();
        Carins.await(() -> Carins.started(plan) != null);
        Intent buy = Carins.started(plan);
        assertEquals(BuyEntranceActivity.class.getName(), buy.getComponent().getClassName());
        StubServer.Request quotes = server.last("/mobile/v4/insurance/quote/get_quotes.sgi");
        // The quote asks every company of the region, in the order shown, and sends force as "1".
        assertEquals("anxing,yibao,huimin", quotes.param("companyIds"));
        assertEquals("1", quotes.param("force"));
        JSONArray asked = new JSONArray(quotes.param("plan"));
        assertEquals(4, asked.length());
        // The plan JSON holds the four selected coverages; entry 1, third party, now asks for
        // 1500000, the 150万 tier just picked.
        assertEquals("1500000", asked.getJSONObject(1).getString("amount"));
    }

    @Test
    public void aCoverageLeavesThePlanWithTheCoverageItReliesOn() throws Exception {
        Activity plan = openPlan();
        PlanFragment overall = tab(plan, 1);
        // The overall plan starts with seven selected coverages.
        assertEquals(7, overall.getSelectedList().size());
        View scratch = row(overall, 6);
        // Row 6 is a scratch cover that relies on damage in row 0, and it is enabled while damage
        // is checked.
        assertTrue(((CheckBox) scratch.findViewById(R.id.car_plan_item_chb)).isEnabled());
        ((CheckBox) row(overall, 0).findViewById(R.id.car_plan_item_chb)).setChecked(false);
        // damage and the scratch cover that relies on it both drop out
        assertEquals(5, overall.getSelectedList().size());
        // With damage unchecked, 7 - 2 = 5 coverages remain, and the scratch box cannot be checked
        // again.
        assertFalse(((CheckBox) row(overall, 6).findViewById(R.id.car_plan_item_chb)).isEnabled());
    }

    @Test
    public void adjustingARefusedQuoteStartsFromTheInsurersPlanAndReturnsTheNewPrice() throws Exception {
        String session = Carins.pricedSession("440300", "粤B12345", "anxing");
        // The third party coverage offers two tiers, 50万 and 100万, with tier 0 as its starting
        // choice.
        PlanInsuranceEntity.InsuranceParamEntity[] tiers = {
                new PlanInsuranceEntity.InsuranceParamEntity("500000", "50万"),
                new PlanInsuranceEntity.InsuranceParamEntity("1000000", "100万")};
        ArrayList<PlanInsuranceEntity> plans = new ArrayList<>();
        plans.add(new PlanInsuranceEntity("damage", "车辆损失险", null, null, false));
        plans.add(new PlanInsuranceEntity("third", "第三者责任险", null,
                new PlanInsuranceEntity.PlanParamsEntity("赔付额度", tiers, 0), false));
        List<InsurancePlanInfoEntity.InsurancePlanBusinessEntity> returned = new ArrayList<>();
        // The insurer's own plan holds only third party, selected at 100万; damage is absent from
        // it.
        returned.add(new InsurancePlanInfoEntity.InsurancePlanBusinessEntity("third", "第三者责任险", true, "100万"));
        Map<String, InsurancePlanInfoEntity> byCompany = new HashMap<>();
        // The insurer's plan is keyed by company id, so the adjust screen finds it through the
        // refused quote's company.
        byCompany.put("anxing", new InsurancePlanInfoEntity(true, returned));
        InsuranceInfoEntity info = new InsuranceInfoEntity(null, new ArrayList<CarCompanySelectEntity>(), byCompany, null);
        PriceEntity refused = new PriceEntity(new CarCompanySelectEntity("anxing", "安行车险", "", "", "", "",
                new ArrayList<String>(), new ArrayList<String>()));
        // The refused quote is in the adjust status with a tip; the adjust screen shows that tip
        // behind its label.
        refused.setStatus(PriceEntity.STATUS_PRICE_ADJUST);
        refused.setFailTips("需投保第三者责任险");

        Activity host = Carins.host();
        CarInsurancePlanAdjustActivity.start(host, info, plans, session, refused, 7);
        Activity adjust = Carins.next(host);
        assertEquals("调整提示：需投保第三者责任险", ((TextView) adjust.findViewById(R.id.car_plan_adjust_txt_tips)).getText().toString());
        // Lets the adjust screen attach its plan fragment before the fragment is looked up.
        TestApp.idle();
        PlanFragment fragment = (PlanFragment) adjust.getFragmentManager().findFragmentById(R.id.car_plan_adjust_layout_fragment);
        // the insurer's plan: third party at its 100万 tier, non-deductible, selected; damage as it was
        assertEquals(1, fragment.getSelectedList().size());
        assertEquals("100万 不计免赔", ((TextView) row(fragment, 1).findViewById(R.id.car_plan_item_txt_params)).getText().toString());

        // Next asks for a new price and finishes the screen with RESULT_OK and the priced entity
        // under key_price_entity.
        adjust.findViewById(R.id.car_plan_adjust_btn_next).performClick();
        Carins.await(adjust::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(adjust).getResultCode());
        PriceEntity priced = (PriceEntity) shadowOf(adjust).getResultIntent().getSerializableExtra("key_price_entity");
        assertEquals(PriceEntity.STATUS_PRICE_SUCC, priced.getStatus());
        assertTrue(priced.getPrice() > 0);
    }

    @Test
    public void theTabsKeepTheirSelectionWhenThePlanScreenIsRecreated() throws Exception {
        String session = Carins.post("/mobile/v4/insurance/vehicle/save_base_info.sgi", "addressCode", "440300",
                "plate", "粤B12345", "hasPlate", "1", "phone", "13800000000").getString("sessionId");
        Activity host = Carins.host();
        CarInsurancePlanActivity.start(host, new CarInfoEntity("广东省深圳市", "440300", "粤B12345", true, "13800000000").copyAndSetSession(session));
        // The controller is kept, not just the activity, so the screen can be recreated below.
        ActivityController<CarInsurancePlanActivity> plan = Robolectric.buildActivity(CarInsurancePlanActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        Carins.await(() -> plan.get().findViewById(R.id.car_plan_layout_content).getVisibility() == View.VISIBLE);
        // Visiting page 2 makes all three page fragments, so the recreated screen restores each of
        // them.
        tab(plan.get(), 2); // all three tabs made, so the recreated screen takes them back
        // rotated: the restored tabs still hand the popular plan's four coverages to the quote
        assertEquals(4, tab(plan.recreate().get(), 0).getSelectedList().size());
    }
}
