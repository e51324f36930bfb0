/*
 * Wraps private SharedPreferences access and holds DateRangeFormatter, which formats a time range
 * through DateUtils into one shared StringBuilder. formatDateRange picks either the UTC zone or
 * the current zone from VivoTime, then formats while holding a lock on that builder.
 */
package calendar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.evmerel.calendar.sdk.VivoTime;

import java.util.Formatter;
import java.util.HashSet;
import java.util.Locale;

public abstract class PreferenceUtils {

    public static SharedPreferences getSharedPreferences(Context context, String prefsName) {
        SharedPreferences prefs;
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs;
    }


    /**
     * apply() updates the in-memory value at once and writes to disk asynchronously, reporting no
     * failure.
     */
    public static void putString(final SharedPreferences prefs, String key, String value) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static class DateRangeFormatter {
        private static final String[] timezoneTypeKeys = {"timezoneType"};
        private static final String[] timezoneInstanceKeys = {"timezoneInstances"};
        public static final String[] columnsKeyValue = {"key", "value"};

        /**
         * Static and shared by every instance, so every use must hold its lock.
         */
        private static final StringBuilder formatBuilder = new StringBuilder(50);
        private static final Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

        private static final String UTC_TIMEZONE = "UTC";

        private static volatile boolean initialized = true;
        private static volatile boolean useCustomFormat = false;
        private static volatile boolean useLocalTime = false;
        private static volatile String currentTimezone = VivoTime.getCurrentTimezone();
        private static final HashSet timezoneSet = new HashSet();
        private static int formatVersion = 1;

        private final String identifier;

        public DateRangeFormatter(String identifier) {
            this.identifier = identifier;
        }

        public String formatDateRange(Context context, long begin, long end, int flags) {
            // FORMAT_UTC in flags forces "UTC"; otherwise the zone comes from getCurrentTimezone.
            String timezone = (flags & DateUtils.FORMAT_UTC) != 0 ? UTC_TIMEZONE : getCurrentTimezone(context, null);

            synchronized (formatBuilder) {
                StringBuilder builder = formatBuilder;
                // DateUtils appends to the Formatter's builder, so clearing it first keeps earlier
                // output out of this result. The lock stops two threads from interleaving in the
                // same builder.
                builder.setLength(0);
                return DateUtils.formatDateRange(context, formatter, begin, end, flags, timezone).toString();
            }
        }

        public String getCurrentTimezone(Context context, Runnable updateCallback) {
            // The result depends only on VivoTime.getCurrentTimezone(); neither argument is read.
            return VivoTime.getCurrentTimezone();
        }
    }
}
