/*
 * Shows one page of games as a three-column grid of CPListItem cells inside a RecyclerView.
 * initView inflates the layout and installs the grid and its adapter once. bind then stores the
 * game list and module data and tells the adapter to redraw. The inner adapter reads the outer
 * item's gameList directly, so the grid shows whichever list bind stored last.
 */
package com.cocos.vs.game.module.game.widget;

import app.home.game.IndexCallback;
import app.home.presenter.listener.BannerClickListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameIdBean;

import java.util.List;

public class CPItem extends RelativeLayout {

    /**
     * The fields below are filled by bind; before the first bind they are null and gameCount is 0.
     */
    public Context context;
    public List<GameIdBean> gameList;
    public int gameCount;
    public IndexCallback callback;
    public RecyclerView recyclerView;
    public String moduleId;
    public String seqNum;
    public String style;

    public CPItem(Context context) {
        super(context);
        initView(context);
    }

    public CPItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CPItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public static Context contextOf(CPItem item) {
        return item.context;
    }

    public static List gameListOf(CPItem item) {
        return item.gameList;
    }

    public static IndexCallback callbackOf(CPItem item) {
        return item.callback;
    }

    public static String moduleIdOf(CPItem item) {
        return item.moduleId;
    }

    public static String seqNumOf(CPItem item) {
        return item.seqNum;
    }

    public static String styleOf(CPItem item) {
        return item.style;
    }

    /**
     * The pager binds each page through this method. gameList must not be null, since its size is
     * read. The adapter is not replaced, only told that its data changed, so the grid's cells are
     * reused across binds.
     */
    public void bind(List<GameIdBean> gameList, IndexCallback callback, String moduleId, String seqNum, String style) {
        this.callback = callback;
        this.moduleId = moduleId;
        this.seqNum = seqNum;
        this.style = style;
        this.gameList = gameList;
        this.gameCount = gameList.size();
        // getAdapter is not null here, because initView, which every constructor runs, has set it.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public final void initView(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.vs_game_item_cp, this);
        recyclerView = view.findViewById(R.id.rv_cp);
        // Three columns: a list of 7 games fills rows of 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // With nested scrolling off, this grid does not join the scroll of the container around
        // it.
        recyclerView.setNestedScrollingEnabled(false);
        CPItemAdapter adapter = new CPItemAdapter();
        recyclerView.setAdapter(adapter);
    }

    public class CPItemAdapter extends RecyclerView.Adapter<CPItemAdapter.CPItemViewHolder> implements View.OnClickListener {

        /**
         * Exposes the owning CPItem to whoever holds this adapter.
         */
        public final CPItem cpItem = CPItem.this;

        @NonNull
        @Override
        public CPItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Cells are built in code rather than inflated, so parent is not used. The click
            // listener set below is replaced on every bind.
            RelativeLayout view = new CPListItem(context);

            CPItemAdapter.CPItemViewHolder holder = new CPItemAdapter.CPItemViewHolder(view);
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull CPItemViewHolder holder, int position) {
            GameIdBean bean = gameList.get(position);

            CPListItem view = (CPListItem) holder.itemView;
            // Each bind installs a new listener that carries this adapter and the bound game, so a
            // reused cell does not open the game it showed before.
            view.setOnClickListener(new BannerClickListener(this, bean));
            view.bind(bean, position);
            // The tag holds the position, which onClick reads back with an int cast.
            view.setTag(position);
        }

        @Override
        public int getItemCount() {
            return gameList.size();
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            GameIdBean bean = gameList.get(position);
        }

        public class CPItemViewHolder extends RecyclerView.ViewHolder {

            public CPItemViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
