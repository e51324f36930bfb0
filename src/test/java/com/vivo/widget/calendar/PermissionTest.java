/*
 * Checks three ways a calendar widget gets past its privacy gate and then shows the fixture's
 * Maths event. setUp clears the static singletons of the widget controllers and managers and the
 * application's model loader, builds a fixture with two events and initialises the application.
 * Each test then places or binds widgets through the launcher shadow, acts on buttons, dialogs and
 * the permission activity, idles the launcher, and reads the widget's texts.
 */
package com.vivo.widget.calendar;

import static host.launcher.Device.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.vivo.widget.calendar.agenda.AgendaWidgetProvider;
import com.vivo.widget.calendar.agenda.AgendaWidgetProviderNight;
import com.vivo.widget.calendar.newagendawidget.NightAgendaWidgetManager;
import com.vivo.widget.calendar.newagendawidget.NightVoiceWidgetsController;
import com.vivo.widget.calendar.newagendawidget.SimpleAgendaWidgetManager;
import com.vivo.widget.calendar.newagendawidget.SimpleAgendaWidgetProvider;
import com.vivo.widget.calendar.newagendawidget.SimpleAgendaWidgetProviderNight;
import com.vivo.widget.calendar.newagendawidget.VoiceWidgetsController;
import com.vivo.widget.calendar.newmonthwidget.EventAppWidgetProvider;
import com.vivo.widget.calendar.newmonthwidget.EventAppWidgetProviderNight;
import com.vivo.widget.calendar.schedule.ScheduleProvider;
import com.vivo.widget.calendar.schedule.ScheduleUpdateController;
import com.vivo.widget.calendar.utils.CalendarPermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.calendarwidget.EventWidgetController;
import app.calendarwidget.NightEventWidgetController;
import calendar.util.CalendarPreferences;
import calendar.widget.voice.WidgetVoiceController;
import host.calendar.CalendarFixture;
import host.launcher.Device;
import host.launcher.LauncherShadow;

