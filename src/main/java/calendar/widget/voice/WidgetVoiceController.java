/*
 * A process-wide controller that keeps a binding to a remote service and forwards two calls to it
 * through WidgetServiceInterface. init binds the service. When the binding arrives, the connection
 * callback stores the binder, wraps it with asInterface, marks the controller connected and
 * notifies the registered callback. Until that happens, the forwarding methods drop their calls.
 * uninit unbinds and clears the connected flag. cancelCreateImmediately reaches the service
 * through startService instead, so it does not need the binding.
 */
package calendar.widget.voice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import calendar.util.CalendarLogger;

public final class WidgetVoiceController {

    private static final String TAG = "VoiceController";

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly constructed
     * object.
     */
    private static volatile WidgetVoiceController instance;

    private KeepAliveConnection connection;
    private Context context;
    private IBinder binder;
    private WidgetServiceInterface mService;
    private Intent serviceIntent;
    private RecognizeCallback stateCallback;
    /**
     * Set by the connection callbacks and cleared by uninit; isConnected also checks the binder
     * itself.
     */
    private boolean connected;

    private WidgetVoiceController(Context context) {
        this.context = context;
        this.connection = new KeepAliveConnection();
        this.serviceIntent = new Intent();
        // The same intent is reused for bindService and startService.
        serviceIntent.setClassName("com.vivo.widget.calendar", "com.vivo.widget.calendar.service.KeepAliveService");
        serviceIntent.setPackage("com.vivo.widget.calendar");
        serviceIntent.setAction("com.vivo.widget.calendar.action.BIND_KEEP_ALIVE_SERVICE");
    }

    public static WidgetVoiceController getInstance(Context context) {
        if (instance == null) {
            synchronized (WidgetVoiceController.class) {
                if (instance == null) {
                    // Only the application context is kept, and the context passed on later calls
                    // is ignored.
                    instance = new WidgetVoiceController(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private void bindKeepAliveService() {
        // The result of bindService is ignored; if binding fails, no callback arrives and
        // isConnected stays false.
        context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
    }

    private void notifyCallback() {
        if (stateCallback != null) {
            stateCallback.onConnected();
        }
    }

    private void unbindKeepAliveService() {
        try {
            // unbindService throws when nothing is bound; the exception is caught and logged, so
            // uninit without a prior bind only logs.
            context.unbindService(connection);
        } catch (Exception e) {
            CalendarLogger.logDebug(TAG, "unbindService error " + e);
        }
    }

    public void cancelCreateEvent(int totalCount, boolean needRefresh,boolean refreshNow) {
        // Calls made while disconnected are dropped, not queued.
        if (isConnected()) {
            try {
                mService.cancelCreateEvent(totalCount, needRefresh, refreshNow);
            } catch (RemoteException e) {
                CalendarLogger.logDebug(TAG, "call cancelCreateEvent method error...");
            }
        }
    }

    /**
     * 立即取消
     * @param reason
     */
    public void cancelCreateImmediately(int reason) {
        serviceIntent.putExtra("com.vivo.widget.calendar.KEY_CANCEL_CREATE_IMMEDIATELY",reason);
        context.startService(serviceIntent);
    }

    public void createVoiceEvent(int nluResultJson, int startTime) {
        if (isConnected()) {
            try {
                mService.createVoiceEvent(nluResultJson, startTime);
            } catch (RemoteException e) {
                CalendarLogger.logDebug(TAG, "call createVoiceEvent method error...");
            }
        }
    }

    public void init() {
        CalendarLogger.logVerbose(TAG, "init " + isConnected());
        if (!isConnected()) {
            bindKeepAliveService();
        }
    }

    public boolean isConnected() {
        // isBinderAlive catches a dead remote process before onServiceDisconnected has cleared the
        // fields.
        if (binder != null && binder.isBinderAlive() && connected) {
            CalendarLogger.logVerbose(TAG, "mBinder.isBinderAlive() is " +
                    binder.isBinderAlive() + ", isServiceConnected is " + connected);
            return true;
        }
        return false;
    }

    public void setCallback(RecognizeCallback callback) {
        this.stateCallback = callback;
    }

    public void uninit() {
        CalendarLogger.logVerbose(TAG, "uninit " + isConnected());
        unbindKeepAliveService();
        // binder and mService are kept, but the cleared flag alone makes isConnected return false.
        connected = false;
    }

    private final class KeepAliveConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CalendarLogger.logVerbose(TAG, "onServiceConnected");
            binder = service;
            // Returns the stub itself when the service is in-process, and a proxy otherwise.
            mService = WidgetServiceInterface.WidgetServiceStub.asInterface(service);
            connected = true;
            // Fires only after the fields are set, so onConnected can forward calls immediately.
            notifyCallback();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CalendarLogger.logVerbose(TAG, "onServiceDisconnected");
            binder = null;
            mService = null;
            connected = false;
        }
    }
}
