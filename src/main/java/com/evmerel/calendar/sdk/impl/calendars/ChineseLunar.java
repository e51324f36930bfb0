/*
 * Converts Gregorian dates to Chinese lunar dates for 1900 through 2100, using the base Lunar
 * class's conversions over LUNAR_INFO and the boundaries below. It turns them into display text
 * from the SDK's string arrays: lunar dates in Chinese numerals, stem-branch years and animals,
 * the 24 solar terms read from TERM_INFO, and lunar and Gregorian festivals. getSecondLine picks
 * one text per day in a fixed priority, and that fills both the month grid and the Julian-day
 * range maps. A single instance is made by getInstance and keeps the Resources of the first
 * context given. Methods taking withKey append a number that orders names falling on one day.
 */
package com.evmerel.calendar.sdk.impl.calendars;

import android.content.Context;
import android.content.res.Resources;
import android.util.MonthDisplayHelper;

import com.evmerel.calendar.sdk.R;
import com.evmerel.calendar.sdk.VivoTime;
import com.evmerel.calendar.sdk.impl.festival.LocalFestivalInfo;
import com.evmerel.calendar.sdk.models.LunarDateFormatter;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 中国农历：1900-2100 年的农历数据、二十四节气和节日
 */
public class ChineseLunar extends Lunar {
    /**
     * Lunar 1900 month 1 day 1 is table index 0 at Julian day 2415051 (1900-01-31). Lunar input is
     * checked against 19000101..21001229 and solar input against 19000131..21010128.
     */
    private static final LunarInfoBoundary MIN_BOUNDARY = new LunarInfoBoundary(1900, 1, 1,
            19000101, 1900, 1, 31, 19000131, 2415051);
    /**
     * Upper end of the supported range, in MIN_BOUNDARY's argument order: lunar 2100-12-29 is
     * Gregorian 2101-01-28 at Julian day 2488462, which is 73411 days after the lower end's Julian
     * day.
     */
    private static final LunarInfoBoundary MAX_BOUNDARY = new LunarInfoBoundary(2100, 12, 29,
            21001229, 2101, 1, 28, 21010128, 2488462);

    /**
     * One entry per lunar year from 1900 through 2100, in Lunar's bit layout. This table and
     * TERM_INFO were computed offline with an astronomical calendar library in China time
     * (UTC+8); android.icu's ChineseCalendar differs on a few new moons near midnight (e.g. it
     * puts 1987's leap month after the 7th month, not the 6th).
     */
    private static final long[] LUNAR_INFO = new long[]{
                0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
                0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
                0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
                0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
                0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
                0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
                0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
                0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
                0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
                0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
                0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
                0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
                0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
                0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
                0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
                0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06aa0, 0x1a6c4, 0x0aae0,
                0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
                0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
                0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
                0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
                0x0d520
    };

