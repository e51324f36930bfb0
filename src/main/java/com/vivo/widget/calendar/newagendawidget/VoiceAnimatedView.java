/*
 * Draws a nine-bar voice indicator for a RemoteViews widget, driven by remotable calls:
 * startVoiceAnim makes bars jump between random heights, resetView and stopVoiceAnim shrink them
 * back to the minimum, and startWaiting shrinks them and then switches to a rolling wave. onDraw
 * is the state machine: it reads the flags and timestamps those calls set, draws either the height
 * bars or the wave, and keeps scheduling redraws with postInvalidate until the bars are back at
 * rest. All timing compares System.currentTimeMillis against mLastUpdateTime.
 */
package com.vivo.widget.calendar.newagendawidget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.RemoteViews;

import com.vivo.widget.calendar.R;

import java.util.Arrays;
import java.util.Random;

import calendar.util.CalendarLogger;

@RemoteViews.RemoteView
public class VoiceAnimatedView extends View {
    private static final int MINI_BAR_DELAY_MILLS = 83;
    private static final int MINI_BAR_PERIOD_MILLS = 250;
    private static final int MINI_BAR_REPEAT_TIME = 1164;
    private static final String TAG = "VoiceAnimatedView";
    private static final int TARGET_HEIGHT_UPDATE_TIME = 180;
    private static final int VOICE_BAR_COUNT = 9;
    private static final int VOICE_BAR_GROUP_SIZE = 3;
    private static final int VOICE_BAR_MIDDLE_POS = 4;
    private static final int VOICE_BAR_RADIUS = 5;
    private static final float[] HEIGHT_PERCENT = {0.6f, 1.0f, 0.6f};
    private int mBarMarginHorizontal;
    private int mBarWidth;
    private float mCurrentVolumePercent;
    private float mDensity;
    private long mLastUpdateTime;
    /**
     * Maximum heights in dp, one per group of three bars, scaled by mDensity in getItemHeight.
     */
    private int[] mMaxHeightArray;
    private int mMinBarHeight;
    /**
     * mOriginHeightArray and mTargetHeightArray are the start and end of the current 180 ms step,
     * mCurrentHeightArray holds the heights last drawn, and mInitHeightArray is the all-minimum
     * rest state used to tell whether bars are still raised.
     */
    private int[] mOriginHeightArray;
    private int[] mInitHeightArray;
    private Paint mPaint;
    private Random mRandom;
    private RectF mRectF;
    private long mStopVoiceTime;
    private int[] mTargetHeightArray;
    private int[] mCurrentHeightArray;
    private PathInterpolator mWaveInterpolator = new PathInterpolator(0.33f, 0, 0.67f, 1);
    private int foreColor = Color.TRANSPARENT;
    private boolean mIsAnimating = false;
    private boolean mIsNeedShowWaiting = false;
    /**
     * Set while waiting: it doubles the step length in drawBar, stops new random targets, and 360
     * ms after mStopVoiceTime ends the first phase so the wave is drawn.
     */
    private boolean mIsStopFirstPhaseVoice = false;
    private boolean isInit = false;
    private boolean mIsFirstPhase = true;
    private boolean mIsStopAnimating = false;

    public VoiceAnimatedView(Context context) {
        super(context);
    }

    public VoiceAnimatedView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    public VoiceAnimatedView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    private LinearGradient createLinearGradient(int startColor, int centerColor, int endColor) {
        return new LinearGradient(0, getHeight() / 2f, getWidth(),
                getHeight() / 2f, new int[]{startColor, centerColor, endColor},
                null, Shader.TileMode.REPEAT);
    }

