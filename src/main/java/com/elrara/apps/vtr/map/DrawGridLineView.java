/*
 * Draws a square grid of lines in the map grid colour over the whole view. The cell size is
 * recomputed at each draw from the view width and a 20 dp cap.
 */
package com.elrara.apps.vtr.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.util.DimenUtil;

public class DrawGridLineView extends View {

    private Paint gridPaint;

    private int cellSize;
    /**
     * At least this many cells must fit across the width. When they don't, cells shrink below the
     * 20 dp cap.
     */
    private int divisions = 15;

    public DrawGridLineView(Context context) {
        super(context);
        initPaint();
    }

    public DrawGridLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DrawGridLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        cellSize = (int) DimenUtil.dpToPx(getContext(), 20);
        gridPaint = new Paint();
        gridPaint.setColor(getResources().getColor(R.color.map_grid_line_color));
        gridPaint.setStrokeJoin(Paint.Join.ROUND);
        gridPaint.setStrokeCap(Paint.Cap.ROUND);
        gridPaint.setStrokeWidth(3.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        // The cell is the smaller of the cap and width / 15. With a 60 px cap, width 1080 gives
        // 72, so 60 is used; width 600 gives 40, which is used.
        int cellSize = w / divisions > this.cellSize ? this.cellSize : w / divisions;
        // A view narrower than the number of divisions has no room for a grid
        if (cellSize <= 0) {
            return;
        }

        // Lines start at 0 and step by cellSize until they reach the height, then the width. A
        // positive cellSize is what lets each loop advance.
        int i = 0;
        while (i < h) {
            canvas.drawLine(0, i, w, i, gridPaint);
            i += cellSize;
        }
        i = 0;
        while (i < w) {
            canvas.drawLine(i, 0, i, h, gridPaint);
            i += cellSize;
        }
    }
}
