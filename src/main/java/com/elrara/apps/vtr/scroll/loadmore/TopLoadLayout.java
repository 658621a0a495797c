/*
 * Top pull indicator that shows pull, release or refreshing text in an inflated header layout,
 * with a cycling run of dots while refreshing. Each startDots builds a fresh Handler and Runnable
 * that rewrite the tip text every 500 ms, and stopDots removes and drops them. While disable is in
 * effect, the pull, release and refresh calls show the refreshing state instead. Detaching from
 * the window stops the dots and remembers whether they were running, and reattaching starts them
 * again from the first frame.
 */
package com.elrara.apps.vtr.scroll.loadmore;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrara.apps.vtr.R;

public class TopLoadLayout extends BaseScrollLayout {
    /**
     * Both fields are non-null only while the dots run; stopDots clears them together, and
     * onDetachedFromWindow reads dotsRunnable to learn whether dots were active.
     */
    private Handler handler;
    private Runnable dotsRunnable;
    private RelativeLayout layout;
    private ImageView iconView;
    private TextView tipView;
    private String pullLabel;
    private String refreshingLabel;
    private String releaseLabel;
    private boolean disabled = false;
    /**
     * Set on detach when dots were running, read and cleared on the next attach.
     */
    private boolean dotsDetached = false;

    public TopLoadLayout(Context context, int style) {
        super(context);
        pullLabel = context.getString(R.string.scroll_top_pull_label);
        refreshingLabel = context.getString(R.string.scroll_top_refreshing_label);
        releaseLabel = context.getString(R.string.scroll_top_release_label);

        ViewGroup root = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.scroll_header, this);
        layout = (RelativeLayout)root.findViewById(R.id.LL_loadMore);
        iconView = (ImageView)root.findViewById(R.id.IV_loadMoreIcon);
        tipView = (TextView)root.findViewById(R.id.TV_loadMoreState);
        tipView.setText(pullLabel);
    }

    public void setTextColor(final int color ){
        tipView.setTextColor(color);
    }

    /**
     * The only non-refreshing state here that stops the dots; showPullDown and showReleaseLabel
     * leave a running dot cycle going, and it keeps rewriting the tip text every 500 ms.
     */
    public void showPullLabel() {
        if (disabled) {
            showRefreshing();
        } else {
            layout.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            stopDots();
            tipView.setText(pullLabel);
        }
    }

    public void showPullDown() {
        if (disabled) {
            showRefreshing();
        } else {
            layout.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            tipView.setText(pullLabel);
        }
    }

    public void showReleaseLabel() {
        if (disabled) {
            showRefreshing();
        } else {
            layout.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            tipView.setText(releaseLabel);
        }
    }

    /**
     * Both branches end with the layout visible, the refreshing text set and the dots restarted,
     * so the disabled flag does not change the result here.
     */
    public void refresh() {
        if (disabled) {
            showRefreshing();
        } else {
            layout.setVisibility(View.VISIBLE);
            tipView.setText(refreshingLabel);
            startDots();
        }
    }

    /**
     * Called directly and from every disabled branch; it does not change the icon's visibility.
     */
    public void showRefreshing() {
        layout.setVisibility(View.VISIBLE);
        tipView.setText(refreshingLabel);
        startDots();
    }

    public void enable() {
        disabled = false;
    }

    public void disable() {
        disabled = true;
    }

    /**
     * stopDots runs first so at most one runnable is queued. The new Handler binds to the calling
     * thread's Looper, so this must run on a thread that has one; a new runnable each time means
     * frames restart at index 0.
     */
    private void startDots() {
        stopDots();
        handler = new Handler();
        dotsRunnable = new Runnable() {
            String[] dots = {"正在加载.", "正在加载..", "正在加载..."};
            int dotIndex = 0;

            @Override
            public void run() {
                // dotIndex grows by one per run, so it hits exactly 3 here and 3 - 3 brings it
                // back to 0, giving frames 0, 1, 2, 0, ...
                if (dotIndex >= dots.length) {
                    dotIndex = dots.length - dotIndex;
                }
                tipView.setText(dots[dotIndex]);
                dotIndex++;
                handler.postDelayed(this, 500);
            }
        };
        dotsRunnable.run();
    }

    /**
     * The guard makes repeated calls harmless; clearing both fields lets onDetachedFromWindow tell
     * stopped from running.
     */
    private void stopDots() {
        if (handler != null && dotsRunnable != null) {
            handler.removeCallbacks(dotsRunnable);
            dotsRunnable = null;
            handler = null;
        }
    }

    /**
     * Restarts the dots only if they were running at the last detach; the flag is cleared first so
     * a later attach does not start them again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (dotsDetached) {
            dotsDetached = false;
            startDots();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // dotsRunnable must be read before stopDots clears it, or the flag would always be false.
        dotsDetached = dotsRunnable != null;
        stopDots();
        super.onDetachedFromWindow();
    }
}
