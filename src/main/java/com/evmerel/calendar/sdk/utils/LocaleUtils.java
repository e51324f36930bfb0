/*
 * Reads system properties and settings to describe the device's regional setup: the selected and
 * shipping area codes, whether it is an export build, the default first day of the week,
 * right-to-left layout and Thai calendar use. Area values come from system properties through
 * SystemPropertyUtils, and the week-start default is derived from the selected area code. No state
 * is kept between calls, so each method reflects the current property and setting values.
 */
package com.evmerel.calendar.sdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.format.DateUtils;

import com.vivo.provider.VivoSettings;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocaleUtils {
    /**
     * Reads the same property as getSelectedAreaCode, and getDefaultWeekStart decides from this
     * value.
     */
    public static String getAreaShorter() {
        return SystemPropertyUtils.get("persist.sys.vivo.product.cust");
    }

    // Returns a java.util.Calendar day constant: 2 (Monday) for the listed areas, otherwise 1 (Sunday).
    public static int getDefaultWeekStart() {
        // Every check compares the constant to the value, so a null area code matches none of them
        // and falls through to Sunday (1). For example, "DE" returns 2, while "US" or an unset
        // property returns 1.
        String areaShorter = getAreaShorter();
        if ("KZ".equals(areaShorter)) {
            return 2;
        }
        if ("RU".equals(areaShorter)) {
            return 2;
        }
        if ("MN".equals(areaShorter)) {
            return 2;
        }
        if ("UA".equals(areaShorter)) {
            return 2;
        }
        if ("TR".equals(areaShorter)) {
            return 2;
        }
        if ("UZ".equals(areaShorter)) {
            return 2;
        }
        if ("TZ".equals(areaShorter)) {
            return 2;
        }
        if ("ZA".equals(areaShorter)) {
            return 2;
        }
        if ("TJ".equals(areaShorter)) {
            return 2;
        }
        if ("KG".equals(areaShorter)) {
            return 2;
        }
        if ("UG".equals(areaShorter)) {
            return 2;
        }
        if ("RW".equals(areaShorter)) {
            return 2;
        }
        if ("MA".equals(areaShorter)) {
            return 2;
        }
        if ("KE".equals(areaShorter)) {
            return 2;
        }
        if ("BI".equals(areaShorter)) {
            return 2;
        }
        if ("TM".equals(areaShorter)) {
            return 2;
        }
        if ("FR".equals(areaShorter)) {
            return 2;
        }
        if ("CZ".equals(areaShorter)) {
            return 2;
        }
        if ("UK".equals(areaShorter)) {
            return 2;
        }
        if ("GB".equals(areaShorter)) {
            return 2;
        }
        if ("GR".equals(areaShorter)) {
            return 2;
        }
        if ("ES".equals(areaShorter)) {
            return 2;
        }
        if ("PL".equals(areaShorter)) {
            return 2;
        }
        if ("DE".equals(areaShorter)) {
            return 2;
        }
        if ("IT".equals(areaShorter)) {
            return 2;
        }
        if ("GH".equals(areaShorter)) {
            return 2;
        }
        if ("RS".equals(areaShorter)) {
            return 2;
        }
        if ("CI".equals(areaShorter)) {
            return 2;
        }
        if ("CL".equals(areaShorter)) {
            return 2;
        }
        // The last listed area is folded into the return expression, and any code not listed above
        // ends here with 1.
        return "SA".equals(areaShorter) ? 2 : 1;
    }

    public static String getSelectedAreaCode() {
        return SystemPropertyUtils.get("persist.sys.vivo.product.cust");
    }

    public static String getShippingAreaCode() {
        // When the first property yields "unknown", the second property is read with the same
        // default, so "unknown" comes back only if that read also gives it.
        String str = SystemPropertyUtils.get("ro.product.country.region", "unknown");
        return "unknown".equals(str) ? SystemPropertyUtils.get("ro.product.customize.bbk", "unknown") : str;
    }

    public static boolean isExport() {
        // Only the exact value "yes" counts, and the default "no" makes a missing property false.
        return SystemPropertyUtils.get("ro.vivo.product.overseas", "no").equals("yes");
    }

    public static boolean isLayoutRTL(Context context) {
        // A configuration layout direction of 1 is View.LAYOUT_DIRECTION_RTL, and 0 is
        // left-to-right.
        if (1 == context.getResources().getConfiguration().getLayoutDirection()) {
            return true;
        }
        return false;
    }

    public static boolean isThaiCalendar(Context context) {
        // An explicit setting value of "1" wins, and otherwise the answer comes from how the
        // system formats today's date.
        if ("1".equals(Settings.System.getString(context.getContentResolver(), VivoSettings.System.USE_THAI_CALENDAR))) {
            return true;
        }
        Calendar instance = Calendar.getInstance();
        // The formatted text carries the displayed year.
        String formatDateTime = DateUtils.formatDateTime(context, instance.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR);
        // Matches the first four-digit number that starts with 1 or 2, that is, a year from 1000
        // to 2999.
        Matcher matcher = Pattern.compile("[1-2]\\d{3}").matcher(formatDateTime);
        // The Thai solar calendar year is 543 years ahead of the Gregorian year.
        if (!matcher.find() || Integer.parseInt(matcher.group()) - instance.get(Calendar.YEAR) != 543) {
            return false;
        }
        return true;
    }
}
