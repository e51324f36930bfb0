/*
 * Listens for broadcasts and, on the scheduled-update action, relays an explicit update broadcast
 * to the lock screen agenda widget provider; every other action is only logged.
 */
package com.vivo.widget.calendar.newagendawidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.widget.calendar.CalendarApplication;
import com.vivo.widget.calendar.agendalockscreenwidget.AgendaLockScreenWidgetProvider;

import calendar.util.CalendarLogger;

public class CustomUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // An intent without an action gives nothing to dispatch on, so it is dropped before the
        // application is initialized.
        if (action == null) {
            return;
        }
        CalendarLogger.logVerbose("CustomUpdateReceiver", "onReceive get an action:" + action);
        // Application setup runs before any work, so shared state is ready even if this broadcast
        // is the first thing the process handles.
        CalendarApplication.ensureInitialized();

        if ("com.vivo.widget.calendar.APPWIDGET_SCHEDULED_UPDATE".equals(action)) {
            // forward the scheduled update to the lock screen widget
            Intent lockscreenIntent = new Intent(context, AgendaLockScreenWidgetProvider.class);
            // Addressing the intent to the provider class keeps the broadcast explicit, and the
            // action tells that provider which update to run.
            lockscreenIntent.setAction("com.vivo.widget.calendar.action.ACTION_LOCK_SCREEN_WIDGET_UPDATE");
            context.sendBroadcast(lockscreenIntent);
        }
    }

}
