/*
 * A scroll view holding the event grid, mirrored with a DayScrollView so both share one horizontal
 * offset. Dragging past an edge that XYScrollView marks as over-scrolled makes it call
 * CalendarUtils.setScrollDisabled for this widget, on the axis dragged, choosing the day or night
 * provider by nightMode. When a drag ends it polls the scroll position every 20 ms. After two
 * unchanged samples it tells the listener the scroll is idle and marks both views. On devices that
 * need it, drawing is clipped to a shape with rounded bottom corners.
 */
package com.vivo.widget.calendar.newmonthwidget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.RemotableViewMethod;
import android.widget.RemoteViews;

import com.vivo.widget.calendar.newmonthwidget.EventAppWidgetProvider;
import com.vivo.widget.calendar.newmonthwidget.EventAppWidgetProviderNight;

import device.DeviceUtils;

import app.report.DataReporter;

import calendar.util.DesktopUtils;
import calendar.util.CalendarUtils;

@RemoteViews.RemoteView
public class EventScrollView extends XYScrollView {

    //判断滑动是否空闲用
    private int lastScrollX = -1;
    /**
     * Stays -1 until startScroll or the idle checker records a position.
     */
    private int lastScrollY = -1;
    /**
     * Consecutive unchanged samples; idle is reported when this reaches 2.
     */
    private int idleCount;

    private DayScrollView dayScrollView;
    private boolean scrollLocked;
    private boolean nightMode;
    private float downX, downY;
    /**
     * Stays 0 until setWidgetId is called, and is passed to setScrollDisabled.
     */
    private int widgetId;

    private Path clipPath;
    private RectF bottomLeftCorner;
    private RectF bottomRightCorner;

    public EventScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EventScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clipPath = new Path();
        bottomLeftCorner = new RectF();
        bottomRightCorner = new RectF();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Builds the clip in scrolled coordinates so it follows the visible window. Top corners are
     * square and bottom corners are quarter arcs. Example: width 300, height 200, scroll (0,120),
     * radius 8 gives a bottom-left rectangle (0,312,8,320). arcTo without forceMoveTo draws a line
     * from the last point to each arc's start.
     */
    private void updateClipPath() {
        int x = getScrollX();
        int y = getScrollY();
        // The radius is twice the launcher layout type value.
        int radius = DesktopUtils.getLauncherLayoutType(getContext()) * 2;
        bottomLeftCorner.set(x, y + getHeight() - radius, x + radius, y + getHeight());
        bottomRightCorner.set(x + getWidth() - radius, y + getHeight() - radius, x + getWidth(), y + getHeight());

        clipPath.reset();
        clipPath.moveTo(x, y); // 左上（起点）
        clipPath.lineTo(x + getWidth(), y); // 右上
        clipPath.arcTo(bottomRightCorner, 0, 90, false);
        clipPath.arcTo(bottomLeftCorner, 90, 90, false);
        clipPath.lineTo(x, y);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only down and move are examined, and every event still reaches super.
        int actionMasked = ev.getAction();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float upX = ev.getX();
                float upY = ev.getY();
                float disX = upX - downX;
                float disY = upY - downY;
                // The dominant axis decides. Example: down at x 100 and move to x 115 with little
                // vertical motion gives disX 15, above the 10 px threshold.
                if (Math.abs(disX) > Math.abs(disY)) {
                    // Right past the left edge or left past the right edge calls setScrollDisabled
                    // with the horizontal argument true. The flags are then reset so it fires once
                    // per over-scroll.
                    if ((disX > 10 && isLeftOverScroll) || (disX < -10 && isRightOverScroll)) {
                        if (nightMode) {
                            CalendarUtils.setScrollDisabled(EventAppWidgetProviderNight.getComponentName(getContext()), this, widgetId, true, false);
                        } else {
                            CalendarUtils.setScrollDisabled(EventAppWidgetProvider.getComponentName(getContext()), this, widgetId, true, false);
                        }
                        resetOverScrollFlag();
                    }
                } else {
                    if ((disY > 10 && isTopOverScroll) || (disY < -10 && isBottomOverScroll)) {
                        if (nightMode) {
                            CalendarUtils.setScrollDisabled(EventAppWidgetProviderNight.getComponentName(getContext()), this, widgetId, false, true);
                        } else {
                            CalendarUtils.setScrollDisabled(EventAppWidgetProvider.getComponentName(getContext()), this, widgetId, false, true);
                        }
                        resetOverScrollFlag();
                    }
                }
                break;
            default:
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping is skipped unless the device reports it needs a round clip.
        if (DeviceUtils.needsRoundClip()) {
            updateClipPath();
            canvas.clipPath(clipPath);
        }
        super.draw(canvas);
    }

