/*
 * Text-panel remote views inflated from a fixed layout id. The setters queue visibility changes
 * for six rows and text for the first three. Each setter targets its own fixed view id, so the
 * layout behind -309 must contain all of them. Visibility takes the View constants VISIBLE,
 * INVISIBLE or GONE.
 */
package com.vivo.widgetext.template;

public class TextPanelRemoteViews extends BasePanelRemoteViews {
    public TextPanelRemoteViews(String packageName) {
        super(packageName, -309);
    }

    public void setRowOneVisibility(int visibility) {
        setViewVisibility(-10072, visibility);
    }

    public void setRowTwoVisibility(int visibility) {
        setViewVisibility(-10073, visibility);
    }

    /**
     * Calls are recorded as RemoteViews actions and applied only when the views are delivered and
     * inflated.
     */
    public void setRowOneText(CharSequence text) {
        setTextViewText(-10076, text);
    }

    public void setRowThreeVisibility(int visibility) {
        setViewVisibility(-10066, visibility);
    }

    public void setRowFourVisibility(int visibility) {
        setViewVisibility(-10067, visibility);
    }

    public void setRowTwoText(CharSequence text) {
        setTextViewText(-10070, text);
    }

    public void setRowFiveVisibility(int visibility) {
        setViewVisibility(-10060, visibility);
    }

    public void setRowSixVisibility(int visibility) {
        setViewVisibility(-10061, visibility);
    }

    public void setRowThreeText(CharSequence text) {
        setTextViewText(-10064, text);
    }
}
