/*
 * Lists a plan's coverages with checkboxes, under a force-checkbox header and above a footer that
 * opens an explanation page. The host hands in the entity list through the constructor; after a
 * recreate, the list and tips come back from saved state. Row toggles and edit results both update
 * the entities and then rebuild selectedList through updateSelectedList, which counts only items
 * whose isSelected is true. An item's isSelected is false while the coverage it relies on is not
 * selected. Hosts read isForceChecked and getSelectedList, and the first needs the view to have
 * been created.
 */
package com.obrabex.libs.carins.module.carInsurance.info.plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.cfg.Config;
import com.obrabex.libs.carins.common.BaseFragment;
import com.obrabex.libs.insuranceWeb.WebLauncher;

import java.util.ArrayList;
import java.util.List;

public class PlanFragment extends BaseFragment {

	/**
	 * The same list object passed to the constructor, also given to the adapter, so entity changes
	 * show up in both.
	 */
	ArrayList<PlanInsuranceEntity> insuranceList;
	BaseAdapter listAdapter;
	private CheckBox forceCheckBox;
	private String tips;
	/**
	 * Not written to saved state, so a recreated fragment starts from this default of true.
	 */
	private boolean forceSelected = true;
	
	/**
	 * getSelectedList always returns this same object, which is cleared and refilled, so a caller
	 * holding it sees later changes.
	 */
	private List<PlanInsuranceEntity> selectedList = new ArrayList<PlanInsuranceEntity>();

	/**
	 * Needed so the framework can re-create the fragment; the list then stays null until onCreate
	 * restores it.
	 */
	public PlanFragment() {
		// do nothing.
	}
	
	public PlanFragment(ArrayList<PlanInsuranceEntity> insuranceList, 
			String tips) {
		this.insuranceList = insuranceList;
		this.tips = tips;
		// Computed right away so getSelectedList is usable before any view exists.
		updateSelectedList(insuranceList);
	}

