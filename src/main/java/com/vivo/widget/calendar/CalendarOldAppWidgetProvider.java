package com.vivo.widget.calendar;

import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import calendar.util.CalendarLogger;
import calendar.util.CalendarPreferences;
import calendar.util.CalendarUtils;
import calendar.widget.MonthAppWidgetManager;

/**
 * Large month widget: a pager of months with lunar days, holidays and event dots. The month the
 * widget shows asks for its data with MONTH_WIDGET_GOTO_DATE; other changes ask the widget which
 * month it shows (performUpdate), a new layout keeps the month shown, and a new day, time or zone
 * moves it to today's month.
 */
public class CalendarOldAppWidgetProvider extends AppWidgetProvider {
    /**
     * Its views name this provider without a context, so the package is written out.
     */
    public static ComponentName getComponentName() {
        return new ComponentName("com.vivo.widget.calendar", CalendarOldAppWidgetProvider.class.getName());
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        CalendarPreferences.markWidgetAdded(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        CalendarLogger.logVerbose("CalendarOldAppWidgetProvider", "onReceive action:" + action);
        if (!CalendarUtils.hasAppWidgets(context, getComponentName()) || "com.widget.color.changed".equals(action)) {
            return;
        }
        String timeZone = CalendarUtils.getCurrentTimezone(context, null);
        if ("com.vivo.action.calendar.MONTH_WIDGET_GOTO_DATE".equals(action)) {
            MonthAppWidgetManager.update(context, intent.getLongExtra("show_time", System.currentTimeMillis()), timeZone);
        } else if ("com.vivo.widget.calendar.action.DESKTOP_LAYOUT_CHANGE_OLD_MONTH_VIEW".equals(action)) {
            // The new layout comes up at today's month, so it is scrolled to the month shown.
            long showTime = intent.getLongExtra("show_time", System.currentTimeMillis());
            MonthAppWidgetManager.updateWithLayout(context, showTime,
                    intent.getBooleanExtra("key_is_landscape", false), timeZone);
            MonthAppWidgetManager.scrollToTime(context, showTime);
        } else if (Intent.ACTION_DATE_CHANGED.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            MonthAppWidgetManager.scrollToTime(context, System.currentTimeMillis());
        } else {
            MonthAppWidgetManager.performUpdate(context);
        }
        CalendarUtils.notifyMemoryIfNewDay(context);
    }
}
