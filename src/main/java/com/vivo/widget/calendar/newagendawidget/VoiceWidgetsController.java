/*
 * Coordinates all voice agenda widgets of one provider, day or night depending on isNight. It
 * loads agenda events once, builds a seven-day model, draws one shared RemoteViews onto every
 * widget id of that provider, and keeps a VoiceWidgetManager per widget for voice interactions.
 * loadEvents can skip the query by using the application-wide cache. handleLoadComplete marks that
 * cache valid, stores the model and pushes it to the managers before redrawing. updateAllWidgets
 * skips widgets whose manager is creating or saving, so a shared redraw leaves an active voice
 * session alone. selectWidget disconnects the other voice and event managers before starting voice
 * on the chosen widget.
 */
package com.vivo.widget.calendar.newagendawidget;

import android.content.Context;
import android.content.Loader;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.vivo.widget.calendar.CalendarApplication;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.agenda.AgendaWidgetProvider;
import com.vivo.widget.calendar.agenda.AgendaWidgetProviderNight;
import com.vivo.widget.calendar.model.AgendaData;
import com.vivo.widget.calendar.model.RemoteVoiceEventModel;
import com.vivo.widget.calendar.model.RowInfo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import app.calendarwidget.EventWidgetController;
import app.calendarwidget.EventWidgetUpdateManager;
import app.calendarwidget.NightEventWidgetController;
import device.DeviceUtils;
import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;

public class VoiceWidgetsController extends BaseAgendaWidgetManager {

    /**
     * The day singleton. The night subclass keeps its own separate instance in its own field.
     */
    private volatile static VoiceWidgetsController mInstance = null;
    private boolean isNight = false;
    /**
     * Set when loadEvents starts a query on its last path and cleared in handleLoadComplete; while
     * set, loadEvents starts no second query on that path.
     */
    private boolean isLoading = false;
    /**
     * Set through setRefreshPending. loadEvents consumes it only when caching is enabled and the
     * cache is invalid.
     */
    private boolean needsRefresh = false;
    /**
     * Managers keyed by app widget id. selectWidget adds entries on demand and removeWidget
     * releases and drops them.
     */
    private HashMap<Integer, VoiceWidgetManager> mWidgetManagers = new HashMap<Integer, VoiceWidgetManager>();
    /**
     * Package-private, so the night subclass can assign its own layout after the base constructor.
     */
    int voiceLayoutId;

    /**
     * isNight still holds its initializer value at this point, so this branch always picks the day
     * layout.
     */
    public VoiceWidgetsController(Context context) {
        super(context, -1);
        if (isNight) {
            voiceLayoutId = R.layout.new_agenda_voice_widget_night_manager;
        } else {
            voiceLayoutId = R.layout.new_agenda_voice_widget_provider;
        }
    }

    /**
     * Only disconnects every manager held by the day event widget controller; no redraw happens
     * here.
     */
    private void refreshDayManagers() {
        HashMap<Integer, EventWidgetUpdateManager> managers = EventWidgetController.getInstance(context)
                .getWidgetManagers();
        for (Map.Entry<Integer, EventWidgetUpdateManager> entry : managers.entrySet()) {
            entry.getValue().disconnect();
        }
    }

    /**
     * Same as above for the night event widget controller's managers.
     */
    private void refreshWeekManagers() {
        HashMap<Integer, EventWidgetUpdateManager> managers = NightEventWidgetController
                .getNightInstance(context).getWidgetManagers();
        for (Map.Entry<Integer, EventWidgetUpdateManager> entry : managers.entrySet()) {
            entry.getValue().disconnect();
        }
    }

    /**
     * Always reads the day singleton's map, even when called on the night controller. The Integer
     * key is unboxed for the != test, so ids compare by value: for key 5, every manager except
     * widget 5 is disconnected.
     */
    private void destroyOtherDayManagers(int key) {
        HashMap<Integer, VoiceWidgetManager> managers = VoiceWidgetsController
                .getInstance(context).getWidgetManagers();
        for (Map.Entry<Integer, VoiceWidgetManager> entry : managers.entrySet()) {
            VoiceWidgetManager interactManager = entry.getValue();
            if (entry.getKey() != key) {
                CalendarLogger.logVerbose("VoiceWidgetsController", "destroy manager interact = " + interactManager.toString() + "");
                interactManager.disconnect();
            }
        }
    }

