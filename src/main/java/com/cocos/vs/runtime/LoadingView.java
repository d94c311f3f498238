/*
 * Full-screen loading panel that shows a game's icon, its name and a percentage text. It inflates
 * a layout, starts a frame animation, and stops that animation once updateProgress reaches exactly
 * 100 percent. It also serves as the loading callback, whose getView returns this view itself.
 */
package com.cocos.vs.runtime;

import app.gamehost.LoadingContract;
import app.image.glide.GlideImageLoader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocos.lib.R;
import com.cocos.vs.core.widget.CircleImageView;

public class LoadingView extends RelativeLayout implements LoadingContract.LoadingCallback {

    public View view;
    public CircleImageView imGameIcon;
    /**
     * 进度条
     */
    public ImageView circularZoomLoadingAnim;
    public TextView tvGameName;
    public TextView tvGameBfb;
    public AnimationDrawable gameLoading;
    public RelativeLayout llLoading;
    public Context mContext;
    public CircleImageView iv;
    public TextView tv;

    public LoadingView(Activity context, String icon, String name) {
        super(context);
        mContext = context;
        initView(icon, name);
    }

    public void initView(String icon, String name) {
        // The layout is inflated with no parent and attached through addView at the end of
        // initView, after every child has been set up.
        view = RelativeLayout.inflate(mContext, R.layout.vs_runtime_activity_game_loading, null);

        imGameIcon = view.findViewById(R.id.im_game_icon);
        tvGameName = view.findViewById(R.id.tv_game_name);
        tvGameBfb = view.findViewById(R.id.tv_game_bfb);
        circularZoomLoadingAnim = view.findViewById(R.id.czl_wait);
        llLoading = view.findViewById(R.id.ll_loading);

        GlideImageLoader.loadActivityWithTransition((Activity) mContext, imGameIcon, icon, R.anim.vs_runtime_cocos_balloon);
        tvGameName.setText(name);
        // setGameCpAnimation must run first, because startGameCpAnimation does nothing while
        // gameLoading is null.
        setGameCpAnimation();
        startGameCpAnimation();
        addView(view);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTipText(String text) {
        tvGameBfb.setText(text);
    }

    @Override
    public void setCoreDynamic(boolean isDynamic) {

    }

    @Override
    public void updateProgress(long progress, long total) {
        // Both /1024 factors cancel, so this is progress / total * 100, truncated. For example,
        // 512 of 2048 gives 25. A total of 0 gives a float NaN or Infinity, which casts to 0 or
        // Integer.MAX_VALUE.
        int bfb = (int) (((float) progress * 1.0f / 1024.0f) / ((float) total * 1.0f / 1024.0f) * 100);
        tvGameBfb.setText(String.valueOf(bfb) + "%");
        // Truncation means 99.9 percent shows as 99 and does not stop the animation. Only an exact
        // 100 stops it.
        if (bfb == 100) {
            stopGameCpAnimation();
        }
    }

    private void setGameCpAnimation() {
        gameLoading = (AnimationDrawable) getResources().getDrawable(R.drawable.vs_runtime_cocos_game_loading_animation);
        circularZoomLoadingAnim.setImageDrawable(gameLoading);
    }
    private void startGameCpAnimation() {
        if (gameLoading != null && !gameLoading.isRunning()) {
            gameLoading.start();
        }
    }

    private void stopGameCpAnimation() {
        if (gameLoading != null && gameLoading.isRunning()) {
            gameLoading.stop();
            // Clearing the reference makes later start calls do nothing until setGameCpAnimation
            // assigns a new drawable.
            gameLoading = null;
        }
    }

}
