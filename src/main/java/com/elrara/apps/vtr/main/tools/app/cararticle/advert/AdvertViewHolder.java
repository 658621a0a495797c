/*
 * Renders an advert inside a row's DspIconDescView. On the first bind it requests an ad through a
 * render callback. A successful render stores the entity on the AdvertItem, so binding the row
 * again, as happens when the list recycles it, renders the stored entity directly.
 */
package com.elrara.apps.vtr.main.tools.app.cararticle.advert;

import android.view.View;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.main.tools.app.cararticle.adapter.ViewHolder;
import com.elrara.dsp.dtdsp.DspIconDescView;
import com.elrara.dsp.dtdsp.baseEntity.AbsAdEntity;
import com.elrara.dsp.dtdsp.baseEntity.AbsNativeEntity;
import com.elrara.dsp.dtdsp.render.DspAdViewRenderCallback;

public class AdvertViewHolder implements ViewHolder<AdvertItem> {
	private View view;
	private final DspIconDescView dspIconView;
	
	public AdvertViewHolder(View view) {
		this.view = view;
		dspIconView = (DspIconDescView)view.findViewById(R.id.item_listview_advert_dsp);
	}

	@Override
	public void bind(final AdvertItem item) {
		if (item.getNativeEntity() != null) {
			dspIconView.render(item.getNativeEntity());
			return;
		}
		
        dspIconView.render(new DspAdViewRenderCallback() {
            @Override
            public void onRenderSucc(AbsAdEntity adEntity) {
            	onNativeRendered((AbsNativeEntity)adEntity);
            }
            
            public void onNativeRendered(AbsNativeEntity nativeEntity) {
            	item.setNativeEntity(nativeEntity);
            	// Success sets the top padding back to zero. This undoes the negative padding that
            	// a failed render may have left on the same recycled view.
            	view.setPadding(0, 0, 0, 0);
            }

            @Override
            public void onRenderFail() {
            	view.setPadding(0, -1920, 0, 0);
            }
        });
	}

	@Override
	public View getItemView() {
		return view;
	}
}
