/*
 * Holds the title, description and recycler view of a module, found once from the inflated layout.
 */
package com.cocos.vs.game.module.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocos.lib.R;
import com.cocos.vs.game.widget.MyRecyclerView;

public class FifthKindsGameView extends RelativeLayout {

    public Context context;
    public MyRecyclerView recyclerView;
    public TextView titleText;
    public TextView contentText;

    public FifthKindsGameView(Context context) {
        super(context);
        initView(context);
    }

    public FifthKindsGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FifthKindsGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Only looks up views: no layout manager, adapter or data is set here, so recyclerView shows
     * nothing until these are supplied from outside.
     */
    public final void initView(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.vs_game_view_fifthkinds, this);
        titleText = view.findViewById(R.id.tv_fifthkinds_game);
        contentText = view.findViewById(R.id.tv_fifthkinds_content);
        recyclerView = view.findViewById(R.id.recyclerview);
    }
}
