/*
 * Gates ad rendering on the remote configuration. Both methods pass the call on to the ad view
 * only when the otherPage ad switch is on; otherwise they do nothing.
 */
package com.elrara.apps.vtr.adrender;

import com.elrara.apps.vtr.configcenter.ConfigManager;
import com.elrara.dsp.dtdsp.render.AbsAdView;
import com.elrara.dsp.dtdsp.render.DspAdViewRenderCallback;

public class AdRender {
    public static void renderAd(AbsAdView adView, int position) {
        // otherPage falls back to true when the config has no usable value, so ads render unless
        // the switch is explicitly set to false.
        if(ConfigManager.getInstance().config.product.adSwitch.otherPage){
            adView.render(position);
        }
    }

    public static void renderAdWithCallback(final AbsAdView adView, final int position,final DspAdViewRenderCallback callback) {
        if(ConfigManager.getInstance().config.product.adSwitch.otherPage){
            adView.render(position,callback);
        }
    }
}
