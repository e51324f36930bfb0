package common;

import android.content.Context;

import com.vivo.widget.calendar.R;

import device.DeviceUtils;

/**
 * Sizes of the large month widget's day cells: day numbers, lunar texts, the today underline and
 * the grid paddings, with their own values on pads. The launcher layout type is the one the host
 * sets; all types share these sizes.
 */
public class LayoutResolver {
    private final Context context;

    public LayoutResolver(Context context) {
        this.context = context;
    }

    public int getUnderLineHasEventHalfWidth(int layoutType) {
        return getSize(DeviceUtils.isPad() ? R.dimen.widget_calendar_today_event_underline_width_pad
                : R.dimen.widget_calendar_today_event_underline_width) / 2;
    }

    public int getUnderLineNoEventHalfWidth(int layoutType) {
        return getSize(DeviceUtils.isPad() ? R.dimen.widget_calendar_today_underline_width_pad
                : R.dimen.widget_calendar_today_underline_width) / 2;
    }

    public int getUnderLineHasEventHeight(int layoutType) {
        return getSize(DeviceUtils.isPad() ? R.dimen.widget_calendar_today_with_event_underline_height_pad
                : R.dimen.widget_calendar_today_with_event_underline_height);
    }

    public int getUnderNoEventLineHeight(int layoutType) {
        return getSize(DeviceUtils.isPad() ? R.dimen.widget_calendar_today_underline_height_pad
                : R.dimen.widget_calendar_today_underline_height);
    }

    public int getDefaultGregorianTextSize() {
        return getSize(R.dimen.calendar_port_gregorian_text_size);
    }

    public int getGregorianTextSize(int layoutType) {
        return getDefaultGregorianTextSize();
    }

    public int getTodayTextSize(int layoutType) {
        return getSize(R.dimen.today_text_size_calendar_selected);
    }

    public int getLunarTextSize(int layoutType) {
        return getSize(R.dimen.calendar_port_lunar_text_size);
    }

    /**
     * Side of the square behind a day number.
     */
    public int getNumberRectWidth(int layoutType) {
        return getSize(R.dimen.dp23);
    }

    /**
     * How far the lunar text moves while a selected day grows.
     */
    public int getDayLunarGapDiffHeight(int layoutType) {
        return getSize(R.dimen.day_diff_height);
    }

    public int getFirstGridPaddingLand(int rows) {
        return getSize(R.dimen.calendar_land_grid_event_padding);
    }

    public int getFirstGridPaddingPort(int rows) {
        return getSize(R.dimen.calendar_port_grid_event_padding);
    }

    private int getSize(int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }
}
