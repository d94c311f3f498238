/*
 * Shows one game module as a titled two-column grid of tiles. bind stores the module and callback,
 * picks the title, and then sets a new layout manager and a new EightAdapter on each call, so the
 * grid shows the module passed last. Clicks go to a listener that receives this view itself.
 */
package com.cocos.vs.game.module.game.widget;

import app.util.DeviceUtils;
import app.home.presenter.listener.EightGameViewItemClickListener;
import app.home.game.IndexCallback;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameModuleBean;

import java.util.ArrayList;
import java.util.List;

public class EightGameView extends RelativeLayout {

    public Context context;
    public GameModuleBean gameModule;
    public List<GameIdBean> gameList;
    public RecyclerView recyclerView;
    public EightAdapter adapter;
    public TextView titleText;
    public IndexCallback callback;

    public EightGameView(Context context) {
        super(context);
        initView(context);
    }

    public EightGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EightGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public static List gameListOf(EightGameView view) {
        return view.gameList;
    }

    public static IndexCallback callbackOf(EightGameView view) {
        return view.callback;
    }

    public static GameModuleBean gameModuleOf(EightGameView view) {
        return view.gameModule;
    }

    public final void initView(Context context) {
        this.context = context;
        View rootView = inflate(context, R.layout.vs_game_view_eight, this);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        titleText = rootView.findViewById(R.id.tv_title);
        // Starts empty so that gameListOf returns a list before the first bind.
        gameList = new ArrayList<>();
    }

    public void bind(GameModuleBean gameModule, IndexCallback callback) {
        this.callback = callback;
        this.gameModule = gameModule;
        this.gameList = gameModule.getGameList();
        Log.i("getSystemLanguage", gameModule.getTitle());
        // The title is compared exactly. Only "NOW TRENDING" is swapped, and only under the five
        // system languages listed, for the now_trending string resource. Under any other language
        // the module's own text stays.
        if (TextUtils.equals("NOW TRENDING", gameModule.getTitle())) {
            titleText.setText(gameModule.getTitle());
            if (TextUtils.equals(DeviceUtils.getSystemLanguage(), "zh") || TextUtils.equals(DeviceUtils.getSystemLanguage(), "ru") || TextUtils.equals(DeviceUtils.getSystemLanguage(), "ms") || TextUtils.equals(DeviceUtils.getSystemLanguage(), "ar") || TextUtils.equals(DeviceUtils.getSystemLanguage(), "th")) {
                // 对这些系统语言使用本地化的标题
                Resources resources = this.getResources();
                titleText.setText(resources.getString(R.string.now_trending));

            }
        } else {
            titleText.setText(gameModule.getTitle());
        }
        //设置grideLayoutManage布局
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setNestedScrollingEnabled(false);
        // Item decorations stack, so without this check each bind would add another gap. With one
        // GameItemDecoration(30), each tile gets 15 px on its left and right.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GameItemDecoration(30));
        }
        // Each bind builds a new adapter over the module's list and drops the earlier adapter.
        adapter = new EightAdapter(R.layout.vs_game_item_eight, gameList);
        recyclerView.setAdapter(adapter);
        //设置点击事件监听
        adapter.setOnItemClickListener(new EightGameViewItemClickListener(this));
    }
}
