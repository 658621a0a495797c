/*
 * Shows a web page inside H5Activity with this app's look. start packs the title and url extras
 * that H5Activity reads on create, and H5Activity calls each style hook once its views are found:
 * the title turns white, the back and refresh buttons get their images, the head bar gets its
 * color and a bottom divider, and the loading overlay gets its image and text.
 */
package com.elrara.apps.vtr.browser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.libs.h5.H5Activity;
import com.elrara.libs.h5.H5LoadingView;

public class BrowserActivity extends H5Activity {

    /**
     * Both extras are needed, because H5Activity finishes at once if either "url" or "title" is
     * missing. A url not starting with "http" is later prefixed with ServerConfig.baseUrl.
     */
    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void styleTitle(TextView titleText) {
        titleText.setTextColor(Color.WHITE);
    }

    @Override
    protected void styleBackButton(ImageButton backButton) {
        backButton.setImageResource(R.drawable.title_back);
        backButton.setBackgroundResource(R.drawable.round_bg_title_back);
    }

    @Override
    protected void styleRefreshButton(ImageButton refreshButton) {
        refreshButton.setImageResource(R.drawable.h5_refresh_selector);
        refreshButton.setBackgroundResource(R.drawable.round_bg_title_back);
    }

    @Override
    protected void styleHeadLayout(RelativeLayout headLayout) {
        headLayout.setBackgroundColor(getResources().getColor(R.color.common_head_bg));
        ImageView lineImageView = new ImageView(this);
        
        // Height 1 is in pixels, so the divider is one physical pixel at any screen density.
        // ALIGN_PARENT_BOTTOM pins it to the bottom edge of the head bar.
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        lineImageView.setBackgroundColor(getResources().getColor(R.color.common_head_line));
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        headLayout.addView(lineImageView, lineParams);
    }

    @Override
    protected void styleLoadingView(H5LoadingView loadingView) {
        loadingView.setLoadingDrawable(R.drawable.loading_dialog_loading);
        loadingView.setLoadingStr("正在加载中");
    }
}
