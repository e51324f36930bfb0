/*
 * Wraps a GregorianCalendar behind a Time-like API: setters and getters read and write mCal
 * directly, months are zero-based as in Calendar, and week days come out either as Calendar's 1 to
 * 7 or, through getTimeWeekDay, as the 0 to 6 constants. Static helpers convert between Gregorian
 * dates, epoch milliseconds and Julian day numbers, and setJulianDay turns such a number back into
 * a date at midnight. Formatting and parsing in RFC 2445 form go through a temporary
 * android.text.format.Time built by toTime, so they see the instant only to whole seconds.
 */
package com.evmerel.calendar.sdk;

import android.text.format.Time;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class VivoTime  {

    public static final int SUNDAY = 0;
    public static final int MONDAY = 1;
    public static final int TUESDAY = 2;
    public static final int WEDNESDAY = 3;
    public static final int THURSDAY = 4;
    public static final int FRIDAY = 5;
    public static final int SATURDAY = 6;

    /**
     * Julian day number of 1970-01-01, added to a count of days since the epoch.
     */
    public static final int EPOCH_JULIAN_DAY = 2440588;

    public static final String UTC_TIMEZONE = TimeZone.getTimeZone("UTC").getID();

    /**
     * Month lengths indexed by zero-based month, used only by setMonth to clamp the day.
     */
    private static final int[] monthArray_commonYear = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private static final int[] monthArray_leapYear = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * Only the constructors, clear, setTimeZone and switchTimezone write this, so set(VivoTime)
     * leaves it as it was.
     */
    public String mTimezone;
    private GregorianCalendar mCal;

    public static boolean isLeapYear(int year) {
        return ((year % 4 == 0) && (!(year % 100 == 0))) || (year % 400 == 0);
    }

    /**
     * Here month is 1-based: a is 1 for January and February, which moves them to the end of a
     * March-based year so the leap day falls last. Example 2000-01-01: a=1, y=6799, m=10, giving
     * 1+306+2481635+1699-67+16-32045 = 2451545.
     */
    public static int getJulianDay(int year,int month,int day) {
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + (12 * a) - 3;
        return day + ((153 * m) + 2) / 5 + 365 * y
                + y / 4 - y / 100 + y / 400 - 32045;
    }

    /**
     * Shifts to local time, then whole days since the epoch; e.g. millis 0 with gmtoff 28800000
     * gives 0 days, so 2440588. The division truncates toward zero.
     */
    public static int getJulianDay(long millis, long gmtoff) {
        return (int) (((millis + gmtoff) / 86400000L) + EPOCH_JULIAN_DAY);
    }

    /**
     * Maps Calendar.DAY_OF_WEEK 1 (Sunday) to 7 (Saturday) onto SUNDAY to SATURDAY; any other
     * value throws.
     */
    public static int toCustimeTimeWeek(int calendarWeekDay) {
        switch (calendarWeekDay) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 6;
            default:
                throw new RuntimeException("bad day of week: " + calendarWeekDay);
        }
    }

    public static String getCurrentTimezone() {
        return java.util.TimeZone.getDefault().getID();
    }

    /**
     * Arguments run day, month, year, the reverse of Calendar.set; month is zero-based and the
     * time of day is untouched.
     */
    public void set(int monthDay,int month,int year) {
        mCal.set(year,month,monthDay);
    }

    public void set(int second,int minute,int hour,int monthDay,int month,int year) {
        mCal.set(year,month,monthDay,hour,minute,second);
    }

    /**
     * Clones the other calendar, so later changes to either object do not reach the other.
     */
    public void set(VivoTime time) {
        mCal = (GregorianCalendar) time.mCal.clone();
    }

    public void set(long timeInMillis) {
        // -1 means no value and leaves the time as it is.
        if (timeInMillis == -1L) {
            return;
        }
        mCal.setTimeInMillis(timeInMillis);
    }

    public void add(int field,int value) {
        mCal.add(field,value);
    }

    public static int compare(VivoTime a, VivoTime b) {
        return a.mCal.compareTo(b.mCal);
    }

    public boolean after(VivoTime time) {
        return mCal.after(time.mCal);
    }

    public boolean before(VivoTime time) {
        return mCal.before(time.mCal);
    }

    public void clear(String timezone) {
        mCal.clear();
        setTimeZone(timezone);
    }

    public String format(String pattern) {
        // Only this pattern is supported, without zero padding (9:05:03 comes out as 9:5:3); any
        // other pattern gives an empty string.
        if ("%H:%M:%S".equals(pattern)) {
            return getHour() + ":" + getMinute() + ":" + getSecond();
        } else {
            return "";
        }
    }

    public String format2445() {
        return toTime().format2445();
    }

    public int getActualMaximum(int field) {
        return mCal.getActualMaximum(field);
    }

    public long getCurrentTimeZoneMillisecond() {
        // Total offset from UTC in milliseconds for the current instant, e.g. 28800000 for UTC+8
        // without DST.
        return (long) (mCal.get(Calendar.ZONE_OFFSET) + mCal.get(Calendar.DST_OFFSET));
    }

    public long getGmtoff() {
        return mCal.get(Calendar.ZONE_OFFSET) + mCal.get(Calendar.DST_OFFSET);
    }

    public int getHour() {
        return mCal.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return mCal.get(Calendar.MINUTE);
    }

    public int getMonth() {
        return mCal.get(Calendar.MONTH);
    }

    public int getMonthDay() {
        return mCal.get(Calendar.DAY_OF_MONTH);
    }

    public int getSecond() {
        return mCal.get(Calendar.SECOND);
    }

    public long getTimeInMillis() {
        // Drops the milliseconds: 1234567 becomes 1234000.
        return (mCal.getTimeInMillis() / 1000) * 1000;
    }

    public int getTimeWeekDay() {
        return toCustimeTimeWeek(getWeekDay());
    }

    public TimeZone getTimeZone() {
        return mCal.getTimeZone();
    }

    public int getWeekDay() {
        // Calendar's 1 (Sunday) to 7 (Saturday).
        return mCal.get(Calendar.DAY_OF_WEEK);
    }

    public int getWeekNumber() {
        return mCal.get(Calendar.WEEK_OF_YEAR);
    }

    public int getYear() {
        // ERA 0 is BC in GregorianCalendar, so every BC year reads as 0.
        if (mCal.get(Calendar.ERA) == 0) {
            return 0;
        } else {
            return mCal.get(Calendar.YEAR);
        }
    }

    public int getYearday() {
        return mCal.get(Calendar.DAY_OF_YEAR);
    }

    public boolean isDst() {
        return mCal.get(Calendar.DST_OFFSET) != 0;
    }

    public long normalize(boolean ignoreDst) {
        // ignoreDst has no effect; the result equals getTimeInMillis.
        return getTimeInMillis();
    }

    public boolean parse(String timeString) {
        Time other = toTime();
        boolean result = other.parse(timeString);
        set(other.second, other.minute, other.hour, other.monthDay, other.month, other.year);
        // If parsing left the Time in another zone than mCal, the fields copied above are in that
        // zone, so the instant is reapplied from its milliseconds.
        if (!other.timezone.equals(mCal.getTimeZone().getID())) {
            setTimeInMillis(other.toMillis(false));
        }
        return result;
    }

    public void setAllDay(boolean allDay) {
        // false leaves the time unchanged.
        if (allDay) {
            setHour(0);
            setMinute(0);
            setSecond(0);
        }
    }

    public void setFirstDayOfWeek(int weekDay) {
        mCal.setFirstDayOfWeek(weekDay);
    }


    public void setHour(int hour) {
        mCal.set(Calendar.HOUR_OF_DAY, hour);
    }

    public long setJulianDay(int julianDay) {
        // Inverse of getJulianDay, yielding a 1-based month. Example 2440588: j=2442002, g=306,
        // dOy=1, mOy=1, year=6685-4716+1=1970, so 1970-01-01 at midnight in mCal's zone.
        int j = julianDay + 1401 + (4 * julianDay + 274277) / 146097 * 3 / 4 - 38;
        int g = (4 * j + 3) % 1461 / 4;
        int dOy = (5 * g + 2) % 153 / 5 + 1;
        int mOy = (((5 * g + 2) / 153 + 2) % 12) + 1;
        int year = (j * 4 + 3) / 1461 - 4716 + (14 - mOy) / 12;
        mCal.set(year,mOy - 1,dOy,0,0,0);
        return toMillis(false);
    }

    public void setMinimalDaysInFirstWeek(int minimalDays) {
        mCal.setMinimalDaysInFirstWeek(minimalDays);
    }

    public void setMinute(int minute) {
        mCal.set(Calendar.MINUTE, minute);
    }

    public void setMonth(int month) {
        int[] dayOfmonth = null;
        // Clamps the day to the target month's length before moving, so 31 January set to month 1
        // in 2023 becomes 28 February instead of rolling into March. Months outside 0 to 11 skip
        // the clamp.
        if (mCal.isLeapYear(getYear())) {
            dayOfmonth = monthArray_leapYear;
        } else {
            dayOfmonth = monthArray_commonYear;
        }
        if (month >= 0 && month <= 11) {
            int dd = getMonthDay();
            int max = dayOfmonth[month];
            if (dd > max) {
                setMonthDay(max);
            }
        }
        mCal.set(Calendar.MONTH, month);
    }

    public void setMonthDay(int day) {
        mCal.set(Calendar.DAY_OF_MONTH, day);
    }

    public void setSecond(int second) {
        mCal.set(Calendar.SECOND, second);
    }

    public void setTimeInMillis(long milliseconds) {
        mCal.setTimeInMillis(milliseconds);
    }

    public void setTimeZone(String timezone) {
        mTimezone = timezone;
        mCal.setTimeZone(TimeZone.getTimeZone(timezone));
    }

    public void setToNow() {
        mCal.setTime(new Date());
    }

    public void setYear(int year) {
        mCal.set(Calendar.YEAR, year);
    }

    public long toMillis(boolean ignoreDst) {
        // ignoreDst has no effect; the result equals getTimeInMillis.
        return getTimeInMillis();
    }

    public VivoTime() {
        this(TimeZone.getDefault().getID());
    }

    public VivoTime(String timezone) {
        this(TimeZone.getTimeZone(timezone), null);
    }

    public VivoTime(TimeZone tz, Locale locale) {
        mTimezone = tz.getID();
        // A null locale falls back to the default locale of GregorianCalendar.
        if (locale != null) {
            mCal = new GregorianCalendar(tz, locale);
        } else {
            mCal = new GregorianCalendar(tz);
        }
    }

    private void switchTimezone(TimeZone timezone) {
        // Reads the instant first and reapplies it after the zone change, so the same moment (to
        // whole seconds) is kept and only the fields change.
        long millis = getTimeInMillis();
        mCal.setTimeZone(timezone);
        mCal.setTimeInMillis(millis);
    }

    public void switchTimezone(String timezone) {
        mTimezone = timezone;
        switchTimezone(TimeZone.getTimeZone(timezone));
    }

    @Override
    public String toString() {
        // Prints the month 1-based.
        return getTimeZone().getID() + "," + this.getTimeInMillis() + "," + getYear() + "-" + (getMonth() + 1) + "-" + getMonthDay();
    }

    public Time toTime() {
        // Copies the instant, to whole seconds, into a Time in mCal's zone.
        Time time = new Time(mCal.getTimeZone().getID());
        time.set(getTimeInMillis());
        return time;
    }
}
