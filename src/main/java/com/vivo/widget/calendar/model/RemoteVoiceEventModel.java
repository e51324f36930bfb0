/*
 * Carries two lists through a Parcel in a fixed order: rows first, then events. The parcel
 * constructor must read them in the order writeToParcel writes them. Both lists start empty. The
 * setters keep the caller's own list, so later changes to it show up here.
 */
package com.vivo.widget.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What the voice widget shows of one day: the day's event rows, whose mIndex points into
 * eventInfos.
 */
public class RemoteVoiceEventModel implements Parcelable {
    private List<RowInfo> rowInfos = new ArrayList<>();
    private List<EventInfo> eventInfos = new ArrayList<>();

    public static final Creator<RemoteVoiceEventModel> CREATOR = new Creator<RemoteVoiceEventModel>() {
        @Override
        public RemoteVoiceEventModel createFromParcel(Parcel in) {
            return new RemoteVoiceEventModel(in);
        }

        @Override
        public RemoteVoiceEventModel[] newArray(int size) {
            return new RemoteVoiceEventModel[size];
        }
    };

    public RemoteVoiceEventModel() {
    }

    protected RemoteVoiceEventModel(Parcel in) {
        // createTypedArrayList returns null when null was written, which happens when a setter was
        // given null.
        rowInfos = in.createTypedArrayList(RowInfo.CREATOR);
        eventInfos = in.createTypedArrayList(EventInfo.CREATOR);
    }

    public List<RowInfo> getRowInfos() {
        return rowInfos;
    }

    /**
     * Each row's mIndex must stay inside the event list set alongside it.
     */
    public void setRowInfos(List<RowInfo> rowInfos) {
        this.rowInfos = rowInfos;
    }

    public List<EventInfo> getEventInfos() {
        return eventInfos;
    }

    public void setEventInfos(List<EventInfo> eventInfos) {
        this.eventInfos = eventInfos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(rowInfos);
        dest.writeTypedList(eventInfos);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
