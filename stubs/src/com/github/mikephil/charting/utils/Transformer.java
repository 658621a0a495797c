// Stand-in for MPAndroidChart's Transformer: maps x index / y value to pixels in the content area.
package com.github.mikephil.charting.utils;

/**
 * Maps linearly with no zoom or pan matrix, unlike MPAndroidChart's Transformer.
 */
public class Transformer {
    private final ViewPortHandler viewPort;
    private float xMin, xMax = 1, yMin, yMax = 1;

    public Transformer(ViewPortHandler viewPort) {
        this.viewPort = viewPort;
    }

    public void prepare(float xMin, float xMax, float yMin, float yMax) {
        this.xMin = xMin;
        this.xMax = xMax > xMin ? xMax : xMin + 1;
        this.yMin = yMin;
        this.yMax = yMax > yMin ? yMax : yMin + 1;
    }

    public float pixelX(float x) {
        return viewPort.contentLeft() + (x - xMin) / (xMax - xMin) * (viewPort.contentRight() - viewPort.contentLeft());
    }

    public float pixelY(float y) {
        return viewPort.contentBottom() - (y - yMin) / (yMax - yMin) * (viewPort.contentBottom() - viewPort.contentTop());
    }
}
