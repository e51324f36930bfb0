package com.originui.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import ui.widgets.TouchFeedbackHelper;

/**
 * Stand-in for the UI kit's button: a frame around one centred text view that shows the layout's
 * android:text. Press feedback is TouchFeedbackHelper's, set by the layout's attributes. There is
 * no system corner style or theme colour to follow here, so the button keeps its own.
 */
public class VButton extends FrameLayout {
    private final TextView buttonTextView;
    private final TouchFeedbackHelper feedbackHelper;

    public VButton(Context context) {
        this(context, null);
    }

    public VButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buttonTextView = new TextView(context);
        buttonTextView.setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text}, defStyleAttr, 0);
        buttonTextView.setText(a.getText(0));
        a.recycle();
        addView(buttonTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        feedbackHelper = new TouchFeedbackHelper(context, attrs, defStyleAttr, 0, this);
        setWillNotDraw(false);
    }

    public TextView getButtonTextView() {
        return buttonTextView;
    }

    public void setFollowFillet(boolean followFillet) {
    }

    public void setFollowColor(boolean followColor) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        feedbackHelper.handleTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        feedbackHelper.drawStroke(canvas);
    }
}
