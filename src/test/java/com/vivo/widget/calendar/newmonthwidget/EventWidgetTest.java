/*
 * Exercises the month event widget, day and night, as the launcher shadow places and activates it.
 * setUp nulls the static singletons of the widget, voice and SDK controllers and the holiday
 * provider, drops the application's cached model and clears recorded reports. Each test therefore
 * starts with only one visible local calendar. The tests cover day columns and palettes, drag sync
 * between the board and the day strip, holiday marks, tap routing and the 30-card limit. They also
 * cover day rollover, voice creation and cancel, and the no-permission page.
 */
package com.vivo.widget.calendar.newmonthwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evmerel.calendar.sdk.CalendarManager;
import com.vivo.agent.VoiceAssistant;
import com.vivo.vcode.transbaseproxy.EventTransferProxy;
import com.vivo.widget.calendar.CalendarApplication;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.model.EventDayInfo;
import com.vivo.widget.calendar.newagendawidget.NightVoiceWidgetsController;
import com.vivo.widget.calendar.newagendawidget.VoiceWidgetsController;
import com.vivo.widget.calendar.newmonthwidget.view.EventTopDayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.calendarwidget.EventWidgetController;
import app.calendarwidget.NightEventWidgetController;
import calendar.util.CalendarUtils;
import calendar.widget.voice.WidgetVoiceController;
import host.calendar.CalendarFixture;
import host.launcher.Device;
import host.launcher.LauncherShadow;
import sdkhosts.UnifiedConfigProvider;

