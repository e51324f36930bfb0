package com.vivo.widget.calendar.model;

import android.text.TextUtils;

/**
 * Whether a voice-made event can be saved: it needs a title and a start before its end.
 */
public class CalendarEventValidator {
    public static boolean isValid(CalendarEventModel model) {
        return model != null && !TextUtils.isEmpty(model.title) && model.start != 0 && model.end > model.start;
    }
}
