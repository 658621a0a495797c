/*
 * Customizes the shared in-app browser screen. It hides the refresh button, sets this app's
 * loading icon and text, and offers a launcher that passes a page title and URL as intent extras.
 */
package com.elrara.apps.vtr.browser;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.elrara.apps.vtr.R;
import com.obrabex.libs.matrixbrowser.MatrixBrowserActivity;
import com.obrabex.libs.matrixbrowser.MatrixBrowserLoadingView;

public class VTRH5Activity extends MatrixBrowserActivity{
    @Override
    protected void onRefreshReady(ImageButton refreshBtn) {
        refreshBtn.setVisibility(View.GONE);
    }

    @Override
    protected void onLoadingViewReady(MatrixBrowserLoadingView loadingView) {
        loadingView.setLoadingDrawable(R.drawable.icon_loading);
        loadingView.setLoadingStr("正在加载中");
    }

    public static void start(Activity context, String titleStr, String urlStr) {
        // An Activity context is required, so the browser starts in the caller's task without
        // needing the new-task flag.
        Intent intent = new Intent(context, VTRH5Activity.class);

        intent.putExtra("title", titleStr);
        intent.putExtra("url", urlStr);
        context.startActivity(intent);
    }
}
