/*
 * Exercises the simple agenda widget through its day and night providers, using the launcher
 * shadow and the calendar fixture. The tests check which event is picked and how it renders, and
 * the empty panel. They also cover tap routing and the consent flow when access is blocked.
 * Further cases are the refresh on a launcher active call, with the alarm timed to an event's end,
 * and recolouring by the launcher's colour mode. Helpers place a provider, read normalised texts
 * and the title colour, and filter recorded reports.
 */
package com.vivo.widget.calendar.newagendawidget;

import static host.launcher.Device.allDay;
import static host.launcher.Device.at;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.provider.CalendarContract;
import android.widget.TextView;

import com.vivo.vcode.transbaseproxy.EventTransferProxy;
import com.vivo.widget.calendar.AuthorizeDialogActivity;
import com.vivo.widget.calendar.R;

import host.calendar.CalendarFixture;
import host.launcher.LauncherShadow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherShadow.class)
public class SimpleAgendaWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CalendarFixture fixture;

    @Before
    public void setUp() {
        // Both managers are static singletons; nulling them makes each test build fresh ones.
        ReflectionHelpers.setStaticField(SimpleAgendaWidgetManager.class, "instance", null);
        ReflectionHelpers.setStaticField(NightAgendaWidgetManager.class, "instance", null);
        // EVENTS is a static collection of recorded reports, so entries from earlier tests are
        // removed.
        EventTransferProxy.EVENTS.clear();
        fixture = new CalendarFixture();
    }

    @After
    public void tearDown() {
        // Colour mode 0 with zero colours undoes what launcherColourMode set.
        LauncherShadow.colourMode(0, 0, 0, 0);
        fixture.restore();
    }

    @Test
    public void showsTheFirstTimedEventOfTheFirstDayWithEventsDayAndNight() {
        long local = fixture.calendar("Local calendar", true);
        // Day 1 holds an all-day Outing, Dentist 9–10 and Lunch 12–13; Gym falls on day 3.
        fixture.event(local, "Outing", allDay(1), allDay(2), true, null);
        long dentist = fixture.event(local, "Dentist", at(1, 9, 0), at(1, 10, 0), false, null);
        fixture.event(local, "Lunch", at(1, 12, 0), at(1, 13, 0), false, null);
        fixture.event(local, "Gym", at(3, 18, 0), at(3, 19, 0), false, null);
        ContentValues status = new ContentValues();
        // Sets instance_status to 2 on the Dentist row; the expected texts below show "Completed"
        // for it.
        status.put("instance_status", 2);
        fixture.resolver.update(CalendarContract.Events.CONTENT_URI, status, "_id=" + dentist, null);

        int day = place(SimpleAgendaWidgetProvider.class);
        int night = place(SimpleAgendaWidgetProviderNight.class);

        // Date in M/d/yyyy using the default locale, e.g. "1/2/2030".
        String date = new SimpleDateFormat("M/d/yyyy").format(new Date(at(1, 9, 0)));
        // Day 1 is the first day with events. The all-day Outing is passed over and the earliest
        // timed event, Dentist, is shown; Lunch and Gym do not appear.
        List<String> shown = List.of(date, "Dentist", "9:00 AM-10:00", "Completed");
        assertEquals(shown, texts(day));
        assertEquals(shown, texts(night));
        assertEquals(app.getColor(R.color.simple_agenda_text_color), titleColour(day));
        assertEquals(app.getColor(R.color.simple_agenda_text_color_night), titleColour(night));
        // One report per placed provider, in placement order: ass_col=2 from the day widget, then
        // 1 from the night widget.
        assertEquals(List.of("A524|1|1|7 ass_col=2", "A524|1|1|7 ass_col=1"), reports("A524|1|1|7", "ass_col"));
    }

    @Test
    public void showsTheEmptyPanelWithoutEvents() {
        // An event eight days away still leaves the empty panel.
        fixture.event(fixture.calendar("Local calendar", true), "Later", at(8, 9, 0), at(8, 10, 0), false, null);

        assertEquals(List.of("No events"), texts(place(SimpleAgendaWidgetProvider.class)));
    }

    @Test
    public void tapOpensTheAgendaList() {
        // Installing a package under the calendar's name lets the tap resolve to its agenda
        // activity.
        PackageInfo calendarApp = new PackageInfo();
        calendarApp.packageName = "com.evmerel.calendar";
        shadowOf(app.getPackageManager()).installPackage(calendarApp);
        int id = place(SimpleAgendaWidgetProvider.class);

        LauncherShadow.view(id).performClick();
        LauncherShadow.idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("android.intent.action.VIEW com.evmerel.calendar/.agenda.AgendaActivity",
                started.getAction() + " " + started.getComponent().flattenToShortString());
    }

    @Test
    public void blockedShowsTheNoPermissionPanelWhoseTapAsksConsentThenLoads() {
        // With this model property set, the widget starts in its blocked state, shown by "Tap to
        // authorise".
        ShadowSystemProperties.override("ro.product.model", "DPD2329");
        fixture.event(fixture.calendar("Local calendar", true), "Dentist", at(1, 9, 0), at(1, 10, 0), false, null);
        int id = place(SimpleAgendaWidgetProvider.class);
        assertEquals(List.of("Tap to authorise"), texts(id));

        // A tap on the permission panel starts AuthorizeDialogActivity.
        LauncherShadow.view(id).findViewById(R.id.ll_permission).performClick();
        LauncherShadow.idle();
        Intent consent = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthorizeDialogActivity.class.getName(), consent.getComponent().getClassName());
        // setup() runs create, start and resume with the consent intent. The positive button of
        // the dialog that appears then gives consent.
        Robolectric.buildActivity(AuthorizeDialogActivity.class, consent).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LauncherShadow.idle();

        String date = new SimpleDateFormat("M/d/yyyy").format(new Date(at(1, 9, 0)));
        // After consent the widget loads and shows the event, with no status line.
        assertEquals(List.of(date, "Dentist", "9:00 AM-10:00"), texts(id));
    }

    @Test
    public void activeCallRefreshesAnEventThatHasEndedAndTheAlarmWaitsForItsEnd() throws InterruptedException {
        long local = fixture.calendar("Local calendar", true);
        // Standup runs ten minutes and ends 5 s from now; Dentist is tomorrow.
        long end = System.currentTimeMillis() + 5000;
        fixture.event(local, "Standup", end - 600000, end, false, null);
        fixture.event(local, "Dentist", at(1, 9, 0), at(1, 10, 0), false, null);
        int day = place(SimpleAgendaWidgetProvider.class);
        int night = place(SimpleAgendaWidgetProviderNight.class);
        // Standup has not ended yet, so it is the event shown.
        assertEquals("Standup", texts(day).get(1));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        // The next alarm fires exactly at Standup's end and targets CustomUpdateReceiver.
        assertEquals(end, alarm.triggerAtTime);
        assertEquals(CustomUpdateReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Waits until 10 ms past the end. max(…, 0) keeps the value non-negative, since
        // Thread.sleep rejects a negative time.
        Thread.sleep(Math.max(end + 10 - System.currentTimeMillis(), 0));
        // Clearing here leaves only the broadcasts caused by the active calls below.
        shadowOf(app).clearBroadcastIntents();

        LauncherShadow.active(day);
        LauncherShadow.active(night);

        List<String> refreshes = new ArrayList<>();
        // The greedy ".*\\." strips everything up to the last dot, e.g.
        // "…action.INIT_REFRESH_SIMPLE_AGENDA" becomes "INIT_REFRESH_SIMPLE_AGENDA".
        shadowOf(app).getBroadcastIntents().forEach(intent -> refreshes.add(intent.getAction().replaceFirst(".*\\.", "")
                + " " + intent.getComponent().getShortClassName().replaceFirst(".*\\.", "")));
        assertEquals(List.of("INIT_REFRESH_SIMPLE_AGENDA SimpleAgendaWidgetProvider",
                "INIT_REFRESH_SIMPLE_AGENDA_NIGHT SimpleAgendaWidgetProviderNight"), refreshes);
        // Each active call also records a report: ass_col=2 for the day widget, then 1 for the
        // night widget.
        assertEquals(List.of("A524|1|2|7 ass_col=2", "A524|1|2|7 ass_col=1"), reports("A524|1|2|7", "ass_col"));
        LauncherShadow.idle();
        // Once the refresh runs, the ended Standup is dropped and tomorrow's Dentist is shown.
        assertEquals("Dentist", texts(day).get(1));
    }

    @Test
    public void launcherColourModeRecoloursTheWidget() {
        fixture.event(fixture.calendar("Local calendar", true), "Dentist", at(1, 9, 0), at(1, 10, 0), false, null);
        int id = place(SimpleAgendaWidgetProvider.class);

        // Mode 1 with background 0xFF112233 and title colour 0xFFFFEE00, as the assertions below
        // confirm; the last colour is not checked.
        LauncherShadow.colourMode(1, 0xFF112233, 0xFFFFEE00, 0xFF00EEFF);
        LauncherShadow.idle();

        assertEquals(0xFFFFEE00, titleColour(id));
        assertEquals(0xFF112233, ((GradientDrawable) LauncherShadow.view(id).getBackground()).getColor().getDefaultColor());
    }

    private static List<String> reports(String eventId, String param) {
        List<String> reports = new ArrayList<>();
        // Iterates over a copy of EVENTS, keeping the matching reports in recorded order.
        new ArrayList<>(EventTransferProxy.EVENTS).stream().filter(event -> event.eventId.equals(eventId))
                .forEach(event -> reports.add(eventId + " " + param + "=" + event.params.get(param)));
        return reports;
    }

    private int place(Class<?> provider) {
        int id = LauncherShadow.place(new ComponentName(app, provider.getName()));
        LauncherShadow.idle();
        return id;
    }

    private static List<String> texts(int id) {
        List<String> texts = new ArrayList<>();
        // U+202F is replaced with a plain space so expectations can use ordinary spaces.
        LauncherShadow.texts(id).forEach(text -> texts.add(text.replace('\u202f', ' ')));
        return texts;
    }

    private static int titleColour(int id) {
        return ((TextView) LauncherShadow.view(id).findViewById(R.id.agenda_title)).getCurrentTextColor();
    }
}
