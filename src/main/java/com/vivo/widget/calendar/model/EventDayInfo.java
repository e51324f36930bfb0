/*
 * A Parcelable value holder for one day cell. writeToParcel writes the fields in a fixed order,
 * and the Parcel constructor, which CREATOR calls, reads them back in that same order.
 */
package com.vivo.widget.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One day cell of the event and schedule widgets. isRestDay is 1 for a make-up working day, -1 for
 * a day off and 0 otherwise.
 */
public class EventDayInfo implements Parcelable {
    private long timeMills;
    private String day;
    private String month;
    private String holidayFirst;
    private String holidaySecond;
    /**
     * Written and read with writeInt, so the sign of the code survives a parcel round trip.
     */
    private int restDay;
    private boolean today;

    public static final Creator<EventDayInfo> CREATOR = new Creator<EventDayInfo>() {
        @Override
        public EventDayInfo createFromParcel(Parcel in) {
            return new EventDayInfo(in);
        }

        @Override
        public EventDayInfo[] newArray(int size) {
            return new EventDayInfo[size];
        }
    };

    public EventDayInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added to one method must go at the
     * same position in the other, or every later field reads shifted data.
     */
    protected EventDayInfo(Parcel in) {
        timeMills = in.readLong();
        day = in.readString();
        month = in.readString();
        holidayFirst = in.readString();
        holidaySecond = in.readString();
        restDay = in.readInt();
        // The boolean travels as an int: true is written as 1 and false as 0, and any non-zero
        // value reads back as true.
        today = in.readInt() != 0;
    }

    public long getTimeMills() {
        return timeMills;
    }

    public void setTimeMills(long timeMills) {
        this.timeMills = timeMills;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getHolidayFirst() {
        return holidayFirst;
    }

    public void setHolidayFirst(String holidayFirst) {
        this.holidayFirst = holidayFirst;
    }

    public String getHolidaySecond() {
        return holidaySecond;
    }

    /**
     * Returns the int code, not a boolean, despite the "is" prefix; for example, it returns -1 for
     * a day off.
     */
    public int isRestDay() {
        return restDay;
    }

    public void setIsRestDay(int restDay) {
        this.restDay = restDay;
    }

    public boolean isToday() {
        return today;
    }

    public void setIsToday(boolean today) {
        this.today = today;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timeMills);
        // writeString accepts null, so unset day, month and holiday strings come back as null
        // after unparceling.
        dest.writeString(day);
        dest.writeString(month);
        dest.writeString(holidayFirst);
        dest.writeString(holidaySecond);
        dest.writeInt(restDay);
        dest.writeInt(today ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }
}
