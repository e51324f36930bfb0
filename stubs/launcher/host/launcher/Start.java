package host.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import com.vivo.agent.VoiceAssistant;
import com.vivo.widget.calendar.AuthorizeDialogActivity;
import com.vivo.widget.calendar.CalendarApplication;
import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.agenda.AgendaWidgetProvider;
import com.vivo.widget.calendar.utils.CalendarPermissionActivity;
import sdkhosts.FirstDayOfWeekProvider;
import sdkhosts.HolidayInstancesProvider;
import sdkhosts.HolidayServer;
import sdkhosts.UnifiedConfigProvider;
import sdkhosts.WorkFreeProvider;

/**
 * The start: the widgets on a device under Robolectric. The calendar provider holds the events of
 * the file that -Devents names (format in the README), the SDK's device providers and holiday
 * server are in place, and the launcher places every widget provider that the manifest declares;
 * then each widget is drawn to target/start/PROVIDER.png and its texts are printed. -Dworkfree
 * names a file of days off and make-up working days, -Dqualifiers the device's (e.g. zh-rCN),
 * -DweekStart the first day of its week (2 Monday), -Dvoice a file of requests spoken to the voice
 * agenda widget, -Dpermission=consent or denied closes the privacy gate and opens it through the
 * consent dialog or the permission page, -Dplaceholders leaves each widget on its placeholder and
 * taps it.
 * Run: mvn -B -q test -Dtest=Start -Devents=start/events.txt
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final int[] COLOURS = {0xFF3366CC, 0xFFE5484D, 0xFF30A46C, 0xFFF5A623};

    @Test
    public void start() throws Exception {
        if (System.getProperty("qualifiers") != null) {
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
            Locale.setDefault(RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0));
        }
        Application app = RuntimeEnvironment.getApplication();
        HolidayServer holidays = device(app);
        String permission = System.getProperty("permission", "");
        if ("denied".equals(permission)) {
            shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        } else if ("consent".equals(permission)) {
            // A device of the models that ask for the app's own consent; none is stored yet.
            ShadowSystemProperties.override("ro.product.model", "DPD2329");
        }
        events(app.getContentResolver(), Files.readAllLines(Paths.get(System.getProperty("events"))));
        if (System.getProperty("workfree") != null) {
            workFree(app.getContentResolver(), Files.readAllLines(Paths.get(System.getProperty("workfree"))));
        }
        // The application made its model loader when it was created, before the calendar
        // provider was in place (the loader's columns follow the provider's version): it makes
        // it anew, and the loader builds the cached models.
        ReflectionHelpers.setStaticField(CalendarApplication.class, "modelLoader", null);
        CalendarApplication.ensureInitialized();
        boolean placeholders = System.getProperty("placeholders") != null;
        Map<Integer, ComponentName> widgets = new HashMap<>();
        for (ComponentName provider : LauncherShadow.providers()) {
            widgets.put(placeholders ? LauncherShadow.bind(provider) : LauncherShadow.place(provider), provider);
        }
        LauncherShadow.idle();
        widgets.keySet().forEach(LauncherShadow::active);
        LauncherShadow.idle();
        File dir = new File("target/start");
        dir.mkdirs();
        StringBuilder out = new StringBuilder(list(widgets, dir));
        if (placeholders) {
            out.append(placeholders(widgets));
        }
        if ("consent".equals(permission)) {
            out.append(consent(app, widgets));
        } else if ("denied".equals(permission)) {
            out.append(permissionPage(app, widgets));
        }
        if (System.getProperty("voice") != null) {
            ComponentName voiceAgenda = new ComponentName(app, AgendaWidgetProvider.class);
            widgets.forEach((id, provider) -> {
                if (provider.equals(voiceAgenda)) {
                    out.append(voice(app, id, System.getProperty("voice")));
                }
            });
        }
        System.out.print(out);
        holidays.stop();
    }

    /** Each widget's name (and PNG, when dir is given) and the texts it shows. */
    private static String list(Map<Integer, ComponentName> widgets, File dir) throws java.io.IOException {
        StringBuilder out = new StringBuilder();
        for (int id = 1; id <= widgets.size(); id++) {
            String name = name(widgets.get(id));
            out.append(name);
            if (dir != null && LauncherShadow.view(id) != null) {
                File png = new File(dir, name + ".png");
                LauncherShadow.draw(id, png);
                out.append(" -> ").append(png);
            }
            out.append('\n');
            LauncherShadow.texts(id).forEach(text -> out.append("    ").append(text.replace("\n", " / ")).append('\n'));
        }
        return out.toString();
    }

    private static String name(ComponentName provider) {
        return provider.getShortClassName().replaceFirst(".*\\.", "");
    }

    /** Taps each placeholder (customview/*InitLayout) that the launcher shows, then lists the widgets. */
    private static String placeholders(Map<Integer, ComponentName> widgets) throws java.io.IOException {
        StringBuilder out = new StringBuilder("Placeholders:\n");
        widgets.forEach((id, provider) -> {
            View view = LauncherShadow.view(id);
            if (view != null && view.getClass().getSimpleName().endsWith("InitLayout")) {
                out.append("    ").append(name(provider)).append(": tap on ").append(view.getClass().getSimpleName()).append('\n');
                view.performClick();
            }
        });
        LauncherShadow.idle(2000);
        return out.append("After the taps:\n").append(list(widgets, null)).toString();
    }

    /**
     * Taps each widget's consent button (the simple widget's no-permission panel), agrees in the
     * dialog the last tap opened, then lists the widgets.
     */
    private static String consent(Application app, Map<Integer, ComponentName> widgets) throws java.io.IOException {
        StringBuilder out = new StringBuilder("Consent:\n");
        Intent dialog = null;
        for (int id = 1; id <= widgets.size(); id++) {
            View view = LauncherShadow.view(id);
            View button = view == null ? null : view.findViewById(R.id.btn_permission);
            button = button == null && view != null ? view.findViewById(R.id.ll_permission) : button;
            if (button != null && button.isShown()) {
                button.performClick();
                LauncherShadow.idle();
                dialog = shadowOf(app).getNextStartedActivity();
                out.append("    ").append(name(widgets.get(id))).append("'s button opens ")
                        .append(dialog.getComponent().getShortClassName()).append('\n');
            }
        }
        if (dialog != null) {
            Robolectric.buildActivity(AuthorizeDialogActivity.class, dialog).setup();
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            out.append("    ").append(dialog(alert)).append(": ").append(alert.getButton(AlertDialog.BUTTON_POSITIVE).getText()).append('\n');
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            LauncherShadow.idle(2000);
        }
        return out.append("After agreeing:\n").append(list(widgets, null)).toString();
    }

    /**
     * The calendar permission page: asked, the user denies for good and goes to the app's
     * settings; asked again, the user grants. Then lists the widgets.
     */
    private static String permissionPage(Application app, Map<Integer, ComponentName> widgets) throws java.io.IOException {
        String[] asked = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
        StringBuilder out = new StringBuilder("Permission page:\n");
        for (int answer : new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            CalendarPermissionActivity page = Robolectric.buildActivity(CalendarPermissionActivity.class).setup().get();
            TextView button = page.findViewById(R.id.bottom_button);
            out.append("    ").append(page.getTitle()).append(", ").append(button.getText()).append(": tap, ")
                    .append(answer == PackageManager.PERMISSION_GRANTED ? "granted\n" : "denied, don't ask again\n");
            button.performClick();
            shadowOf(app).clearBroadcastIntents();
            if (answer == PackageManager.PERMISSION_GRANTED) {
                shadowOf(app).grantPermissions(asked);
            }
            page.onRequestPermissionsResult(1, asked, new int[] {answer, answer});
            if (answer == PackageManager.PERMISSION_DENIED) {
                AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
                out.append("    ").append(dialog(alert)).append(": ").append(alert.getButton(AlertDialog.BUTTON_POSITIVE).getText());
                alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                LauncherShadow.idle();
                out.append(" opens ").append(shadowOf(app).getNextStartedActivity().getAction());
            } else {
                out.append("    sends");
                shadowOf(app).getBroadcastIntents().forEach(intent -> out.append(' ').append(intent.getAction()));
            }
            out.append(page.isFinishing() ? ", the page finishes\n" : "\n");
        }
        LauncherShadow.idle(2000);
        return out.append("After the grant:\n").append(list(widgets, null)).toString();
    }

    private static String dialog(AlertDialog alert) {
        return "dialog \"" + shadowOf(alert).getTitle() + " / " + shadowOf(alert).getMessage() + "\" ["
                + alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]";
    }

    /**
     * Speaks to the voice agenda widget, one request a line of the file: "heard text | NLU result"
     * (the voice assistant's answer; {+N} stands for the date N days on) after a tap on the create
     * button, or "cancel" (a tap on the create page). Gives the widget's texts on the create page,
     * after the answer and once settled, then the events in the calendar provider.
     */
    private static String voice(Application app, int id, String file) {
        VoiceAssistant assistant = Device.assistant(app);
        StringBuilder out = new StringBuilder();
        try {
            for (String line : Files.readAllLines(Paths.get(file))) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] request = line.split("\\|", 2);
                View create = LauncherShadow.view(id).findViewById(R.id.iv_create_event);
                (create.isShown() ? create : LauncherShadow.view(id).findViewById(R.id.iv_create_f)).performClick();
                LauncherShadow.idle(1000);
                out.append("Voice: ").append(line).append('\n').append(texts(id, "create page"));
                if (request.length == 1) {
                    ((ViewFlipper) LauncherShadow.view(id).findViewById(R.id.main_view)).getChildAt(1).performClick();
                } else {
                    assistant.answer(0, "", request[0].trim(), days(request[1].trim()));
                }
                LauncherShadow.idle(500);
                out.append(texts(id, "then")).append(texts(id, null));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        out.append("Calendar provider:\n");
        try (Cursor events = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[] {"title", "dtstart"}, null, null, "dtstart ASC")) {
            while (events.moveToNext()) {
                out.append("    ").append(events.getString(0)).append(", ")
                        .append(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(events.getLong(1))).append('\n');
            }
        }
        return out.toString();
    }

    /** The widget's texts, once the main looper has run on (for 5 s) when no step is named. */
    private static String texts(int id, String step) {
        if (step == null) {
            LauncherShadow.idle();
        }
        return "  " + (step == null ? "settled" : step) + ": " + String.join(", ", LauncherShadow.texts(id)) + "\n";
    }

    private static String days(String nlu) {
        Matcher day = Pattern.compile("\\{\\+(\\d+)}").matcher(nlu);
        StringBuffer out = new StringBuffer();
        while (day.find()) {
            day.appendReplacement(out, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(at(Integer.parseInt(day.group(1)), "12:00")));
        }
        return day.appendTail(out).toString();
    }

    /**
     * The device: calendar permission granted, the calendar provider (a version that has
     * instance_status), and the providers and holiday server that the calendar SDK reads; the
     * week starts on the day -DweekStart gives (Sunday if not given).
     */
    private static HolidayServer device(Application app) throws Exception {
        Settings.System.putInt(app.getContentResolver(), "calendar_first_day_of_week", Integer.getInteger("weekStart", Calendar.SUNDAY));
        Device.install();
        Device.register(HolidayInstancesProvider.class, "com.vivo.calendar.holiday");
        Device.register(UnifiedConfigProvider.class, "0@com.vivo.daemonservice.unifiedconfigprovider");
        Device.register(WorkFreeProvider.class, "com.vivo.calendar.WorkFreeProvider");
        Device.register(FirstDayOfWeekProvider.class, "com.vivo.calendar.FirstDayOfWeekProvider");
        HolidayServer server = new HolidayServer(new File("start/holidays.json"));
        ShadowSystemProperties.override("com.evmerel.calendar.holiday.host", server.getHost());
        return server;
    }

    /**
     * Days off and make-up working days, one a line: day | off or work (day counts from today),
     * put in the unified config as the device gives them to the calendar SDK.
     */
    private static void workFree(ContentResolver resolver, List<String> lines) {
        Map<Integer, StringBuilder[]> years = new TreeMap<>();
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] field = line.split("\\|");
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(field[0].trim()));
            StringBuilder[] lists = years.computeIfAbsent(day.get(Calendar.YEAR),
                    year -> new StringBuilder[] {new StringBuilder(), new StringBuilder()});
            StringBuilder list = lists["work".equals(field[1].trim()) ? 0 : 1];
            list.append(list.length() == 0 ? "" : ",").append(day.get(Calendar.YEAR)).append('.')
                    .append(day.get(Calendar.DAY_OF_YEAR));
        }
        StringBuilder text = new StringBuilder();
        years.forEach((year, lists) -> text.append(text.length() == 0 ? "[" : ",").append("{year:").append(year)
                .append(",workday:{").append(lists[0]).append("},freeday:{").append(lists[1]).append("}}"));
        ContentValues values = new ContentValues();
        values.put("identifier", "calendar");
        values.put("fileversion", "1");
        values.put("filecontent", ("<map><int name=\"version\" value=\"1\"/><string name=\"holiday\">" + text
                + "]</string></map>").getBytes(StandardCharsets.UTF_8));
        resolver.insert(Uri.parse("content://0@com.vivo.daemonservice.unifiedconfigprovider/configs"), values);
    }

    /**
     * One event a line: day | start | end | calendar | title [| location [| status]], where day
     * counts from today, start and end are HH:mm (an end before the start is on the next day) or
     * start is "all-day", and status is the device's instance status (1, 2, 100).
     */
    private static void events(ContentResolver resolver, List<String> lines) {
        Map<String, Long> calendars = new HashMap<>();
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] field = line.split("\\|", -1);
            for (int i = 0; i < field.length; i++) {
                field[i] = field[i].trim();
            }
            int day = Integer.parseInt(field[0]);
            boolean allDay = "all-day".equals(field[1]);
            long start = allDay ? Device.allDay(day) : at(day, field[1]);
            long end = allDay ? Device.allDay(day + 1) : at(day, field[2]);
            if (end < start) {
                end = at(day + 1, field[2]);
            }
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendars.computeIfAbsent(field[3],
                    name -> calendar(resolver, name, COLOURS[calendars.size() % COLOURS.length])));
            values.put(CalendarContract.Events.TITLE, field[4]);
            values.put(CalendarContract.Events.DTSTART, start);
            values.put(CalendarContract.Events.DTEND, end);
            values.put(CalendarContract.Events.ALL_DAY, allDay ? 1 : 0);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, allDay ? "UTC" : TimeZone.getDefault().getID());
            if (field.length > 5) {
                values.put(CalendarContract.Events.EVENT_LOCATION, field[5]);
            }
            if (field.length > 6 && !field[6].isEmpty()) {
                values.put("instance_status", Integer.parseInt(field[6]));
            }
            resolver.insert(CalendarContract.Events.CONTENT_URI, values);
        }
    }

    private static long calendar(ContentResolver resolver, String name, int colour) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, name);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL");
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, name);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, colour);
        return ContentUris.parseId(resolver.insert(CalendarContract.Calendars.CONTENT_URI, values));
    }

    private static long at(int day, String time) {
        String[] hourMinute = time.split(":");
        return Device.at(day, Integer.parseInt(hourMinute[0]), Integer.parseInt(hourMinute[1]));
    }
}
