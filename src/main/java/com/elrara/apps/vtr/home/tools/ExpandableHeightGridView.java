/*
 * A GridView that, after setExpanded(true), measures itself tall enough for all its rows so it can
 * sit inside a scrolling parent. Otherwise it measures as a normal GridView.
 */
package com.elrara.apps.vtr.home.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView {

	boolean expanded = false;

	public ExpandableHeightGridView(Context context) {
		super(context);
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isExpanded()) {
			// 高度取最大值 (1 << 24) - 1，使GridView按内容完全展开
			int expandSpec = MeasureSpec.makeMeasureSpec(
					MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
			// Stores the measured height in the layout params so later layout passes keep the full
			// height. This needs layout params to exist, so the view must already have them from
			// its parent.
			getLayoutParams().height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
