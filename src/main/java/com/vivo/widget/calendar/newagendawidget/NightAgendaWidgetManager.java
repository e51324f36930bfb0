/*
 * A single shared manager for the night-themed widget that renders with the night layout and the
 * night provider's component. It fixes nightMode to true.
 */
package com.vivo.widget.calendar.newagendawidget;

import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.vivo.widget.calendar.R;
import calendar.util.CalendarLogger;

public final class NightAgendaWidgetManager extends BaseAgendaWidgetManager2 {

    private static volatile NightAgendaWidgetManager instance;

    private NightAgendaWidgetManager(Context context) {
        super(context, true);
    }

    /**
     * Double-checked locking on a volatile field creates one instance holding the application
     * context.
     */
    public static NightAgendaWidgetManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NightAgendaWidgetManager.class) {
                if (instance == null) {
                    instance = new NightAgendaWidgetManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    /**
     * 设置布局
     */
    @Override
    public void updateLayoutId() {
        layoutId = R.layout.appwidget_small_night;
    }

    /**
     * 更新视图
     */
    @Override
    public void refreshData() {
        CalendarLogger.logVerbose("SimpleAgendaWidgetManager", "update view");
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                layoutId);
        // Binds to the night provider's widgets, using whatever layoutId was last set.
        ComponentName thisWidget = SimpleAgendaWidgetProviderNight.getComponentName(context);
        bindEventView(remoteViews, thisWidget);
    }
}
