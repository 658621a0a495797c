/*
 * Base activity that recolors the status bar to the shared title-bar color after each
 * setContentView overload and records when onDestroy has run, so callers can check
 * hasBeenDestroyed before touching the activity.
 */
package com.obrabex.libs.matrixcommon;

import android.view.View;
import android.view.ViewGroup;

import com.obrabex.libs.matrixcommon.util.StatusBarUtil;
import com.obrabex.libs.umeng.UmengActivity;

public class BaseActivity extends UmengActivity{
    private boolean destroyed = false;
    
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The color is applied after the content is set because, on KitKat, the status-bar helper
        // adjusts the first child of the content frame, which exists only once a layout has been
        // set.
        applyTitleBarColor();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyTitleBarColor();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyTitleBarColor();
    }
    
    protected void applyTitleBarColor(){
        StatusBarUtil.setStatusBarColor3(this, getResources().getColor(R.color.matrixcommon_title_bar_bg));
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
        destroyed = true;
    }
    
    public boolean hasBeenDestroyed(){
        return destroyed;
    }
}
