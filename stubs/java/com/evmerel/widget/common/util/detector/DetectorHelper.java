package com.evmerel.widget.common.util.detector;

import android.content.Context;

/**
 * Stand-in for the widget host SDK's detector helpers.
 */
public final class DetectorHelper {
    private DetectorHelper() {
    }

    /**
     * The trace section name for a scroll state of the given module, e.g. "TAG_SCROLL_X_1".
     */
    public static String getTraceScrollState(int state, String tag) {
        return tag + "_" + state;
    }

    /**
     * The host's memory collector is absent, so the daily report goes nowhere.
     */
    public static void notifyMemoryToDetector(Context context, String packageName, Object extra) {
    }
}
