package com.evmerel.widget.common.util.detector;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for the widget host's jank and draw detector. The host collects what the widgets
 * report; there is no such collector here, so every report is dropped.
 */
public final class DetectManager {
    private static final DetectManager INSTANCE = new DetectManager();

    private DetectManager() {
    }

    public static DetectManager getInstance() {
        return INSTANCE;
    }

    public void initDetector(Context context, DetectParam param, View view) {
    }

    public void removeDetector(Context context, View view) {
    }

    public void viewDrawDetect(String tag, View view, boolean requestLayout, Object extra) {
    }

    public void resetFrameState(String tag) {
    }

    public void frameDetectBegin(String tag, boolean animating) {
    }

    public void frameDetectEnd(String tag) {
    }

    public void notifyCommandToWidgetExtra(int command, Bundle data) {
    }

    public void notifyWidgetColorChange(String colorKey, Bundle data) {
    }

    public void notifyWidgetStateChange(int state, Bundle data) {
    }
}
