/*
 * A TextView that draws its own state-dependent look from XML attributes. The constructor reads
 * colors, stroke widths and corner radii once, then builds a ColorStateList for the text and a
 * StateListDrawable of three rounded GradientDrawables for the background. Pressed, focused and
 * selected share the selected look, disabled has its own, and any other state falls back to
 * normal. Nothing reads the fields again after construction.
 */
package com.obrabex.libs.insuranceBase.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obrabex.libs.insuranceBase.R;

/**
 * 颜色状态按钮
 */
public class ColorButton extends TextView {
	
	/**
	 * Background fill per state; each is opaque white when its attribute is missing.
	 */
	private int normalBackgroundColor;
    private int selectedBackgroundColor;
    private int disableBackgroundColor;
    
    /**
     * Text color per state, also white when unset.
     */
    private int normalTextColor;
    private int selectedTextColor;
    private int disableTextColor;
    
    /**
     * Border color per state, white when unset.
     */
    private int normalStrokeColor;
    private int selectedStrokeColor;
    private int disableStrokeColor;
    
    /**
     * Border width per state in whole pixels, 0 when unset.
     */
    private int normalStrokeWidth;
    private int selectedStrokeWidth;
    private int disableStrokeWidth;
    
    /**
     * Shared radius in pixels, used for any corner whose own radius is 0.
     */
    private int cornerRadius;    // 圆角大小
    private int topLeftCornerRadius; // 左上角大小
    private int topRightCornerRadius; // 右上角大小
    private int bottomLeftCornerRadius;//左下角的大小
    private int bottomRightCornerRadius;//右下角的大小
    
    /**
     * Code-only constructor: with null attributes every value comes from its default.
     */
    public ColorButton(Context context) {
        this(context, null);
    }

