/*
 * Common base for activities. Every setContentView overload colors the status bar with the
 * title-bar color after the content is set. Resume and pause are passed to MobclickAgent, and a
 * flag records when onDestroy has run.
 */
package com.elrara.libs.common;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.elrara.libs.R;
import com.obrabex.libs.matrixcommon.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity {

    private boolean destroyed = false;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * Protected, so a subclass can override it to use another color or to skip coloring. It runs
     * on every setContentView call.
     */
    protected void applyTitleBarColor() {
        int systemStatusColor = getResources().getColor(R.color.titlebar_bg);
        StatusBarUtil.setStatusBarColor3(this, systemStatusColor);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.a(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy and never reset, so wasDestroyed stays true for the rest of
        // this object's life.
        destroyed = true;
    }

    public boolean wasDestroyed() {
        return destroyed;
    }
}
