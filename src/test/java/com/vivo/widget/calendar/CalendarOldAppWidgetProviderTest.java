/*
 * Drives the month widget through the launcher shadow and reads what its month page draws on a
 * recording canvas. place() builds the calendar fixture, holiday config and holiday provider,
 * installs the calendar app and places the widget. Each test then acts through swipes, touches,
 * clicks, setting changes, content notifications or a configuration change, idles the launcher so
 * the widget can answer, and inspects the recorded texts, bitmaps, positions or views. drawn()
 * clears and refills positions and underlines, so it must run before either is read.
 */
package com.vivo.widget.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evmerel.calendar.sdk.CalendarManager;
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

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calendar.widget.MonthAppWidgetManager;
import host.calendar.CalendarFixture;
import host.launcher.Device;
import host.launcher.LauncherShadow;
import sdkhosts.HolidayInstancesProvider;
import sdkhosts.UnifiedConfigProvider;

/**
 * The large month widget placed by the launcher, in a Chinese locale, with events on the 1st, 15th
 * and 28th of this month and the 3rd of the next, a make-up working day on the 5th and days off
 * on the 6th and 7th.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherShadow.class, qualifiers = "zh-rCN")
public class CalendarOldAppWidgetProviderTest {
    private Application app;
    private ContentResolver resolver;
    private CalendarFixture fixture;
    private int id;
    /**
     * Where each drawn text was drawn; a text drawn twice keeps its later position.
     */
    private final Map<String, PointF> positions = new HashMap<>();
    /**
     * Every bitmap drawn other than the event dot, in drawing order, of which the first is read as
     * today's underline.
     */
    private final List<Bitmap> underlines = new ArrayList<>();

    @Before
    public void place() {
        // Clearing these static fields makes each test build the SDK and the widget's config
        // helper anew. EVENTS collects reported events, which activeReportsExposure searches.
        ReflectionHelpers.setStaticField(CalendarManager.class, "sSDKInstance", null);
        ReflectionHelpers.setStaticField(MonthAppWidgetManager.class, "configHelper", null);
        EventTransferProxy.EVENTS.clear();
        app = RuntimeEnvironment.getApplication();
        fixture = new CalendarFixture();
        resolver = fixture.resolver;
        long local = fixture.calendar("Local calendar", true);
        // Each pair is a number of months after this one and a day of month, and each event runs
        // from 10:00 to 11:00.
        for (int[] day : new int[][] {{0, 1}, {0, 15}, {0, 28}, {1, 3}}) {
            fixture.event(local, "Event", at(day[0], day[1], 10), at(day[0], day[1], 11), false, null);
        }
        Device.register(UnifiedConfigProvider.class, "0@com.vivo.daemonservice.unifiedconfigprovider");
        String year = "" + Calendar.getInstance().get(Calendar.YEAR);
        // Holiday days are written year.dayOfYear in the current year, so the 5th of this month
        // becomes a make-up working day and the 6th and 7th days off.
        String xml = "<map><int name=\"version\" value=\"1\"/><string name=\"holiday\">[{year:" + year
                + ",workday:{" + year + "." + dayOfYear(5) + "},freeday:{" + year + "." + dayOfYear(6) + ","
                + year + "." + dayOfYear(7) + "}}]</string></map>";
        ContentValues config = new ContentValues();
        config.put("identifier", "calendar");
        config.put("fileversion", "1");
        config.put("filecontent", xml.getBytes(StandardCharsets.UTF_8));
        resolver.insert(Uri.parse("content://0@com.vivo.daemonservice.unifiedconfigprovider/configs"), config);
        Device.register(HolidayInstancesProvider.class, "com.vivo.calendar.holiday");
        PackageInfo calendarApp = new PackageInfo();
        calendarApp.packageName = "com.evmerel.calendar";
        shadowOf(app.getPackageManager()).installPackage(calendarApp);
        // The returned widget id is what the later view and text lookups use.
        id = LauncherShadow.place(CalendarOldAppWidgetProvider.getComponentName());
        LauncherShadow.idle();
    }

    @After
    public void restore() {
        fixture.restore();
    }

    /** The month page: lunar texts, the SDK's 班/休, a dot on the days with events, today underlined. */
    @Test
    public void monthPageShowsLunarDaysHolidaysEventsAndToday() {
        List<String> drawn = drawn();
        // cell returns the day's number and what follows it up to the next number, so a "•" there
        // is that day's event dot.
        assertTrue(cell(drawn, 1).contains("•"));
        assertTrue(cell(drawn, 15).contains("•"));
        assertTrue(cell(drawn, 28).contains("•"));
        assertFalse(cell(drawn, 2).contains("•"));
        // The second item of a day without events is its lunar text, two or more CJK characters.
        assertTrue(cell(drawn, 2).get(1).matches("[\\u4e00-\\u9fa5]{2,}"));
        assertTrue(cell(drawn, 5).contains("班"));
        assertTrue(cell(drawn, 6).contains("休"));
        assertTrue(cell(drawn, 7).contains("休"));
        String today = "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Today's underline is drawn directly before today's number.
        assertEquals("_", drawn.get(drawn.indexOf(today) - 1));
    }

    /** A swipe asks the provider for the next month, whose reply fills the page; back to today. */
    @Test
    public void swipeFillsTheNextMonthAndBackToTodayReturns() {
        ViewPager2 pager = LauncherShadow.view(id).findViewById(R.id.view_pager);
        int month = pager.getCurrentItem();
        // Dragging by 70% of the pager's height in the negative direction moves one page forward.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getHeight() * 0.7f);
        pager.endFakeDrag();
        LauncherShadow.idle();
        assertEquals(month + 1, pager.getCurrentItem());
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        // The month label is two digits wide, so March shows as 03.
        assertTrue(LauncherShadow.texts(id).contains(String.format("%02d", next.get(Calendar.MONTH) + 1)));
        // The dot on the 3rd of next month can only come from the provider's answer for that
        // month.
        assertTrue(cell(drawn(), 3).contains("•"));
        View back = LauncherShadow.view(id).findViewById(R.id.tv_back_to_today);
        back.performClick();
        LauncherShadow.idle();
        assertEquals(month, pager.getCurrentItem());
        assertEquals(View.GONE, back.getVisibility());
    }

    /** A day opens the calendar at that day, the title at now; without permission, the delegate. */
    @Test
    public void tapsOpenTheCalendarAtTheDayOrTheDelegate() {
        drawn();
        PointF day = positions.get("15");
        View page = page();
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart, at the spot where "15" was drawn, make a tap on that day.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, day.x, day.y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, day.x, day.y, 0));
        LauncherShadow.idle();
        Calendar opened = Calendar.getInstance();
        // The started activity's URI ends with a time in milliseconds, which ContentUris.parseId
        // reads.
        opened.setTimeInMillis(ContentUris.parseId(shadowOf(app).getNextStartedActivity().getData()));
        assertEquals(15, opened.get(Calendar.DAY_OF_MONTH));

        LauncherShadow.view(id).findViewById(R.id.rl_title_layout).performClick();
        LauncherShadow.idle();
        long shown = ContentUris.parseId(shadowOf(app).getNextStartedActivity().getData());
        assertTrue(Math.abs(System.currentTimeMillis() - shown) < 60000);

        // Without READ_CALENDAR, the update broadcast rebuilds the widget, and its week row then
        // leads to the delegate route.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR);
        LauncherShadow.send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(CalendarOldAppWidgetProvider.getComponentName()));
        LauncherShadow.idle();
        LauncherShadow.view(id).findViewById(R.id.ll_week_day).performClick();
        LauncherShadow.idle();
        assertEquals("widget_to_delegate", shadowOf(app).getNextStartedActivity().getStringExtra("key_route_type"));
    }

    /** Monday first from the setting: the labels follow it, and each day stands under its weekday. */
    @Test
    public void daysStandUnderTheirWeekdaysFromTheWeekStart() {
        // The value 2 puts Monday first, and the widget learns of the change from the notification
        // sent next.
        Settings.System.putInt(resolver, "calendar_first_day_of_week", 2);
        resolver.notifyChange(Settings.System.getUriFor("calendar_first_day_of_week"), null);
        LauncherShadow.idle();
        View widget = LauncherShadow.view(id);
        assertEquals("一", ((TextView) widget.findViewById(R.id.tv_week0)).getText().toString());
        drawn();
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts Sunday as 1, so minus one indexes this string of weekday characters,
        // which starts with Sunday.
        String weekday = "日一二三四五六".substring(first.get(Calendar.DAY_OF_WEEK) - 1, first.get(Calendar.DAY_OF_WEEK));
        // The 1st's drawn x must sit under the label of its weekday.
        assertEquals(weekday, label(positions.get("1").x).getText().toString());
    }

    /** icon.status (today has events) changes today's underline; new holiday data redraws the page. */
    @Test
    public void iconStatusAndHolidayDataRedrawThePage() {
        drawn();
        // Today's underline is the first non-dot bitmap drawn.
        Bitmap plain = underlines.get(0);
        Settings.System.putInt(resolver, "com.evmerel.calendar.icon.status", 1);
        resolver.notifyChange(Settings.System.getUriFor("com.evmerel.calendar.icon.status"), null);
        LauncherShadow.idle();
        drawn();
        // Only shows that a different bitmap object is drawn once icon.status is 1.
        assertNotSame(plain, underlines.get(0));

        Calendar ninth = Calendar.getInstance();
        ninth.set(Calendar.DAY_OF_MONTH, 9);
        ContentValues festival = new ContentValues();
        festival.put("nameShort", "测试节");
        // VivoTime.getJulianDay takes months from one, hence the + 1 on Calendar's zero-based
        // month.
        festival.put("startJulianDay", VivoTime.getJulianDay(ninth.get(Calendar.YEAR), ninth.get(Calendar.MONTH) + 1, 9));
        festival.put("priority", 1);
        festival.put("showUnderDate", 1);
        resolver.insert(Uri.parse("content://com.vivo.calendar.holiday/holiday_instances"), festival);
        // The insert alone leaves the page unchanged; the holiday_state notification below is what
        // makes it show the new festival.
        assertFalse(cell(drawn(), 9).contains("测试节"));
        resolver.notifyChange(Uri.parse("content://com.vivo.calendar.holiday/holiday_state"), null);
        LauncherShadow.idle();
        assertTrue(cell(drawn(), 9).contains("测试节"));
    }

    /** The day palette, then the launcher's icon palette in its simple mode. */
    @Test
    public void coloursFollowTheLauncherPalette() {
        View widget = LauncherShadow.view(id);
        TextView monday = widget.findViewById(R.id.tv_week1);
        assertEquals(app.getColor(R.color.tv_week_title_color), monday.getCurrentTextColor());
        // Of colourMode's colours, the first becomes the background and the second the weekday
        // labels' text colour, as the assertions read.
        LauncherShadow.colourMode(1, 0xFF102030, 0xFFF0F0F0, 0xFF30A46C);
        LauncherShadow.idle();
        assertEquals(0xFFF0F0F0, monday.getCurrentTextColor());
        assertEquals(0xFF102030, ((GradientDrawable) widget.getBackground()).getColor().getDefaultColor());
    }

    /** On a device that turns, landscape brings the landscape layout at the month shown, with its data. */
    @Test
    @Config(qualifiers = "zh-rCN-sw600dp")
    public void rotationBringsTheLandscapeLayout() {
        View before = LauncherShadow.view(id);
        ViewPager2 pager = before.findViewById(R.id.view_pager);
        int month = pager.getCurrentItem();
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getHeight() * 0.7f);
        pager.endFakeDrag();
        LauncherShadow.idle();
        // Only the orientation differs from the current configuration.
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        before.dispatchConfigurationChanged(landscape);
        LauncherShadow.idle();
        View after = LauncherShadow.view(id);
        // The widget gets a new view tree, tagged with the landscape layout and showing the month
        // swiped to before.
        assertNotSame(before, after);
        assertEquals(R.layout.widget_layout_month_land, after.getTag(com.android.internal.R.id.widget_frame));
        assertEquals(month + 1, ((ViewPager2) after.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(cell(drawn(), 3).contains("•"));
    }

    /** The host's active call reports the exposure. */
    @Test
    public void activeReportsExposure() {
        LauncherShadow.active(id);
        // EVENTS was cleared in place(), so only this test's events are searched.
        assertTrue(EventTransferProxy.EVENTS.stream().anyMatch(e -> "A524|6|1|7".equals(e.eventId)));
    }

    private View page() {
        ViewPager2 pager = LauncherShadow.view(id).findViewById(R.id.view_pager);
        // ViewPager2's child 0 is its RecyclerView, whose layout manager holds the page for the
        // current item.
        return ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(pager.getCurrentItem());
    }

    /** What the shown month page draws: its texts, "•" for an event dot, "_" for an underline. */
    private List<String> drawn() {
        View page = page();
        List<String> drawn = new ArrayList<>();
        // Bitmaps are told apart by identity: only this drawable's own bitmap counts as a dot, and
        // any other as an underline.
        Bitmap dot = ((BitmapDrawable) app.getDrawable(R.drawable.calendar_sdk_event_background)).getBitmap();
        positions.clear();
        underlines.clear();
        // The overridden calls record instead of calling super, so texts and bitmaps never reach
        // the backing bitmap, while other drawing does.
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
                positions.put(text, new PointF(x, y));
            }

            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn.add(bitmap == dot ? "•" : "_");
                if (bitmap != dot) {
                    underlines.add(bitmap);
                }
            }
        });
        return drawn;
    }

    /** What a page draws for one day, from its number to the next day's. */
    private static List<String> cell(List<String> drawn, int day) {
        // A day missing from the list gives -1 here and subList throws. The last day's cell runs
        // to the end of the list.
        int from = drawn.indexOf(String.valueOf(day));
        int to = from + 1;
        while (to < drawn.size() && !drawn.get(to).matches("\\d+")) {
            to++;
        }
        return drawn.subList(from, to);
    }

    /** The weekday label whose column is at x. */
    private TextView label(float x) {
        View row = LauncherShadow.view(id).findViewById(R.id.ll_week_day);
        TextView nearest = null;
        // The loop variable id hides the widget id field, so the row is found before the loop.
        for (int id : new int[] {R.id.tv_week0, R.id.tv_week1, R.id.tv_week2, R.id.tv_week3, R.id.tv_week4,
                R.id.tv_week5, R.id.tv_week6}) {
            TextView label = row.findViewById(id);
            // Keeps the label whose centre is nearest x; on a tie the earlier label stays, since
            // the comparison is strict.
            if (nearest == null || Math.abs(label.getX() + label.getWidth() / 2f - x)
                    < Math.abs(nearest.getX() + nearest.getWidth() / 2f - x)) {
                nearest = label;
            }
        }
        return nearest;
    }

    /** A time on a day of this month (months 0) or of a month after it. */
    private static long at(int months, int dayOfMonth, int hour) {
        // Seconds and milliseconds keep the current time's values. For example, in May, at(1, 3,
        // 10) gives June 3 at 10:00.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, months);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        return calendar.getTimeInMillis();
    }

    private static int dayOfYear(int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // For example, dayOfYear(5) in March of a non-leap year is 31 + 28 + 5 = 64.
        return calendar.get(Calendar.DAY_OF_YEAR);
    }
}
