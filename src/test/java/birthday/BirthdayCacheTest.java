/*
 * Checks that the birthday cache maps a Gregorian day to the lunar year it falls in, on each side
 * of the lunar new year.
 */
package birthday;

import static org.junit.Assert.assertEquals;

import com.evmerel.calendar.sdk.VivoTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BirthdayCacheTest {
    /**
     * A lunar birthday counts in lunar years: 2025-01-20 is still in lunar year 2024, which ends
     * on 2025-01-28.
     */
    @Test
    public void dayGivesItsLunarYear() {
        BirthdayCache cache = BirthdayCache.getInstance(RuntimeEnvironment.getApplication());
        VivoTime time = new VivoTime();
        time.setJulianDay(VivoTime.getJulianDay(2025, 1, 20));
        assertEquals(2024, cache.findBirthdayInfo(time).year);
        // This is one day past the last day of lunar year 2024, so the year found turns to 2025.
        time.setJulianDay(VivoTime.getJulianDay(2025, 1, 29));
        assertEquals(2025, cache.findBirthdayInfo(time).year);
    }
}
