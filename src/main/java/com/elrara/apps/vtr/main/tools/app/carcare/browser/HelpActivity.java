/*
 * Shows a help page in the library browser screen and turns its refresh button into a share
 * button. start packs the page title, share title, share image URL and page URL into the intent.
 * setupWebView reads the share extras and wires the button, and share sends the current URL with a
 * share-page query appended.
 */
package com.elrara.apps.vtr.main.tools.app.carcare.browser;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.elrara.apps.vtr.R;
import com.obrabex.libs.matrixbrowser.MatrixBrowserActivity;
import com.obrabex.libs.matrixbrowser.MatrixBrowserLoadingView;
import com.obrabex.libs.matrixlib.MatrixLibHelper;
import com.obrabex.libs.matrixshare.ShareContent;

public class HelpActivity extends MatrixBrowserActivity {

    private ImageButton shareButton;
    private String shareTitle;
    private String shareImageUrl;

    public static void start(Activity activity, String shareTitle, String sharePageImageUrl, String url) {
        Intent intent = new Intent(activity, HelpActivity.class);
        intent.putExtra("title", "保养小常识");
        intent.putExtra("intent_share_title", shareTitle);
        intent.putExtra("intent_share_img_url", sharePageImageUrl);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * Keeps the reused refresh button so setupWebView can attach the share listener to it; this
     * must run before setupWebView, or shareButton is still null there.
     */
    @Override
    protected void onRefreshReady(ImageButton refreshButton) {
        refreshButton.setImageResource(R.drawable.icon_help_share);
        shareButton = refreshButton;
    }

    @Override
    protected void onLoadingViewReady(MatrixBrowserLoadingView loadingView) {
        loadingView.setLoadingDrawable(R.drawable.icon_loading);
        loadingView.setLoadingStr("正在加载中");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void setupWebView(int state, String url) {
        super.setupWebView(state, url);
        shareTitle = getIntent().getStringExtra("intent_share_title");
        shareImageUrl = getIntent().getStringExtra("intent_share_img_url");
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
    }

    private void share() {
        // url comes from the browser base class; a page URL ending in /brake_oil.html is shared as
        // /brake_oil.html?id=sharePage.
        String currentUrl = url + "?id=sharePage";
        String shareContent = getResources().getString(R.string.help_share_content);
        MatrixLibHelper.showShare(this, new ShareContent(shareTitle, shareContent, shareImageUrl, currentUrl, null));
    }
}
