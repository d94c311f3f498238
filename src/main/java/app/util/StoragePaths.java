/*
 * Resolves and creates the app's storage locations: a cached storage root, log and game
 * directories beneath it, and a hidden game directory under internal files. getStorageRoot tries
 * primary external storage first, then another volume with over 256 MiB free, then the app cache
 * directory. getOrCreateSubDir builds named subdirectories on that root. Game paths are chosen by
 * DeviceUtils.isToolsApp and lead to index.html files and to version cleanup, while the remaining
 * methods are null-tolerant file helpers that report success as booleans.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.Log;

import app.log.Logger2;
import app.config.AppManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StoragePaths {

    /**
     * Static fields are set when the class loads, so AppManager must already hold a context;
     * gameHiddenDir and appFilesDir are computed once from it.
     */
    public static Context appContext = AppManager.getContext();
    public static String cacheDirName = ".gameBattle/platform/cache";
    public static String videoImgDirName = ".gameBattle/platform/video_img";
    /**
     * These are relative names resolved against the storage root by getOrCreateSubDir, such as
     * "jeekegame/game" on a slash-separated file system.
     */
    public static String gameDirName = "jeekegame" + File.separator + "game";
    public static String logDirName = "jeekegame" + File.separator + "log";
    /**
     * Lies inside internal app storage, so the hidden game path does not depend on the storage
     * root.
     */
    public static String gameHiddenDir = appContext.getFilesDir().getAbsolutePath() + File.separator + ".game";
    public static String appFilesDir = appContext.getFilesDir().getAbsolutePath() + File.separator + "app";

    /**
     * Set by the first getStorageRoot call that finds an external root, then returned unchanged by
     * later calls, even if the storage is unmounted afterwards.
     */
    public static File storageRoot;

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getExternalStorageRoot() {
        File root = null;
        // Null unless the state is MEDIA_MOUNTED, so a read-only mount counts as unavailable.
        if (isExternalStorageMounted()) {
            root = Environment.getExternalStorageDirectory();
        }
        return root;
    }

    /**
     * Without createIfMissing the result is null when neither external choice exists; with it, the
     * internal cache directory is returned instead.
     */
    public static File getStorageRoot(boolean createIfMissing) {
        if (storageRoot != null) {
            return storageRoot;
        } else {
            storageRoot = getExternalStorageRoot();
            if (storageRoot == null) {
                storageRoot = findExternalStorageWithSpace();
                if (storageRoot == null && createIfMissing) {
                    // the cache dir fallback is not remembered in storageRoot
                    return getAppCacheDir();
                }
            }
            return storageRoot;
        }
    }

    public static File getAppCacheDir() {
        return appContext.getCacheDir();
    }

    /**
     * Gives remaining space available to the app: block size times available block count, in whole
     * MiB. For example, 4096-byte blocks times 262144 available blocks gives 1024.
     */
    public static long getFreeSpaceMb(File storageRoot) {
        StatFs statfs = new StatFs(storageRoot.getPath());
        long nBlockSize = statfs.getBlockSize();
        long nAvailBlocks = (long) statfs.getAvailableBlocks();
        return nBlockSize * nAvailBlocks / 1024 / 1024;
    }

    public static File findExternalStorageWithSpace() {
        StorageManager storageManager;
        long freeSpace;
        storageManager = (StorageManager) appContext.getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumePaths is looked up by name through reflection, so a platform without it
            // ends in NoSuchMethodException and a null result.
            Method method = StorageManager.class.getMethod("getVolumePaths"); // 方法名字不能错，这是隐藏的方法
            method.setAccessible(true);
            String[] paths = (String[]) method.invoke(storageManager);
            String primaryStoragePath = Environment.getExternalStorageDirectory().toString();
            for (int i = 0; i < paths.length; i++) {
                String path = paths[i];
                if (path != null) {
                    String lowerPath =  path.toLowerCase();
                    // Skips volumes whose path contains "usb" in any letter case, and the primary
                    // volume that getExternalStorageRoot already checked.
                    if(lowerPath.contains("usb") || path.equals(primaryStoragePath)){
                        continue;
                    }else{
                        File file=new File(path);
                        freeSpace = getFreeSpaceMb(file);
                        // Free space must be strictly more than 256 MiB, and the first qualifying
                        // volume in list order is returned.
                        if (freeSpace > 256L) {
                            return file;
                        }
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True for null, for "", and for text made only of whitespace such as " \t".
     */
    public static boolean isBlank(String string){
        if (string == null){
            return true;
        }
        final int length = string.length();
        
        for (int i = 0; i < length; i++){
            if (!Character.isWhitespace(string.charAt(i))){
                return false;
            }
        }
        
        return true;
    }
    
    public static String getLogDirPath(){
        return  getOrCreateSubDir(logDirName);
    }

    /**
     * Creates missing directories, but a failed mkdirs is not reported, so the path is returned
     * either way.
     */
    public static String getOrCreateSubDir(String subDirName) {
        File root = getStorageRoot(true);
        File subDir = new File(root, subDirName);
        if (!subDir.exists()) {
            subDir.mkdirs();
        }
        return subDir.getPath();
    }

    /**
     * Non-tools builds keep games under the hidden internal directory and tools builds under the
     * external game directory; game 12 gives ".../.game/12" or "<root>/jeekegame/game/12".
     */
    public static String getGameDirById(int gameId) {
        String gameDir = "";
        if (!DeviceUtils.isToolsApp()) {
            gameDir = getGameHiddenPath() + File.separator + String.valueOf(gameId);
        } else {
            gameDir = getGameDirPath() + File.separator + String.valueOf(gameId);
        }
        return gameDir;
    }

    public static String getGameHiddenPath() {
        mkdirs(gameHiddenDir);
        return gameHiddenDir;
    }

    public static String getGameIndexUrl(int gameId, String indexDir) {
        return "file://" + getGameIndexPath(gameId, indexDir);
    }

    public static String getGameDirPath() {
        return getOrCreateSubDir(gameDirName);
    }
    
    public static String getGameIndexPath(int gameId, String indexDir) {
        String gameIndexPath = getGameDirById(gameId)+ File.separator + indexDir + File.separator + "index.html";
        Logger2.setTag("FileUtils");
        Logger2.info(" game index.html path is'%s' ", gameIndexPath);
        return gameIndexPath;
    }
    
    /**
     * Unlike getGameIndexPath, this also creates the directory.
     */
    public static String getOrCreateGameDir(int gameId, String indexDir) {
        String gameDir = getGameDirById(gameId) + File.separator + indexDir;
        mkdirs(gameDir);
        return gameDir;

    }
    
    /**
     * Keeps only the subdirectory named exactly versionCode and deletes every other subdirectory,
     * leaving plain files in the game directory alone. Any exception, such as the one from a
     * missing directory, is printed and ends the cleanup.
     */
    public static void cleanOtherGames(int gameId, String versionCode) {
        try {
            String filePath = getGameDirById(gameId);
            File file = toFile(filePath);
            Log.i("cleangame", filePath+"   "+file);
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    if (!versionCode.equals(files[i].getName())) {
                        deleteDir(files[i]);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    
    /**
     * A null dir or a plain file gives false, and a missing path gives true. Children that are
     * neither a file nor a directory are skipped, and the first failed deletion stops the walk
     * with earlier deletions already done.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }

        // 目录不存在返回true
        if (!dir.exists()) {
            return true;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // 递归删除目录中的子目录下
            if (children != null && children.length != 0) {
                for (int i = 0; i < children.length; i++) {
                    File f = new File(dir, children[i]);
                    boolean success = false;
                    if (f.isFile()) {
                        success = f.delete();
                        if (!success) {
                            return false;
                        }
                    } else if (f.isDirectory()) {
                        success = deleteDir(f);
                        if (!success) {
                            return false;
                        }
                    }
                }
            }
        } else {
            return false;
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }

    public static boolean mkdirs(String dirPath) {
        File dir = toFile(dirPath);
        return mkdirs(dir);
    }
    
    public static boolean exists(File file){
        if(file != null){
            return file.exists();
        } else {
            return false;
        }
    }
    
    public static boolean delete(String filePath){
        File file = toFile(filePath);
        return delete(file);
        
    }
    
    /**
     * Deletes only plain files. A missing file counts as success, while null or a directory gives
     * false.
     */
    public static boolean delete(File file){
        boolean successDelete =true;
        
        if(file != null){
            boolean exists = file.exists();
            
            if(!exists){
                return true;
            } else {
                if(file.isFile()){
                    successDelete = file.delete();
                } else {
                    successDelete = false;
                }
            }
        } else {
            successDelete = false;
        }
        
        
        return successDelete;
    }
    
    /**
     * Blank paths, as isBlank defines them, become null, which the File helpers here treat as
     * failure.
     */
    public static File toFile(String filePath){
        if(!isBlank(filePath)){
            return new File(filePath);
        } else {
            return null;
        }  
    }
    
    /**
     * An existing path counts as success only if it is a directory, so a file already at the path
     * gives false.
     */
    public static boolean mkdirs(File dir) {

        if (dir != null) {
            // 已经存在
            if (dir.exists()) {
                return dir.isDirectory();
            } else {
                // 直接创建
                return dir.mkdirs();
            }
        } else {
            return false;
        }
    }
    
    /**
     * Gives false for a blank path, and true also when the path is a file rather than a directory.
     */
    public static boolean directoryExists(String directoryPath){
        File directory = toFile(directoryPath);
        return exists(directory);
    }
    
    public static boolean deleteDir(String dir) {
        File file = toFile(dir);
        return deleteDir(file);
    }
    
                                       
}
