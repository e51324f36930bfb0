/*
 * Shows a tappable placeholder image in the agenda widget; a tap broadcasts an init-refresh
 * request to AgendaWidgetProvider. Each constructor chains down to the three-argument one, which
 * calls initView to set the background color, the image and the click listener. The RemoteView
 * annotation lets the view be inflated inside RemoteViews.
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
import com.vivo.widget.calendar.agenda.AgendaWidgetProvider;

import calendar.util.CalendarLogger;

@RemoteViews.RemoteView
public class AgendaInitLayout extends ImageView {
    private static final String TAG = "AgendaInitLayout";

    public AgendaInitLayout(Context context) {
        this(context, null);
    }

    public AgendaInitLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgendaInitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        CalendarLogger.logVerbose(TAG, "initView");
        setBackgroundColor(context.getColor(R.color.agenda_widget_init_background_color));
        setImageResource(R.drawable.appwidget_agenda_init_layout);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action, package and component together make the broadcast explicit, so the
                // refresh request is addressed to AgendaWidgetProvider in this package alone.
                Intent customIntent = new Intent();
                customIntent.setAction("com.vivo.widget.calendar.action.INIT_REFRESH_AGENDA");
                customIntent.setPackage("com.vivo.widget.calendar");
                customIntent.setComponent(new ComponentName(context, AgendaWidgetProvider.class));
                context.sendBroadcast(customIntent);
            }
        });
    }
}
