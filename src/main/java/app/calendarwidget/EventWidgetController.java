/*
 * Drives the day-mode calendar event widget: it loads a twelve-day window of instances through the
 * base loader or the application's cached model, keeps the result in agendaData and pushes one
 * RemoteViews to every bound widget. Per-widget EventWidgetUpdateManager objects live in
 * widgetManagers keyed by app widget id; setAgendaData, the cursor callback and updateWidgetModels
 * hand each of them the same model. refreshData always ends in updateWidgets, which skips widgets
 * whose manager is mid-create or has a pending event. updateWidget makes one widget active by
 * disconnecting the voice agenda managers and every other event manager, day and night, before
 * starting voice on its own manager.
 */
package app.calendarwidget;

import android.content.Context;
import android.content.Loader;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.widget.RemoteViews;

import com.vivo.widget.calendar.CalendarApplication;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.model.AgendaData;
import com.vivo.widget.calendar.newagendawidget.BaseAgendaWidgetManager;
import com.vivo.widget.calendar.newagendawidget.VoiceWidgetManager;
import com.vivo.widget.calendar.newagendawidget.VoiceWidgetsController;
import com.vivo.widget.calendar.newagendawidget.NightVoiceWidgetsController;
import com.vivo.widget.calendar.newmonthwidget.EventAppWidgetProvider;
import com.vivo.widget.calendar.newmonthwidget.EventAppWidgetProviderNight;

