package com.evmerel.widget.common;

import android.content.ComponentName;
import android.os.Bundle;

import java.util.List;

/**
 * Stand-in for the widget host SDK's component activity, the host-side object that receives the
 * launcher's widget calls (deep shortcuts, commands, colour change, active state) for one widget.
 */
public abstract class VivoComponentActivity {
    public abstract List vivo_do(int widgetId, ComponentName shortcut);

    public abstract void vivo_do(int funcCode, int widgetId, Bundle data);

    public abstract void vivo_do(int widgetId, Bundle data);

    public abstract void vivo_do(int widgetId, String widgetName, Bundle extras);

    public abstract void vivo_do(int widgetId, boolean active, int transparency, int textEdgeRes);
}
