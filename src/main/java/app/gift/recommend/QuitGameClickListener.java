/*
 * Click handler that forwards a quit request to the fragment's callback, and does nothing when no
 * callback is set.
 */
package app.gift.recommend;

import android.view.View;

import com.cocos.vs.core.widget.giftview.moregame.MoreGameFragment;

public class QuitGameClickListener implements View.OnClickListener {

    public final MoreGameFragment fragment;

    public QuitGameClickListener(MoreGameFragment moreGameFragment) {
        fragment = moreGameFragment;
    }

    @Override
    public void onClick(View v) {
        if (MoreGameFragment.getCallback(fragment) != null)
            MoreGameFragment.getCallback(fragment).quitGameClick();
    }
}
