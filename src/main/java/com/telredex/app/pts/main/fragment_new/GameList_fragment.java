/*
 * Shows a game list screen and connects its views to three kinds of action. Cocos SDK buttons open
 * the SDK home or a game with a fixed key, but only for a logged-in user. Intro buttons start
 * CommonIntroActivity. Friend tiles open FriendSearchFragment with a type index from 0 to 6. The
 * loader callbacks create a CommonLoader for a given id and show a progress dialog while it runs,
 * hiding it when loading finishes.
 */
package com.telredex.app.pts.main.fragment_new;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.content.Loader;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cocos.vs.platform.CKGameSDK;
import com.cocos.vs.platform.CocosConfig;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.flb.PtsFriendFragment;
import com.telredex.app.pts.main.game.CommonIntroActivity;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.Pref;

public class GameList_fragment extends BaseFragment {
    private Bundle mBundle;
    private Context mContext;
    private View view;

    private TextView more_game;
    private TextView more_cocos_game;

    private TextView crazygame_play;
    private TextView roadpuzzle_play;
    private TextView superbrain_play;

    private TextView play_game1;
    private TextView play_game2;
    private ImageView pts_friend;
    RequestOptions requestOptions = new RequestOptions();

    private LinearLayout friend_all;
    private LinearLayout friend_gom;
    private LinearLayout friend_duck;
    private LinearLayout friend_janggoon;
    private LinearLayout friend_ozzi;
    private LinearLayout friend_nellko;
    private LinearLayout friend_gimong;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        mContext = getActivity();

        // transforms returns the options to use, so the result is assigned back; images get a
        // center crop and then 16 px rounded corners.
        requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(16));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.gamelist_fragment, container, false);

        more_game = view.findViewById(R.id.more_game);
        more_cocos_game = view.findViewById(R.id.more_cocos_game);
        play_game1 = view.findViewById(R.id.play_game1);
        play_game2 = view.findViewById(R.id.play_game2);
        pts_friend = view.findViewById(R.id.pts_friend);
        crazygame_play = view.findViewById(R.id.crazygame_play);
        roadpuzzle_play = view.findViewById(R.id.roadpuzzle_play);
        superbrain_play = view.findViewById(R.id.superbrain_play);
        friend_all = view.findViewById(R.id.friend_all);
        friend_gom = view.findViewById(R.id.friend_gom);
        friend_duck = view.findViewById(R.id.friend_duck);
        friend_janggoon = view.findViewById(R.id.friend_janggoon);
        friend_ozzi = view.findViewById(R.id.friend_ozzi);
        friend_nellko = view.findViewById(R.id.friend_nellko);
        friend_gimong = view.findViewById(R.id.friend_gimong);

        // game_start and more_cocos_game both open the SDK home screen, while the three play
        // buttons each launch a single game by its fixed key.
        view.findViewById(R.id.game_start).setOnClickListener(view -> PlayCoCosGame());
        more_cocos_game.setOnClickListener(view -> PlayCoCosGame());
        crazygame_play.setOnClickListener(view -> PlayCoCosGameWithKey("646254114"));
        roadpuzzle_play.setOnClickListener(view -> PlayCoCosGameWithKey("631327662"));
        superbrain_play.setOnClickListener(view -> PlayCoCosGameWithKey("634811629"));
        // PtsFriendFragment is started with an empty argument bundle.
        pts_friend.setOnClickListener(view -> startFragment(PtsFriendFragment.class, new Bundle()));

        more_game.setOnClickListener(view -> startActivity(new Intent(getContext(), CommonIntroActivity.class)));
        play_game1.setOnClickListener(view -> startActivity(new Intent(getContext(), CommonIntroActivity.class)));
        play_game2.setOnClickListener(view -> startActivity(new Intent(getContext(), CommonIntroActivity.class)));

        // 친구 검색

        friend_all.setOnClickListener(view -> Start_freindSearch(0));
        // The indices line up with FriendSearchFragment's friend_layout and friend_keyword arrays,
        // with friend_all as 0 and friend_gimong as 6.
        friend_gom.setOnClickListener(view -> Start_freindSearch(1));
        friend_duck.setOnClickListener(view -> Start_freindSearch(2));
        friend_janggoon.setOnClickListener(view -> Start_freindSearch(3));
        friend_ozzi.setOnClickListener(view -> Start_freindSearch(4));
        friend_nellko.setOnClickListener(view -> Start_freindSearch(5));
        friend_gimong.setOnClickListener(view -> Start_freindSearch(6));


        return view;
    }


    /**
     * Without a user id this only shows the login selector and returns. Otherwise it initializes
     * the SDK on every call, passing the "login_account" preference as the device id, and then
     * opens the SDK home.
     */
    private void PlayCoCosGame() {
        if (AccountManager.getUserId(getActivity()) == null) {
            AccountManager um = new AccountManager();
            um.showLoginSelector(getActivity(), AccountManager.RESULT_LOGIN_FINISH);
            return;
        } else {
            CKGameSDK.init(new CocosConfig().setChannelId("YOUR_COCOS_CHANNEL_ID").setDeviceId((String) Pref.load(getActivity(), "login_account")).build());
            CKGameSDK.startHomeActivity(getActivity());
        }
    }

    // 게임 개별 실행
    private void PlayCoCosGameWithKey(String key) {
        // Uses the same login check and SDK setup as PlayCoCosGame, but opens the game for the
        // given key instead of the home screen.
        if (AccountManager.getUserId(getActivity()) == null) {
            AccountManager um = new AccountManager();
            um.showLoginSelector(getActivity(), AccountManager.RESULT_LOGIN_FINISH);
            return;
        } else {
            CKGameSDK.init(new CocosConfig().setChannelId("YOUR_COCOS_CHANNEL_ID").setDeviceId((String) Pref.load(getActivity(), "login_account")).build());
            CKGameSDK.startGameActivity(getActivity(), key);
        }
    }

    // 프렌즈 검색
    private void Start_freindSearch(int type) {
        Bundle args = new Bundle();
        // Read back in FriendSearchFragment.onCreate, where a missing key falls back to type 0.
        args.putInt("FR_TYPE", type);
        startFragment(FriendSearchFragment.class, args);
    }


    public void onRequestLoader(int pos) {
        // The position becomes the loader id; initLoader reuses an existing loader with that id
        // rather than restarting it, and this fragment receives the callbacks.
        getLoaderManager().initLoader(pos, null, this);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle bundle) {
        // The dialog opened here is closed in onLoadFinished.
        showProgressDialog();
        Loader<Object> loader = null;
        // CommonLoader is given the same id, which lets onLoadFinished tell requests apart through
        // loader.getId().
        loader = new CommonLoader(getActivity(), id);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object obj) {
        hideProgressDialog();

        int id = loader.getId();
    }

    @Override
    public void onLoaderReset(Loader<Object> objectLoader) {

    }


}
