/*
 * Defines the ten calls a game process makes on the host, plus the hand-written binder plumbing
 * for them. Proxy packs each call into a Parcel headed by the descriptor token, sends it under a
 * numbered transaction code and reads back any exception; Stub checks the token, unpacks the
 * arguments in the same order and invokes its abstract implementation. Both halves must agree on
 * codes and argument order, since nothing else ties them together. In one process asInterface
 * hands back the host object itself, so no parceling happens.
 */
package vs.runtime.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.cocos.vs.core.SocketMessageBean;

/**
 * The binder interface of RuntimeMessageService: what a game screen (SocketManager) asks the host
 * side (RuntimeServiceStub) to do, across processes or in one.
 */
public interface RuntimeMessageBinder extends IInterface {

    boolean isHostInfoShown() throws RemoteException;

    void startPointsDeduction(GamePoints callback, String params) throws RemoteException;

    void sendGameNotice(String type, String data) throws RemoteException;

    void sendGameMessage(String type, String data) throws RemoteException;

    void handleSocketMessage(SocketMessageBean message) throws RemoteException;

    void scheduleGameMessage(String gameId) throws RemoteException;

    void updateBattleState(int roomStatus, int battleStatus) throws RemoteException;

    void sendRecommendGameShowPosition(int position) throws RemoteException;

    void registerCallback(GameBattleListener callback) throws RemoteException;

    void unregisterCallback(GameBattleListener callback) throws RemoteException;

