package util;

import android.os.SystemProperties;

/**
 * Stand-in for the spring kit's tuning switches: a value set as a system property of that name
 * replaces the default.
 */
public final class FeatureConfig {
    private FeatureConfig() {
    }

    public static float getFloat(String key, float defaultValue) {
        try {
            return Float.parseFloat(SystemProperties.get(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
