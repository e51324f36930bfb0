/*
 * Checks the calendar SDK's festival queries against content providers the test registers through
 * SdkTestBase. It covers a month view's second line, lunar date text with its festival, one day's
 * festivals and the one shown under the date, per-category local festivals, and a range's
 * festivals from the unified config. Where no provider is registered, the lunar engine answers
 * with festivals and solar terms. Asynchronous calls hand their result to an AtomicReference,
 * which await then reads.
 */
package com.evmerel.calendar.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.evmerel.calendar.sdk.models.FestivalInfo;
import com.evmerel.calendar.sdk.models.FestivalParams;
import com.evmerel.calendar.sdk.models.LunarDateFormatter;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import sdkhosts.HolidayInstancesProvider;
import sdkhosts.UnifiedConfigProvider;

public class FestivalTest extends SdkTestBase {
    /** Festival instances as the system calendar keeps them: one row a day and name. */
    private void holidayInstances() {
        // The provider is registered under the HOLIDAY authority before any row is inserted into
        // it.
        register(HolidayInstancesProvider.class, HOLIDAY);
        instance("春节", jd(2024, 2, 10), 1, 1, 2);
        instance("情人节", jd(2024, 2, 14), 2, 1, 1);
        instance("元宵节", jd(2024, 2, 24), 1, 1, 2);
        // Two rows share 24 February. The tests expect 元宵节, priority 1, to be the one shown and
        // not 测试日, priority 5.
        instance("测试日", jd(2024, 2, 24), 5, 1, 5);
        // showUnderDate is 0 for this row, and the month line for 25 February gives the lunar day
        // 十六 in place of this name.
        instance("隐藏日", jd(2024, 2, 25), 1, 0, 5);
    }

    private void instance(String name, int julianDay, int priority, int showUnderDate, int category) {
        // Each row has one start day and state 0. Columns are given as name-value pairs for the
        // provider's holiday_instances table.
        insert(HOLIDAY, "holiday_instances", "nameShort", name, "startJulianDay", julianDay, "priority", priority,
                "showUnderDate", showUnderDate, "holidayCategory", category, "state", 0);
    }

    /** J2: the second line for a range of days, festivals from the holiday provider. */
    @Test
    public void monthSecondLineTakesFestivalsFromTheHolidayProvider() throws Exception {
        holidayInstances();
        AtomicReference<Map<Integer, String>> got = new AtomicReference<>();
        // The flag is true here and false in the fallback test. With the provider registered,
        // every day of the 29-day February range gets an entry.
        sdk().getMonthSecondLine(jd(2024, 2, 1), jd(2024, 2, 29), true, got::set);
        Map<Integer, String> line = await(got);
        assertEquals("元宵节", line.get(jd(2024, 2, 24)));
        // A day with no provider row gets its solar term, such as 立春, or otherwise its lunar day,
        // such as 初二 for 11 February.
        assertEquals("立春", line.get(jd(2024, 2, 4)));
        assertEquals("十六", line.get(jd(2024, 2, 25)));
        assertEquals("初二", line.get(jd(2024, 2, 11)));
        assertEquals(29, line.size());
    }

    /** J2: without the holiday provider the lunar engine answers, festivals and terms only. */
    @Test
    public void monthSecondLineFallsBackToTheLunarEngine() throws Exception {
        AtomicReference<Map<Integer, String>> got = new AtomicReference<>();
        // With no provider and the flag false, days without a festival or term are left out, so
        // only 9 and 10 February get entries.
        sdk().getMonthSecondLine(jd(2024, 2, 9), jd(2024, 2, 11), false, got::set);
        Map<Integer, String> line = await(got);
        assertEquals("除夕", line.get(jd(2024, 2, 9)));
        assertEquals("春节", line.get(jd(2024, 2, 10)));
        assertFalse(line.containsKey(jd(2024, 2, 11)));
    }

