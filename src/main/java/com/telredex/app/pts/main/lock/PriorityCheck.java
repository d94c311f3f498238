/*
 * Decides whether this app may take the charging lock-screen role, through a chain of gates in
 * isPossibleMyPriorityFirst where each failing gate returns false early. The device country must
 * resolve to "KR". An emergency marker file must be readable whenever the PKG_COVERING package is
 * installed. No package in the comma-separated preference "pref_str_charge_lock_priority", and
 * none named in the exception file, may be installed. The files sit under iconnect/lock on
 * external storage and are read by loadDataFromFile; the exception file holds JSON that
 * parserToClass turns into a Packet carrying an ExceptFile, and the gate may delete that file.
 */
package com.telredex.app.pts.main.lock;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.pts.ExceptFile;
import com.telredex.packet.pts.Packet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("rawtypes")
public class PriorityCheck {

    private static final String PKG_CML = "com.peldatia.launcher";
    private static final String PKG_COVERING = "com.telredex.app.chargelock";
    private static final String PKG_DODOL_KEYBOARD = "com.fiberthemax.OpQ2keyboard";
    private static final String PKG_DODOL_PHONE = "demo.galmoori.datausage";

    private static final String PKG_DOODLE_DOODLE = "com.brainpub.doodledoodle";
    /**
     * Only readable content is tested here: isPossibleMyPriorityFirst null-checks what
     * loadDataFromFile returns and never looks at the text.
     */
    private static final String EMERGENCY_PATH = Environment.getExternalStorageDirectory() + "/iconnect/lock/" + ".emer" + ".desc";
    /**
     * Holds JSON for a Packet whose data is an ExceptFile. Both the priority gate and getExcpetApp
     * read it, and the gate deletes it once none of its listed packages are installed.
     */
    private static final String EXCEPT_APP_PATH = Environment.getExternalStorageDirectory() + "/iconnect/lock/" + "ec" + ".desc";
    private static final String PRIORITY_PATH = Environment.getExternalStorageDirectory() + "/iconnect/lock/" + "p" + ".desc";

    private static final int VERSION_CODE_DODOL_PHONE = 1134180;
    private static final int VERSION_CODE_KEYBOARD = 223 + 1;
    private static final int VERSION_CODE_DOODLE_DOODLE = 94 + 1;
    private static final int VERSION_CODE_CML = 110 + 1;

    /**
     * Returns true only when every gate passes. The first failing gate returns false, and later
     * gates, including the possible deletion of the exception file, do not run. Example: if the
     * SIM reports "us", the method returns false at once without touching any file.
     */
    public static boolean isPossibleMyPriorityFirst(Context context) {

        //카운트리 검사
        if (!findCountry(context).equals("KR"))
            return false;

        //default가 커버링 /잠기지 않아야함.
        if (isAppExist(context, PKG_COVERING)) {
            // A missing file, or one that throws while being read, gives null and blocks. When
            // PKG_COVERING is not installed, this file is not read at all.
            String key = (String) loadDataFromFile(EMERGENCY_PATH);
            if (key == null)
                return false;
        }


        //우선순위에 있는 앱과 설치가 되지되어있으면 실행을 못함
        String priority = (String) Pref.load(context, "pref_str_charge_lock_priority");
        if (priority != null) {
            // The split does no trimming, so a stored value of "a.b, c.d" checks for " c.d" with
            // its leading space. A null preference skips this gate.
            String[] arrPkg = priority.split(",");
            for (String pkg : arrPkg) {
                if (AppCheck.isAppExist(context, pkg))
                    return false;
            }
        }


        // 예외처리 해야하는 app이 있음
        String data = (String) loadDataFromFile(EXCEPT_APP_PATH);
        if (data != null) {

            // Any exception in here is swallowed, and the method falls through to return true.
            // That covers malformed JSON from Packet.toPacket, data that is not an ExceptFile, and
            // a null pkgName array.
            try {
                Packet<?> p = (Packet<?>) parserToClass(data);
                if (p != null) {
                    ExceptFile ef = (ExceptFile) p.getData();
                    if (ef != null) {

                        List<Boolean> results = new ArrayList<Boolean>();

                        boolean isFound = false;
                        // One installed package from the list is enough to block, and the loop
                        // stops at the first match.
                        for (String pkg : ef.pkgName) {
                            if (PriorityCheck.isAppExist(context, pkg)) {
                                isFound = true;
                                break;
                            }
                        }

                        if (isFound)
                            return false;
                        else if (ef.pkgName.length > 0) {
                            File file = new File(EXCEPT_APP_PATH);
                            file.delete();
                        }
                    }

                }
            } catch (Exception e) {
            }

        }

        return true;
    }

