/*
 * Helpers for org.json that read a field as a string or an int with fallbacks, and turn a nested
 * Map into a JSONObject. The readers do not throw: failures are printed and give null or 1.
 */
package app.util;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    // json字符串相关处理 JsonUtils
    public static int getIntValue(JSONObject jsonObj, String key) {
        int value = 1;
        String str = getStringValue(jsonObj, key);
        if (TextUtils.isEmpty(str)) {
            return value;
        }
        try {
            value = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Takes the same steps and gives the same results as getIntValue, including the fallback of 1.
     */
    public static int getIntValueOrDefault(JSONObject jsonObj, String key) {
        int value = 1;
        String str = getStringValue(jsonObj, key);
        if (TextUtils.isEmpty(str)) {
            return value;
        }
        try {
            value = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getStringValue(JSONObject jsonObject, String key) {
        if (jsonObject == null || TextUtils.isEmpty(key)) {
            return null;
        }
        // isNull covers both an absent key and an explicit JSON null.
        if (jsonObject.isNull(key)) {
            return null;
        }
        try {
            // getString converts a non-string value to its text, so 5 comes back as "5".
            return jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts recursively. Nested maps become objects, lists of maps become arrays of objects,
     * and every other value is stored as its toString text, with null stored as "". Null or empty
     * keys are dropped, and a null map gives null.
     */
    public static JSONObject mapToJson(Map<String, ? extends Object> map) {
        if (map == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        for (String key : map.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            Object value = map.get(key);
            if (value instanceof java.util.Map) {
                JSONObject subJsonObj = mapToJson((Map<String, ? extends Object>) value);
                try {
                    jsonObject.put(key, subJsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (value instanceof List) {
                List<?> list = (List<?>) value;
                JSONArray array = new JSONArray();
                // the array is put once per element, so an empty list adds no key
                for (Map<String, ? extends Object> item : (List<Map<String, ? extends Object>>) list) {
                    JSONObject subJsonObj = mapToJson(item);
                    array.put(subJsonObj);
                    try {
                        jsonObject.put(key, array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    // Numbers and booleans also end up as strings, so 3 becomes "3".
                    String strValue = "";
                    if (value != null) {
                        strValue = value.toString();
                    }
                    jsonObject.put(key, strValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }

}
