// Stand-in for the com.elrara.dsp ad SDK's AbsAdView: an empty view that shows no ad; each render
// reports "no ad" (onRenderFail) on the main thread.
package com.elrara.dsp.dtdsp.render;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class AbsAdView extends FrameLayout {

    public AbsAdView(Context context) {
        super(context);
    }

    public AbsAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void render(int position) {
        render(position, null);
    }

    public void render(int position, final DspAdViewRenderCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRenderFail();
            }
        });
    }
}
