package voice.interactor;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.vivo.agent.interact.Option;

/**
 * Stand-in for the voice assistant client SDK: one interaction with the assistant. VoiceInteractor
 * starts it and sets its session; it is active until it finishes, stops or is cancelled.
 */
public abstract class VoiceInteraction {
    public VoiceSession session;
    public Context context;
    public String target;

    public abstract VoiceSession startSession(VoiceServiceInterface service, String packageName,
            InteractionListener listener) throws RemoteException;

    public boolean isActive() {
        return session != null;
    }

    public boolean isRunning() {
        return isActive();
    }

    /**
     * Ends the session at the assistant, which then releases it.
     */
    public void stop() {
        VoiceSession current = session;
        session = null;
        if (current != null) {
            try {
                current.cancel();
            } catch (RemoteException e) {
                // The assistant is gone, and the session with it.
            }
        }
    }

    /**
     * Like stop, and then onCancel, once per session.
     */
    public void cancel() {
        if (isActive()) {
            stop();
            onCancel();
        }
    }

    public void onCancel() {
    }

    /**
     * What the assistant reports on the session; an interaction takes those it needs.
     */
    public void onStart(Bundle extras) {
    }

    public void onProgress(boolean isGlobal, Bundle extras) {
    }

    public void onSelectOptions(boolean isGlobal, Option[] options, Bundle extras) {
    }

    public void onComplete(Bundle extras) {
    }

    public void onError(Bundle extras) {
    }

    public void finish() {
        session = null;
    }
}
