/*
 * Forwards each text received through TextListener to the OftenGameView as an often-played game to
 * add, via callAddOftenGame.
 */
package ui.oftengame;

import app.text.event.TextListener;

import com.cocos.vs.core.widget.oftengame.OftenGameView;

public class OftenGameTextCallback implements TextListener {
    public final OftenGameView gameView;

    public OftenGameTextCallback(OftenGameView gameView) {
        this.gameView = gameView;
    }

    @Override public void onText(String text) {
        OftenGameView.callAddOftenGame(gameView, text);
    }
}
