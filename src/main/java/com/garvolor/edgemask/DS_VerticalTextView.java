/*
 * Measures with the width and height constraints swapped, and draws the text layout itself on a
 * rotated canvas instead of letting the superclass draw the text.
 */
package com.garvolor.edgemask;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is turned 90 degrees clockwise and reads from top to bottom, for the slim
 * side bar. Width and height are measured as for the unturned text, then swapped.
 */
public class DS_VerticalTextView extends TextView {

    public DS_VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the specs swapped lets the superclass lay the text out against the available
        // height as if it were width.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        canvas.save();
        // Moving the origin to the right edge before the 90 degree rotation puts the text's top at
        // the right side with its lines running downward; padding is then applied in the turned
        // frame.
        canvas.translate(getWidth(), 0);
        canvas.rotate(90);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
