/*
 * Contract for list entries that create their own row ViewHolder, which ItemAdapter calls when it
 * has no recycled row to reuse.
 */
package com.elrara.apps.vtr.main.tools.app.cararticle.adapter;

import android.view.ViewGroup;

public interface AdapterItem {
	ViewHolder createView(ViewGroup parent);
}
