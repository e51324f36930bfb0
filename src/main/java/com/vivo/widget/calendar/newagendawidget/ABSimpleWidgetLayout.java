/*
 * Adds launcher activation callbacks to ColorChangeLayout by implementing BBKAnimWidgetBase.
 * Activation produces a simple-agenda exposure report, and deactivation does nothing. Its two
 * flags can be set through RemoteViews.
 */
package com.vivo.widget.calendar.newagendawidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.widget.RemoteViews;

import com.vivo.common.widget.BBKAnimWidgetBase;
import com.vivo.widget.calendar.customview.ColorChangeLayout;
import app.report.DataReporter;

@RemoteViews.RemoteView
public class ABSimpleWidgetLayout extends ColorChangeLayout implements BBKAnimWidgetBase {

    /**
     * Both flags stay false until set through RemoteViews. onActive passes the latest values to
     * the exposure report when the widget becomes active.
     */
    private boolean isNight;
    private boolean hasSchedule;

    public ABSimpleWidgetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ABSimpleWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onActive(int mAnimDirection, int mAnimDuration) {
        // A report is sent on every activation, so repeated activations produce repeated reports.
        DataReporter.getInstance(getContext()).reportSimpleAgendaExposure(isNight, hasSchedule);
    }

    /**
     * Deactivation sends no report.
     */
    @Override
    public void onInactive(int mAnimDirection) {}

    @RemotableViewMethod
    public void setHasSchedule(boolean hasSchedule) {
        this.hasSchedule = hasSchedule;
    }

    @RemotableViewMethod
    public void setNight(boolean night) {
        isNight = night;
    }
}
