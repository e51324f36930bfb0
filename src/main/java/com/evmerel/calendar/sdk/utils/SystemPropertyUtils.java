/*
 * Reads and writes Android system properties by reflecting on the hidden
 * android.os.SystemProperties class, which is resolved once into SP when this class loads. The
 * typed readers get, getInt, getLong and getBoolean each look up the matching static method on SP
 * by name and parameter types, then invoke it with a null receiver. Most other public methods are
 * thin wrappers that pass one key, either from the nested keys class or as an equal literal, to
 * one of those readers. Readers never throw to the caller: a failed lookup yields the caller's
 * default, or an empty string for one-argument get.
 */
package com.evmerel.calendar.sdk.utils;

import calendar.util.CalendarLogger;
import android.text.TextUtils;

import java.util.ArrayList;


public class SystemPropertyUtils {
    /**
     * Log tag used by the debug messages written when a reflective call fails.
     */
    private static final String TAG = "SystemPropertyUtils";
    /**
     * Public constant kept as written; no method here reads it.
     */
    public static final String VALUE_NO = "on";
    /**
     * Default passed by isFBEProject when reading the crypto type, so an unset property can never
     * equal "file".
     */
    public static final String VALUE_UNKOWN = "unkown";
    /**
     * Compared case-insensitively by isYes, so "YES" and "Yes" also count as set.
     */
    public static final String VALUE_YES = "yes";
    /**
     * Resolved once during class initialization and shared by every reader and writer. If the
     * class cannot be found, this is null. Each later getMethod call on it then throws a
     * NullPointerException, which the surrounding catch turns into the fallback value.
     */
    private static final Class<?> SP = getSystemPropertiesClass();

