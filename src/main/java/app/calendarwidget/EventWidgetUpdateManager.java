/*
 * Drives a home-screen agenda widget that shows calendar instances for ten days and can create
 * events by voice. A loader delivers a Cursor over the Instances window from getQueryUri;
 * handleLoadComplete copies it, builds AgendaData and calls refreshData, which packs a
 * RemoteEventModel and flags into a Bundle and pushes RemoteViews for widgetId. The voice path
 * runs through rejectsNlu, which parses the recognition result and may start a save; onEventSaved
 * and showCreateSuccess then store an id and an event that the next refreshData hands to the view
 * once and clears. A broadcast receiver cancels an in-progress creation when the recent-apps key
 * closes system dialogs, and disconnects on screen off.
 */
package app.calendarwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.widget.RemoteViews;

import com.evmerel.calendar.sdk.VivoTime;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.base.BaseVoiceManager;
import com.vivo.widget.calendar.model.AgendaData;
import com.vivo.widget.calendar.model.CalendarEventModel;
import com.vivo.widget.calendar.model.CalendarEventValidator;
import com.vivo.widget.calendar.model.EventInfo;
import com.vivo.widget.calendar.model.NluResult;
import com.vivo.widget.calendar.model.RowInfo;
import com.vivo.widget.calendar.newmonthwidget.model.RemoteEventModel;
import calendar.widget.agenda.AgendaEventModel;
import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;
import app.report.DataReporter;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Shared state such as agendaData, layoutId, night and the creating/saving states comes from
 * BaseVoiceManager; this class reads and replaces it.
 */
public class EventWidgetUpdateManager extends BaseVoiceManager {
    private static final String TAG = "EventUpdateManager";
    /**
     * 日日程配置ViewId
     */
    private static final int[] dayViewIds = {R.id.day0, R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id
            .day5, R.id.day6, R.id.day7, R.id.day8, R.id.day9};
    /**
     * 用于存储新创建日程的ID，通知日日程以动画形式加载新创建的日程
     */
    private int createEventId = -1;
    /**
     * 每日标记，随日程数据传给日程视图
     */
    private final boolean[] eventDayFlags = new boolean[10];
    /**
     * 每日标记，随日程数据传给日程视图
     */
    private final boolean[] scheduleDayFlags = new boolean[10];
    /**
     * The screen-off branch disconnects regardless of creation state, while the recent-apps cancel
     * only fires when an event is being created.
     */
    private BroadcastReceiver recentKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CalendarLogger.logVerbose(TAG, "mRecentKeyDeyReceiver onReceive:" + intent.getAction());
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                if (!isCreatingState()) {
                    CalendarLogger.logVerbose(TAG, "no event in creating, ignore to cancel");
                    return;
                }

                String reason = null;
                // Reading an extra can throw on a malformed broadcast; then reason stays null and
                // nothing is cancelled.
                try {
                    reason = intent.getStringExtra("reason");
                } catch (Exception e) {
                    CalendarLogger.logDebug(TAG, "intent get extra error");
                }

