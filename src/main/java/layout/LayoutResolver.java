package layout;

import android.content.Context;
import android.content.res.Configuration;

import com.vivo.widget.calendar.R;

/**
 * Layouts and sizes by orientation: the schedule widget's layout, the small month widget's day
 * and night layouts and the sizes of its month grid. refresh reads the orientation again.
 */
public class LayoutResolver {
    private final Context context;
    private boolean landscape;

    public LayoutResolver(Context context) {
        this.context = context;
        refresh();
    }

    public void refresh() {
        landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isLandscape() {
        return landscape;
    }

    /**
     * The schedule widget's layout for the orientation the device has now.
     */
    public int getDefaultLayoutId() {
        return getLayoutId(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * The schedule widget's layout, portrait or landscape.
     */
    public int getLayoutId(boolean landscape) {
        return landscape ? R.layout.widget_layout_schedule_land : R.layout.widget_layout_schedule;
    }

    public int getDayLayoutId() {
        return R.layout.small_month_widget_release;
    }

    public int getNightLayoutId() {
        return R.layout.small_month_widget_release_night;
    }

    public int getTextSize() {
        return getSize(R.dimen.today_text_size);
    }

    public int getTodayTextSize() {
        return getSize(R.dimen.today_text_size_calendar_selected);
    }

    /**
     * Space above the first row of the month grid.
     */
    public int getPaddingTop() {
        return getSize(landscape ? R.dimen.underline_top_offset_land : R.dimen.underline_top_offset);
    }

    public int getXPadding() {
        return getSize(R.dimen.month_x_padding);
    }

    /**
     * Space below the last row, the same for months of four to six rows.
     */
    public int getGridPaddingBottom(int rows) {
        return getSize(R.dimen.widget_grid_last_item_margin_bottom);
    }

    private int getSize(int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }
}
