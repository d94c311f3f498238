/*
 * Gives each item half the spacing on its left and on its right, so neighbouring items sit one
 * full spacing apart.
 */
package com.cocos.vs.game.module.game.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GameItemDecoration extends RecyclerView.ItemDecoration{

    public int spacing;

    public GameItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(outRect == null){
            return;
        }

        // Integer division: 30 gives 15 per side, and 31 also gives 15. Top and bottom stay as
        // they were passed in.
        outRect.left = spacing/2;
        outRect.right = spacing/2;
    }
}
