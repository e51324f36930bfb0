/*
 * Renders a calendar agenda panel for a lock-screen widget through TextPanelRemoteViews, a
 * template of six text rows. onReceive picks which broadcasts cause a redraw, partly gated by a
 * static exposure flag that onExposureChanged updates. Each redraw shows a no-permission panel or
 * loads an AgendaWidgetModel on a thread pool via AgendaEventQuery, with results handed back
 * through a main-looper handler. refreshAgendaView then filters and sorts the current events and
 * picks a layout by priority tier: high, then medium, then low. The chosen helper fills rows one
 * to three with times, titles or counts and sets a click intent. The intent opens an event's
 * detail, the agenda list, or a delegate screen.
 */
package com.vivo.widget.calendar.agendalockscreenwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.model.EventInfo;
import com.vivo.widget.calendar.newagendawidget.AgendaWidgetModel;
import com.vivo.widgetext.core.KeyguardWidgetProvider;
import com.vivo.widgetext.template.TextPanelRemoteViews;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import calendar.agenda.AgendaEventQuery;

import calendar.util.CalendarLogger;
import calendar.util.ThreadPoolUtil;
import calendar.util.CalendarUtils;

public class AgendaLockScreenWidgetProvider extends KeyguardWidgetProvider {
    /**
     * Created lazily inside the background compute step, so refreshAgendaView and the tier helpers
     * can rely on it only after a load has run.
     */
    private AgendaEventQuery eventProcessor;
    /**
     * Starts true, so lock-screen update and date-change actions refresh until an exposure
     * callback stores false. Static, as the system makes a new receiver for each broadcast.
     */
    private static boolean isExposure = true;
    /**
     * Main-looper handler passed to ThreadPoolUtil together with each load callback.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * True only if the manager reports at least one placed widget id for the given component.
     */
    private boolean hasWidget(Context context, ComponentName componentName) {
        return AppWidgetManager.getInstance(context).getAppWidgetIds(componentName).length > 0;
    }

    /**
     * With the feature blocked, the panel is built synchronously with only rows five and three
     * shown, the agenda title and a no-permission message, and a delegate click target. Otherwise
     * the work moves to the asynchronous load.
     */
    private void dealAgendaWidget(Context context, AppWidgetManager manager, int widgetId) {
        CalendarLogger.logVerbose("AgendaLockScreenWidgetProvider", "dealAgenda appWidgetId= " + widgetId);
        if (CalendarUtils.isFeatureBlocked(context)) {
            TextPanelRemoteViews views = new TextPanelRemoteViews(context.getPackageName());
            views.setRowFiveVisibility(View.VISIBLE);
            views.setRowOneVisibility(View.GONE);
            views.setRowThreeVisibility(View.VISIBLE);
            views.setRowSixVisibility(View.GONE);
            views.setRowFourVisibility(View.GONE);
            views.setRowTwoVisibility(View.GONE);
            setTitleAndContent(views, context.getString(R.string.agenda), context.getString(R.string.lockscreen_no_permission));
            setDelegateIntent(context, views);
            manager.updateAppWidget(widgetId, views);
            return;
        }
        updateAgenda(context, manager, widgetId);
    }

    /**
     * Whole-panel click intents; the string key chooses the destination, and only the detail
     * variant carries an event.
     */
    private void setDelegateIntent(Context context, TextPanelRemoteViews views) {
        views.setRootClickIntent(CalendarUtils.createEventPendingIntent(context, "widget_to_delegate", null));
    }

    private void setAgendaDetailIntent(Context context, TextPanelRemoteViews views, EventInfo eventInfo) {
        views.setRootClickIntent(CalendarUtils.createEventPendingIntent(context, "widget_to_agenda_detail", eventInfo));
    }

    private void setAgendaListIntent(Context context, TextPanelRemoteViews views) {
        views.setRootClickIntent(CalendarUtils.createEventPendingIntent(context, "widget_to_agenda_list", null));
    }

    private void setTitleAndContent(TextPanelRemoteViews views, String title, String content) {
        // Row three holds the heading text and row two the main content, the pairing used by the
        // empty and no-permission panels.
        views.setRowThreeText(title);
        views.setRowTwoText(content);
    }

