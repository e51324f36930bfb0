/*
 * Drives the schedule widget's provider in Robolectric through a shadowed launcher and checks what
 * the placed widget shows and does. Each test puts calendars and events into the device calendar
 * through CalendarFixture, places the widget and idles, then reads or touches the launcher's view
 * of it. setUp makes AsyncTask work run inline, clears the ScheduleUpdateController singleton and
 * the launcher shadow's state, and saves the ROM version. tearDown puts back the time zone the
 * fixture changed and that ROM version. update() resends the update broadcast, so a changed
 * calendar, permission or qualifier is picked up only after it runs.
 */
package com.vivo.widget.calendar.schedule;

import static host.launcher.Device.at;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.vivo.vcode.transbaseproxy.EventTransferProxy;
import com.vivo.widget.calendar.AuthorizeDialogActivity;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.model.EventDayInfo;
import com.vivo.widget.calendar.model.RowInfo;
import com.vivo.widget.calendar.schedule.view.ScheduleAgendaAdapter;
import com.vivo.widget.calendar.schedule.view.ScheduleWidgetLayout;

import calendar.util.RomVersion;
import host.calendar.CalendarFixture;
import host.launcher.LauncherShadow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScheduleProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName provider = new ComponentName(app, ScheduleProvider.class);
    private CalendarFixture fixture;
    /**
     * Launcher id of the placed widget; place() sets it and every view lookup goes through it.
     */
    private int widget;
    private float rom;

    @Before
    public void setUp() {
        // Paused AsyncTasks then run on the calling thread, so their results exist once
        // LauncherShadow.idle() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clears the singleton so each test builds a fresh controller instead of reusing the
        // previous test's.
        ReflectionHelpers.setStaticField(ScheduleUpdateController.class, "instance", null);
        LauncherShadow.reset();
        fixture = new CalendarFixture();
        // Saved because coloursFollowDayNightAndTheLaunchersIconColours overwrites this static
        // field.
        rom = ReflectionHelpers.getStaticField(RomVersion.class, "romVersion");
    }

    @After
    public void tearDown() {
        fixture.restore();
        ReflectionHelpers.setStaticField(RomVersion.class, "romVersion", rom);
    }

    @Test
    public void fivePagesShowEachDaysClasses() {
        // Only events of this course calendar count as classes: the Dentist event in the local
        // calendar leaves day 1 at "No classes".
        long course = fixture.calendar("Course account", true);
        fixture.event(course, "Maths", at(0, 8, 0), at(0, 9, 40), false, null);
        fixture.event(course, "Physics", at(0, 10, 0), at(0, 11, 40), false, null);
        fixture.event(course, "Chemistry", at(2, 14, 0), at(2, 15, 40), false, null);
        fixture.event(course, "English", at(3, 8, 0), at(3, 9, 40), false, null);
        fixture.event(fixture.calendar("Local calendar", true), "Dentist", at(1, 9, 0), at(1, 10, 0), false, null);
        place();

        List<String> pages = new ArrayList<>();
        for (int page = 0; page < 5; page++) {
            pager().setCurrentItem(page, false);
            LauncherShadow.idle();
            // Pages are tagged with their position, and setCurrentItem without smooth scroll plus
            // idle binds the requested page before it is read.
            pages.add(texts(pager().findViewWithTag(page)));
        }
        assertEquals(List.of(header(0) + ", 2 classes, Maths, 8:00 AM-9:40 AM, Physics, 10:00 AM-11:40 AM",
                header(1) + ", No classes",
                header(2) + ", 1 class, Chemistry, 2:00 PM-3:40 PM",
                header(3) + ", 1 class, English, 8:00 AM-9:40 AM",
                header(4) + ", No classes"), pages);
        // The five dots, four radii apart, fit the width the indicator asks for.
        float radius = app.getResources().getDimension(R.dimen.circle_indicator_default_radius);
        // For example, a radius of 4.0 px gives (int) (5 * 4 * 4.0 + 1) = 81 px.
        assertEquals((int) (5 * 4 * radius + 1), LauncherShadow.view(widget).findViewById(R.id.schedule_indicator).getWidth());
    }

    @Test
    public void withoutCourseCalendarTheAddViewAndWithoutPermissionTheNoPermissionView() throws InterruptedException {
        fixture.event(fixture.calendar("Local calendar", true), "Dentist", at(1, 9, 0), at(1, 10, 0), false, null);
        place();
        // With only a local calendar the add view shows; the order is add view, pages,
        // no-permission view, as in shown().
        assertEquals(List.of(View.VISIBLE, View.GONE, View.GONE), shown());

        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR);
        update();
        // The widget shows the no-permission view only after update() re-reads the revoked
        // permission.
        assertEquals(List.of(View.GONE, View.GONE, View.VISIBLE), shown());
        LauncherShadow.view(widget).findViewById(R.id.btn_permission).performClick();
        // started() polls because the tap starts the activity on a worker thread.
        assertEquals(AuthorizeDialogActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void tapsOpenTheClassTheOverviewAndTheOverviewToAdd() throws InterruptedException {
        PackageInfo calendarApp = new PackageInfo();
        calendarApp.packageName = "com.evmerel.calendar";
        // The overview intent asserted below names an activity in this installed package.
        shadowOf(app.getPackageManager()).installPackage(calendarApp);
        long maths = fixture.event(fixture.calendar("Course account", true), "Maths", at(0, 8, 0), at(0, 9, 40), false, null);
        place();
        View page = pager().findViewWithTag(0);

        ((RecyclerView) page.findViewById(R.id.rv_agenda_list)).getChildAt(0).performClick();
        Intent event = started();
        assertEquals("content://com.android.calendar/events/" + maths, event.getDataString());
        // Tapping a row opens the event's content URI and passes the class's begin and end times
        // and "widget_agenda_schedule".
        assertEquals(List.of(at(0, 8, 0), at(0, 9, 40), "widget_agenda_schedule"), List.of(event.getLongExtra("beginTime", 0),
                event.getLongExtra("endTime", 0), event.getStringExtra("app_type")));
        assertEquals("1", EventTransferProxy.EVENTS.get(EventTransferProxy.EVENTS.size() - 1).params.get("click_area"));

        // A tap on the page outside the list opens the overview without a "behavior" extra, unlike
        // the empty view's "click_add".
        page.performClick();
        Intent overview = started();
        assertEquals("com.evmerel.calendar.course.CourseOverviewActivity", overview.getComponent().getClassName());
        assertEquals(null, overview.getStringExtra("behavior"));

        // With every event deleted, update() turns the widget to its empty view.
        fixture.resolver.delete(CalendarContract.Events.CONTENT_URI, null, null);
        update();
        LauncherShadow.view(widget).findViewById(R.id.rl_event_empty).performClick();
        Intent add = started();
        assertEquals(List.of("com.evmerel.calendar.course.CourseOverviewActivity", "click_add"),
                List.of(add.getComponent().getClassName(), add.getStringExtra("behavior")));
    }

    /** A first-page row past the event list is left out; the rows listed keep their events. */
    @Test
    public void aFirstPageRowPastTheEventsIsLeftOutAndATapOpensTheClassShown() throws InterruptedException {
        PackageInfo calendarApp = new PackageInfo();
        calendarApp.packageName = "com.evmerel.calendar";
        shadowOf(app.getPackageManager()).installPackage(calendarApp);
        long course = fixture.calendar("Course account", true);
        long maths = fixture.event(course, "Maths", at(0, 8, 0), at(0, 9, 40), false, null);
        place();
        ScheduleAgendaAdapter adapter = (ScheduleAgendaAdapter) pager().getAdapter();
        // The event list is copied by reflection, so the rebuilt rows below can point into it by
        // index.
        ArrayList events = new ArrayList<>((List) ReflectionHelpers.getField(adapter, "eventList"));
        // With Maths as the only event, events.size() is 1, so RowInfo(1, 1) points one past the
        // last index, 0; the second row is the page's original Maths row.
        LinkedList rows = new LinkedList<>(List.of(new RowInfo(1, events.size()), ((LinkedList) adapter.getClassList().get(0)).get(0)));
        adapter.setEvents(List.of(rows), events);
        adapter.notifyDataSetChanged();
        LauncherShadow.idle();

        RecyclerView list = pager().findViewWithTag(0).findViewById(R.id.rv_agenda_list);
        // Of the two rows, only the one that points at an event is counted.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        assertEquals("content://com.android.calendar/events/" + maths, started().getDataString());
    }

    @Test
    public void theAlarmWaitsForTheNextClassAndADayLaterTheWidgetRefreshes() {
        long course = fixture.calendar("Course account", true);
        fixture.event(course, "Maths", at(1, 8, 0), at(1, 9, 40), false, null);
        fixture.event(course, "Physics", at(2, 7, 0), at(2, 7, 40), false, null);
        place();
        // It is now between 6 and 7 o'clock with no class today, so the alarm is set for
        // tomorrow's 8:00 Maths and not for the 7:00 class two days ahead.
        assertEquals(at(1, 8, 0), shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().triggerAtTime);

        // The launcher shows the widget again on the next day, its pages still from the day before.
        ScheduleWidgetLayout view = (ScheduleWidgetLayout) LauncherShadow.view(widget);
        EventDayInfo yesterday = new EventDayInfo();
        // Noon keeps this one day back in any zone the fixture picks.
        yesterday.setTimeMills(at(-1, 12, 0));
        yesterday.setDay("1");
        yesterday.setMonth("1");
        yesterday.setHolidayFirst("Mon");
        Bundle days = new Bundle();
        days.putParcelableArrayList("day_info_key", new ArrayList<>(List.of(yesterday)));
        view.setDayData(days);
        // Becoming visible with a first day that has passed makes the view broadcast a refresh to
        // the provider; the test then delivers that broadcast itself.
        view.onVisibilityAggregated(true);
        Intent refresh = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(List.of("com.vivo.widget.calendar.action.INIT_REFRESH_SCHEDULE", provider),
                List.of(refresh.getAction(), refresh.getComponent()));
        LauncherShadow.send(refresh);
        LauncherShadow.idle();
        // Only the start is compared, because page 0 continues with its class texts.
        assertEquals(header(0), texts(pager().findViewWithTag(0)).substring(0, header(0).length()));
    }

    @Test
    public void coloursFollowDayNightAndTheLaunchersIconColours() {
        fixture.event(fixture.calendar("Course account", true), "Maths", at(0, 8, 0), at(0, 9, 40), false, null);
        // Dark mode follows the system's from ROM 13.5 on.
        ReflectionHelpers.setStaticField(RomVersion.class, "romVersion", 14f);
        place();
        assertEquals(List.of(app.getColor(R.color.calendar_bg_def), app.getColor(R.color.wallpaper_text_color_dark)), colours());

        // The night qualifier takes effect only after update() rebuilds the widget.
        RuntimeEnvironment.setQualifiers("+night");
        update();
        assertEquals(List.of(app.getColor(R.color.calendar_bg_night), app.getColor(R.color.wallpaper_text_color_light)), colours());

        // The first two colours given become the background and the title colour; the third is not
        // checked.
        LauncherShadow.colourMode(1, 0xFF102030, 0xFFF0E0D0, 0xFFC0C0C0);
        update();
        assertEquals(List.of(0xFF102030, 0xFFF0E0D0), colours());
    }

    @Test
    public void touchesTellTheLauncherWhichScrollsItTakesOver() {
        fixture.event(fixture.calendar("Course account", true), "Maths", at(0, 8, 0), at(0, 9, 40), false, null);
        place();
        touch(MotionEvent.ACTION_DOWN, 100);
        // A 140 px move to the right at y 50.
        touch(MotionEvent.ACTION_MOVE, 240);
        touch(MotionEvent.ACTION_UP, 240);
        // A second swipe past the first page within a second hands the swipe to the launcher.
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 240);
        touch(MotionEvent.ACTION_UP, 240);
        pager().setCurrentItem(1, false);
        touch(MotionEvent.ACTION_DOWN, 100);
        // The last touch lands on the empty widget, since update() applies the deletion first.
        fixture.resolver.delete(CalendarContract.Events.CONTENT_URI, null, null);
        update();
        touch(MotionEvent.ACTION_DOWN, 100);
        // One "x,y" pair per record the launcher shadow kept for this widget, in the order
        // reported.
        assertEquals(List.of("false,false", "false,false", "true,false", "false,true", "true,true"), LauncherShadow.scrollsTaken(widget));
    }

    @Test
    public void aLandscapeLauncherKeepsTheLandscapeLayout() {
        place();
        LauncherShadow.send(new Intent("com.vivo.widget.calendar.action.DESKTOP_LAYOUT_CHANGE_SCHEDULE")
                .setComponent(provider).putExtra("key_is_landscape", true));
        update();
        // The view is tagged under widget_frame with the layout id it was inflated from.
        assertEquals(R.layout.widget_layout_schedule_land, LauncherShadow.view(widget).getTag(com.android.internal.R.id.widget_frame));
    }

    private void place() {
        widget = LauncherShadow.place(provider);
        // Idles so the widget's loading and inflation finish before the tests read the view.
        LauncherShadow.idle();
    }

    private void update() {
        LauncherShadow.send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widget}));
        LauncherShadow.idle();
    }

    private ViewPager2 pager() {
        return LauncherShadow.view(widget).findViewById(R.id.schedule_flipper_host);
    }

    /**
     * The next activity the widget started; its taps start them on the thread pool.
     */
    private Intent started() throws InterruptedException {
        // Tries 500 times, 10 ms apart, about five seconds in all; on timeout it gives null, so
        // the caller's next call on the intent fails.
        for (int i = 0; i < 500; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /**
     * Visibility of the add-schedule view, the pages and the no-permission view.
     */
    private List<Integer> shown() {
        View view = LauncherShadow.view(widget);
        return List.of(view.findViewById(R.id.rl_event_empty).getVisibility(), view.findViewById(R.id.schedule_flipper).getVisibility(),
                view.findViewById(R.id.no_calendar_permission_layout).getVisibility());
    }

    /**
     * The widget's background and the first class's title colour.
     */
    private List<Integer> colours() {
        View view = LauncherShadow.view(widget);
        // Assumes page 0 lists at least one class, or getChildAt(0) gives null.
        TextView title = ((RecyclerView) pager().findViewWithTag(0).findViewById(R.id.rv_agenda_list)).getChildAt(0).findViewById(R.id.title);
        return List.of(((GradientDrawable) view.getBackground()).getColor().getDefaultColor(), title.getCurrentTextColor());
    }

    private void touch(int action, float x) {
        // Down time 0, y fixed at 50 and no meta state; only the action and x vary.
        LauncherShadow.view(widget).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 50, 0));
    }

    /**
     * The texts a page shows, as the launcher reads a widget's.
     */
    private static String texts(View page) {
        List<String> texts = new ArrayList<>();
        collect(page, texts);
        // Time formatting may put a narrow no-break space before AM/PM, so it becomes a plain
        // space to match the expected "8:00 AM".
        return String.join(", ", texts).replace('\u202f', ' ');
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // The loop condition checks for a ViewGroup first, so a plain view has no children to
        // visit.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * Month, "/", day and weekday of the day dayOffset days from today, as a page starts.
     */
    private static String header(int dayOffset) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(at(dayOffset, 12, 0));
        // For example, March 5 on a Tuesday gives "3, /, 5, Tue" in an English locale; Calendar
        // months count from 0, hence the + 1.
        return (day.get(Calendar.MONTH) + 1) + ", /, " + day.get(Calendar.DAY_OF_MONTH) + ", "
                + new SimpleDateFormat("E", Locale.getDefault()).format(day.getTime());
    }
}
