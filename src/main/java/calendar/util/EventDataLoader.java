package calendar.util;

import android.content.Context;

import com.evmerel.calendar.sdk.CalendarManager;
import com.evmerel.calendar.sdk.VivoTime;
import com.evmerel.calendar.sdk.models.HolidayInfo;
import com.evmerel.calendar.sdk.models.HolidayParams;

import java.util.List;

/**
 * The statutory days off and make-up working days of the event widget's days, from the calendar
 * SDK.
 */
public class EventDataLoader {

    /**
     * Null when the range is refused or the SDK has no data for it.
     */
    public static HolidayInfo loadEvents(Context context, VivoTime start, VivoTime end) {
        HolidayParams params = new HolidayParams.Builder().setStart(start).setEnd(end).create();
        if (params == null) {
            return null;
        }
        return CalendarManager.getSDKInstance(context).getHolidays(params);
    }

    /**
     * Sets restFlags for the make-up working days and holidayFlags for the days off, indexed by
     * the day's offset from todayJulianDay; days outside the arrays are left out.
     */
    public static void applyDays(HolidayInfo info, int todayJulianDay, boolean[] restFlags, boolean[] holidayFlags) {
        if (info == null) {
            return;
        }
        mark(info.getWorkdays(), todayJulianDay, restFlags);
        mark(info.getHolidays(), todayJulianDay, holidayFlags);
    }

    private static void mark(List<Integer> julianDays, int todayJulianDay, boolean[] flags) {
        if (julianDays == null) {
            return;
        }
        for (int julianDay : julianDays) {
            int index = julianDay - todayJulianDay;
            if (index >= 0 && index < flags.length) {
                flags[index] = true;
            }
        }
    }
}
