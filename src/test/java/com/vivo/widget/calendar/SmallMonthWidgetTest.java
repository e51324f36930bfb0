/*
 * Runs the small month widget, day and night providers, on a shadowed launcher and checks what its
 * month grid actually draws, by replaying the grid onto a recording canvas. Each test places a
 * widget, then drives it through broadcasts, system settings writes, clicks or configuration
 * changes, and steps the main looper so updates and animations can finish. setUp pins the clock,
 * drops the update manager singleton and empties the shared event log, so state from one test does
 * not carry into the next. tearDown drains pending launcher work and puts back the time zone.
 */
package com.vivo.widget.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.evmerel.calendar.sdk.VivoTime;
import com.vivo.vcode.transbaseproxy.EventTransferProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import app.calendarwidget.SmallMonthWidgetUpdateManager;
import host.calendar.CalendarFixture;
import host.launcher.LauncherShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherShadow.class)
public class SmallMonthWidgetTest {
    private Application app;
    /**
     * Captured when the test instance is built, before setUp runs, so tearDown can restore
     * whatever default was in force.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // Today, its month and the widget's stay the same while a test runs.
        CalendarFixture.morning();
        app = RuntimeEnvironment.getApplication();
        // Clears the static singleton so this test gets a newly created update manager rather than
        // one kept from an earlier test in the same process.
        ReflectionHelpers.setStaticField(SmallMonthWidgetUpdateManager.class, "instance", null);
        // The event log is static and shared, so tests that read its last element only see events
        // recorded during their own run.
        EventTransferProxy.EVENTS.clear();
    }

    @After
    public void tearDown() {
        // Drains work a test left pending so it does not run during the next test.
        LauncherShadow.idle();
        TimeZone.setDefault(zone);
    }

    /** Places a widget of the provider on the launcher, in its window at the provider's size. */
    private View place(Class<?> provider) {
        // place returns a widget id, which view turns into the hosted view; the idle lets the
        // provider's first update land before callers inspect the view.
        View view = LauncherShadow.view(LauncherShadow.place(new ComponentName(app, provider)));
        LauncherShadow.idle();
        return view;
    }

    /** Delivers a broadcast to the one provider, as the system does. */
    private void send(Class<?> provider, String action) {
        // Setting the component makes this an explicit broadcast, so only this provider receives
        // it and not the other palette's.
        LauncherShadow.send(new Intent(action).setComponent(new ComponentName(app, provider)));
    }

    /** What the month grid draws: each day number with its place, size and colour, and the today marks. */
    private static final class Drawn extends Canvas {
        /**
         * days, xs, sizes and colors are index-aligned, with one entry per drawText call; marks
         * gets every bitmap, whichever overload draws it.
         */
        final List<String> days = new ArrayList<>();
        final List<Float> xs = new ArrayList<>();
        final List<Float> sizes = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();
        final List<Bitmap> marks = new ArrayList<>();

        Drawn(View grid) {
            // The backing bitmap takes the grid's laid-out size, so the grid must already be
            // measured; a zero width or height makes createBitmap throw.
            super(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888));
            // Drawing happens in the constructor, so each new Drawn is a fresh snapshot of the
            // grid at that moment.
            grid.draw(this);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            days.add(text);
            xs.add(x);
            sizes.add(paint.getTextSize());
            colors.add(paint.getColor());
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            marks.add(bitmap);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            marks.add(bitmap);
        }

        /**
         * Looks up the first text equal to the day number; if that day was never drawn, indexOf
         * gives -1 and get throws.
         */
        float x(int day) {
            return xs.get(days.indexOf(String.valueOf(day)));
        }

        float size(int day) {
            return sizes.get(days.indexOf(String.valueOf(day)));
        }

