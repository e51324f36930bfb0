/*
 * Builds RemoteViews for a month calendar widget and sends them through AppWidgetManager. update
 * and updateWithLayout go through pushUpdate, which sets colour, time zone and no-permission state
 * and then calls fillViews. fillViews loads the month's event-day flags and holiday data, and
 * setMonthDetail hands them to the month view in one bundle. performUpdate and scrollToTime send
 * only a partial update with one call each. The static layoutId and configHelper are shared by all
 * entry points and created on first use, and updateWithLayout can change layoutId for every later
 * call.
 */
package calendar.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.evmerel.calendar.sdk.CalendarManager;
import com.evmerel.calendar.sdk.VivoTime;
import com.evmerel.calendar.sdk.models.HolidayInfo;
import com.evmerel.calendar.sdk.models.HolidayParams;
import com.vivo.widget.calendar.CalendarOldAppWidgetProvider;
import com.vivo.widget.calendar.R;

import java.util.Calendar;

import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;
import calendar.util.LocaleUtils2;
import widgethelper.HolidayManager2;
import widgethelper.LayoutResolver;

public abstract class MonthAppWidgetManager {
    /**
     * Set by whichever entry point runs first; after updateWithLayout it keeps that layout,
     * because the other entry points only set it while configHelper is still null.
     */
    private static int layoutId;
    private static LayoutResolver configHelper;
    /**
     * Seven cell ids, ordered Sunday to Saturday.
     */
    public static final int[] DAY_CELL_IDS = new int[]{
            R.id.siv_day_sunday3,
            R.id.siv_day_monday3,
            R.id.siv_day_tuesday3,
            R.id.siv_day_wednesday3,
            R.id.siv_day_thursday3,
            R.id.siv_day_friday3,
            R.id.siv_day_saturday3
    };

    /**
     * Moves the time to day 1 of the shown month, then loads data for that month. Example: a
     * 30-day month whose first day is julian day 500 queries days 500 to 529. Events are skipped,
     * and sent as null, while CalendarUtils reports the feature blocked; holidays are still
     * loaded.
     */
    private static void fillViews(Context context, RemoteViews views, long showTimeMillis,
            String timeZoneId) {
        CalendarLogger.logInfo("MonthAppWidgetManager",
                "getAppWidgetUpdate, showTime:" + showTimeMillis + ", timeZone = " + timeZoneId);
        VivoTime time = new VivoTime(timeZoneId);
        time.set(showTimeMillis);
        time.setAllDay(true);
        time.setMonthDay(1);
        int startDay = VivoTime.getJulianDay(time.getTimeInMillis(), time.getGmtoff());
        int daysPerMonth = time.getActualMaximum(Calendar.DAY_OF_MONTH);
        Bundle eventDays = !CalendarUtils.isFeatureBlocked(context)
                ? loadEvents(context, startDay, daysPerMonth) : null;
        HolidayInfo holidays = loadHolidays(context, startDay, daysPerMonth);
        setMonthDetail(views, showTimeMillis, eventDays, holidays);
    }

    /**
     * Counts months from 1901: two years later with month 4 gives (1903 − 1901) × 12 + 4 = 28,
     * which scrollToTime uses as the list position.
     */
    private static int getMonthIndex(VivoTime time) {
        return (time.getYear() - 1901) * 12 + time.getMonth();
    }

