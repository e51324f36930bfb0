/*
 * Checks that a Julian day set on a UTC VivoTime reads back as the same date and weekday, and that
 * January 1, 1970 is the epoch day.
 */
package com.evmerel.calendar.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VivoTimeTest {
    @Test
    public void julianDayRoundTripsThroughTheCalendarDate() {
        assertEquals(VivoTime.EPOCH_JULIAN_DAY, VivoTime.getJulianDay(1970, 1, 1));
        VivoTime time = new VivoTime("UTC");
        time.setJulianDay(VivoTime.getJulianDay(2024, 2, 29));
        assertEquals(2024, time.getYear());
        assertEquals(1, time.getMonth());
        assertEquals(29, time.getMonthDay());
        // February 29, 2024 is a Thursday, and getWeekDay is one above the THURSDAY constant.
        assertEquals(VivoTime.THURSDAY, time.getWeekDay() - 1);
    }
}
