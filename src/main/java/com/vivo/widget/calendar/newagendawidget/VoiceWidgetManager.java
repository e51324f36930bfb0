/*
 * Drives one voice-input agenda widget, identified by widgetId. It loads agenda events from a
 * cursor into a seven-day model, redraws the widget through RemoteViews, and turns a recognized
 * speech query into an event save. Load results arrive through onLoadComplete, which copies and
 * closes the cursor before refreshData draws either the first day with events or a no-schedule
 * view. While the inherited creating or saving state is active, refreshData draws nothing, so the
 * voice interaction keeps the screen. A broadcast receiver registered in the constructor cancels
 * creation on the recent-apps key and disconnects on screen-off; release unregisters it.
 */
package com.vivo.widget.calendar.newagendawidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.base.BaseVoiceManager;
import com.vivo.widget.calendar.model.AgendaData;
import com.vivo.widget.calendar.model.CalendarEventModel;
import com.vivo.widget.calendar.model.CalendarEventValidator;
import com.vivo.widget.calendar.model.NluResult;
import com.vivo.widget.calendar.model.RemoteVoiceEventModel;

import app.report.DataReporter;
import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;

public class VoiceWidgetManager extends BaseVoiceManager {

    /**
     * Holds the id passed to the latest onEventSaved call.
     */
    private int savedEventId;
    /**
     * Fixed per instance by the constructor. It picks the night layout, is pushed to the views,
     * and goes to every report call.
     */
    private boolean isNight = false;
    /**
     * Lets release unregister only after a registration, and at most once.
     */
    private boolean mRecentKeyReceiverRegistered = false;

