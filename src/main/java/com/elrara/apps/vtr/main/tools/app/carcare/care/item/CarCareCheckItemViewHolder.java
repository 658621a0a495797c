/*
 * Inflates one care-item row and fills its name, check box and care-time text from an entity; the
 * adapter creates one per new row and calls bind again each time the row is reused.
 */
package com.elrara.apps.vtr.main.tools.app.carcare.care.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.main.tools.app.carcare.util.DateUtils;

public class CarCareCheckItemViewHolder {

	private final View rootView;
	private final CheckBox checkBox;
	private TextView nameText;
	private TextView timeText;

	public CarCareCheckItemViewHolder(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// Inflating against the parent without attaching gives the row the ListView's layout
		// params; the ListView adds the row itself.
		rootView = inflater.inflate(R.layout.carcare_item_select_care_item, parent, false);
		nameText = (TextView) rootView.findViewById(R.id.select_car_item_name_txt);
		timeText = (TextView) rootView.findViewById(R.id.select_car_item_time);
		checkBox = (CheckBox) rootView.findViewById(R.id.select_care_item_item_check_box);
	}

	public View getView() {
		return rootView;
	}

	public void setOnRootClickListener(View.OnClickListener listener) {
		rootView.setOnClickListener(listener);
	}

	public void bind(CarCareCheckItemEntity entity, CompoundButton.OnCheckedChangeListener listener) {
		// The listener is attached before setChecked, so a box state change during binding goes to
		// this entity's listener, not the row's previous one.
		checkBox.setOnCheckedChangeListener(listener);
		nameText.setText(entity.getName());
		checkBox.setChecked(entity.isCheck());
		// Only a positive care time is shown as year and month, in text_primary when checked and
		// text2 otherwise; any other value shows the prompt string in text2.
		if (entity.getCareTime() > 0) {
			setTimeText(DateUtils.formatYearMonth(entity.getCareTime()),
					rootView.getResources().getColor(entity.isCheck() ? R.color.text_primary : R.color.text2));
		} else {
			setTimeText(rootView.getResources().getString(R.string.select_care_item_please_select_time),
					rootView.getResources().getColor(R.color.text2));
		}
	}

	private void setTimeText(String content, int textColor) {
		timeText.setText(content);
		timeText.setTextColor(textColor);
	}
}
