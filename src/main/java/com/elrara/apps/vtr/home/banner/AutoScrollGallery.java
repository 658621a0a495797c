/*
 * A Gallery that moves one item per fling and, while it has more than one page, steps to the next
 * item on a fixed interval. A java.util.Timer fires on its own thread and posts a message to a
 * Handler, which scrolls on the thread that built the view. After every measure its layout size is
 * forced to fixed pixel values.
 */
package com.elrara.apps.vtr.home.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

public class AutoScrollGallery extends Gallery {
    private long intervalMillis = 5000;
    private MotionEvent downEvent;
    private int widthPx = 640;
    private int heightPx = 335;
    private Timer timer = null;
    private TimerTask timerTask = null;

    public AutoScrollGallery(Context context, long interval, int widthPx, int heightPx) {
        super(context);
        intervalMillis = interval;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        applyLayoutSize();
    }

    public void applyLayoutSize() {
        // Layout params must already exist, so the view has to be added to a parent before it is
        // measured.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = this.widthPx;
        params.height = this.heightPx;

        setLayoutParams(params);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        //响应手指滑动事件
        int key = isSwipeLeftToRight(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        // Turning a fling into a single D-pad key press moves exactly one item, however fast the
        // fling.
        return onKeyDown(key, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intersept = super.onInterceptTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A copy of the down event is kept as the origin for the move check, and the gallery
            // receives the down itself so it can carry on the drag once it intercepts.
            downEvent = MotionEvent.obtain(event);
            super.onTouchEvent(event);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // only intercept once the finger has moved more than 20px
            if (Math.abs(event.getX() - downEvent.getX()) > 20 ||
                    Math.abs(event.getY() - downEvent.getY()) > 20)
                intersept = true;
        }
        // For example, a down at (100, 50) followed by a move to (110, 72) gives dy 22 > 20, so
        // true is returned and the gallery takes the gesture from its item.
        return intersept;
    }

    private boolean isSwipeLeftToRight(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();   //手指从左到右滑动
    }

    public void onPageCountChanged(int count) {
        // With one page or none, any running timer is stopped.
        if (count > 1)
            startTimer();
        else
            stopTimer();
    }

    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x1001:
                    // The scroll call with no events followed by a right key press advances one
                    // item; this message code is the one the timer task sends.
                    AutoScrollGallery.this.onScroll(null, null, 1.0f, 0);
                    AutoScrollGallery.this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                    break;
            }
        }

    };

    public void startTimer() {
        // Stopping first keeps at most one timer running per gallery.
        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                scrollHandler.sendEmptyMessage(0x1001);
            }
        };
        // The first tick comes one interval after start and the rest once per interval; with the
        // default 5000 ms the first step is 5 s after start.
        timer.schedule(timerTask, intervalMillis, intervalMillis);
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
}
