/*
 * Hands out one ICalendarSDK per process, created lazily under a class lock from the first Context
 * passed in; later calls return that instance and ignore their context.
 */
package com.evmerel.calendar.sdk;

import android.content.Context;

import com.evmerel.calendar.sdk.impl.CalendarSDKImpl;

public class CalendarManager {

    private static volatile ICalendarSDK sSDKInstance = null;

    public static ICalendarSDK getSDKInstance(Context context) {
        if (sSDKInstance == null) {
            synchronized (CalendarManager.class) {
                if (sSDKInstance == null) {
                    sSDKInstance = new CalendarSDKImpl(context);
                }
            }
        }
        return sSDKInstance;
    }

}
