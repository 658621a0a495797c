/*
 * Overlay that shows either a loading message with an animated dot suffix or an error tip whose
 * tap requests a retry, and an empty root click listener keeps taps from reaching views beneath
 * it. The activity drives it through showLoading, showError and hide, and sets the retry callback.
 * The setters change strings and icons, which take effect on the next showLoading or showError.
 */
package com.obrabex.libs.matrixbrowser;

import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MatrixBrowserLoadingView extends RelativeLayout {
    
    public interface ErrorCallback {
        public void onRetry();
    }
    
    private View rootView;
    private ImageView tipsIcon;
    private TextView tipsText;
    private RelativeLayout tipsLayout;
    private RelativeLayout loadingLayout;
    private ImageView loadingIcon;
    private TextView loadingText;
    private TextView loadingAnimText;
    
    private ValueAnimator dotAnimator; 
    
    private String errorStr = "加载失败，点击屏幕重试";
    private String loadingStr = "正在加载中...";
    private int errorDrawable = R.drawable.matrixbrowser_error_selector;
    /**
     * Left at 0 by default, so showLoading keeps the layout's icon until setLoadingDrawable
     * supplies an id.
     */
    private int loadingDrawable;
    
    private ErrorCallback errorCallback;

    public MatrixBrowserLoadingView(Context context) {
        super(context);
        this.initViews();
    }
    
    public MatrixBrowserLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

  
    
    private void initViews() {
        // Inflating with attachToRoot true returns this view itself, so rootView is the whole
        // overlay and hiding it hides the component.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.matrixbrowser_loading_view, this, true);
        tipsLayout = (RelativeLayout) rootView.findViewById(R.id.matrixbrowser_loading_tips_layout);
        tipsText = (TextView) rootView.findViewById(R.id.matrixbrowser_loading_tips_txt);
        tipsIcon = (ImageView) rootView.findViewById(R.id.matrixbrowser_loading_tips_imageview);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.matrixbrowser_loading_loading_layout);
        loadingIcon = (ImageView) rootView.findViewById(R.id.matrixbrowser_loading_loading_imageview);
        loadingText = (TextView) rootView.findViewById(R.id.matrixbrowser_loading_loading_desc_txt);
        loadingAnimText = (TextView) rootView.findViewById(R.id.h5_loading_loading_anim_txt);
        
        //拦截点击事件
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
            }
        });

        // Animates a text value through three keyframes: one, two and three dots, padded to equal
        // width. The evaluator does no blending and returns the start keyframe for the first half
        // of each segment. In animated fraction, one dot covers 0 to 0.25, two dots 0.25 to 0.75
        // and three dots 0.75 to 1.
        dotAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofObject("text", new TypeEvaluator<String>() {
                    @Override
                    public String evaluate(float fraction, String startValue, String endValue) {
                        return interpolateText(fraction, startValue, endValue);
                    }

                    public String interpolateText(float fraction, String startValue, String endValue) {
                        if(fraction < 0.5){
                            return startValue;
                        } else{
                            return endValue;
                        }
                    }
                }, ".  ", ".. ", "..."));
            
       // The name "text" only keys the holder's value for getAnimatedValue; the animator has no
       // target, so no setter is invoked on any object.
       dotAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                loadingAnimText
                        .setText((String) animation.getAnimatedValue("text"));
            }
        });
        
        dotAnimator.setDuration(1500);
        // The animator repeats forever, so hide and showError each cancel it and showLoading
        // starts it again.
        dotAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }
    
    public void setLoadingStr(String loadingStr) {
        this.loadingStr = loadingStr;
    }
    
    public void setErrorStr(String errorStr) {
        this.errorStr = errorStr;
    }
    
    public void setErrorDrawable(int errorDrawable) {
        this.errorDrawable = errorDrawable;
    }
    
    public void setLoadingDrawable(int loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
    }
    
    /**
     * Package-private, so only classes in this package, such as the activity, can set the retry
     * callback.
     */
    void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }
    
    public void hide() {
        rootView.setVisibility(View.GONE);
        dotAnimator.cancel();
    }
    
    public void showError() {
        rootView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.VISIBLE);

        tipsText.setText(errorStr);
        // The icon changes only for a nonzero resource id. The default error selector is applied
        // unless setErrorDrawable(0) was called.
        if(0 != errorDrawable) {
            tipsIcon.setImageResource(errorDrawable);
        }
        // The retry listener sits only on the tips layout, so only taps there reach the callback;
        // the root's empty listener absorbs the rest.
        tipsLayout.setOnClickListener(retryClickListener);
        
        dotAnimator.cancel();
    }
    
    public void showLoading() {
        rootView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        tipsLayout.setVisibility(View.GONE);

        loadingText.setText(loadingStr);
        
        if(0 != loadingDrawable) {
            loadingIcon.setImageResource(loadingDrawable);
        }
        
        // Calling start on an animator that is already running restarts it from the first
        // keyframe.
        dotAnimator.start();
    }
    
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no callback set, a tap on the error tip does nothing.
            if(null != errorCallback) {
                errorCallback.onRetry();
            }
        }
    };
}
