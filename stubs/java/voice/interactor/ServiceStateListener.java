package voice.interactor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the voice assistant client SDK: receives the assistant's state (1 running) for a
 * registered app.
 */
public interface ServiceStateListener extends IInterface {
    void onServiceStateChanged(int state) throws RemoteException;

    abstract class Stub extends Binder implements ServiceStateListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
