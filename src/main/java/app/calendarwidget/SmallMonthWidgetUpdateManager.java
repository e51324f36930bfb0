/*
 * Keeps one process-wide instance that rebuilds the small month widget and pushes the same
 * RemoteViews to every widget of a given provider component. Each updateView call refreshes the
 * LayoutResolver, picks the night or day layout, sets the night flag and then takes one of two
 * paths. The voice path sets the description and starts a blur animation with the current month.
 * The other path sets the month text and resets the month view to the current timezone.
 */
package app.calendarwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.evmerel.calendar.sdk.VivoTime;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.widget.calendar.R;

import java.text.DecimalFormat;

import layout.LayoutResolver;
import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;

public final class SmallMonthWidgetUpdateManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SmallMonthWidgetUpdateManager instance;
    private Context context;
    private VivoTime time;
    private DecimalFormat monthFormat;
    private AppWidgetManager appWidgetManager;
    private LayoutResolver settings;
    int layoutId = R.layout.small_month_widget_release;
    boolean isNight;
    SharedPreferences prefs;
    String title;
    private ThemeIconManager themeIconManager;

    private SmallMonthWidgetUpdateManager(Context context) {
        this.context = context;
        time = new VivoTime();
        // The pattern "00" pads the month to two digits; getMonth is treated as zero-based, so 2
        // becomes 3 and formats as "03".
        monthFormat = new DecimalFormat("00");
        time.setToNow();
        appWidgetManager = AppWidgetManager.getInstance(this.context);
        prefs = CalendarUtils.getCalendarPreferences(this.context);
        title = this.context.getString(R.string.agenda);
        settings = new LayoutResolver(context);
        themeIconManager = ThemeIconManager.getInstance();
    }

    public static SmallMonthWidgetUpdateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SmallMonthWidgetUpdateManager.class) {
                if (instance == null) {
                    // The application context is stored because the singleton lives as long as the
                    // process.
                    instance = new SmallMonthWidgetUpdateManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private void updateDateViews(RemoteViews views) {
        // The time is refreshed on each call, so the month and description follow the current
        // date.
        time.setToNow();
        String currentMonth = monthFormat.format(time.getMonth() + 1);
        views.setContentDescription(R.id.small_month_content, title + "  " + DateUtils.formatDateTime(context, time
                .toMillis(true), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH | DateUtils
                .FORMAT_SHOW_DATE));
        views.setTextViewText(R.id.tv_month, currentMonth);
        views.setString(R.id.cmv_month_view, "resetMonth", CalendarUtils.getCurrentTimezone(context, null));
        views.setBoolean(R.id.cmv_month_view, "setIsNight", isNight);
    }

    public void updateView(boolean isNight, ComponentName componentName, boolean needOpenVoice) {
        CalendarLogger.logVerbose("SmallMonthUpdateManager", "updateView isNight=" + isNight + "  componentName==" +
                componentName);
        this.isNight = isNight;
        // The resolver is refreshed before the layout id is read, so a changed layout setting
        // takes effect on this update.
        this.settings.refresh();
        if (this.isNight) {
            this.layoutId = this.settings.getNightLayoutId();
        } else {
            this.layoutId = this.settings.getDayLayoutId();
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        views.setBoolean(R.id.small_month_widget, "setNight", this.isNight);
        // The voice branch sets neither tv_month nor the month view's timezone and night flag; it
        // only sets the description and starts the blur animation.
        if (needOpenVoice) {
            time.setToNow();
            String currentMonth = monthFormat.format(time.getMonth() + 1);
            views.setContentDescription(R.id.small_month_content, title + "  " + DateUtils.formatDateTime(context, time
                    .toMillis(true), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH | DateUtils
                    .FORMAT_SHOW_DATE));
            views.setString(R.id.small_month_widget, "startBlurAnimWithMonth", currentMonth);
        } else {
            updateDateViews(views);
        }
        views.setInt(R.id.small_month_widget, "updateViewColor", 0);

        // All widget ids of the component receive the same views, so every instance shows the same
        // state.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
