package voice.interactor;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.vivo.agent.interact.Option;

/**
 * Stand-in for the voice assistant client SDK: the callbacks through which the assistant reports on
 * a session. A result with isGlobal set is the final one.
 */
public interface InteractionListener extends IInterface {
    void onStart(VoiceSession session, boolean isGlobal, Bundle extras) throws RemoteException;

    void onSelectOptions(VoiceSession session, boolean isGlobal, Option[] options, Bundle extras) throws RemoteException;

    void onResult(VoiceSession session, boolean isGlobal, Bundle extras) throws RemoteException;

    void onProgress(VoiceSession session, boolean isGlobal, Bundle extras) throws RemoteException;

    void onRelease(VoiceSession session) throws RemoteException;

    void onComplete(VoiceSession session, Bundle extras) throws RemoteException;

    void onError(VoiceSession session, Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements InteractionListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
