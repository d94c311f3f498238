/*
 * Provides two device checks and a first-seen device fingerprint. One check treats builds whose
 * tags contain test-keys as non-release; the other returns false when any package from a fixed
 * list is installed. syncDeviceId hashes three ids from UserInfo's params with SHA-256 into a
 * comma-joined string. On the first call it stores that string in a private file, and on later
 * calls it reports whether the stored string still matches. The file lives in app-private storage,
 * so it persists until the app's data is cleared.
 */
package com.eltetec.offerwall.utils.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.eltetec.offerwall.data.UserInfo;
import com.eltetec.offerwall.utils.log.Logger2;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class DeviceIdentifier {

    private static final String TAG = "b";

    /**
     * Returns false only when Build.TAGS contains test-keys; empty tags or any exception count as
     * a release build.
     */
    public boolean isReleaseBuild() {
        try {
            String tags = Build.TAGS;
            if (!TextUtils.isEmpty(tags) && tags.contains("test-keys")) {
                return false;
            }
        } catch (Exception e) {
            // ignore
        }
        return true;
    }

    /**
     * Returns false as soon as one listed package resolves; absent packages make
     * getApplicationInfo throw NameNotFoundException, which is swallowed so the loop moves on. A
     * null PackageManager yields true.
     */
    public boolean isNotRooted(Context context) {
        String[] packages = {
                "com.noshufou.android.su",
                "com.speedsoftware.rootexplorer",
                "com.tegrak.lagfix",
                "com.devadvance.rootcloakplus",
                "com.devadvance.rootcloak",
                "eu.chainfire.supersu",
                "com.thirdparty.superuser",
                "com.koushikdutta.superuser",
                "com.zachspong.temprootremovejb",
                "com.ramdroid.appquarantine",
                "com.cyanogenmod.filemanager",
                "com.androVM.vmconfig",
                "com.google.android.launcher.layouts.genymotion",
                "me.onemobile.android",
                "com.pop.store",
                "com.bluestacks.setup",
                "com.bluestacks.bstfolder",
                "com.bluestacks.BstCommandProcessor",
                "com.bluestacks.home",
                "org.greatfruit.andy",
                "org.greatfruit.andy.ime",
                "org.greatfruit.andy.appmonitor",
                "com.bignox.app.noxservice",
                "com.android.noxpush"
        };
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            for (String str : packages) {
                try {
                    packageManager.getApplicationInfo(str, PackageManager.GET_META_DATA);
                    return false;
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return true;
    }

    /**
     * synchronized so two calls on the same instance cannot both find the file absent and write
     * it. Returns true when the file was just created or its content equals the current
     * fingerprint; returns false on a mismatch, a null userInfo or any I/O error.
     */
    public synchronized boolean syncDeviceId(Context context, UserInfo userInfo) {
        if (userInfo == null) {
            return false;
        }
        boolean result = false;
        Map<String, String> map = userInfo.getParams(context);

        String advertisingId = map.get("adv_id");
        // Each id is hashed only when present; a missing or empty value becomes the literal
        // NotFound, so the three fields keep their positions.
        if (!TextUtils.isEmpty(advertisingId)) {
            advertisingId = sha256(map.get("adv_id"));
        } else {
            advertisingId = "NotFound";
        }

        String androidId = map.get("and_id");
        if (!TextUtils.isEmpty(androidId)) {
            androidId = sha256(map.get("and_id"));
        } else {
            androidId = "NotFound";
        }

        String deviceId = map.get("dev_id");
        if (!TextUtils.isEmpty(deviceId)) {
            deviceId = sha256(map.get("dev_id"));
        } else {
            deviceId = "NotFound";
        }

        // Example: with only an advertising id present, the string is that id's 64-character hex
        // hash followed by ,NotFound,NotFound.
        String deviceInfo = advertisingId + "," + androidId + "," + deviceId;

        // The name is derived the same way on every call, so every call reads the same file.
        String fileName = sha256("eltetec");
        try {
            if (this.fileExists(context, fileName)) {
                StringBuilder stringBuilder = new StringBuilder();
                FileInputStream fis = context.openFileInput(fileName);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
                // Lines are joined without separators; the written fingerprint contains no
                // newline, so it reads back unchanged.
                String line = bufferedReader.readLine();
                while (line != null) {
                    stringBuilder.append(line);
                    line = bufferedReader.readLine();
                }

                bufferedReader.close();
                fis.close();
                String fileContent = stringBuilder.toString();
                // Any difference, such as a reset advertising id, yields false; the file is not
                // rewritten, so the first fingerprint stays the reference.
                if (!TextUtils.isEmpty(fileContent) && deviceInfo.equals(fileContent)) {
                    result = true;
                }
            } else {
                FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                fos.write(deviceInfo.getBytes());
                fos.close();
                result = true;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    private boolean fileExists(Context context, String fileName) {
        boolean result = true;
        try {
            // Opening the file is the existence test; FileNotFoundException is an IOException and
            // sets false.
            context.openFileInput(fileName).close();
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    private String sha256(String value) {
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(value.getBytes());
            byte[] sha256 = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : sha256) {
                // Adding 0x100 and then dropping the first character zero-pads each byte to two
                // hex digits, e.g. 0x0a gives 10a, then 0a.
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // If SHA-256 is unavailable, result stays null and null is returned.
            e.printStackTrace();
        }
        Logger2.verbose(TAG, value + " >>> " + result);
        return result;
    }
}
