/*
 * Night counterpart of the agenda widget provider, which drives the night controller from
 * NightEventWidgetController instead of the day singleton. onReceive lets the base class dispatch
 * the standard callbacks. It returns early when no night widget is placed or when the color-change
 * broadcast arrives. Otherwise it applies an orientation change for the _NIGHT layout action or
 * refreshes the layout, and finally loads events or shows the no-permission state. Enablement is
 * reported with true, which separates it from the day widget.
 */
package com.vivo.widget.calendar.newmonthwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.vivo.widget.calendar.CalendarApplication;

import app.report.DataReporter;

import app.calendarwidget.EventWidgetController;
import app.calendarwidget.NightEventWidgetController;

import calendar.util.CalendarLogger;
import calendar.util.CalendarPreferences;
import calendar.util.CalendarUtils;
import calendar.util.PermissionUtils;

public class EventAppWidgetProviderNight extends AppWidgetProvider {
    /**
     * Used by onReceive to test whether any night widget instance exists, and day-widget instances
     * don't count.
     */
    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context, EventAppWidgetProviderNight.class);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        CalendarLogger.logVerbose("EventAppWidgetProviderNight", "onDeleted widget id = " + appWidgetIds[0]);
        super.onDeleted(context, appWidgetIds);
        // The controller is typed as EventWidgetController, so the same removeWidget,
        // applyLandscape and loadEvents calls serve both providers.
        EventWidgetController widgetController = NightEventWidgetController.getNightInstance(context.getApplicationContext());
        widgetController.removeWidget(appWidgetIds[0]);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Passing true marks this as the night widget in the report.
        DataReporter.getInstance(context.getApplicationContext()).reportEventAgendaEnabled(true);
        CalendarPreferences.markWidgetAdded(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        CalendarLogger.logVerbose("EventAppWidgetProviderNight", "EventAppWidgetProvider onReceive action:" + intent.getAction());
        // Checked against this provider's component, so a placed day widget alone does not keep
        // the night widget refreshing.
        if (!CalendarUtils.hasAppWidgets(context, getComponentName(context))
                || "com.widget.color.changed".equals(intent.getAction())) {
            CalendarLogger.logVerbose("EventAppWidgetProviderNight", "widget not exist return");
            return;
        }
        EventWidgetController widgetController = NightEventWidgetController.getNightInstance(context.getApplicationContext());
        boolean updateModel = true;
        // Any other action, including the day provider's landscape action if it arrives here, goes
        // to the layout-refresh branch.
        if ("com.vivo.widget.calendar.action.DESKTOP_LAYOUT_CHANGE_EVENT_VIEW_NIGHT".equals(intent.getAction())) {
            boolean isLandscape = false;
            try {
                // Defaults to false when the extra is absent or reading it throws.
                isLandscape = intent.getBooleanExtra("key_is_landscape", false);
            } catch (Exception e) {
                CalendarLogger.logDebug("EventAppWidgetProviderNight", "intent get extra error");
            }
            CalendarLogger.logVerbose("EventAppWidgetProviderNight", "isLandScape = " + isLandscape);
            widgetController.applyLandscape(isLandscape);
        } else {
            // Inverted flag: key_is_model_invalid=true gives updateModel=false, which invalidates
            // the shared application cache.
            updateModel = !intent.getBooleanExtra("key_is_model_invalid", false);
            if (!updateModel) {
                CalendarApplication.setCacheValid(false);
            }
            // Here the pending-reload flag is set before updateLayoutId, while the day provider
            // sets it after.
            if ("com.vivo.widget.calendar.action.DESKTOP_LAYOUT_CHANGE_VOICE_AGENDA".equals(intent.getAction())) {
                // Only the voice-agenda action requests a pending reload, and other actions leave
                // the flag untouched.
                widgetController.setPendingReload(true);
            }
            widgetController.updateLayoutId();
        }
        // Evaluated after both branches, so an orientation change also triggers a load or the
        // no-permission view.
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
        // Returns before touching preferences when the system supplies no ids.
        if (widgetIds == null || widgetIds.length == 0) {
            CalendarLogger.logWarning("EventAppWidgetProviderNight", "update  widgetIds = null,or length = 0,so return!");
            return;
        }
        // The preference flag is cleared only when calendar permissions are granted and the flag
        // is set.
        if (PermissionUtils.hasCalendarPermissions(context) && CalendarPreferences.isCalendarSharePreferenceSet(context)) {
            CalendarPreferences.setCalendarSharePreference(context, false);
        }
        super.onUpdate(context, appWidgetManager, widgetIds);
    }
}
