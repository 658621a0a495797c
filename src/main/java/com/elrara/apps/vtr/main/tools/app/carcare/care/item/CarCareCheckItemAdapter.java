/*
 * Feeds a list of checkable care items to a ListView, building each row through
 * CarCareCheckItemViewHolder and keeping each entity's check flag in step with its row's box.
 * Checking a row that has no care time, or tapping a row, goes out through ItemClickListener.
 * Every check change reports through AllCheckedListener whether any item is now checked. The
 * adapter works on the caller's list itself, so flags set here are seen by anyone else holding
 * that list.
 */
package com.elrara.apps.vtr.main.tools.app.carcare.care.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import java.util.List;

public class CarCareCheckItemAdapter extends BaseAdapter {

	private List<CarCareCheckItemEntity> checkItems;
	private AllCheckedListener allCheckedListener;
	private ItemClickListener itemClickListener;

	public CarCareCheckItemAdapter(List<CarCareCheckItemEntity> checkItems) {
		this.checkItems = checkItems;
	}

	@Override
	public int getCount() {
		return checkItems.size();
	}

	@Override
	public Object getItem(int position) {
		return checkItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CarCareCheckItemViewHolder holder;
		// A new row stores its holder as the view tag, so a recycled row can get it back instead
		// of looking up its children again.
		if (convertView == null) {
			holder = new CarCareCheckItemViewHolder(parent);
			convertView = holder.getView();
			convertView.setTag(holder);
		} else {
			holder = (CarCareCheckItemViewHolder) convertView.getTag();
		}

		final CarCareCheckItemEntity entity = checkItems.get(position);
		// Final copy of the holder so the anonymous listener below can reach this row's view.
		final CarCareCheckItemViewHolder sameHolder = holder;

		holder.bind(entity, new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				entity.setIsCheck(isChecked);
				// Checking means at least one item is checked, so true is sent without a scan;
				// unchecking needs the scan in hasChecked.
				if (isChecked) {
					selectCareTime();
					if (allCheckedListener != null) {
						allCheckedListener.onAllCheckedChanged(true);
					}
				} else {
					if (allCheckedListener != null) {
						allCheckedListener.onAllCheckedChanged(hasChecked());
					}
				}
			}

			// an item checked without a care time asks for one
			private void selectCareTime() {
				if (entity.getCareTime() < 0 && itemClickListener != null) {
					itemClickListener.onItemClick(sameHolder.getView(), entity, position);
				}
			}
		});
		holder.setOnRootClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, entity, position);
				}
			}
		});
		return convertView;
	}

	/**
	 * True when any item's flag is set; false for an empty list.
	 */
	public boolean hasChecked() {
		boolean hasChecked = false;
		for (CarCareCheckItemEntity entity : checkItems) {
			hasChecked |= entity.isCheck();
		}
		return hasChecked;
	}

	public void uncheckAll() {
		for (CarCareCheckItemEntity entity : checkItems) {
			entity.setIsCheck(false);
		}
		notifyDataSetChanged();
	}

	public void setAllCheckedListener(AllCheckedListener allCheckedListener) {
		this.allCheckedListener = allCheckedListener;
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface AllCheckedListener {
		public void onAllCheckedChanged(boolean checked);
	}

	public interface ItemClickListener {
		public void onItemClick(View rootView, CarCareCheckItemEntity entity, int position);
	}
}
