/*
 * Serves as the app widget provider for the simple agenda widget, handing the real work to
 * SimpleAgendaWidgetManager. onEnabled reports the widget with a false flag and records that a
 * widget was added. On most broadcasts, once the base class has dispatched them, it shows a
 * no-permission view or refreshes layout and events, provided widgets of this provider exist.
 * onUpdate drops calls with no widget ids and clears a stored calendar-sharing flag once
 * permissions are granted.
 */
package com.vivo.widget.calendar.newagendawidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import calendar.util.CalendarLogger;
import calendar.util.CalendarPreferences;
import calendar.util.CalendarUtils;
import calendar.util.PermissionUtils;
import app.report.DataReporter;

public class SimpleAgendaWidgetProvider extends AppWidgetProvider {
    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context, SimpleAgendaWidgetProvider.class);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // report that the day widget was enabled
        DataReporter instance = DataReporter.getInstance(context.getApplicationContext());
        // false marks this as the day widget; the night provider passes true.
        instance.reportSimpleAgendaEnabled(false);
        CalendarPreferences.markWidgetAdded(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class runs first and routes standard widget actions to onUpdate, onEnabled and
        // the other callbacks, before the refresh below.
        super.onReceive(context, intent);

        final String action = intent.getAction();
        CalendarLogger.logVerbose("SimpleAgendaWidgetProvider", "onReceive get an action: " + action);

        ComponentName comp = getComponentName(context);
        // Work runs only while this provider has widgets, and color-change broadcasts are skipped,
        // so only one kind of action is left out.
        if (CalendarUtils.hasAppWidgets(context, comp) && !"com.widget.color.changed".equals(action)) {
            SimpleAgendaWidgetManager widgetManager = SimpleAgendaWidgetManager.getInstance(context.getApplicationContext());
            // A blocked feature replaces the agenda with the no-permission view, skipping event
            // loading.
            if (CalendarUtils.isFeatureBlocked(context)) {
                widgetManager.showNoPermissionView();
            } else {
                widgetManager.updateLayoutId();
                widgetManager.loadEvents();
            }
            CalendarUtils.notifyMemoryIfNewDay(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Nothing to update for a null or empty id array, so the base update is skipped as well.
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            CalendarLogger.logWarning("SimpleAgendaWidgetProvider", "update  widgetIds = null,or length = 0,so return!");
            return;
        }

        // The stored flag is cleared only when calendar permissions are granted and the flag is
        // currently set.
        if (PermissionUtils.hasCalendarPermissions(context) && CalendarPreferences.isCalendarSharePreferenceSet(context)) {
            CalendarPreferences.setCalendarSharePreference(context, false);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
