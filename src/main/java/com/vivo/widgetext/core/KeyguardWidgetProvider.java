/*
 * App-widget provider that reads extra state changes from widget-update broadcasts and turns them
 * into overridable hooks. onReceive acts only on ACTION_APPWIDGET_UPDATE intents that carry an int
 * "type" extra. It reads the widget ids from the extras and dispatches on the type to one typed
 * hook. It then calls onTypeChanged for every type, known or not, and finally hands the intent to
 * the base provider. All hooks are empty, so subclasses override the ones they need.
 */
package com.vivo.widgetext.core;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import java.util.HashMap;

public class KeyguardWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            // Stays null when the intent has no extras. Each hook then receives null ids and must
            // handle that case.
            int[] appWidgetIds = null;
            Bundle extras = null;
            extras = intent.getExtras();
            if (extras != null) {
                appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            }
            if (intent.hasExtra("type")) {
                int type = intent.getIntExtra("type", -1);
                switch (type) {
                    case 3:
                        int mainColor = intent.getIntExtra("mainColor", Color.WHITE);
                        int subColor = intent.getIntExtra("subColor", Color.WHITE);
                        int bgColor = intent.getIntExtra("bgColor", Color.WHITE);
                        onColorChanged(mainColor, subColor, bgColor, appWidgetIds, intent);
                        break;
                    case 2:
                        boolean isLocked = intent.getBooleanExtra("isLocked", true);
                        onLockedChanged(isLocked, appWidgetIds, intent);
                        break;
                    case 1:
                        // Inverted encoding: the widget is treated as exposed only when the extra
                        // equals 0. The default of 1 means a missing value reads as not exposed.
                        boolean isExposure = intent.getIntExtra("exposure", 1) == 0;
                        onExposureChanged(isExposure, appWidgetIds, intent);
                        break;
                    case 5:
                        boolean isAod = intent.getBooleanExtra("isAod", false);
                        onAodChanged(isAod, appWidgetIds, intent);
                        break;
                    case 4:
                        if (extras != null) {
                            try {
                                // Any failure, such as the extra not being a HashMap, is caught
                                // and printed. A null or empty map skips onWidgetMapUpdated, but
                                // onTypeChanged below still runs.
                                HashMap map = (HashMap) extras.getSerializable("widget_id");
                                if (map == null || map.isEmpty()) {
                                    break;
                                } else {
                                    onWidgetMapUpdated(map, appWidgetIds, intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                onTypeChanged(type, appWidgetIds, intent);
            }
        }

        // Runs for every intent, including ones ignored above. For an update intent, this is where
        // the base provider dispatches onUpdate.
        super.onReceive(context, intent);
    }

    public void onColorChanged(int mainColor, int subColor, int bgColor, int[] ids, Intent intent) {

    }

    public void onLockedChanged(boolean locked, int[] ids, Intent intent) {

    }

    public void onExposureChanged(boolean isExposure, int[] ids, Intent intent) {

    }

    public void onAodChanged(boolean aod, int[] ids, Intent intent) {

    }

    public void onWidgetMapUpdated(HashMap map, int[] ids, Intent intent) {

    }

    public void onTypeChanged(int type, int[] ids, Intent intent) {

    }
}
