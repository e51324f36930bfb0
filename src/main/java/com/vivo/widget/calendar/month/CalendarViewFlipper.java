/*
 * Flips between two calendar month pages, and switchWidget can be driven through RemoteViews.
 * switchWidget compares the target time's year and month with the selected time of the page on
 * screen. It then either refreshes that page in place or fills the hidden page and slides it in
 * backward or forward. After the incoming animation ends, the page that left is set to GONE.
 */
package com.vivo.widget.calendar.month;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.RemoteViews;
import android.widget.ViewFlipper;

import com.evmerel.calendar.sdk.VivoTime;
import com.evmerel.calendar.sdk.models.HolidayInfo;
import com.vivo.widget.calendar.utils.n;

@RemoteViews.RemoteView
public class CalendarViewFlipper extends ViewFlipper {
    static final String TAG = "BBKViewFlipper";
    /**
     * Animations loaded once per instance: the pre pair is used for moving to an earlier month,
     * the next pair for a later month.
     */
    private Animation preIn;
    private Animation preOut;
    private Animation nextIn;
    private Animation nextOut;

    public CalendarViewFlipper(Context context) {
        super(context);
        preIn = AnimationUtils.loadAnimation(context, R.anim.calendar_widget_pre_in);
        preOut = AnimationUtils.loadAnimation(context, R.anim.calendar_widget_pre_out);
        nextIn = AnimationUtils.loadAnimation(context, R.anim.calendar_widget_next_in);
        nextOut = AnimationUtils.loadAnimation(context, R.anim.calendar_widget_next_out);
    }

    public CalendarViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        preIn = AnimationUtils.loadAnimation(context, R.anim.calendar_widget_pre_in);
        preOut = AnimationUtils.loadAnimation(context, R.anim.calendar_widget_pre_out);
        nextIn = AnimationUtils.loadAnimation(context, R.anim.calendar_widget_next_in);
        nextOut = AnimationUtils.loadAnimation(context, R.anim.calendar_widget_next_out);
    }

    /**
     * Used when the month is unchanged, so the visible page gets the new data with no animation.
     */
    private void showCurrentWidget(Bundle info) {
        if (info == null) {
            n.b("BBKViewFlipper", "show current widget no info");
            return;
        }

        // Displayed index 0 gives 0 and 1 gives 1, so this is the page on screen.
        int index = 1 - (getDisplayedChild() == 0 ? 1 : 0);
        BBKCalendarView child = (BBKCalendarView) getChildAt(index);
        child.setInfo(info);
    }

    private void showNextWidget(Bundle info) {
        if (info == null) {
            n.b("BBKViewFlipper", "show next widget no info");
            return;
        }

        // Picks the page not on screen: displayed 0 gives 1, displayed 1 gives 0.
        int index = getDisplayedChild() == 0 ? 1 : 0;
        final BBKCalendarView child = (BBKCalendarView) getChildAt(index);
        final BBKCalendarView pre = (BBKCalendarView) getChildAt(1 - index);
        child.setInfo(info);
        // The same nextIn object is reused, so each call replaces its listener; when the animation
        // ends, the page that slid out is set to GONE.
        nextIn.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pre.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        setInAnimation(nextIn);
        setOutAnimation(nextOut);
        // ViewAnimator wraps an index past the last child to 0, so with two children 1 plus 1
        // becomes 0 and the other page is always shown.
        setDisplayedChild(getDisplayedChild() + 1);
    }

    private void showPreviousWidget(Bundle info) {
        if (info == null) {
            n.b("BBKViewFlipper", "show previous widget no info");
            return;
        }
        int index = getDisplayedChild() == 0 ? 1 : 0;
        final BBKCalendarView child = (BBKCalendarView) getChildAt(index);
        final BBKCalendarView pre = (BBKCalendarView) getChildAt(1 - index);
        child.setInfo(info);
        preIn.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pre.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        setInAnimation(preIn);
        setOutAnimation(preOut);
        // An index of -1 wraps to the last child, so with two pages this also shows the other one.
        setDisplayedChild(getDisplayedChild() - 1);
    }

    @RemotableViewMethod
    public void switchWidget(Bundle info) {
        if (info == null) {
            n.b("BBKViewFlipper", "switch widget no info");
            return;
        }

        // Setting the class loader lets parcelled HolidayInfo values in the bundle be read.
        info.setClassLoader(HolidayInfo.class.getClassLoader());
        int displayChild = 1 - (getDisplayedChild() == 0 ? 1 : 0);
        BBKCalendarView child = (BBKCalendarView) getChildAt(displayChild);

        VivoTime preTime = new VivoTime();
        preTime.set(child.getSelectedTime());

        VivoTime curTime = new VivoTime();
        // If show_time is missing, the current clock time is used as the target month.
        curTime.set(info.getLong("show_time", System.currentTimeMillis()));

        // Compare by year and month only
        int curKey = curTime.getYear() * 100 + curTime.getMonth();
        // Scaling the year by 100 keeps two-digit months ordered within their year, so year Y
        // month 11 gives Y*100+11, below (Y+1)*100 for the next year's first month.
        int preKey = preTime.getYear() * 100 + preTime.getMonth();
        if (curKey < preKey) {
            showPreviousWidget(info);
        } else if (curKey == preKey) {
            showCurrentWidget(info);
        } else {
            showNextWidget(info);
        }
    }
}
