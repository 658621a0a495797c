/*
 * A frame that stacks an AutoScrollGallery with a PageIndicator along its bottom edge. Callers set
 * size, interval, indicator images, gravity and the adapter, then call show. show builds both
 * children once, picks their visibility and a start position, registers the view in BannerCache,
 * and starts or stops auto-scrolling from the page count. The gallery gets a near-endless virtual
 * list, so positions are reduced modulo the page count before they reach the indicator or the page
 * listener.
 */
package com.elrara.apps.vtr.home.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.obrabex.libs.matrixcommon.CommonUtils.ScreenUtil;

import java.util.ArrayList;

public class BannerView extends FrameLayout implements BannerCache.CacheListener {

    private int hashKey;
    private AutoScrollGallery galleryView;
    private PageIndicator indicator;

    private ItemListAdapter galleryAdapter;
    private long intervalMillis = 0;
    private int designWidth = 0;
    private int designHeight = 0;
    private int normalResId = 0;
    private int selectedResId = 0;
    private int pageCount = 0;
    private int progressGravity = -1;

    private OnBannerPageListener pageListener = null;

    public BannerView(Context context) {
        super(context);
        initDefaults();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ViewGroup.LayoutParams params = getLayoutParams();
        // Every measure resets the view's own params to full width and content height.
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;

        setLayoutParams(params);
    }

    private void initDefaults() {
        intervalMillis = 5000;
        designWidth = 640;
        designHeight = 335;
        normalResId = android.R.drawable.presence_invisible;
        selectedResId = android.R.drawable.presence_online;
        // Starts with an empty adapter so show still works when setGalleryAdapter was never
        // called.
        galleryAdapter = new ItemListAdapter(getContext(), new ArrayList());
        pageCount = 0;
        pageListener = null;
    }

    public void setInterval(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    /**
     * Read only when the gallery is first built, so it must be set before show.
     */
    public void setDesignSize(int width, int height) {
        this.designWidth = width;
        this.designHeight = height;
    }

    public void setIndicatorResIds(int normalResId, int selectedResId) {
        this.normalResId = normalResId;
        this.selectedResId = selectedResId;
    }

    public void setGalleryAdapter(ItemListAdapter adapter) {
        this.galleryAdapter = adapter;
        if (galleryAdapter == null) {
            galleryAdapter = new ItemListAdapter(getContext(), new ArrayList());
        }
        // pageCount holds the real item count, not the adapter's virtual count.
        pageCount = galleryAdapter.getItemCount();
    }

    public void setCallback(OnBannerPageListener listener) {
        this.pageListener = listener;
    }

    public void show() {
        buildViews();
        registerInCache();
        refreshPage();
    }

    private void buildViews() {
        ensureGallery();
        ensureIndicator();
        updateVisibility();
    }

    private void ensureGallery() {
        if (this.galleryView == null) {
            int windowWidth = ScreenUtil.getScreenWidth(getContext());
            // Height scales the design ratio to the screen width; a 640 by 335 design on a 1080 px
            // screen gives 335 * 1080 / 640 = 565.3, cut to 565 px.
            int viewHeight = (int) (designHeight * windowWidth * 1.0f / designWidth);

            this.galleryView = new AutoScrollGallery(getContext(), intervalMillis, windowWidth, viewHeight);
            galleryView.setFadingEdgeLength(0);
            galleryView.setSpacing(0);
            galleryView.setSoundEffectsEnabled(false);
            galleryView.setHapticFeedbackEnabled(false);
            galleryView.setOnItemSelectedListener(new PageSelectionListener());

            this.addView(galleryView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void ensureIndicator() {
        if (this.indicator == null) {
            this.indicator = new PageIndicator(getContext(), normalResId, selectedResId);
            // Gravity from setProgressGravity is applied only here, when the indicator is first
            // created.
            if (progressGravity != -1) {
                indicator.setGravity(progressGravity);
            }
            this.addView(this.indicator, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    private void updateVisibility() {
        // With no pages both children are hidden and the adapter is not attached.
        if (pageCount <= 0) {
            galleryView.setVisibility(GONE);
            indicator.setVisibility(GONE);
        } else {
            galleryView.setVisibility(VISIBLE);
            indicator.setVisibility(VISIBLE);
            galleryView.setAdapter(galleryAdapter);
            // A single page gets no start offset and no dots.
            if (pageCount > 1) {
                // start in the middle of the virtual list, aligned to the first page
                int position = Integer.MAX_VALUE / 2;
                // Integer.MAX_VALUE / 2 is 1073741823; with 4 pages the remainder 3 is removed,
                // giving 1073741820, which is page 0 and leaves room to scroll both ways.
                position = position - position % pageCount;
                galleryView.setSelection(position);
                indicator.setLength(pageCount);
            }
        }
    }

    public void setProgressGravity(int gravity) {
        this.progressGravity = gravity;
    }

    private void registerInCache() {
        if (pageCount > 1) {
            // The key defaults to the context's hash code unless setHashCode gave a nonzero one;
            // only multi-page banners register.
            if (hashKey == 0) {
                hashKey = getContext().hashCode();
            }
            BannerCache.registerListener(hashKey, this);
        }
    }

    public void refreshPage() {
        if (galleryView != null) {
            // Starts the timer for more than one page and stops it otherwise.
            galleryView.onPageCountChanged(pageCount);
        }
    }

    public void setHashCode(int hashCode) {
        this.hashKey = hashCode;
    }

    public interface OnBannerPageListener {
        void onPageSelected(AdapterView<?> parent, View view, int position, long id);
    }

    private class PageSelectionListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The guard avoids a modulo by zero before any page exists.
            if (pageCount == 0)
                return;
            indicator.setPosition(position % pageCount);
            if (pageListener != null) {
                pageListener.onPageSelected(parent, view, position % pageCount, id);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

}
