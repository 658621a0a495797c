/*
 * An overlay for a screen's content in one of three looks: the loading layout, the tip layout for
 * an error, or the same tip layout for an empty result. The tip layout is shared, so showingError
 * decides which text, button label, listener and image visibility refreshTips writes into it. Each
 * setter stores its value and calls refreshTips, so a setting can be changed before or after
 * showError or showEmpty. hide and showSuccess only make the whole view gone.
 */
package com.elrara.apps.vtr.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrara.apps.vtr.R;

/**
 * Covers a screen's content while it loads, and shows an error or empty tip with a button.
 * Each state keeps its own text and button listener; hide() and showSuccess() take it away.
 */
public class LoadingView extends RelativeLayout {
    private View loadingLayout;
    private View tipsLayout;
    private ImageView tipsImage;
    private TextView tipsText;
    private Button tipsButton;

    /**
     * Defaults shown until the setters replace them.
     */
    private String errorText = "加载失败，请检查网络后重试";
    private String emptyText = "暂无数据";
    private String errorBtnText = "重试";
    private String emptyBtnText = "重试";
    private OnClickListener errorListener;
    private OnClickListener emptyListener;
    private boolean errorImageVisible = true;
    /**
     * Only the empty state has this switch; the error button shows whenever it has a listener.
     */
    private boolean emptyBtnVisible = true;
    /**
     * Starts false, so setters called before any show write the empty look into the still hidden
     * tip layout.
     */
    private boolean showingError;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_loading, this, true);
        loadingLayout = findViewById(R.id.loading_view_loading_layout);
        tipsLayout = findViewById(R.id.loading_view_tips_layout);
        tipsImage = (ImageView) findViewById(R.id.loading_view_tips_img);
        tipsText = (TextView) findViewById(R.id.loading_view_tips_txt);
        tipsButton = (Button) findViewById(R.id.loading_view_tips_btn);
        // Covers the content, so taps do not reach the views below.
        setClickable(true);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        // Loading hides the tips but keeps every stored text and listener for the next showError
        // or showEmpty.
        loadingLayout.setVisibility(VISIBLE);
        tipsLayout.setVisibility(GONE);
    }

    public void showError() {
        showingError = true;
        showTips();
    }

    public void showEmpty() {
        showingError = false;
        showTips();
    }

    public void showSuccess() {
        hide();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setTextViewInError(String text) {
        errorText = text;
        refreshTips();
    }

    public void setTextViewInEmpty(String text) {
        emptyText = text;
        refreshTips();
    }

    public void setErrorBtnStr(String text) {
        errorBtnText = text;
        refreshTips();
    }

    /** A null listener leaves the state without a button. */
    public void setButtonInError(OnClickListener listener) {
        errorListener = listener;
        refreshTips();
    }

    public void setButtonInEmpty(OnClickListener listener) {
        emptyListener = listener;
        refreshTips();
    }

    public void setEmptyBtnVisible(boolean visible) {
        emptyBtnVisible = visible;
        refreshTips();
    }

    public void setErrorImageViewVisible(boolean visible) {
        errorImageVisible = visible;
        refreshTips();
    }

    private void showTips() {
        setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        tipsLayout.setVisibility(VISIBLE);
        refreshTips();
    }

    private void refreshTips() {
        OnClickListener listener = showingError ? errorListener : emptyListener;
        // The error button shows whenever it has a listener. The empty button also needs
        // emptyBtnVisible, so with a listener and setEmptyBtnVisible(false) the empty state shows
        // no button.
        boolean buttonVisible = listener != null && (showingError || emptyBtnVisible);
        tipsText.setText(showingError ? errorText : emptyText);
        // The image always shows in the empty state and, in the error state, only while
        // errorImageVisible is true.
        tipsImage.setVisibility(!showingError || errorImageVisible ? VISIBLE : GONE);
        tipsButton.setText(showingError ? errorBtnText : emptyBtnText);
        // The listener is set even when the button is hidden, and a null listener clears the old
        // handler.
        tipsButton.setOnClickListener(listener);
        tipsButton.setVisibility(buttonVisible ? VISIBLE : GONE);
    }
}
