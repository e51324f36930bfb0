/*
 * Turns event records into agenda rows grouped under date headers, as an AgendaData subclass that
 * shows day headers but skips empty days. addDayRows walks the per-day row lists from firstDay and
 * emits, for each non-empty day, a header row followed by that day's rows. buildEventInfo formats
 * each timed event's start-end text and clips events that span several days, promoting some of
 * them to all-day. One time object in the given zone is shared by the day-start helpers, and each
 * helper resets it from a millisecond value before reading it.
 */
package app.agenda;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;

import com.evmerel.calendar.sdk.VivoTime;
import com.vivo.widget.calendar.model.AgendaData;
import com.vivo.widget.calendar.model.DayHeader;
import com.vivo.widget.calendar.model.EventInfo;
import com.vivo.widget.calendar.model.RowInfo;
import com.vivo.widget.calendar.model.EventRecord;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;
import calendar.util.LocaleUtils2;

public class ScheduleEventModel extends AgendaData {
    private VivoTime time;

    public ScheduleEventModel(Context appContext, String tz, int deleteToken) {
        super(appContext, tz, deleteToken);
        this.time = new VivoTime(tz);
    }

    // Returns the start of the given day, or of the following day when keepDay is false.
    private long toDayStartMillis(long when, boolean keepDay) {
        // With keepDay false, the day moves to the next Julian day, computed with the zone's
        // offset, before the clock is zeroed. For example, 22:30 on day N gives 00:00 of day N+1,
        // while keepDay true gives 00:00 of day N.
        this.time.set(when);
        if (!keepDay) {
            this.time.setJulianDay(VivoTime.getJulianDay(when, this.time.getGmtoff()) + 1);
        }
        this.time.setHour(0);
        this.time.setMinute(0);
        this.time.setSecond(0);
        return this.time.getTimeInMillis();
    }

    /**
     * True when zeroing the hour, minute and second leaves the value unchanged, that is, when the
     * time already falls at the start of its day in this zone.
     */
    private boolean isDayStart(long when) {
        this.time.set(when);
        this.time.setHour(0);
        this.time.setMinute(0);
        this.time.setSecond(0);
        if (this.time.getTimeInMillis() == when) {
            return true;
        }
        return false;
    }

