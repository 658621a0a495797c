/*
 * setViewPager builds one TextView tab per adapter title, and every tab gets an equal-weight
 * column. Selection moves both ways: a tap sets the pager's page, and the pager's page-change
 * listener calls markSelected. markSelected marks the matching child as selected and stores the
 * index that onDraw uses to place the indicator. A text size or colour set before setViewPager
 * applies to the tabs it builds. One set afterwards is pushed to the tabs that already exist.
 */
package com.obrabex.libs.carins.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of a ViewPager: a tap shows that page, and the indicator drawable
 * sits under the tab of the page shown.
 */
public class PagerSlidingTabStrip extends LinearLayout {
    private ViewPager pager;
    private Drawable indicator;
    /**
     * A textSize of 0 means none was set, and the tabs then keep the TextView default size.
     */
    private int textSize;
    private int textColor = 0xFF333333;
    /**
     * onDraw skips the indicator while this index is not below the number of tabs.
     */
    private int selected;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout skips onDraw by default, and the indicator needs onDraw to run.
        setWillNotDraw(false);
    }

    public void setTextSize(int px) {
        textSize = px;
        // The cast holds because the only children are the TextViews that setViewPager adds.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    public void setTextColorResource(int resId) {
        textColor = getResources().getColor(resId);
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(textColor);
        }
    }

    public void setIndicatorDrawable(Drawable drawable) {
        indicator = drawable;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Removing the old tabs lets a second call rebuild the row for the new pager.
        removeAllViews();
        // The pager must already have its adapter. The tab count is read once here, so later
        // changes to the adapter add no tabs.
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(textColor);
            if (textSize > 0) {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row evenly: 4 tabs in 400 px get 100 px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // setOnPageChangeListener replaces any listener set on the pager before this one.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markSelected(position);
            }
        });
        // No page-change event fires for the page already shown, so it is marked here.
        markSelected(viewPager.getCurrentItem());
    }

    public void selectTab(int position) {
        if (pager != null) {
            pager.setCurrentItem(position);
        }
        // selectTab marks the tab directly as well, so the tab row updates even when no pager is
        // set.
        markSelected(position);
    }

    private void markSelected(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator == null || selected >= getChildCount()) {
            return;
        }
        View tab = getChildAt(selected);
        // Without an intrinsic size, the indicator is a quarter of the tab's width wide and half
        // that high. For a 200 px tab that gives 50 by 25 px, starting 75 px in from the tab's
        // left edge and resting on the strip's bottom.
        int w = indicator.getIntrinsicWidth() > 0 ? indicator.getIntrinsicWidth() : tab.getWidth() / 4;
        int h = indicator.getIntrinsicHeight() > 0 ? indicator.getIntrinsicHeight() : w / 2;
        int left = tab.getLeft() + (tab.getWidth() - w) / 2;
        indicator.setBounds(left, getHeight() - h, left + w, getHeight());
        indicator.draw(canvas);
    }
}
