/*
 * Measures and empties the app's cache. getCacheSize and clearCache each cover the internal cache
 * directory, and the external cache directory only while external storage is mounted, walking the
 * trees through getDirSize and deleteRecursively. isCacheOverLimit compares the measured total
 * with a fixed 1 GiB threshold so callers can decide whether to call clearCache.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class CacheCleaner {
    /**
     * Gives the sum in bytes of every regular file under both cache roots; directory entries
     * themselves add nothing.
     */
    public static long getCacheSize(Context context) {
        long cacheSize = getDirSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getDirSize(context.getExternalCacheDir());
        }
        return cacheSize;
    }

    public static void clearCache(Context context) {
        // The cache directories themselves are deleted as well as their contents, because
        // deleteRecursively ends by deleting the directory it was given.
        deleteRecursively(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context.getExternalCacheDir());
        }
    }

    /**
     * 获取文件夹大小
     * @param dir File
     * @return 大小
     */
    public static long getDirSize(File dir) {
        long size = 0;
        try {
            // A null dir or a null listing throws inside the try, so the size counted so far is
            // returned, which is zero for a missing directory.
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size += getDirSize(files[i]);
                } else {
                    size += files[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static boolean isCacheOverLimit(Context context) {
        try {
            long cacheSize = getCacheSize(context);
            // 1024 * 1024 * 1024 is 1073741824 bytes, so a cache of exactly that size is not over
            // the limit.
            if (cacheSize > 1024 * 1024 * 1024) {
                Log.i("isNeedClean", "超过大小清缓存");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean deleteRecursively(File dir) {
        // A plain file skips the loop and is deleted directly; null gives false.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            //递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                // Stops at the first child that fails to delete, leaving the remaining children
                // and the directory in place.
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir != null && dir.delete();
    }

}
