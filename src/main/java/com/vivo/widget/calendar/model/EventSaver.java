/*
 * Saving runs on ThreadPoolUtil's pool. save finds a writable calendar, inserts the event, and
 * then reads the new event's instance back from CalendarContract.Instances over the event's own
 * start..end window. That row is turned into an EventInfo by an AgendaWidgetModel whose keeps
 * filter accepts the record. The result, or null, goes back to the caller's Handler as a Message,
 * guarded by a MutableFlag shared with the caller.
 */
package com.vivo.widget.calendar.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;

import com.vivo.widget.calendar.base.BaseVoiceManager;
import com.vivo.widget.calendar.newagendawidget.AgendaWidgetModel;

import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;
import calendar.util.ThreadPoolUtil;

/**
 * Saves a voice-made event into the first visible calendar that can take it, off the calling
 * thread, and reads it back as the agenda shows it.
 */
public class EventSaver {
    private final Context context;

    public EventSaver(Context context) {
        this.context = context;
    }

    /**
     * Posts message 1 to callback with arg1 the new event's id and obj its EventInfo, null when it
     * could not be saved. Nothing is posted once flag has been cleared; posting clears it.
     */
    public void saveEvent(CalendarEventModel data, Handler callback, BaseVoiceManager.MutableFlag flag) {
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // info stays null when save throws a RuntimeException, so the caller still gets
                // its message, with arg1 set to -1.
                EventInfo info = null;
                try {
                    info = save(data);
                } catch (RuntimeException e) {
                    CalendarLogger.logException("EventSaver", "save event failed", e);
                }
                // Reading and then clearing the shared flag limits each flag to one reply from
                // this method.
                if (flag.getValue()) {
                    flag.setValue(false);
                    // arg1 holds the id cast to int; the full long id stays in info.id, which goes
                    // out as obj.
                    Message.obtain(callback, 1, info == null ? -1 : (int) info.id, 0, info).sendToTarget();
                }
            }
        });
    }

    private EventInfo save(CalendarEventModel data) {
        ContentResolver resolver = context.getContentResolver();
        // -1 means no calendar was found. Rows are sorted by _id ascending, so the lowest-id
        // visible calendar with at least contributor access is chosen.
        long calendarId = -1;
        try (Cursor calendars = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, "visible=1 AND calendar_access_level>=?",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, "_id ASC")) {
            // A null cursor is handled like an empty one and leads to the null return below.
            if (calendars != null && calendars.moveToFirst()) {
                calendarId = calendars.getLong(0);
            }
        }
        if (calendarId < 0) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, data.title);
        values.put(CalendarContract.Events.EVENT_LOCATION, data.location);
        values.put(CalendarContract.Events.DTSTART, data.start);
        values.put(CalendarContract.Events.DTEND, data.end);
        values.put(CalendarContract.Events.ALL_DAY, data.allDay ? 1 : 0);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, data.timeZone);
        // insert returns null when the provider refuses the row, and the caller then gets a null
        // EventInfo.
        Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        long id = ContentUris.parseId(uri);
        // The Instances path is begin/end, so the window is exactly the event's span. For example,
        // start 1000 and end 3601000 give ".../1000/3601000".
        Uri instances = Uri.withAppendedPath(CalendarContract.Instances.CONTENT_URI, data.start + "/" + data.end);
        try (Cursor cursor = resolver.query(instances, null, "event_id=?", new String[]{String.valueOf(id)}, null)) {
            // The event stays inserted even when its instance cannot be read back here; the caller
            // only sees null.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String timeZone = CalendarUtils.getCurrentTimezone(context, null);
            // Read back as the agenda shows it, also when it has already ended.
            AgendaWidgetModel model = new AgendaWidgetModel(context, timeZone, 7) {
                @Override
                protected boolean keeps(EventRecord record) {
                    return true;
                }
            };
            model.loadFromCursor(cursor, timeZone);
            // If loadFromCursor adds no event, get(0) throws IndexOutOfBoundsException. That is a
            // RuntimeException, so run catches it and posts null.
            EventInfo info = model.events.get(0);
            // Only timed events get their time shown.
            info.visibTime = !info.allDay;
            return info;
        }
    }
}
