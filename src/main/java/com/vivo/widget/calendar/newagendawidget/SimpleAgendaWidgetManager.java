/*
 * A single shared manager for the standard simple widget that renders the small layout to the day
 * provider's component. Its loader's sort order differs from other subclasses only in the end key.
 */
package com.vivo.widget.calendar.newagendawidget;

import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.vivo.widget.calendar.R;
import calendar.util.CalendarLogger;

public final class SimpleAgendaWidgetManager extends BaseAgendaWidgetManager2 {

    private static volatile SimpleAgendaWidgetManager instance;

    private SimpleAgendaWidgetManager(Context context, boolean nightMode) {
        super(context, nightMode);
    }

    /**
     * Double-checked locking on a volatile field creates one instance holding the application
     * context.
     */
    public static SimpleAgendaWidgetManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SimpleAgendaWidgetManager.class) {
                if (instance == null) {
                    // Always built with nightMode false, so the permission view targets the day
                    // provider.
                    instance = new SimpleAgendaWidgetManager(context.getApplicationContext(), false);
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
        layoutId = R.layout.appwidget_small;
    }

    /**
     * 更新视图
     */
    @Override
    public void refreshData() {
        CalendarLogger.logVerbose("SimpleAgendaWidgetManager", "update view");
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                layoutId);
        // Binds to the day provider's widgets, using whatever layoutId was last set.
        ComponentName thisWidget = SimpleAgendaWidgetProvider.getComponentName(context);
        bindEventView(remoteViews, thisWidget);
    }
}
