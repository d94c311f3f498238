/*
 * Holds the game server's base address; the three endpoint URLs built from it are fixed when the
 * class loads.
 */
package com.telredex.app.pts.main.game;

public class Server_Url {
    public static String BaseUrl="http://192.168.0.25:8080/v1/game/";

    public static String RankingUrl = BaseUrl + "user";
    public static String TokenUrl= BaseUrl + "token";
    public static String ScoreUrl= BaseUrl + "score";

}
