package app.calendarwidget;

import com.vivo.widget.calendar.R;

/**
 * The event widget's layouts, one per palette. Each holds its own background shape, which the
 * flipper recolours, so day and night widgets never share one.
 */
public class EventWidgetLayouts {

    public static int getLayout(boolean night) {
        return night ? R.layout.widget_layout_event_flipper_night_b : R.layout.widget_layout_event_flipper_b;
    }

    /**
     * The board scrolls its columns, so it is the same in both orientations: only the palette
     * picks the layout.
     */
    public static int getLayoutForMode(boolean night, boolean landscape) {
        return getLayout(night);
    }
}
