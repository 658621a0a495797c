/*
 * An overlay that sits over the page in one of two states. The loading state shows an image, text
 * and animated dots. The error state shows an image and text, and a tap on it calls the
 * ErrorCallback. initViews inflates the layout into this view, finds its parts and builds the dots
 * animator once. showLoading, showError and hide switch the container and its two layouts and
 * start or cancel the animator. Texts and drawables from the setters take effect at the next show
 * call, not at once. The animation pauses when the view is detached and resumes only if the
 * loading state still shows.
 */
package com.elrara.libs.h5;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrara.libs.R;

public class H5LoadingView extends RelativeLayout {

    private View container;
    private RelativeLayout tipsLayout;
    private TextView tipsText;
    private ImageView tipsImage;
    private RelativeLayout loadingLayout;
    private ImageView loadingImage;
    private TextView loadingDescText;
    TextView loadingAnimText;
    
    /**
     * These defaults hold until setErrorStr, setLoadingStr or setErrorDrawable replaces them.
     * loadingDrawable starts at 0, which keeps the layout's own image.
     */
    private String errorText = "加载失败，点击屏幕重试";
    private String loadingText = "正在加载中...";
    private int errorDrawable = R.drawable.icon_h5_error_selector;
    private int loadingDrawable;
    
    private com.nineoldandroids.animation.ValueAnimator loadingAnimator;
    /**
     * Set on detach if the animator was running, then read and cleared on the next attach.
     */
    private boolean restartAnimOnAttach;
    ErrorCallback errorCallback;
    
    public H5LoadingView(Context context) {
        super(context);
        initViews();
    }

    public H5LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

	private void initViews() {
		// Inflating with attachToRoot true adds the layout to this view and returns this view.
		// container is therefore the H5LoadingView itself, and hide makes the whole overlay gone.
		container = LayoutInflater.from(getContext()).inflate(R.layout.view_h5_loading, this, true);

		tipsLayout = (RelativeLayout) container.findViewById(R.id.h5_loading_tips_layout);
		tipsText = (TextView) container.findViewById(R.id.h5_loading_tips_txt);
		tipsImage = (ImageView) container.findViewById(R.id.h5_loading_tips_imageview);

		loadingLayout = (RelativeLayout) container.findViewById(R.id.h5_loading_loading_layout);
		loadingImage = (ImageView) container.findViewById(R.id.h5_loading_loading_imageview);
		loadingDescText = (TextView) container.findViewById(R.id.h5_loading_loading_desc_txt);
		loadingAnimText = (TextView) container.findViewById(R.id.h5_loading_loading_anim_txt);
		
		// ContainerClickListener swallows taps on the container. Retry taps go to
		// retryListener on tipsLayout.
		container.setOnClickListener(new ContainerClickListener(this));
		
		// Animated dots after the loading text
		loadingAnimator = com.nineoldandroids.animation.ValueAnimator.ofPropertyValuesHolder(new com.nineoldandroids.animation.PropertyValuesHolder[]{
				com.nineoldandroids.animation.PropertyValuesHolder.ofObject("text", 
				new DotsEvaluator(this), new Object[]{".  ", ".. ", "..."})});
        // Three evenly spaced values, each step snapped to one end by DotsEvaluator, give ".  ",
        // ".. ", "..." in turn over each 1500 ms cycle. A repeat count of -1 is
        // ValueAnimator.INFINITE, so the animator runs until it is cancelled.
        loadingAnimator.addUpdateListener(new DotsUpdateListener(this));
        loadingAnimator.setDuration(1500L);
        loadingAnimator.setRepeatCount(-1);
	}

    public void setLoadingStr(String loadingText) {
        this.loadingText = loadingText;
    }

	public void setErrorStr(String errorText) {
		this.errorText = errorText;
	}

	public void setErrorDrawable(int errorDrawable) {
		this.errorDrawable = errorDrawable;
	}
	
	public void setLoadingDrawable(int drawable) {
	    loadingDrawable = drawable;
	}
	
	void setErrorCallback(ErrorCallback callback) {
	    errorCallback = callback;
	}

	/**
	 * Cancelling here and in showError stops the repeating animator while the dots are not
	 * visible.
	 */
	public void hide() {
		container.setVisibility(View.GONE);
		loadingAnimator.cancel();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only if the animator was running at detach and the overlay is still in its
		// loading state. The flag is cleared either way, so a later attach does not restart it.
		if (restartAnimOnAttach && container.getVisibility() == View.VISIBLE
				&& loadingLayout.getVisibility() == View.VISIBLE) {
			loadingAnimator.start();
		}
		restartAnimOnAttach = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Read before cancel, because cancel would make isStarted return false.
		restartAnimOnAttach = loadingAnimator.isStarted();
		loadingAnimator.cancel();
		super.onDetachedFromWindow();
	}

	public void showError() {
		container.setVisibility(View.VISIBLE);

		loadingLayout.setVisibility(View.GONE);

		tipsLayout.setVisibility(View.VISIBLE);
		tipsText.setText(errorText);
        // 0 means no drawable was set, so the image from the layout or an earlier call stays.
        if (errorDrawable != 0) {
            tipsImage.setImageResource(errorDrawable);
        }
		// Only the tips area retries. Taps elsewhere on the overlay reach ContainerClickListener
		// and are swallowed.
		tipsLayout.setOnClickListener(retryListener);

		loadingAnimator.cancel();
	}
	
	/**
	 * Field initializers run before the constructor body, so this listener is ready before
	 * initViews and before any showError call.
	 */
	private OnClickListener retryListener = new RetryClickListener(this);

	public void showLoading() {
		container.setVisibility(View.VISIBLE);

		loadingLayout.setVisibility(View.VISIBLE);
		tipsLayout.setVisibility(View.GONE);

		loadingDescText.setText(loadingText);
		if (loadingDrawable != 0) {
		    loadingImage.setImageResource(this.loadingDrawable);
        }

		loadingAnimator.start();
	}

    /**
     * H5Activity supplies one that posts its reload message. Without a callback, retry taps do
     * nothing.
     */
    public interface ErrorCallback {
        void onRetry();
    }

    /** Swallows taps so they do not reach the page below. */
    static class ContainerClickListener implements OnClickListener {
        private final H5LoadingView owner;

        ContainerClickListener(H5LoadingView owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /** Shows the start value in the first half of each cycle and the end value in the second. */
    static class DotsEvaluator implements com.nineoldandroids.animation.TypeEvaluator<String> {
        private final H5LoadingView owner;

        DotsEvaluator(H5LoadingView owner) {
            this.owner = owner;
        }

        @Override
        public String evaluate(float fraction, String startValue, String endValue) {
            // fraction is the position between two neighboring values. Below 0.5 the earlier
            // string shows, and from 0.5 on the later one, so mixed strings never appear.
            return fraction < 0.5 ? startValue : endValue;
        }
    }

    static class DotsUpdateListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
        private final H5LoadingView owner;

        DotsUpdateListener(H5LoadingView owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
            // On every frame, the current value of the "text" property is copied into the dots
            // text view.
            owner.loadingAnimText.setText((String) animation.getAnimatedValue("text"));
        }
    }

    static class RetryClickListener implements OnClickListener {
        private final H5LoadingView owner;

        RetryClickListener(H5LoadingView owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            if (owner.errorCallback != null) {
                owner.errorCallback.onRetry();
            }
        }
    }
}
