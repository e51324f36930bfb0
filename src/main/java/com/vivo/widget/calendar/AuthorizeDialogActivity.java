/*
 * Shows a consent dialog. Agreeing stores the consent and then either reloads the widgets at once
 * or first waits for the system's permission result. Either way it then broadcasts an update to
 * each widget provider of this package and closes. Refusing or cancelling only closes the
 * activity.
 */
package com.vivo.widget.calendar;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Bundle;

import calendar.util.CalendarPreferences;
import calendar.util.PermissionUtils;

/**
 * The consent dialog that a widget's no-permission view opens. Agreeing stores the consent that
 * CalendarUtils.isFeatureBlocked reads, asks for the calendar permission when it is not held, and
 * then has every widget of this app load again.
 */
public class AuthorizeDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(R.string.calendar_permissions)
                .setMessage(R.string.authorize_message)
                .setPositiveButton(R.string.authorize_agree, (dialog, which) -> {
                    CalendarPreferences.setAuthorized(this, true);
                    // When the permission is already held, no request is made and the widgets
                    // reload at once.
                    if (PermissionUtils.hasCalendarPermissions(this)) {
                        updateWidgets();
                    } else {
                        requestPermissions(new String[] {Manifest.permission.READ_CALENDAR,
                                Manifest.permission.WRITE_CALENDAR}, 0);
                    }
                })
                .setNegativeButton(R.string.permission_cancel, (dialog, which) -> finish())
                .setOnCancelListener(dialog -> finish())
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The grant results are not checked, so the widgets reload whether the user granted or
        // denied the permission.
        updateWidgets();
    }

    private void updateWidgets() {
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        // A null profile lists the providers of the current user. Each provider gets
        // ACTION_APPWIDGET_UPDATE aimed at its own component, with all of its widget ids, so every
        // placed instance redraws.
        for (AppWidgetProviderInfo info : manager.getInstalledProvidersForPackage(getPackageName(), null)) {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider);
            sendBroadcast(intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, manager.getAppWidgetIds(info.provider)));
        }
        // Ends the activity once the broadcasts are sent, on both the direct path and the
        // after-permission path.
        finish();
    }
}
