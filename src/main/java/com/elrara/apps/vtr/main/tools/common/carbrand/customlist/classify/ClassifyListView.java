/*
 * Paints a section index bar over the right edge of a ListView and turns touches on it into
 * section events. onMeasure divides the usable height by the adapter's section count to get
 * itemHeight. That value sizes the hit zone, maps a y to a section and lays out the labels. A down
 * on the bar is taken from the rows and reported with onSelected, later moves with
 * onSelectionMoved, and the up or cancel with onReset. The adapter must be set through the
 * SectionedListAdapter overload.
 */
package com.elrara.apps.vtr.main.tools.common.carbrand.customlist.classify;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with a section bar drawn on its right side.
 */

public class ClassifyListView extends ListView {

    private SectionedListAdapter adapter;
    /**
     * The view's own copy: setClassificationViewParams copies changed fields into it, so later
     * edits to the passed style do nothing.
     */
    private ClassifyStyle style = new ClassifyStyle();
    private OnClassificationChangeListener listener;
    /**
     * Height of one section row, set in onMeasure; 0 disables the bar's hit test.
     */
    private float itemHeight = 0;
    private int selectedIndex = -1;
    /**
     * True from a down on the bar until up or cancel; only then do moves count as drags.
     */
    private boolean touching = false;
    private TextPaint labelPaint;

    public ClassifyListView(Context context) {
        super(context);
        init();
    }

    public ClassifyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ClassifyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * A null style is ignored, and the view redraws only if some field differs.
     */
    public void setClassificationViewParams(ClassifyStyle style) {
        if (style != null) {
            boolean dirty = false;
            if (style.backgroundColor != this.style.backgroundColor) {
                this.style.setBackgroundColor(style.backgroundColor);
                dirty = true;
            }
            if (style.textSize != this.style.textSize) {
                this.style.textSize = style.textSize;
                dirty = true;
            }
            if (style.textColor != this.style.textColor) {
                this.style.setTextColor(style.textColor);
                dirty = true;
            }
            if (style.barWidth != this.style.barWidth) {
                this.style.setBarWidth(style.barWidth);
                dirty = true;
            }
            if (style.rightPadding != this.style.rightPadding) {
                this.style.setRightPadding(style.rightPadding);
                dirty = true;
            }
            if (style.topPadding != this.style.topPadding) {
                this.style.setTopPadding(style.topPadding);
                dirty = true;
            }
            if (style.bottomPadding != this.style.bottomPadding) {
                this.style.setBottomPadding(style.bottomPadding);
                dirty = true;
            }
            if (dirty) {
                invalidate();
            }
        }
    }

    @TargetApi(9)
    protected void init() {
        setVerticalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= 9) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
        initPaint();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // x is the distance from the right edge. Taking a down on the bar keeps child rows from
        // seeing it, so onTouchEvent gets the whole gesture.
        return (ev.getAction() == MotionEvent.ACTION_DOWN && isTouchingSideBar(getWidth() - ev.getX())) ? true
                : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // end of a side bar touch, or any cancel: reset the selection
        if ((touching && (ev.getAction() == MotionEvent.ACTION_UP)) || (ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            touching = false;
            clearSelection();
            if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                // Only a cancel is passed on to ListView; an up that ends a bar drag is consumed
                // here.
                super.onTouchEvent(ev);
            }
            return true;
        }

        float x = getWidth() - ev.getX();
        float y = ev.getY();

        // Outside of the list view region, let the ListView handle it
        if ((y < 0) || (y > getHeight())) {
            return super.onTouchEvent(ev);
        }

        // Only a down can start a drag, so a move begun elsewhere never selects a section.
        boolean initiate = ev.getAction() == MotionEvent.ACTION_DOWN && isTouchingSideBar(x);

		if (initiate) {
			touching = true;
			notifySelected(positionFromY(y));
			return true;
		} else if (touching && ev.getAction() == MotionEvent.ACTION_MOVE) {
			updateSelection(positionFromY(y));
			return true;
		}

