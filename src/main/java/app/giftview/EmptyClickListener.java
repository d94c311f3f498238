/*
 * Click listener whose onClick performs no action; it holds the GameCoreView passed at
 * construction.
 */
package app.giftview;

import android.view.View;

import com.cocos.vs.core.widget.giftview.GameCoreView;

public class EmptyClickListener implements View.OnClickListener {
    public final GameCoreView view;

    public EmptyClickListener(GameCoreView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
    }
}
