package com.vivo.widget.calendar.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.vivo.agent.VoiceAssistant;
import com.vivo.vcode.transbaseproxy.EventTransferProxy;
import com.vivo.widget.calendar.AuthorizeDialogActivity;
import com.vivo.widget.calendar.CalendarApplication;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.newagendawidget.NightVoiceWidgetsController;
import com.vivo.widget.calendar.newagendawidget.VoiceWidgetsController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import calendar.widget.voice.WidgetVoiceController;
import host.calendar.CalendarFixture;
import host.launcher.Device;
import host.launcher.LauncherShadow;

/**
 * The voice agenda widget, day and night, as the launcher shows it: its list, its taps, and an
 * event created by voice through the app's service, the voice assistant and the calendar provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherShadow.class)
public class VoiceAgendaWidgetTest {
    private Application app;
    private CalendarFixture calendar;
    /**
     * Id of the fixture's local calendar; every event a test inserts goes into it.
     */
    private long local;

    @Before
    public void setUp() {
        // Also runs before each test, so singletons left by another test class in the same process
        // are gone too.
        forgetTheProcess();
        EventTransferProxy.EVENTS.clear();
        app = RuntimeEnvironment.getApplication();
        calendar = new CalendarFixture();
        local = calendar.calendar("Local calendar", true);
    }

    @After
    public void tearDown() {
        // Puts back the calendar provider state that the fixture changed.
        calendar.restore();
        forgetTheProcess();
    }

    /**
     * The controllers and the application's model loader are kept for the process, which here
     * outlives each test's application.
     */
    private static void forgetTheProcess() {
        ReflectionHelpers.setStaticField(VoiceWidgetsController.class, "mInstance", null);
        ReflectionHelpers.setStaticField(NightVoiceWidgetsController.class, "instance", null);
        ReflectionHelpers.setStaticField(WidgetVoiceController.class, "instance", null);
        ReflectionHelpers.setStaticField(CalendarApplication.class, "modelLoader", null);
    }

    @Test
    public void listsTheFirstDayWithEventsInTheDayAndNightPalettes() {
        calendar.event(local, "Review", Device.at(2, 9, 0), Device.at(2, 10, 0), false, null);
        calendar.event(local, "Lunch", Device.at(2, 12, 0), Device.at(2, 13, 0), false, null);
        calendar.event(local, "Dentist", Device.at(3, 15, 0), Device.at(3, 16, 0), false, null);
        int day = place(AgendaWidgetProvider.class);
        int night = place(AgendaWidgetProviderNight.class);

        // Formatted the way the widget labels a day, so the list's date header can be matched as
        // text.
        String label = DateUtils.formatDateTime(app, Device.at(2, 9, 0), DateUtils.FORMAT_NUMERIC_DATE);
        for (int id : new int[] {day, night}) {
            List<String> texts = shown(id, label, "Review", "Lunch");
            assertTrue(texts.toString(), texts.containsAll(List.of(label, "Review", "Lunch")));
            assertFalse(texts.contains("Dentist"));
        }
        // The day provider is expected to use the dark card colour and the night provider the
        // light one, as asserted here.
        assertEquals(app.getColor(R.color.card_dark_normal_color), background(day));
        assertEquals(app.getColor(R.color.card_normal_color), background(night));
        assertEquals(app.getColor(R.color.appwidget_agenda_item_title_color), rowTitle(day).getCurrentTextColor());
        assertEquals(app.getColor(R.color.appwidget_agenda_item_title_color_night), rowTitle(night).getCurrentTextColor());
    }

    @Test
    public void withoutEventsShowsTheNoEventsPage() {
        int day = place(AgendaWidgetProvider.class);

        assertTrue(shown(day, app.getString(R.string.widget_no_event_today)).contains(app.getString(R.string.widget_no_event_today)));
        // Child 3 of the flipper is the no-events page.
        assertEquals(3, flipper(day).getDisplayedChild());
    }

    @Test
    public void aTapOnTheListOpensTheAgendaListAndOnARowTheEvent() {
        PackageInfo calendarApp = new PackageInfo();
        calendarApp.packageName = "com.evmerel.calendar";
        // Installs a package under the calendar app's name so the taps have an app to open.
        shadowOf(app.getPackageManager()).installPackage(calendarApp);
        long review = calendar.event(local, "Review", Device.at(2, 9, 0), Device.at(2, 10, 0), false, null);
        int day = place(AgendaWidgetProvider.class);
        assertTrue(shown(day, "Review").contains("Review"));

        // A tap on the widget host opens the calendar app's agenda list; a tap on the first row
        // opens that event.
        LauncherShadow.view(day).findViewById(R.id.rl_widget_host_agenda).performClick();
        Intent list = nextStartedActivity();
        assertEquals(new ComponentName("com.evmerel.calendar", "com.evmerel.calendar.agenda.AgendaActivity"), list.getComponent());
        ((ViewGroup) LauncherShadow.view(day).findViewById(R.id.widget_recycle_view)).getChildAt(0).performClick();
        Intent event = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, event.getAction());
        assertEquals("content://com.android.calendar/events/" + review, event.getDataString());
        // beginTime must be the event's start, not the time of the tap.
        assertEquals(Device.at(2, 9, 0), event.getLongExtra("beginTime", 0));
    }

    @Test
    public void aSpokenEventIsSavedInTheCalendarAndThenListed() throws Exception {
        calendar.event(local, "Review", Device.at(2, 9, 0), Device.at(2, 10, 0), false, null);
        VoiceAssistant assistant = Device.assistant(app);
        int day = place(AgendaWidgetProvider.class);

        // Starts listening; the widget then shows its first voice prompt.
        tap(day, R.id.iv_create_event);
        assertTrue(LauncherShadow.texts(day).contains(app.getString(R.string.widget_try_say_something1)));
        // create builds the assistant's recognized intent as JSON with a title and start time
        // only.
        assertTrue(assistant.answer(0, "", "a meeting tomorrow at three", create("Meeting", Device.at(1, 15, 0))));
        List<String> success = shown(day, app.getString(R.string.created_success_tip), "Meeting");
        assertTrue(success.toString(), success.containsAll(List.of(app.getString(R.string.created_success_tip), "Meeting")));

        String label = DateUtils.formatDateTime(app, Device.at(1, 15, 0), DateUtils.FORMAT_NUMERIC_DATE);
        // The new event falls on an earlier day than Review, so the list shows only that day.
        List<String> texts = shown(day, "Agenda", label, "Meeting");
        assertTrue(texts.toString(), texts.containsAll(List.of("Agenda", label, "Meeting")));
        assertFalse(texts.contains("Review"));
        try (Cursor saved = calendar.resolver.query(CalendarContract.Events.CONTENT_URI, new String[] {"dtstart", "dtend"},
                "title=?", new String[] {"Meeting"}, null)) {
            assertTrue(saved.moveToFirst());
            // The utterance gives no end time, so the one-hour end stored here comes from the app.
            assertEquals(Device.at(1, 15, 0), saved.getLong(0));
            assertEquals(Device.at(1, 16, 0), saved.getLong(1));
        }
    }

    @Test
    public void anUtteranceThatIsNoEventShowsTheInvalidPageAndAsksAgain() throws Exception {
        VoiceAssistant assistant = Device.assistant(app);
        int day = place(AgendaWidgetProvider.class);

        tap(day, R.id.iv_create_f);
        assertTrue(assistant.answer(0, "", "what a nice day", "{\"action\":\"schedule.nonsupport\"}"));
        String invalid = app.getString(R.string.voice_account_agenda);
        assertTrue(shown(day, invalid).contains(invalid));

        String again = app.getString(R.string.widget_try_say_something2);
        assertTrue(shown(day, again).contains(again));
        // After the invalid page the widget asks again on the prompt page, child 1.
        assertEquals(1, flipper(day).getDisplayedChild());
        assertTrue(assistant.answer(0, "", "nothing", "{\"action\":\"schedule.nonsupport\"}"));
        // Neither utterance was an event, so the calendar stays empty.
        assertEquals(0, count(calendar.resolver.query(CalendarContract.Events.CONTENT_URI, null, null, null, null)));
    }

    @Test
    public void aTapOnTheCreatePageCancelsAndReturnsToTheList() throws Exception {
        calendar.event(local, "Review", Device.at(2, 9, 0), Device.at(2, 10, 0), false, null);
        VoiceAssistant assistant = Device.assistant(app);
        int day = place(AgendaWidgetProvider.class);

        tap(day, R.id.iv_create_event);
        // Child 1 is the listening page; tapping it cancels listening.
        flipper(day).getChildAt(1).performClick();

        assertTrue(shown(day, "Agenda", "Review").contains("Review"));
        assertEquals(0, flipper(day).getDisplayedChild());
        // After cancelling, the assistant's answer is no longer accepted, so no event is saved.
        assertFalse(assistant.answer(0, "", "a meeting tomorrow at three", create("Meeting", Device.at(1, 15, 0))));
        assertTrue(EventTransferProxy.EVENTS.stream().anyMatch(e -> e.eventId.equals("A524|2|4|10")));
        // Only the Review event inserted above remains.
        assertEquals(1, count(calendar.resolver.query(CalendarContract.Events.CONTENT_URI, null, null, null, null)));
    }

    @Test
    public void aRecognitionFailingForTheNetworkShowsTheNetworkErrorPage() throws Exception {
        VoiceAssistant assistant = Device.assistant(app);
        int day = place(AgendaWidgetProviderNight.class);

        tap(day, R.id.iv_create_f);
        // Fails recognition with a network error code; the widget shows the network error page,
        // then falls back to the no-events page, child 3.
        assertTrue(assistant.fail(30203, "no network"));
        List<String> error = List.of(app.getString(R.string.voice_jovi_network_not_connect), app.getString(R.string.check_network_content));
        assertTrue(shown(day, error.toArray(new String[0])).containsAll(error));

        String empty = app.getString(R.string.widget_no_event_today);
        assertTrue(shown(day, empty).contains(empty));
        assertEquals(3, flipper(day).getDisplayedChild());
    }

    @Test
    public void withoutCalendarPermissionShowsTheNoPermissionPage() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        int day = place(AgendaWidgetProvider.class);

        assertTrue(shown(day, app.getString(R.string.permission_title)).contains(app.getString(R.string.permission_title)));
        // Child 4 is the no-permission page.
        assertEquals(4, flipper(day).getDisplayedChild());
        LauncherShadow.view(day).findViewById(R.id.btn_permission).performClick();
        assertEquals(new ComponentName(app, AuthorizeDialogActivity.class), nextStartedActivity().getComponent());
    }

    @Test
    public void anEventThatHasEndedRefreshesTheWidgetWhenTheLauncherShowsIt() throws InterruptedException {
        // The event ends five seconds from now in real time, because the widget checks the end
        // against the wall clock and not looper time.
        long end = System.currentTimeMillis() + 5000;
        calendar.event(local, "Standup", end - 600000L, end, false, null);
        int day = place(AgendaWidgetProvider.class);
        assertTrue(shown(day, "Standup").contains("Standup"));
        // Sleeps until 10 ms past the end; Math.max keeps the delay from going negative if placing
        // took longer.
        Thread.sleep(Math.max(end + 10 - System.currentTimeMillis(), 0));
        // Cleared so that get(0) is the refresh broadcast triggered by active and not one sent
        // while placing.
        shadowOf(app).clearBroadcastIntents();

        LauncherShadow.active(day);

        Intent refresh = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.vivo.widget.calendar.action.INIT_REFRESH_AGENDA", refresh.getAction());
        assertEquals(new ComponentName(app, AgendaWidgetProvider.class), refresh.getComponent());
        assertTrue(refresh.getBooleanExtra("key_is_model_invalid", false));
        String empty = app.getString(R.string.widget_no_event_today);
        assertTrue(shown(day, empty).contains(empty));
        assertFalse(LauncherShadow.texts(day).contains("Standup"));
    }

    @Test
    public void addingAndRemovingTheWidgetAreRecorded() throws Exception {
        Device.assistant(app);
        int day = place(AgendaWidgetProvider.class);
        int night = place(AgendaWidgetProviderNight.class);
        List<String> enabled = List.of();
        // Polls up to 100 times with 250 ms idles, since the enable events are recorded
        // asynchronously; sorting makes the check independent of arrival order.
        for (int i = 0; i < 100 && enabled.size() < 2; i++) {
            LauncherShadow.idle(250);
            enabled = EventTransferProxy.EVENTS.stream().filter(e -> e.eventId.equals("A524|2|1|7"))
                    .map(e -> e.params.get("ass_col")).sorted().toList();
        }
        assertEquals(List.of("1", "2"), enabled);
        // Starting voice input registers the screen-off receiver and the manager for this widget,
        // which deletion must remove again.
        tap(day, R.id.iv_create_f);
        assertTrue(VoiceWidgetsController.getInstance(app).getWidgetManagers().containsKey(day));
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());

        LauncherShadow.send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(new ComponentName(app, AgendaWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, day));

        assertFalse(VoiceWidgetsController.getInstance(app).getWidgetManagers().containsKey(day));
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
    }

    /**
     * The application's model loader starts once the test's events are in the calendar.
     */
    private int place(Class<?> provider) {
        // Initializes the application's loader and lets it settle before the widget is placed, so
        // its first load already sees the inserted events.
        CalendarApplication.ensureInitialized();
        LauncherShadow.idle();
        int id = LauncherShadow.place(new ComponentName(app, provider));
        LauncherShadow.idle();
        return id;
    }

    private static String create(String title, long start) {
        // Formatted in the default time zone with a 24-hour clock, which is how the widget reads
        // start_time. The title goes into the JSON unescaped, so it must not contain quotes or
        // backslashes.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(start));
        return "{\"action\":\"schedule.schedule_create\",\"slots\":{\"title\":\"" + title + "\",\"start_time\":\"" + time + "\"}}";
    }

    /**
     * The widget's texts once they hold all of these, the main looper running on at about the
     * pace of the app's worker threads, which load and save; as they are after 6 s otherwise.
     */
    private static List<String> shown(int widget, String... expected) {
        // Each round advances the looper by 20 ms for posted callbacks and sleeps 20 ms of real
        // time for worker threads, for up to 300 rounds. The texts are returned whether or not
        // they match, so callers make the assertion.
        for (int i = 0; i < 300 && !LauncherShadow.texts(widget).containsAll(List.of(expected)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it; the loop then goes on
                // polling.
                Thread.currentThread().interrupt();
            }
        }
        return LauncherShadow.texts(widget);
    }

    private static void tap(int widget, int viewId) {
        LauncherShadow.view(widget).findViewById(viewId).performClick();
        // One second of idling lets the widget switch pages after the tap.
        LauncherShadow.idle(1000);
    }

    private Intent nextStartedActivity() {
        // Polls up to 200 times with 10 ms idles, because the activity may be started from a
        // posted callback; the test fails if none starts.
        for (int i = 0; i < 200; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            LauncherShadow.idle(10);
        }
        throw new AssertionError("no activity started");
    }

    private static ViewFlipper flipper(int widget) {
        return LauncherShadow.view(widget).findViewById(R.id.main_view);
    }

    private static int background(int widget) {
        // Assumes the flipper's background is a GradientDrawable; any other drawable makes the
        // cast throw.
        return ((GradientDrawable) flipper(widget).getBackground()).getColor().getDefaultColor();
    }

    private static TextView rowTitle(int widget) {
        // Fails the test with a clear assertion if the list has no rows yet, instead of throwing a
        // NullPointerException.
        View row = ((ViewGroup) LauncherShadow.view(widget).findViewById(R.id.widget_recycle_view)).getChildAt(0);
        assertNotNull(row);
        return row.findViewById(R.id.appwidget_agenda_voice_item_title);
    }

    private static int count(Cursor cursor) {
        // The cursor is closed once counted, even when getCount throws.
        try (Cursor c = cursor) {
            return c.getCount();
        }
    }
}
