/*
 * Drives the lock-screen agenda widget through the launcher shadow. Each test seeds the calendar
 * fixture, places the widget and lets queued work run. It then reads the texts and the saved click
 * intent from the keyguard views the provider published. The tests cover one event, several events
 * sharing a start and denied calendar access. They also check that scheduled and date-change
 * refreshes reach the widget only while the keyguard's last reported exposure is "shown".
 */
package com.vivo.widget.calendar.agendalockscreenwidget;

import static host.launcher.Device.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;
import android.text.Spanned;

import com.vivo.widget.calendar.newagendawidget.CustomUpdateReceiver;
import com.vivo.widgetext.core.KeyguardRemoteViews;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import host.calendar.CalendarFixture;
import host.launcher.LauncherShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherShadow.class)
public class AgendaLockScreenWidgetProviderTest {
    private Application app;
    private CalendarFixture calendar;
    /**
     * Id of the visible local calendar made in setUp; every test event is added to it.
     */
    private long local;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        calendar = new CalendarFixture();
        local = calendar.calendar("Local calendar", true);
        // isExposure is a static field, so a value left by one test would carry into the next;
        // each test starts with it set to true.
        ReflectionHelpers.setStaticField(AgendaLockScreenWidgetProvider.class, "isExposure", true);
    }

    @After
    public void tearDown() {
        calendar.restore();
    }

    @Test
    public void oneEventShowsItsTimeTitleAndPlaceAndOpensIt() {
        long id = calendar.event(local, "Standup", at(0, 10, 0), at(0, 11, 0), false, null);
        ContentValues place = new ContentValues();
        place.put(CalendarContract.Events.EVENT_LOCATION, "Room 4");
        // The location is added afterwards by updating the new row, matched on its _id.
        calendar.resolver.update(CalendarContract.Events.CONTENT_URI, place, "_id=?", new String[]{String.valueOf(id)});
        int widget = place();

        // Texts in view order: time range, title, location. The start carries a narrow no-break
        // space (U+202F) before AM, and the end has no AM/PM marker.
        assertEquals(List.of("10:00\u202fAM-11:00", "Standup", "Room 4"), LauncherShadow.texts(widget));
        // The view with id -10076 holds styled text, not a plain String.
        assertTrue(LauncherShadow.keyguard(widget).getTexts().get(-10076) instanceof Spanned);
        // The detail route and an event JSON carrying the row's id are expected on the root click
        // intent.
        Intent open = click(widget);
        assertEquals("widget_to_agenda_detail", open.getStringExtra("key_route_type"));
        assertTrue(open.getStringExtra("key_event_info").contains("\"id\":" + id));
    }

    @Test
    public void eventsSharingAStartShowTheCountAndOpenTheList() {
        calendar.event(local, "Standup", at(0, 9, 0), at(0, 10, 0), false, null);
        calendar.event(local, "Review", at(0, 9, 0), at(0, 10, 0), false, null);
        calendar.event(local, "Workshop", at(0, 9, 0), at(0, 11, 0), false, null);
        int widget = place();

        // All three events start at 9:00 but end at 10:00 or 11:00. The widget shows "From" plus
        // the start, the first title, and "+2 more" for the other two.
        assertEquals(List.of("From 9:00\u202fAM", "Standup", "+2 more"), LauncherShadow.texts(widget));
        assertEquals("widget_to_agenda_list", click(widget).getStringExtra("key_route_type"));
    }

    @Test
    public void blockedFeatureShowsTheNoPermissionPanel() {
        calendar.event(local, "Standup", at(0, 10, 0), at(0, 11, 0), false, null);
        // Denying both calendar permissions switches the widget to its no-permission panel.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        int widget = place();

        assertEquals(List.of("Agenda", "Allow calendar access to see events"), LauncherShadow.texts(widget));
        assertEquals("widget_to_delegate", click(widget).getStringExtra("key_route_type"));
    }

    /**
     * The keyguard's exposure reaches the provider in one broadcast; the alarm and the date change
     * come in others, each to a new receiver.
     */
    @Test
    public void alarmAndDateChangeRefreshOnlyWhileShown() {
        // Placed while the calendar is still empty.
        int widget = place();
        // Exposure 1 hides the widget from the keyguard.
        keyguard(widget, 1);
        calendar.event(local, "Standup", at(0, 10, 0), at(0, 11, 0), false, null);
        // The event was added while hidden. Neither the scheduled update nor the date change may
        // repaint, so the empty texts stay.
        app.sendBroadcast(new Intent("com.vivo.widget.calendar.APPWIDGET_SCHEDULED_UPDATE").setClass(app, CustomUpdateReceiver.class));
        LauncherShadow.send(new Intent("com.vivo.action.calendar.DATE_CHANGE").setClass(app, AgendaLockScreenWidgetProvider.class));
        LauncherShadow.idle();
        assertEquals(List.of("Agenda", "No upcoming events"), LauncherShadow.texts(widget));

        // Reporting exposure 0 repaints at once with the new event; there is no location row
        // because none was set.
        keyguard(widget, 0);
        assertEquals(List.of("10:00\u202fAM-11:00", "Standup"), LauncherShadow.texts(widget));
        KeyguardRemoteViews shown = LauncherShadow.keyguard(widget);
        app.sendBroadcast(new Intent("com.vivo.widget.calendar.APPWIDGET_SCHEDULED_UPDATE").setClass(app, CustomUpdateReceiver.class));
        LauncherShadow.idle();
        // A new KeyguardRemoteViews instance shows the scheduled update went through while shown.
        assertNotSame(shown, LauncherShadow.keyguard(widget));
        shown = LauncherShadow.keyguard(widget);
        // The date-change broadcast must likewise publish a fresh view set while shown.
        LauncherShadow.send(new Intent("com.vivo.action.calendar.DATE_CHANGE").setClass(app, AgendaLockScreenWidgetProvider.class));
        LauncherShadow.idle();
        assertNotSame(shown, LauncherShadow.keyguard(widget));
    }

    /**
     * Idling after placing lets the first update be published before the test reads it.
     */
    private int place() {
        int widget = LauncherShadow.place(new ComponentName(app, AgendaLockScreenWidgetProvider.class));
        LauncherShadow.idle();
        return widget;
    }

    /** The keyguard shows (0) or hides (1) the widget. */
    private void keyguard(int widget, int exposure) {
        // An APPWIDGET_UPDATE for this widget alone, with type 1 and the exposure extra, is how
        // the exposure report is delivered here.
        LauncherShadow.send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, AgendaLockScreenWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widget}).putExtra("type", 1).putExtra("exposure", exposure));
        LauncherShadow.idle();
    }

    private Intent click(int widget) {
        // The click on view -10001 is a PendingIntent; its shadow returns the Intent it wraps.
        return shadowOf(LauncherShadow.keyguard(widget).getClickIntents().get(-10001)).getSavedIntent();
    }
}
