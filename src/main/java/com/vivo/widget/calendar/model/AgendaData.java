package com.vivo.widget.calendar.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.evmerel.calendar.sdk.VivoTime;
import com.vivo.widget.calendar.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.TimeZone;

/**
 * The agenda of the next days, built from an Instances cursor: every event kept once in events, the
 * event rows of each day from firstDay on in dayEvents, and the flat list (day headers and event
 * rows) that the subclass builds in addDayRows.
 */
public abstract class AgendaData {
    protected final Context context;
    private final int maxDays;
    // Julian day of today in the calendar's time zone; dayEvents.get(0) is that day.
    protected int firstDay;
    protected final VivoTime calendarTime;
    protected final String allDayText;
    // Whether the times get the calendar's time zone (suffix) after them.
    protected final boolean showCalendarName;
    protected final String suffix;
    public final ArrayList<EventInfo> events = new ArrayList<>();
    public final ArrayList<LinkedList<RowInfo>> dayEvents = new ArrayList<>();
    public final ArrayList<DayHeader> dayHeaders = new ArrayList<>();
    public final ArrayList<RowInfo> rows = new ArrayList<>();

    public AgendaData(Context context, String timeZone, int maxDays) {
        this.context = context;
        this.maxDays = maxDays;
        calendarTime = new VivoTime(timeZone);
        allDayText = context.getString(R.string.all_day_title);
        showCalendarName = !TextUtils.equals(timeZone, VivoTime.getCurrentTimezone());
        suffix = TimeZone.getTimeZone(timeZone).getDisplayName(false, TimeZone.SHORT);
    }

    public void loadFromCursor(Cursor cursor, String timeZone) {
        clear();
        calendarTime.setTimeZone(timeZone);
        calendarTime.setToNow();
        firstDay = VivoTime.getJulianDay(calendarTime.getTimeInMillis(), calendarTime.getGmtoff());
        int lastDay = firstDay + maxDays - 1;
        for (int i = 0; i < maxDays; i++) {
            dayEvents.add(new LinkedList<>());
        }
        // The same cursor may have been read by another model before.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            EventRecord record = new EventRecord(cursor);
            if (!keeps(record)) {
                continue;
            }
            int index = events.size();
            events.add(buildEventInfo(record));
            // An event is listed on each day of the window that it covers.
            for (int day = Math.max(record.getStartDay(), firstDay); day <= Math.min(record.getEndDay(), lastDay); day++) {
                dayEvents.get(day - firstDay).add(new RowInfo(1, index));
            }
        }
        addDayRows();
    }

    public void clear() {
        events.clear();
        dayEvents.clear();
        dayHeaders.clear();
        rows.clear();
    }

    /**
     * Fills dayHeaders and rows from dayEvents.
     */
    public abstract void addDayRows();

    public abstract EventInfo buildEventInfo(EventRecord record);

    // Whether the model lists an event of the cursor: each one, unless a subclass says otherwise.
    protected boolean keeps(EventRecord record) {
        return true;
    }

    // What a subclass states about the shape of its list.
    protected boolean hasTimeHeader() {
        return true;
    }

    protected boolean showEmptyDays() {
        return true;
    }

    protected boolean showDayHeaders() {
        return true;
    }
}
