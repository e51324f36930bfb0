package com.vivo.widget.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One event as the widgets show it. It travels to the views as a Parcelable and to the calendar
 * app as Gson JSON ("key_event_info"), so the field names are part of that contract.
 */
public class EventInfo implements Parcelable {
    public long id;
    public long start;
    public long end;
    // The stored times; start and end may be cut to a day boundary for display.
    public long realStart;
    public long realEnd;
    public boolean allDay;
    public String title;
    public String when;
    public String day;
    public String where;
    public int color;
    public int startDay;
    public int endDay;
    public int selfAttendeeStatus;
    public String ownerAccount;
    public String calendarDisplayName;
    // 1 delayed, 2 cancelled, 100 done.
    public int instanceStatus;
    // 1 timed today, 2 multi-day not starting today, 3 all-day.
    public int priorityLevel;
    public int visibWhen;
    public int visibTitle;
    public int visibWhere;
    public boolean visibTime;

    public static final Creator<EventInfo> CREATOR = new Creator<EventInfo>() {
        @Override
        public EventInfo createFromParcel(Parcel in) {
            return new EventInfo(in);
        }

        @Override
        public EventInfo[] newArray(int size) {
            return new EventInfo[size];
        }
    };

    public EventInfo() {
    }

    protected EventInfo(Parcel in) {
        id = in.readLong();
        start = in.readLong();
        end = in.readLong();
        realStart = in.readLong();
        realEnd = in.readLong();
        allDay = in.readInt() != 0;
        title = in.readString();
        when = in.readString();
        day = in.readString();
        where = in.readString();
        color = in.readInt();
        startDay = in.readInt();
        endDay = in.readInt();
        selfAttendeeStatus = in.readInt();
        ownerAccount = in.readString();
        calendarDisplayName = in.readString();
        instanceStatus = in.readInt();
        priorityLevel = in.readInt();
        visibWhen = in.readInt();
        visibTitle = in.readInt();
        visibWhere = in.readInt();
        visibTime = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(start);
        dest.writeLong(end);
        dest.writeLong(realStart);
        dest.writeLong(realEnd);
        dest.writeInt(allDay ? 1 : 0);
        dest.writeString(title);
        dest.writeString(when);
        dest.writeString(day);
        dest.writeString(where);
        dest.writeInt(color);
        dest.writeInt(startDay);
        dest.writeInt(endDay);
        dest.writeInt(selfAttendeeStatus);
        dest.writeString(ownerAccount);
        dest.writeString(calendarDisplayName);
        dest.writeInt(instanceStatus);
        dest.writeInt(priorityLevel);
        dest.writeInt(visibWhen);
        dest.writeInt(visibTitle);
        dest.writeInt(visibWhere);
        dest.writeInt(visibTime ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