    private DayHeader createDayHeader(int julianDay, VivoTime calTime) {
        // The same millisecond value is passed as both start and end, so a single date is
        // formatted, with weekday and abbreviations.
        long startMillis = calTime.setJulianDay(julianDay);
        return new DayHeader(julianDay, CalendarUtils.formatDateRange(this.context, startMillis, startMillis,
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
    }

    @Override
    protected boolean showEmptyDays() {
        return false;
    }

    @Override
    protected boolean showDayHeaders() {
        return true;
    }

    @Override
    public void addDayRows() {
        // dayIndex advances for every list, empty ones included, so each header keeps its true
        // day. For example, with firstDay 100 and lists [a], [], [b], headers are made for
        // days 100 and 102.
        int dayIndex = this.firstDay;
        Iterator<?> it = this.dayEvents.iterator();
        while (it.hasNext()) {
            LinkedList<RowInfo> dayList = (LinkedList) it.next();
            if (!dayList.isEmpty()) {
                DayHeader tmpDayHeader = createDayHeader(dayIndex, this.calendarTime);
                // The header row stores the index of the DayHeader about to be appended, taken as
                // the list size before the add.
                int headerIndex = this.dayHeaders.size();
                this.dayHeaders.add(tmpDayHeader);
                this.rows.add(new RowInfo(0, headerIndex));
                this.rows.addAll(dayList);
            }
            dayIndex++;
        }
    }

    @Override
    public EventInfo buildEventInfo(EventRecord event) {
        String str;
        int dateTimeFlags;
        long eId = event.getId();
        boolean eAllDay = event.isAllDay();
        long eStart = event.getStart();
        long eEnd = event.getEnd();
        int eStartDay = event.getStartDay();
        int eEndDay = event.getEndDay();
        String eTitle = event.getTitle();
        String eWhere = event.getWhere();
        int eColor = event.getColor();
        int selfAttendeeStatus = event.getSelfAttendeeStatus();
        String ownerAccount = event.getOwnerAccount();
        EventInfo item = new EventInfo();
        StringBuilder whenTimeBuilder = new StringBuilder();
        // The start day relative to firstDay. A negative value means the event began before the
        // first day shown.
        int displayJulianDay = eStartDay - this.firstDay;
        if (DateFormat.is24HourFormat(this.context)) {
            dateTimeFlags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_ABBREV_ALL;
        } else {
            dateTimeFlags = DateUtils.FORMAT_SHOW_TIME;
        }
        if (!eAllDay) {
            // Timed events spanning days are handled in four cases. An event starting at midnight
            // becomes all-day. One that started earlier and ends on or after firstDay+1 also
            // becomes all-day. One that started earlier and ends on firstDay starts at the next
            // midnight. Otherwise the end is cut to its own day's start, so an event from 20:00 on
            // day 100 to 09:00 on day 101 shows 20:00-00:00.
            if (eEndDay - eStartDay > 0) {
                CalendarLogger.logVerbose("ScheduleEventModel", "event:" + eTitle + " is daySpan agenda");
                if (isDayStart(eStart)) {
                    CalendarLogger.logVerbose("ScheduleEventModel", "start time is the day begin time(00:00)");
                    eAllDay = true;
                } else if (displayJulianDay < 0 && eEndDay >= this.firstDay + 1) {
                    eAllDay = true;
                } else if (displayJulianDay < 0) {
                    eStart = toDayStartMillis(eStart, false);
                } else {
                    eEnd = toDayStartMillis(eEnd, true);
                }
            }
            // This case is only logged; the range is still formatted.
            if (eEnd <= eStart) {
                CalendarLogger.logDebug("ScheduleEventModel", "start = " + eStart + " end = " + eEnd);
            }
            // Outside Chinese locales, the default locale is temporarily set to US while the times
            // are formatted, and the saved locale is restored afterwards.
            Locale oldLocale = Locale.getDefault();
            if (!LocaleUtils2.isChineseLocale()) {
                Locale.setDefault(Locale.US);
            }
            // Right-to-left is tested on the saved locale, since the default may now be US. In
            // that case the end is written first.
            if (LocaleUtils2.isRtl(oldLocale)) {
                whenTimeBuilder.append(CalendarUtils.formatDateRange(this.context, eEnd, eEnd, dateTimeFlags));
                whenTimeBuilder.append("-");
                whenTimeBuilder.append(CalendarUtils.formatDateRange(this.context, eStart, eStart, dateTimeFlags));
            } else {
                whenTimeBuilder.append(CalendarUtils.formatDateRange(this.context, eStart, eStart, dateTimeFlags));
                whenTimeBuilder.append("-");
                whenTimeBuilder.append(CalendarUtils.formatDateRange(this.context, eEnd, eEnd, dateTimeFlags));
            }
            Locale.setDefault(oldLocale);
            if (this.showCalendarName) {
                whenTimeBuilder.append(" ");
                whenTimeBuilder.append(this.suffix);
            }
        }
        item.id = eId;
        item.start = eStart;
        item.end = eEnd;
        item.allDay = eAllDay;
        item.when = whenTimeBuilder.toString();
        item.visibWhen = View.VISIBLE;
        item.color = eColor;
        item.startDay = eStartDay;
        item.endDay = eEndDay;
        item.selfAttendeeStatus = selfAttendeeStatus;
        item.ownerAccount = ownerAccount;
        // Every all-day item, including those promoted above, shows allDayText instead. For events
        // that were all-day from the start, the builder was never filled.
        if (item.allDay) {
            item.when = this.allDayText;
        }
        // An empty title is stored as null rather than as an empty string.
        if (TextUtils.isEmpty(eTitle)) {
            str = null;
        } else {
            str = eTitle;
        }
        item.title = str;
        item.visibTitle = View.VISIBLE;
        if (!TextUtils.isEmpty(eWhere)) {
            item.visibWhere = View.VISIBLE;
            item.where = eWhere;
        } else {
            item.visibWhere = View.GONE;
        }
        return item;
    }
}
