/*
 * Shows one game module as a horizontal pager whose pages are CPItem grids, with a title, a
 * description and an optional more button. bind stores the module, turns its game list into rows
 * through GameIdBean.getCpBean and installs a new adapter. Each row becomes one page and goes to a
 * CPItem together with the module id, the sequence number and the column count. initView must run
 * first, because it finds the views and wires the pager and the more button.
 */
package com.cocos.vs.game.module.game.widget;

import app.home.presenter.listener.CPViewClickListener;
import app.home.game.IndexCallback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameModuleBean;

import java.util.List;

// CP游戏
public class CPView extends RelativeLayout {

    public View rootView;
    public Context context;
    public List<GameIdBean> gameList;

    public GameModuleBean gameModule;
    public List<List<GameIdBean>> gameRows;
    public IndexCallback callback;
    public CPViewAdapter adapter;
    /**
     * Sent to every page as its style string. It starts at 1, and bind sets it to 4 when isMore is
     * true.
     */
    public int columns = 1;

    public RecyclerView recyclerView;
    public TextView moreButton;
    public TextView oftenGameTitle;
    public TextView oftenGameContent;

    public CPView(Context context) {
        super(context);
        initView(context);
    }

    public CPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CPView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public static Context contextOf(CPView view) {
        return view.context;
    }

    public static List gameListOf(CPView view) {
        return view.gameList;
    }

    public static GameModuleBean gameModuleOf(CPView view) {
        return view.gameModule;
    }

    public static List gameRowsOf(CPView view) {
        return view.gameRows;
    }

    public static IndexCallback callbackOf(CPView view) {
        return view.callback;
    }

    public static int columnsOf(CPView view) {
        return view.columns;
    }

    public final void initView(Context context) {
        this.context = context;
        rootView = inflate(context, R.layout.vs_game_view_cp, this);
        moreButton = findViewById(R.id.tv_more);
        recyclerView = findViewById(R.id.recyclerview);
        oftenGameTitle = findViewById(R.id.tv_often_game);
        oftenGameContent = findViewById(R.id.tv_often_content);
        // Runs after the views are found, because it attaches a listener to moreButton, which is
        // still null before the lookup above.
        initRecyclerView();
    }

    /**
     * With isMore, the whole list goes to getCpBean and the button is hidden; otherwise only
     * getShowCount games are used. For example, 10 games with a show count of 6 and isMore false
     * pass 6 to getCpBean and show the button, since 10 > 6.
     */
    public void bind(GameModuleBean gameModule, IndexCallback callback, boolean isMore){
        this.callback = callback;
        this.gameModule = gameModule;
        this.gameList = gameModule.getGameList();
        if(isMore){
            gameRows = GameIdBean.getCpBean(gameModule.getGameList(), gameModule.getGameList().size());
            this.columns = 4;
        } else {
            gameRows = GameIdBean.getCpBean(gameModule.getGameList(), gameModule.getShowCount());
        }
        // A new adapter replaces the old one on every bind, so every page is rebuilt from
        // gameRows.
        adapter = new CPViewAdapter();
        recyclerView.setAdapter(adapter);

        oftenGameTitle.setText(gameModule.getTitle());
        oftenGameContent.setText(gameModule.getDesc());

        if (isMore) {
            moreButton.setVisibility(GONE);
        } else {
            if (gameModule.getGameList().size() > gameModule.getShowCount()) {
                moreButton.setVisibility(VISIBLE);
            } else {
                moreButton.setVisibility(GONE);
            }
        }
    }

    public final void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // PagerSnapHelper settles each fling on a single item, so the horizontal list moves one
        // CPItem at a time.
        snapHelper.attachToRecyclerView(recyclerView);

        // The listener receives this view rather than bound data, so it is set once here.
        moreButton.setOnClickListener(new CPViewClickListener(this));
    }

    class CPViewAdapter extends RecyclerView.Adapter<CPViewAdapter.CPModuleViewHolder> implements View.OnClickListener {

        public CPViewAdapter() {}

        @Override
        public CPModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RelativeLayout view = new CPItem(context);
            CPModuleViewHolder holder = new CPModuleViewHolder(view);
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(CPModuleViewHolder holder, int position) {
            // Each entry in gameRows is the list of games for one page.
            List<GameIdBean> gameList = gameRows.get(position);

            CPItem view = (CPItem) holder.itemView;
            // columns goes out as text, "1" or "4"; the sequence number is also turned into a
            // string.
            view.bind(gameList, callback, gameModule.getModuleId(), String.valueOf(gameModule.getSeqNum()), String.valueOf(columns));

            view.setTag(position);
        }

        @Override
        public int getItemCount() {
            return gameRows.size();
        }

        @Override
        public void onClick(View v) {
        }

        class CPModuleViewHolder extends RecyclerView.ViewHolder{

            public CPModuleViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
