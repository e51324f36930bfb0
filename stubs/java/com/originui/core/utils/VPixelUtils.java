package com.originui.core.utils;

import android.content.res.Resources;

/**
 * Stand-in for the UI kit's pixel helper: converts with the system display density, rounding.
 */
public final class VPixelUtils {
    private VPixelUtils() {
    }

    public static int dp2Px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
