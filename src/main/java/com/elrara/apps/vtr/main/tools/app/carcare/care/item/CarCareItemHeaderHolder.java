/*
 * Builds the list header whose check box, when checked, clears every item in SelectCareItemsView;
 * tapping the header's label area toggles that box, which then runs whatever listener was
 * attached.
 */
package com.elrara.apps.vtr.main.tools.app.carcare.care.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elrara.apps.vtr.R;

public class CarCareItemHeaderHolder {

	private final View view;
	private final CheckBox checkBox;

	public CarCareItemHeaderHolder(Context context) {
		// Inflated with a null root because it is added through ListView.addHeaderView rather than
		// attached to a parent here.
		view = LayoutInflater.from(context).inflate(R.layout.carcare_layout_select_care_items_head, null);
		checkBox = (CheckBox) view.findViewById(R.id.care_item_check_box);
		view.findViewById(R.id.care_item_head_not_care).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBox.setChecked(!checkBox.isChecked());
			}
		});
	}

	public View getView() {
		return view;
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		checkBox.setOnCheckedChangeListener(listener);
	}

	public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
	}
}
