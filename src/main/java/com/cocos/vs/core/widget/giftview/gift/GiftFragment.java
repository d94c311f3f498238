/*
 * Shows one game's gifts as a vertical list, with a text line shown instead when the list is empty
 * or missing. bindView looks up the list and the message view, and init reads the game id from the
 * arguments and picks between the list and a message. Later results arrive through showGiftList or
 * showError. Each row is a GiftItem bound with this page's game id and a GiftRefreshCallback built
 * on this fragment, which reaches the game id and presenter through the static accessors.
 */
package com.cocos.vs.core.widget.giftview.gift;

import app.giftview.gift.GiftListPresenter;
import app.giftview.gift.GiftListView;
import app.giftview.gift.GiftRefreshCallback;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cocos.lib.R;
import com.cocos.vs.core.base.ui.BaseMVPFragment;
import com.cocos.vs.core.bean.GameGiftListBean;

public class GiftFragment extends BaseMVPFragment<GiftListPresenter> implements GiftListView {

    private RecyclerView recyclerView;
    private GiftAdapter adapter;
    private GameGiftListBean giftListBean;
    private GiftItem.RedeemCallback redeemCallback;
    private int gameId;
    private TextView emptyText;

    /**
     * The page of one game's gifts: its items and redeem requests use this game id, kept in the
     * arguments so that a page the system recreates keeps it too.
     */
    public static GiftFragment newInstance(int gameId) {
        GiftFragment fragment = new GiftFragment();
        Bundle args = new Bundle();
        args.putInt("gameId", gameId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindView() {
        recyclerView = rootView.findViewById(R.id.recyclerview);
        emptyText = rootView.findViewById(R.id.tv_not_gift);
    }

    @Override
    public int getLayoutId() {
        return R.layout.vs_gift_fragment;
    }

    @Override
    public void init() {
        // Without arguments the game id stays 0.
        if (getArguments() != null) {
            gameId = getArguments().getInt("gameId");
        }
        redeemCallback = new GiftRefreshCallback(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new GiftAdapter();
        // A null bean or null list shows the network-error text, an empty list shows the no-gift
        // text, and only a non-empty list attaches the adapter.
        if (giftListBean != null && giftListBean.getGameGiftList() != null) {
            if (giftListBean.getGameGiftList().size() > 0) {
                recyclerView.setAdapter(adapter);
            } else {
                emptyText.setText(getString(R.string.vs_game_not_gift));
                emptyText.setVisibility(View.VISIBLE);
            }
        } else {
            emptyText.setText(getString(R.string.vs_network_error));
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showGiftList(GameGiftListBean bean) {
        // The bean is stored first because the adapter reads giftListBean directly for its count
        // and rows.
        giftListBean = bean;
        if (giftListBean != null && giftListBean.getGameGiftList() != null) {
            if (giftListBean.getGameGiftList().size() > 0) {
                emptyText.setVisibility(View.GONE);
                // The first non-empty result attaches the adapter; later results, such as a
                // refresh after a redeem, only notify it.
                if (recyclerView.getAdapter() != adapter) {
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                emptyText.setText(getString(R.string.vs_game_not_gift));
                emptyText.setVisibility(View.VISIBLE);
            }
        } else {
            emptyText.setText(getString(R.string.vs_network_error));
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public GiftListPresenter createPresenter() {
        return new GiftListPresenter(getContext(), this);
    }

    @Override
    public void showError(String errorMsg) {
        // The message view is made visible even when errorMsg is empty, in which case it keeps
        // whatever text it had.
        Log.i("video", "message" + errorMsg);
        emptyText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(errorMsg)) {
            emptyText.setText(errorMsg);
        }
    }

    private class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {

        @Override
        public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder wraps a fresh GiftItem, which is rebound as rows are recycled.
            GiftItem itemView = new GiftItem(getContext());
            return new GiftViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(GiftViewHolder holder, int position) {
            // A failure while binding one row is printed and swallowed, so the other rows still
            // bind.
            try {
                GameGiftListBean.GameGiftBean giftBean = giftListBean.getGameGiftList().get(position);
                GiftItem item = (GiftItem) holder.itemView;
                // Rows are numbered from 1, so position 0 is passed as index 1.
                item.bind(gameId, giftBean, redeemCallback, position + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Reads giftListBean without a null check; the adapter is attached only once a
            // non-empty list has arrived.
            return giftListBean.getGameGiftList().size();
        }

        class GiftViewHolder extends RecyclerView.ViewHolder {

            public GiftViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    // Accessors used by GiftRefreshCallback
    public static int getGameId(GiftFragment fragment) {
        return fragment.gameId;
    }

    public static GiftListPresenter getPresenter(GiftFragment fragment) {
        return fragment.presenter;
    }
}
