/*
 * Edits one coverage's tier and non-deductible option. The entity arrives in the intent, or from
 * saved state after a recreate. The list's header holds the non-deductible checkbox and the tier
 * caption, and each row is one tier. The checkbox and row taps change the held entity and its
 * nested objects in place. Both the back key and the title's back button return that entity as
 * "insurance_entity" with RESULT_OK, so leaving the screen always keeps the edits.
 */
package com.obrabex.libs.carins.module.carInsurance.info.plan;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.BaseActivity;
import com.obrabex.libs.insuranceTitle.ClaimsTitleFragment;

public class InsuranceEditActivity extends BaseActivity {

    /**
     * Package-private so NonDeductibleCheckListener can reach it. This is the single object every
     * listener changes and saveAndFinish returns.
     */
    PlanInsuranceEntity insuranceEntity;

    /**
     * Launched through the fragment so the result arrives in the fragment's own onActivityResult;
     * PlanFragment uses request code 100.
     */
    public final static void start(Fragment fragment, PlanInsuranceEntity planInsuranceEntity, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), InsuranceEditActivity.class);
        intent.putExtra("insurance_entity", planInsuranceEntity);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read before the intent, so edits made before a recreate survive even
        // though the intent still carries the entity as it was first passed.
        if (savedInstanceState != null) {
            insuranceEntity = (PlanInsuranceEntity) savedInstanceState.getSerializable("insurance_entity");
        }
        // With neither source holding an entity, the activity finishes before setting a layout.
        if(insuranceEntity == null && !loadEntity()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_car_business_edit);
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the entity with its current edits so onCreate can restore them.
        outState.putSerializable("insurance_entity", insuranceEntity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key always saves and finishes rather than discarding. Returning true consumes
        // the event so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndFinish();
            result = true;
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private boolean loadEntity() {
        insuranceEntity = (PlanInsuranceEntity) getIntent().getSerializableExtra("insurance_entity");
        return insuranceEntity != null;
    }

    private void initViews() {
        setupTitle();
        setupList();
    }

    private void setupTitle() {
        ClaimsTitleFragment titleFragment = (ClaimsTitleFragment)getFragmentManager()
                .findFragmentById(R.id.business_edit_layout_title);
        titleFragment.setTitle(insuranceEntity.getName());
        titleFragment.setBackListener(new BackClickListener(this));
    }

    private void setupList() {
        // paramsListView is the field declared further down in the class.
        paramsListView = (ListView) findViewById(R.id.business_edit_list_params);

        View head = LayoutInflater.from(this).inflate(R.layout.layout_insurance_edit_head, null);
        View nondeductibleLayout = head.findViewById(R.id.insurance_edit_layout_nondedunctible);
        TextView paramsTipsTxt = (TextView) head.findViewById(R.id.insurance_edit_txt_params_tips);
        CheckBox nondeductibleChb = (CheckBox) head.findViewById(R.id.insurance_edit_chb);
        // The non-deductible row is hidden when the entity has no such option, and the checkbox
        // listener is installed only when checkNon has something to change.
        if (insuranceEntity.getNondeductiable() == null) {
            nondeductibleLayout.setVisibility(View.GONE);
        }
        else {
            nondeductibleLayout.setVisibility(View.VISIBLE);
            nondeductibleChb.setChecked(insuranceEntity.getNondeductiable().isChecked());
            nondeductibleChb.setOnCheckedChangeListener(new NonDeductibleCheckListener(this));
        }
        // The header is added before setAdapter, which older Android ListView versions require.
        paramsListView.addHeaderView(head);

        if (insuranceEntity.getParamsEntity() == null) {
            paramsTipsTxt.setVisibility(View.GONE);
        }
        else {
            paramsTipsTxt.setVisibility(View.VISIBLE);
            paramsTipsTxt.setText(insuranceEntity.getParamsEntity().getParamsName());
        }

        // The adapter may receive null tiers; getCount then returns 0 and only the header shows.
        ParamsAdapter listAdapter = new ParamsAdapter(insuranceEntity.getParamsEntity());
        paramsListView.setAdapter(listAdapter);
    }

    /**
     * Shared by the back key and BackClickListener, so both exits return the same edited entity.
     */
    final void saveAndFinish() {
        Intent intent = new Intent();
        intent.putExtra("insurance_entity", insuranceEntity);
        setResult(RESULT_OK, intent);
        finish();
    }

    private ListView paramsListView;

    static class BackClickListener implements View.OnClickListener {
        private final InsuranceEditActivity activity;

        BackClickListener(InsuranceEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.saveAndFinish();
        }
    }

    static class NonDeductibleCheckListener implements CompoundButton.OnCheckedChangeListener {
        private final InsuranceEditActivity activity;

        NonDeductibleCheckListener(InsuranceEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // checkNon ignores the call when the entity has no non-deductible option.
            activity.insuranceEntity.checkNon(isChecked);
        }
    }

    /** The tiers, the selected one ticked; a tap selects it. */
    static class ParamsAdapter extends BaseAdapter {
        /**
         * May be null, in which case getCount reports no rows.
         */
        private final PlanInsuranceEntity.PlanParamsEntity params;

        ParamsAdapter(PlanInsuranceEntity.PlanParamsEntity params) {
            this.params = params;
        }

        @Override
        public int getCount() {
            return params == null ? 0 : params.getParams().length;
        }

        @Override
        public Object getItem(int position) {
            // Not guarded against null params; with null params getCount is 0, so no positions are
            // requested.
            return params.getParams()[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row view is rebound in full below, so no state from its previous position
            // remains.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_insurance_edit_param, parent, false);
            ((TextView) view.findViewById(R.id.insurance_edit_item_txt_desc)).setText(params.getParams()[position].getDesc());
            // Only the row whose position equals the selected index is marked; with index 2, just
            // the third tier row shows as selected.
            view.findViewById(R.id.insurance_edit_item_img_check).setSelected(position == params.getSelectedIndex());
            // A fresh listener per bind captures the row's current position, so a recycled view
            // selects its new tier, not the old one.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is always in range here, so selecte succeeds. It changes the
                    // tier object held by the entity, which saveAndFinish then returns;
                    // notifyDataSetChanged moves the tick.
                    params.selecte(position);
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }
}
