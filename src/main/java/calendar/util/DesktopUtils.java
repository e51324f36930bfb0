/*
 * Picks a pixel size from two system settings. When current_desktop_type is 1 the result is 19 dp;
 * otherwise, when current_desktop_layout is 1, it is 15 dp; otherwise it is 17 dp. Each value is
 * converted by CalendarUtils.dpToPx. With neither setting present, the defaults (type 0, layout 1)
 * give 15 dp.
 */
package calendar.util;

import android.content.Context;
import android.provider.Settings;

public abstract class DesktopUtils {
    public static int getLauncherLayoutType(Context context) {
        int desktopType = getDesktopType(context);
        int layoutType = getDesktopLayout(context);

        if (desktopType == 1) {
            return CalendarUtils.dpToPx(context, 19);
        } else if (layoutType == 1) {
            return CalendarUtils.dpToPx(context, 15);
        } else {
            return CalendarUtils.dpToPx(context, 17);
        }
    }

    public static int getDesktopLayout(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "current_desktop_layout", 1);
    }

    public static int getDesktopType(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "current_desktop_type", 0);
    }
}
