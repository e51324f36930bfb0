package host.launcher;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Stand-in for the launcher's part of the widget host. The launcher loads the widget's own view
 * classes, which RemoteViews.apply refuses, so each update inflates the layout with a plain
 * LayoutInflater (once per layout) and reapplies the provider's RemoteViews to it.
 */
@Implements(AppWidgetManager.class)
public class LauncherShadow extends ShadowAppWidgetManager {
    private static final Map<Integer, View> VIEWS = new HashMap<>();

    /** The view the launcher shows for a widget id, or null before its first update. */
    public static View view(int appWidgetId) {
        return VIEWS.get(appWidgetId);
    }

    public static void reset() {
        VIEWS.clear();
    }

    @Implementation
    @Override
    protected void updateAppWidget(int appWidgetId, RemoteViews views) {
        Context context = RuntimeEnvironment.getApplication();
        View view = VIEWS.get(appWidgetId);
        Object layout = view == null ? null : view.getTag(com.android.internal.R.id.widget_frame);
        if (view == null || !Integer.valueOf(views.getLayoutId()).equals(layout)) {
            view = LayoutInflater.from(context).inflate(views.getLayoutId(), null);
            view.setTagInternal(com.android.internal.R.id.widget_frame, views.getLayoutId());
            VIEWS.put(appWidgetId, view);
        }
        views.reapply(context, view);
    }

    @Implementation
    @Override
    protected void updateAppWidget(int[] appWidgetIds, RemoteViews views) {
        for (int id : appWidgetIds) {
            updateAppWidget(id, views);
        }
    }

    @Implementation
    protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
        View view = VIEWS.get(appWidgetId);
        if (view != null) {
            views.reapply(RuntimeEnvironment.getApplication(), view);
        }
    }

    @Implementation
    protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
        for (int id : appWidgetIds) {
            partiallyUpdateAppWidget(id, views);
        }
    }
}
