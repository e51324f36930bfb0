package com.vivo.widget.calendar.calendarlargewidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The voice agenda widget's list of the day's events, which the launcher inflates from the
 * widget's layout.
 */
@RemoteViews.RemoteView
public class VoiceRecycleView extends RecyclerView {
    public VoiceRecycleView(Context context) {
        super(context);
    }

    public VoiceRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
