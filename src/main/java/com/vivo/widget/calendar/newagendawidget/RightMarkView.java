/*
 * Draws a gradient-stroked ring and a check mark that traces itself from start to end as an
 * animator drives a 0-to-1 fraction. Size changes rebuild the ring path, the mark's measured path
 * and the gradient, and onDraw cuts a segment of the mark proportional to the current fraction.
 * startAnimator either animates the mark or shows it complete at once, depending on two flags kept
 * by the visibility and widget-state callbacks. Colors come from resources by default and can be
 * replaced through setColor, which also rebuilds the gradient.
 */
package com.vivo.widget.calendar.newagendawidget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.RemoteViews;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.util.TraceUtils;
import com.evmerel.widget.common.util.detector.DetectManager;
import com.vivo.widget.calendar.R;

import calendar.util.CalendarLogger;

@SuppressWarnings("SuspiciousNameCombination")

@RemoteViews.RemoteView
public class RightMarkView extends View implements IVivoWidgetBase {

    /**
     * Animation duration in milliseconds.
     */
    public static final int ANIMATOR_TIME = 400;

    private static final String TAG = "RightMarkView";
    private ValueAnimator mRightMarkValueAnimator;
    /**
     * Fraction of the mark to draw, from 0 (nothing) to 1 (complete), written by the animator and
     * read by onDraw.
     */
    private float mAnimatorValue;

    // path
    private Path mDstPath;
    /**
     * Holds the mark path built in initRightMarkPath; onDraw pulls segments from it rather than
     * keeping the path itself.
     */
    private PathMeasure mPathMeasure;
    private float mPathLength;
    /**
     * Side length of the square drawing area, taken from the view width; it stays 0 until the
     * first size change.
     */
    private int mRealSize;

    // circle
    private Paint mCirclePaint;
    private float mCircleWidth;
    private Path mCirclePath;
    private int mStartColor;
    private int mEndColor;

    // mark
    private Paint mMarkPaint;
    private float mMarkWidth;

    private Context mContext;

    /**
     * While a launch animation runs, startAnimator shows the mark complete instead of animating
     * it.
     */
    private boolean mIsLaunchAniRunning = false;
    public boolean mIsUserVisible = false;

    public RightMarkView(Context context) {
        this(context, null);
    }