    /**
     * Holder for property key strings only; it has no behavior. Some helpers below pass the same
     * key as a string literal instead of these constants, so renaming a key here does not update
     * those callers.
     */
    public static class VivoSysPropKeys {
        public static final String BBK_BOARD_VERSION = "ro.vivo.board.version";
        public static final String BBK_BUILD_VERSION_SDK = "ro.vivo.build.version.sdk";
        public static final String BBK_DM_DIALOG_ENABLE = "ro.vivo.dm.dialog.enable";
        public static final String BBK_DM_ENV_SWITCH = "ro.vivo.dm.env.switch";
        public static final String BBK_DM_SMSREG_SWITCH = "ro.vivo.dm.smsreg.switch";
        public static final String BBK_FEATURE_SOFTSIM = "ro.build.feature.softsim";
        public static final String BBK_FOR_NET_ENTRY = "ro.vivo.net.entry";
        public static final String BBK_FOR_NET_ENTRY_OVERSEA = "ro.build.net.entry.oversea";
        public static final String BBK_FOR_OP_ENTRY = "ro.vivo.op.entry";
        public static final String BBK_FOR_OP_ENTRY_VERSION = "ro.vivo.op.entry.version";
        public static final String BBK_HARDWARE_VERSION = "ro.vivo.hardware.version";
        public static final String BBK_LCM_XHD = "ro.vivo.lcm.xhd";
        public static final String BBK_LOG_CTRL = "persist.sys.log.ctrl";
        public static final String BBK_LTE_VOICE_TYPE = "ro.vivo.lte.voice.type";
        public static final String BBK_NETACCESS_VERSION = "ro.build.netaccess.version";
        public static final String BBK_OPERATOR_SOFTWARE_VERSION_NUMBER = "persist.operator.sv.number";
        @Deprecated
        public static final String BBK_PRODUCT_CUSTOMIZE = "persist.vivo.product.cust";
        @Deprecated
        public static final String BBK_PRODUCT_CUSTOMIZE_LIST = "persist.vivo.product.cust.list";
        public static final String BBK_PRODUCT_MODEL = "ro.vivo.product.model";
        public static final String BBK_PRODUCT_OVERSEAS = "ro.vivo.product.overseas";
        public static final String BBK_PRODUCT_PLATFORM = "ro.vivo.product.platform";
        public static final String BBK_PRODUCT_RADIO_TYPE_ABBR = "persist.vivo.radio.type.abbr";
        public static final String BBK_PRODUCT_RADIO_TYPE_LIST = "persist.vivo.radio.type.list";
        @Deprecated
        public static final String BBK_PRODUCT_RELEASE_BRAND = "ro.vivo.product.release.brand";
        public static final String BBK_PRODUCT_RELEASE_MODEL = "ro.vivo.product.release.model";
        public static final String BBK_PRODUCT_RELEASE_NAME = "ro.vivo.product.release.name";
        public static final String BBK_PRODUCT_SOLUTION = "ro.vivo.product.solution";
        public static final String BBK_PRODUCT_VERSION = "ro.build.version.bbk";
        public static final String BBK_SF_LCD_DENSITY = "ro.sf.lcd_density";
        public static final String BBK_SYS_PRODUCT_CUSTOMIZE = "persist.sys.vivo.product.cust";
        public static final String BBK_VIVO_COOP_MODEL = "ro.vivo.coop.model";
        public static final String BBK_VIVO_OS_NAME = "ro.vivo.os.name";
        public static final String BBK_VIVO_OS_REQ_VERSION = "ro.vivo.os.version";
        public static final String BBK_VIVO_ROM = "ro.vivo.rom";
        public static final String BBK_VIVO_ROM_STYLE = "ro.vivo.rom.style";
        public static final String BBK_VIVO_ROM_VERSION = "ro.vivo.rom.version";
        public static final String BBK_VOLTE_SUPPORT = "ro.build.software.version";
        public static final String BUILD_FINGERPRINT = "ro.build.fingerprint";
        public static final String GSM_VERSION_BASEBAND = "gsm.version.baseband";
        public static final String PERSIST_RADIO_RAT_ON = "persist.radio.rat_on";
        public static final String PERSIST_SYS_SDCARD_SUPPORT = "persist.sys.sd_card_support";
        public static final String PERSIST_VIVO_SMARTKEY_ENABLE = "persist.vivo.smartkey.enable";
        public static final String POWER_CONSUMPTION_TEST = "persist.power.consumption.test";
        public static final String PRODUCT_DEVICE = "ro.product.device";
        public static final String PRODUCT_MANUFACTURER = "ro.product.manufacturer";
        public static final String PRODUCT_MODEL = "ro.product.model";
        public static final String PRODUCT_NAME = "ro.product.name";
        public static final String PRODUCT_ROM_OS_INFO = "ro.vivo.os.build.display.id";
        public static final String RO_ALLOW_MOCK_LOCATION = "ro.allow.mock.location";
        @Deprecated
        public static final String RO_BOARD_BBK = "ro.board.bbk";
        public static final String RO_BROWSER_HOMEPAGE_CUSTOMIZE = "ro.browser.homepage.customize";
        public static final String RO_BROWSER_HOMEPAGE_URL = "ro.browser.homepage.url";
        @Deprecated
        public static final String RO_HARDWARE_BBK = "ro.hardware.bbk";
        public static final String RO_PRODUCT_CUSTOMIZE_BBK = "ro.product.customize.bbk";
        @Deprecated
        public static final String RO_PRODUCT_DMTKLOG = "ro.product.dmtklog";
        @Deprecated
        public static final String RO_PRODUCT_FOR_NET_ENTRY = "ro.product.net.entry.bbk";
        @Deprecated
        public static final String RO_PRODUCT_MODEL_BBK = "ro.product.model.bbk";
        public static final String TARGET_BUILD_TYPE = "ro.build.type";
        /**
         * Protected rather than public, so only code in this package or a subclass can name it
         * directly. getVigourFeatureControl is the public way to read it.
         */
        protected static final String VIGOUR_FEATURE_CONTROL = "ro.vigour.feature";
        public static final String VIVO_CAMERA_AUX_PACKAGELIST = "camera.aux.packagelist";
        public static final String VIVO_EDGE_SUPPRESS_SUPPORT = "ro.build.edge_suppress.support";
        public static final String VIVO_EYECARE_SUPPORT = "ro.build.eyecare.support";
        public static final String VIVO_GN_SUPPORT = "ro.build.gn.support";
        public static final String VIVO_MASS_PRODUCTION = "ro.vivo.massproduction";
        public static final String VIVO_MP_CONFIDENTIALITY_PROJECTS = "ro.build.confidential.projects";
        public static final String VIVO_NIGHTPEARL_SUPPORT = "ro.build.nightpearl.support";
        public static final String VIVO_PRODUCT_CMIIT_ID = "ro.vivo.product.cmiit_id";
        public static final String VIVO_SECURE_INPUTMETHOD = "persist.build.secure.input";
        @Deprecated
        public static final String VIVO_SECURE_UNIFIEDCONFIG_SECURE = "ro.build.unifiedconfig.secure";
        public static final String VIVO_UPDATER_SILENT_INSTALL = "ro.updater.silent.install";
    }

