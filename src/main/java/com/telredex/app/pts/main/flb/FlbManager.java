/*
 * Downloads files to external storage and reads this feature's info.ini settings into the shared
 * static FlbInfo. get, getInt and getTitle read the static mFlbConfiguration that loadIni creates,
 * so loadIni must succeed before they are useful. loadIni then calls load, which copies the level,
 * evolution and text entries into mflbInfo. get and getInt return plain values with spaces
 * removed, and getTitle returns text values with their character encoding repaired.
 */
package com.telredex.app.pts.main.flb;

import android.os.Environment;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class FlbManager {
    /**
     * Both paths are fixed once, when the class is first loaded.
     */
    public static final String      DEFAULT_THEME_PATH          = Environment.getExternalStorageDirectory() + "/iconnect/.flb/";
    public static final String      DOWNLOAD_BASE_THEME_TEMP_PATH = Environment.getExternalStorageDirectory()+"/iconnect/lock/theme/temp.zip";

    /**
     * Shared by all callers, and overwritten field by field on each load.
     */
    public static FlbInfo mflbInfo = new FlbInfo();

    /**
     * Replaces any existing file at destinationPath and creates its parent folders first. Returns
     * false on I/O or security errors, and true once the stream has been copied to its end.
     */
    public static boolean downloadFileFromUrl(String urlString, String destinationPath) {
        try {
            File destinationFile = new File(destinationPath);

            if (destinationFile.exists()) destinationFile.delete();
            destinationFile.getParentFile().mkdirs();

            URL url = new URL(urlString);

            InputStream inputStream = url.openStream();
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            FileOutputStream outputStream = null;
            try {
            byte[] buffer = new byte[1024];
            int length;

            outputStream = new FileOutputStream(destinationFile);
            // Copies in 1024-byte chunks until read signals the end of the stream with -1.
            while ((length = dataInputStream.read(buffer)) > 0)
                outputStream.write(buffer, 0, length);
            } finally {
            try { inputStream.close(); } catch (Exception e) {}
            try { dataInputStream.close(); } catch (Exception e) {}
            // If the output file could not be opened, outputStream is still null, and the
            // resulting exception is swallowed here.
            try { outputStream.close(); } catch (Exception e) {}
            }

        } catch (IOException | SecurityException e) {
            return false;
        }

        return true;
    }

    public static Properties mFlbConfiguration;
    public static boolean loadIni() {
        try {
            // The file read is DEFAULT_THEME_PATH plus flb/info.ini, that is
            // iconnect/.flb/flb/info.ini under external storage.
            FileInputStream fi = new FileInputStream(new File(DEFAULT_THEME_PATH + "flb/" + "info.ini"));
            try {
            mFlbConfiguration = new Properties();
            mFlbConfiguration.load(fi);
            // Any exception from load, such as a non-numeric level in getInt, also reaches the
            // catch below. loadIni then returns false, and mflbInfo may be only partly updated.
            FlbManager.load();
            } finally {
            fi.close();
            }
        } catch (Exception e) {
            Log.d("flb",e.getMessage().toString());
            return false;
        }

        return true;
    }


    public static void load() {
        mflbInfo.LV1 = getInt("LV1");
        mflbInfo.LV2 = getInt("LV2");
        mflbInfo.LV3 = getInt("LV3");
        mflbInfo.LV4 = getInt("LV4");
        mflbInfo.LV5 = getInt("LV5");
        mflbInfo.LV6 = getInt("LV6");
        mflbInfo.LV7 = getInt("LV7");
        mflbInfo.LV8 = getInt("LV8");
        mflbInfo.LV9 = getInt("LV9");
        mflbInfo.LV10 = getInt("LV10");
        mflbInfo.LV11 = getInt("LV11");
        mflbInfo.LV12 = getInt("LV12");
        mflbInfo.LV13 = getInt("LV13");
        mflbInfo.LV14 = getInt("LV14");
        mflbInfo.LV15 = getInt("LV15");
        mflbInfo.LV16 = getInt("LV16");
        mflbInfo.LV17 = getInt("LV17");
        mflbInfo.LV18 = getInt("LV18");
        mflbInfo.LV19 = getInt("LV19");
        mflbInfo.LV20 = getInt("LV20");

        mflbInfo.EVOLUTION_1 = getInt("EVOLUTION_1");
        mflbInfo.EVOLUTION_2 = getInt("EVOLUTION_2");
        mflbInfo.EVOLUTION_3 = getInt("EVOLUTION_3");
        mflbInfo.EVOLUTION_4 = getInt("EVOLUTION_4");

        mflbInfo.EAT_QA1 = getTitle("EAT_QA1");
        mflbInfo.EAT_AN1 = getTitle("EAT_AN1");
        mflbInfo.EAT_AY1 = getTitle("EAT_AY1");

        mflbInfo.EAT_QA2 = getTitle("EAT_QA2");
        mflbInfo.EAT_AN2 = getTitle("EAT_AN2");
        mflbInfo.EAT_AY2 = getTitle("EAT_AY2");

        mflbInfo.EAT_QA3 = getTitle("EAT_QA3");
        mflbInfo.EAT_AN3 = getTitle("EAT_AN3");
        mflbInfo.EAT_AY3 = getTitle("EAT_AY3");

        mflbInfo.CUTE_QA1 = getTitle("CUTE_QA1");
        mflbInfo.CUTE_AN1 = getTitle("CUTE_AN1");
        mflbInfo.CUTE_AY1 = getTitle("CUTE_AY1");

        mflbInfo.CUTE_QA2 = getTitle("CUTE_QA2");
        mflbInfo.CUTE_AN2 = getTitle("CUTE_AN2");
        mflbInfo.CUTE_AY2 = getTitle("CUTE_AY2");

        mflbInfo.CUTE_QA3 = getTitle("CUTE_QA3");
        mflbInfo.CUTE_AN3 = getTitle("CUTE_AN3");
        mflbInfo.CUTE_AY3 = getTitle("CUTE_AY3");

        mflbInfo.EXE_QA1 = getTitle("EXE_QA1");
        mflbInfo.EXE_AN1 = getTitle("EXE_AN1");
        mflbInfo.EXE_AY1 = getTitle("EXE_AY1");

        mflbInfo.EXE_QA2 = getTitle("EXE_QA2");
        mflbInfo.EXE_AN2 = getTitle("EXE_AN2");
        mflbInfo.EXE_AY2 = getTitle("EXE_AY2");

        mflbInfo.EXE_QA3 = getTitle("EXE_QA3");
        mflbInfo.EXE_AN3 = getTitle("EXE_AN3");
        mflbInfo.EXE_AY3 = getTitle("EXE_AY3");

        mflbInfo.TALK = getTitle("TALK");
    }

    public static String getTitle(String key) {
        if (key == null) return null;
        try {
            // Properties.load reads the stream as ISO-8859-1. Re-encoding with that charset and
            // decoding as UTF-8 restores UTF-8 text: for example the two characters Ã© become é. A
            // missing key throws here and yields null.
            String str = new String(mFlbConfiguration.getProperty(key).getBytes("ISO-8859-1"), "UTF-8");
            if (str.equals("")) return "";

            return str;
        } catch (Exception e) {
            return null;
        }
    }

    public static int getInt(String key) {
        String value = get(key);
        if (value == null) return -1;
        // Example: a stored value of " 1 2" becomes "12" in get and then the number 12. Missing or
        // empty values give -1, and a non-numeric value throws NumberFormatException to the
        // caller.
        return Integer.valueOf(value);
    }

    public static String get(String key) {
        if (key == null) return null;
        try {
            String str = mFlbConfiguration.getProperty(key);
            // For a missing key getProperty returns null, so equals throws and the catch returns
            // null. Empty values also give null, and only space characters are removed, not tabs.
            if (str.equals("")) return null;
            else return str.replace(" ","");
        } catch (Exception e) {
            return null;
        }
    }
}
