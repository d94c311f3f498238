/*
 * Forwards game requests from this process to a bound remote service and relays battle callbacks
 * back to one shared listener. bindService begins an asynchronous bind through serviceConnection,
 * and until mService is set, each request method logs and returns without effect. The request
 * methods catch and drop any exception from the remote call, so callers get no error signal, and
 * isShowHome reports false instead. GameBattleListenerAdapter hands each incoming battle event to
 * the static listener set by setSocketCallBackListener.
 */
package com.cocos.vs.runtime;

import app.sdk.core.common.util.HostPackageResolver;
import app.gamehost.SocketServiceConnection;
import vs.runtime.ipc.GameBattleListener;
import vs.runtime.ipc.GamePoints;
import vs.runtime.ipc.RuntimeMessageBinder;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.util.Log;

import com.cocos.vs.core.RuntimeMessageService;
import com.cocos.vs.core.SocketMessageBean;

import java.util.List;

/**
 * socket管理
 */
public class SocketManager {

    public static final String TAG = "GameActivity";

    public Context mContext;

    /**
     * This field is static, so every SocketManager instance and every adapter shares one listener,
     * and setting it again replaces it for all of them.
     */
    public static GameBattleListener onGameBattleListenerInterface;

    public final String RUNTIME_MESSAGE = "COM.RUNTIME.MESSAGE";

    /**
     * mService is null until the connection is established, and every forwarding method checks it
     * first.
     */
    public RuntimeMessageBinder mService = null;

    public ServiceConnection serviceConnection = new SocketServiceConnection(this);

    public void unbindService() {
        // The unbind happens only when mContext is non-null.
        if (mContext != null) {
            mContext.unbindService(serviceConnection);
        }
    }

    /**
     * 绑定服务
     */
    public void bindService(Context context) {
        Log.d(TAG, "-------------:bindService");
        // The intent names the service class, an action and the host package together, so the bind
        // targets that one component.
        Intent intent = new Intent(context, RuntimeMessageService.class);
        intent.setAction(RUNTIME_MESSAGE);
        intent.setPackage(HostPackageResolver.getHostPackage(context));
        // BIND_AUTO_CREATE creates the service if it is not running. The bind completes later, so
        // calls made right after this return still see a null mService.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        Log.d(TAG, "-------------:bindEnd");
    }

