/*
 * Stand-in for the Cocos game runtime (an engine; not served by any registry): the runtime API the
 * platform's GameActivity drives. CocosGame.initRuntime hands out the one implementation.
 */
package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;

public interface CocosGameRuntime {

    interface RuntimeInitializeListener {
        void onSuccess(CocosGameRuntime runtime);

        void onFailure(Throwable error);
    }

    interface PackageCheckVersionListener {
        void onCheckVersionStart(Bundle params);

        void onSuccess();

        void onFailure(Throwable error);
    }

    interface PackageDownloadListener {
        void onDownloadStart();

        void onDownloadProgress(long current, long max);

        void onDownloadRetry(int retry);

        void onSuccess(String filePath);

        void onFailure(Throwable error);
    }

    interface PackageInstallListener {
        void onInstallStart();

        void onSuccess();

        void onFailure(Throwable error);
    }

    interface GameRemoveListener {
        void onRemoveStart(String appId, String version);

        void onRemoveFinish(String appId, String version);

        void onSuccess(String[] appIds);

        void onFailure(Throwable error);
    }

    interface CoreRemoveListener {
        void onRemoveStart(String coreId);

        void onRemoveFinish(String coreId);

        void onSuccess(String[] coreIds);

        void onFailure(Throwable error);
    }

    interface GameRunListener {
        void onGameHandleCreated(CocosGameHandle handle);

        void onSuccess();

        void onFailure(Throwable error);
    }

    interface GameExitListener {
        void onSuccess();

        void onFailure(Throwable error);
    }

    interface GameQueryExitListener {
        void onQueryExit(String appId, String content);
    }

    boolean isCoreDynamic();

    void checkCoreVersion(Bundle coreInfo, PackageCheckVersionListener listener);

    void checkGameVersion(Bundle packageInfo, PackageCheckVersionListener listener);

    void downloadCorePackage(Bundle coreInfo, PackageDownloadListener listener);

    void downloadGamePackage(Bundle packageInfo, PackageDownloadListener listener);

    void installCorePackage(Bundle coreInfo, PackageInstallListener listener);

    void installGamePackage(Bundle packageInfo, PackageInstallListener listener);

    void cancelCorePackageRequest();

    void cancelGamePackageRequest();

    void removeGameList(String[] appIds, GameRemoveListener listener);

    void removeCoreList(String[] coreIds, CoreRemoveListener listener);

    void runGame(Activity activity, String appId, Bundle options, GameRunListener listener);

    void exitGame(String appId, GameExitListener listener);

    void setGameQueryExitListener(GameQueryExitListener listener);
}
