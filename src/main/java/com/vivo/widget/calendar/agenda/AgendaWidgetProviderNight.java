/*
 * Receives broadcasts for the night variant of the home-screen agenda widget, routing work to the
 * controller returned by NightVoiceWidgetsController.getNightInstance, typed as a
 * VoiceWidgetsController. The flow matches the day provider. onReceive skips broadcasts when none
 * of these widgets is placed or the action is the color change, optionally marks cached models
 * stale, then shows the no-permission view or updates the layout and loads events. It reacts to
 * its own night layout-change action, reports enabling with a true flag, and removes deleted ids
 * from the night controller.
 */
package com.vivo.widget.calendar.agenda;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.vivo.widget.calendar.CalendarApplication;
import com.vivo.widget.calendar.newagendawidget.VoiceWidgetsController;
import com.vivo.widget.calendar.newagendawidget.NightVoiceWidgetsController;

import app.report.DataReporter;

import calendar.util.PermissionUtils;
import calendar.util.CalendarLogger;
import calendar.util.CalendarPreferences;
import calendar.util.CalendarUtils;

public class AgendaWidgetProviderNight extends AppWidgetProvider {
    /**
     * Lets onReceive check for placed instances of this night provider specifically, independent
     * of the day provider.
     */
    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context, AgendaWidgetProviderNight.class);
    }

    private void updateWidgetByIntent(Context context, Intent intent) {
        VoiceWidgetsController controller = NightVoiceWidgetsController.getNightInstance(context);
        // Only this night-specific layout-change action sets the pending-refresh flag, before any
        // layout or load call.
        if ("com.vivo.widget.calendar.action.DESKTOP_LAYOUT_CHANGE_VOICE_AGENDA_NIGHT".equals(intent.getAction())) {
            controller.setRefreshPending(true);
        }
        if (CalendarUtils.isFeatureBlocked(context)) {
            controller.refreshNoPermissionView();
        } else {
            // The layout id is refreshed first so the following event load uses it.
            controller.updateLayoutId();
            controller.loadEvents();
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        CalendarLogger.logVerbose("AgendaWidgetProviderNight", "onDeleted widget id = " + appWidgetIds[0]);
        super.onDeleted(context, appWidgetIds);
        NightVoiceWidgetsController.getNightInstance(context.getApplicationContext()).removeWidget(appWidgetIds[0]);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // The true argument separates this enable report from the day provider's, which passes
        // false.
        DataReporter.getInstance(context.getApplicationContext()).reportVoiceAgendaEnabled(true);
        CalendarPreferences.markWidgetAdded(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        // A broadcast is handled only if a night widget exists and the action is not the
        // color-change one.
        if (CalendarUtils.hasAppWidgets(context, getComponentName(context)) && !"com.widget.color.changed".equals(action)) {
            CalendarLogger.logVerbose("AgendaWidgetProviderNight", "AgendaWidgetProvider get action: " + action);
            // A true extra marks the application's cached models stale before refreshing.
            if (intent.getBooleanExtra("key_is_model_invalid", false)) {
                CalendarApplication.setCacheValid(false);
            }
            updateWidgetByIntent(context.getApplicationContext(), intent);
            // Called after every accepted refresh.
            CalendarUtils.notifyMemoryIfNewDay(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Null or empty id arrays stop here, skipping the preference reset and the base-class
        // update.
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            CalendarLogger.logWarning("AgendaWidgetProviderNight", "update  widgetIds = null,or length = 0,so return!");
            return;
        }
        // Clears the share preference only when it is set and calendar permissions are held.
        if (PermissionUtils.hasCalendarPermissions(context) && CalendarPreferences.isCalendarSharePreferenceSet(context)) {
            CalendarPreferences.setCalendarSharePreference(context, false);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
