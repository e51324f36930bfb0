/*
 * Maps the system font scale to a 1-based level using a table of scale values, and can shrink a
 * font size back to the scale of a lower level. The table comes from a system property read once
 * through ReflectUtils2 and then kept in a static field. A built-in seven-entry table is the
 * fallback.
 */
package calendar.util;

import android.content.Context;
import android.content.res.Configuration;

public abstract class FontSizeUtils {
    private static float[] fontScaleLevels;

    public static int defaultFontSizeLevel = 3;

    public static int getFontSizeLevel(Context context) {
        float scaleFactor = context.getResources().getConfiguration().fontScale;
        float[] levels = getFontScaleLevels();

        int defaultLevel = 3;
        for (int i = 0; i < levels.length; i++) {
            // The first entry the scale does not exceed gives the level, with 0.001 tolerance for
            // float rounding. For scale 1.0 and the default table, 1.0 < 1.0 + 0.001 at index 2,
            // so the level is 3. A scale above every entry also returns 3.
            if (scaleFactor < levels[i] + 0.001f) {
                return i + 1;
            }
        }
        return defaultLevel;
    }

    public static float resetFontSizeIfNeeded(Context context, int sysFontSizeLevel, float sysFontSize) {
        try {
            int systemLevel = getFontSizeLevel(context);
            float[] levels = getFontScaleLevels();

            // Rescales only when the system level is above the requested cap. A cap of 0 or less,
            // or a system level at or below the cap, returns sysFontSize unchanged.
            if (sysFontSizeLevel > 0 && systemLevel > sysFontSizeLevel && systemLevel > 0 && systemLevel <= levels.length) {
                // Scale of the requested level
                float fontSizeAtLevel = levels[sysFontSizeLevel - 1];
                Configuration config = context.getResources().getConfiguration();
                // Removes the current scale and applies the capped one. At system level 5 (scale
                // 1.25) capped to level 3 (scale 1.0), a 25 px size becomes 25 / 1.25 * 1.0 = 20
                // px.
                return (sysFontSize / config.fontScale) * fontSizeAtLevel;
            }
        } catch (Exception e) {
            CalendarLogger.logDebug("FontSizeUtils", "resetFontSizeIfNeeded error=" + e.getMessage());
        }
        return sysFontSize;
    }

    public static float[] getFontScaleLevels() {
        if (fontScaleLevels != null) {
            return fontScaleLevels;
        }

        try {
            String sysLevel = ReflectUtils2.getSystemProperty("persist.vivo.font_size_level");
            if (sysLevel != null) {
                // The property holds scales separated by ";". If any entry fails to parse, the
                // exception skips to the default table below, which replaces the partly filled
                // array.
                String[] levels = sysLevel.split(";");
                fontScaleLevels = new float[levels.length];
                for (int i = 0; i < levels.length; i++) {
                    fontScaleLevels[i] = Float.parseFloat(levels[i]);
                }
                return fontScaleLevels;
            }
        } catch (Exception e) {
            CalendarLogger.logDebug("FontSizeUtils", "getSysLevel error=" + e.getMessage());
        }

        return fontScaleLevels = new float[] {0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f};
    }
}
