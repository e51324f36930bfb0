package host.calendar;

import static host.launcher.Device.allDay;
import static host.launcher.Device.at;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.vivo.widget.calendar.model.AgendaData;
import com.vivo.widget.calendar.model.DayHeader;
import com.vivo.widget.calendar.model.EventInfo;
import com.vivo.widget.calendar.model.RowInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import host.launcher.Device;

/**
 * Runs in a zone where it is now between HOUR and HOUR + 1 o'clock (restore() puts the zone back),
 * so that, whenever the tests run, today's events that end by HOUR have ended and those from
 * HOUR + 2 on are to come. Installs the device's calendar (host.launcher.Device.install) and
 * puts calendars and events into it through the ContentResolver.
 */
public final class CalendarFixture {
    private static final int HOUR = 6;
    public final ContentResolver resolver;
    private final TimeZone zone = TimeZone.getDefault();

    public CalendarFixture() {
        morning();
        resolver = Device.install();
    }

    /**
     * Today a timed event, tomorrow an all-day one and a night spanning into the next day, a timed
     * event in three days, and one today in a hidden calendar. Returns the id of today's event.
     */
    public long putWeek() {
        long local = calendar("Local calendar", true);
        long hidden = calendar("Hidden", false);
        long standup = event(local, "Standup", at(0, 10, 0), at(0, 11, 0), false, null);
        event(local, "Holiday", allDay(1), allDay(2), true, null);
        event(local, "Night train", at(1, 22, 0), at(2, 6, 0), false, null);
        event(local, "Dentist", at(3, 15, 30), at(3, 16, 0), false, null);
        event(hidden, "Secret", at(0, 12, 0), at(0, 13, 0), false, null);
        return standup;
    }

    /**
     * A yearly birthday, born 28 years before tomorrow, and a days-matter day in three days.
     */
    public void putBirthdayAndDaysMatter() {
        long birthdays = calendar("Birthday", true);
        long daysMatter = calendar("Vivo Days Matter", true);
        Calendar born = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        born.setTimeInMillis(allDay(1));
        born.add(Calendar.YEAR, -28);
        event(birthdays, "Anna", born.getTimeInMillis(), born.getTimeInMillis() + 86400000L, true, "FREQ=YEARLY");
        event(daysMatter, "Exam", allDay(3), allDay(4), true, null);
    }

    /**
     * Makes the default zone one in which it is now between HOUR and HOUR + 1 o'clock, far from a
     * change of day: a whole-hour offset from UTC, from -12 to +11 (the minutes are those of UTC).
     */
    public static void morning() {
        int offset = (HOUR - (int) (System.currentTimeMillis() / 3600000L % 24) + 36) % 24 - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", offset)));
    }

    public long calendar(String account, boolean visible) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, account);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL");
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, account);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, account);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3366CC);
        values.put(CalendarContract.Calendars.VISIBLE, visible ? 1 : 0);
        return ContentUris.parseId(resolver.insert(CalendarContract.Calendars.CONTENT_URI, values));
    }

    public long event(long calendarId, String title, long start, long end, boolean allDay, String rrule) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.ALL_DAY, allDay ? 1 : 0);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, allDay ? "UTC" : TimeZone.getDefault().getID());
        if (rrule == null) {
            values.put(CalendarContract.Events.DTEND, end);
        } else {
            values.put(CalendarContract.Events.DURATION, "P" + (end - start) / 1000 + "S");
            values.put(CalendarContract.Events.RRULE, rrule);
        }
        return ContentUris.parseId(resolver.insert(CalendarContract.Events.CONTENT_URI, values));
    }

    public void restore() {
        TimeZone.setDefault(zone);
    }

    /**
     * Instances from a day back to eleven ahead, visible and not private, in the widgets' order.
     */
    public Cursor instances() {
        long now = System.currentTimeMillis();
        Uri uri = Uri.withAppendedPath(CalendarContract.Instances.CONTENT_URI, (now - 86400000L) + "/" + (now + 11 * 86400000L));
        return resolver.query(uri, null, "visible<>0 AND Bir_privacy <>2", null, "startDay ASC, allDay DESC, begin ASC, end DESC");
    }

    public static int julianDay(int dayOffset) {
        long millis = at(dayOffset, 12, 0);
        return (int) ((millis + TimeZone.getDefault().getOffset(millis)) / 86400000L) + 2440588;
    }

    public static List<String> titles(List<EventInfo> events) {
        List<String> titles = new ArrayList<>();
        events.forEach(e -> titles.add(e.title));
        return titles;
    }

    public static List<String> whens(List<EventInfo> events) {
        List<String> whens = new ArrayList<>();
        events.forEach(e -> whens.add(e.when));
        return whens;
    }

    /**
     * The event indexes of each day.
     */
    public static List<List<Integer>> days(AgendaData model) {
        List<List<Integer>> days = new ArrayList<>();
        model.dayEvents.forEach(day -> {
            List<Integer> indexes = new ArrayList<>();
            day.forEach(row -> indexes.add(row.mIndex));
            days.add(indexes);
        });
        return days;
    }

    /**
     * "type:index" of each row.
     */
    public static List<String> rows(List<RowInfo> rows) {
        List<String> list = new ArrayList<>();
        rows.forEach(row -> list.add(row.mType + ":" + row.mIndex));
        return list;
    }

    public static List<Integer> headerDays(List<DayHeader> headers) {
        List<Integer> list = new ArrayList<>();
        headers.forEach(header -> list.add(header.julianDay));
        return list;
    }
}