import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;
import calendar.widget.agenda.AgendaEventModel;
import device.DeviceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EventWidgetController extends BaseAgendaWidgetManager {
    private static final String TAG = "EventUpdateController";
    /**
     * Chooses both the layout and which provider's widget ids get updated; it is false here and
     * only setNight changes it.
     */
    protected boolean night = false;
    /**
     * Day singleton; volatile so the double-checked read in getInstance sees a fully built object.
     */
    protected static volatile EventWidgetController instance;
    /**
     * Field initializers run before any subclass constructor body, so night is still false here;
     * NightEventWidgetController overwrites this afterwards, and updateLayoutId or applyLandscape
     * replace it later.
     */
    protected int layoutRes = EventWidgetLayouts.getLayout(night);
    /**
     * Set when the loader path starts the base load and cleared in onCursorLoaded; while true,
     * further loader-path calls to loadEvents only log.
     */
    private boolean loading = false;
    /**
     * Consumed by the second branch of loadEvents, which runs only when caching is enabled and the
     * cache is invalid.
     */
    private boolean pendingReload = false;
    /**
     * Ten-entry arrays handed to buildRemoteEventModel only when the model has events; the empty
     * branches pass null instead.
     */
    private final boolean[] dayFlags = new boolean[10];
    private final boolean[] markFlags = new boolean[10];

    /**
     * Keyed by app widget id; addWidgetManager adds entries and removeWidget releases and drops
     * them.
     */
    private HashMap<Integer, EventWidgetUpdateManager> widgetManagers = new HashMap<>();

    public EventWidgetController(Context context) {
        super(context, -1);
    }

    /**
     * Reads the day singleton's map, not this one, so even the night instance reaches day managers
     * here; matching entries are only disconnected and stay in the map.
     */
    private void destroyOtherEventManagers(int widgetId) {
        EventWidgetController controller = EventWidgetController.getInstance(context);
        Set<Map.Entry<Integer, EventWidgetUpdateManager>> entrys = controller.getWidgetManagers().entrySet();
        for (Map.Entry<Integer, EventWidgetUpdateManager> entry:entrys) {
            EventWidgetUpdateManager eventWidgetUpdateManager = entry.getValue();
            int key = entry.getKey();
            if (key != widgetId) {
                CalendarLogger.logVerbose(TAG, "destroy manager interact = "
                        + eventWidgetUpdateManager.toString());
                eventWidgetUpdateManager.disconnect();
            }
        }
    }

    /**
     * Calling this creates the night singleton if it does not exist yet; like the day version,
     * entries are disconnected but kept.
     */
    private void destroyOtherNightManagers(int widgetId) {
        NightEventWidgetController controller = NightEventWidgetController.getNightInstance(context);
        Set<Map.Entry<Integer, EventWidgetUpdateManager>> entrys = controller.getWidgetManagers().entrySet();
        for (Map.Entry<Integer, EventWidgetUpdateManager> entry:entrys) {
            EventWidgetUpdateManager eventWidgetUpdateManager = entry.getValue();
            int key = entry.getKey();
            if (key != widgetId) {
                CalendarLogger.logVerbose(TAG, "destroy manager interact = "
                        + eventWidgetUpdateManager.toString());
                eventWidgetUpdateManager.disconnect();
            }
        }
    }

    /**
     * No id is excluded: every voice agenda manager is disconnected.
     */
    private void destroyAgendaManagers() {
        VoiceWidgetsController controller = VoiceWidgetsController.getInstance(context);
        Set<Map.Entry<Integer, VoiceWidgetManager>> entrys = controller.getWidgetManagers().entrySet();
        for (Map.Entry<Integer, VoiceWidgetManager> entry:entrys) {
            VoiceWidgetManager voiceWidgetManager = entry.getValue();
            voiceWidgetManager.disconnect();
        }
    }

    private void destroyNightAgendaManagers() {
        NightVoiceWidgetsController controller = NightVoiceWidgetsController.getNightInstance(context);
        Set<Map.Entry<Integer, VoiceWidgetManager>> entrys = controller.getWidgetManagers().entrySet();
        for (Map.Entry<Integer, VoiceWidgetManager> entry:entrys) {
            VoiceWidgetManager voiceWidgetManager = entry.getValue();
            voiceWidgetManager.disconnect();
        }
    }

    /**
     * Only the first caller's context is used, and its application context is kept so the
     * long-lived singleton does not pin an activity.
     */
    public static EventWidgetController getInstance(Context context) {
        if (instance == null) {
            synchronized (EventWidgetController.class) {
                if (instance == null) {
                    instance = new EventWidgetController(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The same RemoteViews goes to every widget of the provider picked by night, with setWidgetId
     * set just before each update.
     */
    private void updateWidgets(RemoteViews remoteViews) {
        int[] appWidgetIds = null;
        if (this.night) {
            appWidgetIds = this.appWidgetManager.getAppWidgetIds(EventAppWidgetProviderNight.getComponentName(this.context));
        } else {
            appWidgetIds = this.appWidgetManager.getAppWidgetIds(EventAppWidgetProvider.getComponentName(this.context));
        }
        for (int widgetId : appWidgetIds) {
            EventWidgetUpdateManager manager = this.widgetManagers.get(widgetId);
            // Widgets whose manager is creating an event or has one pending are left untouched, so
            // the broadcast view does not replace theirs.
            if (manager != null && (manager.hasEventInCreating() || manager.isEventPending())) {
            } else {
                remoteViews.setInt(R.id.main_view, "setWidgetId", widgetId);
                CalendarLogger.logVerbose(TAG, "updateRemoteView = widgetId:" + widgetId);
                this.appWidgetManager.updateAppWidget(widgetId, remoteViews);
            }
        }
    }

    /**
     * Only ids currently bound to the provider and having a manager are reached; managers for ids
     * no longer bound keep their old model.
     */
    private void updateWidgetModels(AgendaData agendaData) {
        int[] appWidgetIds = null;
        if (this.night) {
            appWidgetIds = this.appWidgetManager.getAppWidgetIds(EventAppWidgetProviderNight.getComponentName(this.context));
        } else {
            appWidgetIds = this.appWidgetManager.getAppWidgetIds(EventAppWidgetProvider.getComponentName(this.context));
        }
        for (int k = 0; k < appWidgetIds.length; k++) {
            EventWidgetUpdateManager manager = this.widgetManagers.get(appWidgetIds[k]);
            if (manager != null) {
                manager.setAgendaData(agendaData);
            }
        }
    }

    // 查询从前一天到之后十一天的日程实例
    @Override
    protected Uri getQueryUri() {
        long currentTime = System.currentTimeMillis();
        // Both bounds are epoch milliseconds relative to now, not to midnight, so the window
        // slides with the call time; 950400000 is 11 × 86400000.
        Uri withAppendedId = Uri.withAppendedPath(CalendarContract.Instances.CONTENT_URI, (currentTime - 86400000L) + "/" + (currentTime + 950400000L));
        return withAppendedId;
    }

    @Override
    public void loadEvents() {
        // Cache path: reuse the application's model, push it to managers and redraw without
        // starting a load.
        if (DeviceUtils.isCacheEnabled() && CalendarApplication.isCacheValid()) {
            CalendarLogger.logVerbose(TAG, "cache model is valid, use the cache to update");
            agendaData = CalendarApplication.getCachedModel();
            updateWidgetModels(agendaData);
            refreshData();
        } else if (DeviceUtils.isCacheEnabled() && pendingReload && !CalendarApplication.isCacheValid()) {
            pendingReload = false;
            agendaData = new AgendaEventModel(context, CalendarUtils.getCurrentTimezone(context,
                    null), 10);
            agendaData.clear();
            refreshData();
            super.loadEvents();
        } else {
            CalendarLogger.logVerbose(TAG, "cache model is invalid, start loader");
            // The flag prevents overlapping loads; it is reset only in onCursorLoaded.
            if (!this.loading) {
                super.loadEvents();
                this.loading = true;
            } else {
                CalendarLogger.logVerbose(TAG, "loading is running");
            }
        }
    }

    @Override
    public void updateLayoutId() {
        this.layoutRes = EventWidgetLayouts.getLayout(this.night);
    }

    /**
     * Managers get the model before the redraw; updateLayoutId also drops any landscape layout
     * chosen by applyLandscape.
     */
    @Override
    public void setAgendaData(AgendaData agendaData) {
        this.agendaData = agendaData;
        updateWidgetModels(agendaData);
        updateLayoutId();
        refreshData();
    }

    @Override
    public void refreshData() {
        CalendarLogger.logVerbose(TAG, "update eventViewWidget night ? " + night);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutRes);
        remoteViews.setBoolean(R.id.main_view, "setNight", this.night);
        Bundle animInfo = new Bundle();
        // The empty view is shown when the model is null, has no day headers, or has headers but
        // no events.
        if (!(this.agendaData == null || this.agendaData.dayHeaders.isEmpty())) {
            if (this.agendaData.events.isEmpty()) {
                CalendarLogger.logVerbose(TAG, "No schedule");
                AgendaData agendaData = this.agendaData;
                // Empty models are built with the empty flag true and no day or mark flags.
                animInfo.putParcelable("event_view_model", EventWidgetUpdateManager.buildRemoteEventModel(agendaData,
                        true,
                        null, null));
                remoteViews.setBoolean(R.id.main_view, "setHasSchedule", false);
                remoteViews.setInt(R.id.main_view, "showEmptyView", 0);
            } else {
                CalendarLogger.logVerbose(TAG, "send model data to event view, size = " + this.agendaData.events.size());
                animInfo.putParcelable("event_view_model", EventWidgetUpdateManager.buildRemoteEventModel(this.agendaData,
                        false, dayFlags, markFlags));
                remoteViews.setBoolean(R.id.main_view, "setHasSchedule", true);
                remoteViews.setInt(R.id.main_view, "hideEmptyView", 0);
            }
        } else {
            CalendarLogger.logVerbose(TAG, "No schedule");
            AgendaData agendaData = this.agendaData;
            animInfo.putParcelable("event_view_model", EventWidgetUpdateManager.buildRemoteEventModel(agendaData,
                    true,
                    null, null));
            remoteViews.setBoolean(R.id.main_view, "setHasSchedule", false);
            remoteViews.setInt(R.id.main_view, "showEmptyView", 0);
        }
        // Everything from here runs for both the empty and filled cases, so night mode,
        // accessibility text and the timezone are always sent.
        remoteViews.setInt(R.id.main_view, "updateViewColor", 0);
        remoteViews.setInt(R.id.voice_layout, "stopVoiceAnim", 0);
        remoteViews.setBoolean(R.id.main_view, "setCreateFlag", false);
        remoteViews.setContentDescription(R.id.calendar_widget_iv, context.getString(R.string.add_schedule));
        remoteViews.setContentDescription(R.id.create_first_iv,
                getWidgetContext().getResources().getString(R.string.accessibility_create_voice_schedule));
        remoteViews.setBoolean(R.id.main_view, "showAgendaView", false);
        remoteViews.setBoolean(R.id.main_view, "setNight", night);
        remoteViews.setBoolean(R.id.month_event_scroll, "setNightMode", night);
        // The timezone travels inside the same bundle as the event model, so both reach the view
        // in a single setRemoteEventAnim call.
        animInfo.putString("event_view_time_zone", CalendarUtils.getCurrentTimezone(context, null));
        remoteViews.setBundle(R.id.main_view, "setRemoteEventAnim", animInfo);
        updateWidgets(remoteViews);
    }


    public void addWidgetManager(int widgetId) {
        EventWidgetUpdateManager manager = new EventWidgetUpdateManager(this.context, widgetId);
        // The manager's night flag follows this controller's.
        manager.setNight(this.night);
        // agendaData may still be null if no load or cache has completed yet; the manager gets it
        // as is.
        manager.setAgendaData(this.agendaData);
        this.widgetManagers.put(widgetId, manager);
    }

    /**
     * A fresh model is built per call and the cursor is not closed here; onCursorLoaded closes it
     * in its finally block.
     */
    protected AgendaData buildWidgetModel(Context context, Cursor cursor, String timeZone) {
        AgendaData model = new AgendaEventModel(context, timeZone, 10);
        model.loadFromCursor(cursor, timeZone);
        return model;
    }

    /**
     * Cancels any in-progress creation on every manager; managers not creating are left alone.
     */
    public void refreshVisibleManagers() {
        Set<Map.Entry<Integer, EventWidgetUpdateManager>> entrys = widgetManagers.entrySet();
        for (Map.Entry<Integer, EventWidgetUpdateManager> entry:entrys) {
            EventWidgetUpdateManager manager = entry.getValue();
            boolean isDragCreate = manager.hasEventInCreating();
            if (isDragCreate) {
                manager.cancelCreate();
            }
        }
    }

    public HashMap<Integer, EventWidgetUpdateManager> getWidgetManagers() {
        return widgetManagers;
    }

    /**
     * The layout is chosen from this.night and the requested orientation. Widget ids come from
     * this.night, which is left unchanged. Always returns true.
     */
    public boolean applyLandscape(boolean landscape) {
        // The layout set here lasts until the next updateLayoutId, which setAgendaData and
        // showNoPermission call.
        this.layoutRes = EventWidgetLayouts.getLayoutForMode(this.night, landscape);
        int[] appWidgetIds = null;
        if (this.night) {
            appWidgetIds = this.appWidgetManager.getAppWidgetIds(EventAppWidgetProviderNight.getComponentName(this.context));
        } else {
            appWidgetIds = this.appWidgetManager.getAppWidgetIds(EventAppWidgetProvider.getComponentName(this.context));
        }
        for (int k = 0; k < appWidgetIds.length; k++) {
            EventWidgetUpdateManager manager = this.widgetManagers.get(appWidgetIds[k]);
            if (manager != null) {
                // Only managers for widgets currently bound to the night or day provider are told
                // about the orientation.
                manager.refreshLayout(landscape);
            }
        }
        return true;
    }

    @Override
    public void onLoadComplete(Loader loader, Object data) {
        // The loader result is assumed to be a Cursor; any other type fails the cast.
        onCursorLoaded(loader, (Cursor) data);
    }

    public void onCursorLoaded(Loader loader, Cursor cursor) {
        CalendarLogger.logVerbose(TAG, "onLoadComplete");
        // The cache is marked valid and loading cleared before the cursor is checked, so even a
        // failed or empty load ends the loading state.
        CalendarApplication.setCacheValid(true);
        this.loading = false;
        // An empty result clears the existing model rather than keeping old events, then redraws
        // the empty view.
        if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
            CalendarLogger.logVerbose(TAG, "bad cursor");
            if (this.agendaData != null) {
                this.agendaData.clear();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            refreshData();
            return;
        }
        String timeZone = CalendarUtils.getCurrentTimezone(this.context, this.forceLoadRunnable);
        // The model is built from this copy; both the copy and the original cursor are closed in
        // finally.
        AbstractCursor matrixCursor = CalendarUtils.toMatrixCursor(cursor);
        try {
            this.agendaData = buildWidgetModel(this.context, matrixCursor, timeZone);
            updateWidgetModels(this.agendaData);
        } catch (Exception e) {
            CalendarLogger.logException(TAG, "buildAppWidgetModel exception:", e);
        } finally {
            if (matrixCursor != null) {
                matrixCursor.close();
            }
            cursor.close();
        }
        refreshData();
    }

    public void showNoPermission() {
        // Resets the layout first, so a landscape layout chosen earlier is dropped here too.
        updateLayoutId();
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), this.layoutRes);
        remoteViews.setBoolean(R.id.main_view, "setNight", this.night);
        remoteViews.setInt(R.id.main_view, "updateViewColor", 0);
        remoteViews.setBoolean(R.id.main_view, "setCreateFlag", false);
        remoteViews.setBoolean(R.id.main_view, "setNight", this.night);
        remoteViews.setBoolean(R.id.main_view, "showNoPermissionView", false);
        // Goes through updateWidgets, so widgets mid-create or with a pending event are skipped
        // here as well.
        updateWidgets(remoteViews);
    }

    public void removeWidget(int widgetId) {
        CalendarLogger.logVerbose(TAG, "removeWidget id = " + widgetId);
        if (this.widgetManagers.containsKey(widgetId)) {
            // The manager is released before its entry is removed; unknown ids are ignored.
            this.widgetManagers.get(widgetId).release();
            this.widgetManagers.remove(widgetId);
        }
    }

    protected void setNight(boolean night) {
        this.night = night;
    }

    public void setPendingReload(boolean pendingReload) {
        this.pendingReload = pendingReload;
    }

    /**
     * Order matters: every other manager is disconnected before this widget's manager is looked
     * up, created if missing, and started.
     */
    public void updateWidget(int widgetId) {
        CalendarLogger.logVerbose(TAG, "widgetId = " + widgetId);
        destroyAgendaManagers();
        destroyNightAgendaManagers();
        destroyOtherEventManagers(widgetId);
        destroyOtherNightManagers(widgetId);
        if (!widgetManagers.containsKey(widgetId)) {
            CalendarLogger.logVerbose(TAG, "addWidgetManager widgetId = " + widgetId);
            addWidgetManager(widgetId);
        }
        EventWidgetUpdateManager manager = widgetManagers.get(widgetId);
        if (manager != null) {
            // The manager refreshes its own layout id before voice starts.
            manager.updateLayoutId();
            manager.startVoice();
        }
    }
}
