/*
 * Checks that the event loader marks make-up working days and days off in a ten-day window. The
 * holiday data comes from a unified config provider that the test registers and fills.
 */
package calendar.util;

import static org.junit.Assert.assertArrayEquals;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.evmerel.calendar.sdk.CalendarManager;
import com.evmerel.calendar.sdk.VivoTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

import sdkhosts.UnifiedConfigProvider;

@RunWith(RobolectricTestRunner.class)
public class EventDataLoaderTest {
    /**
     * The event widget's ten days from 2024-02-01: 4 February is a make-up working day, 10 and 11
     * February are days off; the 11th lies past the tenth day.
     */
    @Test
    public void tenDaysGetWorkAndHolidayFlags() {
        Context context = RuntimeEnvironment.getApplication();
        // Clears the SDK singleton so it is built anew and reads the provider registered below,
        // not state left by an earlier test.
        ReflectionHelpers.setStaticField(CalendarManager.class, "sSDKInstance", null);
        // "0@" is the platform's user-prefixed form of an authority, here user 0. The provider is
        // registered under this exact string.
        String authority = "0@com.vivo.daemonservice.unifiedconfigprovider";
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        Robolectric.buildContentProvider(UnifiedConfigProvider.class).create(info);
        // Version 12 config with one 2024 entry: 2024.35 as a working day, and 2024.41 and 2024.42
        // as free days. The expected arrays match these as days 35, 41 and 42 of the year, which
        // are 4, 10 and 11 February.
        String xml = "<map><int name=\"version\" value=\"12\"/><string name=\"holiday\">"
                + "[{year:2024,workday:{2024.35},freeday:{2024.41,2024.42}}]</string></map>";
        ContentValues values = new ContentValues();
        values.put("identifier", "calendar");
        // fileversion agrees with the version value inside the XML.
        values.put("fileversion", "12");
        values.put("filecontent", xml.getBytes(StandardCharsets.UTF_8));
        context.getContentResolver().insert(Uri.parse("content://" + authority + "/configs"), values);
        int today = VivoTime.getJulianDay(2024, 2, 1);
        VivoTime start = new VivoTime();
        start.setJulianDay(today);
        VivoTime end = new VivoTime();
        end.setJulianDay(today + 10);
        boolean[] rest = new boolean[10];
        // Both arrays have ten slots, indexes 0 to 9 counted from 1 February, so 11 February at
        // index 10 has no slot.
        boolean[] holiday = new boolean[10];

        // The assertions show the result: 4 February, three days on, sets rest[3], and 10 February
        // sets holiday[9]. Every other slot stays false.
        EventDataLoader.applyDays(EventDataLoader.loadEvents(context, start, end), today, rest, holiday);

        assertArrayEquals(new boolean[]{false, false, false, true, false, false, false, false, false, false}, rest);
        assertArrayEquals(new boolean[]{false, false, false, false, false, false, false, false, false, true}, holiday);
    }
}
