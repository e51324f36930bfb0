package com.vivo.widget.calendar.utils;

import android.content.DialogInterface;

/**
 * Hands a dialog button's click on to the listener it wraps.
 */
public class ClickListenerWrapper implements DialogInterface.OnClickListener {
    private final DialogInterface.OnClickListener listener;

    public ClickListenerWrapper(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onClick(dialog, which);
    }
}
