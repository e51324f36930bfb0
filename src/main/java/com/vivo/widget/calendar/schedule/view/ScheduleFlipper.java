/*
 * Hosts the schedule widget's day pages in a ViewPager2 and can be inflated from RemoteViews. Each
 * data, color and selection setter forwards to the single ScheduleAgendaAdapter created together
 * with the pager, and that adapter owns the page content.
 */
package com.vivo.widget.calendar.schedule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import androidx.viewpager2.widget.ViewPager2;

import com.evmerel.calendar.sdk.VivoTime;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.model.EventDayInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import calendar.util.CalendarLogger;

@RemoteViews.RemoteView
public class ScheduleFlipper extends FrameLayout {
    private static final String TAG = "ScheduleFlipper";
    private ViewPager2 viewPager;
    private VivoTime nowTime;
    private ScheduleAgendaAdapter pagerAdapter;

    public ScheduleFlipper(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    public ScheduleFlipper(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        initViews(context);
    }

    public void clearData() {
        CalendarLogger.logVerbose(TAG, "clearData");
        pagerAdapter.clearAll();
    }

    /**
     * True only when the adapter's class list is non-empty and the entry for the page currently
     * shown holds at least one item. Each entry must be a LinkedList, and one must exist at the
     * current index.
     */
    public boolean hasEvents() {
        List data = pagerAdapter.getClassList();
        return !data.isEmpty() && !((LinkedList) data.get(viewPager.getCurrentItem())).isEmpty();
    }

    public void resetDefaultColor(boolean isAltColor) {
        CalendarLogger.logVerbose(TAG, "resetDefaultColor");
        pagerAdapter.setNoSelection(isAltColor);
    }

    public void setColorByLauncher(int cellColor, int textColor) {
        CalendarLogger.logVerbose(TAG, "setColorByLauncher");
        pagerAdapter.setSelectedColors(cellColor, textColor);
    }

    public void setEvents(List eventList, ArrayList widgetList) {
        CalendarLogger.logVerbose(TAG, "setEvents");
        pagerAdapter.setEvents(eventList, widgetList);
    }

    public ViewPager2 getViewPager() {
        return viewPager;
    }

    public void setDayData(ArrayList<EventDayInfo> dayInfo) {
        CalendarLogger.logVerbose(TAG, "dayInfo =" + dayInfo.size());
        pagerAdapter.setDayData(dayInfo);
    }

    private void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.widget_scheduleviewflipper_layout, this);
        viewPager = rootView.findViewById(R.id.schedule_flipper_host);
        pagerAdapter = new ScheduleAgendaAdapter(context, viewPager);
        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one built, so the neighbouring days are
        // already laid out before a swipe.
        viewPager.setOffscreenPageLimit(2);
        nowTime = new VivoTime();
        nowTime.setToNow();

    }

    /**
     * The widget id is handed to the adapter as its selected position.
     */
    public void setWidgetId(int id) {
        pagerAdapter.setSelectedPosition(id);
    }

}