                // Only the "recentapps" reason cancels, so other reasons for closing system
                // dialogs leave the creation running.
                if (reason != null && reason.equals("recentapps")) {
                    DataReporter.getInstance(context.getApplicationContext()).reportEventCreateCancel(false,
                            night);
                    cancelCreate();
                }
            }
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                disconnect();
            }
        }
    };
    private boolean receiverRegistered = false;
    private EventInfo pendingEvent;

    public EventWidgetUpdateManager(Context context, int widgetId) {
        super(context, widgetId);
        IntentFilter theFilter = new IntentFilter();
        theFilter.addAction(Intent.ACTION_SCREEN_OFF);
        theFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The flag pairs with release so the receiver is unregistered at most once; unregistering
        // a receiver that is not registered throws IllegalArgumentException.
        if (!receiverRegistered) {
            this.context.registerReceiver(recentKeyReceiver, theFilter, Context.RECEIVER_EXPORTED);
            receiverRegistered = true;
        }
    }

    /**
     * 构建日日程对象
     *
     * @param model       日程数据
     * @param nullVisible 为 true 时返回空的日程对象
     * @param dayFlags    每日标记数组
     * @param scheduleDay 每日标记数组
     */
    public static RemoteEventModel buildRemoteEventModel(AgendaData model, boolean nullVisible, final boolean[]
            dayFlags, final boolean[] scheduleDay) {
        RemoteEventModel remoteModel = new RemoteEventModel();
        // refreshData passes a possibly null model with nullVisible true, so this return must come
        // before any access to model.
        if (nullVisible) {
            return remoteModel;
        }

        if (dayFlags != null) {
            remoteModel.setRestFlags(dayFlags);
        }
        if (scheduleDay != null) {
            remoteModel.setHolidayFlags(scheduleDay);
        }
        remoteModel.setEvents(model.events);

        LinkedList<RowInfo> singleDayEvents;
        ArrayList<RowInfo> rows = new ArrayList<>();

        // At most 30 rows per day are kept, and counts[i] records how many rows day i contributed,
        // so the view can split the flat rows list back into days. Example: 45 events on day 0 and
        // 3 on day 1 give counts 30 and 3 and 33 rows, with day 0's rows first. This assumes
        // dayEvents has an entry for each of the ten days.
        int dayEventNum = 30;
        final int[] counts = new int[10];
        for (int i = 0; i < 10; i++) {
            singleDayEvents = model.dayEvents.get(i);
            counts[i] = Math.min(singleDayEvents.size(), dayEventNum);
            CalendarLogger.logVerbose(TAG, "dayEventSizes: " + i + "-->event size:" + singleDayEvents.size());
            if (!singleDayEvents.isEmpty()) {
                if (singleDayEvents.size() > dayEventNum) {
                    for (int j = 0; j < dayEventNum; j++) {
                        rows.add(singleDayEvents.get(j));
                    }
                } else {
                    rows.addAll(singleDayEvents);
                }
            }
        }

        remoteModel.setRows(rows);
        remoteModel.setCounts(counts);
        return remoteModel;
    }

    /**
     * 当日日程超过 30 条时，把第 31 条日程传给视图
     */
    private void bindLastEvent(RemoteViews remoteViews) {
        // Only acts after showCreateSuccess stored pendingEvent.
        if (pendingEvent != null) {
            VivoTime vivoTime = new VivoTime(CalendarUtils.getCurrentTimezone(context, null));
            vivoTime.setToNow();
            // Both instants are turned into Julian days with the current offset, so an event
            // starting tomorrow gives dayIndex 1, and events outside the ten shown days are
            // ignored.
            long julianDay = VivoTime.getJulianDay(pendingEvent.start, vivoTime.getGmtoff());
            long todayJulianDay = VivoTime.getJulianDay(System.currentTimeMillis(), vivoTime.getGmtoff());
            final int dayIndex = (int) (julianDay - todayJulianDay);
            if (dayIndex >= 0 && dayIndex < 10) {
                LinkedList<RowInfo> singleDayEvents;
                singleDayEvents = agendaData.dayEvents.get(dayIndex);
                // Index 30 is the first row that buildRemoteEventModel dropped for that day; its
                // EventInfo is found through mIndex in the events list.
                if (singleDayEvents.size() > 30) {
                    RowInfo rowInfo = singleDayEvents.get(30);
                    EventInfo lastEvent = agendaData.events.get(rowInfo.mIndex);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("event_position", lastEvent);
                    remoteViews.setBundle(R.id.calendar_widget_event_view, "setLastEvent", bundle);
                }
            }
        }
    }

    protected AgendaData buildAppWidgetModel(Context context, Cursor cursor, String timezone) {
        // The model is built for ten days, matching the ten day slots that buildRemoteEventModel
        // reads.
        AgendaEventModel model = new AgendaEventModel(context, timezone, 10);
        model.loadFromCursor(cursor, timezone);
        return model;
    }

    public void release() {
        // Disconnects first, then unregisters the receiver, stops the loader and finally cleans up
        // the base state.
        disconnect();
        if (receiverRegistered) {
            context.unregisterReceiver(recentKeyReceiver);
            receiverRegistered = false;
        }
        stopLoading();
        cleanup();
    }

    public boolean hasEventInCreating() {
        return isCreatingState();
    }

    public boolean isEventPending() {
        return isSavingState();
    }

    public boolean refreshLayout(boolean landscape) {
        this.layoutId = EventWidgetLayouts.getLayoutForMode(night, landscape);
        return true;
    }

    public void handleLoadComplete(Loader loader, Cursor cursor) {
        CalendarLogger.logVerbose(TAG, "onLoadComplete");
        // A null, closed or empty cursor clears any earlier data, so the refresh below shows the
        // empty view and not stale events.
        if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
            CalendarLogger.logVerbose(TAG, "bad cursor");
            if (agendaData != null) {
                agendaData.clear();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            refreshData();
            return;
        }
        String timeZone = CalendarUtils.getCurrentTimezone(context, forceLoadRunnable);
        // The data is copied into a matrix cursor, and both cursors are closed in finally. If the
        // build throws, agendaData keeps its previous value and is still rendered.
        AbstractCursor cursorWrapper = CalendarUtils.toMatrixCursor(cursor);
        try {
            agendaData = buildAppWidgetModel(context, cursorWrapper, timeZone);
        } catch (Exception e) {
            CalendarLogger.logException(TAG, "buildAppWidgetModel exception:", e);
        } finally {
            if (cursorWrapper != null) {
                cursorWrapper.close();
            }
            cursor.close();
        }
        refreshData();
    }

    @Override
    protected Uri getQueryUri() {
        // The window runs from 86,400,000 ms (24 hours) before now to 950,400,000 ms (264 hours)
        // after now.
        long now = System.currentTimeMillis();
        return Uri.withAppendedPath(CalendarContract.Instances.CONTENT_URI, (now - 86400000) + "/" + (now +
                950400000L));
    }

    @Override
    public void updateLayoutId() {
        layoutId = EventWidgetLayouts.getLayout(night);
    }

    @Override
    public void refreshData() {
        CalendarLogger.logVerbose(TAG, "update eventViewWidget mWidgetId:" + widgetId);
        // While an event is being created or saved, refreshes are skipped so the creation UI is
        // not overwritten.
        if (isCreatingState() || isSavingState()) {
            return;
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        views.setBoolean(R.id.main_view, "setNight", night);

        Bundle remoteBundle = new Bundle();
        // Null data, no events or no rows all count as empty; the empty model carries no rows,
        // counts or flags.
        if (agendaData == null || agendaData.events.isEmpty() || agendaData.rows.isEmpty()) {
            CalendarLogger.logVerbose(TAG, "No schedule");
            remoteBundle.putParcelable("event_view_model", buildRemoteEventModel(agendaData, true, null, null));
            views.setBoolean(R.id.main_view, "setHasSchedule", false);
            views.setInt(R.id.main_view, "showEmptyView", 0);
        } else {
            CalendarLogger.logVerbose(TAG, "send model data to event view");
            remoteBundle.putParcelable("event_view_model", buildRemoteEventModel(agendaData, false,
                    eventDayFlags, scheduleDayFlags));
            views.setBoolean(R.id.main_view, "setHasSchedule", true);
            views.setInt(R.id.main_view, "hideEmptyView", 0);
        }
        views.setInt(R.id.main_view, "updateViewColor", 0);
        views.setInt(R.id.voice_layout, "stopVoiceAnim", 0);
        views.setBoolean(R.id.main_view, "setCreateFlag", false);
        views.setContentDescription(R.id.calendar_widget_iv, getWidgetContext().getResources().getString(R.string
                .create_schedule));
        // The cancelled flag is read once and then reset, so only the refresh right after a cancel
        // asks the view to show the agenda.
        views.setBoolean(R.id.main_view, "showAgendaView", isCancelled());
        setCancelled(false);

        // The id is sent once and reset, so only the next refresh animates the new event.
        if (createEventId != -1) {
            remoteBundle.putInt("event_create_id", createEventId);
            createEventId = -1;
        }

        views.setBoolean(R.id.main_view, "setNight", night);
        remoteBundle.putString("event_view_time_zone", CalendarUtils.getCurrentTimezone(context, null));
        views.setBundle(R.id.main_view, "setRemoteEventAnim", remoteBundle);
        // bindLastEvent must run before pendingEvent is cleared; the stored event therefore
        // affects only this one refresh.
        bindLastEvent(views);
        pendingEvent = null;
        views.setInt(R.id.main_view, "setWidgetId", widgetId);
        appWidgetManager.updateAppWidget(widgetId, views);
    }

    @Override
    protected boolean rejectsNlu(String value) {
        CalendarLogger.logVerbose(TAG, "inCreatingEvent, show waiting view  mWidgetId:" + widgetId);
        // Pushes the bare layout to the widget before the result is parsed.
        final RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        appWidgetManager.updateAppWidget(widgetId, views);

        final NluResult result = NluResult.getNluResult(value);
        boolean saveStarted = false;
        // Returns true (rejected) for a null result, for "schedule.nonsupport", for an invalid
        // create model and for any other action. It returns false only when a save was started.
        // recognizeMode is set to 1 for the first two rejected actions and to 0 for other actions.
        if (result == null) {
            return true;
        }

        if ("schedule.nonsupport".equals(result.getAction())) {
            recognizeMode = 1;
        } else if ("schedule.schedule_create".equals(result.getAction())) {
            final CalendarEventModel model = CalendarEventModel.fromNluResult(context, result);
            if (!CalendarEventValidator.isValid(model)) {
                CalendarLogger.logVerbose(TAG, "model is invalid");
                recognizeMode = 1;
            } else {
                sendSaveMessage(model);
                saveStarted = true;
            }
        } else {
            recognizeMode = 0;
        }

        return !saveStarted;
    }

    @Override
    protected void reportRecognizeMode(String sourceData) {
        DataReporter.getInstance(context).reportEventCreateFailure(sourceData, night);
    }

    @Override
    protected void onCreateSuccessShown() {
        DataReporter.getInstance(context).reportEventCreateSuccess(night);
    }

    @Override
    public void onLoadComplete(Loader loader, Object data) {
        // The loader's data is cast to Cursor, so data of any other type throws ClassCastException
        // here.
        handleLoadComplete(loader, (Cursor) data);
    }

    @Override
    protected void onJoviReady() {
        DataReporter.getInstance(context).reportEventCreateSuccessSkip(night);
    }

    @Override
    public void onEventSaved(int createEventId) {
        // Stored until the next refreshData sends it as "event_create_id".
        this.createEventId = createEventId;
    }

    @Override
    public void showCreateSuccess(EventInfo eventInfo) {
        super.showCreateSuccess(eventInfo);
        // Kept so the next refreshData can pass the day's 31st event through bindLastEvent.
        pendingEvent = eventInfo;
    }
}
