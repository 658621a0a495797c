// Stand-in for MPAndroidChart's ComponentBase (obfuscated setters as the app calls them).
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {
    public boolean enabled = true;
    public float textSize = Utils.a(10f);
    public int textColor = Color.BLACK;

    /** setEnabled */
    public void c(boolean enabled) {
        this.enabled = enabled;
    }

    /** setTextSize (dp, 6..24) */
    public void a(float size) {
        textSize = Utils.a(Math.max(6f, Math.min(24f, size)));
    }

    /** setTextColor */
    public void c(int color) {
        textColor = color;
    }
}
