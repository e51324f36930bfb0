/*
 * Parcelable carrier for a list of holidays and a list of adjusted working days, plus a start
 * date, end date and data version held as ints. writeToParcel and the Parcel constructor must keep
 * the same field order: holidays, workdays, start, end, version. CREATOR lets Android rebuild
 * instances through that constructor.
 */
package com.evmerel.calendar.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 放假调休描述类
 */
public class HolidayInfo implements Parcelable {
    private int dataVersion;
    private int endDate;

    /**
     * Starts as an empty list, so a default-constructed instance returns non-null lists until a
     * setter replaces them.
     */
    private List<Integer> holidays = new ArrayList<>();

    private int startDate;
    private List<Integer> workdays = new ArrayList<>();

    public HolidayInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side would
     * put values into the wrong fields. The Integer class loader is passed to readList to
     * unmarshal the elements.
     */
    public HolidayInfo(Parcel in) {
        holidays = new ArrayList<>();
        in.readList(holidays, Integer.class.getClassLoader());
        workdays = new ArrayList<>();
        in.readList(workdays, Integer.class.getClassLoader());
        startDate = in.readInt();
        endDate = in.readInt();
        dataVersion = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * 获取数据版本号
     */
    public int getDataVersion() {
        return dataVersion;
    }

    /*
     * 获取结束日期
     */
    public int getEndDate() {
        return endDate;
    }

    /*
     * 获取假期列表
     */
    public List<Integer> getHolidays() {
        return holidays;
    }

    /*
     * 获取起始日期
     */
    public int getStartDate() {
        return startDate;
    }

    /*
     * 获取工作日(调休)列表
     */
    public List<Integer> getWorkdays() {
        return workdays;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setEndDate(int endDate) {
        this.endDate = endDate;
    }

    /**
     * Keeps the reference as given. Passing null makes getHolidays return null, and toString
     * prints "null" for that case.
     */
    public void setHolidays(List<Integer> holidays) {
        this.holidays = holidays;
    }

    public void setStartDate(int startDate) {
        this.startDate = startDate;
    }

    public void setWorkdays(List<Integer> workdays) {
        this.workdays = workdays;
    }

    @Override
    public String toString() {
        // Prints only the two lists and the version; the start and end dates are left out.
        StringBuilder sb = new StringBuilder("HolidayInfo::");
        sb.append(" ");
        sb.append(holidays == null ? "null" : holidays.toString());
        sb.append("::");
        sb.append(workdays != null ? workdays.toString() : "null");
        sb.append("::");
        sb.append("version=");
        sb.append(dataVersion);
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(holidays);
        dest.writeList(workdays);
        dest.writeInt(startDate);
        dest.writeInt(endDate);
        dest.writeInt(dataVersion);
    }

    /**
     * Required by Parcelable so Android can recreate single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<HolidayInfo> CREATOR = new Parcelable.Creator<HolidayInfo>() {
        @Override
        public HolidayInfo createFromParcel(Parcel in) {
            return new HolidayInfo(in);
        }

        @Override
        public HolidayInfo[] newArray(int size) {
            return new HolidayInfo[size];
        }
    };
}
