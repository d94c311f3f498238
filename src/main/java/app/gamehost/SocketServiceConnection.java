/*
 * Connects an Android bound-service connection to a SocketManager. On connect it wraps the binder
 * as a RuntimeMessageBinder interface and stores it in the manager's mService. It then registers a
 * GameBattleListenerAdapter owned by the manager for callbacks and saves a "startGame" timestamp.
 * On disconnect it clears mService.
 */
package app.gamehost;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.cocos.vs.runtime.SocketManager;

import vs.runtime.ipc.RuntimeMessageBinder;

public class SocketServiceConnection implements ServiceConnection {
    public final SocketManager socketManager;

    public SocketServiceConnection(SocketManager socketManager) {
        this.socketManager = socketManager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d("GameActivity", "-------------:ComponentName");
        // asInterface turns the raw IBinder into a typed interface, so later calls on mService go
        // across the binder.
        socketManager.mService = RuntimeMessageBinder.Proxy.asInterface(service);
        try {
            // registerCallback is a binder call and can throw RemoteException. If it does,
            // mService stays set but "startGame" is not recorded.
            socketManager.mService.registerCallback(socketManager.new GameBattleListenerAdapter());
            socketManager.saveQzStatistics("startGame", String.valueOf(System.currentTimeMillis()));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d("GameActivity", "-------------:ComponentName null");
        // After a disconnect, mService is null until the next onServiceConnected.
        socketManager.mService = null;
    }
}
