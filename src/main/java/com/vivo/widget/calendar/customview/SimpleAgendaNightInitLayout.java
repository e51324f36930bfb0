/*
 * Image view that paints the night simple agenda widget's init background color and image. A tap
 * sends an explicit INIT_REFRESH_SIMPLE_AGENDA_NIGHT broadcast to SimpleAgendaWidgetProviderNight.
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
import com.vivo.widget.calendar.newagendawidget.SimpleAgendaWidgetProviderNight;

import calendar.util.CalendarLogger;

@RemoteViews.RemoteView
public class SimpleAgendaNightInitLayout extends ImageView {
    private static final String TAG = "SimpleAgendaNightInitLayout";

    public SimpleAgendaNightInitLayout(Context context) {
        this(context, null);
    }

    public SimpleAgendaNightInitLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so any creation path sets the night image and the click
     * handler.
     */
    public SimpleAgendaNightInitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    private void initView(final Context context) {
        CalendarLogger.logVerbose(TAG, "initView");
        // Uses the separate night color and night drawable resources, not the ones used by
        // SimpleAgendaInitLayout.
        this.setBackgroundColor(context.getColor(R.color.agenda_widget_init_background_color_night));
        this.setImageResource(R.drawable.appwidget_agenda_init_layout_night);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.vivo.widget.calendar.action.INIT_REFRESH_SIMPLE_AGENDA_NIGHT");
                intent.setPackage("com.vivo.widget.calendar");
                // The component is set to SimpleAgendaWidgetProviderNight, so the broadcast is
                // explicit and reaches that receiver alone, whatever the package set above.
                intent.setComponent(new ComponentName(context, SimpleAgendaWidgetProviderNight.class));
                context.sendBroadcast(intent);
            }
        });
    }
}
