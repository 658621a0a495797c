/*
 * Shows one article in a WebView with a loading/error overlay, an advert slot and a share button.
 * onCreate reads the URL and article id from the launch intent and binds the views. It then sets
 * up the overlay, the WebView and the ad, in that order. Page callbacks switch the overlay: a page
 * start shows loading, and a finish shows either the error state or the content. A successful
 * finish also requests the collect state, whose reply reveals the share button, and login changes
 * reported through LoginNotifier repeat that request.
 */
package com.elrara.apps.vtr.main.tools.app.cararticle.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.loading.LoadingView;
import com.elrara.dsp.dtdsp.DspIconDescView;
import com.elrara.dsp.dtdsp.baseEntity.AbsAdEntity;
import com.elrara.dsp.dtdsp.baseEntity.AbsNativeEntity;
import com.elrara.dsp.dtdsp.render.DspAdViewRenderCallback;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.CommonUtils;
import com.obrabex.libs.matrixlogin.LoginNotifier;
import com.obrabex.libs.matrixlogin.LoginManager;

import java.util.Observable;
import java.util.Observer;

public class ArticleDetailActivity extends BaseActivity implements Observer {
    /**
     * Extras keys shared by start and loadIntentExtras, so both sides must use these same
     * constants.
     */
    private static final String INTENT_KEY_URL = "intent_key_url";
    private static final String INTENT_KEY_ID = "intent_key_id";

    private String url;
	private String articleId;
    private WebSettings webSettings;
    private boolean loadFailed = false;

    private ImageView backImageView;
    private ImageButton shareButton;
    private ScrollView contentScrollView;
    private WebView webView;
    private View dataTipsView;

    private LoadingView loadingView;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.article_detail_back_imageview:
                finish();
                break;

            case R.id.article_detail_share_imagebtn:
            	share();
                break;

