// Stand-in for the device's calendar provider (authority com.android.calendar), which the widgets
// query and the voice widgets insert into. Backed by an in-memory SQLite database; it serves
// Calendars, Events, ExtendedProperties and Instances (by time range and by day), with the device's
// extra columns the widgets use. Instances are expanded from the events (dtend or duration, and a
// plain FREQ/INTERVAL/COUNT/UNTIL rrule) for the range of each query.
// Tests install it with Robolectric.setupContentProvider(CalendarProviderStandIn.class,
// CalendarContract.AUTHORITY) and load events by inserting through the ContentResolver.
package host.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CalendarContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Query, insert, update and delete share one lock on the provider. This matters because each
 * instances query first rebuilds the shared Instances table for its own range and then reads it;
 * getType takes no lock and touches no data.
 */
public class CalendarProviderStandIn extends ContentProvider {
    /**
     * DAY is one day in milliseconds. EPOCH_JULIAN_DAY is the Julian day number of the Unix epoch,
     * so the UTC day starting at DAY has Julian day 2440589.
     */
    private static final long DAY = 86400000L;
    private static final int EPOCH_JULIAN_DAY = 2440588;
    /**
     * These are UriMatcher codes. table() knows only the first three, so insert, update and delete
     * on an instances URI throw, just as an unmatched URI does.
     */
    private static final int CALENDARS = 1;
    private static final int EVENTS = 2;
    private static final int EXTENDED_PROPERTIES = 3;
    private static final int INSTANCES = 4;
    private static final int INSTANCES_BY_DAY = 5;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Groups 1 to 5 hold weeks, days, hours, minutes and seconds, in the order duration()
     * multiplies them. Only unsigned values match.
     */
    private static final Pattern DURATION = Pattern.compile("P(?:(\\d+)W)?(?:(\\d+)D)?T?(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");
    /**
     * The views are created after their tables. view_events is an inner join, so an event whose
     * calendar_id has no Calendars row is stored but never returned by events or instances
     * queries. displayColor falls back to the calendar's colour when eventColor is null.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
                    + " calendar_displayName TEXT, calendar_color INTEGER, calendar_access_level INTEGER DEFAULT 700,"
                    + " visible INTEGER DEFAULT 1, ownerAccount TEXT, cal_sync1 TEXT)",
            "CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER NOT NULL, title TEXT,"
                    + " eventLocation TEXT, eventColor INTEGER, dtstart INTEGER, dtend INTEGER, duration TEXT,"
                    + " eventTimezone TEXT, allDay INTEGER DEFAULT 0, rrule TEXT, hasAlarm INTEGER DEFAULT 0,"
                    + " selfAttendeeStatus INTEGER DEFAULT 0, Bir_privacy INTEGER DEFAULT 0, BirthdayState INTEGER DEFAULT 0,"
                    + " createTime INTEGER, instance_status INTEGER DEFAULT 0)",
            "CREATE TABLE Instances (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, begin INTEGER, end INTEGER,"
                    + " startDay INTEGER, endDay INTEGER, startMinute INTEGER, endMinute INTEGER)",
            "CREATE TABLE ExtendedProperties (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, name TEXT, value TEXT)",
            "CREATE VIEW view_events AS SELECT Events.*, account_name, account_type, calendar_displayName, calendar_color,"
                    + " calendar_access_level, visible, ownerAccount, cal_sync1,"
                    + " COALESCE(eventColor, calendar_color) AS displayColor"
                    + " FROM Events JOIN Calendars ON Events.calendar_id = Calendars._id"};
    /**
     * The view is aliased as Events, so callers may qualify event columns with "Events.".
     */
    private static final String INSTANCES_TABLES = "Instances JOIN view_events AS Events ON Instances.event_id = Events._id";