    /** The host side: unpacks each call and runs it on the implementation. */
    abstract class Stub extends Binder implements RuntimeMessageBinder {
        /**
         * The token Proxy writes first and Stub enforces; it is a fixed string, so moving or
         * renaming this interface leaves it unchanged, but changing it breaks every peer still
         * using the old value.
         */
        static final String DESCRIPTOR = "com.cocos.vs.core.RuntimeMessageBinder";
        /**
         * Codes run 1 to 10 and onTransact's range check uses the first and last, so a call added
         * after 10 must also move that bound.
         */
        static final int IS_HOST_INFO_SHOWN = 1;
        static final int START_POINTS_DEDUCTION = 2;
        static final int SEND_GAME_NOTICE = 3;
        static final int SEND_GAME_MESSAGE = 4;
        static final int HANDLE_SOCKET_MESSAGE = 5;
        static final int SCHEDULE_GAME_MESSAGE = 6;
        static final int UPDATE_BATTLE_STATE = 7;
        static final int SEND_RECOMMEND_POSITION = 8;
        static final int REGISTER_CALLBACK = 9;
        static final int UNREGISTER_CALLBACK = 10;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // returns it, letting Proxy.asInterface skip the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's request for the descriptor, answered
            // without a token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 10 go to Binder's own handling instead of reaching the switch.
            if (code < IS_HOST_INFO_SHOWN || code > UNREGISTER_CALLBACK) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token differs, before any argument is
            // read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case IS_HOST_INFO_SHOWN:
                    boolean shown = isHostInfoShown();
                    reply.writeNoException();
                    // The only call with a result: after the no-exception marker it writes 1 or 0,
                    // which Proxy.isHostInfoShown reads back as a boolean, and it returns without
                    // reaching the shared reply below.
                    reply.writeInt(shown ? 1 : 0);
                    return true;
                case START_POINTS_DEDUCTION:
                    // Arguments are read in the order Proxy wrote them: the callback binder first,
                    // then the params string.
                    startPointsDeduction(GamePoints.PointDeductionInfo.asInterface(data.readStrongBinder()), data.readString());
                    break;
                case SEND_GAME_NOTICE:
                    sendGameNotice(data.readString(), data.readString());
                    break;
                case SEND_GAME_MESSAGE:
                    sendGameMessage(data.readString(), data.readString());
                    break;
                case HANDLE_SOCKET_MESSAGE:
                    // A leading int flags presence: 0 means null, otherwise the bean's fields
                    // follow and CREATOR rebuilds it.
                    handleSocketMessage(data.readInt() != 0 ? SocketMessageBean.CREATOR.createFromParcel(data) : null);
                    break;
                case SCHEDULE_GAME_MESSAGE:
                    scheduleGameMessage(data.readString());
                    break;
                case UPDATE_BATTLE_STATE:
                    updateBattleState(data.readInt(), data.readInt());
                    break;
                case SEND_RECOMMEND_POSITION:
                    sendRecommendGameShowPosition(data.readInt());
                    break;
                case REGISTER_CALLBACK:
                    registerCallback(GameBattleListener.GameBattleListenerStub.asInterface(data.readStrongBinder()));
                    break;
                // Only code 10 can land here, since the range check above lets through just 1 to
                // 10.
                default:
                    unregisterCallback(GameBattleListener.GameBattleListenerStub.asInterface(data.readStrongBinder()));
                    break;
            }
            // Every call but IS_HOST_INFO_SHOWN ends here; Proxy.call reads this marker with
            // readException.
            reply.writeNoException();
            return true;
        }
    }

    /** The game side: packs each call for the host's binder. */
    class Proxy implements RuntimeMessageBinder {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        /** The host's object itself in one process, else a proxy to it; null for no binder. */
        public static RuntimeMessageBinder asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(Stub.DESCRIPTOR);
            // A binder from another process has no local interface, so it is wrapped in a new
            // Proxy, as is a local object of another type.
            return local instanceof RuntimeMessageBinder ? (RuntimeMessageBinder) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        /**
         * Sends synchronously (flags 0) and rethrows any exception the host wrote to the reply;
         * the request parcel is recycled here in finally, while the returned reply belongs to the
         * caller, which must recycle it after reading.
         */
        private Parcel call(int code, Parcel data) throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                remote.transact(code, data, reply, 0);
                reply.readException();
                return reply;
            } finally {
                data.recycle();
            }
        }

        /**
         * Starts every request with the token that Stub.onTransact enforces.
         */
        private static Parcel args() {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(Stub.DESCRIPTOR);
            return data;
        }

        @Override
        public boolean isHostInfoShown() throws RemoteException {
            Parcel reply = call(Stub.IS_HOST_INFO_SHOWN, args());
            boolean shown = reply.readInt() != 0;
            reply.recycle();
            return shown;
        }

        @Override
        public void startPointsDeduction(GamePoints callback, String params) throws RemoteException {
            Parcel data = args();
            // A null callback is sent as a null binder; otherwise its binder travels, so the host
            // can call back across processes.
            data.writeStrongBinder(callback == null ? null : callback.asBinder());
            data.writeString(params);
            call(Stub.START_POINTS_DEDUCTION, data).recycle();
        }

        @Override
        public void sendGameNotice(String type, String value) throws RemoteException {
            Parcel data = args();
            data.writeString(type);
            data.writeString(value);
            call(Stub.SEND_GAME_NOTICE, data).recycle();
        }

        @Override
        public void sendGameMessage(String type, String value) throws RemoteException {
            Parcel data = args();
            data.writeString(type);
            data.writeString(value);
            call(Stub.SEND_GAME_MESSAGE, data).recycle();
        }

        @Override
        public void handleSocketMessage(SocketMessageBean message) throws RemoteException {
            Parcel data = args();
            // Mirrors Stub's read: 0 for null, else 1 followed by the bean's own parcel form.
            data.writeInt(message == null ? 0 : 1);
            if (message != null) {
                message.writeToParcel(data, 0);
            }
            call(Stub.HANDLE_SOCKET_MESSAGE, data).recycle();
        }

        @Override
        public void scheduleGameMessage(String gameId) throws RemoteException {
            Parcel data = args();
            data.writeString(gameId);
            call(Stub.SCHEDULE_GAME_MESSAGE, data).recycle();
        }

        @Override
        public void updateBattleState(int roomStatus, int battleStatus) throws RemoteException {
            Parcel data = args();
            // Order matters: the host reads roomStatus first, then battleStatus.
            data.writeInt(roomStatus);
            data.writeInt(battleStatus);
            call(Stub.UPDATE_BATTLE_STATE, data).recycle();
        }

        @Override
        public void sendRecommendGameShowPosition(int position) throws RemoteException {
            Parcel data = args();
            data.writeInt(position);
            call(Stub.SEND_RECOMMEND_POSITION, data).recycle();
        }

        @Override
        public void registerCallback(GameBattleListener callback) throws RemoteException {
            Parcel data = args();
            data.writeStrongBinder(callback == null ? null : callback.asBinder());
            call(Stub.REGISTER_CALLBACK, data).recycle();
        }

        @Override
        public void unregisterCallback(GameBattleListener callback) throws RemoteException {
            Parcel data = args();
            data.writeStrongBinder(callback == null ? null : callback.asBinder());
            call(Stub.UNREGISTER_CALLBACK, data).recycle();
        }
    }
}
