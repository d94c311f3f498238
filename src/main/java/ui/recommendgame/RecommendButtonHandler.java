/*
 * Drives the recommend button carousel. Each message 1 moves the current position forward and
 * reloads the game image. It then posts the next message 1 seven seconds later, so a single first
 * message keeps the cycle running.
 */
package ui.recommendgame;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cocos.vs.core.widget.recommendgame.RecommendButton;

public class RecommendButtonHandler extends Handler {
    public final RecommendButton recommendButton;

    public RecommendButtonHandler(RecommendButton recommendButton) {
        super();
        this.recommendButton = recommendButton;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && RecommendButton.getActivity(recommendButton) != null) {
            if (recommendButton != null && !RecommendButton.isStopped(recommendButton)
                    && RecommendButton.getGameList(recommendButton) != null && RecommendButton.getGameList(recommendButton).size() > 0) {
                // The position wraps around: with three games, position 2 fails the test 3 > 3 and
                // is reset to 0.
                if (RecommendButton.getGameList(recommendButton).size() > RecommendButton.getCurrentPosition(recommendButton) + 1) {// 有序滚动
                    RecommendButton.incrementCurrentPosition(recommendButton);
                } else {// 回到第一个
                    RecommendButton.setCurrentPosition(recommendButton, 0);
                }
                Log.i("RecommendButton", "handleMessage___position:" + RecommendButton.getCurrentPosition(recommendButton));
                RecommendButton.callLoadGameImage(recommendButton);
                // The loop stops when the activity is gone, the button is stopped or the list is
                // empty, because no new message is posted in those cases.
                RecommendButton.getMessageHandler(recommendButton).sendEmptyMessageDelayed(1, 7000);
            }
        }
        super.handleMessage(msg);
    }
}
