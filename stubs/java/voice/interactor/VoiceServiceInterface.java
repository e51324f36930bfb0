package voice.interactor;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the voice assistant client SDK: the assistant's service interface. The assistant's
 * stand-in lives in the same process, so a binder is only ever its local Stub; there is no proxy.
 */
public interface VoiceServiceInterface extends IInterface {
    String DESCRIPTOR = "voice.interactor.VoiceServiceInterface";

    void register(String packageName, ServiceStateListener listener, Bundle extras) throws RemoteException;

    void unregister(String packageName) throws RemoteException;

    VoiceSession startSession(String packageName, InteractionListener listener, Bundle options) throws RemoteException;

    abstract class Stub extends Binder implements VoiceServiceInterface {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static VoiceServiceInterface asInterface(IBinder binder) {
            return binder == null ? null : (VoiceServiceInterface) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
