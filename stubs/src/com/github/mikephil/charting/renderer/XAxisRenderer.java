// Stand-in for MPAndroidChart's XAxisRenderer: draws the x labels under the content area.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {
    protected final ViewPortHandler viewPortHandler;
    protected final XAxis xAxis;
    protected final Transformer transformer;
    protected final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer transformer) {
        this.viewPortHandler = viewPortHandler;
        this.xAxis = xAxis;
        this.transformer = transformer;
    }

    /** getTransformer */
    public Transformer b() {
        return transformer;
    }

    public void renderAxisLabels(Canvas c) {
        if (!xAxis.enabled) {
            return;
        }
        labelPaint.setTextSize(xAxis.textSize);
        labelPaint.setColor(xAxis.textColor);
        // Always draws under the content area whatever xAxis.position holds, whereas
        // MPAndroidChart places the labels by that position.
        a(c, viewPortHandler.contentBottom() + Utils.a(4f), new PointF(0.5f, 0f));
    }

    /** drawLabels(canvas, y position, anchor) */
    protected void a(Canvas c, float pos, PointF anchor) {
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        float y = pos - fm.ascent - anchor.y * (fm.descent - fm.ascent);
        int step = Math.max(1, xAxis.spaceBetweenLabels + 1);
        for (int i = 0; i < xAxis.values.size(); i += step) {
            String label = xAxis.values.get(i);
            float x = transformer.pixelX(i) - anchor.x * labelPaint.measureText(label);
            c.drawText(label, x, y, labelPaint);
        }
    }
}
