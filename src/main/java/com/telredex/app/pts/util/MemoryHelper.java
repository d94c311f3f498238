/*
 * Reports the device's total and available RAM, formats byte counts for display, and stops the
 * background processes of other apps. Each method is static and stateless. Total memory comes from
 * the kernel's meminfo file, and available memory and the process list come from ActivityManager.
 */
package com.telredex.app.pts.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;
import java.util.Locale;

/**
 * The device's memory and the memory cleaner of the widgets.
 */
public class MemoryHelper {

    /** Total RAM, from /proc/meminfo (0 when it cannot be read). */
    public static long getTotalMemorySize() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // Only the first line is read, since it is the total. Every non-digit is stripped, so
            // "MemTotal: 3809036 kB" gives 3809036 × 1024 = 3900452864 bytes.
            String line = reader.readLine();
            // "MemTotal:        3809036 kB"
            return line == null ? 0 : Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
        } catch (Exception e) {
            // A missing file, an empty line or a number that does not parse all end up here and
            // give 0.
            return 0;
        }
    }

    public static long getAvailableMemorySize(Context context) {
        // getMemoryInfo fills this object in place, and availMem is read from it afterwards.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem;
    }

    /** Ends the background processes of other apps. */
    public static void clearMemery(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // The system may return null instead of an empty list, and this guard returns without
        // killing anything.
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            // Larger importance values mean less important processes, so only those ranked below
            // running services are targeted.
            if (p.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE && p.pkgList != null) {
                for (String pkg : p.pkgList) {
                    // The app's own package is skipped even when it shares a process entry with
                    // others.
                    if (!pkg.equals(context.getPackageName())) {
                        am.killBackgroundProcesses(pkg);
                    }
                }
            }
        }
    }

    /** Megabytes in the byte count. */
    public static long formatSizeTest(long bytes) {
        // Integer division truncates: 1572864 bytes (1.5 MB) gives 1, and anything under 1 MB
        // gives 0.
        return bytes / (1024 * 1024);
    }

    /** The byte count as "12.3MB" or "1.2GB". */
    public static String formatSize(long bytes) {
        double mb = bytes / (1024.0 * 1024.0);
        // From 1024 MB up, the value switches to gigabytes: 1610612736 bytes is 1536 MB and prints
        // "1.5GB". Locale.US keeps the decimal point a dot.
        return mb >= 1024 ? String.format(Locale.US, "%.1fGB", mb / 1024) : String.format(Locale.US, "%.1fMB", mb);
    }
}
