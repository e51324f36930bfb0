package com.vivo.widget.calendar.schedule;

import static host.calendar.CalendarFixture.at;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.vivo.widget.calendar.R;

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
        ShadowLooper.idleMainLooper();
        layout(LauncherShadow.view(WIDGET));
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
