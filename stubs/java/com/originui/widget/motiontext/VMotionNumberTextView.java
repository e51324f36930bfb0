package com.originui.widget.motiontext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the UI kit's motion number text view: a TextView whose setClockText shows the new
 * text.
 */
public class VMotionNumberTextView extends TextView {
    public VMotionNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VMotionNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClockText(CharSequence text) {
        setText(text);
    }
}
