/*
 * Caps the system font scale at a level picked from the font-scale table by a 1-based grade. The
 * current configuration's fontScale is returned unchanged when it is at or below that level.
 */
package ui.widgets;

import android.content.Context;

import calendar.util.FontSizeUtils;

public abstract class FontScaleUtils {

    public static float getScaledFontScale(Context context, int maxGrade) {
        float fontScaleLimit = getFontScaleLimit(maxGrade);
        if (context.getApplicationContext().getResources().getConfiguration().fontScale > fontScaleLimit) {
            return fontScaleLimit;
        }

        return context.getApplicationContext().getResources().getConfiguration().fontScale;
    }

    /**
     * Grades are 1-based. With a five-entry table, a grade of 3 returns levels[2], a grade of 9
     * clamps to levels[4], and a grade of 0 or less returns levels[0]. An empty table yields 1.0.
     */
    public static float getFontScaleLimit(int maxGrade) {
        float[] systemFontScaleLevels = getSystemFontScaleLevels();
        if (systemFontScaleLevels.length == 0) {
            return 1.0f;
        }

        if (maxGrade <= 0) {
            return systemFontScaleLevels[0];
        }

        if (systemFontScaleLevels.length >= maxGrade) {
            return systemFontScaleLevels[maxGrade - 1];
        }

        return systemFontScaleLevels[systemFontScaleLevels.length - 1];
    }

    public static float[] getSystemFontScaleLevels() {
        return FontSizeUtils.getFontScaleLevels();
    }
}
