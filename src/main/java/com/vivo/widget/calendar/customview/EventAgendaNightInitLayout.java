/*
 * The night variant of the agenda initial-state image. It behaves like EventAgendaInitLayout but
 * uses night color and image resources and its own action string, and a tap broadcasts explicitly
 * to EventAppWidgetProviderNight.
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
import com.vivo.widget.calendar.newmonthwidget.EventAppWidgetProviderNight;

import calendar.util.CalendarLogger;

@RemoteViews.RemoteView
public class EventAgendaNightInitLayout extends ImageView {
    private static final String TAG = "EventAgendaNightInitLayout";

    public EventAgendaNightInitLayout(Context context) {
        // Chains through the two-argument constructor to the full one, so initView runs once
        // regardless of entry point.
        this(context, null);
    }

    public EventAgendaNightInitLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventAgendaNightInitLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        CalendarLogger.logVerbose(TAG, "initView");
        setBackgroundColor(context.getColor(R.color.event_bg_init_night));
        setImageResource(R.drawable.widget_agenda_init_tomato_night);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.vivo.widget.calendar.action.INIT_REFRESH_EVENT_AGENDA_NIGHT");
                intent.setPackage("com.vivo.widget.calendar");
                // The component names EventAppWidgetProviderNight, so the day provider never
                // receives this night refresh request.
                intent.setComponent(new ComponentName(context, EventAppWidgetProviderNight.class));
                context.sendBroadcast(intent);
            }
        });
    }
}
