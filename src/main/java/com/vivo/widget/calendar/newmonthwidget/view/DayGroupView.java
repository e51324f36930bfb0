/*
 * A LinearLayout usable in RemoteViews that measures itself and lays out its children across twice
 * the width its parent offers.
 */
package com.vivo.widget.calendar.newmonthwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class DayGroupView extends LinearLayout {

    public DayGroupView(Context context) {
        super(context);
    }

    public DayGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DayGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a parent offering 300 px yields a 600 px exact width. If the parent passes size
        // 0, the result stays 0.
        int widthSize = 2 * MeasureSpec.getSize(widthMeasureSpec);
        int childWidthMeasureSpec;
        // EXACTLY imposes the doubled width whatever mode the parent used.
        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);

        super.onMeasure(childWidthMeasureSpec, heightMeasureSpec);
    }
}
