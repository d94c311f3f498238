/*
 * Click handler that, when the fragment exposes a callback, forwards a close request to it and
 * then hides the fragment's negative button.
 */
package app.gift.recommend;

import android.view.View;

import com.cocos.vs.core.widget.giftview.moregame.MoreGameFragment;

public class CloseViewClickListener implements View.OnClickListener {

    public final MoreGameFragment fragment;

    public CloseViewClickListener(MoreGameFragment moreGameFragment) {
        this.fragment = moreGameFragment;
    }

    @Override
    public void onClick(View v) {
        // With no callback set, nothing happens and the button keeps its current visibility.
        if (MoreGameFragment.getCallback(fragment) != null) {
            MoreGameFragment.getCallback(fragment).closeViewClick();
            MoreGameFragment.getNegativeButton(fragment).setVisibility(View.GONE);
        }
    }
}
