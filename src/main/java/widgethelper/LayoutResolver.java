package widgethelper;

import android.content.Context;
import android.content.res.Configuration;

import com.vivo.widget.calendar.R;

/**
 * The large month widget's layout, portrait or landscape.
 */
public class LayoutResolver {
    private final Context context;

    public LayoutResolver(Context context) {
        this.context = context;
    }

    /**
     * The layout for the orientation the device has now.
     */
    public int getDefaultLayoutId() {
        return getLayoutId(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public int getLayoutId(boolean landscape) {
        return landscape ? R.layout.widget_layout_month_land : R.layout.widget_layout_month;
    }
}
