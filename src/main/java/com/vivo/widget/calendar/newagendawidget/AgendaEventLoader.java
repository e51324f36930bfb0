/*
 * Wraps a CursorLoader that queries calendar instances from one day before now to eight days
 * after. Results arrive through Loader.OnLoadCompleteListener on the main looper, and the abstract
 * subclass implements that callback. The constructor builds the projection and the loader through
 * initLoader. loadEvents then refreshes the time window and starts the load or forces a new one,
 * and stopLoading detaches and resets the loader. The loader field is shared with
 * forceLoadRunnable, which can trigger a reload from elsewhere.
 */
package com.vivo.widget.calendar.newagendawidget;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import handler.LooperHandler;
import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;

/**
 * Cursorloader的使用类
 */
public abstract class AgendaEventLoader extends LooperHandler implements Loader.OnLoadCompleteListener {

    // Determines how frequently the events in the Loader will be updated
    private static final int LOADER_THROTTLE_DELAY = 500;
    // 查询范围结束于当前时间之后8天
    private static final long DAY_CHANGE_END_OFFSET = 8 * 24 * 60 * 60 * 1000L;
    // 查询范围开始于当前时间之前1天
    private static final long DAY_CHANGE_START_OFFSET = -24 * 60 * 60 * 1000L;

    /**
     * Static and rewritten by initLoader, so the instance_status column it adds or removes stays
     * for every later instance. The computed isBirthday, isAnniversary, isDaysMatter and isOther
     * columns exist so the sort order can refer to them. The two subqueries read per-event values
     * from ExtendedProperties.
     */
    private static String[] eventProjection = new String[]{
            "allDay",
            "begin",
            "end",
            "title",
            "eventLocation",
            "event_id",
            "startDay",
            "endDay",
            "displayColor",
            "selfAttendeeStatus",
            "ownerAccount",
            "dtstart",
            "calendar_displayName",
            "BirthdayState",
            "ownerAccount=='Birthday' AS isBirthday",
            "ownerAccount=='Vivo Anniversary' AS isAnniversary",
            "ownerAccount=='Vivo Days Matter' AS isDaysMatter",
            "ownerAccount=='Vivo Others' AS isOther",
            String.format("(select b.value from ExtendedProperties b where %s = b.event_id and b.name =\"vivo_meeting_status\") as vivo_meeting_status", "Events._id"),
            String.format("(select b.value from ExtendedProperties b where %s = b.event_id and b.name = 'birthday_special_year') as birthday_special_year", "Events._id"),
            "calendar_id"};

    protected CursorLoader loader;
    /**
     * Copies loader into a local so that the null check and the forceLoad call use the same
     * reference.
     */
    protected final Runnable forceLoadRunnable = new Runnable() {
        @Override
        public void run() {
            final CursorLoader ld = loader;
            if (ld != null) {
                ld.forceLoad();
            }
        }
    };
    protected Context context;

    public AgendaEventLoader(Context context) {
        super("AdendaWidgetState", Looper.getMainLooper());
        loader = new CursorLoader(context);
        this.context = context;
        initLoader();
    }

    /**
     * Loader初始化
     */
    private void initLoader() {
        List<String> projectionList = new ArrayList<>(Arrays.asList(eventProjection));
        // instance_status is requested only when the provider supports it. The contains check
        // keeps a second instance from appending it twice to the shared static array. The remove
        // undoes an addition made by an earlier instance.
        if (CalendarUtils.isCalendarProviderSupported(context)) {
            if (!projectionList.contains("instance_status")) {
                projectionList.add("instance_status");
            }
        } else {
            projectionList.remove("instance_status");
        }

        eventProjection = projectionList.toArray(new String[0]);

        // This URI is fixed at construction time; loadEvents sets a fresh one before each load.
        Uri uri = getQueryUri();
        // The two sort orders differ only in the end key. For the simple widget, among rows whose
        // earlier keys are equal, the instance ending first comes first; for other subclasses, the
        // one ending last comes first.
        if (this instanceof SimpleAgendaWidgetManager) {
            loader = new CursorLoader(context, uri, eventProjection,
                    getSelection(), null, "startDay ASC, allDay DESC, isOther ASC, isDaysMatter ASC, isAnniversary ASC, isBirthday ASC, begin ASC, end ASC, createTime ASC");
        } else {
            loader = new CursorLoader(context, uri, eventProjection,
                    getSelection(), null, "startDay ASC, allDay DESC, isOther ASC, isDaysMatter ASC, isAnniversary ASC, isBirthday ASC, begin ASC, end DESC, createTime ASC");
        }

        // Content changes arriving within 500 ms of a previous load are coalesced into one reload.
        loader.setUpdateThrottle(LOADER_THROTTLE_DELAY);

        // Listener id 0. Completed cursors are delivered to this object's onLoadComplete.
        loader.registerListener(0, this);

    }

    protected String getSelection() {
        return "visible<>0 AND Bir_privacy <>2";
    }

    /**
     * Window in milliseconds. With now = T, the path becomes "(T - 86400000)/(T + 691200000)",
     * which is the Instances begin/end range.
     */
    protected Uri getQueryUri() {
        final long currTime = System.currentTimeMillis();
        return Uri.withAppendedPath(CalendarContract.Instances.CONTENT_URI, (currTime + DAY_CHANGE_START_OFFSET) + "/" + (currTime + DAY_CHANGE_END_OFFSET));
    }

    /**
     * 查询事件数据
     */
    public void loadEvents() {
        final CursorLoader ld = loader;
        if (ld == null) {
            return;
        }

        // Recomputing the URI makes the window follow the current time instead of the construction
        // time.
        Uri uri = getQueryUri();
        ld.setUri(uri);
        CalendarLogger.logVerbose("BaseEventLoader", "start loading event");
        // A started loader is reloaded with forceLoad. Otherwise startLoading begins the load and
        // content observation.
        if (ld.isStarted()) {
            ld.forceLoad();
        } else {
            ld.startLoading();
        }
    }

    /**
     * 注销 loader 的监听
     */
    public void stopLoading() {
        final CursorLoader ld = loader;
        if (ld == null) {
            return;
        }
        // The listener is removed and the loader is stopped and reset, which closes its cursor and
        // drops its content observer.
        ld.unregisterListener(this);
        ld.stopLoading();
        ld.reset();
        CalendarLogger.logVerbose("BaseEventLoader", "unregisterListener");
    }

}
