package com.vivo.widget.calendar.model;

import java.util.Comparator;

/**
 * Orders the events of one day for the simple and lock-screen widgets: by priority level (timed
 * today first, all-day last), then by the stored start time.
 */
public class EventInfoComparator implements Comparator<EventInfo> {
    @Override
    public int compare(EventInfo a, EventInfo b) {
        if (a.priorityLevel != b.priorityLevel) {
            return Integer.compare(a.priorityLevel, b.priorityLevel);
        }
        return Long.compare(a.realStart, b.realStart);
    }
}
