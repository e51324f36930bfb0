/*
 * A RemoteViews-capable view that draws a vertical scroll thumb for a scroll container attached to
 * it. Each scroll notification recomputes the thumb length and offset from the measured heights of
 * the container and its first child. It then shows the bar at full opacity and schedules a fade
 * 600 ms later. While a launch animation is flagged, or the view is not visible to the user, the
 * fade is skipped and alpha is set straight to 0.
 */
package com.vivo.widget.calendar.customview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.vivo.widget.calendar.R;

import calendar.util.CalendarLogger;

@RemoteViews.RemoteView
public class FreeScrollBar extends View implements IVivoWidgetBase {

    private static final String TAG = "FreeScrollBar";
    /**
     * Must be set through attachScrollView before onScrollViewScrolled is called.
     */
    private ViewGroup mScrollview;
    private Drawable mThumbDrawable;
    private int mVerticalThumbWidth;
    /**
     * The thumb offset and length, in this view's pixels, are set by calculate and clamped to the
     * view height in onDraw.
     */
    private int mVerticalThumbTop;
    private int mVerticalThumbHeight;
    private boolean mIsLaunchAniRunning = false;
    private boolean mIsUserVisible = false;
    
    public FreeScrollBar(Context context) {
        super(context);
        init();
    }

    public FreeScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FreeScrollBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public String getWidgetDeepShortcutsData() {
        return null;
    }

    @Override
    public void updateWidgetId(int id) {

    }

    public void attachScrollView(ViewGroup scrollView) {
        mScrollview = scrollView;
    }

    public void onScrollViewScrolled() {
        calculate(mScrollview);
    }

    // 计算scrollbar的滑块长度和left top
    private void calculate(ViewGroup scrollView) {
        int scrollviewHeight = scrollView.getMeasuredHeight();
        
        // 注意这里获取得到的是Scrollview的第一个子view,它就是scrollview内部要滑动的内容
        View childView = scrollView.getChildAt(0);
        int childViewHeight = childView.getMeasuredHeight();
        
        int scrollviewScrollY = scrollView.getScrollY();
        // When the content fits, there is nothing to scroll and the bar hides; this check also
        // keeps the divisor childViewHeight - scrollviewHeight above zero below.
        if (childViewHeight <= scrollviewHeight) {
            setVisibility(View.INVISIBLE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }
        
        // Example: bar 300, viewport 400 and content 1200 give a thumb of 300*400/1200 = 100. At
        // scrollY 400 the top is (300-100)*400/(1200-400) = 100, and at the maximum scrollY of 800
        // it is 200, so the thumb ends exactly at the bar's bottom.
        mVerticalThumbHeight = (getMeasuredHeight() * scrollviewHeight) / childViewHeight;
        mVerticalThumbTop = (getMeasuredHeight() - mVerticalThumbHeight) * scrollviewScrollY
                / (childViewHeight - scrollviewHeight);
        // Every scroll makes the bar opaque again and restarts the dismiss timer.
        showNow();
        invalidate();
    }

    private void init() {
        // The thumb drawable is loaded once; the showNow call makes the bar start opaque and fade
        // after the first delay.
        mThumbDrawable = getResources().getDrawable(R.drawable.freescroll_bar_drawable, null);
        showNow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mVerticalThumbWidth = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The top is clamped to 0 and the bottom to the measured height, so the thumb never draws
        // outside the view.
        int top = mVerticalThumbTop < 0 ? 0 : mVerticalThumbTop;
        int bottom = mVerticalThumbTop + mVerticalThumbHeight;
        bottom = bottom > getMeasuredHeight() ? getMeasuredHeight() : bottom;
        mThumbDrawable.setBounds(0, top, mVerticalThumbWidth, bottom);
        mThumbDrawable.draw(canvas);
    }

    private static final int DISMISS_TIME = 600;
    private ObjectAnimator animator;
    private void postDelayDismissRunnable() {
        // The pending dismiss is removed first, so only the timer from the latest call fires.
        removeCallbacks(dismissRunnable);
        postDelayed(dismissRunnable, DISMISS_TIME);
    }
    
    private void showNow() {
        if (animator != null) {
            // Ending and then cancelling stops any fade in progress before alpha is reset to 1.
            animator.end();
            animator.cancel();
        }
        setAlpha(1f);
        postDelayDismissRunnable();
    }

    private Runnable dismissRunnable = new Runnable() {
        public void run() {
            
            // The animator is created on the first dismiss and reused afterwards, fading alpha to
            // 0 over 200 ms.
            if (animator == null) {
                animator = ObjectAnimator.ofFloat(FreeScrollBar.this, "alpha", getAlpha(), 0f)
                        .setDuration(200);
            }
            if (mIsLaunchAniRunning || !mIsUserVisible) {
                setAlpha(0f);
            } else {
                animator.start();
            }
        }
    };

    @Override
    public void onWidgetStateChange(int statusCode, Bundle bundle) {
        CalendarLogger.logVerbose(TAG, "onWidgetStateChange statusCode = " + statusCode);
        // Code 40 sets the launch flag and finishes a running fade at once, which leaves alpha at
        // its end value of 0. Code 41 clears the flag, and other codes are ignored.
        if (40 == statusCode) {
            mIsLaunchAniRunning = true;
            // 立即结束正在进行的淡出动画
            if (animator != null && animator.isRunning()) {
                animator.end();
            }
        } else if(41 == statusCode) {
            mIsLaunchAniRunning = false;
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        CalendarLogger.logVerbose(TAG, "onVisibilityAggregated isVisible = " + isVisible);
        // Recorded so the dismiss runnable knows whether to animate or hide at once.
        mIsUserVisible = isVisible;
    }

    @Override
    public void onWidgetColorChange(String pkgName, Bundle bundle) {

    }

}
