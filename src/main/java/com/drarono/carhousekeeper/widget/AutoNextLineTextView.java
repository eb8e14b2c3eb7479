/*
 * Draws the text normally; then, if it wraps onto exactly two lines and contains a hyphen but no
 * newline, it puts a newline after every hyphen so the break falls there.
 */
package com.drarono.carhousekeeper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * <p>
 * 自动换行的TextView，<br>
 * 如果文本里面包含减号“-”，并且占据两行，<br>
 * 那么就在-号后面换行
 * </p>
 */
public class AutoNextLineTextView extends TextView {

    public AutoNextLineTextView(Context context) {
        super(context);
    }

    public AutoNextLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoNextLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = null;
        CharSequence charSequence = getText();
        if (null != charSequence)
            text = charSequence.toString();
        int lineCnt = getLineCount();
        // The newline check stops repeated rewriting: once rewritten, the text contains "\n", so
        // later draws leave it alone.
        if (lineCnt == 2 && text.contains("-") && !text.contains("\n")) {
            // Calling setText inside onDraw causes a new layout and draw with the rewritten text;
            // for example, "ABC-DEF" becomes "ABC-\nDEF".
            String newText = text.replaceAll("-", "-\n");
            setText(newText);
        }
    }

}
