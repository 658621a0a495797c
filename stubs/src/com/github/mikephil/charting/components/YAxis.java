// Stand-in for MPAndroidChart's YAxis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    public boolean startAtZero = true;

    /** setStartAtZero */
    public void d(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }
}
