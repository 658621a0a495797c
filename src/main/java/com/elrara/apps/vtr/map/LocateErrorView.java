/*
 * Container that inflates the locate-error button layout through a ViewStub the first time it is
 * shown. After that it only toggles its own visibility.
 */
package com.elrara.apps.vtr.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.elrara.apps.vtr.R;

public class LocateErrorView extends RelativeLayout {

    private ViewStub stub;
    private View inflatedView;

    public LocateErrorView(Context context) {
        super(context);
        initStub();
    }

    public LocateErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStub();
    }

    public LocateErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStub();
    }

    private void initStub() {
        stub = new ViewStub(getContext());
        addView(stub);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // The layout resource only matters before the first inflate and is ignored afterwards.
        stub.setLayoutResource(R.layout.button_locate_error);
        // The stub is inflated only once
        if (inflatedView == null) {
            // ViewStub.inflate replaces the stub in this layout and cannot run a second time, so
            // inflatedView records that it already ran.
            inflatedView = stub.inflate();
        }
        stub.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding keeps the inflated content for the next show.
     */
    public void hide() {
        setVisibility(View.GONE);
    }

}
