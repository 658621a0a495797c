/*
 * Wraps one row view and fills it from an item of type T on each bind.
 */
package com.elrara.apps.vtr.main.tools.app.cararticle.adapter;

import android.view.View;

public interface ViewHolder<T extends AdapterItem> {
	View getItemView();
	void bind(T item);
}
