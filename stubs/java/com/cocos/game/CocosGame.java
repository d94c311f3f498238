/*
 * Stand-in for the Cocos game runtime (an engine; not served by any registry). It keeps no engine:
 * the core counts as built in, a game package is downloaded from its URL and installed as a file
 * under the app storage path given at init, and running a game hands back a plain game view.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class CocosGame {

    private CocosGame() {
    }

    public static void initRuntime(Activity activity, String userId, Bundle storagePaths, CocosGameRuntime.RuntimeInitializeListener listener) {
        Runtime runtime = new Runtime(activity.getApplicationContext(), storagePaths);
        runtime.main.post(() -> listener.onSuccess(runtime));
    }

    private static final class Runtime implements CocosGameRuntime {
        final Handler main = new Handler(Looper.getMainLooper());
        private final File appDir;
        private final File cacheDir;
        private volatile boolean gameRequestCanceled;

        Runtime(Context context, Bundle storagePaths) {
            appDir = new File(storagePaths.getString("rt_storage_path_app", new File(context.getFilesDir(), "app").getPath()));
            cacheDir = new File(storagePaths.getString("rt_storage_path_cache", context.getCacheDir().getPath()));
        }

        private File installed(String appId, String version) {
            return new File(appDir, appId + File.separator + version + File.separator + "game.cpk");
        }

        @Override
        public boolean isCoreDynamic() {
            return false;
        }

        @Override
        public void checkCoreVersion(Bundle coreInfo, PackageCheckVersionListener listener) {
            listener.onCheckVersionStart(coreInfo);
            main.post(listener::onSuccess);
        }

        @Override
        public void checkGameVersion(Bundle packageInfo, PackageCheckVersionListener listener) {
            listener.onCheckVersionStart(packageInfo);
            File file = installed(packageInfo.getString("rt_game_package_app_id"), packageInfo.getString("rt_game_package_version"));
            main.post(() -> {
                if (file.isFile()) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(new IOException("game package not installed: " + file));
                }
            });
        }

        @Override
        public void downloadCorePackage(Bundle coreInfo, PackageDownloadListener listener) {
            main.post(() -> listener.onFailure(new IOException("the core is built in")));
        }

        @Override
        public void downloadGamePackage(Bundle packageInfo, PackageDownloadListener listener) {
            gameRequestCanceled = false;
            String url = packageInfo.getString("rt_game_package_url");
            File target = new File(cacheDir, "download_" + packageInfo.getString("rt_game_package_app_id") + ".cpk");
            listener.onDownloadStart();
            new Thread(() -> {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    long max = connection.getContentLengthLong();
                    target.getParentFile().mkdirs();
                    long current = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            if (gameRequestCanceled) {
                                throw new IOException("canceled");
                            }
                            out.write(buffer, 0, n);
                            current += n;
                            long done = current;
                            main.post(() -> listener.onDownloadProgress(done, max));
                        }
                    }
                    main.post(() -> listener.onSuccess(target.getPath()));
                } catch (Exception e) {
                    main.post(() -> listener.onFailure(e));
                }
            }).start();
        }

        @Override
        public void installCorePackage(Bundle coreInfo, PackageInstallListener listener) {
            listener.onInstallStart();
            main.post(listener::onSuccess);
        }

        @Override
        public void installGamePackage(Bundle packageInfo, PackageInstallListener listener) {
            listener.onInstallStart();
            File target = installed(packageInfo.getString("rt_game_package_app_id"), packageInfo.getString("rt_game_package_version"));
            try {
                target.getParentFile().mkdirs();
                try (InputStream in = new FileInputStream(packageInfo.getString("rt_game_package_path")); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                main.post(listener::onSuccess);
            } catch (Exception e) {
                main.post(() -> listener.onFailure(e));
            }
        }

        @Override
        public void cancelCorePackageRequest() {
        }

        @Override
        public void cancelGamePackageRequest() {
            gameRequestCanceled = true;
        }

        @Override
        public void removeGameList(String[] appIds, GameRemoveListener listener) {
            List<String> removed = new ArrayList<>();
            for (String appId : appIds) {
                listener.onRemoveStart(appId, "");
                File dir = new File(appDir, appId);
                deleteAll(dir);
                removed.add(appId);
                listener.onRemoveFinish(appId, "");
            }
            listener.onSuccess(removed.toArray(new String[0]));
        }

        @Override
        public void removeCoreList(String[] coreIds, CoreRemoveListener listener) {
            listener.onSuccess(coreIds);
        }

        @Override
        public void runGame(Activity activity, String appId, Bundle options, GameRunListener listener) {
            CocosGameHandle handle = new CocosGameHandle(activity, appId);
            main.post(() -> {
                listener.onGameHandleCreated(handle);
                listener.onSuccess();
            });
        }

        @Override
        public void exitGame(String appId, GameExitListener listener) {
            main.post(listener::onSuccess);
        }

        @Override
        public void setGameQueryExitListener(GameQueryExitListener listener) {
        }

        private static void deleteAll(File file) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteAll(child);
                }
            }
            file.delete();
        }
    }
}
