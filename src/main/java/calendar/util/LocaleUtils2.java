/*
 * Answers locale and region questions from the default Locale, a system setting and a system
 * property.
 */
package calendar.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.evmerel.calendar.sdk.utils.SystemPropertyUtils;

import java.util.Locale;

public abstract class LocaleUtils2 {
    public static int getFirstDayOfWeek(Context context) {
        // Falls back to 1 when the setting is absent.
        return Settings.System.getInt(context.getContentResolver(), "calendar_first_day_of_week", 1);
    }

    public static boolean isChineseLocale() {
        // Compares the language only, so every Chinese region counts.
        return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
    }

    public static boolean isOverseas() {
        String oversea =
                SystemPropertyUtils.get("ro.vivo.product.overseas", "unknown");
        // Only the exact value "yes" counts; "unknown" is returned when the property is unset.
        return "yes".equals(oversea);
    }

    public static boolean isCurrentLocaleRtl() {
        return isRtl(Locale.getDefault());
    }

    public static boolean isRtl(Locale locale) {
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }


}
