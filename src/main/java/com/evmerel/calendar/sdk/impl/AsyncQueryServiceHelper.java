package com.evmerel.calendar.sdk.impl;

import android.database.Cursor;

/**
 * Reads a unified-config cursor on AsyncQueryService's worker thread.
 */
public class AsyncQueryServiceHelper {
    public interface OnConfigGotListener {
        /**
         * @return {fileVersion, content}, or null when there is nothing to hand on
         */
        String[] onConfigGot(Cursor cursor);
    }
}
