/*
 * Contract the home screen implements so a presenter can push module lists, banners, hot words,
 * single modules and messages to it, and can show or hide loading.
 */
package app.home.game;

import com.cocos.vs.core.bean.GameModuleBean;
import com.cocos.vs.game.bean.Banner;

import java.util.List;

import app.mvp.BaseView;

public interface HomeView extends BaseView{

        void showModules(List<GameModuleBean> gameModuleBean);

        void showBanners(List<Banner> banners);

        void showHotWords(List<String> hotWords);

        void showModule(GameModuleBean gameModuleBean);

        void showMessage(String message);

        void showLoading();

        void hideLoading();
}
