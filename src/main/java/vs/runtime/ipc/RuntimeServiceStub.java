/*
 * Serves the runtime message binder by passing calls on. Battle state and recommend position go to
 * AppSettings, and notices and messages go to GameMessenger with the owning RuntimeMessageService.
 * Listener registration goes to that service's mCallbacks and point deductions to PointsDeduction
 * via a DeductionCallback.
 */
package vs.runtime.ipc;

import vs.runtime.ipc.message.GameMessenger;

import android.os.Handler;
import android.os.IBinder;

import app.util.AppSettings;

import com.cocos.vs.core.RuntimeMessageService;
import com.cocos.vs.core.SocketMessageBean;
import com.cocos.vs.core.bean.cache.HostInfoCache;
import com.cocos.vs.platform.PointsDeduction;

public class RuntimeServiceStub extends RuntimeMessageBinder.Stub {
    public final RuntimeMessageService messageService;
    /**
     * Built in the field initializer, so it binds to the Looper of the thread that constructs this
     * stub, which must have one.
     */
    public Handler handler = new MessageHandler(this);

    public RuntimeServiceStub(RuntimeMessageService service) {
        messageService = service;
    }


    public IBinder asBinder() {
        return super.asBinder();
    }

    @Override
    public void updateBattleState(int roomStatus, int battleStatus)  {
        AppSettings.saveMaxId(roomStatus, battleStatus);
    }

    @Override
    public void handleSocketMessage(SocketMessageBean message) {

    }

    @Override
    public void registerCallback(GameBattleListener cb) {
        if (cb != null) messageService.mCallbacks.register(cb);
    }

    @Override
    public void unregisterCallback(GameBattleListener cb) {
        if (cb != null) messageService.mCallbacks.unregister(cb);
    }

    @Override
    public void sendGameNotice(String type, String data) {
        GameMessenger.sendNotice(messageService, type, data);
    }

    @Override
    public void sendGameMessage(String type, String data) {
        GameMessenger.sendMessage(messageService, type, data);
    }

    @Override
    public void startPointsDeduction(GamePoints callback, String params) {
        PointsDeduction.startDeduction(new DeductionCallback(this, callback, params));
    }

    @Override
    public void sendRecommendGameShowPosition(int position) {
        AppSettings.setRecommendPosition(position);
    }

    @Override
    public void scheduleGameMessage(String gameId) {
        // gameId must parse as an int because the task uses Integer.valueOf. The game opens about
        // one second later on the handler's thread.
        new Thread(new DelayedMessageTask(this, gameId)).start();
    }

    @Override
    public boolean isHostInfoShown() {
        return HostInfoCache.getInstance().isShow();
    }

    public static Handler getHandler(RuntimeServiceStub service) {
        return service.handler;
    }

}
