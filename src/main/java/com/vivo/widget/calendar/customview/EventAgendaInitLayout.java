/*
 * An ImageView shown as the agenda widget's initial state, with a fixed background color and
 * image. Tapping it sends an explicit broadcast to EventAppWidgetProvider with the initial-refresh
 * action.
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
import com.vivo.widget.calendar.newmonthwidget.EventAppWidgetProvider;

import calendar.util.CalendarLogger;

@RemoteViews.RemoteView
public class EventAgendaInitLayout extends ImageView {

    private static final String TAG = "EventAgendaInitLayout";

    public EventAgendaInitLayout(Context context) {
        // The shorter constructors chain to the three-argument one, so initView runs exactly once
        // whichever constructor is used.
        this(context, null);
    }

    public EventAgendaInitLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventAgendaInitLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        CalendarLogger.logVerbose(TAG, "initView");
        setBackgroundColor(context.getColor(R.color.event_bg_init));
        setImageResource(R.drawable.widget_agenda_init_tomato);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.vivo.widget.calendar.action.INIT_REFRESH_EVENT_AGENDA");
                intent.setPackage("com.vivo.widget.calendar");
                // Setting the component makes the broadcast explicit, so only
                // EventAppWidgetProvider in this package receives it, carrying the action set
                // above.
                intent.setComponent(new ComponentName(context, EventAppWidgetProvider.class));
                context.sendBroadcast(intent);
            }
        });
    }
}
