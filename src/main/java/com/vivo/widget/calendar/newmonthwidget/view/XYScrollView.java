/*
 * Touches are handled in onInterceptTouchEvent while a child could take them, and in onTouchEvent
 * otherwise. A gesture starts at ACTION_DOWN and becomes a drag once movement passes the touch
 * slop. Dragging moves the scroll position by the finger's delta, clamped to 0..range. On lift, a
 * fast drag becomes an OverScroller fling that computeScroll plays back frame by frame. Subclasses
 * hook in through startScroll, stopDrag, reportViewScroll and the over-scroll flags.
 * Horizontal-only mode zeroes vertical slop, range and velocity.
 */
package com.vivo.widget.calendar.newmonthwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * Scrolls its one child on both axes, or on the horizontal one only. The child is measured with
 * this view's own size, so it can size itself from it (the event board and the day strip double
 * the width). Drags and flings stay inside 0..range; a drag that pushes past an edge sets that
 * edge's over-scroll flag for the subclass.
 */
public class XYScrollView extends FrameLayout {
    /**
     * setScrollDirection value for horizontal scrolling only; any other value allows both axes.
     */
    private static final int DIRECTION_HORIZONTAL = 0;

    /**
     * These flags are set only in dragBy and cleared on every ACTION_DOWN. They remain set after
     * lift, so stopDrag can read them.
     */
    protected boolean isLeftOverScroll;
    protected boolean isRightOverScroll;
    protected boolean isTopOverScroll;
    protected boolean isBottomOverScroll;

    private OverScroller scroller;
    /**
     * Obtained lazily in onTouchEvent and recycled in onUp. Intercepted events are never added to
     * it.
     */
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int minimumVelocity;
    private int maximumVelocity;
    /**
     * The default of -1 allows both axes.
     */
    private int scrollDirection = -1;
    /**
     * The last point already applied to the scroll position. downX and downY mark the gesture's
     * start and are used for the slop and direction checks.
     */
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean fingerDown;
    private boolean dragging;
    /**
     * True until a gesture is reported; set again once the subclass sees scrolling stop.
     */
    private boolean scrollIdle = true;

    public XYScrollView(Context context) {
        this(context, null);
    }

    public XYScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XYScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // Subclasses draw in onDraw after each scroll.
        setWillNotDraw(false);
    }

    public OverScroller getScroller() {
        return scroller;
    }

    /**
     * True from finger down to finger up.
     */
    public boolean getDragState() {
        return fingerDown;
    }

    public void setScrollState(boolean idle) {
        scrollIdle = idle;
    }

    public void setScrollDirection(int direction) {
        scrollDirection = direction;
    }

    /**
     * For example, a child 2160 wide in a view 1080 wide gives 1080; a narrower child gives 0.
     */
    public int getScrollRangeX() {
        View child = getChildAt(0);
        return child == null ? 0 : Math.max(0, child.getWidth() - getWidth());
    }

    public int getScrollRangeY() {
        View child = getChildAt(0);
        // A range of 0 pins scrollY at 0 in both dragBy and fling.
        if (child == null || scrollDirection == DIRECTION_HORIZONTAL) {
            return 0;
        }
        return Math.max(0, child.getHeight() - getHeight());
    }

    protected void resetOverScrollFlag() {
        isLeftOverScroll = false;
        isRightOverScroll = false;
        isTopOverScroll = false;
        isBottomOverScroll = false;
    }

    /**
     * Called when a drag starts.
     */
    protected void startScroll() {
    }

    /**
     * Called when the finger leaves, after any fling has started.
     */
    protected void stopDrag() {
    }

    /**
     * Called once per gesture that starts from rest: type 0 for a horizontal drag, 1 for a
     * vertical one.
     */
    protected void reportViewScroll(int type) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && pastSlop(ev)) {
                    beginDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onUp(false);
                break;
            default:
        }
        // Returning true once a drag begins takes the rest of the gesture away from the child. An
        // up seen here passes false because no velocity was tracked.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && pastSlop(ev)) {
                    beginDrag(ev);
                }
                if (dragging) {
                    // The delta is last minus current, so content follows the finger. For example,
                    // lastX 300 and x 280 give dx 20, and scrollX grows by 20.
                    dragBy(lastX - ev.getX(), lastY - ev.getY());
                    // Updated only while dragging. beginDrag resets the last point to the current
                    // one, so the slop distance is not applied as a jump.
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only an up that ends a drag may fling; a tap just ends.
                onUp(dragging);
                break;
            case MotionEvent.ACTION_CANCEL:
                onUp(false);
                break;
            default:
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the fling is done. Until then, each frame scrolls
        // and invalidates again to get the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    private void onDown(MotionEvent ev) {
        // Touching during a fling stops it where it is.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        fingerDown = true;
        dragging = false;
        resetOverScrollFlag();
        downX = lastX = ev.getX();
        downY = lastY = ev.getY();
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
    }

    private boolean pastSlop(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // Example with a slop of 24: a move 25 px sideways starts a drag. In horizontal mode dy is
        // 0, so vertical movement alone never does.
        float dy = scrollDirection == DIRECTION_HORIZONTAL ? 0 : Math.abs(ev.getY() - downY);
        return dx > touchSlop || dy > touchSlop;
    }

    private void beginDrag(MotionEvent ev) {
        dragging = true;
        lastX = ev.getX();
        lastY = ev.getY();
        if (getParent() != null) {
            // Keeps ancestors from intercepting the rest of this gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        startScroll();
        // Reported once until setScrollState(true). Ties count as horizontal; for example, dx 30
        // and dy 30 give type 0.
        if (scrollIdle) {
            scrollIdle = false;
            reportViewScroll(Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY) ? 0 : 1);
        }
    }

    private void dragBy(float dx, float dy) {
        int x = getScrollX() + Math.round(dx);
        int y = getScrollY() + Math.round(dy);
        int rangeX = getScrollRangeX();
        int rangeY = getScrollRangeY();
        // Flags come from the unclamped target. For example, with rangeX 1080, scrollX 1070 and dx
        // 20, x is 1090: isRightOverScroll is set and the view stops at 1080.
        if (x < 0) {
            isLeftOverScroll = true;
        } else if (x > rangeX) {
            isRightOverScroll = true;
        }
        if (scrollDirection != DIRECTION_HORIZONTAL) {
            if (y < 0) {
                isTopOverScroll = true;
            } else if (y > rangeY) {
                isBottomOverScroll = true;
            }
        }
        scrollTo(Math.max(0, Math.min(x, rangeX)), Math.max(0, Math.min(y, rangeY)));
    }

    private void onUp(boolean fling) {
        if (fling && velocityTracker != null) {
            // Velocity in pixels per second, capped at maximumVelocity.
            velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
            int vx = (int) velocityTracker.getXVelocity();
            int vy = scrollDirection == DIRECTION_HORIZONTAL ? 0 : (int) velocityTracker.getYVelocity();
            if (Math.abs(vx) > minimumVelocity || Math.abs(vy) > minimumVelocity) {
                // Velocities are negated because scrolling runs opposite to the finger. The
                // 0..range bounds keep the fling inside the content.
                scroller.fling(getScrollX(), getScrollY(), -vx, -vy, 0, getScrollRangeX(), 0, getScrollRangeY());
                postInvalidateOnAnimation();
            }
        }
        fingerDown = false;
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        // Called after the fling has started and the drag state is cleared, so the subclass sees
        // the final state.
        stopDrag();
    }
}
