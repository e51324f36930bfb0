/*
 * Records when the day widget is first placed. On each broadcast it redraws the day-mode month
 * view in the order this provider sets, then checks for a new day.
 */
package com.vivo.widget.calendar;

import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.calendarwidget.SmallMonthWidgetUpdateManager;
import app.report.DataReporter;

import calendar.util.CalendarLogger;
import calendar.util.CalendarPreferences;
import calendar.util.CalendarUtils;

/**
 * Day-mode small month widget. Each broadcast redraws this month through
 * SmallMonthWidgetUpdateManager; a layout change redraws at once, any other action through the
 * widget's month-change and day-change animations.
 */
public class CalendarAppWidgetProvider extends AppWidgetProvider {
    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context, CalendarAppWidgetProvider.class);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        DataReporter.getInstance(context.getApplicationContext()).reportCalendarViewEnabled(false);
        CalendarPreferences.markWidgetAdded(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        CalendarLogger.logVerbose("CalendarAppWidgetProvider", "onReceive action:" + action);
        // Stops early when no instance of this provider is placed, so broadcasts that arrive after
        // the last widget is removed do no work. Color-change broadcasts are also ignored here.
        if (!CalendarUtils.hasAppWidgets(context, getComponentName(context)) || "com.widget.color.changed".equals(action)) {
            return;
        }
        boolean layoutChange = "com.vivo.widget.calendar.action.DESKTOP_LAYOUT_CHANGE_TO_CALENDAR_MONTH".equals(action);
        // False picks day mode. The last argument is true for every action except the day layout
        // change, so a date change, for example, passes true.
        SmallMonthWidgetUpdateManager.getInstance(context).updateView(false, getComponentName(context), !layoutChange);
        CalendarUtils.notifyMemoryIfNewDay(context);
    }
}
