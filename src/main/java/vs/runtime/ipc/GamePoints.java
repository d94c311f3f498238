package vs.runtime.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result channel for a points deduction; DeductionCallback forwards both success and failure here.
 */
public interface GamePoints extends IInterface {
    void onSuccess(String msg) throws RemoteException;

    void onFail(String error) throws RemoteException;


    /**
     * Local stub. The descriptor must match the token the remote proxy writes, or enforceInterface
     * rejects the call.
     */
    public abstract class PointDeductionInfo extends Binder implements GamePoints {
        public static final String DESCRIPTOR = "com.cocos.vs.core.OnPointDeductionInterface";
        /**
         * These are wire values shared with the other process; changing them breaks existing
         * peers.
         */
        public static final int TRANSACTION_onSuccess = 1;
        public static final int TRANSACTION_onFail = 2;

        public PointDeductionInfo() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static GamePoints asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                // Callers in the same process get the object itself and skip marshalling.
                IInterface i = iBinder.queryLocalInterface(DESCRIPTOR);
                return i != null && i instanceof GamePoints ? (GamePoints) i : new Proxy(iBinder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int i1) throws RemoteException {
            switch (i) {
                case INTERFACE_TRANSACTION:
                    parcel1.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess: {
                    parcel.enforceInterface(DESCRIPTOR);
                    String msg = parcel.readString();
                    this.onSuccess(msg);
                    parcel1.writeNoException();
                    return true;
                }
                case TRANSACTION_onFail: {
                    parcel.enforceInterface(DESCRIPTOR);
                    String error = parcel.readString();
                    this.onFail(error);
                    parcel1.writeNoException();
                    return true;
                }

                // Unknown codes fall through to Binder's default handling.
                default:
                    return super.onTransact(i, parcel, parcel1, i1);
            }
        }

        private static class Proxy implements GamePoints {

            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onSuccess(String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msg);
                    // Two-way call that blocks until the remote onSuccess returns.
                    this.remote.transact(TRANSACTION_onSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycled in finally so a failed transact still returns both parcels.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFail(String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msg);
                    this.remote.transact(TRANSACTION_onFail, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
