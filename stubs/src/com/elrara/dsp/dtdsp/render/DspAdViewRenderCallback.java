// Stand-in for the com.elrara.dsp ad SDK's DspAdViewRenderCallback.
package com.elrara.dsp.dtdsp.render;

import com.elrara.dsp.dtdsp.baseEntity.AbsAdEntity;

public interface DspAdViewRenderCallback {
    void onRenderSucc(AbsAdEntity entity);

    void onRenderFail();
}
