/*
 * Queries calendar instances from the calendar content provider for a window from one day before
 * now to eight days after, and loads them into a seven-day AgendaWidgetModel. loadAgenda builds
 * the URI first, and that call also rewrites the shared static projection before the query reads
 * it. Callers then pick the first usable day with getEventDayIndex and turn its rows into
 * EventInfo objects with getCurrentEventInfos. Those lists can be narrowed by start time or
 * priority level.
 */
package calendar.agenda;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.evmerel.calendar.sdk.VivoTime;
import com.vivo.widget.calendar.model.AgendaData;
import com.vivo.widget.calendar.model.EventInfo;
import com.vivo.widget.calendar.model.RowInfo;
import com.vivo.widget.calendar.newagendawidget.AgendaWidgetModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;

public class AgendaEventQuery {
    /**
     * Shared static projection. The computed isBirthday, isAnniversary, isDaysMatter and isOther
     * flags compare ownerAccount and feed the sort order in loadAgenda. The last column is a
     * subquery that reads the vivo_meeting_status extended property of each event.
     */
    private static String[] instanceColumns = new String[]{"allDay", "begin", "end", "title", "eventLocation",
            "event_id", "startDay", "endDay", "displayColor","selfAttendeeStatus","ownerAccount",
            "dtstart","calendar_displayName","BirthdayState","ownerAccount=='Birthday' AS isBirthday","ownerAccount=='Vivo Anniversary' AS isAnniversary",
        "ownerAccount=='Vivo Days Matter' AS isDaysMatter","ownerAccount=='Vivo Others' AS isOther",
        String.format("(select b.value from ExtendedProperties b where %s = b.event_id and b.name =\"vivo_meeting_status\") as vivo_meeting_status", "Events._id")};

    /**
     * Keeps only rows with a nonzero visible flag and a Bir_privacy value other than 2.
     */
    private String getSelection() {
        return "visible<>0 AND Bir_privacy <>2";
    }

    private Uri buildInstancesUri(Context context) {
        long currentTime = System.currentTimeMillis();
        // 86400000 ms is one day, so the range is [now - 1 day, now + 8 days], encoded as
        // "start/end" in the instances URI path.
        long start = currentTime - 86400000;
        long end = currentTime + 86400000L * 8;

        ArrayList<String> columnsList = new ArrayList<>(Arrays.asList(instanceColumns));
        // The static array is replaced on each call, so instance_status is added at most once and
        // is dropped again when provider support is absent.
        if (CalendarUtils.isCalendarProviderSupported(context)) {
            if (!columnsList.contains("instance_status")) {
                columnsList.add("instance_status");
            }
        } else {
            columnsList.remove("instance_status");
        }
        instanceColumns = columnsList.toArray(new String[]{});
        return Uri.withAppendedPath(CalendarContract.Instances.CONTENT_URI, start + "/" + end);
    }

    /**
     * Returns an empty list when no day qualifies. Otherwise each RowInfo of the chosen day is
     * mapped to agendaData.events through its mIndex.
     */
    public List<EventInfo> getCurrentEventInfos(AgendaData agendaData, boolean isDaysMatter) {
        List<EventInfo> infos = new ArrayList<>();
        int dayEvent = getEventDayIndex(agendaData, isDaysMatter);
        if (dayEvent == -1) {
            CalendarLogger.logVerbose("AgendaLockScreenManager", "getCurrentEventInfoData dayEvent == -1");
            return infos;
        }

        LinkedList linkedList = agendaData.dayEvents.get(dayEvent);
        CalendarLogger.logVerbose("AgendaLockScreenManager", "infos = " + linkedList.size());
        for (int index = 0; index < linkedList.size(); index++) {
            infos.add(agendaData.events.get(((RowInfo) linkedList.get(index)).mIndex));
        }

        return infos;
    }

