/*
 * Checks the SDK's lunar calendar: month-grid texts, formatted lunar dates with an override taken
 * from the unified config, solar-to-lunar conversion both ways including a leap month, and the
 * names of lunar years and solar terms. Each test gets a fresh SDK from the base class, and only
 * the formatting test registers the config provider.
 */
package com.evmerel.calendar.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.MonthDisplayHelper;

import com.evmerel.calendar.sdk.models.LunarDateFormatter;
import com.evmerel.calendar.sdk.models.LunarDateInfo;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import sdkhosts.UnifiedConfigProvider;

/**
 * Checked against the published lunar calendar: 2024-02-10 is the first day of the first month,
 * 2023 has a leap second month (2023-03-22 to 2023-04-19), 2024-04-04 is Qingming.
 */
public class LunarTest extends SdkTestBase {
    /** J2: the month grid's second line, from the lunar engine alone. */
    @Test
    public void monthGridShowsFestivalsTermsAndLunarDays() {
        // hint is filled in place as six rows of seven days. The two-argument MonthDisplayHelper
        // starts weeks on Sunday and February 1, 2024 is a Thursday, so hint[1][0] is February 4,
        // hint[1][6] February 10, hint[2][3] February 14 and hint[5][6] March 9, the day before
        // the second lunar month begins.
        String[][] hint = new String[6][7];
        MonthDisplayHelper helper = new MonthDisplayHelper(2024, Calendar.FEBRUARY);
        sdk().getMonthSecondLine(helper, hint);
        assertEquals("立春", hint[1][0]);
        assertEquals("除夕", hint[1][5]);
        assertEquals("春节", hint[1][6]);
        assertEquals("初二", hint[2][0]);
        assertEquals("情人节", hint[2][3]);
        assertEquals("廿九", hint[5][6]);
    }

    /** J4: lunar text of a date, its flags, and the override that the unified config gives. */
    @Test
    public void formatsLunarDatesAndTakesConfiguredOverrides() throws Exception {
        register(UnifiedConfigProvider.class, "0@" + CONFIG);
        String config = "{\"sdkConfig\":{\"targetSdk\":1092,\"" + context.getPackageName()
                + "\":{\"formatLunarDate\":{\"2024-3-1\":\"override\"}}}}";
        insert("0@" + CONFIG, "configs", "identifier", "calendar_holiday", "fileversion", "1",
                "filecontent", config.getBytes(StandardCharsets.UTF_8));
        ICalendarSDK sdk = sdk();
        // The month argument counts from zero: (2024, 1, 10) is February 10, 2024, and (2023, 2,
        // 22) below is March 22, 2023.
        assertEquals("甲辰年正月初一", sdk.formatLunarDate(2024, 1, 10, LunarDateFormatter.FORMAT_DEFAULT));
        assertEquals("2024龙年正月初一", sdk.formatLunarDate(2024, 1, 10,
                LunarDateFormatter.FORMAT_NUMERIC_YEAR | LunarDateFormatter.FORMAT_SHOW_ANIMAL));
        assertEquals("闰2月初一", sdk.formatLunarDate(2023, 2, 22,
                LunarDateFormatter.FORMAT_NO_YEAR | LunarDateFormatter.FORMAT_NUMERIC_MONTH));
        assertEquals("二月廿六 清明", sdk.formatLunarDate(2024, 3, 4,
                LunarDateFormatter.FORMAT_NO_YEAR | LunarDateFormatter.FORMAT_APPEND_SOLAR_TERM));
        // The override may not be in place at once, so the call is polled for up to 500 rounds of
        // 10 ms. Its key "2024-3-1" matches the call for (2024, 2, 1), March 1, with the month
        // written one higher than the argument.
        for (int i = 0; i < 500 && !"override".equals(sdk.formatLunarDate(2024, 2, 1, 0)); i++) {
            Thread.sleep(10);
        }
        assertEquals("override", sdk.formatLunarDate(2024, 2, 1, 0));
    }

    /** J6: a day's lunar date and back, leap month included. */
    @Test
    public void convertsBetweenSolarAndLunarDates() {
        ICalendarSDK sdk = sdk();
        LunarDateInfo newYear = sdk.getLunarDate(date(2024, 2, 10));
        assertEquals(2024, newYear.getYear());
        assertEquals(1, newYear.getMonthOfYear());
        assertEquals(1, newYear.getDayOfMonth());
        assertEquals("二〇二四年正月初一", newYear.getChineseDate());

        LunarDateInfo leap = sdk.getLunarDate(date(2023, 3, 22), true);
        assertEquals("二〇二三年闰二月初一", leap.getChineseDate());
        assertEquals(jd(2023, 3, 22), julianDay(sdk.getSolarDate(leap)));
        // With the Chinese text cleared the leap date still maps back to March 22, so the
        // conversion rests on the numeric fields and the leap state, not on that text.
        leap.setChineseDate(null);
        assertEquals(jd(2023, 3, 22), julianDay(sdk.getSolarDate(leap)));

        // February 20, 2023 lies in the regular second month, before the leap second month that
        // starts on March 22.
        LunarDateInfo regular = sdk.getLunarDate(date(2023, 2, 20));
        assertEquals(2, regular.getMonthOfYear());
        regular.setChineseDate(null);
        assertEquals(jd(2023, 2, 20), julianDay(sdk.getSolarDate(regular)));
    }

    /** J7 and J8: the lunar year's names, which change on New Year's day, and the solar term. */
    @Test
    public void namesTheLunarYearAndTheSolarTerm() {
        ICalendarSDK sdk = sdk();
        assertEquals("癸卯", sdk.getLunarYearShort(date(2024, 2, 9)));
        assertEquals("甲辰", sdk.getLunarYearShort(date(2024, 2, 10)));
        assertEquals("甲辰年", sdk.getLunarYearLong(date(2024, 2, 10)));
        assertEquals("龙", sdk.getLunarYearAnimal(date(2024, 2, 10)));
        assertEquals("清明", sdk.getSolarTerm(date(2024, 4, 4)));
        assertNull(sdk.getSolarTerm(date(2024, 4, 5)));
    }

    private static int julianDay(VivoTime time) {
        // getMonth counts from zero and getJulianDay takes months from one, hence the + 1.
        return VivoTime.getJulianDay(time.getYear(), time.getMonth() + 1, time.getMonthDay());
    }
}
