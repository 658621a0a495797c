// Stand-in for MPAndroidChart's LineDataSet (obfuscated setters as the app calls them).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Only stores styling: this stub's chart never reads highLightColor or axisDependency, so the
 * highlighting and right-axis plotting that MPAndroidChart offers do not happen.
 */
public class LineDataSet {
    public final List<Entry> entries;
    public final String label;
    public float lineWidth = Utils.a(1f);
    public float circleSize = Utils.a(4f);
    public int color = Color.rgb(140, 234, 255);
    public int circleColor = Color.rgb(140, 234, 255);
    public int circleHoleColor = Color.WHITE;
    public int highLightColor = Color.rgb(255, 187, 115);
    public boolean drawValues = true;
    public YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
    }

    /** setLineWidth (dp, 0.2..10) */
    public void b(float width) {
        lineWidth = Utils.a(Math.max(0.2f, Math.min(10f, width)));
    }

    /** setCircleSize (dp) */
    public void a(float size) {
        circleSize = Utils.a(size);
    }

    /** setColor */
    public void e(int color) {
        this.color = color;
    }

    /** setCircleColor */
    public void h(int color) {
        circleColor = color;
    }

    /** setCircleColorHole */
    public void i(int color) {
        circleHoleColor = color;
    }

    /** setHighLightColor */
    public void a(int color) {
        highLightColor = color;
    }

    /** setDrawValues */
    public void a(boolean draw) {
        drawValues = draw;
    }

    /** setAxisDependency */
    public void a(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }
}
