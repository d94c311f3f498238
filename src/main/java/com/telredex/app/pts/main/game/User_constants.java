/*
 * Process-wide mutable static fields shared between game screens, holding user, clan, item and
 * score values mostly as strings. GameSelectActivity's first game page overwrites user_equip,
 * weapon1 and weapon2 with "1" before it launches the game.
 */
package com.telredex.app.pts.main.game;

import android.graphics.Bitmap;

public class User_constants {
    public static String user_id;
    public static String nickname;
    public static String user_level;
    public static String user_exp;
    public static String user_heart;
    public static String user_coin;
    public static String user_dia;
    public static String user_score;

    public static String isclanmaster;
    public static String clan_id;
    public static String clan_name;
    public static String countdown;
    public static String dailyReward;

    public static String clan_reg_date;
    public static String clan_master_yn;
    public static String message_allow_yn;
    public static String user_profile_url;

    public static String user_clan_profile_url;
    public static Bitmap clan_raund;


    public static int PICK_FROM_ALBUM=1;
    public static int PICK_FROM_CAMERA=2;

    public static String user_equip;
    /**
     * Both weapons default to "5" until that start button replaces them.
     */
    public static String weapon1="5";
    public static String weapon2="5";

    //보유아이템
    public static String item1="1";
    public static String item2="1";

    //장착아이템
    public static String is_use_item1;

    public static String is_use_item2;

    public static String game_score;


}
