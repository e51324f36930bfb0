/*
 * Image view that fills itself with the schedule widget's init background color and image. A tap
 * sends an explicit INIT_REFRESH_SCHEDULE broadcast to ScheduleProvider.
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
import com.vivo.widget.calendar.schedule.ScheduleProvider;

import calendar.util.CalendarLogger;

@RemoteViews.RemoteView
public class ScheduleInitLayout extends ImageView {
    private static final String TAG = "ScheduleInitLayout";

    public ScheduleInitLayout(Context context) {
        this(context, null);
    }

    public ScheduleInitLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so views inflated from XML and views made in code both get the
     * image and the click handler.
     */
    public ScheduleInitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        CalendarLogger.logVerbose(TAG, "initView");
        // Color and image come from resources, so resource qualifiers choose the variant.
        setBackgroundColor(context.getColor(R.color.agenda_widget_init_background_color));
        setImageResource(R.drawable.appwidget_agenda_init_course);
        setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.vivo.widget.calendar.action.INIT_REFRESH_SCHEDULE");
                intent.setPackage("com.vivo.widget.calendar");
                // The component names ScheduleProvider directly, so only that receiver gets the
                // broadcast; setPackage above narrows nothing further.
                intent.setComponent(new ComponentName(context, ScheduleProvider.class));
                context.sendBroadcast(intent);
            }
        });
    }
}
