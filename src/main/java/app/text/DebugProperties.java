/*
 * Reads two persistent debug system properties, falling back to a frame limit of 60 and an enabled
 * per-text effect when unset.
 */
package app.text;

import android.os.SystemProperties;

public abstract class DebugProperties {
    static final String TEXT_EFF_SWITCH = "persist.debug.pertexteffect.switch";
    static final String TEXT_EFF_FRAMELIMIT ="persist.debug.systemeffect.frame.limit";

    public static int getFrameLimit() {
        return SystemProperties.getInt(TEXT_EFF_FRAMELIMIT, 60);
    }

    public static boolean isPerTextEffectEnabled() {
        return SystemProperties.getBoolean(TEXT_EFF_SWITCH, true);
    }
}
