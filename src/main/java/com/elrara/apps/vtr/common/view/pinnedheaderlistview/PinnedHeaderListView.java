/*
 * A ListView that paints a copy of the current section's header over its top edge. It listens to
 * its own scrolling: onScroll maps the first visible row to its section and asks the
 * SectionedBaseAdapter for that section's header view, recycling the previous one. That view is
 * never added as a child, so onScroll measures and lays it out by hand and works out how far the
 * next header pushes it up. dispatchDraw then paints it over the rows. With a plain ListAdapter
 * nothing is pinned.
 */
package com.elrara.apps.vtr.common.view.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView over a SectionedBaseAdapter that keeps the header of the top section drawn at its top;
 * the next section's header pushes it up.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    private SectionedBaseAdapter adapter;
    private View pinnedHeader;
    /**
     * -1 means nothing is pinned yet, so the first usable onScroll always builds a header.
     */
    private int pinnedSection = -1;
    /**
     * Zero, or the negative shift in pixels by which the next header has pushed the pinned one up.
     */
    private float headerOffset;

    public PinnedHeaderListView(Context context) {
        super(context);
        // The list registers itself as its own scroll listener, because onScroll is what keeps the
        // pinned header up to date.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A non-sectioned adapter leaves this null, so onScroll clears the header and nothing is
        // pinned.
        this.adapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        pinnedHeader = null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll positions count addHeaderView rows, so subtracting them gives adapter positions.
        // While those rows are still at the top, first is negative and nothing is pinned.
        int first = firstVisibleItem - getHeaderViewsCount();
        if (adapter == null || adapter.getCount() == 0 || first < 0 || getChildCount() == 0) {
            pinnedHeader = null;
            return;
        }
        int section = adapter.getSectionForPosition(first);
        if (section != pinnedSection || pinnedHeader == null) {
            // Passing the current view as convertView lets the adapter reuse it when the section
            // changes.
            pinnedHeader = adapter.getSectionHeaderView(section, pinnedHeader, this);
            // The header is measured at the list's exact width and at its natural height.
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            pinnedHeader.measure(widthSpec, heightSpec);
            pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
            pinnedSection = section;
        }
        // the next section's header, once it reaches the pinned one, pushes it up
        headerOffset = 0;
        // Child i shows adapter position first + i. The loop starts at 1 because child 0 is the
        // row under the pinned header.
        for (int i = 1; i < getChildCount() && first + i < adapter.getCount(); i++) {
            if (adapter.isSectionHeader(first + i)) {
                int top = getChildAt(i).getTop();
                if (top < pinnedHeader.getMeasuredHeight()) {
                    // A pinned header 40 px tall with the next header's top at 25 gives -15, so
                    // the pinned header is drawn 15 px higher.
                    headerOffset = top - pinnedHeader.getMeasuredHeight();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHeader != null) {
            // The saved state confines the shift and the clip to the header; the clip limits
            // drawing to the header's own height.
            int saved = canvas.save();
            canvas.translate(0, headerOffset);
            canvas.clipRect(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
            pinnedHeader.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }
}
