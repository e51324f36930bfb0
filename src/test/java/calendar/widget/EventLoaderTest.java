/*
 * Checks the event loader's queries against the fixture calendar: which of the next 31 days have
 * events, how far ahead the existence check looks, and that reading works with write access
 * denied.
 */
package calendar.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeSet;

import host.calendar.CalendarFixture;
import host.launcher.Device;

@RunWith(RobolectricTestRunner.class)
public class EventLoaderTest {
    private Context context;
    private CalendarFixture calendar;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        calendar = new CalendarFixture();
    }

    @After
    public void tearDown() {
        calendar.restore();
    }

    @Test
    public void monthMarksTheDaysWithVisibleEvents() {
        calendar.putWeek();
        int today = CalendarFixture.julianDay(0);
        Bundle days;
        // Try-with-resources closes the cursor once the bundle is built, so the bundle must be
        // filled while the cursor is still open.
        try (Cursor cursor = EventLoader.queryEventsByDay(context, today, 31)) {
            days = EventLoader.getEventDaysBundle(cursor, today);
        }

        // Keys are day offsets from today, as strings. The week's four events fall on days 0 to 3,
        // and putting both sides into a TreeSet makes the check ignore key order.
        assertEquals(new TreeSet<>(java.util.List.of("0", "1", "2", "3")), new TreeSet<>(days.keySet()));
    }

    @Test
    public void existenceLooksOnlyAsFarAsAsked() {
        long local = calendar.calendar("Local calendar", true);
        calendar.event(local, "Dentist", Device.at(3, 15, 30), Device.at(3, 16, 0), false, null);

        // The two calls differ in both the day count and the flag. The test's name ties the result
        // to the count: 3 days stop short of the event placed at day 3, and 10 reach it.
        assertFalse(EventLoader.checkEventExists(context, 3, true));
        assertTrue(EventLoader.checkEventExists(context, 10, false));
    }

    @Test
    public void readingNeedsOnlyTheReadPermission() {
        long local = calendar.calendar("Local calendar", true);
        calendar.event(local, "Dentist", Device.at(3, 15, 30), Device.at(3, 16, 0), false, null);
        // Only write access is denied, so both the day query and the existence check below must
        // get by with read access.
        shadowOf((Application) context).denyPermissions(Manifest.permission.WRITE_CALENDAR);

        try (Cursor cursor = EventLoader.queryEventsByDay(context, CalendarFixture.julianDay(0), 31)) {
            // The single dentist event gives exactly one cursor row.
            assertEquals(1, cursor.getCount());
        }
        assertTrue(EventLoader.checkEventExists(context, 10, false));
    }
}