    static {
        MATCHER.addURI(CalendarContract.AUTHORITY, "calendars", CALENDARS);
        MATCHER.addURI(CalendarContract.AUTHORITY, "events", EVENTS);
        MATCHER.addURI(CalendarContract.AUTHORITY, "extendedproperties", EXTENDED_PROPERTIES);
        MATCHER.addURI(CalendarContract.AUTHORITY, "instances/when/#/#", INSTANCES);
        MATCHER.addURI(CalendarContract.AUTHORITY, "instances/whenbyday/#/#", INSTANCES_BY_DAY);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database is in memory, so everything inserted lives only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null);
        for (String statement : SCHEMA) {
            db.execSQL(statement);
        }
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An unmatched URI gives NO_MATCH and ends in table(), which throws
        // IllegalArgumentException.
        int match = MATCHER.match(uri);
        Cursor cursor;
        if (match == INSTANCES || match == INSTANCES_BY_DAY) {
            List<String> path = uri.getPathSegments();
            // The segments are instances, when or whenbyday, then the two numbers. For when they
            // are milliseconds; for whenbyday they are Julian days.
            long from = Long.parseLong(path.get(2));
            long to = Long.parseLong(path.get(3));
            String range;
            if (match == INSTANCES) {
                expandInstances(from, to);
                // Overlap test: a row is kept when it begins no later than the range's end and
                // ends no earlier than its start, so touching ends count.
                range = "begin<=? AND end>=?";
            } else {
                // Julian days in the device's zone; a day either side covers every zone offset.
                expandInstances((from - EPOCH_JULIAN_DAY - 1) * DAY, (to - EPOCH_JULIAN_DAY + 2) * DAY);
                // Example: whenbyday/2440589/2440589 expands from 0 to 3*DAY and then keeps rows
                // whose local startDay is at most 2440589 and whose endDay is at least 2440589.
                range = "startDay<=? AND endDay>=?";
            }
            // The range arguments come first, ordered to then from to match the two placeholders.
            // Any caller arguments follow because the caller's selection is appended after the
            // range.
            List<String> args = new ArrayList<>(Arrays.asList(String.valueOf(to), String.valueOf(from)));
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
            // The parentheses keep an OR inside the caller's selection from escaping the range
            // condition.
            String where = selection == null ? range : range + " AND (" + selection + ")";
            String sql = SQLiteQueryBuilder.buildQueryString(false, INSTANCES_TABLES, projection, where, null, null, sortOrder, null);
            cursor = db.rawQuery(sql, args.toArray(new String[0]));
        } else {
            // Events are read through view_events so that calendar columns and displayColor can be
            // selected, while writes go to the plain Events table via table().
            cursor = db.query(match == EVENTS ? "view_events" : table(match, uri), projection, selection, selectionArgs, null, null, sortOrder);
        }
        // Every write below notifies CONTENT_URI, so each returned cursor sees changes to any
        // table.
        cursor.setNotificationUri(getContext().getContentResolver(), CalendarContract.CONTENT_URI);
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        // A missing createTime is filled with the current time; this adds the key to the caller's
        // ContentValues.
        if (match == EVENTS && !values.containsKey("createTime")) {
            values.put("createTime", System.currentTimeMillis());
        }
        // insertOrThrow throws on constraint failure, for example an event without calendar_id.
        // The returned URI is the request URI with the new row id appended, such as events/5.
        long id = db.insertOrThrow(table(match, uri), null, values);
        getContext().getContentResolver().notifyChange(CalendarContract.CONTENT_URI, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Instances are not updated here; the next instances query rebuilds them from Events.
        int count = db.update(table(MATCHER.match(uri), uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(CalendarContract.CONTENT_URI, null);
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete(table(MATCHER.match(uri), uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(CalendarContract.CONTENT_URI, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static String table(int match, Uri uri) {
        switch (match) {
            case CALENDARS:
                return "Calendars";
            case EVENTS:
                return "Events";
            case EXTENDED_PROPERTIES:
                return "ExtendedProperties";
            default:
                // This branch covers both instances codes and NO_MATCH.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Refills Instances with every occurrence that overlaps [from, to].
     */
    private void expandInstances(long from, long to) {
        // The table is emptied and refilled in one transaction. If anything throws midway, such as
        // a bad UNTIL or INTERVAL, the transaction rolls back and the previous rows stay.
        db.beginTransaction();
        try {
            db.delete("Instances", null, null);
            try (Cursor events = db.query("Events", new String[]{"_id", "dtstart", "dtend", "duration", "allDay",
                    "eventTimezone", "rrule"}, null, null, null, null, null)) {
                while (events.moveToNext()) {
                    // The column indexes follow the projection array above.
                    boolean allDay = events.getInt(4) != 0;
                    // All-day events are kept in UTC; timed ones repeat in their own zone and are
                    // shown in the device's.
                    TimeZone zone = allDay ? TimeZone.getTimeZone("UTC")
                            : events.isNull(5) ? TimeZone.getDefault() : TimeZone.getTimeZone(events.getString(5));
                    long start = events.getLong(1);
                    // A present dtend wins; otherwise the duration string is used. A null or
                    // unparseable duration gives zero length. Example: dtend null with PT1H gives
                    // 3600000.
                    long length = events.isNull(2) ? duration(events.getString(3)) : events.getLong(2) - start;
                    for (long begin : occurrences(start, zone, events.getString(6), to)) {
                        // Occurrences are generated only up to to, and this check drops those that
                        // end before from, the same overlap rule the query applies.
                        if (begin + length >= from) {
                            ContentValues values = new ContentValues();
                            values.put("event_id", events.getLong(0));
                            values.put("begin", begin);
                            values.put("end", begin + length);
                            // An all-day event gets its days in UTC, so its date does not shift
                            // with the device zone; a timed event gets them in the device's zone.
                            putDays(values, begin, begin + length, allDay ? zone : TimeZone.getDefault());
                            db.insert("Instances", null, values);
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Starts of the occurrences up to the time to; one start when there is no rule.
     */
    private static List<Long> occurrences(long start, TimeZone zone, String rrule, long to) {
        List<Long> starts = new ArrayList<>();
        Map<String, String> rule = new HashMap<>();
        if (rrule != null) {
            // Example: FREQ=WEEKLY;COUNT=3 becomes {FREQ=WEEKLY, COUNT=3}. A part without = maps
            // to an empty string.
            for (String part : rrule.split(";")) {
                String[] pair = part.split("=", 2);
                rule.put(pair[0], pair.length > 1 ? pair[1] : "");
            }
        }
        // A missing or unknown FREQ yields the single start. Parts other than FREQ, INTERVAL,
        // COUNT and UNTIL, such as BYDAY, are never read.
        int field = field(rule.get("FREQ"));
        if (field < 0) {
            starts.add(start);
            return starts;
        }
        // A non-numeric INTERVAL or COUNT throws NumberFormatException, which aborts the whole
        // expansion.
        int interval = Integer.parseInt(rule.getOrDefault("INTERVAL", "1"));
        // With no COUNT, the loop ends only through to or UNTIL.
        int count = Integer.parseInt(rule.getOrDefault("COUNT", String.valueOf(Integer.MAX_VALUE)));
        long until = rule.containsKey("UNTIL") ? until(rule.get("UNTIL")) : Long.MAX_VALUE;
        Calendar calendar = Calendar.getInstance(zone);
        // COUNT counts from the first start, including occurrences before the queried range.
        for (int i = 0; i < count; i++) {
            // Counted from the first start each time, so the 31st of a month doesn't drift.
            calendar.setTimeInMillis(start);
            // Calendar.add clamps to the month's last day. A start on a 31st with MONTHLY gives
            // the end of the next month for i = 1 and the 31st again for i = 2.
            calendar.add(field, i * interval);
            long begin = calendar.getTimeInMillis();
            // Both limits are inclusive: a start equal to UNTIL or to is still added.
            if (begin > to || begin > until) {
                break;
            }
            starts.add(begin);
        }
        return starts;
    }

    private static int field(String freq) {
        if ("DAILY".equals(freq)) {
            return Calendar.DAY_OF_MONTH;
        } else if ("WEEKLY".equals(freq)) {
            // Adding WEEK_OF_YEAR steps by seven days; DAY_OF_MONTH steps by days.
            return Calendar.WEEK_OF_YEAR;
        } else if ("MONTHLY".equals(freq)) {
            return Calendar.MONTH;
        } else if ("YEARLY".equals(freq)) {
            return Calendar.YEAR;
        }
        return -1;
    }

    private static long until(String value) {
        // An eight-character value is read as a date at UTC midnight; a longer one is read as date
        // and time. parse stops after the pattern, so a trailing Z is ignored and the value is
        // taken as UTC either way.
        SimpleDateFormat format = new SimpleDateFormat(value.length() > 8 ? "yyyyMMdd'T'HHmmss" : "yyyyMMdd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(value).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad UNTIL " + value, e);
        }
    }

    /**
     * Example: P1DT2H gives 86400000 + 7200000 = 93600000. A bare P matches and gives 0.
     */
    private static long duration(String value) {
        Matcher m = value == null ? null : DURATION.matcher(value);
        if (m == null || !m.matches()) {
            return 0;
        }
        // The multipliers are in the regex's group order: week, day, hour, minute, second.
        long[] units = {7 * DAY, DAY, 3600000L, 60000L, 1000L};
        long length = 0;
        for (int i = 0; i < units.length; i++) {
            if (m.group(i + 1) != null) {
                length += Long.parseLong(m.group(i + 1)) * units[i];
            }
        }
        return length;
    }

    /**
     * The Julian days and minutes of the day of begin and end; an end at midnight closes the day
     * before it (minute 1440).
     */
    private static void putDays(ContentValues values, long begin, long end, TimeZone zone) {
        // Each end takes its own zone offset, so a span crossing a daylight-saving change gets
        // correct local days at both ends.
        long localBegin = begin + zone.getOffset(begin);
        long localEnd = end + zone.getOffset(end);
        // floorDiv rounds times before the epoch down to the earlier day. Example: begin = DAY +
        // 90 minutes in UTC gives startDay 2440589 and startMinute 90.
        int startDay = (int) Math.floorDiv(localBegin, DAY) + EPOCH_JULIAN_DAY;
        int endDay = (int) Math.floorDiv(localEnd, DAY) + EPOCH_JULIAN_DAY;
        int endMinute = (int) (Math.floorMod(localEnd, DAY) / 60000);
        // Example: an all-day event from 0 to DAY first gets endDay 2440589 and endMinute 0; this
        // turns that into 2440588 and 1440, matching its startDay. A zero-length event at midnight
        // keeps minute 0.
        if (endMinute == 0 && end > begin) {
            endDay--;
            endMinute = 1440;
        }
        values.put("startDay", startDay);
        values.put("endDay", endDay);
        values.put("startMinute", (int) (Math.floorMod(localBegin, DAY) / 60000));
        values.put("endMinute", endMinute);
    }
}
