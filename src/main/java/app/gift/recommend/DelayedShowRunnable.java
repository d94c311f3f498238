/*
 * Runnable that, from any thread, queues a ShowViewRunnable on the fragment's activity so the
 * negative button is shown on the UI thread.
 */
package app.gift.recommend;

import com.cocos.vs.core.widget.giftview.moregame.MoreGameFragment;

public class DelayedShowRunnable implements Runnable {

    public final MoreGameFragment fragment;

    public DelayedShowRunnable(MoreGameFragment moreGameFragment) {
        this.fragment = moreGameFragment;
    }

    @Override
    public void run() {
        // A fragment that is not attached has no activity, so the show step is skipped.
        if (fragment.getActivity() != null){
            fragment.getActivity().runOnUiThread(new ShowViewRunnable(this));
        }
    }
}
