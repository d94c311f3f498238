/*
 * Holds the service names for the core API and a lazily created ApiService shared across the app.
 * Each name is the prefix plus a method path, and callers put it into a request body, as the error
 * upload service does with UPLOAD_BEHAVIOR_ERROR.
 */
package com.cocos.vs.core.net;

import app.net.api.ApiService;
import app.net.ServiceCreator;

public class CoreNetWork {
    /**
     * Cached by getCoreApi; stays null until the first call.
     */
    public  static ApiService mCoreApi;
    /**
     * Not final, but the constants below are built from it once when the class initialises, so
     * changing it later leaves them unchanged.
     */
    public static  String JK_SERVICE_NAME = "jeekegame.";
    /**
     * For example LOGIN becomes "jeekegame.api.login".
     */
    public final static String LOGIN = JK_SERVICE_NAME + "api.login";
    public final static String QUER_USERINFO = JK_SERVICE_NAME + "api.queryuserinfo";
    public final static String GET_OFTEN = JK_SERVICE_NAME + "api.queryoftengamelist";
    public final static String APPLY_FRIDENDS = JK_SERVICE_NAME + "api.applyfriends";
    public final static String QUERY_BATCHUSERLIST = JK_SERVICE_NAME + "api.querybatchuserlist";
    public final static String REFRESH_ONLINE_NUM = JK_SERVICE_NAME + "api.refreshonlinenum";
    public final static String UPLOAD_GEOGRAPHIC = JK_SERVICE_NAME + "api.uploadgeographic";
    public final static String UPDATE_OTHER_GAME = JK_SERVICE_NAME + "api.recordplayedgame";
    public final static String GET_GAME_AD = JK_SERVICE_NAME + "api.adunitposition";
    public final static String MODIFY_USERINFO = JK_SERVICE_NAME + "api.modifyuserinfo";
    public final static String GAME_GIFT_LIST = JK_SERVICE_NAME + "api.gamegiftlist";
    public final static String GIFT_REDEEMCODE = JK_SERVICE_NAME + "api.giftredeemcode";
    public final static String CUSTOMER_SERVICE_CONTACT = JK_SERVICE_NAME + "api.customerservicecontact";
    public final static String RECOMMEND_GAME_LIST = JK_SERVICE_NAME + "api.recommendgamelist";
    public final static String  TRADE = JK_SERVICE_NAME + "api.trade";
    public final static String UPLOAD_BEHAVIOR_ERROR = JK_SERVICE_NAME + "api.uploadbehaviorerror";
    public final static String UPGRADE = JK_SERVICE_NAME + "api.upgrade";
    public final static String CHECK_COCOSADUNIT = JK_SERVICE_NAME + "api.checkcocosadunit";
    public final static String RECORD_SHOW_SUCCESSAD = JK_SERVICE_NAME + "api.recordshowsuccessad";
    public final static String ADMOB_POSITION_LIST = JK_SERVICE_NAME + "api.admobpositionlist";
    public final static String RECORD_ONLINE_DURATION = JK_SERVICE_NAME + "api.recordonlineduration";
    public final static String CROSS_SPREAD_GAME_LIST = JK_SERVICE_NAME + "api.crossspreadgamelist";


    /**
     * Creates the service through ServiceCreator on the first call and returns the same instance
     * on later calls.
     */
    public static ApiService getCoreApi(){
        if(null == mCoreApi){
            mCoreApi=  ServiceCreator.create(ApiService.class);
        }
        return mCoreApi;
    }

}
