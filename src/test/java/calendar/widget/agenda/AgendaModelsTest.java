/*
 * Checks the agenda event model and the schedule model built straight from the fixture's instances
 * cursor. It covers event order, time text, the events of each day, the rows, the empty case, and
 * birthday and days-matter titles.
 */
package calendar.widget.agenda;

import static host.calendar.CalendarFixture.days;
import static host.calendar.CalendarFixture.rows;
import static host.calendar.CalendarFixture.titles;
import static host.calendar.CalendarFixture.whens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.TimeZone;

import app.agenda.ScheduleEventModel;
import host.calendar.CalendarFixture;

@RunWith(RobolectricTestRunner.class)
public class AgendaModelsTest {
    private Context context;
    private CalendarFixture calendar;
    private String tz;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        calendar = new CalendarFixture();
        // The default zone's id goes to both the constructor and loadFromCursor, so the models
        // format times in the zone the test runs in.
        tz = TimeZone.getDefault().getID();
    }

    @After
    public void tearDown() {
        calendar.restore();
    }

    @Test
    public void eventModelKeepsTenDaysWithStartTimes() {
        calendar.putWeek();
        // 10 is the number of days the model covers, and dayEvents gets one entry per day, as the
        // size check shows.
        AgendaEventModel model = new AgendaEventModel(context, tz, 10);
        model.loadFromCursor(calendar.instances(), tz);

        assertEquals(List.of("Standup", "Holiday", "Night train", "Dentist"), titles(model.events));
        // Unlike the agenda query, this model gives start times only, so the night train reads
        // "10:00 PM" without "Starts".
        assertEquals(List.of("10:00\u202fAM", "All day", "10:00\u202fPM", "3:30\u202fPM"), whens(model.events));
        assertEquals(10, model.dayEvents.size());
        // Only the first four days are compared, and days 4 to 9 go unchecked here.
        assertEquals(List.of(List.of(0), List.of(1, 2), List.of(2), List.of(3)), days(model).subList(0, 4));
        assertEquals(List.of("0:0", "1:0", "0:1", "1:1", "1:2", "0:2", "1:2", "0:3", "1:3"), rows(model.rows));
    }

    @Test
    public void emptyCalendarGivesTenEmptyDays() {
        AgendaEventModel model = new AgendaEventModel(context, tz, 10);
        model.loadFromCursor(calendar.instances(), tz);

        // An empty calendar still gives one empty entry per day in dayEvents, while events, rows
        // and headers stay empty.
        assertTrue(model.events.isEmpty() && model.rows.isEmpty() && model.dayHeaders.isEmpty());
        assertEquals(10, model.dayEvents.size());
    }

    @Test
    public void eventModelCountsBirthdayYearsAndDaysLeft() {
        calendar.putBirthdayAndDaysMatter();
        AgendaEventModel model = new AgendaEventModel(context, tz, 10);
        model.loadFromCursor(calendar.instances(), tz);

        // This is the same fixture as in AgendaEventQueryTest, but this model words the countdown
        // "days left" where the query says "days later".
        assertEquals(List.of("Anna: 28 years old", "3 days left-Exam"), titles(model.events));
    }

    @Test
    public void scheduleModelShowsTimeRanges() {
        calendar.putWeek();
        // The schedule model covers 5 days and writes full ranges with AM or PM on both ends, the
        // night train as 10:00 PM-12:00 AM.
        ScheduleEventModel model = new ScheduleEventModel(context, tz, 5);
        model.loadFromCursor(calendar.instances(), tz);

        assertEquals(List.of("10:00\u202fAM-11:00\u202fAM", "All day", "10:00\u202fPM-12:00\u202fAM", "3:30\u202fPM-4:00\u202fPM"), whens(model.events));
        // Five day lists, of which the fifth is empty.
        assertEquals(List.of(List.of(0), List.of(1, 2), List.of(2), List.of(3), List.of()), days(model));
    }
}