    /**
     * The 24 solar terms of each Gregorian year from 1900 through 2100, dated in China time. Term
     * k (0 = 小寒 ... 23 = 冬至) falls in month k / 2 on day TERM_BASE_DAY[k] plus the two bits
     * at bit 2k of the year's entry.
     */
    private static final int[] TERM_BASE_DAY = {4, 19, 3, 18, 4, 19, 4, 19, 4, 20, 4, 20,
            6, 22, 6, 22, 6, 22, 7, 22, 6, 21, 6, 21};
    /**
     * Indexed by year - 1900. Each entry packs 24 two-bit offsets, with term k in bits 2k and
     * 2k+1, and is read only through getTermDay.
     */
    private static final long[] TERM_INFO = new long[]{
                0x5aa665a65a56L, 0x6aaaa6aa9a5aL, 0xaaaaaabaaa6aL, 0xaaabbabbafaaL, 0x5aa665a65aabL, 0x6aaaa6aa9a5aL,
                0xaaaaaaaaaa6aL, 0xaaabbabbafaaL, 0x5aa665a65aabL, 0x6aaaa6aa9a5aL, 0xaaaaaaaaaa6aL, 0xaaabbabbafaaL,
                0x56a665a65aabL, 0x6aa6a6aa9a56L, 0xaaaaaaaa9a5aL, 0xaaabaabaaeaaL, 0x569665a65aaaL, 0x6aa6a6a69a56L,
                0x6aaaaaaa9a5aL, 0xaaabaabaaeaaL, 0x569665a65aaaL, 0x5aa6a6a65a56L, 0x6aaaaaaa9a5aL, 0xaaabaabaaa6aL,
                0x569665a65aaaL, 0x5aa6a6a65a56L, 0x6aaaa6aa9a5aL, 0xaaabaabaaa6aL, 0x555665a65aaaL, 0x5aa665a65a56L,
                0x6aaaa6aa9a5aL, 0xaaaaaabaaa6aL, 0x555665665aaaL, 0x5aa665a65a56L, 0x6aaaa6aa9a5aL, 0xaaaaaaaaaa6aL,
                0x555665665aaaL, 0x5aa665a65a56L, 0x6aaaa6aa9a5aL, 0xaaaaaaaaaa6aL, 0x555665665aaaL, 0x5aa665a65a56L,
                0x6aaaa6aa9a5aL, 0xaaaaaaaaaa6aL, 0x555665655aaaL, 0x569665a65a56L, 0x6aa6a6aa9a56L, 0xaaaaaaaa9a5aL,
                0x5556556559aaL, 0x569665a65a55L, 0x6aa6a6a65a56L, 0xaaaaaaaa9a5aL, 0x5556556559aaL, 0x569665a65a55L,
                0x5aa6a6a65a56L, 0x6aaaa6aa9a5aL, 0x5556556555aaL, 0x569665a65a55L, 0x5aa665a65a56L, 0x6aaaa6aa9a5aL,
                0x55555565556aL, 0x555665665a55L, 0x5aa665a65a56L, 0x6aaaa6aa9a5aL, 0x55555565556aL, 0x555665665a55L,
                0x5aa665a65a56L, 0x6aaaa6aa9a5aL, 0x55555555556aL, 0x555665665a55L, 0x5aa665a65a56L, 0x6aaaa6aa9a5aL,
                0x55555555556aL, 0x555665655a55L, 0x5aa665a65a56L, 0x6aa6a6aa9a5aL, 0x55555555456aL, 0x555655655a55L,
                0x5a9665a65a56L, 0x6aa6a6a69a56L, 0x55555555456aL, 0x555655655a55L, 0x569665a65a56L, 0x6aa6a6a65a56L,
                0x55555155455aL, 0x555655655955L, 0x569665a65a55L, 0x5aa6a5a65a56L, 0x15555155455aL, 0x555555655555L,
                0x569665665a55L, 0x5aa665a65a56L, 0x15555155455aL, 0x555555655515L, 0x555665665a55L, 0x5aa665a65a56L,
                0x15555155455aL, 0x555555555515L, 0x555665665a55L, 0x5aa665a65a56L, 0x15555155455aL, 0x555555555515L,
                0x555665665a55L, 0x5aa665a65a56L, 0x15555155455aL, 0x555555555515L, 0x555655655a55L, 0x5aa665a65a56L,
                0x15515155455aL, 0x555555554515L, 0x555655655a55L, 0x5a9665a65a56L, 0x15515151455aL, 0x555551554515L,
                0x555655655a55L, 0x569665a65a56L, 0x155151510556L, 0x555551554505L, 0x555655655955L, 0x569665665a55L,
                0x155110510556L, 0x155551554505L, 0x555555655555L, 0x569665665a55L, 0x055110510556L, 0x155551554505L,
                0x555555555515L, 0x555665665a55L, 0x055110510556L, 0x155551554505L, 0x555555555515L, 0x555665665a55L,
                0x055110510556L, 0x155551554505L, 0x555555555515L, 0x555655655a55L, 0x055110510556L, 0x155551554505L,
                0x555555555515L, 0x555655655a55L, 0x055110510556L, 0x155151514505L, 0x555555554515L, 0x555655655a55L,
                0x054110510556L, 0x155151510505L, 0x555551554515L, 0x555655655a55L, 0x014110110556L, 0x155110510501L,
                0x555551554505L, 0x555555655555L, 0x014110110555L, 0x155110510501L, 0x555551554505L, 0x555555555555L,
                0x014110110555L, 0x055110510501L, 0x155551554505L, 0x555555555555L, 0x000110110555L, 0x055110510501L,
                0x155551554505L, 0x555555555515L, 0x000110110555L, 0x055110510501L, 0x155551554505L, 0x555555555515L,
                0x000100100555L, 0x055110510501L, 0x155151514505L, 0x555555555515L, 0x000100100555L, 0x054110510501L,
                0x155151514505L, 0x555551554515L, 0x000100100555L, 0x054110510501L, 0x155150510505L, 0x555551554515L,
                0x000100100555L, 0x014110110501L, 0x155110510505L, 0x555551554505L, 0x000000100055L, 0x014110110500L,
                0x155110510501L, 0x555551554505L, 0x000000000055L, 0x014110110500L, 0x055110510501L, 0x155551554505L,
                0x000000000055L, 0x000110110500L, 0x055110510501L, 0x155551554505L, 0x000000000015L, 0x000100110500L,
                0x055110510501L, 0x155551554505L, 0x555555555515L
    };

