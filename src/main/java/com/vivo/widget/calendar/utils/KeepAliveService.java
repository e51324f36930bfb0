/*
 * Service whose only behavior is to hand any binding client an empty Binder with no custom calls.
 */
package com.vivo.widget.calendar.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class KeepAliveService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
