/*
 * Starts an asynchronous query of the unified-config provider for one key, sending results to the
 * given listener. getConfigUri chooses the provider authority from a system package's version code
 * and adds user id 0 by reflection. buildQueryArgs supplies the fixed selection arguments.
 */
package com.evmerel.calendar.sdk.impl;

import calendar.util.CalendarLogger;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.evmerel.calendar.sdk.utils.ReflectUtils;


public final class UnifyConfigResolver {
    public static void query(Context context, String key, AsyncQueryServiceHelper.OnConfigGotListener l) {
        AsyncQueryService asyncQueryService = new AsyncQueryService(context);
        Uri uri = getConfigUri(context);
        String[] args = buildQueryArgs(key);
        asyncQueryService.startQuery(0, null, uri, null, args, null, l);
    }

    /**
     * Adds user id 0 to the unified config content uri.
     */
    public static Uri getConfigUri(Context context) {
        // A version code of 40700 or higher selects the first authority; a missing package gives 0
        // and so the second.
        String abeUri = isAbeVersionAtLeast40700(context) ? "content://com.vivo.abe.unifiedconfig.provider/configs" : "content://com.vivo.daemonservice.unifiedconfigprovider/configs";
        Object[] args = new Object[]{Uri.parse(abeUri), Integer.valueOf(0)};
        // Calls the hidden ContentProvider.maybeAddUserId reflectively to add user id 0.
        return ((Uri) ReflectUtils.invokeStaticMethod("android.content.ContentProvider",
                "maybeAddUserId",
                new Class[]{Uri.class, int.class},
                args));
    }

    public static String[] buildQueryArgs(String filter) {
        return new String[]{"Calendar", "1", "10.0", filter};
    }

    private static boolean isAbeVersionAtLeast40700(Context context) {
        return UnifyConfigResolver.getAbeVersionCode(context) >= 40700;
    }

    private static int getAbeVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo("com.vivo.abe", 0).versionCode;
        } catch (PackageManager.NameNotFoundException ine) {
            CalendarLogger.exception("UnifyConfigResolver", "fail to package code, exception is ", ine);
            // A missing package is logged and treated as version 0.
            return 0;
        }
    }
}