    /**
     * The number after the comma in "name,number" orders the names of one day: lunar festivals
     * first, then Gregorian festivals, then the solar term.
     */
    private static final int KEY_LUNAR = 0;
    /**
     * getSolarFestival adds the 1-based month, so every Gregorian festival key is 101 to 112 and
     * all festivals of one month share a key.
     */
    private static final int KEY_SOLAR = 100;
    /**
     * getSolarTerm adds the term index, giving keys 200 to 223, above every Gregorian festival
     * key.
     */
    private static final int KEY_TERM = 200;
    /**
     * Term index of the autumnal equinox. By the TERM_BASE_DAY rule it falls in 0-based month 17 /
     * 2 = 8, that is September, which is why getSolarFestivalName checks month 9 for it.
     */
    private static final int AUTUMNAL_EQUINOX = 17;

    /**
     * Resource arrays of Gregorian festival days, indexed by month - 1. Each item is a day of the
     * month as a decimal string, parsed with Integer.parseInt, and lines up by position with the
     * name array in HOLIDAY_NAME_IDS.
     */
    private static final int[] HOLIDAY_DATE_IDS = {R.array.calendarsdk_holiday_date_jan,
            R.array.calendarsdk_holiday_date_feb, R.array.calendarsdk_holiday_date_mar,
            R.array.calendarsdk_holiday_date_apr, R.array.calendarsdk_holiday_date_may,
            R.array.calendarsdk_holiday_date_june, R.array.calendarsdk_holiday_date_july,
            R.array.calendarsdk_holiday_date_aug, R.array.calendarsdk_holiday_date_sept,
            R.array.calendarsdk_holiday_date_oct, R.array.calendarsdk_holiday_date_nov,
            R.array.calendarsdk_holiday_date_dec};
    /**
     * Festival names for the days in HOLIDAY_DATE_IDS, with the same month index and the same
     * position; a name array shorter than its day array makes the lookup go out of bounds.
     */
    private static final int[] HOLIDAY_NAME_IDS = {R.array.calendarsdk_simple_gregorian_holiday_jan,
            R.array.calendarsdk_simple_gregorian_holiday_feb, R.array.calendarsdk_simple_gregorian_holiday_mar,
            R.array.calendarsdk_simple_gregorian_holiday_apr, R.array.calendarsdk_simple_gregorian_holiday_may,
            R.array.calendarsdk_simple_gregorian_holiday_june, R.array.calendarsdk_simple_gregorian_holiday_july,
            R.array.calendarsdk_simple_gregorian_holiday_aug, R.array.calendarsdk_simple_gregorian_holiday_sept,
            R.array.calendarsdk_simple_gregorian_holiday_oct, R.array.calendarsdk_simple_gregorian_holiday_nov,
            R.array.calendarsdk_simple_gregorian_holiday_dec};

