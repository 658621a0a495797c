// Stand-in for MPAndroidChart's XAxis: position, label spacing and the x labels (set by the chart).
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    public XAxisPosition position = XAxisPosition.TOP;
    public int spaceBetweenLabels = 4;
    public List<String> values = new ArrayList<String>();

    /** setPosition */
    public void a(XAxisPosition position) {
        this.position = position;
    }

    /** setSpaceBetweenLabels */
    public void d(int space) {
        spaceBetweenLabels = space;
    }
}
