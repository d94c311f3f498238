/*
 * Relays the outcome of a platform points deduction back to the caller's GamePoints listener over
 * binder. The listener gets the stored message, which is the params given to startPointsDeduction,
 * in both cases, not the failure reason.
 */
package vs.runtime.ipc;

import android.os.RemoteException;
import android.util.Log;

import com.cocos.vs.platform.PointsDeduction;

public class DeductionCallback implements PointsDeduction.PointsDeductionCallBack{
    public final GamePoints listener;
    public final String message;
    public final RuntimeServiceStub service;

    public DeductionCallback(RuntimeServiceStub service, GamePoints listener, String message) {
        this.service = service;
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void onFailed(String reason) {
        Log.i("PointsDeduction", "runtime message service 扣除积分失败,展示激励视频");
        try {
            listener.onFail(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess() {
        Log.i("PointsDeduction", "runtime message service 积分扣除成功，回调游戏");
        try {
            listener.onSuccess(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
