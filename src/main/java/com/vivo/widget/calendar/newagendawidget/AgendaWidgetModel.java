/*
 * Turns the event records read from the cursor into the widget's rows and EventInfo objects. keeps
 * drops timed events that have already ended. addDayRows flattens the per-day lists into rows,
 * putting a header row before each non-empty day. buildEventInfo clips multi-day timed events,
 * formats the time text and decorates titles for the Days Matter, birthday and anniversary
 * accounts. It also assigns a priority level. dayBoundary and isDayStart both mutate the one
 * shared time field, so each call overwrites the state left by the previous one.
 */
package com.vivo.widget.calendar.newagendawidget;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;

import birthday.BirthdayCache;
import birthday.BirthdayData;
import com.evmerel.calendar.sdk.VivoTime;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.model.AgendaData;
import com.vivo.widget.calendar.model.DayHeader;
import com.vivo.widget.calendar.model.EventInfo;
import com.vivo.widget.calendar.model.EventRecord;
import com.vivo.widget.calendar.model.RowInfo;
import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;
import calendar.util.LocaleUtils2;

import java.util.LinkedList;
import java.util.Locale;

public class AgendaWidgetModel extends AgendaData {

    private VivoTime time;

    public AgendaWidgetModel(Context context, String timeZone, int maxDays) {
        super(context, timeZone, maxDays);
        time = new VivoTime(timeZone);
        time.setToNow();
    }

    // Timed events that ended before the load drop out; all-day events stay for their day.
    @Override
    protected boolean keeps(EventRecord record) {
        // Example: a timed event ending one minute before the load is dropped. An all-day event
        // with the same end is kept.
        return record.isAllDay() || record.getEnd() > System.currentTimeMillis();
    }

    //根据给定时间value是否加一天，返回当前天的开始时间（00:00）或者下一天的开始时间（00:00）。
    private long dayBoundary(long value, boolean findNextDayBegin) {
        // Loads value into the shared time. When asked, it moves to the next Julian day, then
        // zeroes hour, minute and second. Example: 14:30 on day D with findNextDayBegin true gives
        // 00:00 of D+1, and with false gives 00:00 of D.
        this.time.set(value);
        if (findNextDayBegin) {
            time.setJulianDay(VivoTime.getJulianDay(value, time.getGmtoff()) + 1);
        }
        time.setHour(0);
        time.setMinute(0);
        time.setSecond(0);
        return time.getTimeInMillis();
    }

    //判断给定时间是否为这个日期的开始时间
    private boolean isDayStart(long value) {
        // True only when zeroing hour, minute and second leaves value unchanged. For example,
        // 00:00:00 gives true and 00:00:30 gives false.
        this.time.set(value);
        this.time.setHour(0);
        this.time.setMinute(0);
        this.time.setSecond(0);
        return this.time.getTimeInMillis() == value;
    }

    /**
     * 创建DayHeader对象。
     * 包括日期的朱利安日表示（julianDay）和日期描述（extra）属性
     *
     * @param julianDay    日期的朱利安日表示
     * @param calendarTime 用于换算日期的时间对象
     */
    private DayHeader buildDayHeader(int julianDay, VivoTime calendarTime) {
        // setJulianDay returns that day's millis, and the same value is passed as both range ends.
        // The result is a single abbreviated date with its weekday.
        long millis = calendarTime.setJulianDay(julianDay);
        int MILLIS_IN_DAY_FORMAT = DateUtils.FORMAT_ABBREV_ALL |
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY;
        String extra = CalendarUtils.formatDateRange(context, millis, millis, MILLIS_IN_DAY_FORMAT);
        return new DayHeader(julianDay, extra);
    }

    //组织正文部分数据结构
    @Override
    public void addDayRows() {
        // dayEvents is indexed from firstDay. The counter advances for empty days too, so the
        // header's Julian day stays aligned with the list's position.
        int dijulianDay = firstDay;
        for (LinkedList<RowInfo> dayEventList : dayEvents) {
            if (!dayEventList.isEmpty()) {
                DayHeader dayHeader = buildDayHeader(dijulianDay, calendarTime);
                int dayHeaderIndex = dayHeaders.size();
                dayHeaders.add(dayHeader);
                // The header row is a RowInfo of type 0 holding the header's index in dayHeaders,
                // added just before that day's event rows.
                rows.add(new RowInfo(0, dayHeaderIndex));
                rows.addAll(dayEventList);
            }
            dijulianDay++;
        }
    }

