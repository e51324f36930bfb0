/*
 * A Parcelable carrying an event list, a row list and an int counts array between components.
 * writeToParcel writes them in the order events, rows, counts, and the Parcel constructor reads
 * them back in that same order. The two lists are written as typed lists and read with the
 * EventInfo and RowInfo creators.
 */
package com.vivo.widget.calendar.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.widget.calendar.model.EventInfo;
import com.vivo.widget.calendar.model.RowInfo;

import java.util.ArrayList;

public class ScheduleParcelableModel implements Parcelable {

    private int[] counts;

    private ArrayList eventList;
    private ArrayList rowList;

    public ScheduleParcelableModel() {
        this.eventList = new ArrayList();
        this.rowList = new ArrayList();
        // A new model starts with five zeroed counts and two empty lists.
        counts = new int[5];
    }

    /**
     * The reads must follow the write order exactly; reordering either side would shift every
     * later field.
     */
    protected ScheduleParcelableModel(Parcel in) {
        eventList = in.createTypedArrayList(EventInfo.CREATOR);
        rowList = in.createTypedArrayList(RowInfo.CREATOR);
        counts = in.createIntArray();
    }

    public static final Parcelable.Creator<ScheduleParcelableModel> CREATOR = new Parcelable.Creator<ScheduleParcelableModel>() {
        @Override
        public ScheduleParcelableModel createFromParcel(Parcel source) {
            return new ScheduleParcelableModel(source);
        }

        @Override
        public ScheduleParcelableModel[] newArray(int size) {
            return new ScheduleParcelableModel[size];
        }
    };

    /**
     * The getters return the stored objects themselves, so changes made by the caller change the
     * model.
     */
    public int[] getCounts() {
        return counts;
    }

    public ArrayList getEventList() {
        return eventList;
    }

    public ArrayList getRowList() {
        return rowList;
    }

    public void setCounts(int[] counts) {
        this.counts = counts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setEventList(ArrayList eventList) {
        this.eventList = eventList;
    }

    public void setRowList(ArrayList rowList) {
        this.rowList = rowList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList needs Parcelable elements, so the lists should hold only EventInfo and
        // RowInfo items to match the creators used when reading.
        dest.writeTypedList(eventList);
        dest.writeTypedList(rowList);
        dest.writeIntArray(counts);
    }
}