    /**
     * Scans day lists 0 to 6 and returns the first non-empty one. With isDaysMatter set, it skips
     * a day whose every row points to an event with instanceStatus 2. For example, a day of three
     * rows where two have status 2 is chosen. Null or empty data gives -1, and so does any
     * exception, such as fewer than seven lists when no earlier day matched.
     */
    public int getEventDayIndex(AgendaData agendaData, boolean isDaysMatter) {
        if (agendaData != null && agendaData.dayEvents != null && agendaData.dayEvents.size() != 0) {
            try {
                for (int i = 0; i < 7; i++) {
                    LinkedList<RowInfo> currentDayRowInfoList = agendaData.dayEvents.get(i);
                    if (currentDayRowInfoList != null && !currentDayRowInfoList.isEmpty()) {
                        if (!isDaysMatter) {
                            return i;
                        }
                        List<RowInfo> weatherRowInfoList =
                                currentDayRowInfoList.stream().filter(rowInfo -> agendaData.events.get(rowInfo.mIndex).instanceStatus == 2).collect(Collectors.toList());
                        if (currentDayRowInfoList.size() != weatherRowInfoList.size()) {
                            return i;
                        }
                    }
                }

                return -1;
            } catch (Exception e) {
                CalendarLogger.logDebug("AgendaLockScreenManager", "getEventDay error = " + e);
                return -1;
            }
        } else {
            return -1;
        }
    }

    public List<EventInfo> filterStarted(List<EventInfo> infos) {
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTimeZone(TimeZone.getTimeZone(VivoTime.getCurrentTimezone()));
        timeCalendar.setTimeInMillis(System.currentTimeMillis());
        // Only the seconds field is zeroed, so at 10:05:42 the cutoff is 10:05:00 plus the current
        // milliseconds. An event starting at 10:05:30 is then excluded.
        timeCalendar.set(Calendar.SECOND, 0);
        long realTime = timeCalendar.getTimeInMillis();
        return infos.stream().filter(info -> realTime >= info.realStart).collect(Collectors.toList());
    }

    public List<EventInfo> filterHighPriority(List<EventInfo> infos) {
        return infos.stream().filter(info -> info.priorityLevel == 1).collect(Collectors.toList());
    }

    public List<EventInfo> filterLowPriority(List<EventInfo> infos) {
        return infos.stream().filter(info -> info.priorityLevel == 3).collect(Collectors.toList());
    }

    public List<EventInfo> filterMediumPriority(List<EventInfo> infos) {
        return infos.stream().filter(info -> info.priorityLevel == 2).collect(Collectors.toList());
    }

    public boolean isStartingToday(EventInfo info) {
        long today;
        VivoTime vivoTime = new VivoTime(VivoTime.getCurrentTimezone());
        vivoTime.setToNow();
        today = System.currentTimeMillis();
        int startJulianDay = VivoTime.getJulianDay(today, vivoTime.getGmtoff()); // 获取当天儒略日
        // True for any event starting on or before today's Julian day. For example, startDay
        // 2460000 against today 2460001 gives -1, which is true.
        return info.startDay - startJulianDay <= 0;
    }

    public AgendaWidgetModel loadAgenda(Context context) {
        Cursor cursor = null;
        AgendaWidgetModel model = null;
        try {
            // Java evaluates arguments left to right, so buildInstancesUri updates instanceColumns
            // before the projection argument is read.
            cursor = context.getContentResolver().query(buildInstancesUri(context),
                    instanceColumns, getSelection(), null, "startDay ASC, allDay DESC, isOther ASC, isDaysMatter ASC, isAnniversary ASC, isBirthday ASC, begin ASC, end ASC, createTime ASC");
            // The model stays null for a null or empty cursor or on any exception. It is loaded
            // before the finally block closes the cursor.
            if (cursor != null && (cursor.getCount() > 0)) {
                String timezone = VivoTime.getCurrentTimezone();
                model = new AgendaWidgetModel(context, timezone, 7);
                model.loadFromCursor(CalendarUtils.toMatrixCursor(cursor), timezone);
            }
        } catch (Exception e) {
            CalendarLogger.logDebug("AgendaLockScreenManager", " getAgenda error = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return model;
    }
}
