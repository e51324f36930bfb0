/*
 * Holds one widget's event data: an event list, a row list and three ten-slot arrays of counts,
 * rest flags and holiday flags. It travels between processes as a Parcel. writeToParcel and the
 * Parcel constructor must keep the same field order, or every later field reads wrong data. A new
 * instance starts with empty lists and arrays of ten zeros or falses.
 */
package com.vivo.widget.calendar.newmonthwidget.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.widget.calendar.model.EventInfo;
import com.vivo.widget.calendar.model.RowInfo;

import java.util.ArrayList;

public class RemoteEventModel implements Parcelable {
    private ArrayList events = new ArrayList();
    private ArrayList rows = new ArrayList();
    /**
     * The ten-slot default only applies until a setter or the Parcel constructor swaps in another
     * array, whose length can differ.
     */
    private int[] counts = new int[10];
    private boolean[] restFlags = new boolean[10];
    private boolean[] holidayFlags = new boolean[10];

    public static final Creator<RemoteEventModel> CREATOR = new Creator<RemoteEventModel>() {
        @Override
        public RemoteEventModel createFromParcel(Parcel in) {
            return new RemoteEventModel(in);
        }

        @Override
        public RemoteEventModel[] newArray(int size) {
            return new RemoteEventModel[size];
        }
    };

    /**
     * Returns the stored array itself, so writes by the caller change this model directly.
     */
    public int[] getCounts() {
        return counts;
    }

    public ArrayList getEvents() {
        return events;
    }

    public boolean[] getHolidayFlags() {
        return holidayFlags;
    }

    public ArrayList getRows() {
        return rows;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean[] getRestFlags() {
        return restFlags;
    }

    public void setCounts(int[] counts) {
        this.counts = counts;
    }

    public void setEvents(ArrayList events) {
        this.events = events;
    }

    public void setHolidayFlags(boolean[] holidayFlags) {
        this.holidayFlags = holidayFlags;
    }

    public void setRows(ArrayList rows) {
        this.rows = rows;
    }

    public void setRestFlags(boolean[] restFlags) {
        this.restFlags = restFlags;
    }

    public RemoteEventModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The lists are rebuilt with the
     * EventInfo and RowInfo creators, so the written elements must be of those types.
     */
    protected RemoteEventModel(Parcel in) {
        this.events = in.createTypedArrayList(EventInfo.CREATOR);
        this.rows = in.createTypedArrayList(RowInfo.CREATOR);
        this.counts = in.createIntArray();
        this.restFlags = in.createBooleanArray();
        this.holidayFlags = in.createBooleanArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: events, rows, counts, rest flags, holiday flags.
        dest.writeTypedList(this.events);
        dest.writeTypedList(this.rows);
        dest.writeIntArray(this.counts);
        dest.writeBooleanArray(this.restFlags);
        dest.writeBooleanArray(this.holidayFlags);
    }
}
