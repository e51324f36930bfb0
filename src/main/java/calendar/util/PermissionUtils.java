package calendar.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import compat.SelfPermission;

public abstract class PermissionUtils {
    public static boolean hasCalendarPermissions(Context context) {
        // True only when both read and write calendar permissions are granted.
        return SelfPermission.check(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
               (SelfPermission.check(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED);
    }

}
