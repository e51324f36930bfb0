/*
 * Forwards widget host callbacks to the VivoComponentActivity registered in ActivityRegistry under
 * the given appWidgetId. Each method looks the activity up, logs when it is found and passes its
 * arguments to the matching vivo_do overload. For an unknown id nothing is forwarded or logged;
 * getDeepShortcutData then returns null.
 */
package widget;

import android.content.ComponentName;
import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;
import calendar.util.CalendarLogger;

import java.util.List;

import registry.ActivityRegistry;

public class WidgetActiveImpl{
    /**
     * Returns whatever list the activity produces, or null when no activity is registered for the
     * id, so callers must handle null.
     */
    public List getDeepShortcutData(int appWidgetId, ComponentName shortCutName) {
        VivoComponentActivity activity = ActivityRegistry.getInstance().findActivity(appWidgetId);
        if(null != activity) {
            CalendarLogger.d("IWidgetActiveImpl", "onGetDeepShortcutData find success, widgetId " + appWidgetId);
            return activity.vivo_do(appWidgetId, shortCutName);
        } else {
            return null;
        }
    }

    public void commandToWidget(int funcCode, int appWidgetId, Bundle bundle) {

        VivoComponentActivity activity = ActivityRegistry.getInstance().findActivity(appWidgetId);
        if(null != activity) {
            CalendarLogger.d("IWidgetActiveImpl", "onCommandToWidget find success, widgetId " + appWidgetId);
            activity.vivo_do(funcCode, appWidgetId, bundle);
        }

    }

    public void command(int appWidgetId, Bundle bundle) {
        VivoComponentActivity activity = ActivityRegistry.getInstance().findActivity(appWidgetId);
        if(null != activity) {
            CalendarLogger.d("IWidgetActiveImpl", "onCommand find success, widgetId " + appWidgetId);
            activity.vivo_do(appWidgetId, bundle);
        }
    }

    /**
     * The same lookup runs on every call; nothing is cached, so an activity registered or removed
     * later is seen at once.
     */
    public void widgetColorChanged(int appWidgetId, String widgetName, Bundle extras) {

        VivoComponentActivity activity = ActivityRegistry.getInstance().findActivity(appWidgetId);
        if(null != activity) {
            CalendarLogger.d("IWidgetActiveImpl", "onWidgetColorChanged find success, widgetId " + appWidgetId);
            activity.vivo_do(appWidgetId, widgetName, extras);
        }
    }

    public void widgetActive(int appWidgetId, boolean widgetState, int transparency, int textEdgeRes) {

        VivoComponentActivity activity = ActivityRegistry.getInstance().findActivity(appWidgetId);
        if(null != activity) {
            CalendarLogger.d("IWidgetActiveImpl", "onWidgetActive find success, widgetId " + appWidgetId);
            activity.vivo_do(appWidgetId, widgetState, transparency, textEdgeRes);
        }
    }


}
