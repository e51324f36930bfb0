package com.vivo.widget.calendar.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Map;

/**
 * The voice assistant's understanding of a sentence ("result_key_nlu"), e.g.
 * {"action":"schedule.schedule_create","slots":{"title":"Dentist","start_time":"2024-05-02 15:00",
 * "end_time":"2024-05-02 16:00","location":"Main St"}}. A date without a time ("2024-05-02") is an
 * all-day event.
 */
public class NluResult {
    private String action;
    private Map<String, String> slots;

    /**
     * Null for an empty or unreadable result.
     */
    public static NluResult getNluResult(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, NluResult.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String getAction() {
        return action;
    }

    public String getSlot(String name) {
        return slots == null ? null : slots.get(name);
    }
}
