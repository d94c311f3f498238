/*
 * Writes one game's online count into the tv_content view of an EightAdapter row when
 * HomeNumListener delivers a new map keyed by module game id. Nothing changes when the bean is
 * null, the map lacks the game, or the count is zero. In those cases the row keeps its previous
 * text.
 */
package app.home.presenter.listener;

import com.cocos.lib.R;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.RefreshHomeNumBean;
import com.cocos.vs.game.module.game.widget.EightAdapter;

import java.util.HashMap;

import app.homenum.event.HomeNumListener;

public class EightAdapterOnlineCountListener implements HomeNumListener {

    public final  BaseViewHolder holder;
    public final EightAdapter adapter;

    public final GameIdBean bean;

    public EightAdapterOnlineCountListener(EightAdapter adapter, GameIdBean bean, BaseViewHolder holder) {

        this.adapter = adapter;
        this.bean = bean;
        this.holder = holder;
    }

    @Override
    public void onGameListChanged(HashMap<Integer, RefreshHomeNumBean.GameList> gameList) {
        if(bean != null && gameList.get(bean.getModuleGameId()) != null ){
            // Only a non-zero count is written: 0 skips setText, while 5 is shown as "5".
            if(gameList.get(bean.getModuleGameId()) != null && gameList.get(bean.getModuleGameId()).getOnlineCount() != 0) {
                holder.setText(R.id.tv_content, String.valueOf(gameList.get(bean.getModuleGameId()).getOnlineCount()));
            }
        }
    }
}
