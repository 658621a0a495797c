/*
 * A GridView that measures itself at the height of all its rows instead of a scrolling window, so
 * an enclosing scroll container scrolls the whole grid.
 */
package com.elrara.apps.vtr.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可以在ScrollView中完美套用的GridView，它将完美显示所有的item。
 */
public class ScrollInsideGridView extends GridView{

    public ScrollInsideGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollInsideGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollInsideGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size must fit in the low 30.
        // Integer.MAX_VALUE >> 2 is 536870911, which fits, and AT_MOST lets GridView report the
        // full height of every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
