/*
 * Night variant of the event widget controller: the constructor turns on night mode and replaces
 * the layout chosen while night was still false. getNightInstance keeps its own lazy singleton but
 * locks on EventWidgetController.class, the same lock as the day singleton.
 */
package app.calendarwidget;

import android.content.Context;

public class NightEventWidgetController extends EventWidgetController {

    protected static volatile NightEventWidgetController nightInstance;

    public NightEventWidgetController(Context context) {
        super(context);
        this.setNight(true);
        // Without this the layout picked by the field initializer for night false would remain.
        int layoutRes = EventWidgetLayouts.getLayout(true);
        this.layoutRes = layoutRes;
    }

    public static NightEventWidgetController getNightInstance(Context context) {
        if (nightInstance == null) {
            synchronized (EventWidgetController.class) {
                if (nightInstance == null) {
                    nightInstance = new NightEventWidgetController(context.getApplicationContext());
                }
            }
        }
        return nightInstance;
    }
}
