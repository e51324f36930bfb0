/*
 * Checks voice event creation from an NLU result to a saved calendar row. A JSON create action is
 * parsed into an NluResult and turned into a CalendarEventModel. CalendarEventValidator checks the
 * model, then EventSaver saves it and posts a Message to a main-looper Handler. The tests read the
 * posted EventInfo and reload the agenda to find the row. They also check that a result without a
 * title is rejected and that a one-date all-day event spans a full day.
 */
package com.vivo.widget.calendar.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.widget.calendar.base.BaseVoiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import calendar.agenda.AgendaEventQuery;
import host.calendar.CalendarFixture;
import host.launcher.Device;

@RunWith(RobolectricTestRunner.class)
public class EventSaverTest {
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
    public void spokenEventIsSavedAndShowsInTheNextQuery() throws InterruptedException {
        calendar.calendar("Local calendar", true);
        BaseVoiceManager.MutableFlag flag = new BaseVoiceManager.MutableFlag(true);
        // Tomorrow at 15:00; the event ends an hour later, at 16:00.
        Message saved = save("Dentist", 1, "15:00", flag);

        assertNotNull(saved);
        // The saver posts what=1, with an EventInfo in obj and the new row's id in arg1, which is
        // matched against the agenda below.
        assertEquals(1, saved.what);
        EventInfo info = (EventInfo) saved.obj;
        assertEquals("Dentist", info.title);
        assertEquals("3:00\u202fPM-4:00", info.when);
        assertTrue(info.visibTime);
        // The flag went in as true and the saver cleared it.
        assertFalse(flag.getValue());
        // The fixture holds only this event, so it is the agenda's first entry.
        EventInfo shown = new AgendaEventQuery().loadAgenda(context).events.get(0);
        assertEquals(saved.arg1, shown.id);
        assertEquals(Device.at(1, 15, 0), shown.start);
    }

    /** An event told for an hour of today that has passed is saved and read back all the same. */
    @Test
    public void spokenEventThatHasEndedIsReadBack() throws InterruptedException {
        calendar.calendar("Local calendar", true);

        // Day offset 0 at 04:00.
        EventInfo info = (EventInfo) save("Breakfast", 0, "04:00", new BaseVoiceManager.MutableFlag(true)).obj;

        assertEquals("Breakfast", info.title);
        // The stored start is still today's 04:00, not moved to a later day.
        assertEquals(Device.at(0, 4, 0), info.start);
    }

    /** Saves what the NLU heard for the day dayOffset days from today at time, and gives what the saver posted. */
    private Message save(String title, int dayOffset, String time, BaseVoiceManager.MutableFlag flag) throws InterruptedException {
        // Noon of the target day, formatted in the US locale so the digits and separators are
        // fixed, e.g. "2030-01-02".
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(Device.at(dayOffset, 12, 0)));
        // start_time takes the form "yyyy-MM-dd HH:mm", e.g. "2030-01-02 15:00".
        NluResult nlu = NluResult.getNluResult("{\"action\":\"schedule.schedule_create\",\"slots\":{\"title\":\"" + title
                + "\",\"start_time\":\"" + day + " " + time + "\"}}");
        CalendarEventModel model = CalendarEventModel.fromNluResult(context, nlu);
        assertTrue(CalendarEventValidator.isValid(model));

        // A one-element array lets the anonymous handler store its result in a variable the
        // lambda-like scope can reach.
        Message[] saved = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles msg after handleMessage returns, so a copy is kept.
                saved[0] = Message.obtain(msg);
            }
        };
        new EventSaver(context).saveEvent(model, handler, flag);
        // Polls at most 500 times, 10 ms apart (about 5 s), idling the main looper each round. The
        // loop stops as soon as a message is stored; if none comes, null is returned.
        for (int i = 0; i < 500 && saved[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return saved[0];
    }

    @Test
    public void eventWithoutTitleIsNotSaved() {
        // The slots carry a start time but no title.
        NluResult nlu = NluResult.getNluResult("{\"action\":\"schedule.schedule_create\",\"slots\":{\"start_time\":\"2030-01-02 15:00\"}}");

        assertEquals("schedule.schedule_create", nlu.getAction());
        assertFalse(CalendarEventValidator.isValid(CalendarEventModel.fromNluResult(context, nlu)));
    }

    @Test
    public void allDayEventToldWithItsLastDayLastsThroughThatDay() {
        // Start and end are both the same date, with no time of day.
        NluResult nlu = NluResult.getNluResult("{\"action\":\"schedule.schedule_create\",\"slots\":{\"title\":\"Trip\","
                + "\"start_time\":\"2030-01-02\",\"end_time\":\"2030-01-02\"}}");

        CalendarEventModel model = CalendarEventModel.fromNluResult(context, nlu);
        assertTrue(CalendarEventValidator.isValid(model));
        // 86400000 ms is 24 h: the end is pushed to the start of the following day, so the named
        // last day is fully included.
        assertEquals(86400000L, model.end - model.start);
    }
}
