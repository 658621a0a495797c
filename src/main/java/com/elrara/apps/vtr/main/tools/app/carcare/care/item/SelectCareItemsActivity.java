/*
 * Screen for picking care items: startForResult sends the items already chosen and the earliest
 * allowed date, onCreate reads both back and hands them to a SelectCareItemsView, and confirm
 * returns the checked items under the same extra key. Leaving through back finishes without
 * setResult, so the caller receives RESULT_CANCELED.
 */
package com.elrara.apps.vtr.main.tools.app.carcare.care.item;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elrara.apps.vtr.R;
import com.obrabex.libs.matrixcommon.BaseActivity;

import java.io.Serializable;
import java.util.List;

public class SelectCareItemsActivity extends BaseActivity {

	private static final String INTENT_KEY_SELECT_CARE_ITEMS = "intent_key_select_care_items";
	private static final String INTENT_KEY_MIN_DATE = "intent_key_min_date";

	public static void startForResult(Activity from, int requestCode, List<CarCareItemEntity> existingItems, long minDate) {
		Intent intent = new Intent(from, SelectCareItemsActivity.class);
		// The cast only succeeds if the list object is Serializable, as an ArrayList is.
		intent.putExtra(INTENT_KEY_SELECT_CARE_ITEMS, (Serializable) existingItems);
		intent.putExtra(INTENT_KEY_MIN_DATE, minDate);
		from.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carcare_activity_select_care_items);

		List<CarCareItemEntity> existingCareItems = (List<CarCareItemEntity>) getIntent().getSerializableExtra(
				INTENT_KEY_SELECT_CARE_ITEMS);
		// -1 when no date was passed; SelectCareItemsView then skips setting its picker's minimum.
		long minDate = getIntent().getLongExtra(INTENT_KEY_MIN_DATE, -1);
		initView(existingCareItems, minDate);
	}

	private void initView(List<CarCareItemEntity> existingCareItems, long minDate) {
		final SelectCareItemsView selectView = new SelectCareItemsView(this, getWindow().getDecorView());
		selectView.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		selectView.setConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result must be set before finish so it is delivered when the activity
				// closes.
				returnResult(selectView);
				finish();
			}
		});
		selectView.mergeCareItems(existingCareItems);
		selectView.setMinDate(minDate);
	}

	private void returnResult(SelectCareItemsView view) {
		Intent intent = new Intent();
		// getCheckedItems builds a new ArrayList, which satisfies the Serializable cast.
		intent.putExtra(INTENT_KEY_SELECT_CARE_ITEMS, (Serializable) view.getCheckedItems());
		setResult(RESULT_OK, intent);
	}
}
