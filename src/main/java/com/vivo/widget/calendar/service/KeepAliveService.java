/*
 * Bound and started service that relays widget requests to the widget controllers and records them
 * with DataReporter. Clients bind to get the callback stub, whose two methods post their work to a
 * main-thread Handler created in onCreate. Type codes 1 to 4 start creation and 5 to 8 cancel it,
 * split between voice and event widgets and between light and night controllers. A started intent
 * can also ask for an immediate refresh of both variants of one widget kind.
 */
package com.vivo.widget.calendar.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.vivo.widget.calendar.newagendawidget.NightVoiceWidgetsController;
import com.vivo.widget.calendar.newagendawidget.VoiceWidgetsController;

import app.calendarwidget.EventWidgetController;
import app.calendarwidget.NightEventWidgetController;

import app.report.DataReporter;

import calendar.util.CalendarLogger;
import calendar.util.CalendarUtils;

import calendar.widget.voice.WidgetServiceInterface;

public class KeepAliveService extends Service {
    private static final String TAG = "KeepAliveService";

    /**
     * Bound to the main looper in onCreate, before any client can bind, so every controller call
     * and report made by the callback runs on the main thread whatever thread invoked it.
     */
    private Handler handler;

    /**
     * Binder returned from onBind. Unknown type codes fall through both switches, so nothing is
     * refreshed or reported for them.
     */
    private WidgetServiceInterface.WidgetServiceStub callback = new WidgetServiceInterface.WidgetServiceStub() {
        @Override
        public void cancelCreateEvent(final int type, final boolean isWaiting, final boolean isUserClickCancel) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    switch (type) {
                        case 5:
                            CalendarLogger.logVerbose(TAG,"CANCEL_CREATE_FOR_VOICE_LIGHT");
                            VoiceWidgetsController.getInstance(KeepAliveService.this).refreshInteractingWidgets();
                            if (isWaiting) {
                                CalendarLogger.logVerbose(TAG, "user cancel to save event");
                                DataReporter.getInstance(KeepAliveService.this).reportVoiceRecognizeClickCancel(false);
                            } else {
                                DataReporter.getInstance(KeepAliveService.this).reportVoiceCreateCancel(isUserClickCancel, false);
                            }
                            break;
                        case 6:
                            CalendarLogger.logVerbose(TAG,"CANCEL_CREATE_FOR_VOICE_NIGHT");
                            NightVoiceWidgetsController.getNightInstance(KeepAliveService.this).refreshInteractingWidgets();
                            if (isWaiting) {
                                CalendarLogger.logVerbose(TAG, "user cancel to save event");
                                DataReporter.getInstance(KeepAliveService.this).reportVoiceRecognizeClickCancel(true);
                            } else {
                                DataReporter.getInstance(KeepAliveService.this).reportVoiceCreateCancel(isUserClickCancel, true);
                            }
                            break;
                        case 7:
                            CalendarLogger.logVerbose(TAG, "CANCEL_CREATE_FOR_EVENT_LIGHT isWaiting = " + isWaiting
                                    + " isUserClickCancel = " + isUserClickCancel);
                            EventWidgetController.getInstance(KeepAliveService.this).refreshVisibleManagers();
                            if (isWaiting) {
                                CalendarLogger.logVerbose(TAG, "user cancel to save event");
                                DataReporter.getInstance(KeepAliveService.this).reportEventRecognizeClickCancel(false);
                            } else {
                                DataReporter.getInstance(KeepAliveService.this).reportEventCreateCancel(isUserClickCancel, false);
                            }
                            break;
                        case 8:
                            CalendarLogger.logVerbose(TAG, "CANCEL_CREATE_FOR_EVENT_NIGHT isWaiting = " + isWaiting
                                    + " isUserClickCancel = " + isUserClickCancel);
                            NightEventWidgetController.getNightInstance(KeepAliveService.this).refreshVisibleManagers();
                            if (isWaiting) {
                                CalendarLogger.logVerbose(TAG, "user cancel to save event");
                                DataReporter.getInstance(KeepAliveService.this).reportEventRecognizeClickCancel(true);
                            } else {
                                DataReporter.getInstance(KeepAliveService.this).reportEventCreateCancel(isUserClickCancel, true);
                            }
                            break;
                    }
                }
            });

        }

        @Override
        public void createVoiceEvent(final int type, final int id) {
            CalendarLogger.logVerbose(TAG, "createVoiceEvent type = " + type + ", id = " + id);
            // Checked on the calling thread before anything is posted, so when the feature is
            // blocked no report is sent and no widget changes.
            if (CalendarUtils.isFeatureBlocked(KeepAliveService.this)) {
                CalendarLogger.logVerbose(TAG, "no permission, return");
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    switch (type) {
                        case 1:
                            DataReporter.getInstance(KeepAliveService.this).reportVoiceCreateClick(false);
                            VoiceWidgetsController.getInstance(KeepAliveService.this).selectWidget(id);
                            break;
                        case 2:
                            DataReporter.getInstance(KeepAliveService.this).reportVoiceCreateClick(true);
                            NightVoiceWidgetsController.getNightInstance(KeepAliveService.this).selectWidget(id);
                            break;
                        case 3:
                            DataReporter.getInstance(KeepAliveService.this).reportEventCreateClick(false);
                            EventWidgetController.getInstance(KeepAliveService.this).updateWidget(id);
                            break;
                        case 4:
                            DataReporter.getInstance(KeepAliveService.this).reportEventCreateClick(true);
                            NightEventWidgetController.getNightInstance(KeepAliveService.this).updateWidget(id);
                            break;
                    }
                }
            });

        }
    };



    @Override
    public IBinder onBind(Intent intent) {
        CalendarLogger.logVerbose(TAG, "onBind");
        // Every binding client receives the same stub instance.
        return callback;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDestroy() {
        CalendarLogger.logVerbose(TAG, "onDestroy ");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stays -1 if reading the extra throws, as it does when the intent is null. If the extra
        // is absent, getIntExtra returns 0 instead. Neither value matches a case below.
        int type = -1;
        try {
            type = intent.getIntExtra("com.vivo.widget.calendar.KEY_CANCEL_CREATE_IMMEDIATELY", 0);
        } catch (Exception e) {
            CalendarLogger.logDebug(TAG, "intent get extra error");
        }

        CalendarLogger.logVerbose(TAG, "onStartCommand type = " + type);
        // Only codes 5 and 7 are handled here, and each refreshes both the light and the night
        // controller of its kind. For example, a value of 7 refreshes both event controllers.
        // Codes 6 and 8 do nothing on this path.
        switch (type) {
            case 5:
                VoiceWidgetsController.getInstance(this).refreshInteractingWidgets();
                NightVoiceWidgetsController.getNightInstance(this).refreshInteractingWidgets();
                break;
            case 7:
                EventWidgetController.getInstance(this).refreshVisibleManagers();
                NightEventWidgetController.getNightInstance(this).refreshVisibleManagers();
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        CalendarLogger.logVerbose(TAG, "onUnbind");
        return super.onUnbind(intent);
    }
}
