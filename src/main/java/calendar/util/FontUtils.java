/*
 * Produces Typeface objects from three sources: an app asset, a static getVivoTypeface method
 * reached by reflection, and a variable system font file set up with font variation settings.
 * Every result is cached in one shared map. The source is chosen by RomVersion and by whether the
 * system font type setting equals 0; that setting is read once and then held in a static field.
 * getDefaultTypeface and getVariableTypeface are the selectors, and both keep the caller's
 * defaultTypeface when no special case applies.
 */
package calendar.util;

import android.content.Context;
import android.graphics.Typeface;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class FontUtils {
    /**
     * Shared by all three lookups, each with its own key shape: the asset name, the key plus the
     * weight (for example "default70"), or the file path plus the variation settings.
     */
    private static final HashMap typefaceCache = new HashMap();
    /**
     * Initial value marking the setting as not yet read. It stays in place if reading fails, so
     * the read is retried on the next isDefaultFontType call.
     */
    private static long fontType = -2147483647L;

    public static Typeface getAssetTypeface(Context context, String typefaceName) {
        if (typefaceCache.containsKey(typefaceName)) {
            return (Typeface) typefaceCache.get(typefaceName);
        }

        // A null result is not cached. A missing asset surfaces as an exception from
        // createFromAsset, which is not caught here.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), typefaceName);
        if (typeface != null) {
            // Cache custom typeface
            typefaceCache.put(typefaceName, typeface);
        }

        return typeface;
    }

    /**
     * A failed reflective call returns Typeface.DEFAULT without caching it, so the lookup is
     * retried on the next call.
     */
    public static Typeface getVivoTypeface(int weight, String key) {
        String cacheKey = key + weight;

        if (typefaceCache.containsKey(cacheKey)) {
            Typeface cached = (Typeface) typefaceCache.get(cacheKey);
            CalendarLogger.logVerbose("FontUtils", "mVivoTypefaces containsKey key:" + cacheKey + ", mVivoTypefaces size:" + typefaceCache.size());
            return cached;
        }

        try {
            Class typefaceClass = Class.forName("android.graphics.Typeface");
            Method method = typefaceClass.getDeclaredMethod("getVivoTypeface", new Class[]{Integer.TYPE});
            if (method != null) {
                method.setAccessible(true);
                // The target is static, so invoke ignores the receiver argument.
                Object result = method.invoke(typefaceClass, new Object[]{weight});
                if (result instanceof Typeface) {
                    Typeface typeface = (Typeface) result;
                    // Cache typeface
                    typefaceCache.put(cacheKey, typeface);
                    return typeface;
                }
            }
        } catch (Exception e) {
            CalendarLogger.logDebug("FontUtils", "getVivoTypeface error :" + e);
        }

        return Typeface.DEFAULT;
    }

    /**
     * Clamps the dp size from CalendarUtils.pxToDp to the range 10 to 22; 8 dp gives 10 and 30 dp
     * gives 22.
     */
    private static int computeOpszValue(int fontSizePixel) {
        int baseSize = CalendarUtils.pxToDp(fontSizePixel);
        int optimizedSize = 10;

        if (baseSize < 10) {
            optimizedSize = 10;
        } else if (baseSize > 22) {
            optimizedSize = 22;
        } else {
            optimizedSize = baseSize;
        }

        CalendarLogger.logVerbose("FontUtils", "getOpszValue opszValue: " + optimizedSize);
        return optimizedSize;
    }

    public static Typeface getDefaultTypeface(Context context, int fontWeight, Typeface defaultTypeface) {
        Typeface resultTypeface = defaultTypeface;

        // Below ROM 14, the default font uses the variable fallback file at the given weight. From
        // 14 on, it uses the reflective typeface at weight / 10, so 700 becomes 70. A null from
        // createVariableTypeface passes through as the result.
        if (!RomVersion.getInstance().isVersion14OrLater()) {
            // ROM version below 14
            if (isDefaultFontType(context)) {
                resultTypeface = createVariableTypeface("system/fonts/DroidSansFallbackMonster.ttf", "'wght' " + fontWeight);
            }
        } else {
            // ROM version 14 or later
            if (isDefaultFontType(context)) {
                resultTypeface = getVivoTypeface(fontWeight / 10, "default");
            } else {
                // With a non-default font, only this global setting equal to 1 selects the
                // "vivoqihei" typeface; any other value keeps defaultTypeface.
                int oldFontType = Settings.Global.getInt(context.getContentResolver(), "cur_old_def_font_type", 0);
                if (oldFontType == 1) {
                    resultTypeface = getVivoTypeface(fontWeight / 10, "vivoqihei");
                }
            }
        }

        return resultTypeface;
    }

    /**
     * Returns null when building fails, and null results are not cached. The key joins path and
     * settings, so each weight and size combination gets its own entry.
     */
    public static Typeface createVariableTypeface(String fontPath, String variationSettings) {
        String cacheKey = fontPath + variationSettings;

        if (typefaceCache.containsKey(cacheKey)) {
            return (Typeface) typefaceCache.get(cacheKey);
        }

        try {
            Typeface typeface = new Typeface.Builder(fontPath)
                    .setFontVariationSettings(variationSettings)
                    .build();

            if (typeface != null) {
                // Cache variable typeface
                typefaceCache.put(cacheKey, typeface);
            }

            return typeface;
        } catch (Exception e) {
            CalendarLogger.logVerbose("FontUtils", "getTypeface exception: " + e.toString());
            return null;
        }
    }

    public static Typeface getVariableTypeface(Context context, int fontWeight, int fontSizePixel, Typeface defaultTypeface) {
        Typeface resultTypeface = defaultTypeface;

        if (isDefaultFontType(context)) {
            String fontPath = "system/fonts/DroidSansFallbackMonster.ttf";

            if (RomVersion.getInstance().isVersion14OrLater()) {
                // Integer division drops the remainder below a hundred, then one step is
                // subtracted: 700 gives (7 - 1) * 100 = 600, and 550 gives 400.
                int rangedWeight = (fontWeight / 100 - 1) * 100;
                int rangedOpsz = computeOpszValue(fontSizePixel);
                String settings = "'wght' " + rangedWeight + ",'opsz' " + rangedOpsz;
                resultTypeface = createVariableTypeface(fontPath, settings);
            } else {
                resultTypeface = createVariableTypeface(fontPath, "'wght' " + fontWeight);
            }
        }

        return resultTypeface;
    }

    public static void loadFontType(Context context) {
        try {
            // getLong without a default throws when the setting is absent. The exception is logged
            // and fontType keeps its previous value.
            fontType = Settings.System.getLong(context.getContentResolver(), "cur_font_type");
        } catch (Exception e) {
            CalendarLogger.logDebug("FontUtils", e.toString());
        }
    }

    public static boolean isDefaultFontType(Context context) {
        if (fontType == -2147483647L) {
            loadFontType(context);
        }

        // Only a stored value of 0 counts as the default font.
        return fontType == 0L;
    }
}
