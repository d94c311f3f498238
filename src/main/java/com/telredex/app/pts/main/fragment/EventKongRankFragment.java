/*
 * A list page whose content depends on the TYPE argument. The event page shows a rule header with
 * the black kong count stored in preferences. The rank page shows a title header and then a
 * ranking fetched in the background. Requests go through send, which posts a NewBlackBeanRequest
 * with the request name, user id and advertising id, and returns the packet's data or null on a
 * network failure. RankTask fills the list with formatted lines, and WinningTask turns the winning
 * check into a toast.
 */
package com.telredex.app.pts.main.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.interfaces.IUpdateSpaceListener;
import com.telredex.app.pts.main.scrollview.FlexibleSpaceWithImageBaseFragment;
import com.telredex.app.pts.main.scrollview.ObservableListView;
import com.telredex.app.pts.network.NetworkUnstableException;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.AdvertisingHelper;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.pts.NewBlackBeanRequest;
import com.telredex.packet.pts.Packet;

import java.util.ArrayList;

/**
 * A page of the black kong event zone (RewardEventZoneMainFragment). TYPE_EVENT: the event's
 * rules and the user's black kong count; TYPE_RANK: the entrants ranked by their black kong
 * (new_black_bean request_ranking_list). eventYn() asks whether the user is among the winners
 * (request_check_winning).
 */
public class EventKongRankFragment extends FlexibleSpaceWithImageBaseFragment<ObservableListView> {
    public static final int TYPE_EVENT = 0;
    public static final int TYPE_RANK = 1;
    private static final String URL = "https://app.example:201/pts_sns/new_black_bean";

    /** One line of the ranking. */
    public static class RankItem {
        public String rank;
        public String nick;
        public String kong;
    }

    private int mType;
    private IUpdateSpaceListener mListener;
    private ArrayAdapter<String> mAdapter;

    public void setOnIUpdateSpace(IUpdateSpaceListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments or a TYPE value, the page is the event page.
        mType = getArguments() == null ? TYPE_EVENT : getArguments().getInt("TYPE", TYPE_EVENT);
        View view = inflater.inflate(R.layout.fragment_event_kong_rank, container, false);
        ObservableListView list = (ObservableListView) view.findViewById(R.id.scroll);
        list.setScrollViewCallbacks(this);
        TextView header = (TextView) inflater.inflate(R.layout.header_event_kong_rank, list, false);
        if (mType == TYPE_EVENT) {
            // The stored count may be absent, in which case 0 is shown in the rule text.
            Object kong = Pref.load(getActivity(), "pref_str_black_kong_point");
            header.setText(getString(R.string.event_kong_rank_rule, kong == null ? "0" : String.valueOf(kong)));
        } else {
            header.setText(R.string.event_kong_rank_title);
        }
        // The header is added before the adapter is set, an order that older ListView versions
        // require.
        list.addHeaderView(header);
        // The adapter starts empty and holds finished text lines, one per entrant, each written
        // into txt_rank_line of its row.
        mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.adapter_event_kong_rank, R.id.txt_rank_line, new ArrayList<String>());
        list.setAdapter(mAdapter);
        if (mType == TYPE_RANK) {
            new RankTask().execute();
        }
        return view;
    }

    /** Tells the user whether the event chose them. */
    public void eventYn() {
        new WinningTask().execute();
    }

    /**
     * Blocks on the network on the calling thread; it is called only from the two tasks'
     * doInBackground.
     */
    private Object send(String req) {
        NewBlackBeanRequest request = new NewBlackBeanRequest();
        request.getParams.put("req", req);
        request.getParams.put("user_idx", AccountManager.getUserId(getActivity()));
        request.getParams.put("device_ad_id", AdvertisingHelper.getAdId(getActivity(), false));
        try {
            Packet<?> packet = PTSSession.sendPacket(URL, new Packet<>(request));
            // A network failure and a null packet both give null, which the tasks treat as no
            // result.
            return packet == null ? null : packet.getData();
        } catch (NetworkUnstableException e) {
            e.printStackTrace();
            return null;
        }
    }

    private class RankTask extends AsyncTask<Void, Void, RankItem[]> {
        @Override
        protected RankItem[] doInBackground(Void... params) {
            Object data = send("request_ranking_list");
            // Data of any other type counts as no ranking, leaving the list as it was.
            return data instanceof RankItem[] ? (RankItem[]) data : null;
        }

        @Override
        protected void onPostExecute(RankItem[] items) {
            // Results that arrive after the fragment is detached are dropped, since getString
            // needs the attached host.
            if (!isAdded() || items == null) {
                return;
            }
            // The list is replaced, not appended to, so a later run shows only the latest ranking.
            mAdapter.clear();
            for (RankItem item : items) {
                mAdapter.add(getString(R.string.event_kong_rank_line, item.rank, item.nick, item.kong));
            }
        }
    }

    private class WinningTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            Object data = send("request_check_winning");
            // Anything that is not a String becomes null and is shown as the network message.
            return data instanceof String ? (String) data : null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) {
                return;
            }
            // null shows the network message, "win" and "lose" their own messages, and any other
            // string the not-entered message.
            int text = result == null ? R.string.network_unstable : "win".equals(result) ? R.string.event_kong_rank_win
                    : "lose".equals(result) ? R.string.event_kong_rank_lose : R.string.event_kong_rank_not_join;
            Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void updateFlexibleSpace(int scrollY, View view) {
        // The scroll position and the given view go straight to the screen's listener; nothing
        // moves on this page itself.
        if (mListener != null) {
            mListener.setOnIUpdateSpace(scrollY, view);
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, int prevScrollY) {
    }

    @Override
    public void onActionDown(int scrollY) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollY) {
    }

    @Override
    public void adjustScroll(int scrollY) {
    }

    @Override
    public void onDiffYFromTopPosition(float diffY) {
    }
}
