/*
 * A TextView that adds no behaviour; its RemoteView annotation lets RemoteViews layouts inflate
 * it, which they allow only for annotated classes.
 */
package com.vivo.widget.calendar.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;
import android.widget.TextView;

@RemoteViews.RemoteView
public class WidgetTextView extends TextView {
    public WidgetTextView(Context context) {
        super(context);
    }

    public WidgetTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
