// Stand-in for the com.elrara.dsp ad SDK's DspBannerView: a banner slot that shows no ad.
package com.elrara.dsp.dtdsp;

import android.content.Context;
import android.util.AttributeSet;

import com.elrara.dsp.dtdsp.render.AbsAdView;

public class DspBannerView extends AbsAdView {

    public DspBannerView(Context context) {
        super(context);
    }

    public DspBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void render() {
        render(0, null);
    }
}
