package com.cocos.vs.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;

import vs.runtime.ipc.GameBattleListener;
import vs.runtime.ipc.RuntimeServiceStub;

/**
 * The host side of a runtime game's connection (action COM.RUNTIME.MESSAGE): keeps the game's
 * battle listeners and answers its calls through RuntimeServiceStub.
 */
public class RuntimeMessageService extends Service {

    public final RemoteCallbackList<GameBattleListener> mCallbacks = new RemoteCallbackList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return new RuntimeServiceStub(this);
    }

    @Override
    public void onDestroy() {
        mCallbacks.kill();
        super.onDestroy();
    }
}