    /**
     * Returns null if the query is refused, finds no rows or throws; the finally block closes the
     * cursor even when building the bundle fails.
     */
    private static Bundle loadEvents(Context context, int startDay, int daysPerMonth) {
        Cursor cursor = null;
        Bundle eventDaysBundle = null;
        try {
            cursor = EventLoader.queryEventsByDay(context, startDay, daysPerMonth);
            eventDaysBundle = EventLoader.getEventDaysBundle(cursor, startDay);
        } catch (Exception e) {
            CalendarLogger.logDebug("MonthAppWidgetManager",
                    "fail to load events, exception is " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventDaysBundle;
    }

    /**
     * Returns null outside a Chinese locale. The end day is startDay + daysPerMonth, one past the
     * last day of the month. When the SDK has no data, a holiday sync is started but null is still
     * returned, so this update shows no holidays.
     */
    private static HolidayInfo loadHolidays(Context context, int startDay, int daysPerMonth) {
        if (!LocaleUtils2.isChineseLocale()) {
            return null;
        }
        VivoTime start = new VivoTime();
        start.setJulianDay(startDay);
        VivoTime end = new VivoTime();
        end.setJulianDay(startDay + daysPerMonth);
        HolidayParams params = new HolidayParams.Builder().setStart(start).setEnd(end).create();
        if (params == null) {
            CalendarLogger.logDebug("MonthAppWidgetManager",
                    "startQuery HolidayParams create failed");
            return null;
        }
        HolidayInfo holidayInfo = CalendarManager.getSDKInstance(context).getHolidays(params);
        if (holidayInfo == null) {
            HolidayManager2.getInstance(context).syncHolidays(context);
        }
        return holidayInfo;
    }

    /**
     * Only tells the month-year view to run updateSelectedMonth; it sends no month data, and it
     * reaches every widget id of the provider.
     */
    public static void performUpdate(Context context) {
        CalendarLogger.logVerbose("MonthAppWidgetManager", "performUpdate");
        if (configHelper == null) {
            configHelper = new LayoutResolver(context);
            layoutId = configHelper.getDefaultLayoutId();
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        // partiallyUpdateAppWidget merges this one call into the widget's current RemoteViews.
        views.setInt(R.id.y_month_year_layout, "updateSelectedMonth", 0);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName component = CalendarOldAppWidgetProvider.getComponentName();
        CalendarLogger.logVerbose("MonthAppWidgetManager",
                "CalendarOldAppWidgetProvider updateAppWidget");
        widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(component), views);
    }

    /**
     * Uses the default layout unless an earlier updateWithLayout call has already chosen one.
     */
    public static void update(Context context, long showTimeMillis, String timeZoneId) {
        if (configHelper == null) {
            configHelper = new LayoutResolver(context);
            layoutId = configHelper.getDefaultLayoutId();
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        pushUpdate(context, views, showTimeMillis, timeZoneId);
    }

    /**
     * Picks the layout from flag on every call and stores it, so later update, performUpdate and
     * scrollToTime calls build the same layout.
     */
    public static void updateWithLayout(Context context, long showTimeMillis, boolean flag,
            String timeZoneId) {
        if (configHelper == null) {
            configHelper = new LayoutResolver(context);
        }
        layoutId = configHelper.getLayoutId(flag);
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        pushUpdate(context, views, showTimeMillis, timeZoneId);
    }

    /**
     * Sends only a scroll command, so the month data already shown is kept.
     */
    public static void scrollToTime(Context context, long timeMillis) {
        if (configHelper == null) {
            configHelper = new LayoutResolver(context);
            layoutId = configHelper.getDefaultLayoutId();
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        VivoTime time = new VivoTime();
        time.setTimeInMillis(timeMillis);
        int monthIndex = getMonthIndex(time);
        views.setInt(R.id.month_view, "scrollToPosition", monthIndex);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName component = CalendarOldAppWidgetProvider.getComponentName();
        CalendarLogger.logVerbose("MonthAppWidgetManager",
                "CalendarOldAppWidgetProvider updateAppWidget");
        widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(component), views);
    }

    /**
     * Either payload may be null, for example with the feature blocked or outside a Chinese
     * locale; the month view receives the three keys together in one updateMonthDetailInfo call.
     */
    private static void setMonthDetail(RemoteViews views, long showTimeMillis, Bundle eventDays,
            HolidayInfo holidayInfo) {
        Bundle args = new Bundle();
        args.putLong("show_time", showTimeMillis);
        args.putBundle("show_events", eventDays);
        args.putParcelable("show_work_leave", holidayInfo);
        views.setBundle(R.id.month_view, "updateMonthDetailInfo", args);
    }

    /**
     * State calls are queued before fillViews adds the month data. updateAppWidget by component
     * then replaces the views of all widgets of this provider, unlike the partial updates used
     * elsewhere.
     */
    private static void pushUpdate(Context context, RemoteViews views, long showTimeMillis,
            String timeZoneId) {
        views.setInt(R.id.y_month_year_layout, "updateViewColor", 0);
        views.setString(R.id.month_view, "setTimeZone", timeZoneId);
        views.setBoolean(R.id.y_month_year_layout, "setIsNoPermissionState", CalendarUtils.isFeatureBlocked(context));
        views.setBoolean(R.id.month_view, "setIsNoPermissionState", CalendarUtils.isFeatureBlocked(context));
        fillViews(context, views, showTimeMillis, timeZoneId);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName component = CalendarOldAppWidgetProvider.getComponentName();
        CalendarLogger.logVerbose("MonthAppWidgetManager",
                "CalendarOldAppWidgetProvider updateAppWidget");
        widgetManager.updateAppWidget(component, views);
    }
}