    /**
     * Set once by getInstance under the class lock and never cleared.
     */
    private static ChineseLunar sInstance;

    /**
     * Resources of the context given to the first getInstance call; every string array below is
     * read from them once, in the constructor.
     */
    private final Resources mRes;
    private final String[] mStems;
    private final String[] mBranches;
    private final String[] mAnimals;
    private final String[] mMonths;
    /**
     * Tens part of a lunar day name, indexed (day - 1) / 10, with index 3 used for day 30.
     */
    private final String[] mDayPrefix;
    /**
     * Units part of a lunar day name, indexed (day - 1) % 10; getDayName also builds day 20 from
     * two of these.
     */
    private final String[] mDaySuffix;
    /**
     * Indexed by a decimal digit 0 to 9, one entry for each digit of the year in
     * getChineseDateString.
     */
    private final String[] mYearDigits;
    private final String[] mSolarTerms;
    /**
     * Lunar festival names, parallel to mLunarHolidayDates, whose entries are month and day as
     * four digits matched against getLunarFestival's "%02d%02d" key.
     */
    private final String[] mLunarHolidays;
    private final String[] mLunarHolidayDates;

    private ChineseLunar(Context context) {
        mRes = context.getResources();
        mStems = mRes.getStringArray(R.array.calendarsdk_heavenly_stems);
        mBranches = mRes.getStringArray(R.array.calendarsdk_terrestrial_branch);
        mAnimals = mRes.getStringArray(R.array.calendarsdk_animal_years);
        mMonths = mRes.getStringArray(R.array.calendarsdk_lunar_months);
        mDayPrefix = mRes.getStringArray(R.array.calendarsdk_lunar_days_prefix);
        mDaySuffix = mRes.getStringArray(R.array.calendarsdk_lunar_days_suffix);
        mYearDigits = mRes.getStringArray(R.array.calendarsdk_year_name);
        mSolarTerms = mRes.getStringArray(R.array.calendarsdk_solar_term);
        mLunarHolidays = mRes.getStringArray(R.array.calendarsdk_lunar_holiday);
        mLunarHolidayDates = mRes.getStringArray(R.array.calendarsdk_lunar_holiday_date);
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static synchronized ChineseLunar getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ChineseLunar(context);
        }
        return sInstance;
    }

    @Override
    LunarInfoBoundary getMaxBoundary() {
        return MAX_BOUNDARY;
    }

    /**
     * Hands the year table to Lunar, whose conversions read it between the two boundaries returned
     * beside it.
     */
    @Override
    long[] getLunarInfo() {
        return LUNAR_INFO;
    }

    @Override
    LunarInfoBoundary getMinBoundary() {
        return MIN_BOUNDARY;
    }

    /**
     * Public entry to Lunar's conversion of the time's Gregorian date into a lunar date.
     */
    public LunarDate getLunarDate(VivoTime time) {
        return solarToLunar(time);
    }

    /**
     * Public entry to Lunar's lunar-to-Julian-day conversion; isLeapMonth selects the leap copy of
     * lunarMonth.
     */
    public int getJulianDayFromLunar(int lunarYear, int lunarMonth, int lunarDay, boolean isLeapMonth) {
        return lunarToJulianDay(lunarYear, lunarMonth, lunarDay, isLeapMonth);
    }

    /**
     * 汉字农历日期，如"二〇二四年正月初一"；includeSolarterm 时再拼接当天的节气
     */
    public String getChineseDateString(LunarDate date, boolean includeSolarterm) {
        // A null date gives null, so a conversion result can be passed straight in.
        if (date == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Each decimal digit of the year maps to its own character: 2024 reads digits 2, 0, 2 and
        // 4 and appends mYearDigits[2], [0], [2] and [4].
        for (char c : String.valueOf(date.year).toCharArray()) {
            sb.append(mYearDigits[c - '0']);
        }
        // The month name here is never numeric, and a leap month gets the leap prefix from
        // getMonthName.
        sb.append(mRes.getString(R.string.calendarsdk_year)).append(getMonthName(date, false))
                .append(getDayName(date.day));
        if (includeSolarterm) {
            VivoTime time = new VivoTime();
            // Solar terms are dated by the Gregorian calendar. So the lunar date is turned back
            // into a Julian day, and then into a Gregorian year, 1-based month and day, before the
            // lookup.
            time.setJulianDay(lunarToJulianDay(date.year, date.month, date.day, date.isLeapMonth));
            String term = getSolarTerm(time.getYear(), time.getMonth() + 1, time.getMonthDay(), false);
            // Days without a term add nothing; otherwise the term follows after one space, which
            // getJulianDayFromChineseDate relies on to split it off.
            if (term != null) {
                sb.append(' ').append(term);
            }
        }
        return sb.toString();
    }

    /**
     * Parses the text of getChineseDateString back to a Julian day; -1 when it cannot.
     */
    public int getJulianDayFromChineseDate(String text) {
        String yearStr = mRes.getString(R.string.calendarsdk_year);
        String monthStr = mRes.getString(R.string.calendarsdk_month);
        String leapStr = mRes.getString(R.string.calendarsdk_per_leapmonth);
        // The month marker is searched for only after the year marker.
        int yearEnd = text.indexOf(yearStr);
        int monthEnd = text.indexOf(monthStr, yearEnd + 1);
        // No year marker, nothing before it, or no month marker after it means the text is not in
        // getChineseDateString's shape.
        if (yearEnd <= 0 || monthEnd < 0) {
            return -1;
        }
        int year = 0;
        // Builds the year in base 10 from one character per digit, the shape getChineseDateString
        // writes: with yearEnd 4 and digits at mYearDigits indexes 2, 0, 2 and 4, the year is
        // 2024.
        for (int i = 0; i < yearEnd; i++) {
            year = year * 10 + indexOf(mYearDigits, text.substring(i, i + 1));
        }
        // The month text lies between the two markers and may start with the leap prefix, which is
        // removed and remembered in isLeap.
        String month = text.substring(yearEnd + yearStr.length(), monthEnd);
        boolean isLeap = month.startsWith(leapStr);
        if (isLeap) {
            month = month.substring(leapStr.length());
        }
        // The day text ends at the first space, dropping any solar term appended after it.
        String day = text.substring(monthEnd + monthStr.length()).split(" ")[0];
        int dayNumber = 0;
        // Compares the day text with the names of days 1 to 30; when none matches, dayNumber stays
        // 0 and is passed on as is.
        for (int d = 1; d <= 30; d++) {
            if (getDayName(d).equals(day)) {
                dayNumber = d;
            }
        }
        // The month's position in mMonths, plus 1, is the lunar month number.
        return lunarToJulianDay(year, indexOf(mMonths, month) + 1, dayNumber, isLeap);
    }

    /**
     * month 从 0 开始；flags 见 LunarDateFormatter
     */
    public String formatLunarDate(int year, int month, int day, int flags) {
        // The month parameter is 0-based, so it is shifted to 1-based for solarToLunar;
        // out-of-range dates give an empty string, not null.
        LunarDate date = solarToLunar(year, month + 1, day);
        if (date == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Each FORMAT_NO_* flag drops its part. The year is either the plain number or the
        // stem-branch name, optionally followed by the animal.
        if ((flags & LunarDateFormatter.FORMAT_NO_YEAR) == 0) {
            sb.append((flags & LunarDateFormatter.FORMAT_NUMERIC_YEAR) != 0 ? String.valueOf(date.year)
                    : getGanZhi(date.year));
            if ((flags & LunarDateFormatter.FORMAT_SHOW_ANIMAL) != 0) {
                // Uses the same animal index as getLunarYearAnimal, (year - 4) % 12, so 2024 gives
                // index 4.
                sb.append(mAnimals[(date.year - 4) % 12]);
            }
            sb.append(mRes.getString(R.string.calendarsdk_year));
        }
        if ((flags & LunarDateFormatter.FORMAT_NO_MONTH) == 0) {
            sb.append(getMonthName(date, (flags & LunarDateFormatter.FORMAT_NUMERIC_MONTH) != 0));
        }
        if ((flags & LunarDateFormatter.FORMAT_NO_DAY) == 0) {
            sb.append(getDayName(date.day));
        }
        // The term is looked up by the Gregorian date passed in, not by the lunar date.
        if ((flags & LunarDateFormatter.FORMAT_APPEND_SOLAR_TERM) != 0) {
            String term = getSolarTerm(year, month + 1, day, false);
            if (term != null) {
                sb.append(' ').append(term);
            }
        }
        return sb.toString();
    }

    /**
     * 节气名称，withKey 时为"名称,序号"；没有节气时返回 null
     */
    public String getSolarTerm(int year, int month, int day, boolean withKey) {
        // TERM_INFO is indexed by year - 1900, so years outside 1900 to 2100 get null instead of
        // being read.
        if (year < 1900 || year > 2100) {
            return null;
        }
        // Month m holds only terms 2(m - 1) and 2m - 1, so just those two are tested: March tests
        // terms 4 and 5.
        for (int k = (month - 1) * 2; k < month * 2; k++) {
            if (getTermDay(year, k) == day) {
                // With a key the result is the name followed by ",205" for term 5.
                return withKey ? mSolarTerms[k] + "," + (KEY_TERM + k) : mSolarTerms[k];
            }
        }
        return null;
    }

    /**
     * 农历节日（含除夕），withKey 时为"名称,序号"；没有时返回 null
     */
    public String getLunarFestival(int year, int month, int day, boolean withKey) {
        LunarDate date = solarToLunar(year, month, day);
        // Out-of-range dates, and every day of a leap month, have no lunar festival.
        if (date == null || date.isLeapMonth) {
            return null;
        }
        String name = null;
        int key = KEY_LUNAR;
        // Looks the lunar month and day up as four digits, month 1 day 15 being "0115"; Locale.US
        // keeps the digits ASCII.
        int index = indexOf(mLunarHolidayDates, String.format(Locale.US, "%02d%02d", date.month, date.day));
        if (index >= 0) {
            name = mLunarHolidays[index];
            // A listed festival's key is its index in mLunarHolidays.
            key += index;
        } else if (date.month == 12 && date.day == date.maxDaysOfMonth) {
            name = mRes.getString(R.string.calendarsdk_spring_eve);
            key += mLunarHolidays.length;
        }
        return name == null || !withKey ? name : name + "," + key;
    }

    /**
     * 公历节日，withKey 时为"名称,序号"；没有时返回 null
     */
    public String getSolarFestival(int year, int month, int day, boolean withKey) {
        // Takes the long names of the harvest and memorial days; the key is 100 plus the 1-based
        // month.
        String name = getSolarFestivalName(year, month, day, false);
        return name == null || !withKey ? name : name + "," + (KEY_SOLAR + month);
    }

    /**
     * Gives the stem-branch of the lunar year the date falls in, so days before the lunar new year
     * get the previous year's name; empty when out of range.
     */
    public String getLunarYearShort(int year, int month, int day) {
        LunarDate date = solarToLunar(year, month, day);
        return date == null ? "" : getGanZhi(date.year);
    }

    public String getLunarYearLong(int year, int month, int day) {
        LunarDate date = solarToLunar(year, month, day);
        return date == null ? "" : getGanZhi(date.year) + mRes.getString(R.string.calendarsdk_year);
    }

    /**
     * Gives the animal of the lunar year at index (year - 4) % 12; empty when out of range.
     */
    public String getLunarYearAnimal(int year, int month, int day) {
        LunarDate date = solarToLunar(year, month, day);
        return date == null ? "" : mAnimals[(date.year - 4) % 12];
    }

    /**
     * 按 MonthDisplayHelper 的 6 行 7 列填充每格的第二行文字
     */
    public void getMonthSecondLine(MonthDisplayHelper helper, String[][] hint) {
        // helper.getOffset() is the number of leading cells before day 1, so firstDay is the
        // Julian day of the top-left cell, possibly in the previous month.
        int firstDay = VivoTime.getJulianDay(helper.getYear(), helper.getMonth() + 1, 1) - helper.getOffset();
        VivoTime time = new VivoTime();
        for (int row = 0; row < hint.length; row++) {
            for (int column = 0; column < hint[row].length; column++) {
                // Cells run row by row, one Julian day each, so row 1, column 3 is firstDay + 10;
                // hint's own shape decides how many cells are filled.
                hint[row][column] = getSecondLine(time, firstDay + row * 7 + column, true);
            }
        }
    }

    /**
     * 计算 startJulianDay 至 endJulianDay（含）每天的节日、节气；needLunar 时没有节日的日子显示农历日
     */
    public HashMap calculateFestivals(int startJulianDay, int endJulianDay, boolean needLunar, VivoTime time) {
        HashMap<Integer, String> festivals = new HashMap<>();
        // Both ends are inclusive, and days with no text get no entry. time serves as scratch and
        // is left set to the last day processed.
        for (int julianDay = startJulianDay; julianDay <= endJulianDay; julianDay++) {
            String text = getSecondLine(time, julianDay, needLunar);
            if (text != null) {
                festivals.put(julianDay, text);
            }
        }
        return festivals;
    }

    /**
     * 节日取自节日实例（每天优先级数值最小的一条），其余日子显示节气，needLunar 时再显示农历日
     */
    public HashMap buildFestivals(int startJulianDay, int endJulianDay, boolean needLunar,
                                  List<LocalFestivalInfo> infos) {
        HashMap<Integer, String> festivals = new HashMap<>();
        HashMap<Integer, Integer> priorities = new HashMap<>();
        // Keeps one festival per day in range. A lower type wins, and on equal types the first one
        // in infos stays because the test is strict.
        for (LocalFestivalInfo info : infos) {
            int julianDay = info.getStartDay();
            Integer priority = priorities.get(julianDay);
            if (julianDay >= startJulianDay && julianDay <= endJulianDay
                    && (priority == null || info.getType() < priority)) {
                festivals.put(julianDay, info.getName());
                priorities.put(julianDay, info.getType());
            }
        }
        VivoTime time = new VivoTime();
        // Days without a festival instance fall back to the solar term and then, with needLunar,
        // to the lunar day text. Unlike getSecondLine, no festival is computed here.
        for (int julianDay = startJulianDay; julianDay <= endJulianDay; julianDay++) {
            if (!festivals.containsKey(julianDay)) {
                time.setJulianDay(julianDay);
                String text = getSolarTerm(time.getYear(), time.getMonth() + 1, time.getMonthDay(), false);
                if (text == null && needLunar) {
                    text = getLunarDayText(solarToLunar(time));
                }
                if (text != null) {
                    festivals.put(julianDay, text);
                }
            }
        }
        return festivals;
    }

    /**
     * Picks one text per day in priority order: lunar festival, short Gregorian festival name,
     * solar term, then the lunar day or month when needLunar. Overwrites time with the day.
     */
    private String getSecondLine(VivoTime time, int julianDay, boolean needLunar) {
        time.setJulianDay(julianDay);
        int year = time.getYear();
        int month = time.getMonth() + 1;
        int day = time.getMonthDay();
        String text = getLunarFestival(year, month, day, false);
        if (text == null) {
            text = getSolarFestivalName(year, month, day, true);
        }
        if (text == null) {
            text = getSolarTerm(year, month, day, false);
        }
        if (text == null && needLunar) {
            text = getLunarDayText(solarToLunar(year, month, day));
        }
        return text;
    }

    private String getSolarFestivalName(int year, int month, int day, boolean shortName) {
        // Fixed-date festivals are checked first, and their resource arrays are fetched again on
        // every call.
        String[] days = mRes.getStringArray(HOLIDAY_DATE_IDS[month - 1]);
        for (int i = 0; i < days.length; i++) {
            if (Integer.parseInt(days[i]) == day) {
                return mRes.getStringArray(HOLIDAY_NAME_IDS[month - 1])[i];
            }
        }
        int weekDay = new GregorianCalendar(year, month - 1, day).get(Calendar.DAY_OF_WEEK);
        // week is the 0-based occurrence of this weekday in the month; days 8 to 14 give 1, the
        // second. So the cases below are the second Sunday of May, the third Sunday of June and
        // the fourth Thursday of November.
        int week = (day - 1) / 7;
        if (month == 5 && weekDay == Calendar.SUNDAY && week == 1) {
            return mRes.getString(R.string.calendarsdk_mother_day);
        } else if (month == 6 && weekDay == Calendar.SUNDAY && week == 2) {
            return mRes.getString(R.string.calendarsdk_farther_day);
        } else if (month == 11 && weekDay == Calendar.THURSDAY && week == 3) {
            return mRes.getString(R.string.calendarsdk_thanks_giving_day);
        } else if (year >= 2018 && year <= 2100 && month == 9 && day == getTermDay(year, AUTUMNAL_EQUINOX)) {
            return mRes.getString(shortName ? R.string.calendarsdk_harvest_festival_short
                    : R.string.calendarsdk_harvest_festival_long);
        } else if (year >= 2014 && month == 12 && day == 13) {
            return mRes.getString(shortName ? R.string.calendarsdk_national_memorial_day_short
                    : R.string.calendarsdk_national_memorial_day_long);
        }
        return null;
    }

    private int getTermDay(int year, int term) {
        // Adds term k's 2-bit offset to its base day. For term 17 the base is 22, and bits 34 and
        // 35 of the year's entry add 0 to 3, giving day 22 to 25. year must be 1900 to 2100.
        return TERM_BASE_DAY[term] + (int) ((TERM_INFO[year - 1900] >> (term * 2)) & 3);
    }

    private String getGanZhi(int lunarYear) {
        // Stems cycle every 10 years and branches every 12, both counted from year - 4: 2024 gives
        // stem index 0 and branch index 4. Years from 1900 keep the operands positive.
        return mStems[(lunarYear - 4) % 10] + mBranches[(lunarYear - 4) % 12];
    }

    /**
     * 初一显示月份（如"正月""闰二月"），其他日子显示日期（如"初二"）
     */
    private String getLunarDayText(LunarDate date) {
        // Null in gives null out, so out-of-range days simply get no text.
        if (date == null) {
            return null;
        }
        // Day 1 shows the month name instead of a day name.
        return date.day == 1 ? getMonthName(date, false) : getDayName(date.day);
    }

    private String getMonthName(LunarDate date, boolean numeric) {
        // Leap months get the leap prefix. numeric puts the month number where the Chinese month
        // name would go, so leap month 2 gives prefix + "2" + month marker.
        String leap = date.isLeapMonth ? mRes.getString(R.string.calendarsdk_per_leapmonth) : "";
        return leap + (numeric ? String.valueOf(date.month) : mMonths[date.month - 1])
                + mRes.getString(R.string.calendarsdk_month);
    }

    private String getDayName(int day) {
        // Day 20 is built from two units entries, mDaySuffix[1] and mDaySuffix[9], not from the
        // tens prefix.
        if (day == 20) {
            return mDaySuffix[1] + mDaySuffix[9];
        }
        // Other days are tens prefix plus units suffix: day 15 is mDayPrefix[1] + mDaySuffix[4]
        // and day 10 is mDayPrefix[0] + mDaySuffix[9]. Day 30 uses mDayPrefix[3], though (30 - 1)
        // / 10 is 2.
        return (day == 30 ? mDayPrefix[3] : mDayPrefix[(day - 1) / 10]) + mDaySuffix[(day - 1) % 10];
    }

    /**
     * A linear search that returns the first equal element's index, or -1 when none matches.
     */
    private static int indexOf(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
