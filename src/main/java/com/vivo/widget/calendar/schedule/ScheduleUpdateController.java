/*
 * Keeps the schedule app widgets in step with the calendar. A single shared instance runs a query
 * task and then a calendar-instances loader. It turns the resulting cursor into agenda data and
 * pushes it to every widget of the schedule provider as RemoteViews method calls on the widget
 * layout. The isLoading and needLoad flags gate the cycle: loadEvents starts at most one query
 * task at a time, and onQueryFinished replays a request that arrived during a run. After each
 * successful load, an exact alarm is set for the next event time so the widgets refresh then.
 */
package com.vivo.widget.calendar.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.widget.RemoteViews;

import app.agenda.ScheduleEventModel;

import com.evmerel.calendar.sdk.VivoTime;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.model.AgendaData;
import com.vivo.widget.calendar.model.EventDayInfo;
import com.vivo.widget.calendar.model.RowInfo;
import com.vivo.widget.calendar.newagendawidget.BaseAgendaWidgetManager;

import layout.LayoutResolver;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;
import calendar.util.TextConstants;

public class ScheduleUpdateController extends BaseAgendaWidgetManager {

    private static final String TAG = "ScheduleUpdateController";

    /**
     * Cap on rows sent per day. buildParcelableModel truncates larger days, and the per-day count
     * reports the capped size.
     */
    private static final int EVENT_NUMBER_LIMIT_PER_DAY = 30;
    /**
     * Number of days the widget shows. buildParcelableModel reads this many day lists, and the
     * model is built for this many days.
     */
    private static final int SCHEDULE_DAY_NUM = 5;

    /**
     * Filters instances by one calendar id. onQueryFinished fills the single argument before the
     * base-class loader runs.
     */
    private static final String SCHEDULE_SELECTION = CalendarContract.Instances.CALENDAR_ID + " = ?";

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ScheduleUpdateController instance;

    private LayoutResolver configHelper;
    protected int layoutId;
    private boolean isLandscape;
    /**
     * True from the start of a query task until onQueryFinished or a loader result clears it.
     * While it is set, loadEvents only records needLoad.
     */
    private boolean isLoading = false;
    /**
     * Set when loadEvents is called during a load, so onQueryFinished reruns the query once
     * instead of running two tasks together.
     */
    private boolean needLoad = false;
    /**
     * Field initializers run after the superclass constructor, so the inherited context is already
     * set when this line reads it.
     */
    private AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    protected boolean isDataStale = false;

    public ScheduleUpdateController(Context context) {
        super(context, -1);
        configHelper = new LayoutResolver(context);
        // Orientation starts as the device's own. refreshLayout later replaces it with whatever a
        // caller reports.
        isLandscape = configHelper.isLandscape();
        layoutId = configHelper.getDefaultLayoutId();
    }

    /**
     * Skips Long.MAX_VALUE and any time not in the future. The earlier alarm is cancelled first;
     * createUpdatePendingIntent builds an equal intent with request code 0 each time, so only one
     * update alarm stays pending. RTC alarms do not wake the device; one that falls due during
     * sleep is delivered when the device next wakes.
     */
    private void scheduleAlarm(long triggerTime) {
        if (triggerTime != Long.MAX_VALUE && triggerTime > System.currentTimeMillis()) {
            CalendarLogger.logVerbose(TAG, "set the alarmManager, the triggerTime is: " + triggerTime);
            PendingIntent pendingIntent = createUpdatePendingIntent();
            alarmManager.cancel(pendingIntent);
            alarmManager.setExact(AlarmManager.RTC, triggerTime, pendingIntent);
        }
    }