    public ColorButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. defStyle goes only to the superclass; readAttributes asks for
     * its custom attributes with no default style.
     */
    public ColorButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Must run first, because both apply steps read the fields it fills.
        readAttributes(context, attrs);
        applyTextColors();
        applyBackground();
    }
    
    /**
     * Entries are matched top to bottom and the first whose states all hold wins, so the empty set
     * last is the fallback; a selected but disabled button shows the selected text color.
     */
    private void applyTextColors() {
//    	@formatter:off
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_selected},
                new int[] { android.R.attr.state_focused},
                new int[] { android.R.attr.state_pressed},
                new int[] { -android.R.attr.state_enabled},
                new int[] { }
        };
        // Each color lines up by index with the state set above it.
        int[] colors = new int[] {
                selectedTextColor,
                selectedTextColor,
                selectedTextColor,
                disableTextColor,
                normalTextColor
        };
    	//@formatter:on
        ColorStateList colorStateList = new ColorStateList(states, colors);
        setTextColor(colorStateList);
    }
    
    /**
     * Builds one drawable per look, all with the same corner radii and their own fill and border.
     */
    private void applyBackground() {
        GradientDrawable normalDrawable = new GradientDrawable();
        GradientDrawable selectedDrawable = new GradientDrawable();
        GradientDrawable disabledDrawable = new GradientDrawable();

        float[] cornerRadiiFloats = getCornerRadiiFloats();

//      @formatter:off
        int[] state_pressed = {android.R.attr.state_pressed};
        int[] state_focused = {android.R.attr.state_focused};
        int[] state_selected = {android.R.attr.state_selected};
        int[] state_disabled = {-android.R.attr.state_enabled};
        int[] state_normal = {};
//      @formatter:on

        normalDrawable.setColor(normalBackgroundColor);
        normalDrawable.setCornerRadii(cornerRadiiFloats);
        normalDrawable.setStroke(normalStrokeWidth, normalStrokeColor);

        selectedDrawable.setColor(selectedBackgroundColor);
        selectedDrawable.setCornerRadii(cornerRadiiFloats);
        selectedDrawable.setStroke(selectedStrokeWidth, selectedStrokeColor);

        disabledDrawable.setColor(disableBackgroundColor);
        disabledDrawable.setCornerRadii(cornerRadiiFloats);
        disabledDrawable.setStroke(disableStrokeWidth, disableStrokeColor);
        
        // StateListDrawable also picks the first matching entry, so the empty normal set must be
        // added last or it would match every state and hide the others.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(state_pressed, selectedDrawable);
        stateListDrawable.addState(state_focused, selectedDrawable);
        stateListDrawable.addState(state_selected, selectedDrawable);
        stateListDrawable.addState(state_disabled, disabledDrawable);
        stateListDrawable.addState(state_normal, normalDrawable);

        setBackgroundDrawable(stateListDrawable);
    }
    
    /**
     * Expands the four corners into the eight-value array GradientDrawable expects, as x and y
     * radii per corner in the order top-left, top-right, bottom-right, bottom-left. For example,
     * cornerRadius 8 and topRightCornerRadius 16 give {8,8,16,16,8,8,8,8}.
     */
    private float[] getCornerRadiiFloats() {
        float[] cornerRadiiFloats = new float[8];
        // A corner value of 0 counts as unset, so while cornerRadius is non-zero a single corner
        // cannot be made square.
        float topLeftCorner = topLeftCornerRadius == 0 ? cornerRadius : topLeftCornerRadius;
        cornerRadiiFloats[1] = topLeftCorner;
        cornerRadiiFloats[0] = topLeftCorner;
        float topRightCorner = topRightCornerRadius == 0 ? cornerRadius : topRightCornerRadius;
        cornerRadiiFloats[3] = topRightCorner;
        cornerRadiiFloats[2] = topRightCorner;
        float bottomRightCorner = bottomRightCornerRadius == 0 ? cornerRadius : bottomRightCornerRadius;
        cornerRadiiFloats[5] = bottomRightCorner;
        cornerRadiiFloats[4] = bottomRightCorner;
        float bottomLeftCorner = bottomLeftCornerRadius == 0 ? cornerRadius : bottomLeftCornerRadius;
        cornerRadiiFloats[7] = bottomLeftCorner;
        cornerRadiiFloats[6] = bottomLeftCorner;
        return cornerRadiiFloats;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, each read below falls back to its
        // default unless the theme sets that attribute.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ColorButton, 0, 0);

        try {
        	normalBackgroundColor = typedArray.getColor(R.styleable.ColorButton_normalBackgroundColor, Color.parseColor("#ffffff"));
        	selectedBackgroundColor = typedArray.getColor(R.styleable.ColorButton_selectedBackgroundColor, Color.parseColor("#ffffff"));
        	disableBackgroundColor = typedArray.getColor(R.styleable.ColorButton_disableBackgroundColor, Color.parseColor("#ffffff"));
        	
        	normalTextColor = typedArray.getColor(R.styleable.ColorButton_normalTextColor, Color.parseColor("#ffffff"));
        	selectedTextColor = typedArray.getColor(R.styleable.ColorButton_selectedTextColor, Color.parseColor("#ffffff"));
        	disableTextColor = typedArray.getColor(R.styleable.ColorButton_disableTextColor, Color.parseColor("#ffffff"));
        	
        	normalStrokeColor = typedArray.getColor(R.styleable.ColorButton_normalStrokeColor, Color.parseColor("#ffffff"));
        	selectedStrokeColor = typedArray.getColor(R.styleable.ColorButton_selectedStrokeColor, Color.parseColor("#ffffff"));
        	disableStrokeColor = typedArray.getColor(R.styleable.ColorButton_disableStrokeColor, Color.parseColor("#ffffff"));
        	
        	// getDimensionPixelSize turns a dimension such as dp into a whole number of pixels.
        	normalStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.ColorButton_normalStrokeWidth, 0);
        	selectedStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.ColorButton_selectedStrokeWidth, 0);
        	disableStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.ColorButton_disableStrokeWidth, 0);
        	
        	cornerRadius = typedArray.getDimensionPixelSize(R.styleable.ColorButton_backgroundCorner, 0);
        	topLeftCornerRadius = typedArray.getDimensionPixelSize(R.styleable.ColorButton_backgroundTopLeftCorner, 0);
        	topRightCornerRadius = typedArray.getDimensionPixelSize(R.styleable.ColorButton_backgroundTopRightCorner, 0);
        	bottomLeftCornerRadius = typedArray.getDimensionPixelSize(R.styleable.ColorButton_backgroundBottomLeftCorner, 0);
        	bottomRightCornerRadius = typedArray.getDimensionPixelSize(R.styleable.ColorButton_backgroundBottomRightCorner, 0);
        } finally {
            // The finally block returns the TypedArray even if a read throws; it must not be used
            // after this.
            typedArray.recycle();
        }
    }
}