    /**
     * High-priority events are narrowed to those already started. If none has started, grouping
     * uses the whole list keyed on its first event. If one has started, it is shown alone. If
     * several have started, the last of them keys the grouping: for started events A, B and C, C's
     * start and end decide which events count as the same slot.
     */
    private void dealLevelOneData(Context context, TextPanelRemoteViews views, List<EventInfo> levelOneInfoData, boolean isStartToday) {
        List<EventInfo> hasBeginInfoData = this.eventProcessor.filterStarted(levelOneInfoData);
        if (hasBeginInfoData.isEmpty()) {
            dealSameStartEvents(context, views, levelOneInfoData, levelOneInfoData.get(0), isStartToday);
        } else if (hasBeginInfoData.size() == 1) {
            showSingleEvent(context, views, hasBeginInfoData.get(0), isStartToday);
        } else {
            CalendarLogger.logVerbose("AgendaLockScreenWidgetProvider", "dealLevelOneData hasBeginInfoData = " + hasBeginInfoData);
            dealSameStartEvents(context, views, hasBeginInfoData, hasBeginInfoData.get(hasBeginInfoData.size() - 1), isStartToday);
        }
    }

    /**
     * With two or more low-priority events, today's events show the first event's time, its title
     * and either the second title or a count of the others. Four events give a count of 3. Later
     * days show the first event's day and time and a total count of 4.
     */
    private void dealMultiEventData(Context context, TextPanelRemoteViews views, boolean isStartingToday, List<EventInfo> lowInfoData) {
        EventInfo firstEvent = lowInfoData.get(0);
        if (lowInfoData.size() == 1) {
            showSingleEvent(context, views, firstEvent, isStartingToday);
            return;
        }
        views.setRowFiveVisibility(View.VISIBLE);
        views.setRowThreeVisibility(View.VISIBLE);
        views.setRowOneVisibility(View.VISIBLE);
        if (isStartingToday) {
            views.setRowThreeText(getSmallSpannableText(lowInfoData.get(0).when));
            if (lowInfoData.size() == 2) {
                views.setRowTwoText(getTitleOrDefault(context, lowInfoData.get(0).title));
                views.setRowOneText(getTitleOrDefault(context, lowInfoData.get(1).title));
            } else {
                views.setRowTwoText(getTitleOrDefault(context, lowInfoData.get(0).title));
                views.setRowOneText(getSmallSpannableText(context.getResources().getQuantityString(R.plurals.other_agenda_count, lowInfoData.size() - 1, new Object[]{Integer.valueOf(lowInfoData.size() - 1)})));
            }
        } else {
            views.setRowThreeText(getSmallSpannableText(lowInfoData.get(0).day));
            views.setRowTwoText(lowInfoData.get(0).when);
            views.setRowOneText(getSmallSpannableText(context.getResources().getQuantityString(R.plurals.agenda_count, lowInfoData.size(), new Object[]{Integer.valueOf(lowInfoData.size())})));
        }
        setAgendaListIntent(context, views);
    }