		// at last, let the parent process this event
		return super.onTouchEvent(ev);
    }

    /**
     * Check whether we should do classification-navigation or not
     * 
     * @param x
     *            the distance of the touch event from the right border
     */
    private boolean isTouchingSideBar(float x) {
        // Example: itemHeight 20, barWidth 10 and rightPadding 5 give a 35 px zone, the same width
        // drawBackground fills.
        return (itemHeight > 0 && x < (itemHeight + style.barWidth + style.rightPadding));
    }

    private void notifySelected(int position) {
        selectedIndex = position;
        if (listener != null) {
            listener.onSelected(position, adapter.getSectionLabel(position));
        }
    }

    private void updateSelection(int selection) {
        // Reports a move only when the row differs from the last one, so drifting within one row
        // fires nothing.
        if (selectedIndex < 0 || selectedIndex != selection) {
            selectedIndex = selection;
            if (listener != null) {
                listener.onSelectionMoved(selectedIndex, adapter.getSectionLabel(selectedIndex));
            }
        }
    }

    private void clearSelection() {
        selectedIndex = -1;
        if (listener != null) {
            listener.onReset();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // Labels are drawn after super.draw, which includes the child rows, so the bar is painted
        // on top of them.
        super.draw(canvas);
        drawLabels(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (adapter != null && adapter.getSectionCount() > 0) {
            // Derived from getMeasuredHeight(), the size just measured. Example: height 410, no
            // padding, 20 sections: (410 - 10) / 20 = 20 px per section.
            itemHeight = getClassificationHeight() / adapter.getSectionCount();
        } else {
            itemHeight = 0;
        }
    }

    private float getClassificationHeight() {
        // Example: measured height 600, topPadding 20, bottomPadding 10 give 600 - 10 - 20 - 10 =
        // 560, which is 28 px per row for 20 sections.
        return getMeasuredHeight() - 10 - style.topPadding - style.bottomPadding;
    }

    private int positionFromY(float y) {
        // Example: itemHeight 20, topPadding 0 and y 47 give (47 - 5) / 20 = 2.1, truncated to row
        // 2. The result is clamped to 0..count-1, so touches above or below the labels pick the
        // end rows.
        int position = (int) ((y - 5 - style.topPadding) / itemHeight);
        if (position >= adapter.getSectionCount()) {
            position = adapter.getSectionCount() - 1;
        } else if (position <= 0) {
            position = 0;
        }
        return position;
    }

    private void initPaint() {
        if (null == labelPaint) {
            // Shared by the background and the labels; centre alignment makes drawText's x the
            // middle of the label column.
            labelPaint = new TextPaint();
            labelPaint.setColor(Color.BLACK);
            labelPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setAntiAlias(true);
        }
    }

    private void drawLabels(Canvas canvas) {
        if (adapter == null || adapter.getSectionCount() <= 0) {
            return;
        }

        drawBackground(canvas);

        final float textSizeForHeight = spToPx(style.textSize);
        // Uses the smaller of the style size in px and itemHeight, so the default
        // Integer.MAX_VALUE gives itemHeight.
        labelPaint.setTextSize(itemHeight > textSizeForHeight ? textSizeForHeight : itemHeight);
        labelPaint.setColor(style.textColor);
        canvas.save();
        // drawText's y is the baseline, so each label sits on the bottom of its row. Example:
        // itemHeight 20 and topPadding 0 give baselines 25, 45 and 65.
        float y = itemHeight + 5 + style.topPadding;
        // Middle of an itemHeight-wide column that ends rightPadding from the edge; width 480,
        // itemHeight 20 and rightPadding 5 give 465.
        float x = getMeasuredWidth() - itemHeight / 2 - style.rightPadding;
        for (int i = 0; i < adapter.getSectionCount(); i++) {
            canvas.drawText(adapter.getSectionLabel(i), x, y, labelPaint);
            y += itemHeight;

        }
        canvas.restore();
    }

    private void drawBackground(Canvas canvas) {
        // Overwrites the shared paint's colour, and drawLabels sets the text colour after this, so
        // the background must be drawn first.
        labelPaint.setColor(style.backgroundColor);
        canvas.save();
        canvas.drawRect(getWidth() - itemHeight - style.barWidth - style.rightPadding, 0f, getWidth(), getHeight(),
                labelPaint);
        canvas.restore();
    }

    @Deprecated
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Rejects plain adapters so the section field always matches the list's adapter. A
        // SectionedListAdapter held in a ListAdapter-typed variable also lands here, because
        // overloads are picked by static type.
        throw new UnsupportedOperationException("please use ContactListAdapter");
    }

    public void setAdapter(SectionedListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    public void setOnClassificationChangeListener(OnClassificationChangeListener listener) {
        this.listener = listener;
    }

    /**
     * onSelected fires on a down on the bar, onSelectionMoved on moves that change row, and
     * onReset on an up after a drag or on any cancel.
     */
    public interface OnClassificationChangeListener {

        void onSelected(int position, String sectionName);

        void onSelectionMoved(int position, String sectionName);

        void onReset();
    }

    private float spToPx(int sp) {
        Context c = getContext();
        Resources r;
        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }
        int unit = TypedValue.COMPLEX_UNIT_SP;
        // Multiplies sp by the scaled density, so 14 sp at density 2 is 28 px. Without a context,
        // the system resources are used.
        return TypedValue.applyDimension(unit, sp, r.getDisplayMetrics());
    }

    /**
     * Encapsulate the style of the classification view;
     */
    public static class ClassifyStyle {
        /**
         * Colours are ARGB ints and textSize is in sp; these setters change only this object and
         * never redraw a view.
         */
        private int textColor = 0xffffffff; // default color: white
        private int textSize = Integer.MAX_VALUE; // default symbol size: max

        private int backgroundColor = 0xff000000; // default color: black with
        // full alpha
        private int barWidth = 0;
        private int rightPadding = 0; // bar's distance from right border
        private int topPadding = 0;
        private int bottomPadding = 0;

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setBarWidth(int barWidth) {
            this.barWidth = barWidth;
        }

        public void setRightPadding(int rightPadding) {
            this.rightPadding = rightPadding;
        }

        public void setTopPadding(int topPadding) {
            this.topPadding = topPadding;
        }

        public void setBottomPadding(int bottomPadding) {
            this.bottomPadding = bottomPadding;
        }
    }
}