    private PendingIntent createUpdatePendingIntent() {
        // Setting the package keeps the broadcast inside the app. FLAG_UPDATE_CURRENT returns the
        // same PendingIntent for an equal intent, which is what lets cancel in scheduleAlarm match
        // the earlier alarm.
        Intent intent = new Intent("com.vivo.widget.calendar.APPWIDGET_SCHEDULED_UPDATE");
        intent.setPackage("com.vivo.widget.calendar");
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Flattens the agenda into one row list plus a per-day count array, so the rows can be split
     * back into days by summing counts. With hideEmptyView true it returns an empty model without
     * reading agendaData, which lets refreshData pass null. Otherwise dayEvents must hold at least
     * SCHEDULE_DAY_NUM lists. Example: day sizes 3, 40, 0, 5, 1 give counts [3, 30, 0, 5, 1] and
     * 39 rows, in day order.
     */
    private ScheduleParcelableModel buildParcelableModel(AgendaData agendaData, boolean hideEmptyView) {
        ScheduleParcelableModel parcelableModel = new ScheduleParcelableModel();
        if (hideEmptyView) {
            return parcelableModel;
        }
        parcelableModel.setEventList((ArrayList) agendaData.events);
        ArrayList<RowInfo> list = new ArrayList<>();
        int[] dayEventSizes = new int[SCHEDULE_DAY_NUM];
        for (int i = 0; i < SCHEDULE_DAY_NUM; i++) {
            LinkedList<RowInfo> rowInfos = agendaData.dayEvents.get(i);
            dayEventSizes[i] = Math.min(rowInfos.size(), EVENT_NUMBER_LIMIT_PER_DAY);
            CalendarLogger.logVerbose(TAG, "dayEventSizes: " + i + "-->event size:" + rowInfos.size());
            if (!rowInfos.isEmpty()) {
                // An over-full day keeps only its first EVENT_NUMBER_LIMIT_PER_DAY rows, in list
                // order, matching the capped count stored above.
                if (rowInfos.size() > EVENT_NUMBER_LIMIT_PER_DAY) {
                    for (int j = 0; j < EVENT_NUMBER_LIMIT_PER_DAY; j++) {
                        list.add(rowInfos.get(j));
                    }
                } else {
                    list.addAll(rowInfos);
                }
            }
        }
        parcelableModel.setRowList(list);
        parcelableModel.setCounts(dayEventSizes);
        return parcelableModel;

    }

    /**
     * Double-checked locking: the unlocked check avoids synchronizing once the instance exists,
     * and the second check inside the lock stops two threads from both creating one. Only the
     * application context is held by the singleton.
     */
    public static ScheduleUpdateController getInstance(Context context) {
        if (instance == null) {
            synchronized (ScheduleUpdateController.class) {
                if (instance == null) {
                    instance = new ScheduleUpdateController(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Sends hideEmptyView to each schedule widget. handleLoadComplete calls this before it decides
     * whether any data arrived.
     */
    private void updateHideEmptyView() {
        CalendarLogger.logVerbose(TAG, "update hideEmptyView");
        int[] widgetIds = appWidgetManager.getAppWidgetIds(ScheduleProvider.getProviderComponent(context));
        for (int id : widgetIds) {
            // RemoteViews actions are applied in the order they are added, so the widget id
            // reaches the layout before the color and visibility calls.
            RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
            views.setInt(R.id.schedule_widget_layout, "setWidgetId", id);
            views.setInt(R.id.schedule_widget_layout, "updateViewColor", 0);
            views.setInt(R.id.schedule_widget_layout, "hideEmptyView", 0);
            updateRemoteView(id, views);
        }
    }

    /**
     * Builds the header for five consecutive days starting today, in the current timezone. Each
     * day gets its start time, the short weekday name from pattern "E" in the default locale, the
     * day of month, and the month as 1 to 12, because getMonth is zero-based. Example: today's
     * Julian day J yields days J through J+4. The literal 5 matches SCHEDULE_DAY_NUM.
     */
    private void fillDayData(RemoteViews views) {
        VivoTime vivoTime = new VivoTime(CalendarUtils.getCurrentTimezone(context, null));
        Date date = new Date();
        vivoTime.setToNow();
        int originDay = VivoTime.getJulianDay(vivoTime.getTimeInMillis(), vivoTime.getGmtoff());

        SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.getDefault());

        ArrayList<EventDayInfo> dayInfos = new ArrayList<>();
        for (int dayOffset = originDay; dayOffset < originDay + 5; dayOffset++) {
            EventDayInfo dayInfo = new EventDayInfo();
            vivoTime.setJulianDay(dayOffset);
            dayInfo.setTimeMills(vivoTime.getTimeInMillis());
            date.setTime(vivoTime.getTimeInMillis());
            dayInfo.setHolidayFirst(sdf.format(date));
            dayInfo.setDay(String.valueOf(vivoTime.getMonthDay()));
            dayInfo.setMonth(String.valueOf((vivoTime.getMonth() + 1)));
            dayInfos.add(dayInfo);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("day_info_key", dayInfos);
        views.setBundle(R.id.schedule_widget_layout, "setDayData", bundle);
    }

    /**
     * Sends showEmptyView to each schedule widget. onQueryFinished uses this when the query task
     * found nothing.
     */
    private void updateShowEmptyView() {
        CalendarLogger.logVerbose(TAG, "update showEmptyView");
        int[] widgetIds = appWidgetManager.getAppWidgetIds(ScheduleProvider.getProviderComponent(context));
        for (int id : widgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
            views.setInt(R.id.schedule_widget_layout, "setWidgetId", id);
            views.setInt(R.id.schedule_widget_layout, "updateViewColor", 0);
            views.setInt(R.id.schedule_widget_layout, "showEmptyView", 0);
            updateRemoteView(id, views);
        }
    }

    private void updateRemoteView(int id, RemoteViews views) {
        // Fetches its own AppWidgetManager here, which shadows the inherited field for the rest of
        // this method.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        CalendarLogger.logVerbose(TAG, "updateRemoteView = widgetId:" + id);
        appWidgetManager.updateAppWidget(id, views);
    }

    @Override
    protected String getSelection() {
        return SCHEDULE_SELECTION;
    }

    /**
     * Builds the Instances range path from one day before now to six days after: 86400000 ms is 24
     * hours, and 518400000 ms is 6 × 86400000. Example: with now = T, the path is (T −
     * 86400000)/(T + 518400000), a seven-day window.
     */
    @Override
    protected Uri getQueryUri() {
        long currentTime = System.currentTimeMillis();
        long startTime = currentTime - 86400000L;
        long endTime = currentTime + 518400000L;
        Uri uri = CalendarContract.Instances.CONTENT_URI;
        uri = Uri.withAppendedPath(uri, startTime + "/" + endTime);
        return uri;
    }

    /**
     * The layout id is refreshed before each query, for the orientation last reported (the
     * device's at first), so the next refresh uses it.
     */
    @Override
    public void loadEvents() {
        CalendarLogger.logVerbose(TAG, "startLoader,mIsLoading = " + isLoading);
        updateLayoutId();
        // Only one query task runs at a time. A second request is recorded in needLoad and
        // replayed by onQueryFinished, and SERIAL_EXECUTOR also runs tasks one after another.
        if (!isLoading) {
            SheduleQueryTask queryEventTask = new SheduleQueryTask(this);
            queryEventTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            isLoading = true;
        } else {
            needLoad = true;
            CalendarLogger.logVerbose(TAG, "loading is running");
        }

    }

    @Override
    public void updateLayoutId() {
        CalendarLogger.logVerbose(TAG, "initLayout....");
        layoutId = configHelper.getLayoutId(isLandscape);
    }

    /**
     * Clears the load flags, so a query whose result was dropped does not hold back this load.
     */
    public void reset() {
        isLoading = false;
        needLoad = false;
    }

    /**
     * Pushes the current agendaData to each widget as one schedule bundle, then the five-day
     * header and a color update. A null model, or one with no events or no rows, is sent as an
     * empty model.
     */
    @Override
    public void refreshData() {
        CalendarLogger.logVerbose(TAG, "update scheduleViewWidget");
        int[] widgetIds = appWidgetManager.getAppWidgetIds(ScheduleProvider.getProviderComponent(context));
        for (int id : widgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
            Bundle bundle = new Bundle();
            // The null test comes first, so events and rows are never read from a null model.
            if (agendaData == null || agendaData.events.isEmpty() || agendaData.rows.isEmpty()) {
                CalendarLogger.logVerbose(TAG, "No schedule");
                bundle.putParcelable("event_view_model", buildParcelableModel(agendaData, true));
            } else {
                CalendarLogger.logVerbose(TAG, "send model data to event view");
                bundle.putParcelable("event_view_model", buildParcelableModel(agendaData, false));
            }
            views.setBundle(R.id.schedule_widget_layout, "setRemoteSchedule", bundle);
            views.setInt(R.id.schedule_widget_layout, "setWidgetId", id);
            fillDayData(views);

            views.setInt(R.id.schedule_widget_layout, "updateViewColor", 0);
            updateRemoteView(id, views);
        }
    }

    /**
     * Builds a model for SCHEDULE_DAY_NUM days in the given zone. handleLoadComplete passes a
     * copied cursor and closes it afterwards.
     */
    protected AgendaData buildModel(Context mContext, Cursor cursor, String timezone) {
        AgendaData scheduleEventModel = new ScheduleEventModel(mContext, timezone, SCHEDULE_DAY_NUM);
        scheduleEventModel.loadFromCursor(cursor, timezone);
        return scheduleEventModel;
    }

    /**
     * Records the reported orientation and returns true only when its layout differs from the
     * current one, so callers can skip a redraw when nothing changed. isLandscape is stored even
     * when false is returned, so later updateLayoutId calls use it.
     */
    protected boolean refreshLayout(boolean landscape) {
        CalendarLogger.logVerbose(TAG, "initLayout...." + landscape);

        isLandscape = landscape;
        int layout = configHelper.getLayoutId(landscape);
        if (layout == layoutId) {
            return false;
        }
        layoutId = layout;
        return true;
    }

    /**
     * Clears isLoading and hides the empty view first. An absent, closed or empty cursor is closed
     * if it is still open; the stored agenda is then cleared and the widgets are redrawn with the
     * empty model, with no alarm set. Otherwise the rows are copied into a matrix cursor, and both
     * cursors are closed in finally even if building throws. In that case agendaData keeps its
     * previous value, which then drives the alarm and the redraw.
     */
    public void handleLoadComplete(Loader loader, Cursor cursor) {
        CalendarLogger.logVerbose(TAG, "onLoadComplete");
        isLoading = false;
        updateHideEmptyView();
        if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
            CalendarLogger.logVerbose(TAG, "bad cursor");
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (agendaData != null) {
                agendaData.clear();
            }
            refreshData();
            return;
        }
        String timezone = CalendarUtils.getCurrentTimezone(context, forceLoadRunnable);
        AbstractCursor abstractCursor = CalendarUtils.toMatrixCursor(cursor);
        try {
            agendaData = buildModel(context, abstractCursor, timezone);
        } catch (Exception e) {
            CalendarLogger.logException(TAG, "buildAppWidgetModel exception:", e);
        } finally {
            if (abstractCursor != null) {
                abstractCursor.close();
            }
            cursor.close();
        }
        // The next event time sets the refresh alarm. scheduleAlarm ignores Long.MAX_VALUE and
        // past times.
        long nextEventTime = CalendarUtils.getNextEventTime(agendaData);
        scheduleAlarm(nextEventTime);
        refreshData();
    }

    @Override
    public void onLoadComplete(Loader loader, Object o) {
        // The loader result must be a Cursor; any other type throws ClassCastException at this
        // cast.
        handleLoadComplete(loader, (Cursor) o);
    }

    /**
     * Ends the query-task phase. A pending request restarts the task; otherwise an empty result
     * shows the empty view, and a non-empty one starts the base-class loader with the calendar id
     * selection. Clearing needLoad after loadEvents loses no request: with isLoading false,
     * loadEvents starts a task rather than setting the flag.
     */
    public void onQueryFinished(boolean isEmpty) {
        CalendarLogger.logVerbose(TAG, "onScheduleEventQueryFinish is empty, " + isEmpty + ",mNeedLoad = " + needLoad);
        isLoading = false;
        if (needLoad) {
            loadEvents();
            needLoad = false;
        } else {
            if (isEmpty) {
                updateShowEmptyView();
            } else {
                //query event start loader
                loader.setSelectionArgs(new String[] {TextConstants.emptyText});
                super.loadEvents();
            }
        }

    }

    /**
     * Refreshes the layout id first so the no-permission view uses the layout for the current
     * orientation, then sends showNoPermissionView to each widget.
     */
    public void updateNoPermissionView() {
        CalendarLogger.logVerbose(TAG, "update showNoPermissionView");
        updateLayoutId();
        int[] widgetIds = appWidgetManager.getAppWidgetIds(ScheduleProvider.getProviderComponent(context));
        for (int id : widgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
            views.setInt(R.id.schedule_widget_layout, "setWidgetId", id);
            views.setInt(R.id.schedule_widget_layout, "updateViewColor", 0);
            views.setInt(R.id.schedule_widget_layout, "showNoPermissionView", 0);
            updateRemoteView(id, views);
        }
    }
}