    public void abortAnimation(){
        if(!getScroller().isFinished()){
            getScroller().abortAnimation();
        }
    }

    /**
     * 跟随scrollview滑动的方法，锁时不可滑动
     */
    public void goScrollX(int scrollX){
        // Locked while this view is touched, so the day view's echoed offset cannot fight the
        // drag.
        if (scrollLocked) {
            return;
        }
        super.setScrollX(scrollX);
    }

    public void setNightModeFlag(boolean nightMode) {
        this.nightMode = nightMode;
    }

    private OnScrollStateListener scrollStateListener;

    /**
     * Empty body: the offsets are ignored.
     */
    public void onScrollOffset(int deltaX, int deltaY) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // bind draw
        if (dayScrollView != null) {
            // Pushes this offset to the day view on every draw; the day view ignores it while it
            // is being touched.
            dayScrollView.goScrollX(getScrollX());
        }
    }

    /**
     * {@inheritDoc}
     * 用于终结scrollview的滑动
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dayScrollView != null){
            this.setScrollLocker(true);
            dayScrollView.setScrollLocker(false);
            dayScrollView.abortAnimation();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void reportViewScroll(int type) {
        // Type 0 is reported as "2" and any other type as "1".
        DataReporter.getInstance(getContext()).reportEventViewStartScroll(type == 0 ? "2" : "1", nightMode);
    }

    /**
     * 设置绑定的DayScrollView
     */
    public void setDayScrollView(DayScrollView dayScrollView) {
        this.dayScrollView = dayScrollView;
    }

    /**
     * 原生刷新回调
     */
    @RemotableViewMethod
    public void setNightMode(boolean nightMode){
        // Sets the same flag as setNightModeFlag, but can be called through RemoteViews.
        this.nightMode = nightMode;
    }

    public void setOnScrollStateListener(OnScrollStateListener scrollStateListener) {
        this.scrollStateListener = scrollStateListener;
    }

    /**
     * 设置滑动锁
     */
    public void setScrollLocker(boolean locker) {
        scrollLocked = locker;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    /**
     * Each run compares the current scroll to the last sample. When not dragging and unchanged, it
     * counts up and reposts every 20 ms until the count reaches 2. Any change resets the count and
     * keeps polling. The sample is updated on every run.
     */
    private Runnable scrollChecker = new Runnable() {
        public void run() {
            if(!getDragState() && getScrollX() == lastScrollX && getScrollY() == lastScrollY){
                idleCount += 1;
                // Idle is signalled, and both views are marked, only when a listener is set.
                if(idleCount == 2){
                    if (scrollStateListener != null){
                        scrollStateListener.onScrollIdle();
                        setScrollState(true);

                        if (dayScrollView != null) {
                            dayScrollView.setScrollState(true);
                        }
                    }
                }

                if (idleCount < 2){
                    postDelayed(this, 20);
                }
            } else {
                idleCount = 0;
                postDelayed(this, 20);
            }

            lastScrollX = getScrollX();
            lastScrollY = getScrollY();
        }
    };

    @Override
    protected void startScroll() {
        // The first child must be an EventView or the cast fails. With no child, nothing happens.
        // A pending checker is cancelled so an earlier idle report cannot fire mid-scroll.
        EventView childView = (EventView) getChildAt(0);
        if (childView != null) {
            removeCallbacks(scrollChecker);
            lastScrollX = getScrollX();
            lastScrollY = getScrollY();

            if (scrollStateListener != null) {
                scrollStateListener.onScrollStart();
            }
        }
    }

    @Override
    protected void stopDrag() {
        // The first sample comes 200 ms after the drag ends, then polling continues at 20 ms.
        idleCount = 0;
        removeCallbacks(scrollChecker);
        postDelayed( scrollChecker, 200);
    }

    /**
     * Callbacks for the start of a scroll and for the scroll coming to rest after a drag.
     */
    public interface OnScrollStateListener {
        /**
         * 开始滑动时会触发的回调方法
         */
        void onScrollStart();

        /**
         * 判定静止时触发的回调方法
         */
        void onScrollIdle();
    }
}
