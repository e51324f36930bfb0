/*
 * Lets the list inside a widget be dragged past its top or bottom edge and springs it back on
 * release. onInterceptTouchEvent takes the gesture only when one vertical move step exceeds
 * mMoveDiff while the list already sits at the edge it is being pulled away from. onTouchEvent
 * then shifts the list's layout bounds by half the finger travel. On release the bounds snap back
 * to those saved at touch-down, and a 200 ms translation animation eases the list home. For one
 * second afterwards, dispatchTouchEvent watches for a move in the same direction and then calls
 * CalendarUtils.setScrollDisabled for the id given to setWidgetId.
 */
package com.vivo.widget.calendar.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.evmerel.widget.common.util.TraceUtils;
import com.evmerel.widget.common.util.detector.DetectManager;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.schedule.ScheduleProvider;

import calendar.util.CalendarUtils;

@RemoteViews.RemoteView
public class OverScrollLayout extends FrameLayout {
    private static final String TAG = "OverScrollLayout";
    /**
     * The first child, cast in onFinishInflate and null until then; dispatchTouchEvent and
     * onTouchEvent skip their own work while it is null.
     */
    private AbsListView mAbsListView;
    private ValueAnimator mAbsListViewMoveAnimator;
    /**
     * Layout bounds of the list at touch-down, restored when the drag ends.
     */
    private int mInitBottom;
    private int mInitTop;
    /**
     * Minimum vertical step in pixels, per move event, before interception is considered.
     */
    private int mMoveDiff;
    /**
     * Finger Y of the previous drag step, so each move shifts the list by the new delta only.
     */
    private float mVariableY;
    private int mWidgetId;
    /**
     * Down position, compared with later move positions in dispatchTouchEvent.
     */
    private float interceptDownY = 0.0f;
    private float interceptMoveY = 0.0f;
    /**
     * Signed list offset at the last release; its sign gives the over-scroll direction, and zero
     * means cleared.
     */
    private float interceptDiffY = 0.0f;
    /**
     * Y of the previous move seen by onInterceptTouchEvent, so the threshold applies to each step
     * rather than the total since down.
     */
    private float interceptLastY = 0.0f;
    /**
     * True for RESET_OVERSCROLL_FLAG_TIME ms after a release that animated the list back.
     */
    private boolean isDeskInterceptNextEvent = false;
    /**
     * Set once a move has really shifted the list, so a plain tap release starts no spring-back.
     */
    private boolean isEndwiseSlide = false;
    /**
     * Posted after each release to clear both flags.
     */
    private Runnable restoreInterceptNextEventRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            OverScrollLayout.this.resetOverScrollFlag();
        }
    };
    /**
     * Milliseconds the post-release flag stays set.
     */
    private static int RESET_OVERSCROLL_FLAG_TIME = 1000;

    public OverScrollLayout(Context context) {
        this(context, null);
        init();
    }

    public OverScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public OverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.mMoveDiff = getResources().getDimensionPixelOffset(R.dimen.overscroll_move_diff);
    }

    /**
     * True when the last adapter item is visible and its bottom lies inside the list's height;
     * false with no list or no adapter.
     */
    private boolean isOnBottom() {
        AbsListView absListView;
        if (this.mAbsListView == null || (absListView = this.mAbsListView) == null || absListView.getAdapter() == null || this.mAbsListView.getLastVisiblePosition() != this.mAbsListView.getCount() - 1) {
            return false;
        }
        View lastView = this.mAbsListView.getChildAt(this.mAbsListView.getLastVisiblePosition() - this.mAbsListView.getFirstVisiblePosition());
        return lastView != null && this.mAbsListView.getHeight() >= lastView.getBottom();
    }

    /**
     * True only when item 0 is visible with its top exactly at the list's top edge.
     */
    private boolean isOnTop() {
        View topItemView;
        AbsListView absListView = this.mAbsListView;
        if (absListView != null && absListView.getFirstVisiblePosition() == 0 && (topItemView = this.mAbsListView.getChildAt(0)) != null) {
            return topItemView.getTop() == 0;
        }
        return false;
    }

    /**
     * Records where the finger and the list start; mAbsListView must already be set here.
     */
    private void onActionDown(MotionEvent ev) {
        this.mVariableY = ev.getY();
        this.interceptLastY = ev.getY();
        this.mInitTop = this.mAbsListView.getTop();
        this.mInitBottom = this.mAbsListView.getBottom();
    }

    private boolean onActionMove(MotionEvent ev) {
        float moveDiffY = ev.getY();
        // the list follows the finger at half speed
        float diffY = (moveDiffY - this.mVariableY) / 2.0f;
        // A zero step leaves the list in place and lets FrameLayout handle the event.
        if (Math.abs(diffY) <= 0.0f) {
            return super.onTouchEvent(ev);
        }
        AbsListView absListView = this.mAbsListView;
        int left = absListView.getLeft();
        // Example: the finger moves from 300 to 340, so diffY is 20; top and bottom both grow by
        // 20 and the list keeps its height.
        int top = this.mAbsListView.getTop() + ((int) diffY);
        View view = this.mAbsListView;
        absListView.layout(left, top, view.getRight(), view.getBottom() + ((int) diffY));
        this.mVariableY = moveDiffY;
        this.isEndwiseSlide = true;
        return true;
    }

    /**
     * Runs on up and on cancel, and springs back only when a move step really shifted the list.
     */
    private void onActionUp(MotionEvent ev) {
        if (this.isEndwiseSlide) {
            resetAbsListView();
            this.isEndwiseSlide = false;
        }
    }

    private void resetAbsListView() {
        // Opens the one-second window for dispatchTouchEvent; the old callback is removed first so
        // only the latest release's timer runs.
        this.isDeskInterceptNextEvent = true;
        removeCallbacks(this.restoreInterceptNextEventRunnable);
        postDelayed(this.restoreInterceptNextEventRunnable, RESET_OVERSCROLL_FLAG_TIME);
        // The animator is built once and reused; its listener only adds trace and frame-detection
        // markers.
        if (this.mAbsListViewMoveAnimator == null) {
            this.mAbsListViewMoveAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            this.mAbsListViewMoveAnimator.setDuration(200L);
            this.mAbsListViewMoveAnimator.setInterpolator(new PathInterpolator(0.24f, 0.33f, 0.35f, 1.0f));
            this.mAbsListViewMoveAnimator.addListener(new Animator.AnimatorListener() {
                @Override // android.animation.Animator.AnimatorListener
                public void onAnimationStart(Animator animation) {
                    TraceUtils.traceBegin("mUpAnimator_Start");
                    DetectManager.getInstance().frameDetectBegin("TAG_ANIMATOR_LIST_VIEW_MOVE", true);
                    TraceUtils.traceEnd();
                }

                @Override // android.animation.Animator.AnimatorListener
                public void onAnimationEnd(Animator animation) {
                    TraceUtils.traceBegin("mUpAnimator_End");
                    DetectManager.getInstance().frameDetectEnd("TAG_ANIMATOR_LIST_VIEW_MOVE");
                    TraceUtils.traceEnd();
                }

                @Override // android.animation.Animator.AnimatorListener
                public void onAnimationCancel(Animator animation) {
                }

                @Override // android.animation.Animator.AnimatorListener
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        // Taken before the layout reset below. For a list pulled 30 px down it is 30, and
        // translationY then runs from 30 to 0 over 200 ms.
        final float offset = this.mAbsListView.getTop() - this.mInitTop;
        this.interceptDiffY = offset;
        // Replaced on each release because the listener captures this release's offset.
        this.mAbsListViewMoveAnimator.removeAllUpdateListeners();
        this.mAbsListViewMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator animation) {
                float current = ((Float) animation.getAnimatedValue()).floatValue();
                OverScrollLayout.this.mAbsListView.setTranslationY(offset * current);
            }
        });
        this.mAbsListViewMoveAnimator.start();
        AbsListView absListView = this.mAbsListView;
        // The bounds jump back at once, while the animator's translation keeps the list drawn near
        // the dragged spot and eases it back.
        absListView.layout(absListView.getLeft(), this.mInitTop, this.mAbsListView.getRight(), this.mInitBottom);
    }

    /**
     * Ends the post-release window; called by the delayed runnable or by dispatchTouchEvent.
     */
    private void resetOverScrollFlag() {
        this.interceptDiffY = 0.0f;
        this.isDeskInterceptNextEvent = false;
    }

    @Override // android.view.ViewGroup, android.view.View
    public boolean dispatchTouchEvent(MotionEvent event) {
        AbsListView absListView = this.mAbsListView;
        if (absListView != null) {
            int action = event.getAction();
            // Raw codes: 0 is ACTION_DOWN and 2 is ACTION_MOVE. getAction() keeps the pointer
            // index bits, so pointer down/up events match neither.
            if (action != 0) {
                if (action == 2) {
                    this.interceptMoveY = event.getY();
                    // Measured from the last down, not the last move. Example: offset +30 after a
                    // downward pull, then down at 200 and move at 220 give +20, the same sign, so
                    // the call runs.
                    float diffMoveY = this.interceptMoveY - this.interceptDownY;
                    // moving again in the direction of the last over-scroll hands the gesture back
                    if (this.isDeskInterceptNextEvent && (this.interceptDiffY > 0.0f) == (diffMoveY > 0.0f)) {
                        CalendarUtils.setScrollDisabled(ScheduleProvider.getProviderComponent(getContext()), this, this.mWidgetId, false, true);
                        resetOverScrollFlag();
                    }
                }
            } else {
                this.interceptDownY = event.getY();
            }
        }
        // Every event still reaches the children as usual.
        return super.dispatchTouchEvent(event);
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is used, and it must be an AbsListView.
        if (getChildCount() > 0) {
            this.mAbsListView = (AbsListView) getChildAt(0);
        }
    }

    @Override // android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // FrameLayout's answer is kept for up, cancel and other actions.
        boolean intercept = super.onInterceptTouchEvent(ev);
        int event = ev.getActionMasked();
        switch (event) {
            case 0:
                onActionDown(ev);
                break;
            case 1:
            default:
                return intercept;
            case 2:
                float moveY = ev.getY();
                float dipY = moveY - this.interceptLastY;
                // Example: with mMoveDiff 10, a 12 px downward step intercepts only if isOnTop(),
                // and an upward one only if isOnBottom(); smaller steps keep the default.
                if (Math.abs(dipY) > this.mMoveDiff) {
                    intercept = dipY > 0.0f ? isOnTop() : isOnBottom();
                }
                this.interceptLastY = moveY;
                break;
        }
        return intercept;
    }

    @Override // android.view.View
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent ev) {
        AbsListView absListView = this.mAbsListView;
        if (absListView != null) {
            int action = ev.getAction();
            // 1 is ACTION_UP, 2 ACTION_MOVE and 3 ACTION_CANCEL; a move returns without calling
            // super.
            if (action != 1) {
                if (action == 2) {
                    return onActionMove(ev);
                }
                if (action == 3) {
                    onActionUp(ev);
                }
            } else {
                onActionUp(ev);
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Used by dispatchTouchEvent when it calls CalendarUtils.setScrollDisabled.
     */
    public void setWidgetId(int widgetId) {
        this.mWidgetId = widgetId;
    }
}
