/*
 * Gives SDK tests their shared setup: a fresh SDK singleton per test, registration of content
 * providers under the authorities the SDK reads, row insertion into them, a wait for asynchronous
 * callbacks, and VivoTime helpers that take months counted from one.
 */
package com.evmerel.calendar.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Each test gets a new SDK object, built as the widgets build it, with the stand-in providers it
 * registers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Authorities the SDK queries; tests register their own provider classes under them.
     */
    static final String HOLIDAY = "com.vivo.calendar.holiday";
    static final String CONFIG = "com.vivo.daemonservice.unifiedconfigprovider";
    static final String WORK_FREE = "com.vivo.calendar.WorkFreeProvider";
    static final String WEEK_START = "com.vivo.calendar.FirstDayOfWeekProvider";

    Application context;

    @Before
    public void resetSdk() {
        context = RuntimeEnvironment.getApplication();
        // CalendarManager keeps the SDK in this static field, and clearing it makes the next sdk()
        // call build one against this test's providers.
        ReflectionHelpers.setStaticField(CalendarManager.class, "sSDKInstance", null);
    }

    ICalendarSDK sdk() {
        return CalendarManager.getSDKInstance(context);
    }

    /**
     * Registers a stand-in provider; the holiday provider is also made visible to the package
     * manager, as on a device with the system calendar.
     */
    void register(Class<? extends ContentProvider> providerClass, String authority) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.name = providerClass.getName();
        info.packageName = context.getPackageName();
        Robolectric.buildContentProvider(providerClass).create(info);
        if (HOLIDAY.equals(authority)) {
            shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
        }
    }

    /**
     * columnsAndValues alternates column names and values, so an odd count throws
     * ArrayIndexOutOfBoundsException. Byte arrays go in as blobs, and everything else, numbers
     * included, is stored as its String.valueOf text, so 2024 becomes "2024".
     */
    void insert(String authority, String path, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            Object value = columnsAndValues[i + 1];
            if (value instanceof byte[]) {
                values.put((String) columnsAndValues[i], (byte[]) value);
            } else {
                values.put((String) columnsAndValues[i], String.valueOf(value));
            }
        }
        // The path after the authority picks the table, such as configs or all.
        context.getContentResolver().insert(Uri.parse("content://" + authority + "/" + path), values);
    }

    /**
     * Runs the main looper until the worker threads have handed their answer over.
     */
    static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds. On timeout it returns null, so the
        // caller's next assertion fails instead of the test hanging.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    /**
     * The VivoTime is set by Julian day from a month counted from one, while its own getMonth
     * counts from zero.
     */
    static VivoTime date(int year, int month, int day) {
        VivoTime time = new VivoTime();
        time.setJulianDay(jd(year, month, day));
        return time;
    }

    static int jd(int year, int month, int day) {
        return VivoTime.getJulianDay(year, month, day);
    }
}
