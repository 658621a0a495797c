/*
 * Drives the care-item selection screen: it owns five fixed items, shows them in a ListView under
 * a header box for none, and opens a year-month picker to set an item's care time. The header box
 * and the item boxes are kept opposite through the adapter's AllCheckedListener and the header's
 * own listener. mergeCareItems pre-checks items passed in, and getCheckedItems reads back the
 * checked ones.
 */
package com.elrara.apps.vtr.main.tools.app.carcare.care.item;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.common.picker.YearMonthPopupWindow;
import com.elrara.apps.vtr.main.tools.app.carcare.util.DateUtils;
import com.obrabex.libs.matrixcommon.widget.TitleBarHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectCareItemsView {

	private TitleBarHolder titleBar;
	private ListView listView;
	private CarCareCheckItemAdapter adapter;
	private YearMonthPopupWindow datePicker;
	private CarCareItemHeaderHolder headerHolder;
	private List<CarCareCheckItemEntity> items;
	private long minDate = DateUtils.parseDate("1990-01-01");

	public SelectCareItemsView(Activity activity, View rootView) {
		// Items must exist before initViews, because initHeader builds the adapter on this list.
		initItems();
		initViews(activity, rootView);
	}

	private void initViews(Activity activity, View rootView) {
		initTitleBar(rootView);
		listView = (ListView) rootView.findViewById(R.id.select_car_item_list);
		datePicker = new YearMonthPopupWindow(activity);
		initList();
	}

	private void initTitleBar(View rootView) {
		titleBar = new TitleBarHolder(rootView);
		titleBar.getTitleText().setText("选择保养项目");
		titleBar.getRightText().setText("确认");
		titleBar.getRightText().setVisibility(View.VISIBLE);
	}

	public void setBackClickListener(View.OnClickListener listener) {
		titleBar.setLeftClickListener(listener);
	}

	public void setConfirmClickListener(View.OnClickListener listener) {
		titleBar.setRightClickListener(listener);
	}

	private void initList() {
		// initHeader creates the adapter, so it must run before a listener is set on it; the
		// header is also added before setAdapter.
		initHeader();
		adapter.setAllCheckedListener(new CarCareCheckItemAdapter.AllCheckedListener() {
			// Remembers the last reported state so the header is only touched on a change; it
			// starts false, so a first report of false does nothing.
			boolean lastChecked = false;

			// the header box is checked exactly when no item is checked
			@Override
			public void onAllCheckedChanged(boolean checked) {
				if (lastChecked != checked) {
					headerHolder.setChecked(!checked);
					lastChecked = checked;
				}
			}
		});
		listView.setAdapter(adapter);
		adapter.setItemClickListener(new CarCareCheckItemAdapter.ItemClickListener() {
			@Override
			public void onItemClick(View rootView, final CarCareCheckItemEntity entity, int position) {
				long careTime = entity.getCareTime();
				// The picker opens on the item's month when it has a care time, otherwise on the
				// current month.
				int initYear = careTime > 0 ? DateUtils.getYear(careTime) : DateUtils.getYear(System
						.currentTimeMillis());
				int initMonth = careTime > 0 ? DateUtils.getMonth(careTime) : DateUtils.getMonth(System
						.currentTimeMillis());
				if (minDate > 0) {
					datePicker.setMinDate(minDate);
				}
				datePicker.show(initYear, initMonth, new YearMonthPopupWindow.OnYearMonthSelectedListener() {
					@Override
					public void onDateSelected(long time) {
						entity.setCareTime(time);
						entity.setIsCheck(true);
						adapter.notifyDataSetChanged();
					}
				});
				datePicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// If the picker closes while the item still has no care time, the item is
						// unchecked, so it is not left checked without a time.
						if (entity.getCareTime() < 0) {
							entity.setIsCheck(false);
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		});
	}

	private void initHeader() {
		headerHolder = new CarCareItemHeaderHolder(listView.getContext());
		adapter = new CarCareCheckItemAdapter(items);
		headerHolder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the header clears every item; unchecking it while no item is checked
				// puts the check back. Example: checking an item makes AllCheckedListener uncheck
				// the header, this runs with false, hasChecked is true, and the header stays
				// unchecked.
				if (isChecked) {
					adapter.uncheckAll();
				} else {
					if (!adapter.hasChecked()) {
						buttonView.setChecked(true);
					}
				}
			}
		});
		listView.addHeaderView(headerHolder.getView());
	}

	private void initItems() {
		items = new ArrayList<CarCareCheckItemEntity>();
		items.add(new CarCareCheckItemEntity(CarCareItemEntity.ID_TYRE, CarCareItemEntity.NAME_TYRE));
		items.add(new CarCareCheckItemEntity(CarCareItemEntity.ID_ENGINE_OIL, CarCareItemEntity.NAME_ENGINE_OIL));
		items.add(new CarCareCheckItemEntity(CarCareItemEntity.ID_AIR_FILTER, CarCareItemEntity.NAME_AIR_FILTER));
		items.add(new CarCareCheckItemEntity(CarCareItemEntity.ID_BRAKE_FLUID, CarCareItemEntity.NAME_BRAKE_FLUID));
		items.add(new CarCareCheckItemEntity(CarCareItemEntity.ID_AIR_CONDITIONER,
				CarCareItemEntity.NAME_AIR_CONDITIONER));
	}

	public List<CarCareItemEntity> getCheckedItems() {
		List<CarCareItemEntity> result = new ArrayList<CarCareItemEntity>();
		for (CarCareCheckItemEntity entity : items) {
			if (entity.isCheck()) {
				result.add(entity);
			}
		}
		return result;
	}

	public void mergeCareItems(List<CarCareItemEntity> existingCareItems) {
		if (existingCareItems == null || existingCareItems.isEmpty()) {
			return;
		}
		for (CarCareItemEntity incoming : existingCareItems) {
			for (CarCareCheckItemEntity existing : items) {
				// Matched by id, so incoming ids outside the five are dropped and a later
				// duplicate overwrites an earlier one. copy resolves to the base-class version
				// because incoming is typed CarCareItemEntity, so the flag is set separately.
				if (existing.getId() == incoming.getId()) {
					existing.copy(incoming);
					existing.setIsCheck(true);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置时间选项的最小值
	 */
	public void setMinDate(long minDate) {
		this.minDate = minDate;
	}
}
