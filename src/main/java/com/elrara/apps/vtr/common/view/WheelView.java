/*
 * Custom-drawn vertical picker over a WheelAdapter. The current item is drawn centred with the
 * larger paint and its neighbours with the smaller one, and all rows are shifted by scrollOffset
 * while a drag is in progress. Touch moves feed scrollBy, which turns each row height of drag into
 * a step of currentItem and keeps the remainder as offset. On release the remainder is dropped, so
 * the wheel rests on the current item with no animation. Scroll listeners hear a start on the
 * first move of a gesture and a finish on up or cancel.
 */
package com.elrara.apps.vtr.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the current item in the middle row, visibleItems rows in all. Dragging
 * moves the selection one item per row height; on release it settles on the nearest item.
 */
public class WheelView extends View {
    private WheelAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private int currentTxtColor = Color.BLACK;
    private int otherTxtColor = Color.GRAY;
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<WheelScrollListener> scrollingListeners = new ArrayList<>();

    /**
     * Y of the previous touch event, so each move scrolls only by the distance since the last one.
     */
    private float lastY;
    /**
     * Pixels that every row is drawn shifted up; a positive value means a drag toward later items.
     * scrollBy keeps it within half an item height.
     */
    private float scrollOffset;
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // scaledDensity makes the sizes follow the user's font scale: 20 sp for the current item
        // and 16 sp for the others, so a factor of 3 gives 60 px and 48 px.
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        currentPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(20 * density);
        otherPaint.setTextSize(16 * density);
    }

    public void setCurrentItemTxtColor(int color) {
        currentTxtColor = color;
        invalidate();
    }

    public void setOtherItemTxtColor(int color) {
        otherTxtColor = color;
        invalidate();
    }

    public void setCurrentItemTxtSizePx(int size) {
        currentPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public void setOtherItemTxtSizePx(int size) {
        otherPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Re-clamps the kept index into the new adapter's range.
        setCurrentItem(currentItem);
        requestLayout();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /** Clamped into the adapter's range. */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // With 5 items, index 7 becomes 4. With no items, min gives -1 and max raises it to 0, so
        // an empty or missing adapter leaves 0.
        currentItem = Math.max(0, Math.min(index, count - 1));
        scrollOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int getItemHeight() {
        // A row is twice the larger text size; 60 px text gives 120 px rows.
        return (int) (Math.max(currentPaint.getTextSize(), otherPaint.getTextSize()) * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Assumes 4 characters without an adapter. With 60 px text and a longest item of 4, the
        // width is 300 px plus padding, and 5 visible rows of 120 px make 600 px.
        int maxLength = adapter == null ? 4 : adapter.getMaxLength();
        int width = (int) (currentPaint.getTextSize() * (maxLength + 1)) + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return;
        }
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // One extra row on each side is drawn so that rows sliding in during a drag appear; with 5
        // visible items, i runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        currentPaint.setColor(currentTxtColor);
        otherPaint.setColor(otherTxtColor);
        for (int i = -half; i <= half; i++) {
            // Indices outside the range come back null and are skipped, which leaves blank rows
            // above the first item and below the last.
            String text = adapter.getItem(currentItem + i);
            if (text == null) {
                continue;
            }
            Paint paint = i == 0 ? currentPaint : otherPaint;
            float y = centerY + i * itemHeight - scrollOffset;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Ascent is negative, so subtracting the mean of ascent and descent centres the glyphs
            // vertically on y.
            canvas.drawText(text, centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps an enclosing scrolling parent from taking over the gesture once the wheel
                // has its down event.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Marks a gesture in progress, so that onScrollingStarted fires once per gesture
                // rather than on every move.
                if (!scrolling) {
                    scrolling = true;
                    for (WheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // A finger moving up gives a positive distance, which moves toward later items.
                scrollBy(lastY - event.getY());
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Drops the leftover offset, at most half a row, so the wheel snaps to the current
                // item.
                scrollOffset = 0;
                invalidate();
                if (scrolling) {
                    scrolling = false;
                    for (WheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void scrollBy(float dy) {
        int itemHeight = getItemHeight();
        int last = adapter.getItemsCount() - 1;
        scrollOffset += dy;
        // With 120 px rows, an offset of 130 steps one item and leaves 10. An offset of 400 steps
        // three items (280, 160, 40) and stops, since 40 is not above 60.
        while (scrollOffset > itemHeight / 2f && currentItem < last) {
            currentItem++;
            scrollOffset -= itemHeight;
        }
        // The same stepping toward earlier items, for an upward offset past half a row.
        while (scrollOffset < -itemHeight / 2f && currentItem > 0) {
            currentItem--;
            scrollOffset += itemHeight;
        }
        // No rows beyond the first and last item.
        if ((currentItem == last && scrollOffset > 0) || (currentItem == 0 && scrollOffset < 0)) {
            scrollOffset = 0;
        }
        invalidate();
    }
}
