/*
 * Vertical strip that draws one character per row of a string and turns touches into row
 * selections. onMeasure computes the row height from the paint's font metrics and the spacing in
 * ViewParams. drawLetters and the touch code use the same height and top padding, so row i starts
 * at paddingTop + i × itemHeight. A down or move inside the rows reports the row and its character
 * to the OnSelectedListener, and lifting or cancelling reports a cancel.
 */
package com.obrabex.libs.carins.service.location;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class SelectedView extends View {

    public SelectedView(Context context) {
        super(context);
    }

    public SelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectedView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    /**
     * Set by a down or move inside the rows; an up ends the selection only while this is set.
     */
    private boolean touching = false;

    private ViewParams viewParams = new ViewParams();

    /**
     * Zero until the first measure; setViewParams only invalidates, so a new text size affects the
     * row height at the next measure.
     */
    private float itemHeight = 0;
    /**
     * -1 while nothing is selected.
     */
    private int selectedIndex = -1;
    private TextPaint textPaint;
    private String selectedText;

    private OnSelectedListener selectListener;

    public void setOnSelectedListener(OnSelectedListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setViewParams(ViewParams viewParams) {
        this.viewParams = viewParams;
        // The paint is created lazily, so this call also creates it if needed before applying the
        // colour and size.
        getPaint().setColor(viewParams.textColor);
        getPaint().setTextSize(viewParams.textSize);
        invalidate();
    }

    public ViewParams getViewParams() {
        return viewParams;
    }

    public void setSelecteMent(String text) {
        selectedText = text;
        invalidate();
    }

    private int getSelectedSize() {
        return selectedText == null ? 0 : selectedText.length();
    }

    private char getCharAt(int position) {
        // Gives a space when no text is set.
        return selectedText == null || selectedText.length() < position ? ' ' : selectedText.charAt(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Row height is computed first because both measurements below depend on it.
        itemHeight = getItemHeight();
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int widthMeasureSpec) {
        int width = 0;
        int mode = MeasureSpec.getMode(widthMeasureSpec);

        // The strip is as wide as one row is tall, plus horizontal padding: rows 40 px high with 4
        // px padding on each side give 48.
        int suggestWidth = (int)itemHeight + getPaddingLeft() + getPaddingRight();

        width = MeasureSpec.getSize(widthMeasureSpec);
        switch(mode) {
            case MeasureSpec.AT_MOST:
                // Under an AT_MOST limit smaller than one row the limit is used; otherwise the
                // suggested width.
                width = width < itemHeight ? width : suggestWidth;
                break;
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                width = suggestWidth;
                break;
        }
        return width;
    }

    private int measureHeight(int heightMeasureSpec) {
        int height = 0;
        int mode = MeasureSpec.getMode(heightMeasureSpec);

        // E.g. 26 letters at 40 px give 1040 px, plus vertical padding.
        int minHeight = (int)(itemHeight * getSelectedSize());
        int suggestHeight = minHeight + getPaddingTop() + getPaddingBottom();

        height = MeasureSpec.getSize(heightMeasureSpec);
        switch(mode) {
            case MeasureSpec.AT_MOST:
                height = height < itemHeight * getSelectedSize() ? height : suggestHeight;
                break;
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                height = suggestHeight;
                break;
        }
        return height;
    }

    private float getItemHeight() {
        Paint painter = getPaint();
        Paint.FontMetrics metrics = painter.getFontMetrics();
        // ascent is negative, so this is the spacing plus the text's height above the baseline;
        // e.g. spacing 12 and ascent -30 give 42.
        return viewParams.itemSpacing - metrics.ascent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // By precedence this is (touching and up) or cancel. A cancel always clears the selection,
        // while an up with touching unset falls to the else branch and changes nothing.
        if(touching && event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ) {
            touching = false;
            resetSelection();
        } else {
            // Rows start below the top padding, as drawLetters draws them.
            float posY = event.getY() - getPaddingTop();
            // Touches above the first row or past the last row are consumed with no change. Returning
            // true keeps this view receiving the gesture.
            if(posY < 0 || !isInRange(posY)) {
                return true;
            }

            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                touching = true;
                selectIndex(positionAt(posY));
            } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
                touching = true;
                moveSelection(positionAt(posY));
            }
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLetters(canvas);
    }

    /**
     * 如果触摸的点不在有效范围内，忽略这个事件
     */
    private boolean isInRange(float posY) {
        // Uses <=, so a touch exactly at the bottom edge passes and positionAt clamps it to the
        // last row.
        return posY <= itemHeight * getSelectedSize();
    }
    /**
     * 正常情况下，重设选项，表示没有将要切换至的目标
     */
    private void resetSelection() {
        selectedIndex = -1;
        if(selectListener != null) {
            // The listener is told of the cancel even when nothing had been selected.
            selectListener.onSelectCancel();
        }
    }

    private void selectIndex(int index) {
        selectedIndex = index;
        if(selectListener != null) {
            // A down reports its row even when it equals the previous selection.
            selectListener.onSelected(selectedIndex, getCharAt(selectedIndex));
        }
    }

    private void moveSelection(int index) {
        // While the finger stays in the same row, no repeat callback is sent.
        if(selectedIndex >= 0 && selectedIndex == index) {
            return;
        }

        selectedIndex = index;
        if(selectListener != null) {
            selectListener.onSelected(selectedIndex, getCharAt(selectedIndex));
        }
    }

    private int positionAt(float posY) {
        // Counts whole rows: with 42 px rows, posY 95 gives 2, the third character.
        int index = (int)(posY / itemHeight);
        // Clamps the bottom edge, where posY equals the full height, to the last index.
        if(index >= getSelectedSize()) {
            index = getSelectedSize() - 1;
        }

        return index;
    }

    private TextPaint getPaint() {
        if(textPaint != null) {
            return textPaint;
        }
        textPaint = new TextPaint();
        textPaint.setTextSize(viewParams.textSize);
        textPaint.setColor(viewParams.textColor);
        // Centre alignment makes the x passed to drawText the middle of each character.
        textPaint.setTextAlign(Paint.Align.CENTER);

        return textPaint;
    }

    public static float spToPx(Context context, int size) {
        // With no context, the system resources and so the system display metrics are used.
        final Resources resources = context == null ? Resources.getSystem() : context.getResources();
        final DisplayMetrics display = resources.getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, display);
    }

    private void drawLetters(Canvas canvas) {
        if(this.getSelectedSize() <= 0) {
            return;
        }
        canvas.save();
        TextPaint painter= getPaint();
        // The first baseline sits half a spacing below the top plus the text's ascent: ascent -30
        // and spacing 12 give 36, and each row then adds itemHeight.
        float baseLineY = Math.abs(painter.getFontMetrics().ascent) + (viewParams.itemSpacing / 2);
        float posY = baseLineY + this.getPaddingTop();

        // The x is the centre of a square, one row wide, at the right edge inside the right
        // padding.
        float posX = this.getMeasuredWidth() - (itemHeight / 2) - this.getPaddingRight();
        int lastIndex = this.getSelectedSize();
        for(int index = 0; index < lastIndex; ++index) {
            canvas.drawText(getCharAt(index) + "", posX, posY, painter);
            posY += itemHeight;
        }
        canvas.restore();
    }

}
