// Stand-in for MPAndroidChart's AxisBase (obfuscated setters as the app calls them).
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase extends ComponentBase {
    public boolean drawGridLines = true;
    public boolean drawAxisLine = true;
    public int gridColor = Color.GRAY;
    public int axisLineColor = Color.GRAY;

    /** setDrawGridLines */
    public void a(boolean draw) {
        drawGridLines = draw;
    }

    /** setDrawAxisLine */
    public void b(boolean draw) {
        drawAxisLine = draw;
    }

    /** setGridColor */
    public void a(int color) {
        gridColor = color;
    }

    /** setAxisLineColor */
    public void b(int color) {
        axisLineColor = color;
    }
}
