package com.originui.core.utils;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

/**
 * Stand-in for the UI kit's blur helper: the system blur switch is the platform's cross-window
 * blur setting.
 */
public final class VBlurUtils {
    private VBlurUtils() {
    }

    public static boolean isSystemBlurSwitchOpened(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return false;
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        return windowManager != null && windowManager.isCrossWindowBlurEnabled();
    }
}
