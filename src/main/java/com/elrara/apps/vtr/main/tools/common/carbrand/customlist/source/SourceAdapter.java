/*
 * Lets an IndexedSource back a BaseAdapter. The source count is refreshed at construction and on
 * each notifyDataSetChanged before observers hear of it, so getCount reports the last refreshed
 * size; item ids are always 0.
 */
package com.elrara.apps.vtr.main.tools.common.carbrand.customlist.source;

import android.widget.BaseAdapter;

/**
 * Adapter backed by an {@link IndexedSource}.
 */

public abstract class SourceAdapter extends BaseAdapter {
	private IndexedSource source;

	public SourceAdapter(IndexedSource source) {
		super();
		this.source = source;
		syncSource();
	}
	
	private void syncSource() {
		source.refreshCount();
	}

	@Override
	public void notifyDataSetChanged() {
		syncSource();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return source.getCount();
	}

	@Override
	public Object getItem(int position) {
		return source.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
