/*
 * Persists the home info bean as Gson JSON under one preference key and reads it back.
 */
package app.home;

import app.config.AppManager;
import app.util.AppSettings;
import app.util.PrefsUtils;

import com.cocos.vs.game.bean.HomeInfoBean;

// Stores the home info as JSON in the preferences.
public class HomeInfoCache extends AppSettings {


    public static void save(HomeInfoBean  homeInfoBean){
        String jsonVal = AppManager.getGson().toJson(homeInfoBean);
        PrefsUtils.putString(AppManager.getContext(), "home_info_bean",
                jsonVal);
    }



    /**
     * When nothing is stored, the string read is null and Gson returns null for it, so callers get
     * null rather than an empty bean.
     */
    public static HomeInfoBean load(){
        String jsonData = PrefsUtils.getStringOrNull(AppManager.getContext(),
                "home_info_bean");
        return AppManager.getGson().fromJson(jsonData, HomeInfoBean.class);
    }
}
