package config;

import android.content.Context;
import android.util.DisplayMetrics;

import com.vivo.widget.calendar.R;

/**
 * Sizes of the event widget's board: the height of a cell, the item layout, and the visible area
 * that is scrolled when the parent is not known yet (the screen). updateLayoutParams reads them
 * again.
 */
public class LayoutResolver {
    private final Context context;
    private int cellHeight;
    private int scrollWidth;
    private int scrollHeight;

    public LayoutResolver(Context context) {
        this.context = context;
        updateLayoutParams();
    }

    public void updateLayoutParams() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        cellHeight = context.getResources().getDimensionPixelOffset(R.dimen.event_cell_item_height);
        scrollWidth = metrics.widthPixels;
        scrollHeight = metrics.heightPixels;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public int getScrollWidth() {
        return scrollWidth;
    }

    public int getScrollHeight() {
        return scrollHeight;
    }

    public int getItemLayout() {
        return R.layout.widget_event_item;
    }
}
