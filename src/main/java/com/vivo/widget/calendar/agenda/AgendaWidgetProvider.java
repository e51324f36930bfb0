/*
 * Receives broadcasts for the home-screen agenda widget and hands every refresh to the shared
 * VoiceWidgetsController singleton. onReceive ignores broadcasts when no instance of this provider
 * is placed or when the action is the color-change one. Otherwise it can invalidate the
 * application's model cache, then asks the controller for the no-permission view or for a layout
 * update followed by an event load. The lifecycle callbacks report the enable with a false flag,
 * remove deleted ids from the controller, and reset a stored share preference once calendar
 * permissions exist.
 */
package com.vivo.widget.calendar.agenda;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.vivo.widget.calendar.CalendarApplication;
import com.vivo.widget.calendar.newagendawidget.VoiceWidgetsController;

import app.report.DataReporter;

import calendar.util.PermissionUtils;
import calendar.util.CalendarLogger;
import calendar.util.CalendarPreferences;
import calendar.util.CalendarUtils;

public class AgendaWidgetProvider extends AppWidgetProvider {
    /**
     * Also used by onReceive to ask whether any instance of this provider is placed.
     */
    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context, AgendaWidgetProvider.class);
    }

    private void updateWidgetByIntent(Context context, Intent intent) {
        VoiceWidgetsController controller = VoiceWidgetsController.getInstance(context);
        // Only the layout-change action flags a pending refresh, and the flag is set before the
        // controller updates or loads anything.
        if ("com.vivo.widget.calendar.action.DESKTOP_LAYOUT_CHANGE_VOICE_AGENDA".equals(intent.getAction())) {
            controller.setRefreshPending(true);
        }
        if (CalendarUtils.isFeatureBlocked(context)) {
            controller.refreshNoPermissionView();
        } else {
            // The layout id is updated before events load, so the load runs against the current
            // layout.
            controller.updateLayoutId();
            controller.loadEvents();
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        CalendarLogger.logVerbose("AgendaWidgetProvider", "onDeleted widget id = " + appWidgetIds[0]);
        super.onDeleted(context, appWidgetIds);
        VoiceWidgetsController.getInstance(context.getApplicationContext()).removeWidget(appWidgetIds[0]);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        CalendarLogger.logVerbose("AgendaWidgetProvider", "reportVoiceAgendaEnabled");
        DataReporter.getInstance(context.getApplicationContext()).reportVoiceAgendaEnabled(false);
        CalendarPreferences.markWidgetAdded(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        // Both conditions must hold: a placed widget and any action other than the color change,
        // which this provider skips entirely.
        if (CalendarUtils.hasAppWidgets(context, getComponentName(context)) && !"com.widget.color.changed".equals(action)) {
            CalendarLogger.logVerbose("AgendaWidgetProvider", "AgendaWidgetProvider get action: " + action);
            // A true extra marks the application's cached models stale before the refresh.
            if (intent.getBooleanExtra("key_is_model_invalid", false)) {
                CalendarApplication.setCacheValid(false);
            }
            updateWidgetByIntent(context.getApplicationContext(), intent);
            // Runs after the refresh on every accepted broadcast.
            CalendarUtils.notifyMemoryIfNewDay(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A null or empty id array returns before any preference change or base-class update.
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            CalendarLogger.logWarning("AgendaWidgetProvider", "update  widgetIds = null,or length = 0,so return!");
            return;
        }
        // The preference is cleared only when permissions are granted and it is currently set, so
        // it is written once rather than on every update.
        if (PermissionUtils.hasCalendarPermissions(context) && CalendarPreferences.isCalendarSharePreferenceSet(context)) {
            CalendarPreferences.setCalendarSharePreference(context, false);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
