/*
 * Looks up facts about an installed package through PackageManager: an integer meta-data entry,
 * the display label, the version code and the version name. Each lookup checks its inputs first
 * and then queries the package. A blank name, an absent record or a NameNotFoundException becomes
 * a fixed fallback (0, null or -1) after logging, so callers test the return value instead of
 * catching exceptions. isBlank is the input check shared by the last three lookups.
 */
package calendar.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public abstract class AppUtils2 {
    /**
     * Returns 0 for a null context, empty arguments, missing meta-data or an unknown package.
     * Bundle.getInt also yields 0 for an absent key or a non-integer value, so a stored 0 cannot
     * be told apart from a failure.
     */
    public static int getAppIntegerMetaData(Context context, String pkgName, String key) {
        if (context == null || TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(key)) {
            return 0;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return 0;
            }
            ApplicationInfo ai =
                    packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (ai == null || ai.metaData == null) {
                return 0;
            }
            return ai.metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            CalendarLogger.logDebug("AppUtils", "getAppIntegerMetaData:" + e);
        }
        return 0;
    }

    /**
     * Unlike getAppIntegerMetaData, this does not check context for null.
     */
    public static String getAppName(Context context, String packageName) {
        if (isBlank(packageName)) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo =
                    packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                // loadLabel returns a CharSequence; toString drops any styling it carries.
                return packageInfo.applicationInfo.loadLabel(packageManager).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            CalendarLogger.logException("AppUtils", "fail to get app name, exception is ", e);
        }
        return null;
    }

    /**
     * Reads the int versionCode field; -1 is returned for a blank name or an unknown package.
     */
    public static int getAppVersionCode(Context context, String packageName) {
        if (isBlank(packageName)) {
            return -1;
        }
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            CalendarLogger.logException("AppUtils", "fail to get app version code, exception is ", e);
        }

        return -1;
    }

    /**
     * Returns the version name of the calling app's own package, or null when it cannot be read.
     */
    public static String getCurrentAppVersionName(Context context) {
        String packageName = context.getPackageName();
        String versionName = getAppVersionName(context, packageName);

        return versionName;
    }

    public static String getAppVersionName(Context context, String packageName) {
        if (isBlank(packageName)) {
            return null;
        }
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            CalendarLogger.logDebug("AppUtils", "fail to get app version name, exception is " + e);
        }
        return null;
    }

    /**
     * Treats null, "" and strings made only of whitespace as blank. For example "  " is blank but
     * " a " is not, because the loop stops at the first non-whitespace character.
     */
    private static boolean isBlank(String str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            // 只要遍历字符串中的一个字符不为空字符,则该字符串不为空字符串
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
