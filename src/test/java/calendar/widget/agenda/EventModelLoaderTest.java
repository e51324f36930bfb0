/*
 * Checks that one load of the event model loader, finished on the main looper and reported through
 * its listener, gives both the ten-day event model and the seven-day widget model.
 */
package calendar.widget.agenda;

import static host.calendar.CalendarFixture.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.vivo.widget.calendar.model.AgendaData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.calendar.CalendarFixture;
import host.launcher.Device;

@RunWith(RobolectricTestRunner.class)
public class EventModelLoaderTest {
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

    /**
     * The loader's own query, run by its CursorLoader, builds both models from one cursor: the
     * ten-day one keeps today's event that has ended, the seven-day one leaves it out.
     */
    @Test
    public void oneLoadBuildsBothModels() throws InterruptedException {
        calendar.putWeek();
        // Adds Breakfast on a calendar of its own at 5:00 to 5:30 today, before the standup, so it
        // heads the ten-day list.
        calendar.event(calendar.calendar("Early", true), "Breakfast", Device.at(0, 5, 0), Device.at(0, 5, 30), false, null);
        List<AgendaData> built = new ArrayList<>();
        EventModelLoader loader = new EventModelLoader(context);
        // The listener stores the event model first and the widget model second, which the
        // assertions read as index 0 and 1.
        loader.setListener((eventModel, widgetModel) -> {
            built.add(eventModel);
            built.add(widgetModel);
        });
        loader.loadEvents();
        // Polls up to 500 times, 10 ms apart, for about 5 s in all, idling the main looper each
        // time so the loader's result can be delivered. The loop stops once the listener has run.
        for (int i = 0; i < 500 && built.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(List.of("Breakfast", "Standup", "Holiday", "Night train", "Dentist"), titles(built.get(0).events));
        assertEquals(List.of("Standup", "Holiday", "Night train", "Dentist"), titles(built.get(1).events));
    }
}
