/*
 * LinearLayoutManager whose canScrollVertically always returns false, so a RecyclerView using it
 * cannot scroll vertically by itself. All other behavior is the parent's.
 */
package app.home.game;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cocos.vs.game.module.game.GameFragment;

public class NoScrollLayoutManager extends LinearLayoutManager {
    public final GameFragment fragment;

    public NoScrollLayoutManager(GameFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public boolean canScrollVertically() {
        // 直接禁止垂直滑动
        return false;
    }
}
