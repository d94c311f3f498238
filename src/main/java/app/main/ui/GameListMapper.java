/*
 * RxJava mapping step that turns a refreshed home-count response into a lookup table of its game
 * entries keyed by module game id.
 */
package app.main.ui;

import com.cocos.vs.core.bean.RefreshHomeNumBean;

import io.reactivex.functions.Function;

import java.util.HashMap;

public class GameListMapper implements Function<RefreshHomeNumBean, HashMap<Integer, RefreshHomeNumBean.GameList>> {
    public final MainPresenter presenter;
    public GameListMapper(MainPresenter p) { this.presenter = p; }
    @Override public HashMap<Integer, RefreshHomeNumBean.GameList> apply(RefreshHomeNumBean bean) {
        HashMap<Integer, RefreshHomeNumBean.GameList> gameListItem = new HashMap<>();
        // Entries sharing a module game id overwrite one another, so the last one in list order
        // wins; an empty list gives an empty map.
        for (int i = 0; i < bean.getGameList().size(); i++) {
            gameListItem.put(bean.getGameList().get(i).getModuleGameId(), bean.getGameList().get(i));
        }
        return gameListItem;
    }
}
