/*
 * Shows a game module as a single horizontal row that snaps to the item nearest the center after a
 * fling. Each constructor inflates the layout and sets up the list, but no adapter exists until
 * bindData stores the module and listener and takes the module's game list. The inner adapter
 * reads those outer fields directly or through the static accessors. Each item keeps its position
 * in its tag, so a click can find its game, send a statistics event with game and module details,
 * and pass the game id to the listener. bindData must run before items can appear, because the
 * adapter needs games and module.
 */
package com.cocos.vs.game.module.game.widget;

import app.util.JsonUtils;
import app.home.game.IndexCallback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameModuleBean;
import com.cocos.vs.interfacefactory.FactoryManage;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ImportantGameView extends RelativeLayout {

    public Context context;
    public View rootView;
    public RecyclerView recyclerView;
    public List<GameIdBean> games;
    public IndexCallback listener;
    public GameModuleBean module;

    public ImportantGameView(Context context) {
        super(context);
        initLayout(context);
    }

    public ImportantGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public ImportantGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }


    /**
     * A new adapter is built on every call, so rebinding replaces the whole row instead of
     * updating it in place.
     */
    public void bindData(GameModuleBean module, IndexCallback listener) {
        this.module = module;
        this.listener = listener;
        games = module.getGameList();
        ImportantGameAdapter adapter = new ImportantGameAdapter();
        recyclerView.setAdapter(adapter);
    }

    public final void initLayout(Context context) {
        this.context = context;
        rootView = inflate(context, R.layout.vs_game_view_important, this);
        initRecycler();
    }

    public final void initRecycler() {
        recyclerView = rootView.findViewById(R.id.recyclerview);
        // One span in horizontal orientation lays every item out in a single row that scrolls
        // sideways.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        LinearSnapHelper helper = new LinearSnapHelper();
        helper.attachToRecyclerView(recyclerView);
    }

    /**
     * A single adapter instance is the click listener for every item, so onClick must use the
     * view's tag to tell which item was tapped.
     */
    class ImportantGameAdapter extends RecyclerView.Adapter<ImportantGameAdapter.ImportantGameViewHolder> implements View.OnClickListener {

        @Override
        public ImportantGameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Items are built with the view's own stored context, not the parent's.
            RelativeLayout rootView = new ImportantGameItem(getHostContext(ImportantGameView.this));
            ImportantGameViewHolder viewHolder = new ImportantGameViewHolder(rootView);
            rootView.setOnClickListener(this);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ImportantGameViewHolder holder, int position) {
            GameIdBean game = games.get(position);
            ImportantGameItem itemView = (ImportantGameItem) holder.itemView;
            itemView.bind(game, getListener(ImportantGameView.this), module.getModuleId(), String.valueOf(module.getSeqNum()));
            // The position must be reset on every bind, because recycled item views come back at
            // other positions and onClick trusts this tag.
            itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            // This is only called once bindData has attached the adapter, and bindData sets games
            // first.
            return getGames(ImportantGameView.this).size();
        }

        @Override
        public void onClick(View v) {
            // Reads back the position stored in onBindViewHolder.
            int position = (int) v.getTag();
            GameIdBean game = (GameIdBean) getGames(ImportantGameView.this).get(position);
            // With no listener, a click does nothing, and no statistics event is sent either.
            if (getListener(ImportantGameView.this) != null) {
                HashMap attributes = new HashMap<>();
                attributes.put("game_id", String.valueOf(game.getGameId()));
                // "position" holds the game's own sequence number, not the adapter position. The
                // module sequence and the fixed type 2 are sent as strings.
                attributes.put("position", game.getSeqNum());
                attributes.put("module_id", module.getModuleId());
                attributes.put("module_postion", String.valueOf(module.getSeqNum()));
                attributes.put("type", String.valueOf(2));
                JSONObject jsonObject = JsonUtils.mapToJson(attributes);
                // The event is reported before the listener is told, so it is logged even if
                // onSelected throws.
                FactoryManage.getInstance().getStatisticsFactory().onCustom("module_banner_click", jsonObject);
                getListener(ImportantGameView.this).onSelected(game.getGameId());
            }
        }

        class ImportantGameViewHolder extends RecyclerView.ViewHolder {

            public ImportantGameViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * getGames returns a raw List, which is why onClick casts each element back to GameIdBean.
     */
    public static List getGames(ImportantGameView view) {
        return view.games;
    }

    public static Context getHostContext(ImportantGameView view) {
        return view.context;
    }

    public static GameModuleBean getModule(ImportantGameView view) {
        return view.module;
    }

    public static IndexCallback getListener(ImportantGameView view) {
        return view.listener;
    }
}
