/*
 * A nested-scroll layout around a ScheduleFlipper's ViewPager2 that watches horizontal swipes
 * beyond the first or last page. After inflation it finds the flipper, turns off touch splitting
 * in the pager, tells the parent class it hosts a pager, and gives the parent a snap helper
 * attached to the pager's inner RecyclerView. During touch dispatch, a released swipe past an end
 * page sets an over-scroll mark. While that mark holds, a further move in that direction asks
 * CalendarUtils to disable scrolling for this widget, and each release schedules the mark to clear
 * one second later.
 */
package com.vivo.widget.calendar.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RemoteViews;

import androidx.recyclerview.widget.RecyclerView;
import snap.VivoPagerSnapHelper;
import androidx.viewpager2.widget.ViewPager2;

import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.schedule.ScheduleProvider;
import com.vivo.widget.calendar.schedule.view.ScheduleFlipper;

import calendar.util.CalendarUtils;

@RemoteViews.RemoteView
public class NestedOverScrollLayout extends NestedScrollLayout {

    /**
     * Delay in milliseconds after a release or cancel before isOverScroll is cleared.
     */
    private static int RESET_OVERSCROLL_FLAG_TIME = 1000;
    /**
     * Minimum horizontal travel, in pixels, for a swipe at an end page to count.
     */
    private static final int MIN_MOVE_DIFF = 10;
    private int mWidgetId;
    private float interceptDownX;

    /**
     * Set on release after a swipe past an end page and cleared by the delayed runnable; a move
     * triggers setScrollDisabled only while this is true.
     */
    private boolean isOverScroll;

    private ScheduleFlipper mScheduleFlipper;
    /**
     * Page index captured on ACTION_DOWN, so the end-page checks use the page where the gesture
     * began.
     */
    private int mCurrentIndex;

    public NestedOverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public NestedOverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                interceptDownX = event.getX();
                // Depends on onFinishInflate having found the flipper.
                mCurrentIndex = mScheduleFlipper.getViewPager().getCurrentItem();
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                float moveDiffX = event.getX() - interceptDownX;

                // Example: on page 0 with the mark set, a move more than 10 px to the right
                // disables scrolling for mWidgetId. The next check does the same on the last page
                // for a move more than 10 px to the left.
                if (mCurrentIndex == 0 && isOverScroll && moveDiffX > MIN_MOVE_DIFF) {
                    CalendarUtils.setScrollDisabled(ScheduleProvider.getProviderComponent(getContext()), this, mWidgetId, true, false);
                }
                if (mCurrentIndex == mScheduleFlipper.getViewPager().getAdapter().getItemCount() -1 && isOverScroll && moveDiffX < -MIN_MOVE_DIFF) {
                    CalendarUtils.setScrollDisabled(ScheduleProvider.getProviderComponent(getContext()), this, mWidgetId, true, false);
                }
                break;
            } 
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float moveDiffX = event.getX() - interceptDownX;
                // 第一页向前滑或最后一页向后滑时标记为越界滚动
                if (mCurrentIndex == 0 && !isOverScroll && moveDiffX > MIN_MOVE_DIFF
                || mCurrentIndex == mScheduleFlipper.getViewPager().getAdapter().getItemCount() - 1 && !isOverScroll && moveDiffX < -MIN_MOVE_DIFF) {
                    isOverScroll = true;
                }
                // Each release or cancel schedules the reset RESET_OVERSCROLL_FLAG_TIME ms later.
                postDelayed(restoreInterceptNextEventRunnable, RESET_OVERSCROLL_FLAG_TIME);
                break;
        }
        // The return value always comes from the parent implementation; this method only observes
        // events and never consumes them itself.
        return super.dispatchTouchEvent(event);
    }

    private Runnable restoreInterceptNextEventRunnable = new Runnable() {
        @Override
        public void run() {
            resetOverScrollFlag();
        }
    };
    private void resetOverScrollFlag() {
        isOverScroll = false;
    }

    /**
     * The id passed to setScrollDisabled, so it must be set for the right widget to be targeted.
     */
    public void setWidgetId(int widgetId) {
        mWidgetId = widgetId;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mScheduleFlipper = findViewById(R.id.schedule_flipper);
        dealViewPager2Slide();
    }

    private void dealViewPager2Slide() {
        if (mScheduleFlipper == null) {
            return;
        }
        ViewPager2 viewPager = mScheduleFlipper.getViewPager();
        if (viewPager != null) {
            viewPager.setMotionEventSplittingEnabled(false);
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    super.onPageScrollStateChanged(state);
                    // Reports whether paging is back at state 0, which is ViewPager2's idle scroll
                    // state.
                    setPageScrollStateChangeEnd(state == 0);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                }
            });
            // Tells the parent NestedScrollLayout that its content is a pager.
            setIsViewPager(true);
            View viewPagerRecyclerView = viewPager.getChildAt(0);
            // ViewPager2 keeps its pages in an inner RecyclerView at child 0; the snap helper is
            // attached to that view and handed to the parent class.
            if (viewPagerRecyclerView instanceof RecyclerView) {
                VivoPagerSnapHelper viewPagerHelper = new VivoPagerSnapHelper();
                viewPagerHelper.attachToRecyclerView(((RecyclerView) viewPagerRecyclerView));
                setVivoPagerSnapHelper(viewPagerHelper);
            }
        }
    }
}
