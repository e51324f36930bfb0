/*
 * Mutable holder for one festival query: FestivalOnline reads areaCode, language and the yyyymmdd
 * startDate and endDate, and fills in area. formatDate turns a millisecond time into that yyyyMMdd
 * form.
 */
package com.evmerel.calendar.sdk.impl.festival;

import com.evmerel.calendar.sdk.callbacks.OnFestivalGotListener;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class FestivalQueryInfo {

    public String startDate;
    public String endDate;
    public String areaCode;
    public String area;

    public String language;
    public String category;

    public String subtype;
    public String[] states;

    public String orderBy = "startJulianDay ASC, priority ASC";

    public int startJulianDay;
    public int endJulianDay;

    public OnFestivalGotListener listener;

    /**
     * SimpleDateFormat is not thread-safe, so formatDate locks on this shared instance; the
     * default locale is fixed when the class loads.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    public static String formatDate(long julianDay) {
        synchronized (DATE_FORMAT) {
            // Date reads the argument as milliseconds since the epoch.
            return DATE_FORMAT.format(new Date(julianDay));
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("FestivalQueryInfo:: ");
        sb.append("start:").append(startDate)
                .append(",end:").append(endDate)
                .append(",areaCode:").append(areaCode)
                .append(",area:").append(area)
                .append(",language:").append(language)
                .append(",category:").append(category);
        if (states != null) {
            sb.append(",state:").append(Arrays.toString(states));
        }

        return sb.toString();
    }
}
