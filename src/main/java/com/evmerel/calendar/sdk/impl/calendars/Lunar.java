/*
 * Converts between Gregorian dates and lunar dates using a per-year table of packed month lengths
 * from a subclass, plus two boundary records that fix the supported range. A Gregorian date
 * becomes a day offset from the minimum boundary's Julian day, which solarToLunar uses up year by
 * year and then month by month. lunarToJulianDay runs the same sums the other way. Every table
 * lookup indexes by year minus the minimum boundary's lunar year, so years must first pass
 * isSolarOutOfRange or isLunarOutOfRange. LunarDate steps forward one day using the same table.
 */
package com.evmerel.calendar.sdk.impl.calendars;

import calendar.util.CalendarLogger;
import com.evmerel.calendar.sdk.VivoTime;


/**
 * 农历公共实现，子类提供边界和每年的农历数据
 */
public abstract class Lunar {
    /**
     * 闰月相关
     *
     * @param lunarYear
     * @return 闰月的天数，没有闰月返回0
     */
    int getLeapMonthDays(int lunarYear) {

        /*
         * 低4位表示有无闰月，有则表示第几月有闰月，无则为0
         */
        if (getLeapMonth(lunarYear) != 0) {
            // Bit 0x10000 of the year's entry sets the leap month's length: set gives 30 days,
            // clear gives 29.
            return ((getLunarInfo()[lunarYear - getMinBoundary().lunarYear] & 0x10000L) != 0) ? 30 : 29;
        } else {
            return 0;
        }
    }

    int getLeapMonth(int year) {
        // The low four bits give the number of the month that a leap month follows, or 0 when the
        // year has none; a value of 4 puts the leap month after month 4.
        return (int) (getLunarInfo()[year - getMinBoundary().lunarYear] & 0xf);
    }

    /**
     * 计算农历的某一年的总天数
     **/
    int getYearDays(int year) {
        // each set bit from 0x8000 down to 0x10 marks a 30-day month
        int sum = 348;//29*12
        // The mask walks 0x8000, 0x4000 … 0x10, twelve steps, one per regular month; seven set
        // bits and no leap month give 348 + 7 = 355.
        for (int i = 0x8000; i > 0x8; i >>= 1) {
            sum += ((getLunarInfo()[year - getMinBoundary().lunarYear] & i) != 0) ? 1 : 0;
        }
        return sum + getLeapMonthDays(year);
    }

    /**
     * 检测农历日期是否超出范围
     **/
    boolean isLunarOutOfRange(int year, int month, int day) {
        // Packs the date as yyyymmdd so a single integer comparison orders dates, e.g. 2024, 5, 3
        // becomes 20240503; this holds while month and day stay below 100.
        int formattedDate = year * 10000 + month * 100 + day;
        // Lunar input is bounded, inclusively, by the boundaries' lunarDate fields.
        if (formattedDate < getMinBoundary().lunarDate || formattedDate > getMaxBoundary().lunarDate) {
            CalendarLogger.warn("Lunar", "lunar out of range! " + formattedDate);
            return true;
        }
        return false;
    }

    int getMonthDays(int year, int month) {
        final int MASK = 0x10000;
        // Shifting 0x10000 right by the month picks that month's bit: month 1 reads 0x8000 and
        // month 12 reads 0x10, the same bits getYearDays sums, so month must be 1..12.
        return ((getLunarInfo()[year - getMinBoundary().lunarYear] & (MASK >> month)) != 0) ? 30 : 29;
    }

    /**
     * 公历转农历
     **/
    public LunarDate solarToLunar(int year, int month, int day) {
        // Stays null for an out-of-range Gregorian date, so callers must check the result.
        LunarDate lunarCalendar = null;
        if (!isSolarOutOfRange(year, month, day)) {
            lunarCalendar = new LunarDate();
            // Offset 0 maps to month 1, day 1 of the minimum boundary's lunar year, so that
            // boundary's Julian day must be the first day of that year.
            int offset = getDayOffset(year, month, day);//通过计算天数的差来找到农历日期
            lunarCalendar.year = getMinBoundary().lunarYear;
            //从起始年找完整的年
            while (lunarCalendar.year <= getMaxBoundary().lunarYear) {
                int dayCount = getYearDays(lunarCalendar.year);
                if (offset < dayCount) {//差小于农历一年的天数，结束
                    break;
                }

                offset -= dayCount;//开始相减天数
                lunarCalendar.year++;
            }

            lunarCalendar.leapMonth = getLeapMonth(lunarCalendar.year);
            // 减一个月一个月的
            lunarCalendar.month = 1;
            lunarCalendar.isLeapMonth = false;

            while (lunarCalendar.month <= 12) {
                int dayCount = 0;
                // The first time the month after the leap month is reached, the leap month is
                // measured first. With leapMonth 4 the loop reads months 1, 2, 3, 4, then leap 4;
                // month++ then returns to 5, and the true isLeapMonth sends 5 to the normal
                // branch.
                if (lunarCalendar.leapMonth > 0 && lunarCalendar.month == (lunarCalendar.leapMonth + 1)
                        && !lunarCalendar.isLeapMonth) {//这个月有闰月但还没处理,先加闰月的天数
                    lunarCalendar.month--;
                    lunarCalendar.isLeapMonth = true;
                    dayCount = getLeapMonthDays(lunarCalendar.year);
                    lunarCalendar.maxDaysOfMonth = dayCount;
                    lunarCalendar.month = lunarCalendar.leapMonth;
                } else {  //没有闰月，只加正常的月份，逐月减
                    dayCount = getMonthDays(lunarCalendar.year, lunarCalendar.month);
                    lunarCalendar.maxDaysOfMonth = dayCount;
                    lunarCalendar.isLeapMonth = false;
                }

                // The break leaves month, isLeapMonth and maxDaysOfMonth describing the month that
                // holds the date, which nextDay relies on.
                if (offset < dayCount) {//差小于农历一个月的天数，结束
                    break;
                }
                offset -= dayCount;//开始相减天数
                lunarCalendar.month++;
            }
            // offset is zero-based, so add 1
            lunarCalendar.day = offset + 1;
        }
        return lunarCalendar;
    }

