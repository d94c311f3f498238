/*
 * Notified with the game id when a user selects a game entry.
 */
package app.home.game;

public interface IndexCallback {

    void onSelected(int gameId);
}
