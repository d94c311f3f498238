package com.cocos.vs.platform;

/**
 * The host's hook to pay for a rewarded video with its own points. This host keeps no points for
 * the platform, so every deduction fails and the game shows its rewarded video instead.
 */
public class PointsDeduction {

    /** The outcome of a deduction. */
    public interface PointsDeductionCallBack {
        void onSuccess();

        void onFailed(String message);
    }

    public static void startDeduction(PointsDeductionCallBack callBack) {
        callBack.onFailed("the host has no points to deduct");
    }
}
