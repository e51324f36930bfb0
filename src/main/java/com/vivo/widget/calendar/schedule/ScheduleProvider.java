/*
 * An app widget provider for the schedule widget that hands its broadcast work to the
 * ScheduleUpdateController singleton. onReceive lets the base class dispatch first. It then stops
 * if no widget instance exists or the action is the colour change. A layout change action reloads
 * only when refreshLayout reports a change; any other action resets and reloads. A blocked feature
 * shows the no-permission view instead. onUpdate clears a stored calendar preference flag once
 * calendar permissions are granted.
 */
package com.vivo.widget.calendar.schedule;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import calendar.util.CalendarLogger;
import calendar.util.CalendarPreferences;
import calendar.util.CalendarUtils;
import calendar.util.PermissionUtils;

public class ScheduleProvider extends AppWidgetProvider {

    /**
     * This component is used to ask whether any instance of this widget currently exists.
     */
    public static ComponentName getProviderComponent(Context context) {
        return new ComponentName(context, ScheduleProvider.class);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // onEnabled runs when the first instance is added, so the mark is set once per enable
        // cycle.
        CalendarPreferences.markWidgetAdded(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The super call comes first so the standard callbacks such as onUpdate and onEnabled run
        // before the controller is touched.
        super.onReceive(context, intent);
        CalendarLogger.logVerbose("ScheduleProvider", "EventAppWidgetProvider onReceive action:" + intent.getAction());
        if(!CalendarUtils.hasAppWidgets(context, getProviderComponent(context))
            || "com.widget.color.changed".equals(intent.getAction())){
            CalendarLogger.logVerbose("ScheduleProvider", "widget not exist return");
            return;
        }
        // The application context is passed so the singleton does not hold on to the short-lived
        // receiver context.
        ScheduleUpdateController scheduleController = ScheduleUpdateController.getInstance(context.getApplicationContext());
        if ("com.vivo.widget.calendar.action.DESKTOP_LAYOUT_CHANGE_SCHEDULE".equals(intent.getAction())) {
            boolean isLandScape = false;
            try {
                // Reading the extra is guarded; on any failure the value stays false and the
                // widget is treated as portrait.
                isLandScape = intent.getBooleanExtra("key_is_landscape", false);
            } catch (Exception e) {
                CalendarLogger.logDebug("ScheduleProvider", "intent get extra error");
            }
            CalendarLogger.logVerbose("ScheduleProvider", "isLandScape = " + isLandScape);
            // Events are reloaded only when refreshLayout returns true; an unchanged layout skips
            // all further work.
            if (scheduleController.refreshLayout(isLandScape)) { //layout changed, reload events
                if (CalendarUtils.isFeatureBlocked(context)) {
                    scheduleController.updateNoPermissionView();
                } else {
                    CalendarLogger.logVerbose("ScheduleProvider", "layout changed, reloading...");
                    scheduleController.loadEvents();
                }
            }
        } else {
            if (CalendarUtils.isFeatureBlocked(context)) {
                scheduleController.updateNoPermissionView();
            } else {
                // For every other action the controller is reset before loading, so each load
                // starts fresh.
                scheduleController.reset();
                scheduleController.loadEvents();
            }
        }
        // This runs for every action that gets past the early return.
        CalendarUtils.notifyMemoryIfNewDay(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // A null or empty id array returns early, before the preference and the base class are
        // touched.
        if (appWidgetIds == null || appWidgetIds.length == 0){
            CalendarLogger.logWarning("ScheduleProvider", "update  widgetIds = null,or length = 0,so return!");
            return;
        }

        // The flag is cleared only when calendar permissions are held and the flag is currently
        // set.
        if (PermissionUtils.hasCalendarPermissions(context) && CalendarPreferences.isCalendarSharePreferenceSet(context)) {
            CalendarPreferences.setCalendarSharePreference(context, false);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
