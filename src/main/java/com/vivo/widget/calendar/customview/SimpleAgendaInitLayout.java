/*
 * Image view that paints the simple agenda widget's init background color and image. Tapping it
 * sends an explicit INIT_REFRESH_SIMPLE_AGENDA broadcast to SimpleAgendaWidgetProvider.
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
import com.vivo.widget.calendar.newagendawidget.SimpleAgendaWidgetProvider;

import calendar.util.CalendarLogger;

@RemoteViews.RemoteView
public class SimpleAgendaInitLayout extends ImageView {
    private static final String TAG = "SimpleAgendaInitLayout";

    public SimpleAgendaInitLayout(Context context) {
        this(context, null);
    }

    public SimpleAgendaInitLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chains here, so both XML-inflated and code-built views set the image and
     * the click handler.
     */
    public SimpleAgendaInitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    private void initView(final Context context) {
        CalendarLogger.logVerbose(TAG, "initView");
        this.setBackgroundColor(context.getColor(R.color.agenda_widget_init_background_color));
        // Color and drawable are resource lookups, so resource qualifiers pick the variant in use.
        this.setImageResource(R.drawable.appwidget_agenda_init_layout);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.vivo.widget.calendar.action.INIT_REFRESH_SIMPLE_AGENDA");
                intent.setPackage("com.vivo.widget.calendar");
                // Naming SimpleAgendaWidgetProvider as the component makes the broadcast explicit;
                // only that receiver gets it, and the package setting adds no further limit.
                intent.setComponent(new ComponentName(context, SimpleAgendaWidgetProvider.class));
                context.sendBroadcast(intent);
            }
        });
    }
}
