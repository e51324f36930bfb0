package voice.interactor;

import android.content.Context;
import android.os.RemoteException;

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

    public void finish() {
        session = null;
    }
}