    private void drawBar(int index, Canvas canvas, long timeNow) {
        float height;
        float percent;
        // percent is the fraction of the current step elapsed; the step is 180 ms, or 360 ms while
        // waiting. Example: origin 10 px, target 40 px, 90 ms into a 180 ms step gives 10 + 30 *
        // 0.5 = 25 px, never below mMinBarHeight.
        long OPERATOR_DURATION = TARGET_HEIGHT_UPDATE_TIME;
        if (mIsStopFirstPhaseVoice) {
            OPERATOR_DURATION = TARGET_HEIGHT_UPDATE_TIME * 2;
        }
        percent = (timeNow - mLastUpdateTime) * 1.0f / OPERATOR_DURATION;
        if (mIsStopAnimating) {// shrink from the origin height toward the target height
            height = Math.max(mMinBarHeight, mOriginHeightArray[index] - (mOriginHeightArray[index] -
                    mTargetHeightArray[index]) * percent);
        } else {// grow from the origin height toward the target height
            height = Math.max(mMinBarHeight, mOriginHeightArray[index] + (mTargetHeightArray[index] -
                    mOriginHeightArray[index]) * percent);
        }
        // The drawn height is kept so resetView and startWaiting can start shrinking from what is
        // on screen.
        mCurrentHeightArray[index] = (int) height;
        // Bars are spaced by width plus margin and offset by half a bar width; e.g. width 6 and
        // margin 4 put bar 2 at left 23. Each bar is centred vertically.
        mRectF.left = (mBarMarginHorizontal + mBarWidth) * index + mBarWidth / 2f;
        mRectF.right = mRectF.left + mBarWidth;
        mRectF.top = (getHeight() - height) * 0.5f;
        mRectF.bottom = mRectF.top + height;
        canvas.drawRoundRect(mRectF, VOICE_BAR_RADIUS, VOICE_BAR_RADIUS, mPaint);
    }

    private void drawMiniBar(int index, Canvas canvas, long timeNow) {
        // Each mini bar starts 83 ms after the previous one, rises for 250 ms (factor 0 to 1),
        // then falls for 250 ms (factor mirrored from 2 back down); outside that window it rests.
        // Bar 8 starts at 664 ms and finishes at 664 + 500 = 1164 ms, which is
        // MINI_BAR_REPEAT_TIME.
        float percent = (timeNow - mLastUpdateTime - index * 1.0f * MINI_BAR_DELAY_MILLS);
        float factor = percent / MINI_BAR_PERIOD_MILLS;
        if (factor < 0 || factor > 2) {
            factor = 0;
        } else if (factor > 1 && factor <= 2) {
            factor = 2 - factor;
        }
        // Peak height is 13 dp after the eased curve, floored at the minimum bar height.
        float height = Math.max(mMinBarHeight, (mWaveInterpolator.getInterpolation(factor) * mDensity * 13));
        mRectF.left = (mBarMarginHorizontal + mBarWidth) * index + mBarWidth / 2f;
        mRectF.right = mRectF.left + mBarWidth;
        mRectF.top = (getHeight() - height) * 0.5f;
        mRectF.bottom = mRectF.top + height;
        canvas.drawRoundRect(mRectF, VOICE_BAR_RADIUS, VOICE_BAR_RADIUS, mPaint);
    }

    private void drawWavePath(Canvas canvas) {
        long timeNow = System.currentTimeMillis();
        if ((timeNow - mLastUpdateTime) >= MINI_BAR_REPEAT_TIME) {
            mLastUpdateTime = timeNow;
        }
        for (int index = 0; index < 9; index++) {
            drawMiniBar(index, canvas, timeNow);
        }
    }

    private int getItemHeight(int index) {
        // Bars share a maximum per group of three: indices 0-2 use entry 0, 3-5 entry 1, 6-8 entry
        // 2, capped at the last entry if the array is shorter. The result is 35% to 99% of that
        // maximum in pixels (nextInt(65) gives 0 to 64), but at least mMinBarHeight.
        int paramIndex = Math.min(index / 3, mMaxHeightArray.length - 1);
        int height = (int) (mMaxHeightArray[paramIndex] * mDensity + 0.5f);
        return Math.max((int) ((0.35 + mRandom.nextInt(65) / 100.0) * height), mMinBarHeight);
    }

