/*
 * Holds one shared static int flag that starts at 0.
 */
package com.telredex.app.pts.main.game;

public class game_data {
  public static int ending;//엔딩체크
}
