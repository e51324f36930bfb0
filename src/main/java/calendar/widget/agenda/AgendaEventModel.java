/*
 * Turns calendar event records into agenda rows and display info for a widget. addDayRows walks
 * the per-day event lists starting at firstDay and puts a dated header row before each non-empty
 * day's records, so days without events add nothing to rows. buildEventInfo fills an EventInfo
 * from one record. It builds a start-time or all-day label, and for three owner-account cases it
 * also adds a title prefix and a full-date label that replaces the time. firstDay, dayEvents,
 * rows, dayHeaders and the label texts are inherited from AgendaData.
 */
package calendar.widget.agenda;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;

import com.evmerel.calendar.sdk.VivoTime;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.model.AgendaData;
import com.vivo.widget.calendar.model.DayHeader;
import com.vivo.widget.calendar.model.EventInfo;
import com.vivo.widget.calendar.model.EventRecord;
import com.vivo.widget.calendar.model.RowInfo;

import birthday.BirthdayCache;
import birthday.BirthdayData;
import calendar.util.CalendarUtils;

import java.util.Iterator;
import java.util.LinkedList;

public class AgendaEventModel extends AgendaData {
    public AgendaEventModel(Context context, String queryHandleKey, int maxDays){
        super(context,queryHandleKey,maxDays);
    }
    /**
     * 创建 DayHeader，日期字符串包含星期几
     */
    private DayHeader createDayHeader(int day, VivoTime IcsTimeHolder) {
        // Format the date
        long dstDay = IcsTimeHolder.setJulianDay(day);

        // The millis returned by setJulianDay serve as both ends of the range, so a single date is
        // formatted, with the weekday shown and names abbreviated.
        int flags =  DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;
        String dateRange = CalendarUtils.formatDateRange(context, dstDay, dstDay, flags);

        return new DayHeader(day, dateRange);
    }

    @Override
    protected boolean hasTimeHeader(){
        return false;
    }

    @Override
    public void addDayRows() {
        int day = firstDay;
        // dayEvents holds one list per day in order from firstDay. The day counter advances for
        // every list, empty or not, so each header gets the date that matches its position.
        Iterator iterator = dayEvents.iterator();
        while (iterator.hasNext()) {
            final LinkedList dayRecords = (LinkedList) iterator.next();
            if (!dayRecords.isEmpty()) {
                // Add the day and then events in that day
                DayHeader header = createDayHeader(day, calendarTime);
                // The index is read before the header is added, so the header row built next
                // refers to this header by its position in dayHeaders.
                int headerPos = dayHeaders.size();
                dayHeaders.add(header);
                rows.add(new RowInfo(0, headerPos));
                // Event records follow their header directly, keeping each day's events grouped
                // under it.
                rows.addAll(dayRecords);
            }
            day++;
        }
    }


