/*
 * Template remote views with a helper that sets the click PendingIntent on a fixed view id in the
 * inflated layout.
 */
package com.vivo.widgetext.template;

import android.app.PendingIntent;

import com.vivo.widgetext.core.KeyguardRemoteViews;

public class BaseTemplateRemoteViews extends KeyguardRemoteViews {
    public BaseTemplateRemoteViews(String packageName, int layoutId) {
        super(packageName, layoutId);
    }

    public void setRootClickIntent(PendingIntent pendingIntent) {
        setOnClickPendingIntent(-10001, pendingIntent);
    }
}
