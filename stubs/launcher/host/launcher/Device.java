package host.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.provider.CalendarContract;

import com.vivo.agent.VoiceAssistant;
import com.vivo.widget.calendar.service.KeepAliveService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.TimeZone;

import calendar.util.CalendarUtils;
import host.calendar.CalendarProviderStandIn;

/**
 * The device's part of the set-up, beside the launcher stand-in, for the start and the tests: the
 * calendar provider stand-in installed, the calendar SDK's device providers registered, the voice
 * assistant bound, and the times at which events are put in.
 */
public final class Device {
    private Device() {
    }

    /**
     * The device's calendar, in the zone as it is: the calendar permissions granted, the calendar
     * provider package 41320 installed and the stand-in in its place. Gives the resolver.
     */
    public static ContentResolver install() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.calendar";
        provider.versionCode = 41320;
        shadowOf(app.getPackageManager()).installPackage(provider);
        // The application's first query, before this package was installed, cached its absence.
        ReflectionHelpers.setStaticField(CalendarUtils.class, "calendarVersionCode", 0);
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        return app.getContentResolver();
    }

    /**
     * Puts a stand-in of another of the device's providers (the calendar SDK's) in place under its
     * authority, listed by the package manager as on the device.
     */
    public static void register(Class<? extends ContentProvider> provider, String authority) {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.name = provider.getName();
        info.packageName = app.getPackageName();
        Robolectric.buildContentProvider(provider).create(info);
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
    }

    /**
     * The voice assistant and the app's service that the widget views bind, bound as the system
     * binds them.
     */
    public static VoiceAssistant assistant(Application app) {
        VoiceAssistant assistant = new VoiceAssistant();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.vivo.agent.action.VOICE_SKILL").setPackage("com.vivo.agent"),
                new ComponentName("com.vivo.agent", "VoiceAssistant"), assistant);
        Intent keepAlive = new Intent("com.vivo.widget.calendar.action.BIND_KEEP_ALIVE_SERVICE")
                .setClassName(app, KeepAliveService.class.getName()).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(keepAlive, keepAlive.getComponent(),
                Robolectric.setupService(KeepAliveService.class).onBind(keepAlive));
        return assistant;
    }

    /**
     * Local time on the day dayOffset days from today.
     */
    public static long at(int dayOffset, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Midnight UTC of the local date dayOffset days from today, as all-day events start.
     */
    public static long allDay(int dayOffset) {
        Calendar local = Calendar.getInstance();
        local.add(Calendar.DAY_OF_MONTH, dayOffset);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }
}
