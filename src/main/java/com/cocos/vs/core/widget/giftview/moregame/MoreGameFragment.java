/*
 * Shows a page of recommended games, keeping only those that GameInfoCache knows and that have a
 * name. The list either arrives ready-made through the constructor or comes from
 * RecommendGamePresenter. init asks the presenter with the page position, and it answers through
 * showRecommendGames or showError. When eleven or more games remain and showBanner is false, the
 * first game becomes a banner and the rest a horizontal strip of NewMoreGameAdapter cells bound
 * from gameGroups. Otherwise MoreGameAdapter shows one MoreGameItem row per game in a vertical
 * list. The adapters read the shared fields gameListBean, gameGroups and clickListener, so those
 * must be set before an adapter is attached.
 */
package com.cocos.vs.core.widget.giftview.moregame;

import app.util.DensityUtils;
import app.image.glide.GlideImageLoader;
import app.gift.recommend.CloseViewClickListener;
import app.gift.recommend.DelayedShowRunnable;
import app.gift.recommend.QuitGameClickListener;
import app.gift.recommend.RecommendGamePresenter;
import app.gift.recommend.RecommendView;
import app.gift.recommend.StartGameClickListener;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cocos.lib.R;
import com.cocos.vs.core.base.ui.BaseMVPFragment;
import com.cocos.vs.core.bean.RecommendGameListBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;
import com.cocos.vs.core.widget.giftview.GameCoreView;

import java.util.List;

public class MoreGameFragment extends BaseMVPFragment<RecommendGamePresenter> implements RecommendView {

    /**
     * Page position, sent to the presenter when no list was supplied and restored from the
     * "position" argument.
     */
    public int position;

    public RecyclerView recyclerView;

    public ImageView bannerView;

    public TextView emptyTipView;

    public TextView negativeButton;

    public TextView positiveButton;

    public MoreGameItem.GameStartListener clickListener;

    public RecommendGameListBean gameListBean;

    /**
     * Games grouped for the horizontal layout by RecommendGameListBean.getMoreGameBean;
     * NewMoreGameAdapter binds entry i to cell i, and only the banner branch sets it.
     */
    public List<List<RecommendGameListBean.RecommendGameBean>> gameGroups;

    // When false, the banner layout is used for large game lists
    public boolean showBanner;

    public GameCoreView.GiftViewListener callback;

    public MoreGameFragment() {
    }

    /**
     * Static accessors that return the fragment's fields to code that holds only a fragment
     * reference.
     */
    public static GameCoreView.GiftViewListener getCallback(MoreGameFragment moreGameFragment) {
        return moreGameFragment.callback;
    }

    public static TextView getNegativeButton(MoreGameFragment moreGameFragment) {
        return moreGameFragment.negativeButton;
    }

    public static RecommendGameListBean getGameListBean(MoreGameFragment moreGameFragment) {
        return moreGameFragment.gameListBean;
    }

    public static MoreGameItem.GameStartListener getClickListener(MoreGameFragment moreGameFragment) {
        return moreGameFragment.clickListener;
    }

    public static List getGameGroups(MoreGameFragment moreGameFragment) {
        return moreGameFragment.gameGroups;
    }

    @Override
    public void bindView() {
        // These view fields stay null until bindView has run, and init and showRecommendGames both
        // use them.
        bannerView = rootView.findViewById(R.id.iv_banner);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        emptyTipView = rootView.findViewById(R.id.tv_not_more_game);
        negativeButton = rootView.findViewById(R.id.negativeButton);
        positiveButton = rootView.findViewById(R.id.positiveButton);
    }

    @Override
    public int getLayoutId() {
        return R.layout.vs_new_more_game_fragment;
    }

    @Override
    public void init() {
        // Arguments survive recreation, so position and showBanner are read back from them even
        // though the constructor set both fields; a recreated fragment has no list and falls
        // through to the presenter request.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            showBanner = getArguments().getBoolean("showBanner");
        }
        negativeButton.setVisibility(View.GONE);

