/*
 * Shows a game module as a title, a description, a "more" link and a list of games. Click
 * listeners for the link and the list items are attached once at construction and built from this
 * view. They reach module, games and listener through the static accessors at click time, so they
 * see whatever bindData last stored. bindData sets the link's visibility, the possibly localized
 * title, the description and a GameListAdapter that carries the module id and sequence number.
 */
package com.cocos.vs.game.module.game.widget;

import app.util.DeviceUtils;
import app.home.presenter.listener.SevenGameViewClickListener;
import app.home.presenter.listener.SevenGameViewItemClickListener;
import app.home.game.GameListAdapter;
import app.home.game.IndexCallback;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameModuleBean;
import com.cocos.vs.game.widget.ListViewForScrollView;

import java.util.List;

public class SevenGameView extends RelativeLayout {

    public Context context;
    public TextView titleView;
    public TextView descView;
    public TextView moreView;
    public ListViewForScrollView listView;
    public GameModuleBean module;
    public List<GameIdBean> games;
    public IndexCallback listener;

    public SevenGameView(Context context) {
        super(context);
        initLayout(context);
    }

    public SevenGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public SevenGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    public final void initLayout(Context context) {
        this.context = context;
        View rootView = inflate(context, R.layout.vs_game_view_seven, this);
        titleView = rootView.findViewById(R.id.tv_fictitious_game);
        descView = rootView.findViewById(R.id.tv_fictitious_content);
        moreView = rootView.findViewById(R.id.tv_more);
        listView = rootView.findViewById(R.id.lv_game);
        // Both listeners exist before any data is bound and depend on bindData for their module,
        // games and listener.
        moreView.setOnClickListener(new SevenGameViewClickListener(this));
        listView.setOnItemClickListener(new SevenGameViewItemClickListener(this));
    }

    public static List<GameIdBean> getGames(SevenGameView view) {
        return view.games;
    }

    public static GameModuleBean getModule(SevenGameView view) {
        return view.module;
    }

    public static IndexCallback getListener(SevenGameView view) {
        return view.listener;
    }

    public void bindData(GameModuleBean module, IndexCallback listener) {
        this.module = module;
        this.listener = listener;
        // The link appears only when the module has more than three games. For example, four games
        // show it and three hide it.
        if (module.getGameList().size() > 3) {
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
        }
        games = module.getGameList();
        // Same rule as the other module views: "JUST FOR FUN" is swapped for the just_for_fun
        // resource only on zh, ru, ms, ar or th devices. Any other title is shown as sent.
        if(TextUtils.equals("JUST FOR FUN",module.getTitle())){
            titleView.setText(module.getTitle());
            if(TextUtils.equals(DeviceUtils.getSystemLanguage(),"zh")||TextUtils.equals(DeviceUtils.getSystemLanguage(),"ru")||TextUtils.equals(DeviceUtils.getSystemLanguage(),"ms")||TextUtils.equals(DeviceUtils.getSystemLanguage(),"ar")||TextUtils.equals(DeviceUtils.getSystemLanguage(),"th")) {
                titleView.setText(getResources().getString(R.string.just_for_fun));
            }
        }else{
            titleView.setText(module.getTitle());
        }
        descView.setText(module.getDesc());
        // The module's sequence number is passed as a string along with the module id, so the
        // adapter can tag what it reports with this module.
        GameListAdapter adapter = new GameListAdapter(games, context, listener, module.getModuleId(), String.valueOf(module.getSeqNum()));
        listView.setAdapter(adapter);
    }
}
