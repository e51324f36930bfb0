package com.vivo.common.widget;

/**
 * Stand-in for the launcher's animated-widget contract: the launcher calls onActive when the
 * widget's page comes into view and onInactive when it leaves.
 */
public interface BBKAnimWidgetBase {
    void onActive(int animDirection, int animDuration);

    void onInactive(int animDirection);
}