    /**
     * Reads the night singleton's map and disconnects every manager except the given id.
     */
    private void destroyOtherNightManagers(int key) {
        HashMap<Integer, VoiceWidgetManager> managers = NightVoiceWidgetsController
                .getNightInstance(context).getWidgetManagers();
        for (Map.Entry<Integer, VoiceWidgetManager> entry : managers.entrySet()) {
            VoiceWidgetManager eventWidgetManager = entry.getValue();
            if (entry.getKey() != key) {
                CalendarLogger.logVerbose("VoiceWidgetsController", "destroy manager interact = " + eventWidgetManager.toString() + "");
                eventWidgetManager.disconnect();
            }
        }
    }

    /**
     * Double-checked locking on the volatile field. Only the application context is kept in the
     * long-lived singleton.
     */
    public static VoiceWidgetsController getInstance(Context context) {
        if (mInstance == null) {
            synchronized (VoiceWidgetsController.class) {
                if (mInstance == null) {
                    mInstance = new VoiceWidgetsController(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * The ids come from the provider that matches isNight. The same RemoteViews object is reused
     * for each id, with setWidgetId applied before each update.
     */
    private void updateAllWidgets(RemoteViews rv) {
        int[] agendaAllWidget;
        if (isNight) {
            agendaAllWidget = appWidgetManager
                    .getAppWidgetIds(AgendaWidgetProviderNight.getComponentName(context));
        } else {
            agendaAllWidget = appWidgetManager
                    .getAppWidgetIds(AgendaWidgetProvider.getComponentName(context));
        }
        for (int widgetId : agendaAllWidget) {
            VoiceWidgetManager manager = mWidgetManagers.get(widgetId);
            // widgets that are busy with a voice interaction keep their own view
            if (manager != null && (manager.isCreatingEvent() || manager.isProcessing())) {
                continue;
            }

            rv.setInt(R.id.widget_layout_new_agenda_voice, "setWidgetId", widgetId);
            CalendarLogger.logVerbose("VoiceWidgetsController", "updateRemoteView = widgetId:" + widgetId + "");
            appWidgetManager.updateAppWidget(widgetId, rv);
        }
    }

    /**
     * Gives the one shared model object to each installed widget that already has a manager.
     * Installed ids without a manager are skipped.
     */
    private void updateWidgetModels(AgendaData model) {
        int[] agendaAllWidget;
        if (isNight) {
            agendaAllWidget = appWidgetManager
                    .getAppWidgetIds(AgendaWidgetProviderNight.getComponentName(context));
        } else {
            agendaAllWidget = appWidgetManager
                    .getAppWidgetIds(AgendaWidgetProvider.getComponentName(context));
        }
        for (int widgetId : agendaAllWidget) {
            BaseAgendaWidgetManager manager = mWidgetManagers.get(widgetId);
            if (manager != null) {
                manager.setAgendaData(model);
            }
        }
    }

    /**
     * There are three paths. With caching enabled and a valid cache, the cached model is drawn
     * without a query. With caching enabled, a pending refresh and an invalid cache, the widgets
     * are drawn empty first and then a query starts. Otherwise a query starts only if none is
     * marked as running.
     */
    @Override
    public void loadEvents() {
        if (DeviceUtils.isCacheEnabled() && CalendarApplication.isCacheValid()) {
            CalendarLogger.logVerbose("VoiceWidgetsController", "cache model is valid, use the cache to update");
            agendaData = CalendarApplication.getCachedAgendaData();
            updateWidgetModels(agendaData);
            refreshData();
            return;
        } else if (DeviceUtils.isCacheEnabled() && needsRefresh && !CalendarApplication.isCacheValid()) {
            needsRefresh = false;
            // An empty placeholder, so refreshData shows the no-schedule view until the query
            // returns.
            agendaData = new AgendaWidgetModel(context, CalendarUtils.getCurrentTimezone(context, null), 10);
            agendaData.clear();
            refreshData();
            super.loadEvents();
            return;
        }

        if (!isLoading) {
            super.loadEvents();
            // Set after the base call and cleared again when the load completes.
            isLoading = true;
        } else {
            CalendarLogger.logVerbose("VoiceWidgetsController", "loading is running");
        }
    }

    @Override
    public void updateLayoutId() {
        if (isNight) {
            voiceLayoutId = R.layout.new_agenda_voice_widget_night_manager;
        } else {
            voiceLayoutId = R.layout.new_agenda_voice_widget_provider;
        }
    }

    /**
     * The managers receive the model first, then the layout id is chosen, so refreshData inflates
     * the right layout.
     */
    @Override
    public void setAgendaData(AgendaData model) {
        agendaData = model;
        updateWidgetModels(agendaData);
        updateLayoutId();
        refreshData();
    }

    @Override
    public void refreshData() {
        CalendarLogger.logVerbose("VoiceWidgetsController", "update voiceWidget view");
        RemoteViews voiceWidget = new RemoteViews(context.getPackageName(), voiceLayoutId);
        voiceWidget.setBoolean(R.id.widget_layout_new_agenda_voice, "setNight", isNight);
        Bundle bundle = new Bundle();
        RemoteVoiceEventModel remoteVoiceEventModel = new RemoteVoiceEventModel();

        voiceWidget.setInt(R.id.widget_layout_new_agenda_voice, "updateViewColor", 0);
        voiceWidget.setContentDescription(R.id.widget_layout_header, context.getString(R.string.widget_cd_claer_head));
        voiceWidget.setInt(R.id.voice_layout, "stopVoiceAnim", 0);
        voiceWidget.setBoolean(R.id.main_view, "setCreateFlag", false);
        voiceWidget.setBoolean(R.id.main_view, "setNight", isNight);

        boolean hasSchedule = false;
        int dayEvent = getFirstEventDayIndex();

        // Any missing or empty data, or a first-event index outside 0..6, gives the no-schedule
        // view. For example, an index of 7 fails even when events exist. The dayEvents check also
        // guards the get below.
        if (agendaData == null || agendaData.events.isEmpty() || agendaData.dayHeaders.isEmpty()
                || dayEvent >= 7 || dayEvent < 0 || agendaData.dayEvents.isEmpty()) {
            CalendarLogger.logVerbose("VoiceWidgetsController", "No schedule");
            voiceWidget.setBoolean(R.id.main_view, "showNoAgendaView", false);
        } else {

            String date = formatDate(dayEvent);
            LinkedList<RowInfo> rowInfo = agendaData.dayEvents.get(dayEvent);
            remoteVoiceEventModel.setRowInfos(rowInfo);
            remoteVoiceEventModel.setEventInfos(agendaData.events);

            CalendarLogger.logVerbose("VoiceWidgetsController", "dayEvent = " + dayEvent + ", size = " + rowInfo.size());
            voiceWidget.setString(R.id.widget_layout_new_agenda_voice, "setDayTextAnim", date);
            // Unlike the per-widget manager, the shared view always passes false here.
            voiceWidget.setBoolean(R.id.main_view, "showAgendaView", false);
            hasSchedule = true;
        }
        bundle.putParcelable("event_view_model", remoteVoiceEventModel);
        voiceWidget.setBundle(R.id.widget_layout_new_agenda_voice, "setRemoteEvents", bundle);
        voiceWidget.setBoolean(R.id.main_view, "setHasSchedule", hasSchedule);
        updateAllWidgets(voiceWidget);
    }

    /**
     * Each new manager registers its own broadcast receiver in its constructor, so removeWidget
     * must release it. It starts out with the controller's current model.
     */
    public void addWidgetManager(int widgetId) {
        VoiceWidgetManager interact = new VoiceWidgetManager(context, widgetId, isNight);
        interact.setAgendaData(agendaData);
        mWidgetManagers.put(widgetId, interact);
    }

    /**
     * Seven-day window, matching what each VoiceWidgetManager builds.
     */
    protected AgendaData createAppWidgetModel(Context context, Cursor cursor, String deviceTimezone) {
        AgendaData model = new AgendaWidgetModel(context, deviceTimezone, 7);
        model.loadFromCursor(cursor, deviceTimezone);
        return model;
    }

    /**
     * Only managers in the creating state are cancelled; managers that are saving are left alone.
     */
    public void refreshInteractingWidgets() {
        for (Map.Entry<Integer, VoiceWidgetManager> entry : mWidgetManagers.entrySet()) {
            VoiceWidgetManager interact = entry.getValue();
            if (interact.isCreatingEvent()) {
                interact.cancelCreate();
            }
        }
    }

    /**
     * Returns the live map, not a copy. destroyOtherDayManagers and destroyOtherNightManagers
     * iterate it directly.
     */
    public HashMap<Integer, VoiceWidgetManager> getWidgetManagers() {
        return mWidgetManagers;
    }

    public void handleLoadComplete(Loader loader, Cursor data) {
        CalendarLogger.logVerbose("VoiceWidgetsController", "onLoadComplete");
        // The cache is marked valid and isLoading is cleared before the cursor is checked. Even a
        // null or closed cursor ends the pending load, and the next loadEvents takes the cache
        // path.
        CalendarApplication.setCacheValid(true);
        isLoading = false;
        if (data == null || data.isClosed()) {
            if (data == null) {
                CalendarLogger.logVerbose("VoiceWidgetsController", "cursor is null");
            } else {
                CalendarLogger.logVerbose("VoiceWidgetsController", "cursor is closed");
            }
            if (agendaData != null) {
                agendaData.clear();
            }
            refreshData();

            return;
        }
        String deviceTimezone = CalendarUtils.getCurrentTimezone(context, forceLoadRunnable);
        // The data is copied so both cursors can be closed in finally. If building throws,
        // agendaData and the managers keep the previous model, but the widgets are still redrawn.
        AbstractCursor cache = CalendarUtils.toMatrixCursor(data);
        try {
            agendaData = createAppWidgetModel(context, cache, deviceTimezone);
            updateWidgetModels(agendaData);
        } catch (Exception e) {
            CalendarLogger.logException("VoiceWidgetsController", "buildAppWidgetModel exception:", e);
        } finally {
            if (cache != null) {
                cache.close();
            }
            data.close();
        }
        refreshData();
    }

    @Override
    public void onLoadComplete(Loader loader, Object data) {
        handleLoadComplete(loader, (Cursor) data);
    }

    /**
     * Draws the no-permission view on every idle widget of this provider. The layout id is
     * refreshed first so each controller uses its own day or night layout.
     */
    public void refreshNoPermissionView() {
        CalendarLogger.logVerbose("VoiceWidgetsController", "refreshNoPermissionView  view==" + this.getClass().getSimpleName());
        updateLayoutId();
        RemoteViews views = new RemoteViews(context.getPackageName(), voiceLayoutId);
        views.setBoolean(R.id.widget_layout_new_agenda_voice, "setNight", isNight);
        views.setInt(R.id.widget_layout_new_agenda_voice, "updateViewColor", 0);
        views.setContentDescription(R.id.widget_layout_header, context.getString(R.string.widget_cd_claer_head));
        views.setInt(R.id.voice_layout, "stopVoiceAnim", 0);
        views.setBoolean(R.id.main_view, "setCreateFlag", false);
        views.setBoolean(R.id.main_view, "setNight", isNight);
        views.setBoolean(R.id.main_view, "showNoPermissionView", false);
        views.setBoolean(R.id.main_view, "setHasSchedule", false);
        updateAllWidgets(views);
    }

    /**
     * Release disconnects the manager, unregisters its receiver and stops its loader before the
     * entry is dropped. Unknown ids are ignored.
     */
    public void removeWidget(int widgetId) {
        CalendarLogger.logVerbose("VoiceWidgetsController", "removeWidget id = " + widgetId);
        if (mWidgetManagers.containsKey(widgetId)) {
            VoiceWidgetManager eventWidgetUpdateManager = mWidgetManagers.get(widgetId);
            eventWidgetUpdateManager.release();
            mWidgetManagers.remove(widgetId);
        }
    }

    /**
     * Package-private; the night subclass constructor calls it before setting its own layout.
     */
    void setNight(boolean night) {
        this.isNight = night;
    }

    public void setRefreshPending(boolean pending) {
        this.needsRefresh = pending;
    }

    /**
     * Order of steps: the other voice managers of both controllers are disconnected, keeping the
     * chosen id's own manager. Then every event widget manager is disconnected. Finally the chosen
     * widget's manager is created if absent, gets its layout id, and starts voice input.
     */
    public void selectWidget(int widgetId) {
        CalendarLogger.logVerbose("VoiceWidgetsController", "widgetId = " + widgetId);
        destroyOtherDayManagers(widgetId);
        destroyOtherNightManagers(widgetId);
        refreshDayManagers();
        refreshWeekManagers();
        if (!mWidgetManagers.containsKey(widgetId)) {
            CalendarLogger.logVerbose("VoiceWidgetsController", "addWidgetManager widgetId = " + widgetId);
            addWidgetManager(widgetId);
        }
        VoiceWidgetManager voiceWidgetManager = mWidgetManagers.get(widgetId);
        if (voiceWidgetManager != null) {
            voiceWidgetManager.updateLayoutId();
            voiceWidgetManager.startVoice();
        }
    }
}
