/*
 * Shows a ranked list of top scores for the signed-in user, plus a button that loads and plays a
 * rewarded video ad. onCreate wires the views, attaches RankingAdapter and starts
 * get_ranking_list. That method fetches and parses the ranking on a worker thread, then replaces
 * topScoreList on the main thread and tells the adapter to redraw. The adapter reads the outer
 * topScoreList on every bind, so that field is the only source of rows and must only be swapped on
 * the main thread. onDestroy releases the ad instance that show_cpv creates.
 */
package com.telredex.app.pts.main.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.user.AccountManager;
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GameRakingActivity extends AppCompatActivity {
    RecyclerView rank_list;
    LinearLayoutManager linearLayoutManager;
    Context mcontext;

    ImageView btn_start;
    ImageView ad_btn;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Starts empty, so the adapter reports zero rows until the first successful fetch; it is
     * replaced whole, never appended to.
     */
    private List<topScorelist> topScoreList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_raking);
        mcontext = getApplicationContext();
        btn_start = findViewById(R.id.btn_start);
        ad_btn=findViewById(R.id.ad_btn);
        rank_list=findViewById(R.id.rank_list);
        rank_list.setAdapter(new RankingAdapter(this.getApplicationContext()));
        // row 를 붙이기 위해 LinearLayoutManager 객체 생성
        linearLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        rank_list.setLayoutManager(linearLayoutManager);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the game and then finishes this screen, so backing out of the game does
                // not return to the ranking.
                Intent intent =new Intent(GameRakingActivity.this, Eat_game.class);
                startActivity(intent);
                finish();
            }
        });
        ad_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Activity activity=GameRakingActivity.this;
                show_cpv(activity);
            }
        });
        get_ranking_list();
    }
    /**
     * Each tap initializes the ads library again, gets the rewarded video instance, installs a
     * fresh listener and requests a new ad; the ad plays as soon as loading completes, without a
     * second tap.
     */
    private void show_cpv(final Activity activity) {
        MobileAds.initialize(activity, getString(R.string.admob_app_id));

        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem reward) {
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // A failed load only shows a toast; nothing retries, so the user must tap again.
                Toast.makeText(activity.getApplicationContext(),"시청 가능한 광고가 없습니다. \n다시 시도해주세요",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                // isLoaded is checked again so that show is only called on an ad that is ready.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
        AdRequest.Builder builder =new AdRequest.Builder();
        // Registers the MoPub mediation adapter's network extras on the request, with a null
        // bundle.
        builder.addNetworkExtrasBundle(MoPubAdapter.class,null);
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                builder.build());
    }
    /**
     * The request and the parsing run on a new thread; only the swap of topScoreList is posted
     * back to the main thread. When there is no account nothing is fetched and the list stays as
     * it was.
     */
    private void get_ranking_list() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String user_profile_url = AccountManager.imagePath(mcontext);
                String user_id=AccountManager.getUserId(mcontext);
                if (AccountManager.getAccount(mcontext) != null) {
                    // Uri.Builder percent-encodes each value, e.g. a user id of "a b" yields
                    // RankingUrl?serviceId=1&gameId=2&serviceAccountId=a%20b&profileUrl=...
                    final String url = Uri.parse(Server_Url.RankingUrl).buildUpon()
                            .appendQueryParameter("serviceId", "1")

                            .appendQueryParameter("gameId", "2")
                            .appendQueryParameter("serviceAccountId", user_id)
                            .appendQueryParameter("profileUrl", user_profile_url)
                            .build().toString();
                    String userList = ServerList.getServerPost(url);
                    Log.d("game",userList );
                    try {

                        // Expects {"result":{"rankDTO":{"topScoreList":[{gameUserId, rank, score,
                        // level}, ...]}}}; a missing key or malformed body throws JSONException,
                        // which is caught below, so the rows already shown stay on screen.
                        JSONObject object =new JSONObject(userList);
                        JSONObject result_object=object.getJSONObject("result");
                        JSONObject rankDTO_object=result_object.getJSONObject("rankDTO");
                        JSONArray js_object=rankDTO_object.getJSONArray("topScoreList");
                        // Filled locally and handed over whole, so the adapter never sees a
                        // half-built list while the loop runs.
                        final List<topScorelist> list = new ArrayList<>();
                        for(int i=0;i<js_object.length();i++){
                            JSONObject topScore_object=js_object.getJSONObject(i);
                            Log.d("game",topScore_object.getString("score") );
                            topScorelist item = new topScorelist();
                            item.gameUserId = topScore_object.getString("gameUserId");
                            item.rank = topScore_object.getString("rank");
                            item.score = topScore_object.getString("score");
                            item.level = topScore_object.getString("level");
                            list.add(item);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Assigned on the main thread, where the adapter reads it, and
                                // followed by notifyDataSetChanged so the RecyclerView picks up
                                // the new item count.
                                topScoreList = list;
                                rank_list.getAdapter().notifyDataSetChanged();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }
    @Override
    protected void onDestroy() {
        // Null until show_cpv has run at least once; the listener is cleared before destroy so no
        // callback reaches this finishing activity.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.setRewardedVideoAdListener(null);
            mRewardedVideoAd.destroy(this);
            mRewardedVideoAd = null;
        }
        super.onDestroy();
    }
    /**
     * One ranking row; every field keeps the string read from the JSON, and level is parsed but
     * not shown in the row.
     */
    class topScorelist{
        String gameUserId;
        String rank;
        String score;
        String level;
    }
    /**
     * Inner adapter that reads the enclosing activity's topScoreList directly instead of holding
     * its own copy.
     */
    public class RankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater mInflater;
        Context mcontext;

        public RankingAdapter(Context context)
        {
            mInflater = LayoutInflater.from(context);
            mcontext=context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mInflater.inflate(R.layout.rank_item, parent, false));
        }
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Each row puts rank, id and score into one text view, e.g. rank "1", gameUserId
            // "user7" and score "500" give "1. user7  500", with two spaces before the score.
            if(holder instanceof ViewHolder) {
                topScorelist item = topScoreList.get(position);
                ((ViewHolder) holder).nick_name.setText(item.rank + ". " + item.gameUserId + "  " + item.score);
            }
        }

        @Override
        public int getItemCount() {
            return topScoreList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView nick_name;
            public ViewHolder(View itemView) {
                super(itemView);
                nick_name=itemView.findViewById(R.id.nick_name);
            }
        }
    }
}
