/*
 * Holds request path constants and one shared Retrofit-made GameApi instance.
 */
package app.net.api2;

import app.net.ServiceCreator;

import com.cocos.vs.core.net.CoreNetWork;

public class ApiService extends CoreNetWork {

  public static GameApi api;

  public static final String homeInfoUrl = JK_SERVICE_NAME + "api.homeinfo";

  public static final String gameListUrl = JK_SERVICE_NAME + "api.gameList";

  // Lazily creates the shared API instance.
  public static GameApi getApi(){
    // Created on first call and reused, so later calls return the same instance.
    if (api == null) {
      api = ServiceCreator.create(GameApi.class);
    }
    return api;
  }
}
