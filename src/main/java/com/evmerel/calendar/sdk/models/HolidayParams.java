/*
 * Holds the start and end time of a holiday query. Because the constructor is private, instances
 * are built only through the nested Builder. Builder.create rejects a range whose start is after
 * its end by logging an error and returning null. Both ends must be set before create is called.
 */
package com.evmerel.calendar.sdk.models;

import calendar.util.CalendarLogger;
import com.evmerel.calendar.sdk.VivoTime;


/**
 * 节假日参数
 */
public class HolidayParams {
    private static final String TAG = "CalendarSDK";
    private VivoTime endDate;
    private VivoTime startDate;

    private HolidayParams() {
    }

    public VivoTime getEndDate() {
        return endDate;
    }

    public VivoTime getStartDate() {
        return startDate;
    }

    public void setEndDate(VivoTime endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(VivoTime startDate) {
        this.startDate = startDate;
    }

    public static class Builder {
        private VivoTime end;
        private VivoTime start;

        /**
         * A null result means the range was refused, so callers must check for it before use.
         */
        public HolidayParams create() {
            if (start.after(end)) {
                CalendarLogger.error(TAG, "start must be a date before end");
                return null;
            }
            HolidayParams holidayParams = new HolidayParams();
            holidayParams.setEndDate(end);
            holidayParams.setStartDate(start);
            return holidayParams;
        }

        public Builder setEnd(VivoTime end) {
            this.end = end;
            return this;
        }

        public Builder setStart(VivoTime start) {
            this.start = start;
            return this;
        }
    }
}
