package recycler;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.vivo.widget.calendar.model.EventInfo;

import java.util.List;

/**
 * How two lists of events differ, for a list's row animations: a row stays the same item while
 * its event, start and end stay, and keeps its contents while its title, time, place and colour
 * stay.
 */
public class AgendaDiffCallback extends DiffUtil.Callback {
    private final List oldEvents;
    private final List newEvents;

    public AgendaDiffCallback(List oldEvents, List newEvents) {
        this.oldEvents = oldEvents;
        this.newEvents = newEvents;
    }

    @Override
    public int getOldListSize() {
        return oldEvents.size();
    }

    @Override
    public int getNewListSize() {
        return newEvents.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        EventInfo oldEvent = (EventInfo) oldEvents.get(oldPosition);
        EventInfo newEvent = (EventInfo) newEvents.get(newPosition);
        return oldEvent.id == newEvent.id && oldEvent.start == newEvent.start && oldEvent.end == newEvent.end;
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        EventInfo oldEvent = (EventInfo) oldEvents.get(oldPosition);
        EventInfo newEvent = (EventInfo) newEvents.get(newPosition);
        return TextUtils.equals(oldEvent.title, newEvent.title) && TextUtils.equals(oldEvent.when, newEvent.when)
                && TextUtils.equals(oldEvent.where, newEvent.where) && oldEvent.color == newEvent.color;
    }
}