    /**
     * Returns the exception file's text as loadDataFromFile produced it, with line breaks removed,
     * or null when the file is missing or unreadable. No JSON parsing happens here.
     */
    public static String getExcpetApp(Context context) {

        // 예외처리 해야하는 app이 있음
        String data = (String) loadDataFromFile(EXCEPT_APP_PATH);
        if (data != null) {
            return data;
        }
        return null;
    }

    /**
     * Prefers the SIM's country ISO code and falls back to the network's only when the SIM value
     * is not exactly two characters. The result is upper-cased, and "" comes back when neither
     * source qualifies or the telephony lookup throws. Example: SIM "" and network "kr" give "KR".
     */
    public static String findCountry(Context context) {
        String countryCode = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = telephonyManager.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                // Locale.US keeps upper-casing independent of the device's default locale, whose
                // case rules can differ for some letters.
                simCountry = simCountry.toUpperCase(Locale.US);
                countryCode = simCountry;
            } else {
                String networkCountry = telephonyManager
                        .getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    networkCountry = networkCountry.toUpperCase(Locale.US);
                    countryCode = networkCountry;
                }
            }
        } catch (Exception e) {
        }

        return countryCode;
    }


    private static void saveDataFromFile(String filePath, Object obj) {
        File setting = new File(filePath);

        if (setting.exists())
            setting.delete();

        String txt = "";
        if (obj instanceof String)
            txt = (String) obj;
        else
            txt = parserFromClass((Packet<?>) obj);
        try {

            FileOutputStream fos = new FileOutputStream(setting);
            fos.write(txt.getBytes());
            fos.close();

        } catch (Exception e) {

        }

    }

    /**
     * Joins the file's lines with nothing between them, so a file holding the lines "{" and "}"
     * yields "{}". Returns null if the file does not exist or any exception occurs while opening
     * or reading it. Bytes are decoded with the platform default charset.
     */
    private static Object loadDataFromFile(String filePath) {
        String restore = "";
        try {

            File file = new File(filePath);
            if (!file.exists())
                return null;
            FileInputStream fis = new FileInputStream(filePath);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            try {
                String str;
                while ((str = br.readLine()) != null) {
                    restore = restore + str;
                }
            } finally {
                br.close();
                fis.close();
            }

        } catch (Exception e) {
            return null;
        }

        return restore;
    }

    private static String parserFromClass(Packet<?> p) {
        Gson gson = new Gson();

        String json = gson.toJson(p);
        return json;
    }

    /**
     * Delegates to Packet.toPacket and lets its exceptions propagate, so callers need their own
     * try block, as isPossibleMyPriorityFirst has.
     */
    @SuppressWarnings("unchecked")
    public static Object parserToClass(String jsonRaw) throws Exception {

        Packet<Object> packet = (Packet<Object>) Packet.toPacket(jsonRaw);
        return packet;
    }

    /**
     * Asks PackageManager for the package's info with no flags. NameNotFoundException maps to
     * false, as does a null package name.
     */
    private static boolean isAppExist(Context context, final String pkg) {
        if (pkg == null)
            return false;

        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        if (pi == null)
            return false;

        return true;

    }

    private static boolean isNewVersionAppExist(Context context,
                                                final String pkg, int versionCompare) {
        if (pkg == null)
            return false;

        PackageInfo pi = null;
        int versionCode = 0;
        try {

            pi = context.getPackageManager().getPackageInfo(pkg, 0);
            if (pi == null)
                return false;

            versionCode = pi.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        if (versionCode == 0)
            return false;

        if (versionCode >= versionCompare)
            return true;

        return false;
    }

    private static boolean isOldChargeScreenCoverAppExist(Context context) {
        if (isOrdAppExist(context, PKG_DODOL_PHONE, VERSION_CODE_DODOL_PHONE))
            return true;

        if (isOrdAppExist(context, PKG_DODOL_KEYBOARD, VERSION_CODE_KEYBOARD))
            return true;

        if (isOrdAppExist(context, PKG_DOODLE_DOODLE, VERSION_CODE_DOODLE_DOODLE))
            return true;

        if (isOrdAppExist(context, PKG_CML, VERSION_CODE_CML))
            return true;

        return false;
    }

    private static boolean isOrdAppExist(Context context, final String pkg,
                                         int versionCompare) {
        if (pkg == null)
            return false;

        PackageInfo pi = null;
        int versionCode = 0;
        try {

            pi = context.getPackageManager().getPackageInfo(pkg, 0);
            if (pi == null)
                return false;

            versionCode = pi.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        if (versionCode == 0)
            return false;

        if (versionCode < versionCompare)
            return true;

        return false;
    }

}
