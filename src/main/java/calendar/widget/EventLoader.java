/*
 * Reads calendar event instances through CalendarContract and reduces them either to per-day flags
 * for a month grid or to a single yes/no answer. queryEventsByDay asks for instances over a range
 * of julian days, and getEventDaysBundle walks that cursor to mark the days covered.
 * checkEventExists instead uses queryUpcomingEvents, which asks for a millisecond range around
 * now, and stops at the first instance that fits its tests. Both queries share PROJECTION, and the
 * readers pick columns by their position in it. Both queries return null when the READ_CALENDAR
 * permission is missing or the day count is below one.
 */
package calendar.widget;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;

import com.evmerel.calendar.sdk.VivoTime;

import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;
import androidx.core.content.ContextCompat;

public abstract class EventLoader {
    /**
     * Bound in order to "visible=? AND selfAttendeeStatus!=?", so declined instances are left out.
     */
    private static final String[] visibleSelectionArgs = {
            "1", String.valueOf(CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED)
    };
    /**
     * Columns are read by position, not by name: index 2 is END, 9 is START_DAY and 10 is END_DAY,
     * so reordering or inserting entries breaks getEventDaysBundle and checkEventExists.
     */
    private static final String[] PROJECTION = {
            CalendarContract.Instances.ALL_DAY,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.RRULE,
            CalendarContract.Instances.HAS_ALARM,
            CalendarContract.Instances.EVENT_LOCATION,
            CalendarContract.Instances.CALENDAR_ID,
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.START_DAY,
            CalendarContract.Instances.END_DAY
    };

    /**
     * Returns null for a null or empty cursor, otherwise a bundle whose keys "0" to "30" are day
     * offsets from startDay, present and true only where some instance covers that day. Example:
     * startDay 100 and an instance on days 98 to 101 give startIndex -2 and endIndex 2, which
     * clamp to 0 and 2, so keys "0" and "1" are set. The caller still owns and must close the
     * cursor.
     */
    public static Bundle getEventDaysBundle(Cursor cursor, int startDay) {
        if (cursor == null) {
            return null;
        }
        if (!cursor.moveToFirst()) {
            return null;
        }
        Bundle bundle = new Bundle();
        do {
            // Columns 9 and 10 of PROJECTION are the start and end julian days
            int startIndex = cursor.getInt(9) - startDay;
            int endIndex = cursor.getInt(10) - startDay + 1;
            // Only a 31-day window is tracked, which fits any month; instances ending before
            // startDay or starting at offset 31 or later mark nothing.
            if (startIndex < 31 && endIndex >= 0) {
                if (startIndex < 0) {
                    startIndex = 0;
                }
                // endIndex is exclusive, so 31 lets the loop reach offset 30.
                if (endIndex >= 31) {
                    endIndex = 31;
                }
                for (int day = startIndex; day < endIndex; day++) {
                    bundle.putBoolean(String.valueOf(day), true);
                }
            }
        } while (cursor.moveToNext());
        return bundle;
    }

    /**
     * Returns true once any instance passes all three tests below. A failed query or a thrown
     * exception leaves false, and the cursor is closed in every case.
     */
    public static boolean checkEventExists(Context context, int daysAhead, boolean checkFuture) {
        Cursor cursor = null;
        VivoTime today = new VivoTime();
        today.setToNow();
        boolean exists = false;
        int startDay = VivoTime.getJulianDay(today.getTimeInMillis(), today.getGmtoff());
        try {
            cursor = queryUpcomingEvents(context, daysAhead);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int eventStartDay = cursor.getInt(9);
                    // Column 2 of PROJECTION is the instance end time
                    long end = cursor.getLong(2);
                    // Example with daysAhead 7: an instance passes if it does not end before now
                    // (tested only when checkFuture is set), ends after the start of today as
                    // CalendarUtils gives it in the local zone, and starts no later than today's
                    // julian day plus 6.
                    if ((!checkFuture || end >= today.getTimeInMillis()) &&
                            end > CalendarUtils.julianDayToMillis(startDay, today.getTimeZone().getID())
                            && eventStartDay <= (startDay + daysAhead - 1)) {
                        exists = true;
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            CalendarLogger.logException("EventLoader", "checkEventExists catch exception:", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        CalendarLogger.logVerbose("EventLoader", "exists = " + exists);
        return exists;
    }

    /**
     * Pads the range by one day on each side. Example: daysAhead 7 asks for now minus 86400000 ms
     * through now plus 8 × 86400000 ms.
     */
    private static Uri buildInstancesUri(int daysAhead) {
        long rangeStart = System.currentTimeMillis();
        long rangeEnd = rangeStart + daysAhead * 86400000L;
        return Uri.withAppendedPath(CalendarContract.Instances.CONTENT_URI,
                (rangeStart - 86400000L) + "/" + (rangeEnd + 86400000L));
    }

    /**
     * The day range is inclusive, so daysCount 30 asks for startDay through startDay + 29. The
     * result is sorted by start day, all-day instances first, then by begin time.
     */
    public static Cursor queryEventsByDay(Context context, int startDay, int daysCount) {
        // Without the permission no cursor is returned.
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_CALENDAR") != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        if (daysCount < 1) {
            return null;
        }
        Uri.Builder builder = CalendarContract.Instances.CONTENT_BY_DAY_URI.buildUpon();
        ContentUris.appendId(builder, startDay);
        ContentUris.appendId(builder, (startDay + daysCount) - 1);
        String selection = "visible=? AND selfAttendeeStatus!=?";
        return context.getContentResolver().query(builder.build(), PROJECTION, selection,
                visibleSelectionArgs, "startDay ASC, allDay DESC, begin ASC");
    }

    /**
     * Unlike queryEventsByDay, this query has no selection, so hidden calendars and declined
     * instances are not filtered out.
     */
    private static Cursor queryUpcomingEvents(Context context, int daysAhead) {
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_CALENDAR") != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        if (daysAhead < 1) {
            return null;
        }
        return context.getContentResolver().query(buildInstancesUri(daysAhead), PROJECTION, null,
                null, "startDay ASC, allDay DESC, begin ASC");
    }
}
