/*
 * Base for agenda widget managers: the constructor collects what each widget instance needs from
 * the context (title string, calendar preferences, AppWidgetManager, theme icon manager, layout
 * resolver), and subclasses implement refreshData and updateLayoutId. Agenda data arrives through
 * setAgendaData and is read by getFirstEventDayIndex; formatDate and isSimpleMode are helpers for
 * building the layout.
 */
package com.vivo.widget.calendar.newagendawidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.model.AgendaData;

import java.util.LinkedList;

import layout.LayoutResolver;
import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;

public abstract class BaseAgendaWidgetManager extends AgendaEventLoader {
    protected int widgetId;
    protected String widgetTitle;
    protected SharedPreferences sharedPreferences;
    protected AppWidgetManager appWidgetManager;
    protected LayoutResolver widgetCache;
    protected AgendaData agendaData;
    private boolean simpleMode = false;
    private ThemeIconManager themeIconManager;

    public BaseAgendaWidgetManager(Context context, int appWidgetId) {
        super(context);
        widgetId = appWidgetId;
        widgetTitle = this.context.getString(R.string.appwidget_text);
        sharedPreferences = CalendarUtils.getCalendarPreferences(this.context);
        appWidgetManager = AppWidgetManager.getInstance(this.context);
        themeIconManager = ThemeIconManager.getInstance();
        widgetCache = new LayoutResolver(context);
    }

    /**
     * Returns the index of the first day list in agendaData.dayEvents that has events, checking
     * indices 0 to 6; returns -1 if the data or list is null or empty, or if no day in that range
     * has events. Example: day sizes [0, 0, 3, ...] give 2.
     */
    protected int getFirstEventDayIndex() {
        if (null != agendaData && null != agendaData.dayEvents && agendaData.dayEvents.size() != 0) {
            int eventDayIndex = 0;
            while (agendaData.dayEvents.get(eventDayIndex).size() == 0) {
                eventDayIndex++;
                if (eventDayIndex == 7) {
                    eventDayIndex = -1;
                    break;
                }
            }
            return eventDayIndex;
        } else {
            return -1;
        }
    }

    protected String formatDate(int offset) {
        // offset is a whole number of days from now, e.g. 1 adds 86,400,000 ms; the same offset is
        // also passed on to the title builder.
        long beginTime = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS * offset;
        return CalendarUtils.getDateTitle(context, beginTime, offset);
    }

    public Context getWidgetContext() {
        return context;
    }

    protected abstract void refreshData();

    protected boolean isSimpleMode() {
        // NoSuchMethodError is caught so a ThemeIconManager without getIconColorMode only logs;
        // simpleMode then keeps its last value, false at first. Colour modes 1 and 2 count as
        // simple.
        try {
            if (null != themeIconManager) {
                simpleMode = themeIconManager.getIconColorMode() == 1
                        || themeIconManager.getIconColorMode() == 2;
            }
        } catch (NoSuchMethodError e) {
            CalendarLogger.logDebug("BaseAgendaWidgetManager", "get SimpleMode error: " + e);
        }
        CalendarLogger.logVerbose("BaseAgendaWidgetManager", "mIsSimpleMode = " + simpleMode);
        return simpleMode;
    }

    public void setAgendaData(AgendaData updateData){
        CalendarLogger.logVerbose("BaseAgendaWidgetManager", "updateData = " + updateData);
        this. agendaData = updateData;
    }

    public abstract void updateLayoutId();
}
