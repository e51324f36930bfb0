package com.evmerel.widget.common.util;

import android.os.Trace;

/**
 * Stand-in for the widget host SDK's trace helper: hands on to the platform's systrace sections.
 */
public final class TraceUtils {
    private TraceUtils() {
    }

    public static void traceBegin(String name) {
        Trace.beginSection(name);
    }

    public static void traceEnd() {
        Trace.endSection();
    }
}
