/*
 * Night counterpart of the agenda placeholder: shows the night background color and image, and a
 * tap broadcasts an init-refresh request to AgendaWidgetProviderNight. Each constructor chains
 * down to the three-argument one, which calls initView to set these. The RemoteView annotation
 * lets the view be inflated inside RemoteViews.
 */
package com.vivo.widget.calendar.customview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.vivo.widget.calendar.R;
import com.vivo.widget.calendar.agenda.AgendaWidgetProviderNight;

import calendar.util.CalendarLogger;

@RemoteViews.RemoteView
public class AgendaNightInitLayout extends ImageView {
    private static final String TAG = "AgendaNightInitLayout";

    public AgendaNightInitLayout(Context context) {
        this(context, null);
    }

    public AgendaNightInitLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgendaNightInitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        CalendarLogger.logVerbose(TAG, "initView");
        setBackgroundColor(context.getColor(R.color.agenda_widget_init_background_color_night));
        setImageResource(R.drawable.appwidget_agenda_init_layout_night);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the night action and names AgendaWidgetProviderNight as the component, so
                // the request goes to the night provider rather than the day one.
                Intent customIntent = new Intent();
                customIntent.setAction("com.vivo.widget.calendar.action.INIT_REFRESH_AGENDA_NIGHT");
                customIntent.setPackage("com.vivo.widget.calendar");
                customIntent.setComponent(new ComponentName(context, AgendaWidgetProviderNight.class));
                context.sendBroadcast(customIntent);
            }
        });
    }
}
