package com.vivo.widgetext.template;

/**
 * Stand-in for the keyguard's base of the panel templates (TextPanelRemoteViews is one). The
 * template's values are kept by KeyguardRemoteViews.
 */
public class BasePanelRemoteViews extends BaseTemplateRemoteViews {
    public BasePanelRemoteViews(String packageName, int layoutId) {
        super(packageName, layoutId);
    }
}
