/*
 * Drives a widget that shows a single event. It loads instances through the inherited loader and
 * builds an AgendaWidgetModel from the cursor. It schedules an exact alarm at the next event time
 * and pushes RemoteViews showing one chosen event, an empty view or a permission prompt.
 * loadStarted suppresses new loads until handleLoadComplete clears it. Subclasses implement
 * updateLayoutId and refreshData, which build RemoteViews from layoutId and pass their provider's
 * ComponentName to bindEventView. nightMode selects the night provider for the permission view and
 * the border view's night setting.
 */
package com.vivo.widget.calendar.newagendawidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import calendar.agenda.AgendaEventQuery;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.model.AgendaData;
import com.vivo.widget.calendar.model.EventInfo;
import com.vivo.widget.calendar.model.EventInfoComparator;
import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;

import java.util.List;

public abstract class BaseAgendaWidgetManager2 extends BaseAgendaWidgetManager {

    /**
     * Default layout; updateLayoutId overwrites it before views are built.
     */
    int layoutId = R.layout.appwidget_small;
    private boolean nightMode;
    private AlarmManager alarmManager;
    private boolean loadStarted;
    private AgendaEventQuery eventProcessor;

    BaseAgendaWidgetManager2(Context ctx, boolean nightMode) {
        super(ctx, -1);
        this.nightMode = nightMode;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private void scheduleUpdate(long triggerTime) {
        // Skips Long.MAX_VALUE and times already past. Otherwise it cancels the previous alarm
        // before setting the new one, so at most one scheduled update stays pending. An RTC alarm
        // does not wake the device.
        if (triggerTime != Long.MAX_VALUE && triggerTime > System.currentTimeMillis()) {
            CalendarLogger.logVerbose("BaseSimpleAgendaWidgetManager", "set the alarmManager, the triggerTime is: " + triggerTime);
            PendingIntent pendingIntent = createUpdateIntent();
            alarmManager.cancel(pendingIntent);
            alarmManager.setExact(AlarmManager.RTC, triggerTime, pendingIntent);
        }
    }

    private PendingIntent createUpdateIntent() {
        // Request code 0 with an identical explicit intent yields the same PendingIntent each
        // time, which lets cancel match the alarm set earlier.
        Intent intent = new Intent("com.vivo.widget.calendar.APPWIDGET_SCHEDULED_UPDATE");
        intent.setPackage("com.vivo.widget.calendar");
        intent.setClass(context, CustomUpdateReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void updateDescription(RemoteViews view, EventInfo customEventInfo) {
        // With no event, the description goes on agenda_when. Otherwise title, day and when are
        // concatenated with no separator on agenda_title.
        if (customEventInfo == null) {
            view.setContentDescription(R.id.agenda_when, getWidgetContext().getResources().getString(R.string.widget_no_event_today));
        } else {
            view.setContentDescription(R.id.agenda_title, customEventInfo.title + customEventInfo.day + customEventInfo.when);
        }
    }

    private void updateWidgets(RemoteViews view, ComponentName cn) {
        int[] ids = appWidgetManager.getAppWidgetIds(cn);
        CalendarLogger.logVerbose("BaseSimpleAgendaWidgetManager", "updateRemoteView  widgetId:" + ids);
        appWidgetManager.updateAppWidget(ids, view);
    }

    @Override
    public void loadEvents() {
        // skip if a load is already in progress
        if (this.loadStarted) {
            return;
        }
        super.loadEvents();
        this.loadStarted = true;
    }

    @Override
    public void setAgendaData(AgendaData agendaData) {
        CalendarLogger.logVerbose("BaseSimpleAgendaWidgetManager", "updateData");
        // Takes data from outside the loader path but applies the same alarm scheduling and
        // refresh as a completed load.
        this.agendaData = agendaData;
        // 计划更新
        long scheduleTime = CalendarUtils.getNextEventTime(agendaData);
        scheduleUpdate(scheduleTime);
        // 更新布局
        updateLayoutId();
        // 更新视图
        refreshData();
    }

    protected AgendaData buildModel(Context ctx, Cursor c, String timeZone) {
        // The model covers seven days from its first day.
        AgendaData agendaData = new AgendaWidgetModel(ctx, timeZone, 7);
        agendaData.loadFromCursor(c, timeZone);
        return agendaData;
    }

    public void handleLoadComplete(Loader loader, Cursor cursor) {
        this.loadStarted = false;
        CalendarLogger.logVerbose("BaseSimpleAgendaWidgetManager", "onLoadComplete");
        // Null, closed or empty cursor: cancels the pending alarm, clears existing data, closes
        // the cursor if still open and refreshes to the empty view.
        if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
            CalendarLogger.logVerbose("BaseSimpleAgendaWidgetManager", "bad cursor");
            try {
                alarmManager.cancel(createUpdateIntent());
            } catch (Exception e) {
                CalendarLogger.logException("BaseSimpleAgendaWidgetManager", "mAlarmManager cancel occur exception", e);
            }
            if (agendaData != null) {
                agendaData.clear();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            refreshData();
            return;
        }

        final String timeZone = CalendarUtils.getCurrentTimezone(context, forceLoadRunnable);
        // Works on a matrix copy; both cursors are closed in finally. If buildModel throws, the
        // earlier agendaData stays and is still scheduled and rendered.
        AbstractCursor matrixCursor = CalendarUtils.toMatrixCursor(cursor);
        try {
            agendaData = buildModel(context, matrixCursor, timeZone);
        } catch (Exception e) {
            CalendarLogger.logException("BaseSimpleAgendaWidgetManager", "buildAppWidgetModel exception:", e);
        } finally {
            if (matrixCursor != null) {
                matrixCursor.close();
            }
            cursor.close();
        }
        long scheduleTime = CalendarUtils.getNextEventTime(agendaData);
        scheduleUpdate(scheduleTime);
        refreshData();
    }

    /**
     * Hides the event text and shows the no-permission panel. Nothing is pushed when no widget of
     * this provider is placed.
     */
    public void showNoPermissionView() {
        CalendarLogger.logVerbose("BaseSimpleAgendaWidgetManager", "refreshNoPermissionView class== " + getClass().getSimpleName());
        updateLayoutId();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                layoutId);
        ComponentName ele;
        if (nightMode) {
            ele = SimpleAgendaWidgetProviderNight.getComponentName(context);
        } else {
            ele = SimpleAgendaWidgetProvider.getComponentName(context);
        }
        // 未授权权限时，不显示默认日程
        remoteViews.setViewVisibility(R.id.agenda_title, View.GONE);
        remoteViews.setViewVisibility(R.id.agenda_when, View.GONE);
        // 未授权权限时，显示去授权
        remoteViews.setViewVisibility(R.id.ll_permission, View.VISIBLE);
        remoteViews.setBoolean(R.id.border_view, "setNight", nightMode);
        CalendarLogger.logVerbose("BaseSimpleAgendaWidgetManager", "isSimpleMode " + isSimpleMode());
        remoteViews.setInt(R.id.border_view, "updateViewColor", 0);
        remoteViews.setBoolean(R.id.border_view, "setHasSchedule", false);
        // Views are built first but pushed only when at least one widget of the chosen provider is
        // placed.
        if (!CalendarUtils.hasAppWidgets(context, ele)) {
            return;
        }
		updateWidgets(remoteViews, ele);
    }

    void bindEventView(RemoteViews remoteView, ComponentName mComponentName) {
        CalendarLogger.logVerbose("BaseSimpleAgendaWidgetManager", "update view  class== " + getClass().getSimpleName());
        // Events, rows and day headers must all be non-empty before an event is selected.
        if (agendaData != null && !agendaData.events.isEmpty() && !agendaData.rows.isEmpty() && !agendaData.dayHeaders.isEmpty()) {
            if (eventProcessor == null) {
                eventProcessor = new AgendaEventQuery();
            }
            List<EventInfo> infoDatas = eventProcessor.getCurrentEventInfos(agendaData, false);
            if (!infoDatas.isEmpty()) {
                List<EventInfo> currentEventInfoData = infoDatas;
                // Sorting happens in place on the list returned by getCurrentEventInfos, before
                // the high-priority and started filters read it.
                currentEventInfoData.sort(new EventInfoComparator());
                CalendarLogger.logVerbose("BaseSimpleAgendaWidgetManager", "updateEventView currentEventInfoData = " + currentEventInfoData);
                List<EventInfo> eventInfos = eventProcessor.filterHighPriority(currentEventInfoData);
                EventInfo eventInfo;
                if (!eventInfos.isEmpty()) {
                    List<EventInfo> eventInfoList = eventProcessor.filterStarted(eventInfos);
                    // When any high-priority event has started, the last of them is shown.
                    // Otherwise the first sorted event is shown.
                    if (eventInfoList.size() > 0) {
                        eventInfo = eventInfoList.get(eventInfoList.size() - 1);
                    } else {
                        eventInfo = currentEventInfoData.get(0);
                    }
                } else {
                    eventInfo = currentEventInfoData.get(0);
                }
                // The description is set before the empty-title fallback below, so it uses the
                // title as it came from the model.
                updateDescription(remoteView, eventInfo);
                if (TextUtils.isEmpty(eventInfo.title)) {
                    eventInfo.title = widgetTitle;
                }
                remoteView.setInt(R.id.border_view, "setColor", CalendarUtils.boostSaturation(eventInfo.color));
                remoteView.setBoolean(R.id.border_view, "setHasSchedule", true);
                // Shown again after the no-permission view hid them.
                remoteView.setViewVisibility(R.id.agenda_title, View.VISIBLE);
                remoteView.setViewVisibility(R.id.agenda_when, View.VISIBLE);
                remoteView.setBoolean(R.id.border_view, "setNight", nightMode);
                remoteView.setInt(R.id.border_view, "updateViewColor", 0);
                // 将 eventInfo 作为 Bundle 中的 Parcelable 对象传递给 RemoteViews
                Bundle eventInfoBundle = new Bundle();
                eventInfoBundle.putParcelable("event_view_info", eventInfo);
                // The chosen event travels as a Parcelable in a Bundle to the border view's
                // updateViewWithAnim method.
                remoteView.setBundle(R.id.border_view, "updateViewWithAnim", eventInfoBundle);
            } else {
                remoteView.setBoolean(R.id.border_view, "setNight", nightMode);
                remoteView.setInt(R.id.border_view, "updateViewColor", 0);
                CalendarLogger.logVerbose("BaseSimpleAgendaWidgetManager", "updateViewWithAnim,isEmpty");
                // An empty selection shows the empty view and pushes at once, returning before the
                // shared push below.
                remoteView.setInt(R.id.border_view, "showEmptyView", 0);
                updateDescription(remoteView, null);
                updateWidgets(remoteView, mComponentName);
                return;
            }
        } else {
            remoteView.setBoolean(R.id.border_view, "setNight", nightMode);
            remoteView.setInt(R.id.border_view, "updateViewColor", 0);
            CalendarLogger.logVerbose("BaseSimpleAgendaWidgetManager", "updateViewWithAnim,showEmptyView");
            remoteView.setInt(R.id.border_view, "showEmptyView", 0);
            updateDescription(remoteView, null);
        }
        // Both the event path and the no-data path reach this point. The push happens only when a
        // widget of this provider exists.
        if (!CalendarUtils.hasAppWidgets(context, mComponentName)) {
            return;
        }
        updateWidgets(remoteView, mComponentName);
    }

    @Override
    public void onLoadComplete(Loader loader, Object cursor) {
        // Loader callback entry point; the CursorLoader result is cast to Cursor.
        handleLoadComplete(loader, (Cursor) cursor);
    }
}
