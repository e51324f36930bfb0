/*
 * Defines a two-call Binder contract whose arguments are all ints or booleans, plus both ends of
 * it. On the calling side, the nested proxy writes the interface token and the arguments into a
 * Parcel, sends them under a fixed transaction code, and rethrows any remote failure. On the
 * receiving side, the abstract stub's onTransact reads the arguments back in the same order and
 * calls the subclass's implementation. asInterface chooses between the two ends. Argument order
 * and transaction codes must stay identical on both sides, or values will be read into the wrong
 * parameters.
 */
package calendar.widget.voice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface WidgetServiceInterface extends IInterface {
    void createVoiceEvent(int nluResultJson, int startTime) throws RemoteException;
    void cancelCreateEvent(int totalCount, boolean needRefresh, boolean refreshNow) throws RemoteException;
    abstract class WidgetServiceStub extends Binder implements WidgetServiceInterface {

        /**
         * Client-side end used when the service lives in another process; it holds only the remote
         * binder.
         */
        private static class WidgetServiceProxy implements WidgetServiceInterface {

            private IBinder remote;

            WidgetServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void createVoiceEvent(int nluResultJson, int startTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come first, because the stub's enforceInterface reads and
                    // checks it before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(nluResultJson);
                    _data.writeInt(startTime);
                    // Flags 0 make this a synchronous call that blocks until the remote onTransact
                    // returns and fills _reply.
                    remote.transact(TRANSACTION_createVoiceEvent, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote into the reply; after
                    // writeNoException this returns normally.
                    _reply.readException();
                } finally {
                    // Runs even when transact throws, so both pooled parcels are always returned.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelCreateEvent(int totalCount, boolean needRefresh, boolean refreshNow) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(totalCount);
                    // Booleans travel as ints; onTransact decodes them with != 0, so true becomes
                    // 1 and then true again.
                    _data.writeInt(needRefresh ? 1 : 0);
                    _data.writeInt(refreshNow ? 1 : 0);
                    remote.transact(TRANSACTION_cancelCreateEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }

        /**
         * Both ends compare against this exact string, so changing it on one side only makes
         * enforceInterface reject every call.
         */
        private static final String DESCRIPTOR = "com.vivo.widget.calendar.voice.IWidgetServiceInterface";

        public WidgetServiceStub() {
            // Registers this object so that queryLocalInterface in asInterface finds it when
            // caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION; the proxy sends these and onTransact switches on
         * them.
         */
        static final int TRANSACTION_createVoiceEvent    = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_cancelCreateEvent    = IBinder.FIRST_CALL_TRANSACTION + 1;

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static WidgetServiceInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process this returns the stub itself, so calls skip parceling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof WidgetServiceInterface)  {
                return (WidgetServiceInterface) iin;
            }
            return new WidgetServiceProxy(obj);
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user-range codes carry the token; system codes such as INTERFACE_TRANSACTION
            // are answered without it.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_createVoiceEvent:
                    int nluResultJson = data.readInt();
                    int startTime = data.readInt();
                    createVoiceEvent(nluResultJson, startTime);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancelCreateEvent:
                    int totalCount = data.readInt();
                    boolean needRefresh = data.readInt() != 0;
                    boolean refreshNow = data.readInt() != 0;
                    cancelCreateEvent(totalCount, needRefresh, refreshNow);
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