    private void init(Context context, AttributeSet attrs) {
        if (isInit) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VoiceAnimatedView);
        Resources resources = context.getResources();
        mDensity = resources.getDisplayMetrics().density;
        mMinBarHeight = resources.getDimensionPixelSize(R.dimen.voice_bar_min_height);
        mBarWidth = (int) a.getDimension(R.styleable.VoiceAnimatedView_item_width,
                resources.getDimension(R.dimen.voice_bar_item_width));
        mBarMarginHorizontal = (int) a.getDimension(R.styleable.VoiceAnimatedView_item_margin_horizontal,
                resources.getDimension(R.dimen.voice_bar_item_margin));
        mMaxHeightArray = resources.getIntArray(R.array.voice_max_height_array);
        mInitHeightArray = new int[9];
        mOriginHeightArray = new int[9];
        mCurrentHeightArray = new int[9];
        // All three arrays start at the minimum so mInitHeightArray and mCurrentHeightArray
        // compare equal, which onDraw and resetView treat as the rest state.
        Arrays.fill(mInitHeightArray, mMinBarHeight);
        Arrays.fill(mOriginHeightArray, mMinBarHeight);
        Arrays.fill(mCurrentHeightArray, mMinBarHeight);
        mTargetHeightArray = new int[9];
        mPaint = new Paint();
        mPaint.setColor(resources.getColor(R.color.vivo_theme_color, null));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mRectF = new RectF();
        mRandom = new Random();
        isInit = true;
        a.recycle();
    }

    private void updateTargetHeightArray() {
        for (int i = 0; i < mTargetHeightArray.length; i++) {
            mTargetHeightArray[i] = getItemHeight(i);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIsFirstPhase) {
            if (mOriginHeightArray == null || mTargetHeightArray == null) {
                return;
            }
            long timeNow = System.currentTimeMillis();
            // pick new target heights once the previous step is finished
            if (mIsAnimating && (timeNow - mLastUpdateTime) >= TARGET_HEIGHT_UPDATE_TIME) {
                // The finished step's targets become the new origins so the next step starts where
                // the last one ended.
                mLastUpdateTime = timeNow;
                System.arraycopy(mTargetHeightArray, 0, mOriginHeightArray,
                        0, mOriginHeightArray.length);
                // While waiting, targets are not refreshed, so bars settle on the minimum heights
                // startWaiting set.
                if (!mIsStopFirstPhaseVoice) {
                    updateTargetHeightArray();
                }
            }
            // Once a shrink step has run its length, origins take the drawn heights so later
            // frames hold them instead of replaying the step.
            if (mIsStopAnimating && (timeNow - mLastUpdateTime) >= TARGET_HEIGHT_UPDATE_TIME) {
                System.arraycopy(mCurrentHeightArray, 0, mOriginHeightArray,
                        0, mOriginHeightArray.length);
            }
            if (mIsStopFirstPhaseVoice && (timeNow - mStopVoiceTime) >= 360) {
                mIsFirstPhase = false;
            }
            // draw from the middle bar outwards
            drawBar(VOICE_BAR_MIDDLE_POS, canvas, timeNow);
            // Pairs are drawn symmetrically: 3 and 5, 2 and 6, 1 and 7, 0 and 8.
            for (int index = 3; index >= 0; index--) {
                drawBar(index, canvas, timeNow);
                drawBar(VOICE_BAR_COUNT - 1 - index, canvas, timeNow);
            }
        } else {
            drawWavePath(canvas);
        }
        // Redraws continue while animating and while any bar is above the minimum. Once bars are
        // at rest, a pending wait sets the waiting flag and zeroes mLastUpdateTime so the
        // elapsed-time checks pass on the next frame; otherwise resetView(0) clears the remaining
        // flags and the loop stops.
        if (mIsAnimating) {
            postInvalidate();
        } else {
            if (!Arrays.equals(mInitHeightArray, mCurrentHeightArray)) {
                postInvalidate();
            } else {
                if (mIsNeedShowWaiting) {
                    if (!mIsStopFirstPhaseVoice) {
                        mIsStopFirstPhaseVoice = true;
                        mLastUpdateTime = 0;
                    }
                    postInvalidate();
                } else {
                    resetView(0);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width for wrap_content fits nine bars plus one extra bar width and eight margins, e.g.
        // width 6 and margin 4 give 60 + 32 = 92 px; a wrap_content height is measured as 0.
        int minDefaultWidth = mBarWidth * (VOICE_BAR_COUNT + 1) + mBarMarginHorizontal * (VOICE_BAR_COUNT - 1);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if ((layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT)
                && (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT)) {
            setMeasuredDimension(minDefaultWidth, 0);
        } else if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(minDefaultWidth, height);
        } else if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(width, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void resetDefaultColor() {
        foreColor = Color.TRANSPARENT;
        mPaint.setColor(getResources().getColor(R.color.vivo_theme_color));
        // The gradient shader supplies the fill across the view width, so the plain paint colour
        // contributes only its alpha.
        int startColor = getResources().getColor(R.color.agenda_title_yellow_color);
        int centerColor = getResources().getColor(R.color.agenda_title_green_color);
        int endColor = getResources().getColor(R.color.agenda_title_red_color);
        mPaint.setShader(createLinearGradient(startColor, centerColor, endColor));
        invalidate();
    }

    @RemotableViewMethod
    public void resetView(int i) {
        if (!Arrays.equals(mInitHeightArray, mCurrentHeightArray)) {
            mIsStopAnimating = true;
            mIsAnimating = false;
            Arrays.fill(mTargetHeightArray, mMinBarHeight);
            System.arraycopy(mCurrentHeightArray, 0, mOriginHeightArray,
                    0, mOriginHeightArray.length);
            mLastUpdateTime = System.currentTimeMillis();
        } else {
            mIsStopAnimating = false;
            mIsAnimating = false;
            mIsFirstPhase = true;
            mIsStopFirstPhaseVoice = false;
            mIsNeedShowWaiting = false;
            Arrays.fill(mOriginHeightArray, mMinBarHeight);
            Arrays.fill(mTargetHeightArray, mMinBarHeight);
            Arrays.fill(mCurrentHeightArray, mMinBarHeight);
        }
    }

    @RemotableViewMethod
    public void setColor(int color) {
        this.foreColor = color;
        mPaint.setColor(color);
        // A shader of one colour repeated replaces any default gradient with a solid fill.
        mPaint.setShader(createLinearGradient(foreColor, foreColor, foreColor));
        invalidate();
    }

    public void setCurrentVolumePercent(float percent) {
        mCurrentVolumePercent = percent;
        // Values below 0.1 are mapped to 0.1 + 2 * percent, e.g. 0.02 becomes 0.14; others are
        // kept as given.
        if (percent < 0.1f) {
            mCurrentVolumePercent = 0.1f + 2 * percent;
        }
    }

    @RemotableViewMethod
    public void startVoiceAnim(int key) {
        // Calls while already animating are ignored, so the running step is not restarted.
        if (mIsAnimating) {
            return;
        }
        CalendarLogger.logVerbose(TAG, "startVoiceAnim");
        mLastUpdateTime = System.currentTimeMillis();
        mIsAnimating = true;
        mIsNeedShowWaiting = false;
        mIsFirstPhase = true;
        mIsStopFirstPhaseVoice = false;
        mIsStopAnimating = false;
        updateTargetHeightArray();
        invalidate();
    }

    @RemotableViewMethod
    public void startWaiting(int i) {
        CalendarLogger.logVerbose(TAG, "startWaiting");
        // If bars are raised, the same shrink as resetView starts; the wait flag then makes onDraw
        // enter the waiting wave after the bars reach rest instead of resetting.
        if (!Arrays.equals(mInitHeightArray, mCurrentHeightArray)) {
            mIsStopAnimating = true;
            mIsAnimating = false;
            Arrays.fill(mTargetHeightArray, mMinBarHeight);
            System.arraycopy(mCurrentHeightArray, 0, mOriginHeightArray,
                    0, mOriginHeightArray.length);
            mLastUpdateTime = System.currentTimeMillis();
        }
        mIsNeedShowWaiting = true;
        Arrays.fill(mTargetHeightArray, mMinBarHeight);
        // mStopVoiceTime starts the 360 ms count onDraw uses to switch to the wave.
        mStopVoiceTime = System.currentTimeMillis();
        invalidate();
    }

    @RemotableViewMethod
    public void stopVoiceAnim(int i) {
        CalendarLogger.logVerbose(TAG, "stopVoiceAnim");
        resetView(0);
    }
}
