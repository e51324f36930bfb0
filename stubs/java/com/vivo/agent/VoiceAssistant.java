package com.vivo.agent;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import voice.interactor.InteractionListener;
import voice.interactor.ServiceStateListener;
import voice.interactor.VoiceServiceInterface;
import voice.interactor.VoiceSession;

/**
 * Stand-in for the voice assistant's skill service, the binder that the voice skill action binds
 * to. It registers apps (and tells them it runs, state 1), opens one recognition session at a
 * time, and answers it with what answer() is handed; it recognises nothing itself.
 */
public class VoiceAssistant extends VoiceServiceInterface.Stub {
    private final Map<String, ServiceStateListener> registered = new HashMap<>();
    private Session session;

    @Override
    public synchronized void register(String packageName, ServiceStateListener listener, Bundle extras)
            throws RemoteException {
        registered.put(packageName, listener);
        listener.onServiceStateChanged(1);
    }

    @Override
    public synchronized void unregister(String packageName) {
        registered.remove(packageName);
    }

    @Override
    public synchronized VoiceSession startSession(String packageName, InteractionListener listener, Bundle options)
            throws RemoteException {
        if (!registered.containsKey(packageName)) {
            throw new RemoteException(packageName + " is not registered");
        }
        session = new Session(listener);
        return session;
    }

    /**
     * Answers the running recognition as the assistant does once the user has spoken: the heard
     * text as a partial result (when there is text), then the final result with the result code
     * (0 for success), message, text and NLU result. Returns false when no recognition runs.
     */
    public boolean answer(int code, String msg, String asr, String nlu) throws RemoteException {
        Session current = takeSession();
        if (current == null) {
            return false;
        }
        if (!TextUtils.isEmpty(asr)) {
            Bundle partial = new Bundle();
            partial.putString("result_key_asr", asr);
            current.listener.onResult(current, false, partial);
        }
        Bundle result = new Bundle();
        result.putInt("result_key_code", code);
        result.putString("result_key_msg", msg);
        result.putString("result_key_asr", asr);
        result.putString("result_key_nlu", nlu);
        current.listener.onResult(current, true, result);
        return true;
    }

    /**
     * Ends the running recognition with an error, as the assistant does when it cannot serve it
     * (e.g. code 30203 without network). Returns false when no recognition runs.
     */
    public boolean fail(int code, String msg) throws RemoteException {
        Session current = takeSession();
        if (current == null) {
            return false;
        }
        Bundle error = new Bundle();
        error.putInt("result_key_code", code);
        error.putString("result_key_msg", msg);
        current.listener.onError(current, error);
        return true;
    }

    private synchronized Session takeSession() {
        Session current = session;
        session = null;
        return current;
    }

    private class Session extends Binder implements VoiceSession {
        final InteractionListener listener;

        Session(InteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void cancel() throws RemoteException {
            synchronized (VoiceAssistant.this) {
                if (session != this) {
                    return;
                }
                session = null;
            }
            listener.onRelease(this);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
