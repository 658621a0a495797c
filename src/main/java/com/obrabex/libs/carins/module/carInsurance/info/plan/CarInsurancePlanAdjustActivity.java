/*
 * Lets the user adjust which coverages a quoted plan includes, resubmits the plan and hands the
 * new price back to the caller. start packs the insurance info, the plan list, the session id and
 * the price into the intent, and onCreate reads them back. When all four are present, resolvePlans
 * rewrites the plan list against the insurer's business info for the price's company and links
 * coverages to the ones they rely on. Only then does PlanFragment display the list. The Next
 * button calls submit, which checks the fragment's selection and passes it to PlanSubmitter;
 * SubmitCallback then either returns the price with RESULT_OK or shows a toast.
 */
package com.obrabex.libs.carins.module.carInsurance.info.plan;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.BaseActivity;
import com.obrabex.libs.carins.common.LoadingHelper;
import com.obrabex.libs.insuranceTitle.ClaimsTitleFragment;
import com.obrabex.libs.carins.common.utils.ToastUtil;
import com.obrabex.libs.carins.module.carInsurance.buy.InsuranceInfoEntity;
import com.obrabex.libs.carins.module.carInsurance.buy.InsurancePlanInfoEntity;
import com.obrabex.libs.carins.module.carInsurance.buy.PriceEntity;
import com.obrabex.libs.carins.module.carInsurance.info.CarInsuranceRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CarInsurancePlanAdjustActivity extends BaseActivity {

    private InsuranceInfoEntity insuranceInfo;
    private PlanFragment planFragment;
    private ArrayList<PlanInsuranceEntity> planList;
    private String sessionId;
    private PriceEntity priceEntity;

    private Map<String, String> relyCodeMap = new HashMap<String, String>(); //此处仅用于保存险种之间的依赖关系
    /**
     * Maps each plan code to the entity object placed into planList. Together with relyCodeMap it
     * is filled in resolvePlans and emptied again by linkRelyInsurances, so both maps hold data
     * only while arguments load.
     */
    private Map<String, PlanInsuranceEntity> planEntityMap = new HashMap<String, PlanInsuranceEntity>();

    /**
     * The extra keys must match the ones loadArguments reads. The result reaches the given
     * activity's onActivityResult under requestCode, and the tracking event is recorded before
     * launch.
     */
    public static void start(Activity activity, InsuranceInfoEntity insuranceInfo,
                             ArrayList<PlanInsuranceEntity> planList, String sessionId,
                             PriceEntity priceEntity, int requestCode) {
        CarInsuranceRouter.trackEvent(activity, "pv_change_human_quote_plan");
        Intent intent = new Intent(activity, CarInsurancePlanAdjustActivity.class);
        intent.putExtra("key_insurance_info", insuranceInfo);
        intent.putExtra("key_plan_info_list", planList);
        intent.putExtra("key_session_id", sessionId);
        intent.putExtra("key_price_entity", priceEntity);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If any extra is missing, the activity finishes before a layout is set, so initViews
        // never sees a null field.
        if (!loadArguments()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_car_plan_adjust);
        initViews();
    }

    private boolean loadArguments() {
        insuranceInfo = (InsuranceInfoEntity) getIntent().getSerializableExtra("key_insurance_info");
        planList = (ArrayList<PlanInsuranceEntity>) getIntent().getSerializableExtra("key_plan_info_list");
        sessionId = getIntent().getStringExtra("key_session_id");
        priceEntity = (PriceEntity) getIntent().getSerializableExtra("key_price_entity");
        // All four extras must be non-null, because resolvePlans dereferences insuranceInfo,
        // priceEntity and planList.
        boolean valid = insuranceInfo != null && planList != null && sessionId != null & priceEntity != null;
        if (valid) {
            resolvePlans();
        }
        return valid;
    }

    private void initViews() {
        setupTitle();
        setupFragment();

        TextView failTipsTxt = (TextView) findViewById(R.id.car_plan_adjust_txt_tips);
        // Shows the adjustment reason carried by the price that opened this screen.
        failTipsTxt.setText("调整提示：" + priceEntity.getFailTips());

        findViewById(R.id.car_plan_adjust_btn_next).setOnClickListener(new NextClickListener(this));
    }

    private void setupTitle() {
        ClaimsTitleFragment titleFragment = (ClaimsTitleFragment) getFragmentManager()
                .findFragmentById(R.id.car_plan_adjust_layout_title);
        titleFragment.setTitle("调整投保方案");
    }

    private void setupFragment() {
        // Null tips make the fragment hide its tips line. The company's forceSelected flag sets
        // the initial state of the force checkbox.
        planFragment = new PlanFragment(planList, null,
                insuranceInfo.getPlanInfo(priceEntity.getCompanyId()).isForceSelected());
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.car_plan_adjust_layout_fragment, planFragment);
        fragmentTransaction.commit();
    }

    /**
     * Passes when the force checkbox is ticked or at least one coverage is effectively selected.
     * With the force box unticked and an empty selection, a toast asks the user to pick coverages
     * and false is returned.
     */
    private boolean isSelectionValid() {
        boolean result = true;
        boolean isForceChecked = planFragment.isForceChecked();
        List<PlanInsuranceEntity> selectedList = planFragment.getSelectedList();
        if (!isForceChecked && selectedList.size() <= 0) {
            ToastUtil.show(this, "请选择投保险种");
            result = false;
        }
        return result;
    }

    /**
     * Package-private so NextClickListener can reach it. The loading indicator shown here is
     * dismissed in both SubmitCallback paths.
     */
    final void submit() {
        if (!isSelectionValid()) {
            return;
        }
        LoadingHelper.show(this);
        PlanSubmitter.submit(sessionId, priceEntity, planFragment.isForceChecked(), planFragment.getSelectedList(), new SubmitCallback(this));
    }

    /**
     * Entries whose code is not a key of the returned business info stay unchanged and are only
     * registered for dependency linking. Each entry that is a key is rebuilt as a selected copy.
     * It gains a non-deductible option when the business info asks for one, and its default tier
     * becomes the tier whose description matches the returned one. The final copy replaces the
     * entry's slot in planList.
     */
    private void resolvePlans() {
        InsurancePlanInfoEntity planInfo = insuranceInfo.getPlanInfo(priceEntity.getCompanyId());
        Set<String> businessKeySet = planInfo.getBuninessInfoMap().keySet();

        for (int i = 0; i < planList.size(); ++i) {
            PlanInsuranceEntity planInsuranceEntity = planList.get(i);
            String planId = planInsuranceEntity.getCode();
            if (!businessKeySet.contains(planId)) {
                relyCodeMap.put(planId, planInsuranceEntity.getRelyCode());
                planEntityMap.put(planId, planInsuranceEntity);
                continue;
            }

            // Each copyAndSet returns a new entity, so every later step reassigns
            // planInsuranceEntity and only the last copy is stored.
            planInsuranceEntity = planInsuranceEntity.copyAndSet(true, true);

            boolean nondeductiable = planInfo.getBusinessInfo(planId).isNondeductiable();
            if (nondeductiable) {
                // This is created only when the flag is true, and it starts ticked. When the flag
                // is false, the entity keeps whatever non-deductible part it already had.
                PlanInsuranceEntity.PlanNonDeductibleEntity nonductibleEntity = new PlanInsuranceEntity.PlanNonDeductibleEntity(nondeductiable);
                planInsuranceEntity = planInsuranceEntity.copyAndSet(nonductibleEntity);
            }

            //将回来险种的给予档次作为默认档次
            PlanInsuranceEntity.PlanParamsEntity planParamsEntity = planInsuranceEntity.getParamsEntity();
            if (planParamsEntity != null) {
                PlanInsuranceEntity.InsuranceParamEntity[] paramsArray = planParamsEntity.getParams();
                String paramsDes = planInfo.getBusinessInfo(planId).getParamsDes();
                // Falls back to the first tier when no description matches. With tiers "A", "B",
                // "C" and a returned description "B", index becomes 1.
                int index = 0;
                for (int j = 0; j < paramsArray.length; ++j) {
                    if (paramsArray[j].getDesc().equals(paramsDes)) {
                        index = j;
                        break;
                    }
                }

                // Sets both the default and the selected index, so a later reset returns to the
                // returned tier. The tier array itself is shared with the old params entity.
                planParamsEntity = planParamsEntity.copyAndSet(index);
                planInsuranceEntity = planInsuranceEntity.copyAndSet(planParamsEntity);
            }
            // Registered only after every copy, so the map points at the object that actually sits
            // in planList. Links made to an earlier copy would target an object no longer in the
            // list.
            relyCodeMap.put(planId, planInsuranceEntity.getRelyCode());
            planEntityMap.put(planId, planInsuranceEntity);
            planList.set(i, planInsuranceEntity);
        }
        // Linking runs after the loop because a coverage may rely on one that appears later in the
        // list.
        linkRelyInsurances();
    }

    /**
     * 将依赖关系搭建起来
     */
    private void linkRelyInsurances(){
        //搭建险种之间的依赖关系
        Set<String> memorySet = relyCodeMap.keySet();
        // For each code with a non-empty rely code, the entity is pointed at the entity registered
        // under that code. If that code is not among the plan codes, get returns null and the
        // coverage ends up with no dependency, which isRelyEnable treats as always enabled.
        for (String key :memorySet) {
            String relyCode = relyCodeMap.get(key);
            if (!TextUtils.isEmpty(relyCode)) {
                planEntityMap.get(key).setRelyInsurance(planEntityMap.get(relyCode));
            }
        }

        // The links now live in the entities themselves, so the lookup maps are no longer needed.
        relyCodeMap.clear();
        planEntityMap.clear();
    }

    static class NextClickListener implements View.OnClickListener {
        private final CarInsurancePlanAdjustActivity activity;

        NextClickListener(CarInsurancePlanAdjustActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.submit();
        }
    }

    /** A new price returns to the caller as "key_price_entity"; a refusal shows the insurer's reason. */
    static class SubmitCallback implements PlanSubmitter.Callback {
        /**
         * Held so the callback can set the result, finish the activity or show a toast.
         */
        private final CarInsurancePlanAdjustActivity activity;

        SubmitCallback(CarInsurancePlanAdjustActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSubmitted(PriceEntity price) {
            LoadingHelper.dismiss();
            // Only STATUS_PRICE_SUCC counts as success. Any other status keeps the user on this
            // screen; when the insurer gives no reason, a default "quote failed, adjust the plan"
            // message is shown instead.
            if (price.getStatus() == PriceEntity.STATUS_PRICE_SUCC) {
                Intent data = new Intent();
                data.putExtra("key_price_entity", price);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else {
                ToastUtil.show(activity, TextUtils.isEmpty(price.getFailTips()) ? "报价失败，请调整方案" : price.getFailTips());
            }
        }

        @Override
        public void onFailed(String message) {
            // The screen stays open, so the user can retry with the same selection.
            LoadingHelper.dismiss();
            ToastUtil.show(activity, message);
        }
    }
}
