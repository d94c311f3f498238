/*
 * List adapter for game rows, each with an icon, name, description and open button. One
 * constructor takes GameInfo objects and a GameInfoView. The other takes module game ids, resolves
 * them through GameInfoCache, caps the row count and sets ready. GameItemClickListener uses ready
 * to choose between launching a game and showing its info. getView binds one row and attaches a
 * GameItemClickListener to its open button.
 */
package app.home.game;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.gamelist.listener.GameInfoView;
import app.image.glide.GlideImageLoader;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;

import java.util.List;

public class GameListAdapter extends BaseAdapter {
    public Context context;
    public List<GameListBean.GameInfo> gameInfoList;
    /**
     * Number of rows reported to the list. It is fixed at construction and not updated if
     * gameInfoList changes later.
     */
    public int count;

    // true when built from a module's game id list
    public boolean ready = false;
    public IndexCallback itemClickListener;
    public String moduleId;
    public String modulePosition;
    public List<GameIdBean> gameIdList;
    public GameInfoView callback;

    public GameListAdapter(Context context, List<GameListBean.GameInfo> gameInfoList, GameInfoView callback) {
        this.context = context;
        this.callback = callback;
        this.gameInfoList = gameInfoList;
        // gameInfoList must be non-null here. This count is not capped, so every game in the list
        // is shown.
        count = this.gameInfoList.size();
    }

    public GameListAdapter(List<GameIdBean> gameIdBeans, Context context,
                           IndexCallback itemClickListener, String moduleId, String modulePosition) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.moduleId = moduleId;
        this.modulePosition = modulePosition;
        this.gameIdList = gameIdBeans;
        this.gameInfoList = GameInfoCache.getInstance().getGameInfoList(gameIdBeans);
        // For example, 5 ids of which 4 are cached give a gameInfoList of 4 entries, and count is
        // then cut to 3.
        count = this.gameInfoList.size();
        // show at most three games
        if (count > 3){
            // The cap tests the resolved list, so count never exceeds the cached games.
            count = 3;
        }
        ready = true;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the GameInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layoutRes = R.layout.vs_game_item_seven;
        // A new row view is inflated on every call and convertView is ignored. No state from a
        // recycled row, such as the join label, carries over.
        convertView = View.inflate(context, layoutRes, null);

        ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        TextView tv_open = (TextView) convertView.findViewById(R.id.tv_open);
        // Guards positions past the list end; such a row stays unbound and has no click listener.
        if (gameInfoList != null && gameInfoList.size() > position) {
            GameListBean.GameInfo info = gameInfoList.get(position);
            GlideImageLoader.loadDefault(context, iv_icon, info.getGameImageUrl());

            tv_name.setText(info.getGameName());
            tv_content.setText(info.getGameDesc());
            tv_open.setOnClickListener(new GameItemClickListener(this, info, position));
            // Mode 4 games show the join label; other games keep the layout's text.
            if (info.getGameMode() == 4){
                tv_open.setText(context.getResources().getString(R.string.vs_join));
            }
        }
        return convertView;
    }
}
