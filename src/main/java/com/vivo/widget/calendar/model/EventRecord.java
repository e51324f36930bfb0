/*
 * Reads one Instances row into final fields once, at construction. Each column is found by name:
 * text returns the cell as a string, and number parses that string as a long. Because of this, one
 * class serves every loader's projection. The instance status is the one column whose source is
 * picked at run time, from whichever of two columns the cursor has. The getters only return the
 * stored values.
 */
package com.vivo.widget.calendar.model;

import android.database.Cursor;
import android.text.TextUtils;

/**
 * One row of an Instances query, read by column name: the projections differ between the
 * loaders, and a column that a projection lacks reads as 0 or null.
 */
public class EventRecord {
    private final long id;
    private final boolean allDay;
    private final long start;
    private final long end;
    private final int startDay;
    private final int endDay;
    private final String title;
    private final String where;
    private final int color;
    private final int selfAttendeeStatus;
    private final String ownerAccount;
    private final long lastMillis;
    private final int instanceStatus;
    private final int ageFlag;
    private final int birthdayState;
    private final String calendarDisplayName;

    /**
     * The cursor must already sit on the row to read; nothing here moves it. Every value is copied
     * into a field, so moving or closing the cursor later does not change the record.
     */
    public EventRecord(Cursor cursor) {
        id = number(cursor, "event_id");
        // Any nonzero value counts as all-day; an absent or empty column gives false.
        allDay = number(cursor, "allDay") != 0;
        start = number(cursor, "begin");
        end = number(cursor, "end");
        startDay = (int) number(cursor, "startDay");
        endDay = (int) number(cursor, "endDay");
        title = text(cursor, "title");
        where = text(cursor, "eventLocation");
        color = (int) number(cursor, "displayColor");
        selfAttendeeStatus = (int) number(cursor, "selfAttendeeStatus");
        ownerAccount = text(cursor, "ownerAccount");
        lastMillis = number(cursor, "dtstart");
        // Providers older than instance_status keep the status in the meeting-status property.
        instanceStatus = (int) number(cursor, cursor.getColumnIndex("instance_status") >= 0
                ? "instance_status" : "vivo_meeting_status");
        ageFlag = (int) number(cursor, "birthday_special_year");
        birthdayState = (int) number(cursor, "BirthdayState");
        calendarDisplayName = text(cursor, "calendar_displayName");
    }

    /**
     * getColumnIndex gives -1 for a column the cursor lacks, and that maps to null. A present
     * column holding SQL NULL can also come back null from getString.
     */
    private static String text(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * Going through the string form accepts an integer stored either as text or as a number. Null
     * or "" gives 0; for example, a projection without "dtstart" leaves lastMillis at 0. Text that
     * is not a whole number, such as "12.5", makes Long.parseLong throw NumberFormatException out
     * of the constructor.
     */
    private static long number(Cursor cursor, String column) {
        String value = text(cursor, column);
        return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
    }

    public long getId() {
        return id;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public int getStartDay() {
        return startDay;
    }

    public int getEndDay() {
        return endDay;
    }

    public String getTitle() {
        return title;
    }

    public String getWhere() {
        return where;
    }

    public int getColor() {
        return color;
    }

    public int getSelfAttendeeStatus() {
        return selfAttendeeStatus;
    }

    public String getOwnerAccount() {
        return ownerAccount;
    }

    /**
     * The event's first start (dtstart); years are counted from it.
     */
    public long getLastMillis() {
        return lastMillis;
    }

    public int getInstanceStatus() {
        return instanceStatus;
    }

    /**
     * 1 hides the age in a birthday title.
     */
    public int getAgeFlag() {
        return ageFlag;
    }

    /**
     * 2 takes the birthday's year from the birthday cache.
     */
    public int getBirthdayState() {
        return birthdayState;
    }

    public String getCalendarDisplayName() {
        return calendarDisplayName;
    }
}
