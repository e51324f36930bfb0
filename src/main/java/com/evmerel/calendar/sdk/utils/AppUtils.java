package com.evmerel.calendar.sdk.utils;

import android.content.Context;

public class AppUtils {
    /**
     * Whether the system calendar's holiday provider is installed; without it festivals come from
     * the unified config.
     */
    public static boolean isProviderSupportHoliday(Context context) {
        return context.getPackageManager().resolveContentProvider("com.vivo.calendar.holiday", 0) != null;
    }
}