    /**
     * 是否显示回到首页
     */
    public boolean isShowHome() {
        if (mService == null) {
            return false;
        }
        try {
            // The result is false both when unbound and when the remote call throws, so the caller
            // cannot tell those cases apart.
            return mService.isHostInfoShown();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 点数扣除请求
     */
    public void pointDeduction(GamePoints.PointDeductionInfo pointDeduction, String token) {
        if (mService == null) {
            Log.d(TAG, "-------------:pointDeduction null");
            return;
        }
        try {
            Log.d(TAG, "-------------:startRuntimeGame start");
            mService.startPointsDeduction(pointDeduction, token);
            Log.d(TAG, "-------------:startRuntimeGame end");
        } catch (Exception e) {
            Log.d(TAG, "-------------:startRuntimeGame exception");
        }
    }

    /**
     * 保存趣站请求
     */
    public void saveQzStatistics(String info, String token) {
        if (mService == null) {
            Log.i(TAG, "-------------:saveQzStatistics null");
            return;
        }
        try {
            Log.i(TAG, "-------------:saveQzStatistics start");
            // Failures here are swallowed with no log.
            mService.sendGameNotice(info, token);
            Log.i(TAG, "-------------:saveQzStatistics end");
        } catch (Exception e) {
        }
    }

    /**
     * 发送socket消息
     */
    public void sendMessage(byte[] data) {
        if (mService == null) {
            Log.d(TAG, "-------------:sendMessage null");
            return;
        }
        try {
            Log.d(TAG, "-------------:sendMessage start");
            // The raw bytes are wrapped in a SocketMessageBean, because the remote method takes
            // the bean rather than a byte array.
            SocketMessageBean socketMessageBean = new SocketMessageBean();
            socketMessageBean.setMessage(data);
            mService.handleSocketMessage(socketMessageBean);
            Log.d(TAG, "-------------:sendMessage end");
        } catch (Exception e) {
            Log.d(TAG, "-------------:sendMessage exception");
        }
    }

    /**
     * 发送趣站统计请求
     */
    public void sendQzStatistics(String gameId, String gameInfo) {
        if (mService == null) {
            Log.i(TAG, "-------------:sendQzStatistics null");
            return;
        }
        try {
            Log.i(TAG, "-------------:sendQzStatistics start");
            mService.sendGameMessage(gameId, gameInfo);
            Log.i(TAG, "-------------:sendQzStatistics end");
        } catch (Exception e) {
        }
    }

    public void setSocketCallBackListener(GameBattleListener listener) {
        // The listener is stored even while unbound. The null check that follows only logs and
        // does not undo the assignment.
        onGameBattleListenerInterface = listener;
        if (mService == null) {
            Log.d(TAG, "-------------:setSocketCallBack null");
            return;
        }
    }

    /**
     * Exact match: uri must equal the name of an installed package.
     */
    public boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        // The method scans every package that the PackageManager returns. On Android 11 and later
        // that list covers only packages visible to this app. A null uri never matches, because
        // packageName.equals(null) is false.
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equals(uri)) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    /**
     * Each callback dereferences the static listener with no null check. setSocketCallBackListener
     * must therefore run before remote events arrive, or a NullPointerException is thrown.
     */
    public class GameBattleListenerAdapter extends GameBattleListener.GameBattleListenerStub {

        @Override
        public void onLoginAck(String response) throws RemoteException {
            onGameBattleListenerInterface.onLoginAck(response);
        }

        @Override
        public void onBattleEnterAck(int result) throws RemoteException {
            onGameBattleListenerInterface.onBattleEnterAck(result);
        }

        @Override
        public void onBattleLeaveNotice(int cmd, int reason) throws RemoteException {
            onGameBattleListenerInterface.onBattleLeaveNotice(cmd, reason);
        }

        @Override
        public void onBattleGameReadyNotice(int epId, String clientData) throws RemoteException {
            onGameBattleListenerInterface.onBattleGameReadyNotice(epId, clientData);
        }

        @Override
        public void onBattleGameStartNotice() throws RemoteException {
            onGameBattleListenerInterface.onBattleGameStartNotice();
        }

        @Override
        public void onBattleGameOverNotice(int epId) throws RemoteException {
            onGameBattleListenerInterface.onBattleGameOverNotice(epId);
        }

        @Override
        public void onBattleGameEndNotice(int epId) throws RemoteException {
            onGameBattleListenerInterface.onBattleGameEndNotice(epId);
        }

        @Override
        public void onBattleGameMessageNotice(int seqId, String clientData) throws RemoteException {
            onGameBattleListenerInterface.onBattleGameMessageNotice(seqId, clientData);
        }
    }

    /**
     * 加载游戏
     */
    public void startRuntimeGame(String info) {
        if (mService == null) {
            Log.d(TAG, "-------------:startRuntimeGame null");
            return;
        }
        try {
            Log.d(TAG, "-------------:startRuntimeGame start");
            // The info string goes to the service unchanged. Parsing it is the service's job.
            mService.scheduleGameMessage(info);
            Log.d(TAG, "-------------:startRuntimeGame end");
        } catch (Exception e) {
            Log.d(TAG, "-------------:startRuntimeGame exception");
        }
    }

    public void setGiftMaxId(int baseId, int maxId) {
        if (mService == null) {
            Log.d(TAG, "-------------:setGiftMaxId null");
            return;
        }
        try {
            Log.d(TAG, "-------------:setGiftMaxId start");
            // Both ids are passed straight through to updateBattleState.
            mService.updateBattleState(baseId, maxId);
            Log.d(TAG, "-------------:setGiftMaxId end");
        } catch (Exception e) {
            Log.d(TAG, "-------------:setGiftMaxId exception");
        }
    }

    public void sendRecommendGameShowPosition(int position) {
        // This method logs under its own tag, not TAG, and it also logs the exception message on
        // failure.
        Log.i("sendRecommendButton___", "sendRecommendButton：start");
        if (mService == null) {
            Log.i("sendRecommendButton___", "sendRecommendButton：null");
            return;
        }
        try {
            mService.sendRecommendGameShowPosition(position);
            Log.i("sendRecommendButton___", "sendRecommendButton：end");

        } catch (Exception e) {
            Log.i("sendRecommendButton___", "sendRecommendButton：exception" + e.getMessage());

        }
    }
}