    /**
     * For medium-priority events, only those ending at the same instant as the first one are
     * grouped.
     */
    private void dealLevelTwoData(Context context, TextPanelRemoteViews views, boolean startingToday, List<EventInfo> levelTwoInfoData) {
        EventInfo firstEvent = levelTwoInfoData.get(0);
        if (levelTwoInfoData.size() == 1) {
            showSingleEvent(context, views, firstEvent, startingToday);
            return;
        }
        List<EventInfo> sameEndInfoData = new ArrayList<>();
        // The loop includes the first event itself, so the group always has at least one member
        // and the other size checks never see zero.
        for (int i = 0; i < levelTwoInfoData.size(); i++) {
            EventInfo otherEvent = levelTwoInfoData.get(i);
            if (firstEvent.realEnd == otherEvent.realEnd) {
                sameEndInfoData.add(otherEvent);
            }
        }
        // If no other event shares the first one's end time, the first event is shown alone just
        // as with a single-event list.
        if (sameEndInfoData.size() == 1) {
            showSingleEvent(context, views, firstEvent, startingToday);
        } else if (sameEndInfoData.size() > 1) {
            views.setRowFiveVisibility(View.VISIBLE);
            views.setRowThreeVisibility(View.VISIBLE);
            views.setRowOneVisibility(View.VISIBLE);
            if (startingToday) {
                // Three or more events sharing the end time turn row one into an "other" count of
                // size minus one; exactly two show both titles.
                views.setRowThreeText(getSmallSpannableText(sameEndInfoData.get(0).when));
                if (sameEndInfoData.size() == 2) {
                    views.setRowTwoText(getTitleOrDefault(context, sameEndInfoData.get(0).title));
                    views.setRowOneText(getTitleOrDefault(context, sameEndInfoData.get(1).title));
                } else {
                    views.setRowTwoText(getTitleOrDefault(context, sameEndInfoData.get(0).title));
                    views.setRowOneText(getSmallSpannableText(context.getResources().getQuantityString(R.plurals.other_agenda_count, sameEndInfoData.size() - 1, new Object[]{Integer.valueOf(sameEndInfoData.size() - 1)})));
                }
            } else {
                views.setRowThreeText(getSmallSpannableText(sameEndInfoData.get(0).day));
                views.setRowTwoText(sameEndInfoData.get(0).when);
                views.setRowOneText(getSmallSpannableText(context.getResources().getQuantityString(R.plurals.agenda_count, sameEndInfoData.size(), new Object[]{Integer.valueOf(sameEndInfoData.size())})));
            }
            setAgendaListIntent(context, views);
        }
    }

    private ComponentName getComponentName(Context context) {
        return new ComponentName(context, AgendaLockScreenWidgetProvider.class);
    }

    private CharSequence getSmallSpannableText(String content) {
        // Empty or null content yields an empty string without a span, so rows are cleared rather
        // than failing.
        if (TextUtils.isEmpty(content)) {
            CalendarLogger.logDebug("AgendaLockScreenWidgetProvider", "getLittleSpannableString  content = is empty");
            return "";
        }
        SpannableString spannableString = new SpannableString(content);
        // The size span covers the whole string, drawing it at a fixed fraction of the row's
        // normal text size.
        spannableString.setSpan(new RelativeSizeSpan(0.90909094f), 0, spannableString.length(), 0);
        return spannableString;
    }

    /**
     * Missing titles fall back to the localized no-title string so a row never renders blank for
     * an untitled event.
     */
    private String getTitleOrDefault(Context context, String title) {
        return TextUtils.isEmpty(title) ? context.getString(R.string.no_title) : title;
    }

