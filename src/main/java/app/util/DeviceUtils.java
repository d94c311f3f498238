/*
 * Collects unrelated device and UI helpers: file names from URLs, a click throttle, screen and
 * status-bar sizes, notch detection, package and thread checks, clipboard and locale access, and
 * state comparisons. The notch checks feed getUsableScreenHeight, which subtracts a status-bar
 * height found by resource lookup, then reflection, then a density-based default.
 * resolveStatusBarHeight follows its own chain, starting from a value saved through SharedPrefs.
 * Vendor checks load classes by name and fall back to false or 0 when the class or method is
 * absent.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config.AppManager;
import app.log.Logger2;

public class DeviceUtils {

    public static String extractFileName(String url) {
        // Matches word characters, a dot and one listed extension; the loop keeps the last match,
        // so "a/b.zip?c=d.png" yields "d.png", and a URL with no match gives null.
        String regex = "[\\w]+[\\.](" +
                "cpk" +
                "|zip|mpeg|3gp|mp3|mp4|wav|jpeg|gif|jpg|png|apk|exe|pdf|rar|docx|doc|avi)";
        Pattern p;
        Matcher m;
        p = Pattern.compile(regex);
        m = p.matcher(url);
        String name = null;
        while (m.find()) {
            name = m.group();
        }
        return name;
    }

    public static boolean isInMultiWindow(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Both window-mode queries exist from API 24, so older versions report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return activity.isInMultiWindowMode() || activity.isInPictureInPictureMode();
        }
        return false;
    }

    /**
     * Static, so one throttle window is shared by every caller of isFastClick.
     */
    public static long lastClickTime;

    /**
     * Returns true for any call within 2000 ms of the last call that returned false, without
     * moving that timestamp; e.g. accepted at 0, calls at 1500 and 1900 return true, and a call at
     * 2100 returns false and restarts the window. A negative difference from a clock change counts
     * as not fast.
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long currentTime = System.currentTimeMillis();//当前系统时间
        long timeD = currentTime - lastClickTime;//两次点击时间差 timeD
        if (0 <= timeD && timeD <= 2000) {
            flag = true;//初始为true时 只要这次点击时间距离上次点击时间timeD小于2000毫秒，就认为是快速点击
        } else {
            lastClickTime = currentTime;//并不是快速点击的话，记录当前时间为上一次时间time，在下次点击进行比较。
            flag = false;
        }
        return flag;
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the resource is missing, which leaves the height at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static boolean isToolsApp() {
        return AppManager.getContext().getPackageName().equals("com.cocos.international.tools");
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 有无水滴刘海屏
     * 华为手机适配
     */
    public static boolean hasNotchHuawei(Context context) {
        boolean isSupportNotch = false;
        try {
            // The vendor class and method are found by name through reflection; on devices without
            // them the failure is logged and false is returned.
            Class hwNotchSizeUtilClass = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method hasNotchInScreen = hwNotchSizeUtilClass.getMethod("hasNotchInScreen");
            isSupportNotch = (boolean) hasNotchInScreen.invoke(hwNotchSizeUtilClass);
        } catch (ClassNotFoundException e) {
            Logger2.logError("hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger2.logError("hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Logger2.logError("hasNotchAtHuawei Exception");
        } catch (Throwable e) {
        }
        return isSupportNotch;
    }

    /**
     * 有无水滴刘海屏
     * OPPO手机适配
     */
    public static boolean hasNotchOppo(Context context) {
        // A plain system-feature query, so an absent feature simply gives false.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 有无水滴刘海屏
     * vivo手机适配
     */
    public static boolean hasNotchVivo(Context context) {
        boolean isSupportNotch = false;
        try {
            Class ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            // Calls the vendor feature query with the flag value given here; any failure leaves
            // the result false.
            isSupportNotch = (boolean) method.invoke(ftFeature, 0x00000020);
        } catch (ClassNotFoundException e) {
            Logger2.logError("hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger2.logError("hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Logger2.logError("hasNotchAtVivo Exception");
        } catch (Throwable e) {
        }
        return isSupportNotch;
    }

    /**
     * 是否刘海屏 包括 水滴刘海
     */
    public static boolean hasNotch(Context context) {
        // The property check runs first and reads a real value only on the one manufacturer
        // getSystemPropertyInt handles, giving 0 elsewhere; || stops at the first check that
        // returns true.
        return getSystemPropertyInt("ro.miui.notch", context) == 1 ||
                hasNotchHuawei(context) ||
                hasNotchOppo(context) ||
                hasNotchVivo(context);
    }

    public static boolean isNotchScreen(Context context) {
        return hasNotch(context);
    }

    /**
     * The bar height is the first nonzero of the resource lookup, the reflective lookup and the 20
     * dp default, and each chosen candidate is computed twice; e.g. 2340 px screen height minus an
     * 80 px bar gives 2260. Screens without a notch get the full height.
     */
    public static int getUsableScreenHeight(Context context) {
        if (isNotchScreen(context)) {
            int statusBarHeight;
            if (getStatusBarHeight(context) != 0) {
                statusBarHeight = getStatusBarHeight(context);
            } else if (getStatusBarHeightReflect(context) != 0) {
                statusBarHeight = getStatusBarHeightReflect(context);
            } else {
                statusBarHeight = getDefaultNotchHeight(context);
            }
            return context.getResources().getDisplayMetrics().heightPixels - statusBarHeight;
        } else {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
    }


    public static boolean isXiaomi() {
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    public static boolean isCheckApp() {
        return AppManager.getContext().getPackageName().equals("com.cocos.international.check");
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static int getDefaultNotchHeight(Context context) {
        // Rounds up, so density 2.625 gives 52.5 and then 53 px.
        return (int) Math.ceil(20 * context.getResources().getDisplayMetrics().density);
    }

    // 获取状态栏高度
    public static int getStatusBarHeightReflect(Context ctx) { // 反射方式获取
        int statusBarHeight = 0;
        try {
            // Reads the status_bar_height id from the platform's internal R class by reflection;
            // any failure prints the stack trace and returns 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = ctx.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    public static boolean isFlagSet(int gameId, String key) {
        // A flag counts as set when a directory exists at the path StoragePaths builds from the
        // game id and key.
        String path = StoragePaths.getGameIndexPath(gameId, key);
        return StoragePaths.directoryExists(path);
    }

    public static int resolveStatusBarHeight(Activity activity) {
        int barHeight = SharedPrefs.getInt(activity, "cocos_bar_height", 0); // 状态栏高度
        Log.i("GameFragment_barHeight", "getStatusBarHeight_getsp:" + barHeight);
        // Any height under 30 px counts as not found, so each fallback runs only while the value
        // is still below 30: reflection, then resource lookup, then a fixed 100.
        if (barHeight < 30) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                barHeight = activity.getResources().getDimensionPixelSize(x);
                Log.i("GameFragment_barHeight", "getStatusBarHeight_end" + barHeight);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        if (barHeight < 30) {
            try {
                int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    barHeight = activity.getResources().getDimensionPixelSize(resourceId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (barHeight < 30) {
            barHeight = 100;
        }
        return barHeight;
    }

    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }
        final ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Matches this process's pid against the running processes; no match gives null.
        for (final ActivityManager.RunningAppProcessInfo processInfo : activityManager
                .getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }

        }
        return null;
    }

    public static int getSystemPropertyInt(String key, Context context) {
        int returnInt = 0;
        // The SystemProperties.getInt lookup by reflection happens only when isXiaomi() is true;
        // other devices and any reflection failure give 0.
        if (isXiaomi()) { // 采用反射的方式来判断是否为小米刘海屏
            try {
                ClassLoader classLoader = context.getClassLoader();
                Class<?> aClass = classLoader.loadClass("android.os.SystemProperties");
                Method method = aClass.getMethod("getInt", new Class[]{String.class, Integer.TYPE});
                // The default argument 0 makes an unset property read as 0.
                returnInt = (int) method.invoke(aClass, new Object[]{new String(key), new Integer(0)});
            } catch (ClassNotFoundException e2) {
                e2.printStackTrace();
            } catch (NoSuchMethodException e2) {
                e2.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            } catch (IllegalArgumentException e2) {
                e2.printStackTrace();
            } catch (InvocationTargetException e2) {
                e2.printStackTrace();
            }
        }
        return returnInt;
    }

    public static void copyToClipboard(Context context, String value) {
        // Replaces the clipboard content with the given text.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        //将文本内容放到系统剪贴板里。
        cmb.setText(value);
    }

    public static String getSystemLanguage() {
        String lang = null;
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the first entry of the user's locale list is used, and before that the
            // default Locale; only the language code is returned, and the country is just logged.
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        lang = locale.getLanguage();
        Log.i("getSystemLanguage", "getLanguage:" + lang);
        Log.i("getSystemLanguage", "getCountry:" + locale.getCountry());
        return lang;
    }

    /**
     * Each predicate compares the state with one fixed number; isStateOne and isStateOneCheck both
     * test 1, and isStateTwo and isStateTwoAlt both test 2.
     */
    public static boolean isStateOne(int state) {
        return 1 == state;
    }

    public static boolean isStateFour(int state) {
        return 4 == state;
    }

    public static boolean isStateTwo(int state) {
        return 2 == state;
    }

    public static boolean isStateOneCheck(int state) {
        return 1 == state;
    }

    public static boolean isStateThree(int state) {
        return 3 == state;
    }

    public static boolean isStateTwoAlt(int state) {
        return 2 == state;
    }

    public static final int[] constellationDate = {20,19,21,20,21,22,23,23,23,24,23,22};

    public static final String[] labels = {"摩羯座","摩羯座","摩羯座","摩羯座"};

    /**
     * The lobby's often-played strip has no switch of its own: it is always on.
     */
    public static boolean isOftenGameEnabled() {
        return true;
    }
}
