/*
 * Shows a ranking list under a header that toggles between an all-time mode and a real-time mode.
 * Tapping the header flips mCurrentTab and calls refresh. Refresh detaches the list's adapter and
 * creates the StatisticsAdapter on first use. It then sets the header text, resets the adapter
 * with the mode key "rank" or "realtime", and attaches the adapter again. The adapter is built
 * with mActivity, which only the Activity constructor assigns.
 */
package com.telredex.app.iad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredex.app.iad.adapter.StatisticsAdapter;
import com.telredex.app.pts.a.R;

/**
 * 랭킹 리스트 형태
 */
public class RankingLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Mode values held in mCurrentTab, which starts at TAB_RANKING_ALL.
     */
    private final static int TAB_RANKING_ALL = 0;
    private final static int TAB_RANKING_REALTIME = 1;

    private LinearLayout mLayoutRanking;
    private ListView mListView;
    private StatisticsAdapter mStatisticsAdapter;
    private int mCurrentTab = TAB_RANKING_ALL;
    private Activity mActivity;

    /**
     * Chains with null attrs, so inflation runs before mActivity is set. This works because the
     * adapter that needs the activity is created lazily in refresh.
     */
    public RankingLayout(Activity activity) {
        this(activity, null);
        mActivity = activity;
    }

    public RankingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ad_ranking_list_view, this);

        setTag(context.getResources().getText(R.string.ranking_kong));

        mLayoutRanking = (LinearLayout) view.findViewById(R.id.layout_ranking);
        // The whole header row is the mode toggle, and this class handles its clicks.
        mLayoutRanking.setOnClickListener(this);

        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setDivider(null);
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Repeats the rebuild steps of refresh but does not clear the adapter first, and it discards
     * any exception. Returning false lets the Handler also run its own handleMessage.
     */
    private Handler mRefreshHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {

                if (mStatisticsAdapter == null) {
                    mStatisticsAdapter = new StatisticsAdapter(mActivity);
                }
                if (mCurrentTab == TAB_RANKING_ALL) {
                    ((TextView) findViewById(R.id.txt_ranking)).setText(R.string.ad_ranking_all);

                    mStatisticsAdapter.resetStatistics("rank");
                } else {
                    ((TextView) findViewById(R.id.txt_ranking)).setText(R.string.ad_ranking_realtime);

                    mStatisticsAdapter.resetStatistics("realtime");
                }
                mListView.setAdapter(mStatisticsAdapter);
            } catch (Exception e) {

            }

            return false;

        }

    });

    /**
     * Clearing the adapter first drops the old rows before the reset. The later setAdapter makes
     * the ListView rebind every row from the reset data.
     */
    public void refresh() {
        mListView.setAdapter(null);

        // Any exception is logged. If it happens after the adapter was detached, the list stays
        // empty.
        try {

            if (mStatisticsAdapter == null) {
                mStatisticsAdapter = new StatisticsAdapter(mActivity);
            }
            // For example, mCurrentTab 0 gives header text ad_ranking_all and key "rank"; 1 gives
            // ad_ranking_realtime and "realtime".
            if (mCurrentTab == TAB_RANKING_ALL) {
                ((TextView) findViewById(R.id.txt_ranking)).setText(R.string.ad_ranking_all);

                mStatisticsAdapter.resetStatistics("rank");
            } else {
                ((TextView) findViewById(R.id.txt_ranking)).setText(R.string.ad_ranking_realtime);

                mStatisticsAdapter.resetStatistics("realtime");
            }

            mListView.setAdapter(mStatisticsAdapter);
        } catch (Exception e) {
            Log.e("RankingLayout", "refresh failed", e);
        }

    }

    @Override
    public void onClick(View view) {
        // Toggles between 0 and 1 and then refreshes, so two taps return to the all-time ranking.
        if (mCurrentTab == TAB_RANKING_ALL) {
            mCurrentTab = TAB_RANKING_REALTIME;
        } else {
            mCurrentTab = TAB_RANKING_ALL;
        }

        refresh();
    }
}