    public RightMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPaint();
        initMarkAnimator();
        initShader();
    }

    private void initMarkAnimator() {
        // Each frame stores the animated fraction and redraws, so the check mark grows along its
        // path for the whole duration.
        mRightMarkValueAnimator = ValueAnimator.ofFloat(0f, 1f);
        mRightMarkValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation != null) {
                    mAnimatorValue = (float) animation.getAnimatedValue();
                    invalidate();
                }
            }
        });
        mRightMarkValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Start and end bracket a frame-detection span under one tag, so the two callbacks
                // must keep using the same tag string.
                TraceUtils.traceBegin("mUpAnimator_Start");
                DetectManager.getInstance().frameDetectBegin("TAG_ANIMATOR_RIGHT_MARK", true);
                TraceUtils.traceEnd();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                TraceUtils.traceBegin("mUpAnimator_End");
                DetectManager.getInstance().frameDetectEnd("TAG_ANIMATOR_RIGHT_MARK");
                TraceUtils.traceEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mRightMarkValueAnimator.setDuration(ANIMATOR_TIME);
        // Cubic easing curve with control points (0.4, 0) and (0.2, 1), so the mark starts slowly
        // and settles gently at the end.
        mRightMarkValueAnimator.setInterpolator(new PathInterpolator(0.4f, 0f, 0.2f, 1f));
    }


    private void initPaint() {

        mCircleWidth = getResources().getDimension(R.dimen.right_mark_circle_width);
        mMarkWidth = getResources().getDimension(R.dimen.right_mark_width);

        mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMarkPaint.setStyle(Paint.Style.STROKE);
        mMarkPaint.setStrokeJoin(Paint.Join.ROUND);
        mMarkPaint.setStrokeCap(Paint.Cap.ROUND);
        mMarkPaint.setStrokeWidth(mMarkWidth);
        mMarkPaint.setColor(getResources().getColor(R.color.right_mark_color, null));

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.STROKE);

        mPathMeasure = new PathMeasure();
        mDstPath = new Path();

        mCirclePath = new Path();

        mStartColor = mContext.getColor(R.color.right_mark_color_start);
        mEndColor = mContext.getColor(R.color.right_mark_color_end);
    }

    private void initRightMarkPath() {
        Path path = new Path();

        // Points are fractions of the size; at 100 pixels the mark runs from (32, 48) down to (44,
        // 61) and up to (70, 35), about 17.7 plus 36.8, or 54.5 pixels in all.
        path.moveTo((float) (mRealSize * 0.32), (float) (mRealSize * 0.48));
        path.lineTo((float) (mRealSize * 0.44), (float) (mRealSize * 0.61));
        path.lineTo((float) (mRealSize * 0.7), (float) (mRealSize * 0.35));

        mPathMeasure.setPath(path, false);
        mPathLength = mPathMeasure.getLength();
    }

    private void initShader() {
        // The gradient runs from the bottom-left corner (start color) to the top-right (end
        // color); in the constructor the size is still 0, so onSizeChanged rebuilds it once real
        // dimensions exist.
        LinearGradient linearGradient = new LinearGradient(0, mRealSize, mRealSize, 0, mStartColor, mEndColor, Shader.TileMode.REPEAT);
        mCirclePaint.setShader(linearGradient);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mRightMarkValueAnimator != null && mRightMarkValueAnimator.isRunning()) {
            mRightMarkValueAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing if the working path is missing.
        if (mDstPath == null) {
            return;
        }
        canvas.drawPath(mCirclePath, mCirclePaint);

        // getSegment adds to the destination path, so it is cleared first or earlier frames would
        // pile up.
        mDstPath.reset();
        // With a 54.5-pixel mark and a fraction of 0.5, about 27.2 pixels are drawn: the whole
        // first stroke and part of the second.
        float stop = mPathLength * mAnimatorValue;
        mPathMeasure.getSegment(0, stop, mDstPath, true);

        canvas.drawPath(mDstPath, mMarkPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width alone sets the drawing size, so the view is treated as a square.
        mRealSize = getWidth();
        // The half-stroke and the extra pixel are subtracted so the ring's stroke stays inside the
        // view; for 100 pixels and a 4-pixel stroke the radius is 50 - 2 - 1 = 47.
        float radius = mRealSize / (float) 2 - mCircleWidth / (float) 2 - 1;
        mCirclePath.reset();
        mCirclePath.addCircle(mRealSize / (float) 2, mRealSize / (float) 2, radius, Path.Direction.CW);
        initRightMarkPath();
        initShader();
    }

    @RemotableViewMethod
    public void startAnimator(int centerColor) {
        // The ring's stroke width is only applied here, so a value from setStrokeWidth takes
        // effect on the next call; the radius uses it only at the next size change.
        mCirclePaint.setStrokeWidth(mCircleWidth);
        mCirclePaint.setColor(mStartColor);

        // show the finished mark at once during a launch animation or when not visible to the user
        if (mIsLaunchAniRunning || !mIsUserVisible) {
            // Setting the fraction to 1 draws the full mark with no animation.
            setVisibility(VISIBLE);
            mAnimatorValue = 1;
            invalidate();
        } else {
            // hide briefly, then start the animation and show the view again
            mAnimatorValue = 0;
            invalidate();
            setVisibility(GONE);
            // After a 150 ms delay the animator starts and the view is shown again, so the mark is
            // drawn from its start.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRightMarkValueAnimator.start();
                    setVisibility(VISIBLE);
                }
            }, 150);
        }
    }

    /**
     * Restores the resource colors for the ring gradient and the mark, then rebuilds the shader so
     * the new colors reach the ring.
     */
    public void resetDefaultColor() {
        mStartColor = mContext.getColor(R.color.right_mark_color_start);
        mEndColor = mContext.getColor(R.color.right_mark_color_end);
        mMarkPaint.setColor(getResources().getColor(R.color.right_mark_color, null));
        initShader();
        invalidate();
    }

    public void setColor(int start, int end) {
        mStartColor = start;
        mEndColor = end;
        // The mark itself takes the start color, while the ring uses the gradient from start to
        // end.
        mMarkPaint.setColor(start);
        initShader();
        invalidate();
    }

    @Override
    public String getWidgetDeepShortcutsData() {
        return null;
    }

    @Override
    public void onWidgetColorChange(String colorConfig, Bundle extras) {
    }

    public void setStrokeWidth(float width) {
        mCircleWidth = width;
    }

    @Override
    public void updateWidgetId(int widgetId) {
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        CalendarLogger.logVerbose(TAG, "onVisibilityAggregated isVisible = " + isVisible);
        // Recorded for startAnimator, which animates only when this is true; it starts false, so
        // calls made before any visibility report show the mark complete.
        mIsUserVisible = isVisible;
    }

    @Override
    public void onWidgetStateChange(int state, Bundle data) {
        CalendarLogger.logVerbose(TAG, "onWidgetStateChange statusCode = " + state);
        // 40: launch animation started, 41: launch animation ended
        if (state == 40) {
            mIsLaunchAniRunning = true;
            // finish a running mark animation right away
            if (mRightMarkValueAnimator != null && mRightMarkValueAnimator.isRunning()) {
                // end() jumps the animator to its final value of 1, leaving the mark fully drawn
                // rather than cut off.
                mRightMarkValueAnimator.end();
            }
        } else if (state == 41) {
            mIsLaunchAniRunning = false;
        }
    }
}
