/*
 * Compound view that combines a ClassifyListView, a list with a side letter bar, with a floating
 * CarBrandIndicator. setListener must be called to build the index and adapter and to start
 * loading. The load refills the shared brands list and notifies the adapter. Touching or dragging
 * the side bar shows the letter and scrolls to the first brand with that letter. Releasing the bar
 * schedules the indicator to hide.
 */
package com.elrara.apps.vtr.main.tools.common.carbrand;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.main.tools.common.carbrand.customlist.classify.ClassifyListView;
import com.elrara.apps.vtr.main.tools.common.carbrand.customlist.classify.SurnameIndex;

import java.util.ArrayList;
import java.util.List;

public class CarBrandView extends FrameLayout {

	/**
	 * Cleared and refilled in place rather than replaced, so the instance given to
	 * CarBrandLetterIndex stays the one that holds the data.
	 */
	private List<CarBrandEntity> brands = new ArrayList<CarBrandEntity>();

	private ClassifyListView sideBar;
	private CarBrandIndicator indicator;

	private ClassifyListView.ClassifyStyle sideParams;

	private CarBrandLetterIndex indexer;
	private CarBrandAdapter adapter;

	public CarBrandView(Context context) {
		super(context);
		init();
	}

	public CarBrandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CarBrandView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setupViews();
	}

	private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_carbrand, this, true);
        // Added after inflation, so it is the last child of this FrameLayout and is drawn above
        // the list.
        indicator = new CarBrandIndicator(this);
        sideBar = (ClassifyListView)findViewById(R.id.car_brand);
		setupSideBar(sideBar);
	}

	public void setListener(final CarBrandListener listener) {
        // indexer and adapter exist only after this call, and scrollToLetter uses indexer.
        // setListener must therefore run before the side bar can be used.
        indexer = new CarBrandLetterIndex(brands);
        adapter = new CarBrandAdapter(indexer, SurnameIndex.getIndexLetters(), new CarBrandAdapter.BrandClickListener() {
            @Override
            public void onBrandSelected(CarBrandEntity brand) {
                if (listener != null) {
                    listener.onBrandSelected(brand);
                }
            }
        });

        sideBar.setAdapter(adapter);
        // Loading starts after the adapter is attached; when data is already cached, the callback
        // runs right away within this call.
        loadBrands(listener);
	}

    private void loadBrands(final CarBrandListener listener) {
        CarBrandRepository.getInstance().requestBrands(getContext(), new CarBrandRepository.LoadCallback() {
            @Override
            public void onBrandsLoaded(List<CarBrandEntity> data) {
                // A null result from a failed load leaves the list empty instead of keeping stale
                // rows.
                brands.clear();
                if (data != null) {
                    brands.addAll(data);
                }
                // Tells the list to redraw from the refilled brands; onDataReady comes after that.
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onDataReady();
                }
            }
        });
    }

	protected void setupSideBar(final ClassifyListView view) {
		view.setOnClassificationChangeListener(new ClassifyListView.OnClassificationChangeListener() {

			@Override
			public void onSelected(int position, String classification) {
				CarBrandView.this.showLetter(view, classification);
				CarBrandView.this.scrollToLetter(classification);
			}

			@Override
			public void onSelectionMoved(int position, String classification) {
				CarBrandView.this.showLetter(view, classification);
				CarBrandView.this.scrollToLetter(classification);
			}

			@Override
			public void onReset() {
				CarBrandView.this.resetSideBar(view);
			}
		});
		sideParams = new ClassifyListView.ClassifyStyle();
		sideParams.setBarWidth(5);
		sideParams.setRightPadding(5);
		sideParams.setTopPadding(50);
		sideParams.setBottomPadding(50);
		sideParams.setTextColor(getResources().getColor(R.color.car_brand_indicator));
		sideParams.setTextSize(15);
		view.setClassificationViewParams(sideParams);
		// Applies the transparent style and schedules a hide on the indicator, which is still
		// invisible at this point.
		resetSideBar(view);
	}

	private void resetSideBar(final ClassifyListView view) {
		sideParams.setBackgroundColor(Color.TRANSPARENT);
		view.setClassificationViewParams(sideParams);
		indicator.scheduleHide();
	}

	private void showLetter(final ClassifyListView view, String classification) {
		sideParams.setBackgroundColor(Color.TRANSPARENT);
		view.setClassificationViewParams(sideParams);
		indicator.show(classification);
	}

	private void scrollToLetter(String classification) {
		// With brands A, A, B, the letter "B" maps to 2, and the selection becomes 2 plus any
		// header views. A letter with no brands returns -1, and the list jumps to the top.
		int pos = indexer.positionOf(classification);
		if (pos < 0) {
			sideBar.setSelection(0);
		} else {
			sideBar.setSelection(pos + sideBar.getHeaderViewsCount());
		}
	}

	public interface CarBrandListener {

	    void onDataReady();

        void onBrandSelected(CarBrandEntity brand);

	}

}
