/*
 * Loads config.properties from the app assets as UTF-8 once, when the class is first used, and
 * serves lookups from the shared static map; keys that are missing or were not loaded return null.
 */
package app.config2;

import app.config.AppManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class ConfigProperties {

    public static Properties properties = new Properties();
    static {
        try (InputStream in = AppManager.getContext().getAssets().open("config.properties");
             InputStreamReader reader = new InputStreamReader(in, "utf-8")) {
            properties.load(reader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getProperty(String key) {
        return (String) properties.get(key);
    }
}
