/*
 * Bridges a list of AdapterItem entries to an Android list widget. When no recycled row exists,
 * each entry creates its own ViewHolder. Every getView call then binds the entry into that holder.
 * The view-type map is filled from the constructor array and keeps rows of different item classes
 * from being recycled into each other.
 */
package com.elrara.apps.vtr.main.tools.app.cararticle.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemAdapter<T extends AdapterItem> extends BaseAdapter {
	protected final List<T> items;
	
	private Map<Class, Integer> viewTypes = new HashMap<Class, Integer>(10);
	
	public ItemAdapter(List<T> items, Class<? extends AdapterItem>[] viewTypes) {
		this.items = items;
		for (int i = 0; viewTypes != null && i < viewTypes.length; ++i) {
			// Each class's view type is its index in the array, so {A.class, B.class} gives A type
			// 0 and B type 1.
			this.viewTypes.put(viewTypes[i], i);
		}
	}

	@Override
	public int getCount() {
		return items.size();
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
	public int getItemViewType(int position) {
		Integer type = viewTypes.get(items.get(position).getClass());
		// A class missing from the map falls back to type 0 and shares recycled rows with the
		// first listed class.
		return type == null ? 0 : type;
	}

	@Override
	public int getViewTypeCount() {
		// BaseAdapter needs at least one view type, so a null or empty array still reports 1.
		return viewTypes.size() == 0 ? 1 : viewTypes.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = items.get(position);
		ViewHolder<T> holder;
		
		if (convertView == null) {
			holder = (ViewHolder<T>)item.createView(parent);
			
			convertView = holder.getItemView();
			
			convertView.setTag(holder);
		} else {
			// A recycled row carries the holder stored in its tag when it was created, so the
			// holder is reused rather than rebuilt.
			holder = (ViewHolder<T>)convertView.getTag();
		}
		
		holder.bind(item);
			
		return convertView;
	}
}
