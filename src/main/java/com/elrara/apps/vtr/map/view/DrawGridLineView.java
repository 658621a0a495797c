/*
 * Draws a grid of equal square cells across the whole view in the divider colour, with rows and
 * columns sharing one cell size that starts at 20 dp and shrinks so that at least 15 cells fit
 * across the width.
 */
package com.elrara.apps.vtr.map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.util.DimenUtil;

public class DrawGridLineView extends View {
  private int cellSize;
  private Paint gridPaint;

  private int columnCount = 15;

  public DrawGridLineView(Context context) {
    super(context);
    initPaint();
  }

  public DrawGridLineView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
  }

  public DrawGridLineView(Context context, AttributeSet attrs, int defStyleId) {
    super(context, attrs, defStyleId);
    initPaint();
  }

  private void initPaint() {
    cellSize = (int)DimenUtil.dpToPx(getContext(), 20);
    gridPaint = new Paint();
    gridPaint.setColor(getResources().getColor(R.color.divider));
    gridPaint.setStrokeJoin(Paint.Join.ROUND);
    gridPaint.setStrokeCap(Paint.Cap.ROUND);
    gridPaint.setStrokeWidth(3);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int width = getWidth();
    int height = getHeight();
    // cells are never wider than a column of the grid
    int theCellSize = cellSize;
    // Integer division: a 600 px width with a 60 px cell gives 600 / 15 = 40, so cells become 40
    // px.
    if (width / columnCount < theCellSize) {
      theCellSize = width / columnCount;
    }
    // too narrow to hold a grid
    if (theCellSize <= 0) {
      // A zero step would make the loops below never end; any width under 15 px gives zero.
      return;
    }

    // Lines start at 0 and step by the cell size; none is drawn exactly on the bottom or right
    // edge.
    for (int i = 0; i < height; i += theCellSize) {
      canvas.drawLine(0, i, width, i, gridPaint);
    }

    for (int i = 0; i < width; i += theCellSize) {
      canvas.drawLine(i, 0, i, height, gridPaint);
    }
  }
}
