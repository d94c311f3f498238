/*
 * Holds process-wide Android state: one eagerly created manager, the Application passed to init or
 * setApplication, and a shared Gson. init stores the Application first. It then starts
 * LoginManager2 with that Application and logging turned on. Finally it hands the stored
 * Application to each ContextInitializer in the list. Listeners must therefore be added to the
 * list before init runs, or they are never called.
 */
package app.config;

import app.startup.LoginManager2;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AppManager {

    public static AppManager instance = new AppManager();
    public static Application application;
    public static Gson gson = new Gson();
    public List<ContextInitializer> listeners = new ArrayList<>();

    public static AppManager getInstance() {
        return instance;
    }

    /**
     * Returns null until init or setApplication has stored an Application.
     */
    public static Context getContext() {
        if (application != null) {
            return application;
        }
        return null;
    }

    public void init(Application application) {
        AppManager.application = application;
        setup();
        initLoginManager(application);
        notifyListeners();
    }

    public static void setApplication(Application application) {
        AppManager.application = application;
    }

    public final void initLoginManager(Application application) {
        LoginManager2.getInstance()
                .init(application)
                .setLogEnabled(true);

    }

    public final void setup() {

    }

    public final void notifyListeners() {
        for (ContextInitializer listener : listeners) {
            listener.init(application);
        }
    }


    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

}