        int color(int day) {
            return colors.get(days.indexOf(String.valueOf(day)));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String thisMonth() {
        // Calendar.MONTH counts from zero, so March (2) becomes "03".
        return String.format("%02d", Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    /** Column of a day among the first week's days, from where they are drawn. */
    private static int column(Drawn grid, int day) {
        // Days 1 to 7 fill each column exactly once, across one or two rows, so counting those
        // drawn further left gives the column. For example, with a Sunday-first week and the month
        // starting on Wednesday, days 5, 6 and 7 sit left of day 1, giving column 3.
        int column = 0;
        for (int d = 1; d <= 7; d++) {
            column += grid.x(d) < grid.x(day) ? 1 : 0;
        }
        return column;
    }

    @Test
    public void monthGridWithTodayMarked() {
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DAY_OF_MONTH);
        View day = place(CalendarAppWidgetProvider.class);
        View night = place(CalendarAppWidgetProviderNight.class);
        Drawn dayGrid = new Drawn(day.findViewById(R.id.cmv_month_view));
        Drawn nightGrid = new Drawn(night.findViewById(R.id.cmv_month_view));

        for (Drawn grid : new Drawn[]{dayGrid, nightGrid}) {
            assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), grid.days.size());
            assertEquals(1, grid.marks.size());
            // Today's number is compared with day 1, or with day 2 when today is the first.
            assertTrue(grid.size(today) > grid.size(today == 1 ? 2 : 1));
            if (today > 1) {
                // Skipped on the first of the month, when there is no earlier day to compare.
                assertNotEquals(grid.color(today - 1), grid.color(today));
            }
        }
        assertEquals(thisMonth(), text(day, R.id.tv_month));
        assertNotEquals(dayGrid.color(today), nightGrid.color(today));
    }

    @Test
    public void firstDayOfWeekShiftsHeaderAndGrid() {
        View widget = place(CalendarAppWidgetProvider.class);
        Drawn sunday = new Drawn(widget.findViewById(R.id.cmv_month_view));
        String sundayHeader = text(widget, R.id.tv_day_0);

        // Writes the setting the widget reads for its first weekday; the idle that follows lets it
        // redraw before the second snapshot.
        Settings.System.putInt(app.getContentResolver(), "calendar_first_day_of_week", Calendar.MONDAY);
        LauncherShadow.idle();
        Drawn monday = new Drawn(widget.findViewById(R.id.cmv_month_view));

        assertEquals("S", sundayHeader);
        assertEquals("M", text(widget, R.id.tv_day_0));
        assertEquals("S", text(widget, R.id.tv_day_6));
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK is 1 for Sunday, so subtracting one gives the column in a Sunday-first grid.
        assertEquals(first.get(Calendar.DAY_OF_WEEK) - 1, column(sunday, 1));
        // A Monday start moves every day one column left, and a day in column 0 wraps to 6; adding
        // 6 modulo 7 performs that shift.
        assertEquals((column(sunday, 1) + 6) % 7, column(monday, 1));
    }

    @Test
    public void dayChangeMovesTheMarkAndMonthChangeCrossFades() {
        View widget = place(CalendarAppWidgetProvider.class);
        View grid = widget.findViewById(R.id.cmv_month_view);
        // The grid was last filled on another day of this month.
        VivoTime shown = ReflectionHelpers.getField(grid, "mCurrentTime");
        // The grid's shown day is moved back to yesterday, or to day 2 on the first, so
        // DATE_CHANGED finds a new day within the same month.
        int today = shown.getMonthDay();
        int before = today == 1 ? 2 : today - 1;
        shown.set(before, shown.getMonth(), shown.getYear());
        ReflectionHelpers.setField(grid, "mSelectDay", before);

        send(CalendarAppWidgetProvider.class, Intent.ACTION_DATE_CHANGED);
        // Snapshot taken mid-move: both the old and new marks are drawn, and the old day is still
        // the larger one.
        Drawn moving = new Drawn(grid);
        // 400 ms of looper time lets the move finish, leaving one mark with today enlarged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Drawn moved = new Drawn(grid);

        assertEquals(2, moving.marks.size());
        assertTrue(moving.size(before) > moving.size(today));
        assertEquals(1, moved.marks.size());
        assertTrue(moved.size(today) > moved.size(before));

        // The widget last showed another month.
        VivoTime month = ReflectionHelpers.getField(widget, "mCurrentTime");
        // Going back 40 days always leaves the current month, since no month has more than 31
        // days, so the next DATE_CHANGED is seen as a month change.
        month.set(month.toMillis(true) - 40L * 24 * 3600 * 1000);
        ((TextView) widget.findViewById(R.id.tv_month)).setText("old");
        send(CalendarAppWidgetProvider.class, Intent.ACTION_DATE_CHANGED);
        View snapshot = widget.findViewById(R.id.iv_anim_bg);

        assertEquals(View.VISIBLE, snapshot.getVisibility());
        assertEquals("old", text(widget, R.id.tv_anim_month));
        assertTrue(grid.getAlpha() < 1f);
        // Three seconds of looper time lets the fade end: the snapshot is hidden, the grid is
        // opaque and the month label is current.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, snapshot.getVisibility());
        assertEquals(1f, grid.getAlpha(), 0.01f);
        assertEquals(thisMonth(), text(widget, R.id.tv_month));
    }

