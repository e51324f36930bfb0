/*
 * Checks the SDK's holiday data for February 2024 from two sources in turn. First the unified
 * config's holiday XML is read through the synchronous getHolidays. Then, once the work-free
 * provider exists, that provider is read through the callback form. clearHolidays between the last
 * two queries makes the SDK read the provider again, so its newer row shows up.
 */
package com.evmerel.calendar.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.evmerel.calendar.sdk.models.HolidayInfo;
import com.evmerel.calendar.sdk.models.HolidayParams;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import sdkhosts.UnifiedConfigProvider;
import sdkhosts.WorkFreeProvider;

public class HolidaysTest extends SdkTestBase {
    /**
     * J3: the days off and make-up working days of February 2024, read from the unified config
     * at once, then, once the work-free provider changes, and again after clearHolidays, from that
     * provider through a listener.
     */
    @Test
    public void holidaysComeFromTheConfigThenFromTheWorkFreeProvider() throws Exception {
        PackageInfo calendarApp = new PackageInfo();
        calendarApp.packageName = "com.evmerel.calendar";
        calendarApp.versionCode = 5500;
        shadowOf(context.getPackageManager()).installPackage(calendarApp);
        register(UnifiedConfigProvider.class, "0@" + CONFIG);
        // Days are written as year.dayOfYear. 2024.35 is January's 31 days plus 4, so February 4,
        // and 2024.41 and 2024.42 are February 10 and 11, which is how the assertions below read
        // them back.
        String xml = "<map><int name=\"version\" value=\"12\"/><string name=\"holiday\">"
                + "[{year:2024,workday:{2024.35,2024.49},freeday:{2024.41,2024.42}}]</string></map>";
        insert("0@" + CONFIG, "configs", "identifier", "calendar", "fileversion", "12",
                "filecontent", xml.getBytes(StandardCharsets.UTF_8));
        HolidayParams february = new HolidayParams.Builder().setStart(date(2024, 2, 1)).setEnd(date(2024, 2, 29)).create();

        HolidayInfo info = sdk().getHolidays(february);
        assertEquals(Arrays.asList(jd(2024, 2, 10), jd(2024, 2, 11)), info.getHolidays());
        assertEquals(Arrays.asList(jd(2024, 2, 4), jd(2024, 2, 18)), info.getWorkdays());
        assertEquals(12, info.getDataVersion());

        register(WorkFreeProvider.class, WORK_FREE);
        // Day 45 of 2024 is February 14. Once this provider answers, none of the config's days
        // remain, not even its workdays.
        insert(WORK_FREE, "all", "year", 2024, "date", 45, "work", 0, "free", 1, "version", 13);
        AtomicReference<HolidayInfo> got = new AtomicReference<>();
        sdk().getHolidays(february, (code, holidayInfo) -> got.set(holidayInfo));
        info = await(got);
        assertEquals(Arrays.asList(jd(2024, 2, 14)), info.getHolidays());
        assertTrue(info.getWorkdays().isEmpty());

        sdk().clearHolidays();
        insert(WORK_FREE, "all", "year", 2024, "date", 46, "work", 0, "free", 1, "version", 14);
        // await stops as soon as the reference is non-null, so the previous answer must be cleared
        // or it would be returned at once.
        got.set(null);
        sdk().getHolidays(february, (code, holidayInfo) -> got.set(holidayInfo));
        // Day 46 is February 15; both provider rows, versions 13 and 14, are read after
        // clearHolidays.
        assertEquals(Arrays.asList(jd(2024, 2, 14), jd(2024, 2, 15)), await(got).getHolidays());
    }
}
