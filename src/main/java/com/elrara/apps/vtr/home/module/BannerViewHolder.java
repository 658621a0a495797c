/*
 * Wraps an inflated banner layout as the list row for non-ModuleEntity entries: the constructor
 * inflates it and finds the banner view once, and each bind ignores its argument and asks the
 * banner to render again.
 */
package com.elrara.apps.vtr.home.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.elrara.apps.vtr.R;
import com.elrara.dsp.dtdsp.DspBannerView;

class BannerViewHolder implements ModuleHolder<Module.EmptyModule> {

    private final DspBannerView banner;
    private View view;

    BannerViewHolder(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.item_home_page_module_dsp_banner, null);
        banner = (DspBannerView) view.findViewById(R.id.home_module_dsp_banner_ad);
    }

    @Override
    public void bind(Module.EmptyModule data) {
        banner.render();
    }

    @Override
    public View getView() {
        return view;
    }
}