    @Override
    public EventInfo buildEventInfo(EventRecord eventRecord) {
        final long id = eventRecord.getId();
        boolean allday = eventRecord.isAllDay();
        long start = eventRecord.getStart();
        long end = eventRecord.getEnd();
        final int startDay = eventRecord.getStartDay();
        final int endDay = eventRecord.getEndDay();
        String title = eventRecord.getTitle();
        final String loc = eventRecord.getWhere();
        final int color = eventRecord.getColor();
        final int status = eventRecord.getSelfAttendeeStatus();
        final String ownerAccount = eventRecord.getOwnerAccount();
        final long lastTime = eventRecord.getLastMillis();

        final int instanceStatus = eventRecord.getInstanceStatus();
        final int ageFlag = eventRecord.getAgeFlag();

        EventInfo info = new EventInfo();
        StringBuilder when = new StringBuilder();

        // Day offset from the first day of the window. It is negative when the event began before
        // the window.
        int sDay = startDay - firstDay;
        String day = CalendarUtils.getDateTitle(context, start, sDay);

        final boolean is24HourFormat = DateFormat.is24HourFormat(context);
        // Time is always shown. The 24-hour setting adds FORMAT_24HOUR and abbreviation.
        int flags = DateUtils.FORMAT_SHOW_TIME;
        if (is24HourFormat) {
            flags |= DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_ABBREV_ALL;
        }

        if (!allday) {
            int span = endDay - startDay;
            //如果跨天日程则超出范围部分做全天处理
            if (span > 0) {
                CalendarLogger.logVerbose("VoiceAgendaModel", "event:" + title + " is daySpan agenda");
                // Four cases for a timed event spanning days. If it starts exactly at midnight, it
                // becomes all-day. If it started before the window and ends on firstDay+1 or
                // later, it becomes all-day. If it started before the window and ends on firstDay,
                // start moves to 00:00 of its own start day. Otherwise end extends to 00:00 after
                // its end day. Example: 22:00 on D to 02:00 on D+1, with D inside the window, gets
                // end = 00:00 of D+2.
                if (isDayStart(start)) {
                    CalendarLogger.logVerbose("VoiceAgendaModel", "start time is the day begin time(00:00)");
                    allday = true;
                } else if (sDay < 0 && endDay >= firstDay + 1) {
                    allday = true;
                } else if (sDay < 0) {
                    start = dayBoundary(start, false);
                } else {
                    end = dayBoundary(end, true);
                }
            }
            // An inverted range is only logged; formatting continues with it.
            if (end <= start) {
                CalendarLogger.logDebug("VoiceAgendaModel", "start = " + start + " end = " + end);
            }
            // pushLocale holds the original default, which is also used for the RTL check. For
            // non-Chinese locales the default becomes Locale.US only while the text is built, and
            // it is restored after the formatting block.
            Locale pushLocale = Locale.getDefault();
            if (!LocaleUtils2.isChineseLocale()) {
                Locale.setDefault(Locale.US);
            }
            // Also reached for events just converted to all-day. Their range text is built here
            // but later replaced by allDayText. When start and end share an AM/PM text, the second
            // part uses the shorter formatTime. In RTL the end comes first.
            if (allday || endDay <= startDay) {
                if (LocaleUtils2.isRtl(pushLocale)) {
                    when.append(CalendarUtils.formatDateRangeSafe(context, end, end, flags));
                    when.append("-");
                    if (TextUtils.equals(CalendarUtils.getAmPmText(start), CalendarUtils.getAmPmText(end))) {
                        when.append(CalendarUtils.formatTime(start, DateFormat.is24HourFormat(context)));
                    } else {
                        when.append(CalendarUtils.formatDateRangeSafe(context, start, start, flags));
                    }
                } else {
                    when.append(CalendarUtils.formatDateRangeSafe(context, start, start, flags));
                    when.append("-");
                    if (TextUtils.equals(CalendarUtils.getAmPmText(start), CalendarUtils.getAmPmText(end))) {
                        when.append(CalendarUtils.formatTime(end, DateFormat.is24HourFormat(context)));
                    } else {
                        when.append(CalendarUtils.formatDateRangeSafe(context, end, end, flags));
                    }
                }
            } else {
                // Only started-before-window events ending on firstDay reach this branch without
                // being all-day, so the other branch is left to any remaining case. Those events
                // show the end-time string; the other branch shows the start-time string.
                if (endDay == firstDay) {
                    when.append(context.getResources().getString(R.string.event_begin_end_time, CalendarUtils.formatDateRangeSafe(context, end, end, flags)));
                } else {
                    when.append(context.getResources().getString(R.string.event_begin_time, CalendarUtils.formatDateRangeSafe(context, start, start, flags)));
                }
            }
            Locale.setDefault(pushLocale);
            // Appends the calendar suffix held by AgendaData after the time text.
            if (showCalendarName) {
                when.append(" ");
                when.append(suffix);
            }
        }

        // cal1 holds the possibly clipped start and cal2 holds lastMillis. holidayCount is their
        // year difference, clamped at 0. Example: a start 30 years after lastMillis gives 30.
        final VivoTime cal1 = new VivoTime();
        final VivoTime cal2 = new VivoTime();
        cal1.set(start);
        cal2.set(lastTime);
        final int endYear = cal1.getYear();
        final int lastYear = cal2.getYear();
        final StringBuilder event_suffix = new StringBuilder();
        int holidayCount = Math.max(cal1.getYear() - cal2.getYear(), 0);

        String whenStr = null;
        switch (ownerAccount) {
            case "Vivo Days Matter": {
                // Days from today to the instance's start day, clamped at 0. Example: startDay
                // equal to today + 3 prefixes the days_after plural for 3 and a dash. Today itself
                // adds no prefix.
                final int nowDay = VivoTime.getJulianDay(System.currentTimeMillis(), cal1.getGmtoff());//系统当前时间的朱利安日
                final int targetDay = startDay;//查询的时间的朱利安日
                int dayCount = Math.max(targetDay - nowDay, 0);//目标时间-当前时间的日期差
                if (dayCount != 0) {
                    title = event_suffix.append(context.getResources().getQuantityString(R.plurals.days_after, dayCount, dayCount)).append("-").append(title).toString();
                }
                int formatFlag = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
                whenStr = DateUtils.formatDateTime(context, start, formatFlag);
                break;
            }
            case "Birthday": {
                // When birthday state is 2, the age comes from the year in the cached birthday
                // info, clamped at 0, and a missed lookup keeps the start-based count. Otherwise
                // the start year minus the lastMillis year is used. The age title is used only
                // when the count is nonzero and ageFlag is not 1; otherwise the plain birthday
                // title is used.
                if (eventRecord.getBirthdayState() == 2) {
                    BirthdayCache birthdayCache = BirthdayCache.getInstance(context);
                    BirthdayData.BirthdayInfo dayByDates = birthdayCache.findBirthdayInfo(cal1);
                    if (dayByDates != null) {
                        int year = dayByDates.year - lastYear;
                        if (year >= 0) {
                            holidayCount = year;
                        } else {
                            holidayCount = 0;
                        }
                    }
                } else {
                    int year = endYear - lastYear;
                    if (year < 0) {
                        year = 0;
                    }
                    holidayCount = year;
                }
                if (holidayCount != 0 && ageFlag != 1) {
                    title = context.getResources().getQuantityString(R.plurals.year_old_birthday, holidayCount, title, holidayCount);
                } else {
                    title = context.getString(R.string.birthday_title, title);
                }
                int formatFlag = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
                whenStr = DateUtils.formatDateTime(context, start, formatFlag);
                break;
            }
            case "Vivo Anniversary": {
                // Uses the start-based year count. A count of zero leaves the title unprefixed.
                if (holidayCount != 0) {
                    title = event_suffix.append(context.getResources().getQuantityString(R.plurals.year_before_anniversary, holidayCount, holidayCount)).append("-").append(title).toString();
                }
                int formatFlag = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
                whenStr = DateUtils.formatDateTime(context, start, formatFlag);
                break;
            }
        }

        // Priorities: all-day (including converted events) is 3. A timed multi-day event starting
        // today in the current timezone is 1, and one starting on another day is 2. A single-day
        // timed event is 1.
        if (allday) {
            info.priorityLevel = 3;
        } else if (endDay - startDay > 0) {
            //跨天日程
            String timeZone = CalendarUtils.getCurrentTimezone(context, null);
            VivoTime calendarTime = new VivoTime(timeZone);
            calendarTime.setToNow();
            if (VivoTime.getJulianDay(calendarTime.getTimeInMillis(), calendarTime.getGmtoff()) == startDay) {
                info.priorityLevel = 1;
            } else {
                info.priorityLevel = 2;
            }
        } else {
            info.priorityLevel = 1;
        }
        info.id = id;
        info.start = start;
        info.end = end;
        // realStart and realEnd keep the unclipped times, while start and end may hold the clipped
        // ones.
        info.realStart = eventRecord.getStart();
        info.realEnd = eventRecord.getEnd();
        info.allDay = allday;
        info.when = when.toString();
        info.visibWhen = View.VISIBLE;

        info.color = color;
        info.selfAttendeeStatus = status;
        info.day = day;
        info.startDay = startDay;
        info.endDay = endDay;
        info.ownerAccount = ownerAccount;
        info.calendarDisplayName = eventRecord.getCalendarDisplayName();
        info.instanceStatus = instanceStatus;
        // Date text from the special accounts wins over everything. All-day events without it show
        // allDayText. Otherwise the time range built above stays.
        if (whenStr != null) {
            info.when = whenStr;
        } else if (info.allDay) {
            // Use all-day text.
            info.when = allDayText;
        }
        // Empty titles become null; the widget manager later substitutes its own title for
        // display.
        if (TextUtils.isEmpty(title)) {
            info.title = null;
        } else {
            info.title = title;
        }
        info.visibTitle = View.VISIBLE;
        if (!TextUtils.isEmpty(loc)) {
            info.visibWhere = View.VISIBLE;
            info.where = loc;
        } else {
            info.visibWhere = View.GONE;
        }

        return info;
    }
}
