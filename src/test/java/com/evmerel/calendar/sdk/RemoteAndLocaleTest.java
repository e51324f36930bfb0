/*
 * Checks the SDK's network and locale answers: festivals fetched from a local holiday server found
 * through a system property, and the Buddhist era, default week start and Chinese lunar display as
 * they follow the product area, system settings, a provider and the default locale.
 */
package com.evmerel.calendar.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.evmerel.calendar.sdk.models.FestivalInfo;
import com.evmerel.calendar.sdk.models.FestivalParams;
import com.vivo.provider.VivoSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import sdkhosts.FirstDayOfWeekProvider;
import sdkhosts.HolidayServer;

public class RemoteAndLocaleTest extends SdkTestBase {
    /** J11: festivals of a range from the holiday server, found through the host property. */
    @Test
    public void festivalsComeFromTheHolidayServer() throws Exception {
        // The server answers from the holidays.json test resource, and finally stops it even when
        // an assertion fails.
        HolidayServer server = new HolidayServer(new File(getClass().getResource("/holidays.json").toURI()));
        try {
            ShadowSystemProperties.override("com.evmerel.calendar.holiday.host", server.getHost());
            FestivalParams params = new FestivalParams.Builder().setStart(date(2024, 2, 1)).setEnd(date(2024, 10, 31))
                    .setArea(FestivalParams.AreaCode.MAINLAND_CHINA).setLanguage(Locale.SIMPLIFIED_CHINESE).create();
            AtomicReference<List<FestivalInfo>> got = new AtomicReference<>();
            sdk().getFestivalFromRemote(params, (code, festivals) -> got.set(festivals));
            // Two festivals are expected between February 1 and October 31, 2024, each dated as a
            // yyyyMMdd string.
            List<FestivalInfo> festivals = await(got);
            assertEquals(2, festivals.size());
            assertEquals("20240210", festivals.get(0).getDate());
            assertArrayEquals(new String[]{"春节"}, festivals.get(0).getNames());
            assertArrayEquals(new String[]{"国庆节"}, festivals.get(1).getNames());
        } finally {
            server.stop();
        }
    }

    /** J12 to J14: Buddhist era, Chinese lunar calendar, and the week start's three sources. */
    @Test
    public void followsTheAreaAndTheSettings() {
        ICalendarSDK sdk = sdk();
        ShadowSystemProperties.override("persist.sys.vivo.product.cust", "DE");
        assertFalse(sdk.showBE());
        assertEquals(2, sdk.getDefaultWeekStart());

        ShadowSystemProperties.override("persist.sys.vivo.product.cust", "TH");
        Settings.System.putString(context.getContentResolver(), VivoSettings.System.USE_THAI_CALENDAR, "1");
        assertTrue(sdk.showBE());
        // February 10, 2024 becomes {2567, 1, 10}: the year plus 543, with the month zero-based
        // and the day unchanged.
        assertArrayEquals(new int[]{2567, 1, 10}, sdk.getBEDate(date(2024, 2, 10)));
        assertEquals(1, sdk.getDefaultWeekStart());

        // The week start has three sources, each later one overriding the earlier: the area gave
        // 1, this setting gives 7, and the provider's row then gives 2.
        Settings.System.putInt(context.getContentResolver(), "calendar_first_day_of_week", 7);
        assertEquals(7, sdk.getDefaultWeekStart());
        register(FirstDayOfWeekProvider.class, WEEK_START);
        insert(WEEK_START, "first_day_of_week", "first_day_of_week", 2);
        assertEquals(2, sdk.getDefaultWeekStart());

        // The default locale is JVM-wide, so it is restored in finally to keep it from leaking
        // into later tests.
        Locale locale = Locale.getDefault();
        assertFalse(sdk.showChineseLunar());
        Locale.setDefault(Locale.TAIWAN);
        try {
            assertTrue(sdk.showChineseLunar());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
