/*
 * UI-thread step queued by DelayedShowRunnable. It makes the fragment's negative button visible,
 * reaching the fragment through the runnable that created it.
 */
package app.gift.recommend;

import android.view.View;

import com.cocos.vs.core.widget.giftview.moregame.MoreGameFragment;

public class ShowViewRunnable implements Runnable{

    public final DelayedShowRunnable runnable;

    public ShowViewRunnable(DelayedShowRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        MoreGameFragment.getNegativeButton(this.runnable.fragment).setVisibility(View.VISIBLE);
    }
}
