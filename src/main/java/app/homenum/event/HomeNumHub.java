/*
 * Holds one shared game-list map and broadcasts it. updateGameList stores a non-null map and hands
 * that same map object to every registered listener, in the order they were added. clear() empties
 * both collections and drops the singleton, so the next getInstance() builds a fresh hub with an
 * empty listener list and no map.
 */
package app.homenum.event;

import com.cocos.vs.core.bean.RefreshHomeNumBean;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeNumHub implements HomeNumMarker {
    public static HomeNumHub instance;
    public static HomeNumHub getInstance() {
        if (instance == null) {
            instance = new HomeNumHub();
        }
        return instance;
    }

    public void clear() {
        if (this.gameList != null) {
            this.gameList.clear();
        }
        if (this.listeners != null) {
            this.listeners.clear();
        }
        instance = null;
        gameList = null;
        listeners = null;
    }

    public HashMap<Integer, RefreshHomeNumBean.GameList> gameList;
    public ArrayList<HomeNumListener> listeners;
    public HomeNumHub() {
        this.listeners = new ArrayList<>();
    }

    public void notifyListeners() {
        for (HomeNumListener listener : listeners) {
            // Passes gameList as stored, which is null until the first non-null updateGameList
            // call.
            listener.onGameListChanged(gameList);
        }
    }

    public void addListener(HomeNumListener listener) {
        // Duplicates are found with equals, so a listener added twice is still notified only once
        // per update.
        if (this.listeners.contains(listener)) {
            return;
        }
        this.listeners.add(listener);
    }

    public void updateGameList(HashMap<Integer, RefreshHomeNumBean.GameList> gameList) {
        if (gameList == null) {
            return;
        }

        this.gameList = gameList;
        notifyListeners();
    }

}
