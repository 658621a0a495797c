/*
 * List entry for an advert row. It inflates the advert layout into an AdvertViewHolder and keeps
 * the native ad entity once one has rendered, so later binds can reuse it instead of requesting a
 * new ad.
 */
package com.elrara.apps.vtr.main.tools.app.cararticle.advert;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.main.tools.app.cararticle.adapter.AdapterItem;
import com.elrara.apps.vtr.main.tools.app.cararticle.adapter.ViewHolder;
import com.elrara.dsp.dtdsp.baseEntity.AbsNativeEntity;

public class AdvertItem implements AdapterItem {
	private AbsNativeEntity nativeEntity;
	
	public AbsNativeEntity getNativeEntity() {
		return nativeEntity;
	}
	
	public void setNativeEntity(AbsNativeEntity nativeEntity) {
		this.nativeEntity = nativeEntity;
	}
	
	@Override
	public ViewHolder createView(ViewGroup parent) {
		// Inflating with attachToRoot false gives the row layout params from parent and leaves
		// attaching it to the list.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_advert_small_ic_desc, parent, false);
		return new AdvertViewHolder(view);
	}
}