	public PlanFragment(ArrayList<PlanInsuranceEntity> insuranceList,
			String tips, boolean forceSelected) {
		this(insuranceList, tips);
		this.forceSelected = forceSelected;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			insuranceList = (ArrayList<PlanInsuranceEntity>) savedInstanceState
					.getSerializable("insurance_list");
			tips = savedInstanceState.getString("tips");
			if (insuranceList != null) {
				updateSelectedList(insuranceList);
			}
		}
	}
	
	@Override
	 public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("tips", tips);
		savedInstanceState.putSerializable("insurance_list", insuranceList);
		super.onSaveInstanceState(savedInstanceState);
    }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_car_plan, container, false);
		bindViews(view);
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 matches openInsuranceEdit. The returned entity is matched to a listed
		// one by code.
		if(requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
			PlanInsuranceEntity entity = (PlanInsuranceEntity)data.getSerializableExtra("insurance_entity");
			if(entity == null) {
				return;
			}
			for(int i = 0; i < insuranceList.size(); ++i) {
				if(insuranceList.get(i).getCode().equals(entity.getCode())) {
					// Only the tier and non-deductible parts are taken from the returned entity.
					// The listed object keeps its own selection flag and identity, which other
					// entities' dependency links point to.
					insuranceList.get(i).putParamsAndNonductible(entity);
					listAdapter.notifyDataSetChanged();
					updateSelectedList(insuranceList);
					return;
				}
			}
		}
		// Other request codes, and results whose code matches no listed entity, fall through to
		// the default handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void bindViews(View view) {
		bindTips(view);
		bindList(view);
	}

	private void bindTips(View view) {
		TextView tipsTxt = (TextView)view.findViewById(R.id.car_plan_txt_tips);
		if(!TextUtils.isEmpty(tips)) {
			tipsTxt.setText(tips);
			tipsTxt.setVisibility(View.VISIBLE);
		}
		else {
			tipsTxt.setVisibility(View.GONE);
		}
	}

	private void bindList(View view) {
		ListView planList = (ListView)view.findViewById(R.id.car_plan_list);
		View headView = createHeaderView();
		// The header and footer are added before setAdapter, which older Android ListView versions
		// require.
		planList.addHeaderView(headView);
		View footView = createFooterView();
		planList.addFooterView(footView);
		listAdapter = new PlanListAdapter(insuranceList, 
				new OpenEditListener(this));
		planList.setAdapter(listAdapter);
	}
	
	private View createFooterView() {
		View footView = LayoutInflater.from(getActivity())
				.inflate(R.layout.layout_car_plan_foot, null);
		footView.findViewById(R.id.car_plan_txt_introduce)
			.setOnClickListener(new ExplainClickListener(this));
		return footView;
	}
	
	final void openExplainPage() {
		String url = Config.BASE_URL + "/help/vehicle-insurance-explain.html";
		WebLauncher.open(getActivity(), url);
	}

	private View createHeaderView() {
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_car_plan_head, null);
		forceCheckBox = (CheckBox)headView.findViewById(R.id.car_plan_force_chb_check);
		// Sets only the initial state; afterwards the checkbox itself holds the value that
		// isForceChecked reads.
		forceCheckBox.setChecked(forceSelected);
		return headView;
	}
	
	/**
	 * An item counts only while isSelected is true, which also requires the coverage it relies on
	 * to be selected. If B relies on A and A is unticked, B is left out although its own flag
	 * stays set; ticking A again brings B back.
	 */
	private void updateSelectedList(List<PlanInsuranceEntity> list) {
		selectedList.clear();
		for(PlanInsuranceEntity item : list) {
			if(item.isSelected()) {
				selectedList.add(item);
			}
		}
	}
	
	/**
	 * Valid only after onCreateView has built the header that holds this checkbox.
	 */
	public boolean isForceChecked() {
		return forceCheckBox.isChecked();
	}
	
	public List<PlanInsuranceEntity> getSelectedList() {
		return selectedList;
	}
	
	private void openInsuranceEdit(PlanInsuranceEntity insuranceEntity) {
		InsuranceEditActivity.start(this, insuranceEntity, 100);
	}
	

	interface PlanItemListener {
		void onEdit(PlanInsuranceEntity entity);

		void onSelectionChanged();
	}

	static class OpenEditListener implements PlanItemListener {
		private final PlanFragment fragment;

		OpenEditListener(PlanFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onEdit(PlanInsuranceEntity entity) {
			fragment.openInsuranceEdit(entity);
		}

		@Override
		public void onSelectionChanged() {
			// Toggling one coverage can enable, disable or deselect the coverages that rely on it,
			// so selection is recomputed and every row is redrawn.
			fragment.updateSelectedList(fragment.insuranceList);
			fragment.listAdapter.notifyDataSetChanged();
		}
	}

	static class ExplainClickListener implements View.OnClickListener {
		private final PlanFragment fragment;

		ExplainClickListener(PlanFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.openExplainPage();
		}
	}

	/**
	 * One row per coverage: ticked when selected (disabled while the coverage it relies on is not),
	 * its tier and non-deductible option, and an edit entry when it has options.
	 */
	static class PlanListAdapter extends BaseAdapter {
		private final List<PlanInsuranceEntity> items;
		private final PlanItemListener listener;

		PlanListAdapter(List<PlanInsuranceEntity> items, PlanItemListener listener) {
			this.items = items;
			this.listener = listener;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_plan, parent, false);
			final PlanInsuranceEntity item = items.get(position);
			CheckBox check = (CheckBox) view.findViewById(R.id.car_plan_item_chb);
			// The old listener is cleared before setChecked, so rebinding a recycled row does not
			// toggle the item it showed before.
			check.setOnCheckedChangeListener(null);
			check.setChecked(item.isSelected());
			// Disabled while the relied-on coverage is unselected; isSelected is then false too,
			// so the box also shows unticked.
			check.setEnabled(item.isRelyEnable());
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						item.select();
					} else {
						item.unSelect();
					}
					listener.onSelectionChanged();
				}
			});
			((TextView) view.findViewById(R.id.car_plan_item_txt_name)).setText(item.getName());
			StringBuilder desc = new StringBuilder();
			if (item.getParamsEntity() != null) {
				// The summary holds the selected tier's description, then the non-deductible
				// label, separated by a space only when both are present.
				desc.append(item.getParamsEntity().getSelectedParam().getDesc());
			}
			if (item.getNondeductiable() != null && item.getNondeductiable().isChecked()) {
				desc.append(desc.length() > 0 ? " " : "").append("不计免赔");
			}
			((TextView) view.findViewById(R.id.car_plan_item_txt_params)).setText(desc);
			View edit = view.findViewById(R.id.car_plan_item_txt_edit);
			// The edit entry shows only when the coverage has a tier set or a non-deductible
			// option.
			edit.setVisibility(item.isEditable() ? View.VISIBLE : View.GONE);
			edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onEdit(item);
				}
			});
			return view;
		}
	}
}
