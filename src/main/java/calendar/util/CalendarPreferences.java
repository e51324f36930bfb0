/*
 * Reads and writes flags and a timestamp in the private SharedPreferences file
 * "calendar_preferences", opening it on each call instead of holding a reference. Getters return a
 * fixed default when a key was never written. Setters commit with apply(), so a later read in this
 * process sees the new value at once while the disk write finishes in the background.
 */
package calendar.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 操作SharedPreference的工具类接口，包含进行读写的接口
 */
public abstract class CalendarPreferences {

    /**
     * 读取预设文件
     */
    public static boolean isAuthorized(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                "calendar_preferences", Context.MODE_PRIVATE);
        // Defaults to false, so a device where the flag was never stored counts as not authorized.
        return pref.getBoolean("is_authorize", false);
    }

    public static long getLastDetectTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                "calendar_preferences", Context.MODE_PRIVATE);
        // -1 means no detect time has been stored yet.
        return pref.getLong("last_detect_time", -1);
    }

    public static boolean isCalendarSharePreferenceSet(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                "calendar_preferences", Context.MODE_PRIVATE);
        return pref.getBoolean("calendar_sharepreferences", false);
    }

    /**
     * Only ever sets the flag to true; nothing in this class clears it.
     */
    public static void markWidgetAdded(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "calendar_preferences", Context.MODE_PRIVATE).edit();
        editor.putBoolean("widget_added", true);
        editor.apply();
    }

    public static void setAuthorized(Context context, boolean isAuthorized) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "calendar_preferences", Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_authorize", isAuthorized);
        editor.apply();
    }

    public static void setCalendarSharePreference(Context context, boolean flag) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "calendar_preferences", Context.MODE_PRIVATE).edit();
        editor.putBoolean("calendar_sharepreferences", flag);
        editor.apply();
    }

    public static void setLastDetectTime(Context context, long lastDetectTime) {
        // Logs at verbose level on every call, before the write.
        CalendarLogger.logVerbose("SharedPreferencesUtils", "setLastUpdateTimeFromWidgetDetector");
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "calendar_preferences", Context.MODE_PRIVATE).edit();
        editor.putLong("last_detect_time", lastDetectTime);
        editor.apply();
    }
}
