// Stand-in for the com.elrara.dsp ad SDK's DspIconDescView: an icon+text ad slot that shows no ad.
package com.elrara.dsp.dtdsp;

import android.content.Context;
import android.util.AttributeSet;

import com.elrara.dsp.dtdsp.baseEntity.AbsNativeEntity;
import com.elrara.dsp.dtdsp.render.AbsAdView;
import com.elrara.dsp.dtdsp.render.DspAdViewRenderCallback;

public class DspIconDescView extends AbsAdView {

    public DspIconDescView(Context context) {
        super(context);
    }

    public DspIconDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void render(DspAdViewRenderCallback callback) {
        render(0, callback);
    }

    /** Shows an ad loaded earlier; the stand-in never loads one, so there is nothing to show. */
    public void render(AbsNativeEntity entity) {
    }
}
