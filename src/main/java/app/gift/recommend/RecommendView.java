/*
 * View contract for the recommended-game screen: one callback for a loaded list and one for an
 * error message.
 */
package app.gift.recommend;

import app.mvp.BaseView;

import com.cocos.vs.core.bean.RecommendGameListBean;

/**
 * @Description: 推荐游戏view
 */
public interface RecommendView extends BaseView {
    void showRecommendGames(RecommendGameListBean recommendGameListBean);

    /**
     * msg can be null, as it is after a business error.
     */
    void showError(String msg);
}
