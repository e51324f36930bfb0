/*
 * A horizontally scrolling view paired with an EventScrollView so that both keep the same
 * horizontal offset. On each draw it pushes its scrollX to the partner through goScrollX. Touching
 * it locks this view against being driven, unlocks the partner and stops the partner's fling, so
 * the view under the finger leads. startScroll and stopDrag are handed to the partner, whose
 * scroll-state tracking then runs for drags on either view. Nothing is synchronised until
 * setEventScrollView has been called.
 */
package com.vivo.widget.calendar.newmonthwidget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class DayScrollView extends XYScrollView {

    private EventScrollView mEventScrollView;

    private boolean mScrollLocker;

    public DayScrollView(Context context) {
        super(context);
        init();
    }

    public DayScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DayScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setScrollDirection( 0 );
    }

    /**
     * Stops a running fling only if the scroller has not already finished.
     */
    public void abortAnimation(){
        if(!getScroller().isFinished()){
            getScroller().abortAnimation();
        }
    }

    /**
     * 跟随scrollview滑动的方法，锁时不可滑动
     */
    public void goScrollX(int scrollX){
        // While this view is being touched it stays locked. Otherwise the partner's echoed offset
        // would fight the user's drag.
        if (mScrollLocker) {
            return;
        }
        super.setScrollX(scrollX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // bind draw
        if( mEventScrollView != null ) {
            mEventScrollView.goScrollX( getScrollX() );
        }
    }

    /**
     * {@inheritDoc}
     * 用于终结scrollview的滑动
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent( MotionEvent ev ) {
        if( mEventScrollView != null ){
            this.setScrollLocker(true);
            mEventScrollView.setScrollLocker(false);
            mEventScrollView.abortAnimation();
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 设置绑定的EventScrollView
     */
    public void setEventScrollView(EventScrollView eventScrollView) {
        this.mEventScrollView = eventScrollView;
    }

    /**
     * 设置滑动锁
     */
    public void setScrollLocker(boolean locker) {
        mScrollLocker = locker;
    }

    @Override
    protected void startScroll() {
        // Does not call the superclass version. Scroll starts are tracked only by the bound
        // EventScrollView, and nothing happens when none is bound.
        if( mEventScrollView != null ) {
            mEventScrollView.startScroll();
        }
    }

    @Override
    protected void stopDrag() {
        // Drag ends also go to the partner, which starts its idle polling from here.
        if( mEventScrollView != null ) {
            mEventScrollView.stopDrag();
        }
    }

}