    private int getDayOffset(int year, int month, int day) {
        return VivoTime.getJulianDay(year, month, day) - getMinBoundary().julianDay;
    }

    /**
     * Converts the solar date to the lunar date
     *
     * @param mTime a {@link com.evmerel.calendar.sdk.VivoTime}
     * @return {@link LunarDate}
     */
    public LunarDate solarToLunar(VivoTime mTime) {
        // Adds 1 to getMonth() because the three-int overload works on months 1..12.
        return solarToLunar(mTime.getYear(), mTime.getMonth() + 1, mTime.getMonthDay());
    }

    public int lunarToJulianDay(int lunarYear, int lunarMonth, int lunarDay, boolean isLeapMonth) {
        if (isLunarOutOfRange(lunarYear, lunarMonth, lunarDay)) {
            // -1 marks an out-of-range lunar date; valid results are Julian day numbers.
            return -1;
        }

        int leapMonth = getLeapMonth(lunarYear);
        // A leap flag for a month that has no leap this year is dropped, so the regular month is
        // used.
        if (isLeapMonth && (leapMonth != lunarMonth)) {
            isLeapMonth = false;
        }

        int totalDays = 0;
        // calculating from min boundary
        for (int i = getMinBoundary().lunarYear; i < lunarYear; i++) {
            totalDays += getYearDays(i);
        }
        // 当月已过的天数
        totalDays += (lunarDay - 1);

        // Each month before lunarMonth is added, followed by its leap copy when it is the leap
        // month; with leapMonth 4 and lunarMonth 6 this sums months 1 to 5 plus leap 4.
        for (int i = 1; i < lunarMonth; i++) {
            totalDays += getMonthDays(lunarYear, i);
            if (leapMonth == i) {
                totalDays += getLeapMonthDays(lunarYear);
            }
        }

        // A leap month comes right after the regular month with the same number, so that regular
        // month's days are also passed.
        if (isLeapMonth) {
            //如果是闰月，累算正常月的天数
            totalDays += getMonthDays(lunarYear, lunarMonth);
        }

        return getMinBoundary().julianDay + totalDays;
    }

    abstract LunarInfoBoundary getMaxBoundary();

    abstract long[] getLunarInfo();

    abstract LunarInfoBoundary getMinBoundary();

    /**
     * 检测公历日期是否超出范围
     **/
    boolean isSolarOutOfRange(int year, int month, int day) {
        int formattedDate = year * 10000 + month * 100 + day;
        // Solar input is bounded, inclusively, by the boundaries' solarDate fields.
        if (formattedDate < getMinBoundary().solarDate || formattedDate > getMaxBoundary().solarDate) {
            CalendarLogger.warn("Lunar", "solar out of range! " + formattedDate);
            return true;
        }
        return false;
    }

    /**
     * One end of the range in both calendars: lunarDate and solarDate are yyyymmdd values for the
     * range checks, julianDay anchors offsets, and the minimum's lunarYear is the year at table
     * index 0.
     */
    static class LunarInfoBoundary {
        final int lunarYear;
        final int lunarMonth;
        final int lunarDay;
        final int lunarDate;
        final int solarYear;
        final int solarMonth;
        final int solarDay;
        final int solarDate;
        final int julianDay;

        LunarInfoBoundary(final int lunarYear, final int lunarMonth, final int lunarDay, final int lunarDate,
                          final int solarYear, final int solarMonth, final int solarDay, final int solarDate,
                          final int julianDay) {
            this.lunarYear = lunarYear;
            this.lunarMonth = lunarMonth;
            this.lunarDay = lunarDay;
            this.lunarDate = lunarDate;
            this.solarYear = solarYear;
            this.solarMonth = solarMonth;
            this.solarDay = solarDay;
            this.solarDate = solarDate;
            this.julianDay = julianDay;
        }
    }

    public class LunarDate {
        public int year = 0;
        public int month = 0;
        public int day = 0;
        public int maxDaysOfMonth = 0;
        public int leapMonth = 0;
        public boolean isLeapMonth = false;

        /**
         * Needs the fields as solarToLunar leaves them. After the last day of a regular month
         * equal to leapMonth it moves to that month's leap copy. Otherwise it goes to the next
         * month, rolling month 12 over to month 1 of the next year and reloading that year's leap
         * month.
         */
        public void nextDay() {
            if (day < maxDaysOfMonth) {
                day++;
            } else {
                day = 1;
                if (!isLeapMonth && leapMonth == month) {
                    isLeapMonth = true;
                    maxDaysOfMonth = getLeapMonthDays(year);
                } else {
                    isLeapMonth = false;
                    if (12 == month) {
                        month = 1;
                        year++;
                        leapMonth = getLeapMonth(year);
                    } else {
                        month++;
                    }
                    maxDaysOfMonth = getMonthDays(year, month);
                }
            }
        }

        @Override
        public String toString() {
            return " year:" + year +
                    " month:" + month +
                    " day:" + day +
                    " maxDaysOfMonth:" + maxDaysOfMonth +
                    " leapMonth:" + leapMonth +
                    " isLeapMonth:" + isLeapMonth;
        }
    }

}
