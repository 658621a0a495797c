/*
 * A relative layout that inflates an upload image slot with a loading overlay and an error label,
 * and routes taps on the image by state. While the loading overlay is visible, taps are ignored.
 * While the error label is visible, a tap asks the listener to retry; otherwise a tap asks it to
 * add an image. The show and reset methods switch between these states by toggling the two views
 * and the image background.
 */
package com.elrara.apps.vtr.vtr.pay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrara.apps.vtr.R;

public class ImageUploadView extends RelativeLayout {
    private ImageView contentImage;
    private LinearLayout loadingLayout;
    private TextView errorText;

    private UploadActionListener listener;

    public interface UploadActionListener {
        void onAddImage();
        void onRetry();
    }

    /**
     * Every constructor runs `initView`, so the child views exist whichever constructor the layout
     * inflater uses.
     */
    public ImageUploadView(Context context) {
        super(context);
        initView();
    }

    public ImageUploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ImageUploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ImageUploadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_upload_image, this, true);
        contentImage = (ImageView) findViewById(R.id.upload_image_img_content);
        loadingLayout = (LinearLayout) findViewById(R.id.upload_image_layout_loading);
        errorText = (TextView) findViewById(R.id.upload_image_txt_error);

        // Starts in the idle state, where a tap means add an image.
        loadingLayout.setVisibility(GONE);
        errorText.setVisibility(GONE);
        contentImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingLayout.getVisibility() == VISIBLE) {
                    return;
                } else if (errorText.getVisibility() == VISIBLE) {
                    // The listener may be unset; taps are then dropped.
                    if (listener != null) {
                        listener.onRetry();
                    }
                } else {
                    if (listener != null) {
                        listener.onAddImage();
                    }
                }
            }
        });
    }

    public void setListener(UploadActionListener listener) {
        this.listener = listener;
    }

    public void setBackgroundImage(Drawable bg) {
        contentImage.setBackgroundDrawable(bg);
    }

    /**
     * Also shows the loading overlay, so further taps are ignored until `showError` or
     * `resetState` hides it.
     */
    public void showUploadedImage(Drawable bm) {
        contentImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_upload_img_succ));
        contentImage.setImageDrawable(bm);
        loadingLayout.setVisibility(VISIBLE);
        errorText.setVisibility(GONE);
    }

    public void showError() {
        contentImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_upload_img_succ));
        loadingLayout.setVisibility(GONE);
        errorText.setVisibility(VISIBLE);
    }

    /**
     * Clears both overlays so the next tap goes to `onAddImage`; the displayed drawable is left in
     * place.
     */
    public void resetState() {
        loadingLayout.setVisibility(GONE);
        errorText.setVisibility(GONE);
        contentImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_upload_img_succ));
    }

}
