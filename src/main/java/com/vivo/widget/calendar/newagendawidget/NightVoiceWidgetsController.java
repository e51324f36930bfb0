/*
 * A night-mode voice widgets controller kept as a lazily created singleton. The constructor turns
 * on the night flag and then sets the night layout. The base constructor ran while the flag was
 * still false and chose the day layout, so that layout is replaced here.
 */
package com.vivo.widget.calendar.newagendawidget;

import android.content.Context;

import com.vivo.widget.calendar.R;

public final class NightVoiceWidgetsController extends VoiceWidgetsController {

    private volatile static NightVoiceWidgetsController instance = null;

    private NightVoiceWidgetsController(Context context) {
        super(context);
        setNight(true);
        voiceLayoutId = R.layout.new_agenda_voice_widget_night_manager;
    }

    public static NightVoiceWidgetsController getNightInstance(Context context) {
        if (instance == null) {
            synchronized (NightVoiceWidgetsController.class) {
                if (instance == null) {
                    instance = new NightVoiceWidgetsController(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

}
