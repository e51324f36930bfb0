package com.vivo.widget.calendar.schedule;

import static host.calendar.CalendarFixture.at;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetHostView;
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

import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.vcode.transbaseproxy.EventTransferProxy;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.model.EventDayInfo;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherShadow.class)
public class ScheduleProviderTest {
    private static final int WIDGET = 7;
    private final Application app = RuntimeEnvironment.getApplication();
    private CalendarFixture fixture;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ReflectionHelpers.setStaticField(RomVersion.class, "romVersion", 14f);
        ReflectionHelpers.setStaticField(ScheduleUpdateController.class, "instance", null);
        LauncherShadow.reset();
        fixture = new CalendarFixture();
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(WIDGET, new ComponentName(app, ScheduleProvider.class));
    }

    @After
    public void tearDown() {
        fixture.restore();
        ThemeIconManager.getInstance().changeIconColor(0, 0, 0, 0, false, false);
    }

    @Test
    public void fivePagesShowEachDaysClasses() {
        long course = fixture.calendar("Course account", true);
        fixture.event(course, "Maths", at(0, 8, 0), at(0, 9, 40), false, null);
        fixture.event(course, "Physics", at(0, 10, 0), at(0, 11, 40), false, null);
        fixture.event(course, "Chemistry", at(2, 14, 0), at(2, 15, 40), false, null);
        fixture.event(course, "English", at(3, 8, 0), at(3, 9, 40), false, null);
        fixture.event(fixture.calendar("Local calendar", true), "Dentist", at(1, 9, 0), at(1, 10, 0), false, null);

        update();

        View widget = LauncherShadow.view(WIDGET);
        ViewPager2 pager = widget.findViewById(R.id.schedule_flipper_host);
        List<String> pages = new ArrayList<>();
        for (int page = 0; page < 5; page++) {
            pager.setCurrentItem(page, false);
            layout(widget);
            pages.add(texts(pager.findViewWithTag(page)).toString());
        }
        assertEquals(List.of(header(0) + ", 2 classes, Maths, 8:00 AM-9:40 AM, Physics, 10:00 AM-11:40 AM]",
                header(1) + ", No classes]",
                header(2) + ", 1 class, Chemistry, 2:00 PM-3:40 PM]",
                header(3) + ", 1 class, English, 8:00 AM-9:40 AM]",
                header(4) + ", No classes]"), pages);
        // The five dots, four radii apart, fit the width the indicator asks for.
        float radius = app.getResources().getDimension(R.dimen.circle_indicator_default_radius);
        assertEquals((int) (5 * 4 * radius + 1), widget.findViewById(R.id.schedule_indicator).getMeasuredWidth());
    }

    @Test
    public void withoutCourseCalendarTheAddViewAndWithoutPermissionTheNoPermissionView() {
        fixture.event(fixture.calendar("Local calendar", true), "Dentist", at(1, 9, 0), at(1, 10, 0), false, null);
        update();
        View widget = LauncherShadow.view(WIDGET);
        assertEquals(List.of(View.VISIBLE, View.GONE, View.GONE), shown(widget));

        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR);
        update();
        assertEquals(List.of(View.GONE, View.GONE, View.VISIBLE), shown(widget));
    }

    @Test
    public void tapsOpenTheClassTheOverviewAndTheOverviewToAdd() throws InterruptedException {
        PackageInfo calendarApp = new PackageInfo();
        calendarApp.packageName = "com.evmerel.calendar";
        shadowOf(app.getPackageManager()).installPackage(calendarApp);
        long course = fixture.calendar("Course account", true);
        long maths = fixture.event(course, "Maths", at(0, 8, 0), at(0, 9, 40), false, null);
        update();
        View page = ((ViewPager2) LauncherShadow.view(WIDGET).findViewById(R.id.schedule_flipper_host)).findViewWithTag(0);

        ((RecyclerView) page.findViewById(R.id.rv_agenda_list)).getChildAt(0).performClick();
        Intent event = started();
        assertEquals("content://com.android.calendar/events/" + maths, event.getDataString());
        assertEquals(List.of(at(0, 8, 0), at(0, 9, 40), "widget_agenda_schedule"), List.of(event.getLongExtra("beginTime", 0),
                event.getLongExtra("endTime", 0), event.getStringExtra("app_type")));
        assertEquals("1", EventTransferProxy.EVENTS.get(EventTransferProxy.EVENTS.size() - 1).params.get("click_area"));

        page.performClick();
        Intent overview = started();
        assertEquals("com.evmerel.calendar.course.CourseOverviewActivity", overview.getComponent().getClassName());
        assertEquals(null, overview.getStringExtra("behavior"));

        fixture.resolver.delete(CalendarContract.Events.CONTENT_URI, null, null);
        update();
        LauncherShadow.view(WIDGET).findViewById(R.id.rl_event_empty).performClick();
        Intent add = started();
        assertEquals(List.of("com.evmerel.calendar.course.CourseOverviewActivity", "click_add"),
                List.of(add.getComponent().getClassName(), add.getStringExtra("behavior")));
    }

    @Test
    public void theAlarmWaitsForTheNextClassAndADayLaterTheWidgetRefreshes() {
        long course = fixture.calendar("Course account", true);
        fixture.event(course, "Maths", at(1, 8, 0), at(1, 9, 40), false, null);
        fixture.event(course, "Physics", at(2, 7, 0), at(2, 7, 40), false, null);
        update();
        assertEquals(at(1, 8, 0), shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().triggerAtTime);

        // The launcher shows the widget again on the next day, its pages still from the day before.
        ScheduleWidgetLayout widget = (ScheduleWidgetLayout) LauncherShadow.view(WIDGET);
        EventDayInfo yesterday = new EventDayInfo();
        yesterday.setTimeMills(at(-1, 12, 0));
        yesterday.setDay("1");
        yesterday.setMonth("1");
        yesterday.setHolidayFirst("Mon");
        Bundle days = new Bundle();
        days.putParcelableArrayList("day_info_key", new ArrayList<>(List.of(yesterday)));
        widget.setDayData(days);
        widget.onVisibilityAggregated(true);
        Intent refresh = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(List.of("com.vivo.widget.calendar.action.INIT_REFRESH_SCHEDULE", ScheduleProvider.class.getName()),
                List.of(refresh.getAction(), refresh.getComponent().getClassName()));
        new ScheduleProvider().onReceive(app, refresh);
        ShadowLooper.idleMainLooper();
        layout(widget);
        ViewPager2 pager = widget.findViewById(R.id.schedule_flipper_host);
        assertEquals(header(0), texts(pager.findViewWithTag(0)).toString().substring(0, header(0).length()));
    }

    @Test
    public void coloursFollowDayNightAndTheLaunchersIconColours() {
        fixture.event(fixture.calendar("Course account", true), "Maths", at(0, 8, 0), at(0, 9, 40), false, null);
        update();
        View widget = LauncherShadow.view(WIDGET);
        assertEquals(List.of(app.getColor(R.color.calendar_bg_def), app.getColor(R.color.wallpaper_text_color_dark)), colours(widget));

        RuntimeEnvironment.setQualifiers("+night");
        update();
        assertEquals(List.of(app.getColor(R.color.calendar_bg_night), app.getColor(R.color.wallpaper_text_color_light)), colours(widget));

        ThemeIconManager.getInstance().changeIconColor(1, 0xFF102030, 0xFFF0E0D0, 0xFFC0C0C0, false, false);
        update();
        assertEquals(List.of(0xFF102030, 0xFFF0E0D0), colours(widget));
    }

    @Test
    public void touchesTellTheLauncherWhichScrollsItTakesOver() {
        long course = fixture.calendar("Course account", true);
        fixture.event(course, "Maths", at(0, 8, 0), at(0, 9, 40), false, null);
        update();
        View widget = LauncherShadow.view(WIDGET);
        Host host = new Host();
        host.addView(widget);
        touch(widget, MotionEvent.ACTION_DOWN, 300);
        touch(widget, MotionEvent.ACTION_MOVE, 600);
        touch(widget, MotionEvent.ACTION_UP, 600);
        // A second swipe past the first page within a second hands the swipe to the launcher.
        touch(widget, MotionEvent.ACTION_DOWN, 300);
        touch(widget, MotionEvent.ACTION_MOVE, 600);
        touch(widget, MotionEvent.ACTION_UP, 600);
        ((ViewPager2) widget.findViewById(R.id.schedule_flipper_host)).setCurrentItem(1, false);
        touch(widget, MotionEvent.ACTION_DOWN, 300);
        fixture.resolver.delete(CalendarContract.Events.CONTENT_URI, null, null);
        update();
        touch(widget, MotionEvent.ACTION_DOWN, 300);
        assertEquals(List.of("false,false", "false,false", "true,false", "false,true", "true,true"), host.commands);
    }

    @Test
    public void aLandscapeLauncherKeepsTheLandscapeLayout() {
        new ScheduleProvider().onReceive(app, new Intent("com.vivo.widget.calendar.action.DESKTOP_LAYOUT_CHANGE_SCHEDULE")
                .putExtra("key_is_landscape", true));
        update();
        assertEquals(R.layout.widget_layout_schedule_land, LauncherShadow.view(WIDGET).getTag(com.android.internal.R.id.widget_frame));
    }

    /**
     * The launcher's widget frame, taking over the scrolls the widget hands it.
     */
    public static class Host extends AppWidgetHostView {
        final List<String> commands = new ArrayList<>();

        Host() {
            super(RuntimeEnvironment.getApplication());
        }

        public void onCommandToLauncherExtra(int command, Bundle extras) {
            commands.add(extras.getBoolean("horizontal_intercepted") + "," + extras.getBoolean("vertical_intercepted"));
        }
    }

    private static void touch(View widget, int action, float x) {
        widget.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 200, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The widget's background and the first class's title colour.
     */
    private static List<Integer> colours(View widget) {
        View page = ((ViewPager2) widget.findViewById(R.id.schedule_flipper_host)).findViewWithTag(0);
        TextView title = ((RecyclerView) page.findViewById(R.id.rv_agenda_list)).getChildAt(0).findViewById(R.id.title);
        return List.of(((GradientDrawable) widget.getBackground()).getColor().getDefaultColor(), title.getCurrentTextColor());
    }

    /**
     * Month, "/", day and weekday of the day dayOffset days from today, as a page starts.
     */
    private static String header(int dayOffset) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(at(dayOffset, 12, 0));
        return "[" + (day.get(Calendar.MONTH) + 1) + ", /, " + day.get(Calendar.DAY_OF_MONTH) + ", "
                + new SimpleDateFormat("E", Locale.getDefault()).format(day.getTime());
    }

    private void update() {
        new ScheduleProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {WIDGET}));
        // Past the calendar loader's half-second throttle between loads.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layout(LauncherShadow.view(WIDGET));
    }

    /**
     * The next activity the widget started; its taps start them on the thread pool.
     */
    private Intent started() throws InterruptedException {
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
    private static List<Integer> shown(View widget) {
        return List.of(widget.findViewById(R.id.rl_event_empty).getVisibility(),
                widget.findViewById(R.id.schedule_flipper).getVisibility(),
                widget.findViewById(R.id.no_calendar_permission_layout).getVisibility());
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(420, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 900, 420);
        ShadowLooper.idleMainLooper();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\u202f', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