            default:
                break;
            }
        }
    };

	/**
	 * Fills both extras that onCreate reads. A launch without them leaves url and articleId null.
	 */
	public static void start(Activity activity, String url, String articleId) {
        Intent intent = new Intent(activity, ArticleDetailActivity.class);
        intent.putExtra(INTENT_KEY_URL, url);
        intent.putExtra(INTENT_KEY_ID, articleId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        // Extras must be read before setListeners, which passes url to loadUrl. Views must be
        // found before listeners are attached to them.
        loadIntentExtras();
        findViews();
        setListeners();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // The observer is registered on every resume but removed only in onDestroy, so updates
        // also arrive while the screen is paused.
        LoginNotifier.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginNotifier.getInstance().deleteObserver(this);
    }

	private void loadIntentExtras() {
        url = getIntent().getStringExtra(INTENT_KEY_URL);
        articleId = getIntent().getStringExtra(INTENT_KEY_ID);
	}

    private void findViews() {
        backImageView = (ImageView) findViewById(R.id.article_detail_back_imageview);
        shareButton = (ImageButton) findViewById(R.id.article_detail_share_imagebtn);
        contentScrollView = (ScrollView) findViewById(R.id.article_detail_content_scrollview);
        webView = (WebView) findViewById(R.id.article_detail_webview);
        dataTipsView = findViewById(R.id.article_detail_data_tips);
    }

    private void setListeners() {
        backImageView.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);

        // initLoadingView runs before initWebView because the page callbacks that initWebView
        // registers call into loadingView.
        initLoadingView();
        initWebView();
        loadAd();
    }

    private void loadAd() {
        DspIconDescView dspIconDescView = (DspIconDescView) findViewById(R.id.dsp_ic_desc_ad_view);
        // The ad container keeps the visibility set in the layout until the render succeeds or
        // fails.
        dspIconDescView.render(10,new DspAdViewRenderCallback() {
            @Override
            public void onRenderSucc(AbsAdEntity adEntity) {
            	onAdReady((AbsNativeEntity)adEntity);
            }
            
            public void onAdReady(AbsNativeEntity nativeEntity) {
            	ArticleDetailActivity.this.findViewById(R.id.article_detail_ad).setVisibility(View.VISIBLE);
            }

            @Override
            public void onRenderFail() {
            	ArticleDetailActivity.this.findViewById(R.id.article_detail_ad).setVisibility(View.GONE);
            }
        });
    }

    private void initLoadingView() {
        try {
            // If dataTipsView is not a LoadingView, the cast throws, the exception is only
            // printed, and loadingView stays null.
            loadingView = (LoadingView) dataTipsView;
            loadingView.setTextViewInError(getString(R.string.network_exception));
            loadingView.setButtonInError(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reloadPage();
                }
            });
            loadingView.showLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void initWebView() {
		webSettings = webView.getSettings();
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 启用数据库
		webSettings.setDatabaseEnabled(true);
		// Web database storage and the app cache are kept in separate app-private directories,
		// named database and cache.
		String dir = this.getDir("database", Context.MODE_PRIVATE).getPath();

		// 设置数据库路径
		webSettings.setDatabasePath(dir);
        webSettings.setDomStorageEnabled(true);
        // 启用缓存
        webSettings.setAppCacheMaxSize(1024 * 1024 * 100);
        String appCacheDir = this.getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCacheDir);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        // When offline, pages come from the cache if present instead of failing at once.
        // reloadPage later replaces this with LOAD_NO_CACHE.
        if (CommonUtils.NetworkUtil.isNetworkAvailable(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webSettings.setBuiltInZoomControls(false);

		webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Only reloadPage clears this flag. Once any error is seen, every later page
                // finish shows the error state until the user retries.
                loadFailed = true;
            }

			@Override
			public void onPageFinished(WebView webView, String url) {
			    super.onPageFinished(webView, url);
                // Network images are blocked from page start until finish, so the page content
                // loads first and the images load afterwards.
                webSettings.setBlockNetworkImage(false);

                if (loadFailed) {
                    showError();
                } else {
                    showContent();
                    // The collect request runs after each successful page finish, including the
                    // finish after a reload.
                    loadCollectState();
                }
            }

			@Override
			public void onPageStarted(WebView webView, String url,	Bitmap favIcon) {
			    super.onPageStarted(webView, url, favIcon);
                webSettings.setBlockNetworkImage(true);

                showLoading();
			}
		});
		
		// Page scripts reach ShareJsBridge through the global name Android.
		webView.addJavascriptInterface(new ShareJsBridge(this), "Android");

		webView.loadUrl(url);
	}

    private void loadCollectState() {
        LoginManager loginManager = LoginManager.getInstance(this);

        // A logged-out user is queried as uid 0 with an empty auth.
        String uid = "0";
        String auth = "";
        if (loginManager.isLoggedIn()) {
            uid = loginManager.getUser().getUid();
            auth = loginManager.getUser().getAuth();
        }

        ArticleCollect.requestCollect(this, uid, auth, articleId, new ArticleCollect.CollectCallback() {
            @Override
            public void onCollected(boolean isCollected) {
                // The reported flag is not read. Any successful reply reveals the share button.
                shareButton.setVisibility(View.VISIBLE);
            }
        });
    }

    private void reloadPage() {
        loadFailed = false;
        // The retry bypasses the cache, and this cache mode stays in effect for later loads of
        // this WebView.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.reload();
    }

    private void showContent() {
        loadingView.hide();
        contentScrollView.setVisibility(View.VISIBLE);
    }

    private void showError() {
        loadingView.showError();
        contentScrollView.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingView.showLoading();
        contentScrollView.setVisibility(View.GONE);
    }

    private void share() {
    	// Hands sharing to the page by calling its WebviewBridge.share function in JavaScript.
    	webView.loadUrl("javascript:WebviewBridge.share()");	
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only Boolean notifications trigger a new collect request. Any other argument is ignored.
        if (arg instanceof Boolean) {
            loadCollectState();
        }
    }


}