    /** J5: lunar text with the day's festival, which arrives once the provider answers. */
    @Test
    public void formatsLunarDateWithTheDaysFestival() throws Exception {
        holidayInstances();
        AtomicReference<String> got = new AtomicReference<>();
        // The month argument is zero-based: (2024, 1, 10) is 10 February 2024, lunar new year's
        // day, so the text is 正月初一 followed by 春节.
        sdk().formatLunarDateWithFestival(2024, 1, 10, LunarDateFormatter.FORMAT_DEFAULT, got::set);
        assertEquals("正月初一 春节", await(got));
    }

    /** J9: one day's festival names from the holiday provider, and the one shown under the date. */
    @Test
    public void festivalsOfADayComeFromTheHolidayProvider() throws Exception {
        holidayInstances();
        ICalendarSDK sdk = sdk();
        // 24 February again, with a zero-based month. 测试日 has another category value and is not in
        // the lunar result.
        assertArrayEquals(new String[]{"元宵节"}, sdk.getCalendarFestival(2024, 1, 24, FestivalInfo.CATEGORY_LUNAR));
        AtomicReference<List<FestivalInfo>> got = new AtomicReference<>();
        // 14 February gives 情人节 as the first festival shown under the date.
        sdk.getCalendarFestivalUnderDate(2024, 1, 14, (code, festivals) -> got.set(festivals));
        assertArrayEquals(new String[]{"情人节"}, await(got).get(0).getNames());
    }

    /** J9: without any provider, the lunar engine gives each category its own festivals. */
    @Test
    public void localFestivalsKeepTheirCategories() {
        ICalendarSDK sdk = sdk();
        // 10 February has 春节 in the lunar category and nothing in the Gregorian one.
        assertArrayEquals(new String[]{"春节"}, sdk.getCalendarFestival(2024, 1, 10, FestivalInfo.CATEGORY_LUNAR));
        assertEquals(0, sdk.getCalendarFestival(2024, 1, 10, FestivalInfo.CATEGORY_GREGORIAN).length);
        // Category 0 on 4 April gives the solar term 清明.
        assertArrayEquals(new String[]{"清明"}, sdk.getCalendarFestival(2024, 3, 4, 0));
        // Month 9 is October, and 1 October gives 国庆节 in the Gregorian category.
        assertArrayEquals(new String[]{"国庆节"}, sdk.getCalendarFestival(2024, 9, 1, FestivalInfo.CATEGORY_GREGORIAN));
    }

    /** J10: a range's festivals from the unified config, kept to the white list of the manifest. */
    @Test
    public void festivalsOfARangeComeFromTheUnifiedConfig() throws Exception {
        register(UnifiedConfigProvider.class, "0@" + CONFIG);
        // names holds one name per listed language, zh_CN then en_US.
        String json = "{\"languages\":[\"zh_CN\",\"en_US\"],\"years\":[{\"year\":\"2024\",\"holidays\":["
                + "{\"startDates\":\"2024-2-10\",\"names\":[\"春节\",\"春节\"]},"
                + "{\"startDates\":\"2024-2-12\",\"names\":[\"测试日\",\"测试日\"]},"
                + "{\"startDates\":\"2024-4-4\",\"names\":[\"清明节\",\"清明节\"]}]}]}";
        insert("0@" + CONFIG, "configs", "identifier", "calendar_holiday", "fileversion", "1",
                "filecontent", json.getBytes(StandardCharsets.UTF_8));
        // Asks for February, mainland China, in US English, so the 4 April entry lies outside the
        // range and is not returned.
        FestivalParams params = new FestivalParams.Builder().setStart(date(2024, 2, 1)).setEnd(date(2024, 2, 29))
                .setArea(FestivalParams.AreaCode.MAINLAND_CHINA).setLanguage(Locale.US).create();
        AtomicReference<List<FestivalInfo>> got = new AtomicReference<>();
        sdk().getFestivalFromLocal(params, (code, festivals) -> got.set(festivals));
        List<FestivalInfo> festivals = await(got);
        // Dates come back as yyyyMMdd text.
        assertEquals("20240210", festivals.get(0).getDate());
        assertArrayEquals(new String[]{"春节"}, festivals.get(0).getNames());
        assertEquals("20240212", festivals.get(1).getDate());
        // 测试日 keeps its date but has null names, since it is not on the manifest's white list.
        assertNull(festivals.get(1).getNames());
        assertEquals(2, festivals.size());
    }
}
