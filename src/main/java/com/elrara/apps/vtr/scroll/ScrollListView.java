package com.elrara.apps.vtr.scroll;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ScrollBase over a ListView. The load footer is the list's first footer view; reaching the last
 * row asks for more.
 */
public class ScrollListView extends ScrollBase<ListView> {

    public ScrollListView(Context context) {
        this(context, null);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ListView listView = getRefreshableView();
        listView.addFooterView(footer.getRootView(), null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ListView list = getRefreshableView();
                int contentCount = totalItemCount - list.getHeaderViewsCount() - list.getFooterViewsCount();
                if (contentCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    onReachEnd();
                }
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPull() {
        ListView list = getRefreshableView();
        return list.getFirstVisiblePosition() == 0
                && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    /** The list's divider (not this layout's). */
    @Override
    public void setDividerDrawable(Drawable divider) {
        if (getRefreshableView() == null) {
            // LinearLayout's constructor sets its own divider before the list exists.
            super.setDividerDrawable(divider);
            return;
        }
        getRefreshableView().setDivider(divider);
    }

    /** The list's divider height: a ColorDrawable divider has no height of its own. */
    @Override
    public void setDividerPadding(int padding) {
        getRefreshableView().setDividerHeight(padding);
    }

    public void scrollToPosition(int position) {
        getRefreshableView().setSelection(position);
    }
}
