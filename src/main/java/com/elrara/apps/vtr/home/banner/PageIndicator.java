/*
 * Draws a horizontal row of dot images along the bottom edge. The dot at the selected page uses
 * the selected image and every other dot uses the normal one.
 */
package com.elrara.apps.vtr.home.banner;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PageIndicator extends LinearLayout {
    private ImageView[] dotViews = null;
    private int normalResId = android.R.drawable.presence_invisible;
    private int selectedResId = android.R.drawable.presence_online;
    private int currentCount;

    public PageIndicator(Context context, int normalResId, int selectedResId) {
        super(context);

        this.normalResId = normalResId;
        this.selectedResId = selectedResId;

        this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        this.setPadding(20, 0, 20, 0);
    }

    public void setLength(int count) {
        currentCount = count;
        // Rebuilds all dots from scratch with the normal image; margins and padding are raw
        // pixels.
        dotViews = new ImageView[count];
        this.removeAllViews(); // 移除所有的图片视图
        for (int i = 0; i < currentCount; i++) {
            dotViews[i] = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = 8;
            params.bottomMargin = 10;
            dotViews[i].setImageResource(this.normalResId);
            this.addView(dotViews[i], params);
        }
    }

    public void setPosition(int position) {
        // Until setLength runs the count is 0 and nothing changes; a position outside 0 to count -
        // 1 leaves every dot normal.
        for (int i = 0; i < currentCount; i++) {
            if (i == position) {
                dotViews[i].setImageResource(selectedResId);
            } else {
                dotViews[i].setImageResource(normalResId);
            }
        }
        invalidate();
    }
}