/**
 * The event widget as the launcher shows it, day and night, over the calendar provider stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherShadow.class)
public class EventWidgetTest {
    private Application app;
    private CalendarFixture calendar;
    private long local;
    /**
     * The widget id last placed by place, used by the tests that call the launcher shadow
     * directly.
     */
    private int id;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(EventWidgetController.class, "instance", null);
        ReflectionHelpers.setStaticField(NightEventWidgetController.class, "nightInstance", null);
        ReflectionHelpers.setStaticField(CalendarManager.class, "sSDKInstance", null);
        ReflectionHelpers.setStaticField(CalendarUtils.class, "holidayProvider", null);
        ReflectionHelpers.setStaticField(WidgetVoiceController.class, "instance", null);
        ReflectionHelpers.setStaticField(VoiceWidgetsController.class, "mInstance", null);
        ReflectionHelpers.setStaticField(NightVoiceWidgetsController.class, "instance", null);
        // The application's cache outlives a test: the next one starts it anew.
        ReflectionHelpers.setStaticField(CalendarApplication.class, "modelLoader", null);
        ReflectionHelpers.setStaticField(CalendarApplication.class, "cacheValid", false);
        EventTransferProxy.EVENTS.clear();
        calendar = new CalendarFixture();
        local = calendar.calendar("Local", true);
    }

    @After
    public void tearDown() {
        calendar.restore();
    }

    /** Places a widget of the provider, as the launcher does, and shows it. */
    private View place(Class<?> provider) {
        // The application builds its cache once the calendar holds the test's events.
        CalendarApplication.ensureInitialized();
        // Idling after placing and again after the active call lets the first update finish, then
        // the activation's own work.
        id = LauncherShadow.place(new ComponentName(app, provider));
        LauncherShadow.idle();
        LauncherShadow.active(id);
        LauncherShadow.idle();
        return LauncherShadow.view(id);
    }

    /** Title of each card by its column (its day from today). */
    private static Map<String, Integer> board(View widget) {
        // The board is split into ten equal columns, one per day from today.
        ViewGroup board = widget.findViewById(R.id.calendar_widget_event_view);
        Map<String, Integer> cards = new LinkedHashMap<>();
        for (int i = 0; i < board.getChildCount(); i++) {
            View card = board.getChildAt(i);
            // Column = left / (width / 10), using integer division. With width 1000, a card at
            // left 500 lands in column 5. Cards with the same title would overwrite each other.
            cards.put(((TextView) card.findViewById(R.id.title)).getText().toString(),
                    card.getLeft() / (board.getWidth() / 10));
        }
        return cards;
    }

    private static List<String> strip(View widget) {
        List<String> days = new ArrayList<>();
        ViewGroup strip = widget.findViewById(R.id.ll_top_day_layout);
        for (int i = 0; i < strip.getChildCount(); i++) {
            // String.valueOf turns a missing description into "null" rather than throwing.
            days.add(String.valueOf(strip.getChildAt(i).getContentDescription()));
        }
        return days;
    }

    private static int day(int dayOffset) {
        Calendar day = Calendar.getInstance();
        // Noon of the day dayOffset days from today, giving its day of the month.
        day.setTimeInMillis(Device.at(dayOffset, 12, 0));
        return day.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void boardShowsEachDaysEventsInItsColumnInBothPalettes() {
        calendar.event(local, "Standup", Device.at(0, 10, 0), Device.at(0, 11, 0), false, null);
        calendar.event(local, "Lunch", Device.at(1, 12, 0), Device.at(1, 13, 0), false, null);
        // The all-day Trip covers day 5 only, ending at the start of day 6.
        calendar.event(local, "Trip", Device.allDay(5), Device.allDay(6), true, null);

        // The same checks run for both providers; each place call overwrites id.
        for (Class<?> provider : new Class<?>[] {EventAppWidgetProvider.class, EventAppWidgetProviderNight.class}) {
            View widget = place(provider);
            Map<String, Integer> expected = new LinkedHashMap<>();
            expected.put("Standup", 0);
            expected.put("Lunch", 1);
            expected.put("Trip", 5);
            assertEquals(expected, board(widget));
            boolean night = provider == EventAppWidgetProviderNight.class;
            assertEquals(app.getColor(night ? R.color.calendar_agenda_widget_bg_dark : R.color.calendar_agenda_widget_bg),
                    ((GradientDrawable) widget.getBackground()).getColor().getDefaultColor());
            TextView title = widget.findViewById(R.id.title);
            assertEquals(app.getColor(night ? R.color.event_title_color_dark : R.color.event_title_color),
                    title.getCurrentTextColor());
        }
        // The launcher's active call reaches the flipper's base, which reports the exposure.
        assertTrue(EventTransferProxy.EVENTS.stream().anyMatch(e -> "A524|3|7|7".equals(e.eventId)));
    }

    @Test
    public void aDragAcrossTheBoardScrollsTheDayStripWithIt() {
        View widget = place(EventAppWidgetProvider.class);
        View board = widget.findViewById(R.id.month_event_scroll);
        View strip = widget.findViewById(R.id.day_scroll_view);

        // A leftward drag from x=250 to x=50 at y=40, in 20 px steps, then a release at x=50 after
        // 1 s.
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, 40, 0));
        for (int x = 230; x >= 50; x -= 20) {
            // Each move's time grows with the distance travelled: x=230 is at +20 ms and x=50 at
            // +200 ms.
            board.dispatchTouchEvent(MotionEvent.obtain(now, now + 250 - x, MotionEvent.ACTION_MOVE, x, 40, 0));
        }
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 50, 40, 0));
        LauncherShadow.idle();
        // The next frame: the board hands its offset to the strip as it draws.
        widget.draw(new Canvas(Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.ARGB_8888)));

        // Dragging left scrolls the board right, and the strip must follow to the same offset.
        assertTrue(board.getScrollX() > 0);
        assertEquals(board.getScrollX(), strip.getScrollX());
    }

    @Test
    public void emptyCalendarShowsTheBareBoard() {
        View widget = place(EventAppWidgetProvider.class);

        assertTrue(board(widget).isEmpty());
        // Child 0 is the board page. Other tests show child 1 as the create page, 2 as the saved
        // page and 3 as the no-permission page.
        assertEquals(0, ((ViewFlipper) widget).getDisplayedChild());
        assertTrue(strip(widget).get(0).startsWith(app.getString(R.string.today) + " "));
    }

    @Test
    public void topStripMarksMakeUpWorkdaysAndDaysOff() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "0@com.vivo.daemonservice.unifiedconfigprovider";
        // Registers the config provider under the authority the widget reads holidays from.
        Robolectric.buildContentProvider(UnifiedConfigProvider.class).create(info);
        // Version 12 matches the fileversion sent with the row below. The holiday list holds two
        // year blocks: a workday on day 3 and a day off on day 6.
        String xml = "<map><int name=\"version\" value=\"12\"/><string name=\"holiday\">["
                + holidayYear(3, true) + "," + holidayYear(6, false) + "]</string></map>";
        ContentValues values = new ContentValues();
        values.put("identifier", "calendar");
        values.put("fileversion", "12");
        values.put("filecontent", xml.getBytes(StandardCharsets.UTF_8));
        app.getContentResolver().insert(Uri.parse("content://" + info.authority + "/configs"), values);

        List<String> strip = strip(place(EventAppWidgetProvider.class));

        // The strip shows ten days, matching the board's ten columns.
        assertEquals(10, strip.size());
        assertTrue(strip.get(3), strip.get(3).endsWith(app.getString(R.string.agenda_month_desktop_widget_res_work)));
        assertTrue(strip.get(6), strip.get(6).endsWith(app.getString(R.string.agenda_month_desktop_widget_res_week)));
        // Day 1's description starts with its short weekday name in the default locale.
        String weekday = new SimpleDateFormat("EEE", Locale.getDefault()).format(new Date(Device.at(1, 12, 0)));
        assertTrue(strip.get(1), strip.get(1).startsWith(weekday + " "));
    }

    /** A year block of the unified config's holiday list with one make-up workday or day off. */
    private static String holidayYear(int dayOffset, boolean workday) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(Device.at(dayOffset, 12, 0));
        // The date is written as year.day-of-year, e.g. "2030.2" for 2 January. The block then
        // reads "{year:2030,workday:{2030.2},freeday:{}}".
        String date = day.get(Calendar.YEAR) + "." + day.get(Calendar.DAY_OF_YEAR);
        return "{year:" + day.get(Calendar.YEAR) + ",workday:{" + (workday ? date : "") + "},freeday:{"
                + (workday ? "" : date) + "}}";
    }

    @Test
    public void tapsOpenTheEventTheDayAndTheAgendaList() {
        // Installing a package under the calendar's name lets the taps resolve to it.
        PackageInfo calendarApp = new PackageInfo();
        calendarApp.packageName = "com.evmerel.calendar";
        shadowOf(app.getPackageManager()).installPackage(calendarApp);
        // Lunch is the only event, so it is the board's first card.
        long lunch = calendar.event(local, "Lunch", Device.at(1, 12, 0), Device.at(1, 13, 0), false, null);
        View widget = place(EventAppWidgetProvider.class);

        ((ViewGroup) widget.findViewById(R.id.calendar_widget_event_view)).getChildAt(0).performClick();
        Intent event = started();
        // The card opens its event URI, with the event's start as beginTime.
        assertEquals(Uri.parse("content://com.android.calendar/events/" + lunch), event.getData());
        assertEquals(Device.at(1, 12, 0), event.getLongExtra("beginTime", 0));
        assertEquals("widget_agenda_event", event.getStringExtra("app_type"));

        // event_day_1 is tomorrow's cell; its tap passes that day's stored time as beginTime.
        EventTopDayView tomorrow = widget.findViewById(R.id.event_day_1);
        tomorrow.performClick();
        Intent day = started();
        assertEquals(tomorrow.getEventDayInfo().getTimeMills(), day.getLongExtra("beginTime", 0));

        // A tap on the board background opens the same activity as the day tap, but without
        // beginTime.
        widget.findViewById(R.id.calendar_widget_event_view).performClick();
        Intent list = started();
        assertEquals(day.getComponent(), list.getComponent());
        assertFalse(list.hasExtra("beginTime"));
    }

    /** The activity a tap started, on the pool thread that opens the calendar. */
    private Intent started() {
        // Tries at most 200 times, idling the launcher between tries, and fails if nothing
        // started.
        for (int i = 0; i < 200; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            LauncherShadow.idle();
        }
        throw new AssertionError("nothing started");
    }

    @Test
    public void aDayHoldsThirtyCardsAtMost() {
        // 31 meetings today starting 8:00 to 8:30, one minute apart.
        for (int i = 0; i < 31; i++) {
            calendar.event(local, "Meeting " + i, Device.at(0, 8, i), Device.at(0, 9, i), false, null);
        }
        calendar.event(local, "Lunch", Device.at(1, 12, 0), Device.at(1, 13, 0), false, null);

        Map<String, Integer> board = board(place(EventAppWidgetProvider.class));

        // 30 meetings plus Lunch: the latest meeting, Meeting 30, is cut.
        assertEquals(31, board.size());
        assertFalse(board.containsKey("Meeting 30"));
        assertEquals(Integer.valueOf(1), board.get("Lunch"));
    }

    @Test
    public void dayRolloverRefreshesTheWidgetWhenTheLauncherShowsIt() {
        View widget = place(EventAppWidgetProvider.class);
        // Giving the first strip cell yesterday's data makes the widget look a day out of date.
        EventTopDayView first = widget.findViewById(R.id.event_day_0);
        EventDayInfo yesterday = new EventDayInfo();
        yesterday.setTimeMills(Device.at(-1, 12, 0));
        yesterday.setDay(String.valueOf(day(-1)));
        Bundle data = new Bundle();
        data.putParcelable("day_info_key", yesterday);
        first.setDayData(data);

        // The next active call notices the stale day and broadcasts a refresh marking the model
        // invalid.
        LauncherShadow.active(id);
        LauncherShadow.idle();

        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(intent ->
                "com.vivo.widget.calendar.action.INIT_REFRESH_EVENT_AGENDA".equals(intent.getAction())
                        && intent.getBooleanExtra("key_is_model_invalid", false)));
        // After the refresh the first cell is today again.
        assertTrue(strip(widget).get(0).startsWith(app.getString(R.string.today) + " "));
    }

    @Test
    public void theCreateIconStartsAVoiceCreationAndTheSavedEventJoinsTheBoard() throws Exception {
        calendar.event(local, "Standup", Device.at(0, 10, 0), Device.at(0, 11, 0), false, null);
        VoiceAssistant assistant = Device.assistant(app);
        ViewFlipper widget = (ViewFlipper) place(EventAppWidgetProviderNight.class);

        // The create icon flips to page 1 and shows a spoken-prompt hint.
        widget.findViewById(R.id.calendar_widget_iv).performClick();
        LauncherShadow.idle(1000);
        assertEquals(1, widget.getDisplayedChild());
        assertTrue(LauncherShadow.texts(id).contains(app.getString(R.string.widget_try_say_something1)));
        // The night widget's creation (type 4) reached the app's service.
        assertTrue(EventTransferProxy.EVENTS.stream().anyMatch(e -> "A524|3|3|10".equals(e.eventId)
                && "1".equals(e.params.get("ass_col"))));
        // Tomorrow at 12:00 in the "yyyy-MM-dd HH:mm" form the NLU slots use.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(Device.at(1, 12, 0)));
        // answer returns true when the create action is accepted.
        assertTrue(assistant.answer(0, "", "lunch tomorrow at noon", "{\"action\":\"schedule.schedule_create\","
                + "\"slots\":{\"title\":\"Lunch\",\"start_time\":\"" + time + "\"}}"));
        LauncherShadow.idle(1000);
        // Page 2 shows the saved event; after 3 s more the widget returns to the board with Lunch
        // in column 1.
        assertEquals(2, widget.getDisplayedChild());
        assertTrue(LauncherShadow.texts(id).contains("Lunch"));
        LauncherShadow.idle(3000);

        assertEquals(0, widget.getDisplayedChild());
        Map<String, Integer> expected = new LinkedHashMap<>();
        expected.put("Standup", 0);
        expected.put("Lunch", 1);
        assertEquals(expected, board(widget));
    }

    @Test
    public void aTapOnTheCreatePageCancelsBackToTheBoard() throws Exception {
        calendar.event(local, "Standup", Device.at(0, 10, 0), Device.at(0, 11, 0), false, null);
        VoiceAssistant assistant = Device.assistant(app);
        ViewFlipper widget = (ViewFlipper) place(EventAppWidgetProvider.class);
        widget.findViewById(R.id.calendar_widget_iv).performClick();
        LauncherShadow.idle(1000);

        // A tap anywhere on the create page cancels it.
        widget.getChildAt(1).performClick();
        LauncherShadow.idle(1000);

        assertEquals(0, widget.getDisplayedChild());
        assertEquals(Integer.valueOf(0), board(widget).get("Standup"));
        // Once cancelled, a later answer is refused.
        assertFalse(assistant.answer(0, "", "lunch", "{\"action\":\"schedule.nonsupport\"}"));
        // The day widget's cancel (type 7) reached the app's service.
        assertTrue(EventTransferProxy.EVENTS.stream().anyMatch(e -> "A524|3|4|10".equals(e.eventId)
                && "2".equals(e.params.get("ass_col"))));
    }

    @Test
    public void withoutCalendarAccessTheNoPermissionPageShows() {
        // Only READ_CALENDAR is denied, and that alone is enough for the no-permission page.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR);

        ViewFlipper widget = (ViewFlipper) place(EventAppWidgetProviderNight.class);

        // Child 3 is the no-permission page.
        assertEquals(3, widget.getDisplayedChild());
        assertEquals(app.getString(R.string.permission_title),
                ((TextView) widget.findViewById(R.id.tv_no_permission_title)).getText().toString());
    }
}
