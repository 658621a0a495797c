/*
 * Shows an error layout on demand, inflating it from a ViewStub added at construction only on the
 * first show; later shows just make the container visible again, and hide sets it GONE while
 * leaving the inflated content in place.
 */
package com.elrara.apps.vtr.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.elrara.apps.vtr.R;

public class LocateErrorView extends RelativeLayout {
  private ViewStub errorStub;
  private View errorView;

  public LocateErrorView(Context context) {
    super(context);
    initStub();
  }

  public LocateErrorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initStub();
  }

  public LocateErrorView(Context context, AttributeSet attrs, int defStyleId) {
    super(context, attrs, defStyleId);
    initStub();
  }

  private void initStub() {
    errorStub = new ViewStub(getContext());
    addView(errorStub);
  }

  public void show() {
    setVisibility(VISIBLE);
    errorStub.setLayoutResource(R.layout.layout_location_error_view);
    // A ViewStub can be inflated only once, so errorView records that it already happened.
    if (errorView == null) {
      errorView = errorStub.inflate();
    }
    errorStub.setVisibility(VISIBLE);
  }

  public void hide() {
    setVisibility(GONE);
  }
}
