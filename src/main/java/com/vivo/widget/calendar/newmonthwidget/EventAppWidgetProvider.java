/*
 * Receives home-screen broadcasts for the event agenda widget and routes them to the shared
 * EventWidgetController singleton, which is obtained from the application context. onReceive first
 * lets the base class dispatch the standard widget callbacks. Then, only while at least one
 * instance of this provider is placed, it applies an orientation change or a layout refresh, and
 * after that either loads events or shows the no-permission state. onEnabled records that the
 * widget was added, onDeleted tells the controller to drop a removed instance, and onUpdate clears
 * a calendar preference flag once calendar permissions are granted.
 */
package com.vivo.widget.calendar.newmonthwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.vivo.widget.calendar.CalendarApplication;

import app.calendarwidget.EventWidgetController;

import app.report.DataReporter;

import calendar.util.CalendarLogger;
import calendar.util.CalendarPreferences;
import calendar.util.CalendarUtils;
import calendar.util.PermissionUtils;

public class EventAppWidgetProvider extends AppWidgetProvider {
    /**
     * Identifies this provider so CalendarUtils.hasAppWidgets can check whether any of its
     * instances are on the home screen.
     */
    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context, EventAppWidgetProvider.class);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        CalendarLogger.logVerbose("EventAppWidgetProvider", "onDeleted widget id = " + appWidgetIds[0]);
        super.onDeleted(context, appWidgetIds);
        EventWidgetController widgetController = EventWidgetController.getInstance(context.getApplicationContext());
        widgetController.removeWidget(appWidgetIds[0]);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Passes false to the reporter, while the night provider passes true for the same event.
        DataReporter.getInstance(context.getApplicationContext()).reportEventAgendaEnabled(false);
        CalendarPreferences.markWidgetAdded(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        CalendarLogger.logVerbose("EventAppWidgetProvider", "EventAppWidgetProvider onReceive action:" + intent.getAction());
        // Nothing is refreshed when no instance exists or when the action is the color-change
        // broadcast, and both cases return before the controller is fetched.
        if (!CalendarUtils.hasAppWidgets(context, getComponentName(context))
                || "com.widget.color.changed".equals(intent.getAction())) {
            CalendarLogger.logVerbose("EventAppWidgetProvider", "widget not exist return");
            return;
        }
        EventWidgetController widgetController = EventWidgetController.getInstance(context.getApplicationContext());
        boolean updateModel = true;
        if ("com.vivo.widget.calendar.action.DESKTOP_LAYOUT_CHANGE_EVENT_VIEW".equals(intent.getAction())) {
            boolean isLandscape = false;
            try {
                // A missing extra or a failed read leaves isLandscape false.
                isLandscape = intent.getBooleanExtra("key_is_landscape", false);
            } catch (Exception e) {
                CalendarLogger.logDebug("EventAppWidgetProvider", "intent get extra error");
            }
            CalendarLogger.logVerbose("EventAppWidgetProvider", "isLandScape = " + isLandscape);
            widgetController.applyLandscape(isLandscape);
        } else {
            // The extra is inverted: an intent carrying key_is_model_invalid=true gives
            // updateModel=false, which marks the application cache invalid before the layout is
            // recomputed.
            updateModel = !intent.getBooleanExtra("key_is_model_invalid", false);
            if (!updateModel) {
                CalendarApplication.setCacheValid(false);
            }
            widgetController.updateLayoutId();
            if ("com.vivo.widget.calendar.action.DESKTOP_LAYOUT_CHANGE_VOICE_AGENDA".equals(intent.getAction())) {
                widgetController.setPendingReload(true);
            }
        }
        // Runs for every action that passes the early return, including the orientation branch.
        if (CalendarUtils.isFeatureBlocked(context)) {
            widgetController.showNoPermission();
        } else {
            widgetController.loadEvents();
        }
        // Runs after whichever display path was taken.
        CalendarUtils.notifyMemoryIfNewDay(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] widgetIds) {
        // A null or empty id array returns before the preference check and the base call.
        if (widgetIds == null || widgetIds.length == 0) {
            CalendarLogger.logWarning("EventAppWidgetProvider", "update  widgetIds = null,or length = 0,so return!");
            return;
        }
        // The flag is cleared only when calendar permissions are granted and the flag is currently
        // set.
        if (PermissionUtils.hasCalendarPermissions(context) && CalendarPreferences.isCalendarSharePreferenceSet(context)) {
            CalendarPreferences.setCalendarSharePreference(context, false);
        }
        super.onUpdate(context, appWidgetManager, widgetIds);
    }
}
