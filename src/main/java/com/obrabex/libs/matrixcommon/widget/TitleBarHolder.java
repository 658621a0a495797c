/*
 * Holds the views of an inflated title-bar layout, each looked up once by id in the constructor.
 * Callers can attach click listeners and reach the back image and the three text views. The left
 * listener is set on the left container, not on the back image or the left text. The right
 * listener is set on the right text view itself.
 */
package com.obrabex.libs.matrixcommon.widget;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrabex.libs.matrixcommon.R;

public class TitleBarHolder {
    private LinearLayout leftLayout;
    private ImageView backImage;
    private TextView leftText;
    private TextView titleText;
    private TextView rightText;
    
    /**
     * The layout must contain these ids; any id that is not found leaves its field null, and
     * calling the matching setter then fails.
     */
    public TitleBarHolder(View layout) {
        leftLayout = (LinearLayout)layout.findViewById(R.id.matrixcommon_title_bar_left_linearlayout);
        backImage = (ImageView)layout.findViewById(R.id.matrixcommon_title_bar_back_imageview);
        leftText = (TextView)layout.findViewById(R.id.matrixcommon_title_bar_left_txt);
        titleText = (TextView)layout.findViewById(R.id.matrixcommon_title_bar_title_txt);
        rightText = (TextView)layout.findViewById(R.id.matrixcommon_title_bar_right_txt);
    }
    
    public void setLeftClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }
    
    public void setRightClickListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }
    
    public TextView getRightText() {
    	return rightText;
    }
    
    public TextView getTitleText() {
    	return titleText;
    }
    
    public ImageView getBackImage() {
    	return backImage;
    }
    
    
    public TextView getLeftText() {
    	return leftText;
    }
    
}