    /**
     * Blocks instantiation, including reflective calls to this constructor, because every member
     * is static.
     */
    private SystemPropertyUtils() {
        throw new AssertionError();
    }

    /**
     * Resolves the one-argument get(String) on every call; the Method is not cached. Any failure,
     * including SP being null or the method being absent, returns an empty string without logging.
     * Callers such as isYes and the list splitters therefore never receive a failure marker
     * different from an empty value.
     */
    public static String get(String key) {
        try {
            return (String) SP.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the same key as getBuildVersionSdk.
     */
    private static String getSDKVersion() {
        return get(VivoSysPropKeys.BBK_BUILD_VERSION_SDK);
    }

    private static String getBuildVersionSdk() {
        return get(VivoSysPropKeys.BBK_BUILD_VERSION_SDK);
    }

    /**
     * Unlike the one-argument form, the default travels into the platform call and is also the
     * fallback on any exception. That exception is logged at debug level.
     */
    public static String get(String key, String def) {
        try {
            return (String) SP.getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (Exception e) {
            CalendarLogger.d(TAG, "fail to get value, exception is ", e);
            return def;
        }
    }

    /**
     * The int default is autoboxed for invoke, and the Object result is cast back to Integer. A
     * reflection or cast failure returns def after logging.
     */
    public static int getInt(String key, int def) {
        try {
            return ((Integer) SP.getMethod("getInt", String.class, Integer.TYPE).invoke(null, key, def)).intValue();
        } catch (Exception e) {
            CalendarLogger.d(TAG, "fail to get int value, exception is ", e);
            return def;
        }
    }

    /**
     * Same pattern as getInt, with an explicit Long box for the default and a Long cast on the
     * result.
     */
    public static long getLong(String key, long def) {
        try {
            return ((Long) SP.getMethod("getLong", String.class, Long.TYPE).invoke(null, key, Long.valueOf(def))).longValue();
        } catch (Exception e) {
            CalendarLogger.d(TAG, "fail to get long value, exception is ", e);
            return def;
        }
    }

    /**
     * Same pattern as getInt. How the stored string maps to true or false is decided by the
     * platform method, not here.
     */
    public static boolean getBoolean(String key, boolean def) {
        try {
            return ((Boolean) SP.getMethod("getBoolean", String.class, Boolean.TYPE).invoke(null, key, Boolean.valueOf(def))).booleanValue();
        } catch (Exception e) {
            CalendarLogger.d(TAG, "fail to get boolean value, exception is ", e);
            return def;
        }
    }

    /**
     * Fire-and-forget: if the write fails, the exception is only logged and the caller cannot tell
     * whether the property changed.
     */
    public static void set(String key, String value) {
        try {
            SP.getMethod("set", String.class, String.class).invoke(null, key, value);
        } catch (Exception e) {
            CalendarLogger.d(TAG, "fail to set value, exception is ", e);
        }
    }

    /**
     * Literal key equal to RO_PRODUCT_FOR_NET_ENTRY.
     */
    @Deprecated
    public static boolean isProductForNetEntry() {
        return isYes("ro.product.net.entry.bbk");
    }

    public static boolean isNetEntry() {
        return isYes(VivoSysPropKeys.BBK_FOR_NET_ENTRY);
    }

    /**
     * Shared yes-check for string flags. A missing property or failed lookup gives an empty
     * string, so the result is false. For example, "Yes" gives true, while "1" or "true" give
     * false.
     */
    private static boolean isYes(String key) {
        return VALUE_YES.equalsIgnoreCase(get(key));
    }

    /**
     * Boolean-typed flag read through getBoolean, not the "yes" string check, with false when
     * unset.
     */
    public static boolean isSmartkeyEnable() {
        return getBoolean(VivoSysPropKeys.PERSIST_VIVO_SMARTKEY_ENABLE, false);
    }

    public static boolean isProductOverseas() {
        return isYes(VivoSysPropKeys.BBK_PRODUCT_OVERSEAS);
    }

    public static boolean isLogEnable() {
        return isYes(VivoSysPropKeys.BBK_LOG_CTRL);
    }

    public static boolean isSecureInputMethodSupported() {
        return isYes(VivoSysPropKeys.VIVO_SECURE_INPUTMETHOD);
    }

    @Deprecated
    public static boolean isUnifiedConfigSecure() {
        return isYes(VivoSysPropKeys.VIVO_SECURE_UNIFIEDCONFIG_SECURE);
    }

    public static String getCmiitId() {
        return get(VivoSysPropKeys.VIVO_PRODUCT_CMIIT_ID);
    }

    public static String getProductDevice() {
        return get(VivoSysPropKeys.PRODUCT_DEVICE);
    }

    public static String getProductName() {
        return get("ro.product.name");
    }

    @Deprecated
    private static String getProductDmtklog() {
        return get(VivoSysPropKeys.RO_PRODUCT_DMTKLOG);
    }

    public static String getBbkProductVersion() {
        return get(VivoSysPropKeys.BBK_PRODUCT_VERSION);
    }

    @Deprecated
    public static String getProductReleaseBrand() {
        return get(VivoSysPropKeys.BBK_PRODUCT_RELEASE_BRAND);
    }

    public static String getProductReleaseModel() {
        return get(VivoSysPropKeys.BBK_PRODUCT_RELEASE_MODEL);
    }

    public static String getProductReleaseName() {
        return get(VivoSysPropKeys.BBK_PRODUCT_RELEASE_NAME);
    }

    @Deprecated
    public static String getProductCustomize() {
        return get(VivoSysPropKeys.BBK_PRODUCT_CUSTOMIZE);
    }

    @Deprecated
    public static String getProductCustomizeList() {
        return get(VivoSysPropKeys.BBK_PRODUCT_CUSTOMIZE_LIST);
    }

    public static String getProductCustomizeBbk() {
        return get(VivoSysPropKeys.RO_PRODUCT_CUSTOMIZE_BBK);
    }

    public static String getVivoOsName() {
        return get(VivoSysPropKeys.BBK_VIVO_OS_NAME);
    }

    public static String getVivoOsReqVersion() {
        return get(VivoSysPropKeys.BBK_VIVO_OS_REQ_VERSION);
    }

    public static String getVivoRom() {
        return get(VivoSysPropKeys.BBK_VIVO_ROM);
    }

    public static String getVivoRomVersion() {
        return get(VivoSysPropKeys.BBK_VIVO_ROM_VERSION);
    }

    public static String getBbkVivoRomStyle() {
        return get(VivoSysPropKeys.BBK_VIVO_ROM_STYLE);
    }

    public static String getOperatorEntry() {
        return get(VivoSysPropKeys.BBK_FOR_OP_ENTRY);
    }

    public static String getOperatorEntryVersion() {
        return get(VivoSysPropKeys.BBK_FOR_OP_ENTRY_VERSION);
    }

    public static String getNetAccessVersion() {
        return get(VivoSysPropKeys.BBK_NETACCESS_VERSION);
    }

    public static String getManufacturer() {
        return get(VivoSysPropKeys.PRODUCT_MANUFACTURER);
    }

    public static boolean isSoftSimSupported() {
        return isYes("ro.build.feature.softsim");
    }

    public static boolean isSysSilentInstallSupported() {
        return isYes("ro.updater.silent.install");
    }

    @Deprecated
    public static boolean isVolteSupported() {
        return isYes("ro.build.software.version");
    }

    /**
     * Uses the two-argument get so an unset key returns "unkown" instead of an empty string. The
     * result is true only for the exact, case-sensitive value "file".
     */
    public static boolean isFBEProject() {
        return "file".equals(get("ro.crypto.type", VALUE_UNKOWN));
    }

    /**
     * True only when the property text equals "nightpearl_support", ignoring case. Unlike isYes, a
     * plain "yes" gives false here.
     */
    public static boolean isNightpearlSupported() {
        return "nightpearl_support".equalsIgnoreCase(get("ro.build.nightpearl.support"));
    }

    /**
     * Integer flag: true only for exactly 1. The default 0 covers an unset key and any reflection
     * failure, so 2 or -1 also read as false.
     */
    public static boolean isEyecareSupported() {
        return getInt("ro.build.eyecare.support", 0) == 1;
    }

    public static boolean isEdgeSuppressSupported() {
        return getInt("ro.build.edge_suppress.support", 0) == 1;
    }

    public static boolean isSysSdcardSupported() {
        return getInt("persist.sys.sd_card_support", 0) == 1;
    }

    public static String getHardwareVersion() {
        return get("ro.vivo.hardware.version");
    }

    public static String getBoardVersion() {
        return get("ro.vivo.board.version");
    }

    /**
     * Same exactly-1 rule as isEyecareSupported, written with the constant on the left.
     */
    public static boolean isGreenBarrackVersion() {
        return 1 == getInt("ro.build.gn.support", 0);
    }

    public static boolean isPowerConsumptionTest() {
        return 1 == getInt(VivoSysPropKeys.POWER_CONSUMPTION_TEST, 0);
    }

    public static String getVivoProductModel() {
        return get(VivoSysPropKeys.BBK_PRODUCT_MODEL);
    }

    public static String getProductModel() {
        return get("ro.product.model");
    }

    public static String getProductSolution() {
        return get(VivoSysPropKeys.BBK_PRODUCT_SOLUTION);
    }

    public static String getProductPlatform() {
        return get(VivoSysPropKeys.BBK_PRODUCT_PLATFORM);
    }

    public static String getProductRomOsInfo() {
        return get(VivoSysPropKeys.PRODUCT_ROM_OS_INFO);
    }

    public static String getProductRadioTypeAbbr() {
        return get(VivoSysPropKeys.BBK_PRODUCT_RADIO_TYPE_ABBR);
    }

    /**
     * Splits a comma-separated value. A value with no comma, including an empty one or a single
     * entry, returns null rather than a list. Trailing empty pieces are dropped by split, so
     * "a,b," gives [a, b], but ",a" gives ["", "a"].
     */
    public static ArrayList<String> getProductRadioTypeList() {
        String productRadioTypeList = get(VivoSysPropKeys.BBK_PRODUCT_RADIO_TYPE_LIST);
        // Callers must null-check the result; a one-entry value such as "a" is reported the same
        // as an unset key.
        if (!productRadioTypeList.contains(",")) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (String split : productRadioTypeList.split(",")) {
            list.add(split);
        }
        return list;
    }

    public static String getPersistRadioRatOn() {
        return get(VivoSysPropKeys.PERSIST_RADIO_RAT_ON);
    }

    @Deprecated
    public static String getHardwareBbk() {
        return get(VivoSysPropKeys.RO_HARDWARE_BBK);
    }

    @Deprecated
    public static String getBoard() {
        return get(VivoSysPropKeys.RO_BOARD_BBK);
    }

    public static String getLteVoiceType() {
        return get(VivoSysPropKeys.BBK_LTE_VOICE_TYPE);
    }

    /**
     * Reads the mock-location key as an integer, on only for exactly 1.
     */
    public static boolean isAllowMockLocation() {
        return 1 == getInt(VivoSysPropKeys.RO_ALLOW_MOCK_LOCATION, 0);
    }

    @Deprecated
    public static String getCoopModel() {
        return get(VivoSysPropKeys.BBK_VIVO_COOP_MODEL);
    }

    public static String getTargetBuildType() {
        return get(VivoSysPropKeys.TARGET_BUILD_TYPE);
    }

    /**
     * Returns -1 when the density is unset or the lookup fails, so callers can tell "unknown"
     * apart from any real positive density.
     */
    public static int getSfLcdDensity() {
        return getInt(VivoSysPropKeys.BBK_SF_LCD_DENSITY, -1);
    }

    @Deprecated
    public static String getVigourFeatureControl() {
        return get(VivoSysPropKeys.VIGOUR_FEATURE_CONTROL);
    }

    public static String getBuildFingerprint() {
        return get(VivoSysPropKeys.BUILD_FINGERPRINT);
    }

    public static String getOperatorSoftwareVersionNumber() {
        return get(VivoSysPropKeys.BBK_OPERATOR_SOFTWARE_VERSION_NUMBER);
    }

    public static String getSysProductCustomize() {
        return get(VivoSysPropKeys.BBK_SYS_PRODUCT_CUSTOMIZE);
    }

    public static String getBbkLcmXhd() {
        return get(VivoSysPropKeys.BBK_LCM_XHD);
    }

    /**
     * Each of the three device-management switches uses the exactly-1 rule with 0 as the fallback.
     */
    public static boolean isDmDialogEnable() {
        return 1 == getInt(VivoSysPropKeys.BBK_DM_DIALOG_ENABLE, 0);
    }

    public static boolean dmEnvSwitchIsOn() {
        return 1 == getInt(VivoSysPropKeys.BBK_DM_ENV_SWITCH, 0);
    }

    public static boolean dmSmsregSwitchIsOn() {
        return 1 == getInt(VivoSysPropKeys.BBK_DM_SMSREG_SWITCH, 0);
    }

    /**
     * Same splitting rule as getProductRadioTypeList: null unless the value contains a comma, and
     * trailing empty pieces are dropped.
     */
    public static ArrayList<String> getMpConfidentialityProjects() {
        String MpConfidentialityProjects = get(VivoSysPropKeys.VIVO_MP_CONFIDENTIALITY_PROJECTS);
        if (!MpConfidentialityProjects.contains(",")) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (String split : MpConfidentialityProjects.split(",")) {
            list.add(split);
        }
        return list;
    }

    public static final String getBrowserHomePageUrl() {
        return get(VivoSysPropKeys.RO_BROWSER_HOMEPAGE_URL);
    }

    /**
     * Reads with an explicit "" default and checks isEmpty before the comma test. An unset key and
     * a single package name both return null.
     */
    public static final ArrayList<String> getCameraAuxPackageList() {
        String packageList = get(VivoSysPropKeys.VIVO_CAMERA_AUX_PACKAGELIST, "");
        if (TextUtils.isEmpty(packageList) || !packageList.contains(",")) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (String split : packageList.split(",")) {
            list.add(split);
        }
        return list;
    }

    public static boolean isMassProduction() {
        return isYes(VivoSysPropKeys.VIVO_MASS_PRODUCTION);
    }

    /**
     * Boolean-typed read like isSmartkeyEnable, defaulting to false.
     */
    public static boolean isBrowserHomepageCustomize() {
        return getBoolean(VivoSysPropKeys.RO_BROWSER_HOMEPAGE_CUSTOMIZE, false);
    }

    public static String getOverseaNetEntryVersion() {
        return get(VivoSysPropKeys.BBK_FOR_NET_ENTRY_OVERSEA);
    }

    @Deprecated
    public static String getBbkProductModel() {
        return get(VivoSysPropKeys.RO_PRODUCT_MODEL_BBK);
    }

    public static String getGsmVersionBaseband() {
        return get(VivoSysPropKeys.GSM_VERSION_BASEBAND);
    }

    /**
     * Runs during static initialization to fill SP. It uses Class.forName so this class still
     * loads where the platform class cannot be found. In that case it logs and returns null, which
     * makes every reader fall back to its default.
     */
    private static Class<?> getSystemPropertiesClass() {
        try {
            return Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            CalendarLogger.d(TAG, "fail to get system properties class, exception is ", e);
            return null;
        }
    }
}
