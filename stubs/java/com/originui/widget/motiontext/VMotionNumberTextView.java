package com.originui.widget.motiontext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import config.NumberChangeConfig;
import numberchange.NumberChangeTask;

/**
 * Stand-in for the UI kit's motion number text view: a TextView whose setClockText shows the new
 * text at once and rolls the characters that changed, when old and new are as long
 * (numberchange/NumberChangeTask). A new change stops the roll still running.
 */
public class VMotionNumberTextView extends TextView {
    private final NumberChangeConfig config = new NumberChangeConfig();
    private NumberChangeTask task;

    public VMotionNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VMotionNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClockText(CharSequence text) {
        if (task != null) {
            task.stop();
        }
        task = new NumberChangeTask(this, getText(), text, new NumberChangeTask.SameLengthDiffStrategy(), config);
        task.start();
    }
}
