/*
 * Shows one game module as a title, a description and a vertical game list, with a more button
 * when the module holds more than three games. initView wires the button and list-item listeners
 * once. bind stores the module and callback, chooses the title and sets a new GameListAdapter that
 * carries the callback, module id and sequence number.
 */
package com.cocos.vs.game.module.game.widget;

import app.util.DeviceUtils;
import app.home.presenter.listener.FictitiousGameViewItemClickListener;
import app.home.presenter.listener.FictitiousGameViewClickListener;
import app.home.game.GameListAdapter;
import app.home.game.IndexCallback;

import android.content.Context;
import android.content.res.Resources;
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

public class FictitiousGameView extends RelativeLayout {

    public Context context;
    public TextView titleText;
    public TextView contentText;
    public TextView moreButton;
    public ListViewForScrollView listView;
    public GameModuleBean gameModule;
    public List<GameIdBean> gameList;
    public IndexCallback callback;

    public FictitiousGameView(Context context) {
        super(context);
        initView(context);
    }

    public FictitiousGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FictitiousGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public static List gameListOf(FictitiousGameView view) {
        return view.gameList;
    }

    public static GameModuleBean gameModuleOf(FictitiousGameView view) {
        return view.gameModule;
    }

    public static IndexCallback callbackOf(FictitiousGameView view) {
        return view.callback;
    }

    public final void initView(Context context) {
        this.context = context;
        View rootView = inflate(context, R.layout.vs_game_view_fictitious, this);
        titleText = rootView.findViewById(R.id.tv_fictitious_game);
        contentText = rootView.findViewById(R.id.tv_fictitious_content);
        moreButton = rootView.findViewById(R.id.tv_more);
        listView = rootView.findViewById(R.id.lv_game);
        // Both listeners receive this view rather than any bound data, so they are created once
        // here and stay in place through later binds.
        moreButton.setOnClickListener(new FictitiousGameViewClickListener(this));
        listView.setOnItemClickListener(new FictitiousGameViewItemClickListener(this));
    }

    public void bind(GameModuleBean gameModule, IndexCallback callback) {
        this.gameModule = gameModule;
        this.callback = callback;
        // Three games is the cutoff: 4 games show the button, and 3 or fewer hide it. getGameList
        // must not be null here.
        if (gameModule.getGameList().size() > 3) {
            moreButton.setVisibility(VISIBLE);
        } else {
            moreButton.setVisibility(GONE);
        }
        this.gameList = gameModule.getGameList();
        // Only the exact title "JUST FOR FUN" is replaced, and only when the system language is
        // one of the five checked. The just_for_fun string resource is then shown instead of the
        // module's text.
        if (TextUtils.equals("JUST FOR FUN", gameModule.getTitle())) {
            titleText.setText(gameModule.getTitle());
            if (TextUtils.equals(DeviceUtils.getSystemLanguage(), "zh") || TextUtils.equals(DeviceUtils.getSystemLanguage(), "ru") || TextUtils.equals(DeviceUtils.getSystemLanguage(), "ms") || TextUtils.equals(DeviceUtils.getSystemLanguage(), "ar") || TextUtils.equals(DeviceUtils.getSystemLanguage(), "th")) {
                // 对这些系统语言使用本地化的标题
                Resources resources = this.getResources();
                titleText.setText(resources.getString(R.string.just_for_fun));
            }
        } else {
            titleText.setText(gameModule.getTitle());
        }

        contentText.setText(gameModule.getDesc());
        // Built after gameList is stored. The sequence number is passed as text, so 5 becomes "5".
        GameListAdapter adapter = new GameListAdapter(gameList, context, callback,gameModule.getModuleId(),String.valueOf(gameModule.getSeqNum()));
        listView.setAdapter(adapter);
    }
}