/**
 * The widgets' ways out of the privacy gate: the consent dialog that a no-permission view's
 * button opens, the calendar permission page, and a tap on the placeholder a widget shows before
 * its provider's first update.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherShadow.class)
public class PermissionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CalendarFixture fixture;

    @Before
    public void setUp() {
        // Clearing these static fields makes each test create the controllers, managers and model
        // loader anew against its own fixture.
        ReflectionHelpers.setStaticField(EventWidgetController.class, "instance", null);
        ReflectionHelpers.setStaticField(NightEventWidgetController.class, "nightInstance", null);
        ReflectionHelpers.setStaticField(WidgetVoiceController.class, "instance", null);
        ReflectionHelpers.setStaticField(VoiceWidgetsController.class, "mInstance", null);
        ReflectionHelpers.setStaticField(NightVoiceWidgetsController.class, "instance", null);
        ReflectionHelpers.setStaticField(ScheduleUpdateController.class, "instance", null);
        ReflectionHelpers.setStaticField(SimpleAgendaWidgetManager.class, "instance", null);
        ReflectionHelpers.setStaticField(NightAgendaWidgetManager.class, "instance", null);
        ReflectionHelpers.setStaticField(CalendarApplication.class, "modelLoader", null);
        fixture = new CalendarFixture();
        // Two events on two calendars. The tests look for Maths to know that a widget has loaded
        // its events.
        fixture.event(fixture.calendar("Local calendar", true), "Dentist", at(1, 9, 0), at(1, 10, 0), false, null);
        fixture.event(fixture.calendar("Course account", true), "Maths", at(1, 8, 0), at(1, 9, 40), false, null);
        CalendarApplication.ensureInitialized();
        Device.assistant(app);
    }

    @After
    public void tearDown() {
        fixture.restore();
    }

    @Test
    public void eachNoPermissionViewsButtonAsksConsentAndAgreeingShowsTheEvents() {
        ShadowSystemProperties.override("ro.product.model", "DPD2329");
        for (Class<?> provider : List.of(AgendaWidgetProvider.class, AgendaWidgetProviderNight.class,
                EventAppWidgetProvider.class, EventAppWidgetProviderNight.class, ScheduleProvider.class)) {
            // Reset each round so every provider starts behind the gate, not after the previous
            // round's consent.
            CalendarPreferences.setAuthorized(app, false);
            int id = LauncherShadow.place(new ComponentName(app, provider));
            LauncherShadow.idle();
            // The provider and its texts go into the failure message to show which widget failed
            // and what it drew.
            assertTrue(provider + " " + LauncherShadow.texts(id), LauncherShadow.texts(id).contains(app.getString(R.string.to_be_authorized)));

            LauncherShadow.view(id).findViewById(R.id.btn_permission).performClick();
            LauncherShadow.idle();
            Intent consent = shadowOf(app).getNextStartedActivity();
            assertEquals(AuthorizeDialogActivity.class.getName(), consent.getComponent().getClassName());
            // The consent activity is built from the very intent the button started, and its
            // dialog's positive button agrees.
            Robolectric.buildActivity(AuthorizeDialogActivity.class, consent).setup();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            LauncherShadow.idle(2000);
            assertTrue(provider + " " + LauncherShadow.texts(id), LauncherShadow.texts(id).contains("Maths"));
        }
    }

    @Test
    public void thePermissionPageLeadsToTheAppsSettingsAfterADenialForGoodOrOnAGrantHasTheWidgetsLoad() {
        // With both permissions denied, the simple agenda widget shows nothing but the
        // to_be_authorized text.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        int id = LauncherShadow.place(new ComponentName(app, SimpleAgendaWidgetProvider.class));
        LauncherShadow.idle();
        assertEquals(List.of(app.getString(R.string.to_be_authorized)), LauncherShadow.texts(id));
        // The page requests WRITE_CALENDAR and then READ_CALENDAR, in this order, as the assertion
        // below checks. Request code 1 is passed to every result.
        String[] asked = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
        int denied = PackageManager.PERMISSION_DENIED;

        CalendarPermissionActivity page = Robolectric.buildActivity(CalendarPermissionActivity.class).setup().get();
        page.findViewById(R.id.bottom_button).performClick();
        assertEquals(List.of(asked), List.of(shadowOf(page).getLastRequestedPermission().requestedPermissions));
        // Both denied: the page shows a dialog whose message names the app, and its positive
        // button opens the app's details settings and finishes the page.
        page.onRequestPermissionsResult(1, asked, new int[] {denied, denied});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_message, app.getString(R.string.app_name)),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LauncherShadow.idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(page.isFinishing());

        // Clears earlier broadcasts so that the check below sees only what the partial grant
        // sends.
        shadowOf(app).clearBroadcastIntents();
        page = Robolectric.buildActivity(CalendarPermissionActivity.class).setup().get();
        // Only one of two granted: no permission-check broadcast goes out, the dialog shows again
        // and the page stays open.
        page.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED, denied});
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .noneMatch(intent -> "com.vivo.widget.calendar.ACTION_PERMISSION_CHECK".equals(intent.getAction())));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(page.isFinishing());

        page = Robolectric.buildActivity(CalendarPermissionActivity.class).setup().get();
        page.findViewById(R.id.bottom_button).performClick();
        // The application is made to hold both permissions, to match the all-granted result passed
        // next.
        shadowOf(app).grantPermissions(asked);
        page.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        LauncherShadow.idle();
        assertTrue(page.isFinishing());
        // After a full grant, the widget placed earlier loads and shows Maths with no further
        // click.
        assertTrue(LauncherShadow.texts(id).toString(), LauncherShadow.texts(id).contains("Maths"));
    }

    @Test
    public void aTapOnEachPlaceholderHasItsProviderLoadTheWidget() {
        for (Class<?> provider : List.of(AgendaWidgetProvider.class, AgendaWidgetProviderNight.class,
                SimpleAgendaWidgetProvider.class, SimpleAgendaWidgetProviderNight.class,
                EventAppWidgetProvider.class, EventAppWidgetProviderNight.class, ScheduleProvider.class)) {
            // bind leaves the widget showing a view whose class name ends in InitLayout, the
            // placeholder.
            int id = LauncherShadow.bind(new ComponentName(app, provider));
            assertTrue(LauncherShadow.view(id).getClass().getSimpleName().endsWith("InitLayout"));

            // A tap on the placeholder alone is enough for each of the seven providers to load
            // events.
            LauncherShadow.view(id).performClick();
            LauncherShadow.idle(2000);
            assertTrue(provider + " " + LauncherShadow.texts(id), LauncherShadow.texts(id).contains("Maths"));
        }
    }
}
