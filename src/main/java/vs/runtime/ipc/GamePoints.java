/*
 * Defines the points-deduction result callback passed across binder, using the same stub and proxy
 * pattern as the battle listener. asInterface returns the local object or a Proxy. Each Proxy call
 * sends the token and one String under code 1 or 2. onTransact reads that String and calls
 * onSuccess or onFail on the implementing subclass.
 */
package vs.runtime.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface GamePoints extends IInterface {
    void onSuccess(String msg) throws RemoteException;

    void onFail(String error) throws RemoteException;


    public abstract class PointDeductionInfo extends Binder implements GamePoints {
        /**
         * Unlike the battle listener's descriptor, this one is public. It must match the
         * descriptor the other process uses, or enforceInterface rejects the call.
         */
        public static final String DESCRIPTOR = "com.cocos.vs.core.OnPointDeductionInterface";
        public static final int TRANSACTION_onSuccess = 1;
        public static final int TRANSACTION_onFail = 2;

        public PointDeductionInfo() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in, null out. A same-process binder registered under DESCRIPTOR is returned as it
         * is; any other binder is wrapped in a Proxy.
         */
        public static GamePoints asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
                return local != null && local instanceof GamePoints ? (GamePoints) local : new Proxy(iBinder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    String msg = data.readString();
                    this.onSuccess(msg);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFail: {
                    data.enforceInterface(DESCRIPTOR);
                    // The failure text arrives as a plain String; no error code is carried.
                    String error = data.readString();
                    this.onFail(error);
                    reply.writeNoException();
                    return true;
                }

                // Other codes, including unknown ones, fall through to Binder.onTransact.
                default:
                    return super.onTransact(code, data, reply, flags);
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
                    // This is a synchronous call: it blocks until the receiving process has run
                    // onSuccess and written its reply.
                    this.remote.transact(TRANSACTION_onSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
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
                    // readException rethrows anything the receiver reported, and the Parcels are
                    // recycled in the finally block either way.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