    /**
     * Each manager owns its own receiver, so every live manager reacts to the same broadcast. The
     * two action checks are separate because one intent carries only one action.
     */
    private BroadcastReceiver mRecentKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CalendarLogger.logVerbose("VoiceWidgetManager", "mRecentKeyDeyReceiver onReceive:" + intent.getAction());
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                // The early return applies only to close-dialog broadcasts. A screen-off intent
                // skips this block and still reaches the disconnect below.
                if (!isCreatingState()) {
                    //无事件语音录入，忽略之后的操作
                    CalendarLogger.logVerbose("VoiceWidgetManager", "no event in creating, ignore to cancel");
                    return;
                }
                String reason = null;
                // Reading the extra is guarded. If it throws, reason stays null and nothing is
                // cancelled.
                try {
                    reason = intent.getStringExtra("reason");
                } catch (Exception e) {
                    CalendarLogger.logDebug("VoiceWidgetManager", "intent get extra error");
                }
                // Only the recent-apps reason cancels; other reasons for closing dialogs leave the
                // creation running. The cancel is reported before cancelCreate runs.
                if (reason != null && reason.equals("recentapps")) {
                    DataReporter.getInstance(context.getApplicationContext()).reportVoiceCreateCancel(false, isNight);
                    cancelCreate();
                }
            }
            // Screen-off disconnects whether or not an event is being created.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                disconnect();
            }
        }
    };

    /**
     * A new instance always starts with the flag false, so every constructed manager registers its
     * own exported receiver and must later be released to unregister it.
     */
    public VoiceWidgetManager(Context context, int widgetId, boolean isNight) {
        super(context, widgetId);
        IntentFilter recentKeyFilter = new IntentFilter();
        recentKeyFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        recentKeyFilter.addAction(Intent.ACTION_SCREEN_OFF);
        if (!mRecentKeyReceiverRegistered) {
            context.registerReceiver(mRecentKeyReceiver, recentKeyFilter, Context.RECEIVER_EXPORTED);
            mRecentKeyReceiverRegistered = true;
        }
        this.isNight = isNight;
        CalendarLogger.logVerbose("VoiceWidgetManager", "mIsNight = " + this.isNight);
    }

    /**
     * The cursor passed in is the in-memory copy made by handleLoadComplete, which closes it after
     * the model is built.
     */
    protected AgendaData buildWidgetModel(Context context, Cursor cursor, String deviceTimezone) {
        AgendaData model = new AgendaWidgetModel(context, deviceTimezone, 7);
        model.loadFromCursor(cursor, deviceTimezone);
        return model;
    }


    /**
     * Disconnects first, then unregisters the receiver so no later broadcast reaches this manager.
     * After that it stops the loader and cleans up the inherited state.
     */
    public void release() {
        disconnect();
        if (mRecentKeyReceiverRegistered) {
            context.unregisterReceiver(mRecentKeyReceiver);
            mRecentKeyReceiverRegistered = false;
        }
        stopLoading();
        cleanup();
    }


    /**
     * Exposes the inherited creating state. The controller uses it to skip busy widgets in shared
     * redraws and to cancel pending creations.
     */
    public boolean isCreatingEvent() {
        return isCreatingState();
    }

    public boolean isProcessing() {
        return isSavingState();
    }

    /**
     * A null or closed cursor still clears the old data and redraws, so the widget falls back to
     * the no-schedule view. The cursor is copied first, and both cursors are closed in finally
     * even if the build throws; in that case agendaData keeps its previous model.
     */
    public void handleLoadComplete(Loader loader, Cursor data) {
        CalendarLogger.logVerbose("VoiceWidgetManager", "onLoadComplete");
        if (data == null || data.isClosed()) {
            if (data == null) {
                CalendarLogger.logVerbose("VoiceWidgetManager", "cursor is null");
            } else {
                CalendarLogger.logVerbose("VoiceWidgetManager", "cursor is closed");
            }
            if (agendaData != null) {
                agendaData.clear();
            }
            refreshData();
            return;
        }
        String deviceTimezone = CalendarUtils.getCurrentTimezone(context, forceLoadRunnable);
        AbstractCursor cacheCursor = CalendarUtils.toMatrixCursor(data);
        try {
            agendaData = buildWidgetModel(context, cacheCursor, deviceTimezone);
        } catch (Exception e) {
            CalendarLogger.logException("VoiceWidgetManager", "buildAppWidgetModel exception:", e);
        } finally {
            if (cacheCursor != null) {
                cacheCursor.close();
            }
            data.close();
        }
        refreshData();
    }

    /**
     * Sets the inherited layoutId that refreshData and rejectsNlu inflate. The controller calls
     * this just before startVoice.
     */
    @Override
    public void updateLayoutId() {
        if (isNight) {
            layoutId = R.layout.new_agenda_voice_widget_night_manager;
        } else {
            layoutId = R.layout.new_agenda_voice_widget_provider;
        }
    }

    @Override
    protected void refreshData() {
        CalendarLogger.logVerbose("VoiceWidgetManager", "update voiceWidget view = mWidgetId:" + this.widgetId);
        // During a voice creation or save nothing is drawn here. A model that arrives meanwhile is
        // shown only by a later refresh.
        if (!isCreatingState() && !isSavingState()) {
            RemoteViews voiceWidget = new RemoteViews(context.getPackageName(), layoutId);
            voiceWidget.setBoolean(R.id.widget_layout_new_agenda_voice, "setNight", isNight);
            voiceWidget.setInt(R.id.widget_layout_new_agenda_voice, "updateViewColor", 0);
            Bundle bundle = new Bundle();
            RemoteVoiceEventModel remoteVoiceEventModel = new RemoteVoiceEventModel();
            voiceWidget.setInt(R.id.voice_layout, "stopVoiceAnim", 0);
            voiceWidget.setBoolean(R.id.main_view, "setCreateFlag", false);
            // The index must be in 0..6, matching the seven-day model built above. For example, an
            // index of 7 or -1 falls to the no-schedule view even when events exist.
            int dayEvent = getFirstEventDayIndex();
            boolean hasSchedule;
            if (agendaData != null && !agendaData.events.isEmpty() && !agendaData.dayHeaders.isEmpty()
                    && dayEvent < 7 && dayEvent >= 0) {
                remoteVoiceEventModel.setRowInfos(agendaData.dayEvents.get(dayEvent));
                remoteVoiceEventModel.setEventInfos(agendaData.events);
                voiceWidget.setString(R.id.widget_layout_new_agenda_voice, "setDayTextAnim", formatDate(dayEvent));
                // The show flag is the inherited cancelled state. Because it is reset right after,
                // only the first redraw following a cancel passes true.
                voiceWidget.setBoolean(R.id.main_view, "showAgendaView", isCancelled());
                hasSchedule = true;
            } else {
                CalendarLogger.logVerbose("VoiceWidgetManager", "No schedule");
                voiceWidget.setBoolean(R.id.main_view, "showNoAgendaView", false);
                hasSchedule = false;
            }
            // Reset in both branches, so a cancel affects a single redraw.
            setCancelled(false);
            // The event model is sent even when empty. A no-schedule redraw therefore also carries
            // an empty model in place of the earlier rows.
            bundle.putParcelable("event_view_model", remoteVoiceEventModel);
            voiceWidget.setBundle(R.id.widget_layout_new_agenda_voice, "setRemoteEvents", bundle);
            voiceWidget.setBoolean(R.id.main_view, "setNight", isNight);
            voiceWidget.setBoolean(R.id.main_view, "setHasSchedule", hasSchedule);
            voiceWidget.setInt(R.id.widget_layout_new_agenda_voice, "setWidgetId", this.widgetId);
            appWidgetManager.updateAppWidget(this.widgetId, voiceWidget);
        }
    }


    /**
     * Only stores the id; no redraw is triggered here.
     */
    @Override
    public void onEventSaved(final int eventId) {
        savedEventId = eventId;
    }

    /**
     * Returns true whenever the query does not start a save. A null NLU result returns true and
     * leaves recognizeMode unchanged. The nonsupport action, or a create whose model fails
     * validation, sets mode 1, and any other action sets mode 0. Example: action
     * schedule.schedule_create with a valid model calls sendSaveMessage, sets saveStarted, and
     * returns false.
     */
    @Override
    protected boolean rejectsNlu(String query) {
        CalendarLogger.logVerbose("VoiceWidgetManager", "inCreatingEvent, show waiting view  mWidgetId:" + widgetId);
        RemoteViews voiceWidget = new RemoteViews(context.getPackageName(), layoutId);
        boolean saveStarted = false;
        // The create flag is cleared on the widget before the query is parsed, whatever the result
        // turns out to be.
        voiceWidget.setBoolean(R.id.main_view, "setCreateFlag", false);
        appWidgetManager.updateAppWidget(widgetId, voiceWidget);
        NluResult nluResult = NluResult.getNluResult(query);
        if (nluResult == null) {
            return true;
        }
        CalendarLogger.logVerbose("VoiceWidgetManager", "nlu action = " + nluResult.getAction());
        if ("schedule.nonsupport".equals(nluResult.getAction())) {
            recognizeMode = 1;
        } else if ("schedule.schedule_create".equals(nluResult.getAction())) {
            CalendarEventModel model = CalendarEventModel.fromNluResult(context, nluResult);
            if (!CalendarEventValidator.isValid(model)) {
                CalendarLogger.logVerbose("VoiceWidgetManager", "model is invalid");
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
    protected void reportRecognizeMode(String query) {
        // Sends the failed query along with the day or night flag.
        DataReporter.getInstance(context).reportVoiceCreateFailure(query, isNight);
    }

    @Override
    protected void onCreateSuccessShown() {
        DataReporter.getInstance(context).reportVoiceCreateSuccess(isNight);
    }

    /**
     * The loader is expected to deliver a Cursor; any other object fails the cast.
     */
    @Override
    public void onLoadComplete(Loader loader, Object data) {
        handleLoadComplete(loader, (Cursor) data);
    }

    @Override
    protected void onJoviReady() {
        DataReporter.getInstance(context).reportVoiceCreateSuccessSkip(isNight);
    }

}
