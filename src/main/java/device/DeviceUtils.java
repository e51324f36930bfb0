package device;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

/**
 * What the device offers the widgets: its screen class, a launcher that turns or has layouts of its
 * own, system dark mode, the widget corners, memory for the shared model cache, and the calendar's
 * agenda list action. The checks that need a context take the application's.
 */
public abstract class DeviceUtils {

    /**
     * A large screen (600dp and wider at its smallest side).
     */
    public static boolean isPad() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The launcher turns with the device, so the widgets follow orientation changes.
     */
    public static boolean isRotationSupported() {
        return isPad();
    }

    /**
     * The launcher publishes its desktop layout, which sets the widgets' sizes.
     */
    public static boolean isLauncherLayout() {
        Context context = ActivityThread.currentApplication();
        return context != null
                && Settings.System.getString(context.getContentResolver(), "current_desktop_layout") != null;
    }

    /**
     * A system without dark mode (before Android 10).
     */
    public static boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /**
     * The host does not round the widget corners itself (before Android 12).
     */
    public static boolean needsRoundClip() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S;
    }

    /**
     * The widgets share the application's cached models, except on low-memory devices.
     */
    public static boolean isCacheEnabled() {
        return !ActivityManager.isLowRamDeviceStatic();
    }

    /**
     * The installed calendar opens its agenda list by the action.
     */
    public static boolean supportsAgendaListAction() {
        Context context = ActivityThread.currentApplication();
        if (context == null) {
            return false;
        }
        Intent intent = new Intent("com.vivo.action.calendar.GO_TO_AGENDA_LIST").setPackage("com.evmerel.calendar");
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }
}
