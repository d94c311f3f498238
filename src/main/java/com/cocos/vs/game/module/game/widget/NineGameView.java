/*
 * Shows a titled game module as a vertical list with spacing between items. The constructors
 * inflate the layout, find the title and the list, and start with an empty games list. bindData
 * sets the title, replaces games with the module's list and installs a new NineAdapter. It also
 * adds a NineGameViewItemClickListener built from this view. That listener can reach module,
 * listener and games through the static accessors, so those fields reflect the latest bindData
 * call.
 */
package com.cocos.vs.game.module.game.widget;

import app.util.DeviceUtils;
import app.home.presenter.listener.NineGameViewItemClickListener;
import app.home.game.IndexCallback;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameModuleBean;

import java.util.ArrayList;
import java.util.List;

public class NineGameView extends RelativeLayout {

    public TextView titleView;
    public RecyclerView recyclerView;
    public Context context;
    public List<GameIdBean> games;
    public GameModuleBean module;
    public IndexCallback listener;
    public NineAdapter adapter;

    public NineGameView(Context context) {
        super(context);
        initLayout(context);
    }

    public NineGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public NineGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    public final void initLayout(Context context) {
        this.context = context;
        View rootView = inflate(context, R.layout.vs_game_view_nine, this);
        titleView = rootView.findViewById(R.id.tv_title);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        // Starting with an empty list means getGames never returns null before bindData.
        games = new ArrayList<>();
    }

    public static List<GameIdBean> getGames(NineGameView view) {
        return view.games;
    }



    public void bindData(GameModuleBean module, IndexCallback listener) {
        this.listener = listener;
        this.module = module;
        Log.i("getSystemLanguage",module.getTitle());
        // The server title is kept except for the exact title "OUR FAVOURITES" on a device whose
        // language is zh, ru, ms, ar or th. For example, that title on a ru device shows the
        // our_favourites string resource, while on an en device it stays as sent.
        if(TextUtils.equals("OUR FAVOURITES",module.getTitle())){
            titleView.setText(module.getTitle());
            if(TextUtils.equals(DeviceUtils.getSystemLanguage(),"zh")||TextUtils.equals(DeviceUtils.getSystemLanguage(),"ru")||TextUtils.equals(DeviceUtils.getSystemLanguage(),"ms")||TextUtils.equals(DeviceUtils.getSystemLanguage(),"ar")||TextUtils.equals(DeviceUtils.getSystemLanguage(),"th")) {
                titleView.setText(getResources().getString(R.string.our_favourites));
            }
        }else{
            titleView.setText(module.getTitle());
        }
        games = module.getGameList();
        // The layout manager is replaced on each bind. Nested scrolling is turned off for this
        // list.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setNestedScrollingEnabled(false);
        // bindData can run several times on the same view, and each added decoration would stack
        // extra spacing. So spacing is added only when none is present.
        if (recyclerView.getItemDecorationCount() == 0) {
            GameItemDecoration decoration = new GameItemDecoration(30);
            recyclerView.addItemDecoration(decoration);
        }
        // The adapter is backed by the module's own list object, not a copy made here.
        adapter = new NineAdapter(R.layout.vs_game_item_nine, games);
        recyclerView.setAdapter(adapter);
        NineGameViewItemClickListener itemClickListener = new NineGameViewItemClickListener(this);
        adapter.setOnItemClickListener(itemClickListener);
    }

    public static GameModuleBean getModule(NineGameView view) {
        return view.module;
    }

    public static IndexCallback getListener(NineGameView view) {
        return view.listener;
    }
}
