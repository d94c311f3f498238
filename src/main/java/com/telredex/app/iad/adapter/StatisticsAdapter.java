/*
 * Lists user statistics in one of two row layouts chosen by mType: "rank" shows position, nickname
 * and total points, and any other value shows each user's latest point event. resetStatistics
 * empties the list at once, fetches the requested type on a background thread, and then replaces
 * mList and mType together on the UI thread, but only when the response holds the expected array
 * type. Both layouts share one ViewHolder class, and a recycled row is reused only when its holder
 * has the field specific to the needed layout.
 */
package com.telredex.app.iad.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.packet.iad.Packet;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StatisticsAdapter extends BaseAdapter {
    AnimationDrawable frameAnimation;
    public ProgressDialog mDialog = null;
    private Activity mActivity;
    private LayoutInflater mInflater;
    private final String mStrPoint;
    private final String mStrPointGet;
    private final String mStrPointUse;

    /**
     * Starts as "realtime" and changes only when a fetch for a new type succeeds, so it always
     * matches the rows in mList.
     */
    private String mType;
    /**
     * Never null: it starts empty and is assigned only non-null arrays, so getCount can read its
     * length directly.
     */
    private Packet.UserStatistics[] mList;
    private DecimalFormat mCurrencyFormat;
    private SimpleDateFormat mDateFormat;

    public StatisticsAdapter(Activity _act) {
        mType = "realtime";

        mList = new Packet.UserStatistics[0];
        // Groups digits by thousands, e.g. 1234567 becomes "1,234,567" in a locale whose grouping
        // separator is a comma.
        mCurrencyFormat = new DecimalFormat("###,###");
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        mInflater = LayoutInflater.from(_act);
        mActivity = _act;

        mStrPoint = mActivity.getString(R.string.point);
        mStrPointGet = mActivity.getString(R.string.point_get);
        mStrPointUse = mActivity.getString(R.string.point_use);
    }

    /**
     * The list is cleared before the request, so old rows disappear while loading. If the request
     * fails or returns another type, the list stays empty and mType keeps its previous value.
     */
    public void resetStatistics(final String type) {
        showProgressDialog();
        mList = new Packet.UserStatistics[0];
        notifyDataSetChanged();
        new Thread(new Runnable() {
            public void run() {
                Packet.UserStatistics[] list = null;
                try {
                    Packet.REQUEST_USER_STATISTICS req = new Packet.REQUEST_USER_STATISTICS();
                    req.type = type;
                    Packet<?> p = new Packet<>(req);
                    Packet<?> resp = SessionHolder.sendPacket("https://ads.service.example:8443/ads", p);
                    if (Packet.UserStatistics[].class.getName().equals(resp.getType())) {
                        list = (Packet.UserStatistics[]) resp.getData();
                    }
                } catch (Exception e) {
                    SessionHolder.handleException(mActivity, e);
                }
                final Packet.UserStatistics[] result = list;
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Assigned on the UI thread just before notifyDataSetChanged.
                        if (result != null) {
                            mList = result;
                            mType = type;
                        }
                        hideProgressDialog();
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public int getCount() {
        return mList.length;
    }

    @Override
    public Object getItem(int position) {
        return mList[position];
    }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any type other than "rank" falls back to the realtime layout.
        if("rank".equals(mType)) {
            return getRankView(position, convertView, parent);
        } else {
            return getRealtimeView(position, convertView, parent);
        }
    }

    private View getRankView(int position, View convertView, ViewGroup parent) {
        View retv = convertView;
        try {
            ViewHolder holder = null;
            // A row recycled from the realtime layout has a holder whose rank is null, so a fresh
            // rank row is inflated instead of rebinding mismatched views.
            if (retv == null || ((ViewHolder) retv.getTag()).rank == null) {
                retv = mInflater.inflate(R.layout.statistics_item_rank, null);
                holder = new ViewHolder();
                holder.point = (TextView) retv.findViewById(R.id.point);
                holder.nick = (TextView) retv.findViewById(R.id.nick);
                holder.rank = (TextView) retv.findViewById(R.id.rank);

                retv.setTag(holder);
            } else {
                holder = (ViewHolder) retv.getTag();
            }
            Packet.UserStatistics info = mList[position];

            holder.point.setText(mCurrencyFormat.format(info.totalPoint) + " " + mStrPoint);
            holder.nick.setText(info.nick);

            // The rank is the 1-based list position, so the order comes from the server's array;
            // the first item shows "1".
            String strNum = String.valueOf(position + 1);
            holder.rank.setText(strNum);

            return retv;
        } catch (Exception e) {
        }
        return retv;
    }
    private View getRealtimeView(int position, View convertView, ViewGroup parent) {
        View retv = convertView;
        try {
            ViewHolder holder = null;
            // The date field is set only in realtime holders, so it tells this layout's rows apart
            // from rank rows; adTitle is bound to the view with id status.
            if (retv == null || ((ViewHolder) retv.getTag()).date == null) {
                retv = mInflater.inflate(R.layout.statistics_item_realtime, null);
                holder = new ViewHolder();
                holder.point = (TextView) retv.findViewById(R.id.point);
                holder.nick = (TextView) retv.findViewById(R.id.nick);
                holder.adTitle = (TextView) retv.findViewById(R.id.status);
                holder.date = (TextView) retv.findViewById(R.id.date);

                retv.setTag(holder);
            } else {
                holder = (ViewHolder) retv.getTag();
            }
            Packet.UserStatistics info = mList[position];

            String strPointAwardUse;
            String strPoint;
            int color = mActivity.getResources().getColor(R.color.default_red_color);
            // Zero counts as earned, so only negative amounts get the "use" label and the red
            // color.
            if (info.latestHistory.point < 0) {
                strPointAwardUse = mStrPointUse;
            } else {
                strPointAwardUse = this.mStrPointGet;
                color = mActivity.getResources().getColor(R.color.default_text_blue);
            }
            String strDate = mDateFormat.format(new Date(info.latestHistory.date));
            // Builds "amount label": for example, a point value of -150 gives "150 " followed by
            // the use label. The span runs from the last space to the end, so it colors the label
            // together with its leading space. If the label itself contains spaces, only the text
            // after the last one is colored.
            strPoint = new StringBuilder().append(Math.abs(info.latestHistory.point)).append(" ").append(strPointAwardUse).toString();

            SpannableString ss = new SpannableString(strPoint);
            ForegroundColorSpan fcs3 = new ForegroundColorSpan(color);
            ss.setSpan(fcs3, strPoint.lastIndexOf(" "), strPoint.length(), 0);
            holder.point.setText(ss);

            holder.nick.setText(info.nick);
            holder.adTitle.setText(info.latestHistory.adTitle);
            holder.date.setText(strDate);

            return retv;
        } catch (Exception e) {
        }
        return retv;
    }

    public void showProgressDialog() {
        ((BaseActivity) mActivity).showProgressDialog();
    }

    public void hideProgressDialog() {
        ((BaseActivity) mActivity).hideProgressDialog();
    }


    /**
     * Shared by both layouts: rank is set only in rank rows, while date and adTitle are set only
     * in realtime rows.
     */
    public static final class ViewHolder {
        public TextView point;
        public TextView nick;
        public TextView adTitle;
        public TextView rank;
        public TextView date;
    }
}