        // Vertical by default; the banner branch of showRecommendGames swaps in a horizontal
        // manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // A list passed to the constructor is shown at once with no request; otherwise the
        // presenter loads the page for position and answers through showRecommendGames or
        // showError.
        if (gameListBean != null && gameListBean.getGameList() != null) {
            showRecommendGames(gameListBean);
        } else {
            presenter.requestRecommendGames(position);
        }

        // Both listeners receive this fragment and act on it when tapped.
        negativeButton.setOnClickListener(new QuitGameClickListener(this));
        positiveButton.setOnClickListener(new CloseViewClickListener(this));

        // A no-argument Handler uses the looper of the thread running init, so DelayedShowRunnable
        // runs on that thread 1500 ms later.
        new Handler().postDelayed(new DelayedShowRunnable(this), 1500);
    }

    /**
     * Android recreates fragments through the no-argument constructor: position and showBanner
     * come back from the arguments, while the listeners, callback and list stay null, as
     * GameCoreView builds a new page with them each time the panel opens.
     */
    @SuppressLint("ValidFragment")
    public MoreGameFragment(int position, MoreGameItem.GameStartListener clickListener, RecommendGameListBean recommendGameListBean
        , boolean showBanner, GameCoreView.GiftViewListener callback) {
        // The same two values are also written to the arguments Bundle, which init reads back.
        this.position = position;
        this.clickListener = clickListener;
        this.showBanner = showBanner;
        this.callback = callback;
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putBoolean("showBanner", showBanner);
        setArguments(args);
        // A null list leaves gameListBean null, so init requests the games instead.
        if (recommendGameListBean != null) {
            this.gameListBean = recommendGameListBean;
        }
    }

    /**
     * Factory that forwards every argument unchanged to the five-argument constructor.
     */
    public static MoreGameFragment newInstance(int position,MoreGameItem.GameStartListener clickListener,RecommendGameListBean gameListBean,
                                               boolean showBanner, GameCoreView.GiftViewListener callback) {
        return new MoreGameFragment(position,clickListener,gameListBean,showBanner, callback);
    }

    /**
     * Horizontal cells for the banner layout, each showing the games of one gameGroups entry.
     */
    private class NewMoreGameAdapter extends RecyclerView.Adapter<NewMoreGameAdapter.NewMoreGameViewHolder> {

        @Override
        public NewMoreGameViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            NewMoreGameItem newMoreGameItem = new NewMoreGameItem(getContext());
            return new NewMoreGameViewHolder(newMoreGameItem);
        }

        @Override
        public void onBindViewHolder(NewMoreGameViewHolder moreGameViewHolder, int position) {
            try {
                // Any failure, such as an entry with fewer than two games or an uncached game, is
                // printed and the cell is left as it was.
                List<RecommendGameListBean.RecommendGameBean> recommendGameBeanList = gameGroups.get(position);
                NewMoreGameItem newMoreGameItem = (NewMoreGameItem) moreGameViewHolder.itemView;
                newMoreGameItem.bindGames(recommendGameBeanList, clickListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class NewMoreGameViewHolder extends RecyclerView.ViewHolder {

            public NewMoreGameViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public int getItemCount() {
            // Cells are counted from the game list: 11 games give (11-1)/2 = 5, and 12 also give 5
            // because integer division drops the remainder.
            return (gameListBean.getGameList().size() - 1) / 2;
        }
    }

    /**
     * One vertical row per game, used for lists of one to ten games or when showBanner is true.
     */
    private class MoreGameAdapter extends RecyclerView.Adapter<MoreGameAdapter.MoreGameViewHolder> {

        @Override
        public MoreGameViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            MoreGameItem moreGameItem = new MoreGameItem(getContext());
            return new MoreGameViewHolder(moreGameItem);
        }

        @Override
        public void onBindViewHolder(MoreGameViewHolder moreGameViewHolder, int position) {
            try {
                // Position indexes the filtered game list directly; an exception, such as a game
                // missing from GameInfoCache, is printed and the row stays unbound.
                RecommendGameListBean.RecommendGameBean recommendGameBean = gameListBean.getGameList().get(position);
                MoreGameItem moreGameItem = (MoreGameItem) moreGameViewHolder.itemView;
                moreGameItem.bindGame(recommendGameBean.getGameId(), clickListener, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class MoreGameViewHolder extends RecyclerView.ViewHolder {

            public MoreGameViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public int getItemCount() {
            return gameListBean.getGameList().size();
        }
    }

    @Override
    public void showRecommendGames(RecommendGameListBean gameListBean) {
        // The bean is stored before filtering, so the adapters, which read this field, see the
        // filtered list.
        this.gameListBean = gameListBean;
        if (this.gameListBean != null && this.gameListBean.getGameList() != null) {
            // Drop games that are not cached or have no cached name
            for (int i = 0; i < this.gameListBean.getGameList().size();) {
                RecommendGameListBean.RecommendGameBean recommendGameBean = this.gameListBean.getGameList().get(i);
                if (GameInfoCache.getInstance().getGameInfo(recommendGameBean.getGameId()) == null
                        || TextUtils.isEmpty(GameInfoCache.getInstance().getGameInfo(recommendGameBean.getGameId()).getGameName())) {
                    this.gameListBean.getGameList().remove(i);
                } else {
                    i++;
                }
            }
            // The banner layout needs at least 11 games after filtering, a bannerView in the
            // layout and showBanner false; 10 games, or showBanner true, fall through to the
            // vertical list.
            if (this.gameListBean.getGameList().size() > 0 && this.gameListBean.getGameList().size() >= 11 && bannerView != null && !showBanner) {
                bannerView.setVisibility(View.VISIBLE);
                // The banner image is the first game's getIconItem1 from GameInfoCache, drawn with
                // all corners rounded.
                GlideImageLoader.loadAllRoundCorners(getContext(), bannerView, GameInfoCache.getInstance().getGameInfo(this.gameListBean.getGameList().get(0).getGameId()).getIconItem1());
                NewMoreGameAdapter moreGameAdapter = new NewMoreGameAdapter();
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                // gameGroups is built before setAdapter so the first onBindViewHolder finds it.
                gameGroups = RecommendGameListBean.getMoreGameBean(this.gameListBean.getGameList());
                recyclerView.setAdapter(moreGameAdapter);
                // The banner's tap handler receives this fragment.
                bannerView.setOnClickListener(new StartGameClickListener(this));
            } else if (this.gameListBean.getGameList().size() > 0) {
                bannerView.setVisibility(View.GONE);
                MoreGameAdapter moreGameAdapter = new MoreGameAdapter();
                recyclerView.setAdapter(moreGameAdapter);
                try {
                    // Margins are 10 dp left and right and 70 dp at the bottom; any failure while
                    // building or applying them is ignored and the list keeps its previous layout
                    // params.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(DensityUtils.dpToPx(getActivity(), 10.0F), 0, DensityUtils.dpToPx(getActivity(), 10.0F), DensityUtils.dpToPx(getActivity(), 70.0F));
                    recyclerView.setLayoutParams(layoutParams);
                } catch (Exception ignore) {
                }

            } else {
                // Every game was dropped for lacking a cached game or name.
                emptyTipView.setVisibility(View.VISIBLE);
            }
        } else {
            // A null bean or a null list gives the same empty tip as a list filtered down to
            // nothing.
            emptyTipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecommendGamePresenter createPresenter() {
        // The presenter gets the host activity and this fragment as its RecommendView.
        return new RecommendGamePresenter(getActivity(), this);
    }

    @Override
    public void showError(String message) {
        // When message is null or empty, the tip keeps its current text.
        emptyTipView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(message)) {
            emptyTipView.setText(message);
        }
    }
}
