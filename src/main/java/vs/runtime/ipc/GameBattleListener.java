/*
 * Defines the battle-event callback passed between processes over Android binder, with a
 * hand-written stub and proxy. A caller holding an IBinder uses GameBattleListenerStub.asInterface
 * to get either the local object or a Proxy. Each Proxy method writes the interface token and its
 * arguments to a Parcel and calls transact with a fixed code. The receiving stub's onTransact
 * checks the token, reads the arguments in the same order and calls the matching abstract method
 * on the implementing subclass. The descriptor, the codes and the argument order form a contract
 * both processes must share.
 */
package vs.runtime.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface GameBattleListener extends IInterface {
    void onLoginAck(String result) throws RemoteException;

    void onBattleEnterAck(int result) throws RemoteException;

    void onBattleGameReadyNotice(int result, String msg) throws RemoteException;

    void onBattleGameStartNotice() throws RemoteException;

    void onBattleGameMessageNotice(int result, String msg) throws RemoteException;

    void onBattleGameOverNotice(int result) throws RemoteException;

    void onBattleGameEndNotice(int result) throws RemoteException;

    void onBattleLeaveNotice(int result, int log) throws RemoteException;

    /**
     * Receiving side: a concrete subclass implements the eight callbacks and is handed out as the
     * binder. Calls from another process run on a binder thread; local calls run on the caller's
     * thread.
     */
    abstract class GameBattleListenerStub extends Binder implements GameBattleListener {
        /**
         * Every Proxy call sends this as the interface token, and enforceInterface checks it. It
         * must equal the descriptor the other process uses, or each transaction fails with a
         * SecurityException.
         */
        private static final String DESCRIPTOR = "com.cocos.vs.core.OnGameBattleListenerInterface";
        /**
         * Transaction codes are the wire identifiers for each method and need not follow
         * declaration order; onLoginAck is 8 though declared first. Both sides must use the same
         * values, so changing one breaks calls from a process that still uses the old value.
         */
        private static final int TRANSACTION_onBattleEnterAck = 1;
        private static final int TRANSACTION_onBattleGameReadyNotice = 2;
        private static final int TRANSACTION_onBattleGameStartNotice = 3;
        private static final int TRANSACTION_onBattleGameMessageNotice = 4;
        private static final int TRANSACTION_onBattleGameOverNotice = 5;
        private static final int TRANSACTION_onBattleGameEndNotice = 6;
        private static final int TRANSACTION_onBattleLeaveNotice = 7;
        private static final int TRANSACTION_onLoginAck = 8;

        public GameBattleListenerStub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the
            // object itself and asInterface can skip the Proxy in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static GameBattleListener asInterface(IBinder iBinder) {
            // A null binder yields null, so callers must check the result.
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
                // In the same process the real object is returned and calls are direct. Otherwise
                // a Proxy wraps the binder and every call is marshalled through transact.
                return iInterface != null && iInterface instanceof GameBattleListener ? (GameBattleListener) iInterface : new Proxy(iBinder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case reads its arguments in exactly the order the matching Proxy method wrote them;
         * for example, onBattleLeaveNotice reads result and then log as two ints. Each case then
         * writes an empty no-exception reply that the Proxy's readException consumes.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's interface-descriptor query without checking a token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onBattleEnterAck: {
                    // Throws SecurityException before any argument is read if the caller's token
                    // differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    int _result = data.readInt();
                    this.onBattleEnterAck(_result);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBattleGameReadyNotice:{
                    data.enforceInterface(DESCRIPTOR);
                    int _result = data.readInt();
                    String msg = data.readString();
                    onBattleGameReadyNotice(_result, msg);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBattleGameStartNotice:{
                    data.enforceInterface(DESCRIPTOR);
                    onBattleGameStartNotice();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBattleGameMessageNotice:{
                    data.enforceInterface(DESCRIPTOR);
                    int _result = data.readInt();
                    String msg = data.readString();
                    onBattleGameMessageNotice(_result, msg);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBattleGameOverNotice:{
                    data.enforceInterface(DESCRIPTOR);
                    int _result = data.readInt();
                    onBattleGameOverNotice(_result);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBattleGameEndNotice:{
                    data.enforceInterface(DESCRIPTOR);
                    int _result = data.readInt();
                    onBattleGameEndNotice(_result);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBattleLeaveNotice:{
                    data.enforceInterface(DESCRIPTOR);
                    int _result = data.readInt();
                    int log = data.readInt();
                    onBattleLeaveNotice(_result, log);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLoginAck: {
                    data.enforceInterface(DESCRIPTOR);
                    // The login ack carries a String, unlike the other calls, whose first argument
                    // is an int.
                    String _result = data.readString();
                    this.onLoginAck(_result);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder.onTransact, which handles the framework's standard codes
            // and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Calling side: holds the remote binder and turns each callback into a synchronous
         * transact. Flags 0 make each call block until the receiver's onTransact returns.
         */
        private static class Proxy implements GameBattleListener {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onLoginAck(String response) throws RemoteException {
                // Parcels come from a pool; the finally block recycles both even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(response);
                    this.remote.transact(TRANSACTION_onLoginAck, data, reply, 0);
                    // Rethrows an exception the receiving side recorded in the reply; otherwise it
                    // just skips the no-exception header.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onBattleEnterAck(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The argument order here must match the reads in onTransact.
                    data.writeInt(result);
                    this.remote.transact(TRANSACTION_onBattleEnterAck, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onBattleGameReadyNotice(int result, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    // A null msg is written and read back as null.
                    data.writeString(msg);
                    this.remote.transact(TRANSACTION_onBattleGameReadyNotice, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onBattleGameStartNotice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is sent; the receiver reads nothing after
                    // enforceInterface.
                    this.remote.transact(TRANSACTION_onBattleGameStartNotice, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onBattleGameMessageNotice(int result, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    data.writeString(msg);
                    this.remote.transact(TRANSACTION_onBattleGameMessageNotice, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onBattleGameOverNotice(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    this.remote.transact(TRANSACTION_onBattleGameOverNotice, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onBattleGameEndNotice(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    this.remote.transact(TRANSACTION_onBattleGameEndNotice, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onBattleLeaveNotice(int result, int log) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    // log goes second, after result, matching the two readInt calls in the stub.
                    data.writeInt(log);
                    this.remote.transact(TRANSACTION_onBattleLeaveNotice, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


        }


    }

}
