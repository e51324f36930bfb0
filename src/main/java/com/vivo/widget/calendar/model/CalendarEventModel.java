package com.vivo.widget.calendar.model;

import android.content.Context;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import calendar.util.CalendarUtils;

/**
 * An event to create, as the voice assistant understood it. Times are millis; an all-day event
 * runs from midnight UTC to midnight UTC, as the calendar provider keeps them.
 */
public class CalendarEventModel {
    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm";

    public String title;
    public String location;
    public long start;
    public long end;
    public boolean allDay;
    public String timeZone;

    /**
     * Times are read in the calendar's time zone; an all-day end is the day after the last one.
     * Without an end, a timed event lasts an hour and an all-day event a day; a missing or
     * unreadable start stays 0.
     */
    public static CalendarEventModel fromNluResult(Context context, NluResult nlu) {
        CalendarEventModel model = new CalendarEventModel();
        model.title = nlu.getSlot("title");
        model.location = nlu.getSlot("location");
        String startText = nlu.getSlot("start_time");
        model.allDay = startText != null && startText.length() == DATE.length();
        model.timeZone = model.allDay ? "UTC" : CalendarUtils.getCurrentTimezone(context, null);
        String pattern = model.allDay ? DATE : DATE_TIME;
        model.start = parse(startText, pattern, model.timeZone);
        model.end = parse(nlu.getSlot("end_time"), pattern, model.timeZone);
        if (model.allDay && model.end != 0) {
            model.end += 86400000L;
        }
        if (model.end == 0 && model.start != 0) {
            model.end = model.start + (model.allDay ? 86400000L : 3600000L);
        }
        return model;
    }

    private static long parse(String text, String pattern, String timeZone) {
        if (text == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        Date date = format.parse(text, new ParsePosition(0));
        return date == null ? 0 : date.getTime();
    }
}
