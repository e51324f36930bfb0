package registry;

import android.util.SparseArray;

import com.evmerel.widget.common.VivoComponentActivity;

/**
 * Stand-in for the widget host SDK's registry of component activities by widget id. The host
 * registers them; no host does so here, so no widget id finds one.
 */
public final class ActivityRegistry {
    private static final ActivityRegistry INSTANCE = new ActivityRegistry();
    private final SparseArray<VivoComponentActivity> activities = new SparseArray<>();

    private ActivityRegistry() {
    }

    public static ActivityRegistry getInstance() {
        return INSTANCE;
    }

    public VivoComponentActivity findActivity(int widgetId) {
        return activities.get(widgetId);
    }
}
