package com.vivo.vcode.transbaseproxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's event proxy. Nothing is sent anywhere: each event is recorded in
 * EVENTS, in the order traced, so a test or the start can read what the app reported.
 */
public final class EventTransferProxy {
    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private EventTransferProxy() {
    }

    public static void traceEvent(String appId, String eventId, String label, Map<String, String> params) {
        EVENTS.add(new Event(appId, eventId, label, params));
    }

    /**
     * One traced event, with a copy of its parameters.
     */
    public static final class Event {
        public final String appId;
        public final String eventId;
        public final String label;
        public final Map<String, String> params;

        Event(String appId, String eventId, String label, Map<String, String> params) {
            this.appId = appId;
            this.eventId = eventId;
            this.label = label;
            this.params = params == null ? Collections.emptyMap() : new HashMap<>(params);
        }

        @Override
        public String toString() {
            return eventId + " " + params;
        }
    }
}
