/*
 * Reports whether the device runs API level 30 (Android 11, code name R) or later.
 */
package calendar.util;

import android.os.Build;

public abstract class VersionUtils {
    public static boolean isAndroid11OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
