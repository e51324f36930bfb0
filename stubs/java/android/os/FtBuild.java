package android.os;

import android.text.TextUtils;

/**
 * Stand-in for the ROM's build information class. It reads the device's system properties, so a
 * test or the start chooses the product and the ROM version by setting them.
 */
public final class FtBuild {
    private FtBuild() {
    }

    /**
     * The product (project) name, e.g. "PD2338".
     */
    public static String getProductName() {
        return SystemProperties.get("ro.product.model", "");
    }

    /**
     * The ROM version, e.g. "14.0", or null when the device doesn't tell it.
     */
    public static String getOsVersion() {
        String version = SystemProperties.get("ro.vivo.os.version", "");
        return TextUtils.isEmpty(version) ? null : version;
    }

    /**
     * The ROM version as a number; 12.0 when the device doesn't tell it, as the callers assume.
     */
    public static float getRomVersion() {
        String version = getOsVersion();
        return version == null ? 12.0f : Float.parseFloat(version);
    }
}
