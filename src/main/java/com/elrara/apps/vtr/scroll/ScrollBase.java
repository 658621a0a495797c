package com.elrara.apps.vtr.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.elrara.apps.vtr.scroll.loadmore.FooterLoadView;
import com.elrara.apps.vtr.scroll.loadmore.TopLoadLayout;

/**
 * Pull-to-refresh container: a TopLoadLayout over the refreshable view. Pulling down past the
 * header's height and releasing calls onRefresh; reaching the end of the content calls onLoadMore
 * (subclasses tell when), with the FooterLoadView showing the load state. Callers end each with
 * one of the complete calls.
 */
public abstract class ScrollBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TopLoadLayout header;
    private final T refreshableView;
    protected final FooterLoadView footer;
    private OnRefreshListener listener;

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean hasMore = true;

    private final int touchSlop;
    /** The header's height (scroll_header is 48dp): a pull this far refreshes on release. */
    private final int threshold;
    private float downY;
    private boolean pulling;

    public ScrollBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (48 * context.getResources().getDisplayMetrics().density);
        header = new TopLoadLayout(context, 0);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer = new FooterLoadView(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the content is scrolled to its top, so a pull down starts a refresh. */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public FooterLoadView getVisibleFooterLayout() {
        return footer;
    }

    // Switches

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    /** The pull-down load, i.e. refresh (place/pay turns it off and pages with onLoadMore). */
    public void setLoadEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setPullEnabled(boolean enabled) {
        refreshEnabled = enabled;
        loadMoreEnabled = enabled;
    }

    // Refresh

    /** Shows the refreshing header without calling the listener. */
    public void setRefreshing() {
        refreshing = true;
        header.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        header.setVisibility(VISIBLE);
        header.showRefreshing();
        header.requestLayout();
    }

    public void onRefreshComplete() {
        refreshing = false;
        pulling = false;
        header.setVisibility(GONE);
        header.showPullLabel();
    }

    public void completeRefresh() {
        onRefreshComplete();
    }

    public void finishRefresh() {
        onRefreshComplete();
    }

    public void refreshFailed() {
        onRefreshComplete();
    }

    /** Ends the refresh; more &gt; 0 means another page can be loaded. */
    public void refreshComplete(int more) {
        onRefreshComplete();
        setHasMore(more > 0);
    }

    // Load more

    public void startLoadMore() {
        loadingMore = true;
        footer.showLoading();
    }

    public void setLoadingMore() {
        startLoadMore();
    }

    /** Its caller marks a page load as running with it, before the request: it starts the load. */
    public void completeLoading() {
        startLoadMore();
    }

    public void completeLoadMore() {
        loadingMore = false;
        footer.hide();
    }

    public void onLoadComplete() {
        completeLoadMore();
    }

    /** Ends the load; loaded &gt; 0 means another page can be loaded. */
    public void completeLoadMore(int loaded) {
        loadingMore = false;
        setHasMore(loaded > 0);
    }

    public void loadMoreComplete(int more) {
        completeLoadMore(more);
    }

    public void loadMoreFailed() {
        loadingMore = false;
        footer.showFailed();
    }

    public void resetFooter() {
        loadingMore = false;
        hasMore = true;
        footer.reset();
    }

    private void setHasMore(boolean more) {
        hasMore = more;
        if (more) {
            footer.hide();
        } else {
            footer.showComplete();
        }
    }

    /** Subclasses call this when the content's end comes into view. */
    protected void onReachEnd() {
        if (loadMoreEnabled && hasMore && !loadingMore && !refreshing && listener != null) {
            loadingMore = true;
            footer.showLoading();
            listener.onLoadMore();
        }
    }

    // Pull gesture

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!refreshEnabled || refreshing || listener == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - downY > touchSlop && isReadyForPull()) {
                    pulling = true;
                }
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        int distance = (int) ((event.getY() - downY) / 2);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                header.setVisibility(VISIBLE);
                header.getLayoutParams().height = Math.max(distance, 0);
                header.requestLayout();
                if (distance >= threshold) {
                    header.showReleaseLabel();
                } else {
                    header.showPullDown();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (distance >= threshold && event.getAction() == MotionEvent.ACTION_UP) {
                    setRefreshing();
                    listener.onRefresh();
                } else {
                    onRefreshComplete();
                }
                return true;
        }
        return true;
    }
}