    /**
     * Runs with the result of the background load and always finishes by pushing the views for
     * this widget id. Rows six, four and two are hidden first; the helpers then decide what else
     * shows, and row two is filled but never made visible again here.
     */
    private void refreshAgendaView(Context context, AppWidgetManager manager, int appWidgetId, AgendaWidgetModel voiceAgendaModel) {
        TextPanelRemoteViews views = new TextPanelRemoteViews(context.getPackageName());
        views.setRowSixVisibility(View.GONE);
        views.setRowFourVisibility(View.GONE);
        views.setRowTwoVisibility(View.GONE);
        // A null model or any empty events, day-header or row list shows the empty panel before
        // eventProcessor is queried.
        if (voiceAgendaModel == null || voiceAgendaModel.events.isEmpty() || voiceAgendaModel.dayHeaders.isEmpty() || voiceAgendaModel.rows.isEmpty()) {
            showEmptyView(context, views);
            manager.updateAppWidget(appWidgetId, views);
            return;
        }
        CalendarLogger.logVerbose("AgendaLockScreenWidgetProvider", "refreshAgendaView voiceAgendaModel = " + voiceAgendaModel);
        List<EventInfo> infoData = this.eventProcessor.getCurrentEventInfos(voiceAgendaModel, true);
        if (infoData.isEmpty()) {
            showEmptyView(context, views);
            manager.updateAppWidget(appWidgetId, views);
            return;
        }
        // Events whose instanceStatus equals 2 are dropped before sorting, so they never reach a
        // tier or count.
        List<EventInfo> currentEventInfoData = infoData.stream().filter(new Predicate<EventInfo>() {
            public boolean isNotRejected(EventInfo mEventInfo) {
                return mEventInfo.instanceStatus != 2;
            }

            @Override
            public boolean test(EventInfo eventInfo) {
                return isNotRejected(eventInfo);
            }
        }).sorted(new com.vivo.widget.calendar.model.EventInfoComparator()).collect(Collectors.toList());
        CalendarLogger.logVerbose("AgendaLockScreenWidgetProvider", "refreshAgendaView currentEventInfoData = " + currentEventInfoData);
        if (currentEventInfoData.isEmpty()) {
            showEmptyView(context, views);
        } else {
            EventInfo curSingleEvent = currentEventInfoData.get(0);
            // The starting-today flag comes only from the first sorted event and is reused for
            // whichever tier is rendered.
            boolean isStartingToday = this.eventProcessor.isStartingToday(curSingleEvent);
            if (currentEventInfoData.size() == 1) {
                showSingleEvent(context, views, curSingleEvent, isStartingToday);
            } else {
                List<EventInfo> levelOneInfoData = this.eventProcessor.filterHighPriority(currentEventInfoData);
                List<EventInfo> levelTwoInfoData = this.eventProcessor.filterMediumPriority(currentEventInfoData);
                CalendarLogger.logVerbose("AgendaLockScreenWidgetProvider", "refreshAgendaView  levelOneData=" + levelOneInfoData.size() + " , levelTwoInfoData = " + levelTwoInfoData.size());
                // Tiers are tried strictly in order. Medium-priority events are ignored whenever
                // any high-priority event exists, and low ones whenever either higher tier is
                // non-empty.
                if (!levelOneInfoData.isEmpty()) {
                    dealLevelOneData(context, views, levelOneInfoData, isStartingToday);
                } else if (!levelTwoInfoData.isEmpty()) {
                    dealLevelTwoData(context, views, isStartingToday, levelTwoInfoData);
                } else {
                    List<EventInfo> lowInfoData = this.eventProcessor.filterLowPriority(currentEventInfoData);
                    if (!lowInfoData.isEmpty()) {
                        dealMultiEventData(context, views, isStartingToday, lowInfoData);
                    }
                }
            }
        }
        manager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Groups the events that start at firstEvent's start and, within them, those that also share
     * its end. For example, three events starting at 9:00, two ending at 10:00 and one at 11:00,
     * give sizes 3 and 2.
     */
    private void dealSameStartEvents(Context context, TextPanelRemoteViews views, List<EventInfo> infoData, EventInfo firstEvent, boolean isStartingToday) {
        long time = firstEvent.realStart;
        long time2 = firstEvent.realEnd;
        List<EventInfo> sameStartInfoData = new ArrayList<>();
        List<EventInfo> sameEndInfoData = new ArrayList<>();
        for (int i = 0; i < infoData.size(); i++) {
            EventInfo otherEvent = infoData.get(i);
            if (otherEvent.realStart == time) {
                sameStartInfoData.add(otherEvent);
                if (otherEvent.realEnd == time2) {
                    sameEndInfoData.add(otherEvent);
                }
            }
        }
        // Nobody else shares the start time, so this falls back to the single-event layout for
        // firstEvent.
        if (sameStartInfoData.size() == 1) {
            showSingleEvent(context, views, firstEvent, isStartingToday);
            return;
        }
        // date format flags for the start time, 24-hour when the system uses it
        int flags;
        // Start-time format flags follow the system clock setting; the 24-hour set also
        // abbreviates all fields.
        boolean is24 = DateFormat.is24HourFormat(context);
        if (is24) {
            flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_ABBREV_ALL;
        } else {
            flags = DateUtils.FORMAT_SHOW_TIME;
        }
        views.setRowFiveVisibility(View.VISIBLE);
        views.setRowThreeVisibility(View.VISIBLE);
        views.setRowOneVisibility(View.VISIBLE);
        if (isStartingToday) {
            // When every same-start event also shares the end, the shared time text is shown.
            // Otherwise, as with sizes 3 and 2, only the start time is formatted into the begin-at
            // string, by passing the same instant as both ends of the range.
            if (sameStartInfoData.size() == sameEndInfoData.size()) {
                views.setRowThreeText(getSmallSpannableText(sameStartInfoData.get(0).when));
            } else {
                String whenTime = context.getString(R.string.agenda_begin_at, new Object[]{CalendarUtils.formatDateRangeSafe(context, sameStartInfoData.get(0).realStart, sameStartInfoData.get(0).realStart, flags)});
                views.setRowThreeText(getSmallSpannableText(whenTime));
            }
            // Two same-start events list both titles. More list the first title and an "other"
            // count, so three events give a count of 2.
            if (sameStartInfoData.size() == 2) {
                views.setRowTwoText(getTitleOrDefault(context, sameStartInfoData.get(0).title));
                views.setRowOneVisibility(View.VISIBLE);
                views.setRowOneText(getTitleOrDefault(context, sameStartInfoData.get(1).title));
            } else {
                views.setRowTwoText(getTitleOrDefault(context, sameStartInfoData.get(0).title));
                views.setRowOneVisibility(View.VISIBLE);
                views.setRowOneText(getSmallSpannableText(context.getResources().getQuantityString(R.plurals.other_agenda_count, sameStartInfoData.size() - 1, new Object[]{Integer.valueOf(sameStartInfoData.size() - 1)})));
            }
        } else {
            // For events not starting today, row three shows the day and row one a total count of
            // all same-start events.
            views.setRowThreeText(getSmallSpannableText(firstEvent.day));
            if (sameStartInfoData.size() == sameEndInfoData.size()) {
                views.setRowTwoText(sameStartInfoData.get(0).when);
            } else {
                views.setRowTwoText(context.getString(R.string.agenda_begin_at, new Object[]{CalendarUtils.formatDateRangeSafe(context, sameStartInfoData.get(0).realStart, sameStartInfoData.get(0).realStart, flags)}));
            }
            views.setRowOneText(getSmallSpannableText(context.getResources().getQuantityString(R.plurals.agenda_count, sameStartInfoData.size(), new Object[]{Integer.valueOf(sameStartInfoData.size())})));
        }
        setAgendaListIntent(context, views);
    }

    /**
     * Shows the agenda heading with the no-event message and links to the agenda list, so even an
     * empty panel opens the calendar.
     */
    private void showEmptyView(Context context, TextPanelRemoteViews views) {
        views.setRowFiveVisibility(View.VISIBLE);
        views.setRowOneVisibility(View.GONE);
        views.setRowThreeVisibility(View.VISIBLE);
        setTitleAndContent(views, context.getString(R.string.agenda), context.getString(R.string.lockscreen_no_event));
        setAgendaListIntent(context, views);
    }

    /**
     * Today's events use the time as heading and the title as content. A later day shows day, time
     * and title in rows three, two and one. Every branch links to this event's detail.
     */
    private void showSingleEvent(Context context, TextPanelRemoteViews views, EventInfo singleEvent, boolean isStartingToday) {
        if (isStartingToday) {
            views.setRowFiveVisibility(View.VISIBLE);
            views.setRowThreeVisibility(View.VISIBLE);
            // Only a visibWhere of 0 adds the event's location as a third row; any other value
            // hides row one.
            if (singleEvent.visibWhere == 0) {
                views.setRowThreeText(getSmallSpannableText(singleEvent.when));
                views.setRowTwoText(getTitleOrDefault(context, singleEvent.title));
                views.setRowOneVisibility(View.VISIBLE);
                views.setRowOneText(getSmallSpannableText(singleEvent.where));
            } else {
                views.setRowOneVisibility(View.GONE);
                setTitleAndContent(views, singleEvent.when, getTitleOrDefault(context, singleEvent.title));
            }
        } else {
            views.setRowFiveVisibility(View.VISIBLE);
            views.setRowThreeVisibility(View.VISIBLE);
            views.setRowOneVisibility(View.VISIBLE);
            views.setRowThreeText(getSmallSpannableText(singleEvent.day));
            views.setRowTwoText(singleEvent.when);
            views.setRowOneText(getSmallSpannableText(getTitleOrDefault(context, singleEvent.title)));
        }
        setAgendaDetailIntent(context, views, singleEvent);
    }

    /**
     * compute runs on the pool and builds eventProcessor on first use before loading, and onResult
     * passes the model to refreshAgendaView. The order matters, as refreshAgendaView uses
     * eventProcessor, which compute creates.
     */
    private void updateAgenda(final Context context, final AppWidgetManager mAppWidgetManager, final int appWidgetId) {
        CalendarLogger.logVerbose("AgendaLockScreenWidgetProvider", "updateAgenda appWidgetId= " + appWidgetId);
        ThreadPoolUtil.getInstance().executeCallbackQuietly(new ThreadPoolUtil.Callback<AgendaWidgetModel>() {
            public void refreshWithModel(AgendaWidgetModel model) {
                AgendaLockScreenWidgetProvider.this.refreshAgendaView(context, mAppWidgetManager, appWidgetId, model);
            }

            @Override
            public AgendaWidgetModel compute() {
                if (AgendaLockScreenWidgetProvider.this.eventProcessor == null) {
                    AgendaLockScreenWidgetProvider.this.eventProcessor = new AgendaEventQuery();
                }
                return AgendaLockScreenWidgetProvider.this.eventProcessor.loadAgenda(context);
            }

            @Override
            public void onResult(AgendaWidgetModel model) {
                refreshWithModel(model);
            }
        }, this.mainHandler);
    }

    @Override
    public void onColorChanged(int mainColor, int subColor, int backGroundColor, int[] appWidgetIds, Intent intent) {
        super.onColorChanged(mainColor, subColor, backGroundColor, appWidgetIds, intent);
        CalendarLogger.logVerbose("AgendaLockScreenWidgetProvider", "onKeyguardColorChanged  mainColor = " + mainColor + " subColor = " + subColor + " bgColor = " + backGroundColor);
    }

    @Override
    public void onExposureChanged(boolean isShow, int[] appWidgetIds, Intent intent) {
        super.onExposureChanged(isShow, appWidgetIds, intent);
        CalendarLogger.logVerbose("AgendaLockScreenWidgetProvider", "onKeyguardExposureChanged  isExposure=" + isShow);
        this.isExposure = isShow;
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        CalendarLogger.logVerbose("AgendaLockScreenWidgetProvider", "onDisabled");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        CalendarLogger.logVerbose("AgendaLockScreenWidgetProvider", "onDisabled");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        CalendarLogger.logVerbose("AgendaLockScreenWidgetProvider", "onEnabled");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Broadcasts lacking a content resolver, an intent or an action are ignored without
        // logging.
        if (context.getContentResolver() != null && intent != null && intent.getAction() != null) {
            if (hasWidget(context, getComponentName(context))) {
                CalendarLogger.logVerbose("AgendaLockScreenWidgetProvider", "onReceive  intent.getAction() = " + intent.getAction());
                // Every placed id is redrawn, not only those named in the broadcast.
                AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
                int[] mAppWidgetIds = mAppWidgetManager.getAppWidgetIds(getComponentName(context));
                // A standard update without an exposure extra, or with exposure 0, redraws all
                // widgets. Any other exposure value returns without drawing.
                if ("android.appwidget.action.APPWIDGET_UPDATE".equals(intent.getAction())) {
                    BaseBundle extras = intent.getExtras();
                    if (extras == null || !extras.containsKey("exposure")) {
                        for (int widgetId : mAppWidgetIds) {
                            dealAgendaWidget(context, mAppWidgetManager, widgetId);
                        }
                        return;
                    } else if (extras.getInt("exposure") == 0) {
                        for (int widgetId : mAppWidgetIds) {
                            dealAgendaWidget(context, mAppWidgetManager, widgetId);
                        }
                        return;
                    } else {
                        return;
                    }
                } else if (("com.vivo.widget.calendar.action.ACTION_LOCK_SCREEN_WIDGET_UPDATE".equals(intent.getAction()) || "com.vivo.action.calendar.DATE_CHANGE".equals(intent.getAction())) && this.isExposure) {
                    for (int widgetId : mAppWidgetIds) {
                        dealAgendaWidget(context, mAppWidgetManager, widgetId);
                    }
                    return;
                } else {
                    return;
                }
            }
            // Reached only when no widget of this component is placed, after the base class has
            // already handled the broadcast.
            CalendarLogger.logVerbose("AgendaLockScreenWidgetProvider", "there is no widget, ignore the update, widget info:" + getComponentName(context));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        CalendarLogger.logVerbose("AgendaLockScreenWidgetProvider", "onUpdate  mIsExposure = " + this.isExposure);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