    @Override
    public EventInfo buildEventInfo(EventRecord record) {
        long eid = record.getId();
        boolean allDay = record.isAllDay();
        long startMillis = record.getStart();
        long endMillis = record.getEnd();
        int startDay = record.getStartDay();
        int endDay = record.getEndDay();
        String title = record.getTitle();
        String when = null;
        String where = record.getWhere();
        int color = record.getColor();
        int selfAttendeeStatus = record.getSelfAttendeeStatus();
        String ownerAccount = record.getOwnerAccount();
        long originDate = record.getLastMillis();
        int instanceStatus = record.getInstanceStatus();
        int colorNum = record.getAgeFlag();

        EventInfo eventInfo = new EventInfo();
        // Get display time
        StringBuilder sb = new StringBuilder();

        // All-day events show the shared all-day text instead of a time.
        if (allDay) {
            sb.append(allDayText);
        } else {
            int formatFlags = DateUtils.FORMAT_SHOW_TIME;
            if (DateFormat.is24HourFormat(context)) {
                // Only users with 24-hour time get the 24-hour flag; otherwise the clock style is
                // left to the locale.
                formatFlags |= DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_ABBREV_ALL;
            }
            // Start and end are both startMillis, so only the start time appears: a meeting from
            // 9:00 to 10:00 displays just 9:00.
            sb.append(CalendarUtils.formatDateRangeSafe(context, startMillis, startMillis, formatFlags));
            // The calendar-name suffix is appended only to timed events.
            if (showCalendarName) {
                sb.append(" ");
                sb.append(suffix);
            }
        }

        VivoTime startIcsTimeHolder = new VivoTime();
        VivoTime originIcsTimeHolder = new VivoTime();
        startIcsTimeHolder.set(startMillis);
        originIcsTimeHolder.set(originDate);
        int startYear = startIcsTimeHolder.getYear();
        int originYear = originIcsTimeHolder.getYear();
        StringBuilder state = new StringBuilder();

        // Get display title
        int type = Math.max(startIcsTimeHolder.getYear() - originIcsTimeHolder.getYear(), 0);
        // type, set just above, is the count of whole years from the origin date to this
        // occurrence, clamped at 0: a start year 25 above the origin year gives 25. Switching on a
        // String needs a non-null ownerAccount, because switching on null throws
        // NullPointerException. Accounts that match no case keep the plain title and time label.
        switch (ownerAccount) {
            case "Vivo Days Matter":
                // Compute the left days until the days matter
                final int dt = VivoTime.getJulianDay(System.currentTimeMillis(), startIcsTimeHolder.getGmtoff());
                final int dtx = startDay;
                // Today in the event's GMT offset, the event's day as the instance has it (an
                // all-day event's own date in any zone). An event three days ahead gives left 3.
                // Today or a past day gives 0 and no prefix.
                final int left = Math.max(dtx - dt, 0);

                // The prefix uses the plural resource for left so the wording agrees with the
                // count, and a dash separates it from the original title.
                if (left != 0) {
                    title = state.append(context.getResources().getQuantityString(R.plurals.event_note_left_days, left, left))
                            .append("-").append(title).toString();
                }
                // In this case and the other two, the label becomes the start date with year and
                // abbreviated month, and it later replaces the time text built above.
                when = DateUtils.formatDateTime(context, startMillis,
                        DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
                break;
            case "Birthday": // 生日
                // Birthday state 2 takes the year from the cache entry found for the start time;
                // if no entry is found, type keeps the clamped start-minus-origin value. Any other
                // state recomputes that same clamped difference.
                if (record.getBirthdayState() == 2) {
                    // Kind 2: retrieve the year from the birthday cache
                    final BirthdayData.BirthdayInfo info = BirthdayCache.getInstance(context).findBirthdayInfo(startIcsTimeHolder);
                    if (info!= null) {
                        type = info.year - originYear < 0 ? 0 : info.year - originYear;
                    }
                } else {
                    type = startYear - originYear < 0 ? 0 : startYear - originYear;
                }

                // An age of 0, or an age flag of 1, uses the plain birthday format. Otherwise the
                // plural format receives the title and the age, so type 30 selects the plural form
                // for 30.
                title = (type == 0 || colorNum == 1)
                        ? context.getString(R.string.format_to_birthday, title)
                        : context.getResources().getQuantityString(R.plurals.format_to_birthday_unit, type, title, type);
                when = DateUtils.formatDateTime(context, startMillis,
                        DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
                break;
            case "Vivo Anniversary":
                // In the first year (type 0) the title stays bare; in later years it gets the
                // years text, a dash and the title.
                if (type != 0) {
                    title = state.append(context.getResources().getQuantityString(R.plurals.event_note_left_years, type, type))
                            .append("-").append(title).toString();
                }
                when = DateUtils.formatDateTime(context, startMillis,
                        DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
                break;
        }

        eventInfo.id = eid;
        eventInfo.start = startMillis;
        eventInfo.end = endMillis;
        eventInfo.allDay = allDay;
        eventInfo.when = sb.toString();
        eventInfo.visibWhen = View.VISIBLE;
        eventInfo.color = color;
        eventInfo.startDay = startDay;
        eventInfo.endDay = endDay;
        eventInfo.selfAttendeeStatus = selfAttendeeStatus;
        eventInfo.ownerAccount = ownerAccount;
        eventInfo.calendarDisplayName = record.getCalendarDisplayName();
        eventInfo.instanceStatus = instanceStatus;

        // A label from an account case overrides the time text; without one, all-day events keep
        // the all-day text.
        if (when != null) {
            eventInfo.when = when;
        } else {
            if (eventInfo.allDay) {
                eventInfo.when = allDayText;
            }
        }

        // Title
        if (TextUtils.isEmpty(title)) {
            // An empty title is stored as null rather than as an empty string.
            eventInfo.title = null;
        } else {
            eventInfo.title = title;
        }

        // The title row is visible even when the title is null.
        eventInfo.visibTitle = View.VISIBLE;

        // Where
        if (!TextUtils.isEmpty(where)) {
            eventInfo.visibWhere = View.VISIBLE;
            eventInfo.where = where;
        } else {
            // No location: hide the where row
            eventInfo.visibWhere = View.GONE;
        }

        return eventInfo;
    }
}
