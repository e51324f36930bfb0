package com.evmerel.widget.common;

import android.os.Bundle;

/**
 * Stand-in for the launcher's widget-view contract (the widget host SDK). The launcher calls these
 * on the widget's views; here a test or the start calls them.
 */
public interface IVivoWidgetBase {
    String getWidgetDeepShortcutsData();

    void updateWidgetId(int widgetId);

    void onWidgetStateChange(int state, Bundle data);

    void onWidgetColorChange(String colorKey, Bundle data);

    default void onCommandToWidgetExtra(int command, Bundle data) {
    }
}
