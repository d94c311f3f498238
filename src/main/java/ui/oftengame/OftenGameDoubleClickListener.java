/*
 * Shows a short toast with fixed text once the view is tapped ten times within three seconds, by
 * keeping the times of the last ten taps.
 */
package ui.oftengame;

import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import com.cocos.vs.core.widget.oftengame.OftenGameView;

public class OftenGameDoubleClickListener implements View.OnClickListener {
    public final OftenGameView gameView;

    public long[] clickTimes = new long[10]; //点击次数快速连续10次 出现版本号的限制

    public OftenGameDoubleClickListener(OftenGameView gameView) {
        this.gameView = gameView;
    }

    @Override
    public void onClick(View v) {
        // The array is shifted left by one and the newest tap goes in the last slot, so
        // clickTimes[0] is the tenth most recent tap.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        //如果点击次数满足要求
        if (clickTimes[0] >= SystemClock.uptimeMillis() -3000) {
            Toast.makeText(OftenGameView.getViewContext(gameView), "1.2.04031_ogq_202004031", Toast.LENGTH_SHORT).show();
        }

    }
}
