/*
 * Abstract RelativeLayout base for a page status overlay. The four constructors only pass their
 * arguments to RelativeLayout, and subclasses implement hide, showLoading and showError to switch
 * between the hidden, loading and error states.
 */
package com.obrabex.libs.insuranceWeb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class AbsPageTipsView extends RelativeLayout {
    public AbsPageTipsView(Context context) {
        super(context);
    }

    public AbsPageTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsPageTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbsPageTipsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public abstract void hide();
    public abstract void showLoading();
    public abstract void showError();
}