    @Test
    public void todayMarkFollowsIconStatus() {
        View grid = place(CalendarAppWidgetProvider.class).findViewById(R.id.cmv_month_view);
        Drawn plain = new Drawn(grid);

        // Status 1 switches the today mark to the second default drawable.
        Settings.System.putInt(app.getContentResolver(), "com.evmerel.calendar.icon.status", 1);
        LauncherShadow.idle();
        Drawn withEvents = new Drawn(grid);

        // assertSame compares identity, so these checks hold only while getDrawable returns the
        // same bitmap object the widget drew.
        assertSame(bitmap(R.drawable.vivo_theme_widget_calendar_today_default_1), plain.marks.get(0));
        assertSame(bitmap(R.drawable.vivo_theme_widget_calendar_today_default_2), withEvents.marks.get(0));
    }

    private Bitmap bitmap(int drawable) {
        return ((BitmapDrawable) app.getResources().getDrawable(drawable, null)).getBitmap();
    }

    @Test
    public void tapOpensTheCalendarAtNow() {
        PackageInfo calendar = new PackageInfo();
        calendar.packageName = "com.evmerel.calendar";
        // Installs a package under the calendar app's name so the widget's tap has a target to
        // open.
        shadowOf(app.getPackageManager()).installPackage(calendar);
        View widget = place(CalendarAppWidgetProviderNight.class);
        // Taken before the click, so the time carried in the opened URI must fall between this
        // value and the moment of the check.
        long before = System.currentTimeMillis();

        widget.findViewById(R.id.rl_widget_host).performClick();
        LauncherShadow.idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("com.evmerel.calendar", started.getPackage());
        assertEquals("time", started.getData().getPathSegments().get(0));
        long millis = Long.parseLong(started.getData().getLastPathSegment());
        assertTrue(millis >= before && millis <= System.currentTimeMillis());
        assertEquals("widget_calendar", started.getStringExtra("app_package"));
        // The tap must also record this event id as the most recent entry in the log.
        assertEquals("A524|4|1|10", EventTransferProxy.EVENTS.get(EventTransferProxy.EVENTS.size() - 1).eventId);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void rotationSendsTheLayoutChangeToItsProvider() {
        View widget = place(CalendarAppWidgetProvider.class);
        ((TextView) widget.findViewById(R.id.tv_month)).setText("");

        // "+land" adds the landscape qualifier on top of sw600dp without replacing it.
        RuntimeEnvironment.setQualifiers("+land");
        widget.dispatchConfigurationChanged(app.getResources().getConfiguration());
        LauncherShadow.idle();

        Intent sent = null;
        // Keeps the last broadcast addressed to this provider, since other broadcasts may also
        // have been sent.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (new ComponentName(app, CalendarAppWidgetProvider.class).equals(intent.getComponent())) {
                sent = intent;
            }
        }
        assertEquals("com.vivo.widget.calendar.action.DESKTOP_LAYOUT_CHANGE_TO_CALENDAR_MONTH", sent.getAction());
        assertTrue(sent.getBooleanExtra("key_is_landscape", false));
        assertEquals(thisMonth(), text(widget, R.id.tv_month));
    }

    @Test
    public void hostActiveCallIsRecorded() {
        int id = LauncherShadow.place(new ComponentName(app, CalendarAppWidgetProviderNight.class));
        LauncherShadow.idle();

        // Reports the widget as active in the launcher; the night provider must record its event
        // id with column parameter "1".
        LauncherShadow.active(id);

        EventTransferProxy.Event event = EventTransferProxy.EVENTS.get(EventTransferProxy.EVENTS.size() - 1);
        assertEquals("A524|4|2|7", event.eventId);
        assertEquals("1", event.params.get("ass_col"));
    }
}
