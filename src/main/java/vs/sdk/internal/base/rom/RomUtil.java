/*
 * Works out once, in the constructor run by the first getInstance, which of three labels fits the
 * device and keeps it for getRomType; a non-empty MIUI version property wins over a Flyme build
 * display string.
 */
package vs.sdk.internal.base.rom;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells the phone's system flavour ("sys_miui", "sys_flyme" or "sys_other") from its build
 * properties.
 */
public class RomUtil {

    private static RomUtil instance;
    private final String romType;

    private RomUtil() {
        // getProp gives null on any reflection failure, which isEmpty treats like an empty value,
        // so the check falls through to Flyme.
        if (!TextUtils.isEmpty(getProp("ro.miui.ui.version.name"))) {
            romType = "sys_miui";
        } else if (android.os.Build.DISPLAY != null && android.os.Build.DISPLAY.toLowerCase().contains("flyme")) {
            romType = "sys_flyme";
        } else {
            romType = "sys_other";
        }
    }

    /**
     * The context argument is not read.
     */
    public static RomUtil getInstance(Context context) {
        if (instance == null) {
            instance = new RomUtil();
        }
        return instance;
    }

    public String getRomType() {
        return romType;
    }

    private static String getProp(String name) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, name);
        } catch (Exception e) {
            return null;
        }
    }
}
