/*
 * View contract for showing one game's information along with an integer tag.
 */
package app.gamelist.listener;

import app.mvp.BaseView;

import com.cocos.vs.core.bean.GameListBean;

public interface GameInfoView extends BaseView {

    void showGameInfo(GameListBean.GameInfo gameInfo, int tag);
}
