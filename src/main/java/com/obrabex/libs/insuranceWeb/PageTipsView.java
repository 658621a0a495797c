/*
 * Concrete status overlay with three states: gone, a loading state driven by three looping
 * animators, and an error state with an image, message and retry button. Every state change first
 * ends the running animators, and showLoading builds fresh ones each time. Retry clicks go to an
 * optional RetryListener.
 */
package com.obrabex.libs.insuranceWeb;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrabex.libs.insuranceBase.view.ColorButton;

public class PageTipsView extends AbsPageTipsView {
    private View loadingLayout;
    private ImageView loadingCircleOuter, loadingCircleInner, loadingWord;
    private ImageView npcImage;
    private TextView tipsText1, tipsText2;
    private ColorButton retryButton;

    private RetryListener retryListener;

    /**
     * Created anew by each showLoading and null before the first one, which is why stopAnimations
     * checks for null.
     */
    private ObjectAnimator innerRotateAnimator, outerRotateAnimator, wordAnimator;

    /**
     * Each constructor inflates the layout through initViews right after the superclass call.
     */
    public PageTipsView(Context context) {
        super(context);
        initViews(context);
    }

    public PageTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PageTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // attachToRoot is true, so the layout's children are added directly to this view and root
        // is this view itself.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_page_tips, this, true);
        loadingLayout = root.findViewById(R.id.page_tips_layout_loading);
        loadingCircleOuter = (ImageView) root.findViewById(R.id.page_tips_img_loading_circle_outside);
        loadingCircleInner = (ImageView) root.findViewById(R.id.page_tips_img_loading_circle_inside);
        loadingWord = (ImageView) root.findViewById(R.id.page_tips_img_loading_anim_word);
        npcImage = (ImageView) root.findViewById(R.id.page_tips_img_npc);
        tipsText1 = (TextView) root.findViewById(R.id.page_tips_txt_tips1);
        tipsText2 = (TextView) root.findViewById(R.id.page_tips_txt_tips2);
        retryButton = (ColorButton) root.findViewById(R.id.page_tips_btn_retry);
        // A retry click is ignored while no listener is set.
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        // swallow touches so the page underneath cannot be used
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void setOnRetryClickListener(RetryListener listener) {
        retryListener = listener;
    }

    public interface RetryListener {
        void onRetry();
    }

    @Override
    public void hide() {
        stopAnimations();

        setVisibility(GONE);
    }

    @Override
    public void showLoading() {
        // Ends the previous animators before new ones are made, so repeated calls never leave two
        // sets running.
        stopAnimations();

        setVisibility(VISIBLE);

        loadingLayout.setVisibility(VISIBLE);
        tipsText1.setVisibility(VISIBLE);
        tipsText2.setVisibility(GONE);

        // INVISIBLE keeps the image's layout space, unlike GONE used for the retry button.
        npcImage.setVisibility(INVISIBLE);
        retryButton.setVisibility(GONE);

        tipsText1.setText("正在加载...");
        // Hardware layers let the rotation and translation redraw from a cached layer instead of
        // re-rendering the image.
        loadingCircleInner.setLayerType(ImageView.LAYER_TYPE_HARDWARE, null);
        loadingCircleOuter.setLayerType(ImageView.LAYER_TYPE_HARDWARE, null);
        loadingWord.setLayerType(ImageView.LAYER_TYPE_HARDWARE, null);

        // The inner ring turns 0 to -360 degrees every 500 ms and the outer ring 0 to 360 every
        // 1000 ms. So the inner ring makes two counter-clockwise turns per clockwise outer turn,
        // at constant linear speed.
        innerRotateAnimator = ObjectAnimator.ofFloat(loadingCircleInner, "rotation", 0, -360);
        innerRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        innerRotateAnimator.setDuration(500);
        innerRotateAnimator.setInterpolator(new LinearInterpolator());
        innerRotateAnimator.start();

        outerRotateAnimator = ObjectAnimator.ofFloat(loadingCircleOuter, "rotation", 0, 360);
        outerRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        outerRotateAnimator.setDuration(1000);
        outerRotateAnimator.setInterpolator(new LinearInterpolator());
        outerRotateAnimator.start();

        // The word image bobs between -2 and +2 pixels vertically; REVERSE mode makes each 1000 ms
        // pass go down and then back up.
        wordAnimator = ObjectAnimator.ofFloat(loadingWord, "translationY", -2, 2);
        wordAnimator.setRepeatCount(ValueAnimator.INFINITE);
        wordAnimator.setRepeatMode(ValueAnimator.REVERSE);
        wordAnimator.setDuration(1000);
        outerRotateAnimator.setInterpolator(new LinearInterpolator());
        wordAnimator.start();
    }

    @Override
    public void showError() {
        // Ends the loading animators, then swaps the loading layout for the error image, message
        // and retry button.
        stopAnimations();

        setVisibility(VISIBLE);

        loadingLayout.setVisibility(GONE);
        tipsText1.setVisibility(VISIBLE);
        tipsText2.setVisibility(GONE);
        npcImage.setVisibility(VISIBLE);
        retryButton.setVisibility(VISIBLE);

        tipsText1.setText("网络出错啦~点击按钮重新加载");
        npcImage.setImageResource(R.drawable.ic_page_tips_npc_error);
    }

    /**
     * end() stops each running animator. The null checks cover calls made before the first
     * showLoading, such as hide() on a fresh view.
     */
    private void stopAnimations() {
        if (innerRotateAnimator != null && innerRotateAnimator.isRunning()) {
            innerRotateAnimator.end();
        }
        if (outerRotateAnimator != null && outerRotateAnimator.isRunning()) {
            outerRotateAnimator.end();
        }
        if (wordAnimator != null && wordAnimator.isRunning()) {
            wordAnimator.end();
        }
    }
}
