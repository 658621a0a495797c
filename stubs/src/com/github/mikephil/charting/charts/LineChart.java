// Stand-in for MPAndroidChart's LineChart: a View that keeps its settings and data and draws plain
// lines (left axis labels and grid, x labels through its XAxisRenderer, points), or the no-data
// text when it has no data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

/**
 * Draws only a plain line chart with no touch handling: the zoom and drag flags are stored but
 * never read. The legend and right axis are never drawn; the right axis only reserves space. Every
 * set is scaled against the left axis whatever its axis dependency, unlike MPAndroidChart.
 */
public class LineChart extends View {
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Transformer transformer = new Transformer(viewPortHandler);
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private XAxisRenderer xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxis, transformer);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String noDataText = "No chart data available.";
    private String description = "Description";
    private boolean pinchZoom, doubleTapToZoom = true, dragEnabled = true, drawBorders, drawGridBackground = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    /**
     * Only toggles View clickability, since this chart has no gestures to switch off, whereas in
     * MPAndroidChart this turns off highlighting, dragging and zooming by touch.
     */
    public void setTouchEnabled(boolean enabled) {
        setClickable(enabled);
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDescription(String desc) {
        description = desc == null ? "" : desc;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public XAxisRenderer getRendererXAxis() {
        return xAxisRenderer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        xAxisRenderer = renderer;
    }

    public void setData(LineData data) {
        this.data = data;
        xAxis.values = data == null ? new java.util.ArrayList<String>() : data.getXVals();
    }

    public LineData getData() {
        return data;
    }

    private boolean hasEntries() {
        if (data == null) {
            return false;
        }
        for (LineDataSet set : data.getDataSets()) {
            if (!set.entries.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        if (!hasEntries()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(Utils.a(12f));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            return;
        }
        float yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.entries) {
                yMin = Math.min(yMin, e.getVal());
                yMax = Math.max(yMax, e.getVal());
            }
        }
        if (axisLeft.startAtZero) {
            yMin = Math.min(0, yMin);
        }
        float pad = (yMax - yMin) * 0.1f;
        if (pad == 0) {
            pad = Math.max(1f, Math.abs(yMax) * 0.1f);
        }
        yMin = axisLeft.startAtZero && yMin == 0 ? 0 : yMin - pad;
        yMax += pad;

        float margin = Utils.a(8f);
        paint.setTextSize(axisLeft.textSize);
        float left = axisLeft.enabled ? paint.measureText(label(yMax)) + margin * 1.5f : margin;
        float right = axisRight.enabled ? paint.measureText(label(yMax)) + margin * 1.5f : margin;
        float bottom = xAxis.enabled ? xAxis.textSize + margin * 1.5f : margin;
        viewPortHandler.setContent(left, margin, getWidth() - right, getHeight() - bottom);
        transformer.prepare(0, Math.max(1, data.getXVals().size() - 1), yMin, yMax);

        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, margin, getWidth() - right, getHeight() - bottom, paint);
        }
        drawYAxis(canvas, yMin, yMax);
        drawXAxisLines(canvas);
        xAxisRenderer.renderAxisLabels(canvas);
        for (LineDataSet set : data.getDataSets()) {
            drawSet(canvas, set);
        }
        paint.setStyle(Paint.Style.STROKE);
        if (drawBorders) {
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(Utils.a(1f));
            canvas.drawRect(left, margin, getWidth() - right, getHeight() - bottom, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        if (!description.isEmpty()) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(Utils.a(9f));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - margin, getHeight() - margin, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    private static String label(float value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private void drawYAxis(Canvas canvas, float yMin, float yMax) {
        if (!axisLeft.enabled) {
            return;
        }
        // Always six labels with two decimals, rather than MPAndroidChart's label count and value
        // formatter.
        int count = 6;
        paint.setTextSize(axisLeft.textSize);
        for (int k = 0; k < count; k++) {
            float value = yMin + k * (yMax - yMin) / (count - 1);
            float y = transformer.pixelY(value);
            if (axisLeft.drawGridLines) {
                paint.setColor(axisLeft.gridColor);
                paint.setStrokeWidth(Utils.a(0.5f));
                canvas.drawLine(viewPortHandler.contentLeft(), y, viewPortHandler.contentRight(), y, paint);
            }
            paint.setColor(axisLeft.textColor);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(label(value), viewPortHandler.contentLeft() - Utils.a(4f), y + axisLeft.textSize / 3, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
        if (axisLeft.drawAxisLine) {
            paint.setColor(axisLeft.axisLineColor);
            paint.setStrokeWidth(Utils.a(1f));
            canvas.drawLine(viewPortHandler.contentLeft(), viewPortHandler.contentTop(),
                    viewPortHandler.contentLeft(), viewPortHandler.contentBottom(), paint);
        }
    }

    private void drawXAxisLines(Canvas canvas) {
        if (!xAxis.enabled) {
            return;
        }
        if (xAxis.drawGridLines) {
            paint.setColor(xAxis.gridColor);
            paint.setStrokeWidth(Utils.a(0.5f));
            for (int i = 0; i < data.getXVals().size(); i++) {
                float x = transformer.pixelX(i);
                canvas.drawLine(x, viewPortHandler.contentTop(), x, viewPortHandler.contentBottom(), paint);
            }
        }
        if (xAxis.drawAxisLine) {
            paint.setColor(xAxis.axisLineColor);
            paint.setStrokeWidth(Utils.a(1f));
            canvas.drawLine(viewPortHandler.contentLeft(), viewPortHandler.contentBottom(),
                    viewPortHandler.contentRight(), viewPortHandler.contentBottom(), paint);
        }
    }

    private void drawSet(Canvas canvas, LineDataSet set) {
        if (set.entries.isEmpty()) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < set.entries.size(); i++) {
            Entry e = set.entries.get(i);
            float x = transformer.pixelX(e.getXIndex()), y = transformer.pixelY(e.getVal());
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.color);
        paint.setStrokeWidth(set.lineWidth);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(Utils.a(9f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (Entry e : set.entries) {
            float x = transformer.pixelX(e.getXIndex()), y = transformer.pixelY(e.getVal());
            paint.setColor(set.circleColor);
            canvas.drawCircle(x, y, set.circleSize, paint);
            paint.setColor(set.circleHoleColor);
            canvas.drawCircle(x, y, set.circleSize / 2, paint);
            if (set.drawValues) {
                paint.setColor(Color.BLACK);
                canvas.drawText(label(e.getVal()), x, y - set.circleSize - Utils.a(2f), paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
