package com.vivo.widgetext.core;

import android.app.PendingIntent;
import android.widget.RemoteViews;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the keyguard's template RemoteViews. The keyguard owns the template layouts and
 * their view ids (negative numbers); it is absent here, so besides passing each call on, this keeps
 * what the template was given (texts, visibilities and click intents by view id) for a test or
 * the start to read.
 */
public class KeyguardRemoteViews extends RemoteViews {
    private final Map<Integer, CharSequence> texts = new LinkedHashMap<>();
    private final Map<Integer, Integer> visibilities = new LinkedHashMap<>();
    private final Map<Integer, PendingIntent> clickIntents = new LinkedHashMap<>();

    public KeyguardRemoteViews(String packageName, int layoutId) {
        super(packageName, layoutId);
    }

    @Override
    public void setTextViewText(int viewId, CharSequence text) {
        super.setTextViewText(viewId, text);
        texts.put(viewId, text);
    }

    @Override
    public void setViewVisibility(int viewId, int visibility) {
        super.setViewVisibility(viewId, visibility);
        visibilities.put(viewId, visibility);
    }

    @Override
    public void setOnClickPendingIntent(int viewId, PendingIntent pendingIntent) {
        super.setOnClickPendingIntent(viewId, pendingIntent);
        clickIntents.put(viewId, pendingIntent);
    }

    public Map<Integer, CharSequence> getTexts() {
        return texts;
    }

    public Map<Integer, Integer> getVisibilities() {
        return visibilities;
    }

    public Map<Integer, PendingIntent> getClickIntents() {
        return clickIntents;
    }
}
