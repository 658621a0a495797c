/*
 * Footer for a list that shows blank, loading, complete or failed states in an inflated layout
 * that callers place through getRootView. While loading, a Runnable reposted on a Handler every
 * 500 ms cycles the text through three frames; stopDots removes it. collapse hides the footer with
 * GONE and a large negative top padding and sets a hidden flag, after which each show method and
 * reset restore zero padding and visibility first. The constructor leaves the footer blank with
 * the dots stopped.
 */
package com.elrara.apps.vtr.scroll.loadmore;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrara.apps.vtr.R;

public class FooterLoadView {
    private String refreshingText;
    private String loadingText;
    private String failedText;
    private String completeText;
    private View rootView;
    private Handler handler;
    private LoadingDotsTask dotsTask;
    private ImageView iconView;
    private TextView textView;
    private boolean hidden = false;

    public FooterLoadView(Context context) {
        refreshingText = context.getString(R.string.scroll_foot_refreshing);
        loadingText = context.getString(R.string.scroll_foot_loading);
        failedText = context.getString(R.string.scroll_foot_loading_failed);
        completeText = context.getString(R.string.scroll_foot_loading_complete);

        // Inflated with a null parent, so the view is not attached anywhere until the caller adds
        // getRootView to a list or layout.
        rootView = LayoutInflater.from(context).inflate(R.layout.scroll_footer, null);
        iconView = (ImageView)rootView.findViewById(R.id.scroll_foot_icon);
        iconView.setBackgroundResource(R.drawable.icon_loading);
        textView = (TextView)rootView.findViewById(R.id.scroll_foot_text);

        // init must run before showRefreshing, which uses the handler and the task; showRefreshing
        // followed by hide leaves the text empty and the dots stopped.
        init();
        showRefreshing();
        hide();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the constructor must run on a thread
     * that has one, normally the main thread.
     */
    private void init() {
        handler = new Handler();
        dotsTask = new LoadingDotsTask();
    }

    private void showRefreshing() {
        restoreVisibility();
        iconView.clearAnimation();
        iconView.setVisibility(View.VISIBLE);
        textView.setText(refreshingText);
        startDots();
    }

    /**
     * When the task is not already running, startDots runs it at once and the first dot frame
     * replaces loadingText in the same call.
     */
    public void showLoading() {
        restoreVisibility();
        iconView.clearAnimation();
        iconView.setVisibility(View.VISIBLE);
        textView.setText(loadingText);
        startDots();
    }

    /**
     * The running flag prevents a second chain of posts; running the task twice would queue two
     * copies and double the tick rate.
     */
    private void startDots() {
        if (!dotsTask.running) {
            dotsTask.run();
        }
    }

    /**
     * Clears the flag and removes every queued run of the task; dotIndex is kept, so the next
     * start resumes the cycle where it stopped.
     */
    private void stopDots() {
        if (handler != null) {
            dotsTask.running = false;
            handler.removeCallbacks(dotsTask);
        }
    }

    public void showComplete() {
        restoreVisibility();
        stopDots();
        iconView.clearAnimation();
        iconView.setVisibility(View.GONE);
        textView.setText(completeText);
    }

    public void showFailed() {
        restoreVisibility();
        stopDots();
        iconView.clearAnimation();
        iconView.setVisibility(View.GONE);
        textView.setText(failedText);
    }

    /**
     * Acts only after collapse; hidden is never set back to false, so after one collapse every
     * later call reapplies zero padding and VISIBLE.
     */
    private void restoreVisibility() {
        if (hidden) {
            rootView.setPadding(0, 0, 0, 0);
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Blanks the footer but leaves it visible and taking space, unlike collapse.
     */
    public void hide() {
        iconView.clearAnimation();
        iconView.setVisibility(View.GONE);
        textView.setText("");
        stopDots();
    }

    /** Back to blank, taking the footer's space again after collapse(). */
    public void reset() {
        restoreVisibility();
        hide();
    }

    /**
     * The -1280 top padding pushes the content far above its own bounds on top of GONE; reset or
     * any show method undoes both.
     */
    public void collapse() {
        hidden = true;
        stopDots();
        rootView.setPadding(0, -1280, 0, 0);
        rootView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        textView.setText("");
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Replaces the complete text for later showComplete calls as well as showing it now; the dots
     * are not stopped, so a running task rewrites the text on its next tick.
     */
    public void setMessage(String message) {
        this.completeText = message;
        textView.setText(completeText);
    }

    /**
     * Self-reposting tick: each run shows the current frame, advances the index and schedules
     * itself 500 ms later on the footer's handler.
     */
    private class LoadingDotsTask implements Runnable {
        private String[] dots = {"正在加载.", "正在加载..", "正在加载..."};
        private int dotIndex = 0;
        public boolean running = false;

        @Override
        public void run() {
            running = true;
            // dotIndex grows by one per run, so it reaches exactly 3 here and 3 - 3 resets it to
            // 0: frames go 0, 1, 2, 0, 1, ...
            if (dotIndex >= dots.length) {
                dotIndex = dots.length - dotIndex;
            }
            textView.setText(dots[dotIndex]);
            dotIndex++;
            handler.postDelayed(this, 500);
        }
    }
}
