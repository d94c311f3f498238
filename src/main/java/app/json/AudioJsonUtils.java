/*
 * Static helpers that build JSON strings for audio state and do small text transforms. AudioInfo
 * objects are filled in and serialized with the Gson instance from AppManager. The enable flag
 * follows AppSettings.isVoiceOn(). Other helpers escape text for JSON string literals, shorten
 * dotted class names and take a file path's extension.
 */
package app.json;

import app.config.AppManager;
import app.util.AppSettings;

import android.text.TextUtils;

import com.cocos.vs.core.bean.cpgame.AudioInfo;

public class AudioJsonUtils {
    public static int formatVersion = 2;

    public static String simpleClassName(String name) {
        // The input is returned as is when it is null, empty, has no dot or ends with a dot:
        // "a.b.C" gives "C", while "a.b." comes back unchanged.
        if (name != null && name.length() > 0) {
            int index = name.lastIndexOf('.');
            if (index > -1 && index < name.length() - 1) {
                name = name.substring(index + 1);
            }
        }

        return name;
    }

    public static String escapeJson(String value) {
        // TextUtils.isEmpty is also true for null, so both null and "" give "".
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < value.length(); ++i) {
            char ch = value.charAt(i);

            switch (ch) {
            case '"':
                sb.append("\\\"");
                break;
            case '\\':
                sb.append("\\\\");
                break;
            case '\b':
                sb.append("\\b");
                break;
            case '\f':
                sb.append("\\f");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\r':
                sb.append("\\r");
                break;
            case '\t':
                sb.append("\\t");
                break;
            // Forward slashes are escaped too, which JSON allows but does not require, so each /
            // is written with a backslash before it.
            case '/':
                sb.append("\\/");
                break;
            default:
                sb.append(ch);
            }
        }

        return sb.toString();
    }

    public static String disabledAudioJson() {
        AudioInfo audioInfo = new AudioInfo();
        // Only the enable flag is set; every other field keeps whatever AudioInfo starts with.
        audioInfo.setEnable(0);
        return AppManager.getGson().toJson(audioInfo);
    }

    public static String audioInfoJson(int volume) {
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.setVolume(volume);
        // Enable is 1 when voice is on in settings and 0 otherwise, and the volume is written in
        // both cases.
        if (AppSettings.isVoiceOn()) {
            audioInfo.setEnable(1);
        } else {
            audioInfo.setEnable(0);
        }
        return AppManager.getGson().toJson(audioInfo);
    }

    public static String emptyJson() {
        String json = "{";
        json += "}";

        return json;
    }

    public static void onVolumeEvent(int volume, int phase) {
    }

    public static String emptyJsonObject() {
        return "{}";
    }

    /**
     * The type part of a file's name (its extension), the key of its MIME type in config.properties:
     * "/data/game/1/index.js" gives "js".
     */
    public static String getFileName(String filePath) {
        // With no dot, lastIndexOf returns -1 and the whole path comes back; a dot only in a
        // directory, as in "/a.b/file", gives "b/file"; a null path throws NullPointerException.
        return filePath.substring(filePath.lastIndexOf('.') + 1);
    }
}
