/*
 * Checks the agenda query against a week the calendar fixture puts in. It covers event order and
 * time text, the events of each of seven days, the flattened rows and the day headers. It also
 * covers which events the first day with events offers to the widget and to the lock screen, what
 * an empty calendar gives, and the titles of birthday and days-matter events.
 */
package calendar.agenda;

import static host.calendar.CalendarFixture.days;
import static host.calendar.CalendarFixture.headerDays;
import static host.calendar.CalendarFixture.julianDay;
import static host.calendar.CalendarFixture.rows;
import static host.calendar.CalendarFixture.titles;
import static host.calendar.CalendarFixture.whens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;

import com.vivo.widget.calendar.model.EventInfo;
import com.vivo.widget.calendar.newagendawidget.AgendaWidgetModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.calendar.CalendarFixture;

@RunWith(RobolectricTestRunner.class)
public class AgendaEventQueryTest {
    private Context context;
    private CalendarFixture calendar;
    private final AgendaEventQuery query = new AgendaEventQuery();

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
    public void widgetModelListsTheWeekByDay() {
        calendar.putWeek();
        AgendaWidgetModel model = query.loadAgenda(context);

        assertEquals(List.of("Standup", "Holiday", "Night train", "Dentist"), titles(model.events));
        assertEquals(List.of("10:00\u202fAM-11:00", "All day", "Starts 10:00\u202fPM", "3:30\u202fPM-4:00"), whens(model.events));
        // Each inner list holds the indexes into events for one day counted from today. The night
        // train, index 2, appears under day 1 and day 2, and the last three days are empty.
        assertEquals(List.of(List.of(0), List.of(1, 2), List.of(2), List.of(3), List.of(), List.of(), List.of()), days(model));
        // The rows match a header for each of the four days that have events, each followed by
        // that day's events, so the night train gets a row under both of its days.
        assertEquals(List.of("0:0", "1:0", "0:1", "1:1", "1:2", "0:2", "1:2", "0:3", "1:3"), rows(model.rows));
        int today = julianDay(0);
        // Only days that hold events get a header, so the three empty days add none.
        assertEquals(List.of(today, today + 1, today + 2, today + 3), headerDays(model.dayHeaders));
    }

    @Test
    public void firstDayWithEventsIsShown() {
        calendar.putWeek();
        AgendaWidgetModel model = query.loadAgenda(context);

        assertEquals(List.of("Standup"), titles(query.getCurrentEventInfos(model, false)));
        // With the lock-screen flag false, the first day with events is today, which offers only
        // the standup at priority 1.
        assertEquals(List.of(1), priorities(query.getCurrentEventInfos(model, false)));
    }

    @Test
    public void lockScreenSkipsADayWhoseEventsAreCancelled() {
        // putWeek returns the standup's event id, which is used below to mark that event
        // cancelled.
        long standup = calendar.putWeek();
        ContentValues cancelled = new ContentValues();
        cancelled.put("instance_status", 2);
        calendar.resolver.update(CalendarContract.Events.CONTENT_URI, cancelled, "_id=?", new String[]{String.valueOf(standup)});
        AgendaWidgetModel model = query.loadAgenda(context);

        assertEquals(List.of("Standup"), titles(query.getCurrentEventInfos(model, false)));
        // The widget view still offers today's cancelled standup. The lock screen skips today and
        // moves to day 1, giving the holiday and the night train at priorities 3 and 2.
        assertEquals(List.of("Holiday", "Night train"), titles(query.getCurrentEventInfos(model, true)));
        assertEquals(List.of(3, 2), priorities(query.getCurrentEventInfos(model, true)));
    }

    @Test
    public void emptyCalendarGivesNoAgenda() {
        // With no events the query returns null, not an empty model.
        assertNull(query.loadAgenda(context));
    }

    @Test
    public void birthdaysCountYearsAndDaysMatterCountsDays() {
        calendar.putBirthdayAndDaysMatter();

        // The birthday title carries the age, and the days-matter title counts the days in the "N
        // days later-" form. AgendaEventModel words the same fixture "days left".
        assertEquals(List.of("Anna: 28 years old", "3 days later-Exam"), titles(query.loadAgenda(context).events));
    }

    /**
     * Collects each event's priority level in list order, for comparing against expected lists.
     */
    private static List<Integer> priorities(List<EventInfo> events) {
        List<Integer> list = new ArrayList<>();
        events.forEach(e -> list.add(e.priorityLevel));
        return list;
    }
}
