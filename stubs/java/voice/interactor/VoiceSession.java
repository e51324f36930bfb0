package voice.interactor;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the voice assistant client SDK: one session of an interaction, as the assistant
 * hands it out. Cancelling ends it at the assistant, which then releases it.
 */
public interface VoiceSession extends IInterface {
    void cancel() throws RemoteException;
}
