/*
 * Shows a member's point history as an expandable list with one group per month. The months run
 * from the current month back to the account's registration month, and each group's rows are that
 * month's PointHistory entries. initHistoryList fetches the account info on a background thread,
 * then builds mMonthList on the UI thread and refreshes. Each month's entries are fetched only
 * when getChildrenCount first finds no mHash entry for that month; getChildView later reads that
 * entry. The hosting Activity must be a BaseActivity, because the progress dialog calls cast to
 * it.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.packet.iad.Packet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HistoryListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;

    /**
     * Month keys in "yyyyMM" form, newest first; a group position indexes this list, and the key
     * at that position is the lookup key into mHash.
     */
    private ArrayList<String> mMonthList = new ArrayList<>();
    private SimpleDateFormat mChildDateFormat;
    private Packet.AccountInfo mAccountInfo;
    /**
     * A missing key means the month has not been loaded yet, while an empty array means it was
     * loaded with no entries or the load failed, so it is not requested again.
     */
    private Map<String, Packet.PointHistory[]> mHash;
    /**
     * Format string that receives two string arguments: the year part and the month part of a
     * month key.
     */
    private final String mGroupTitle;
    private final String mPointHistoryGet;
    private final String mPointHistoryUse;
    private Activity mActivity;
    AnimationDrawable frameAnimation;
    public ProgressDialog mDialog = null;

    public HistoryListAdapter(Activity act) {
        mChildDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        mInflater = LayoutInflater.from(act);
        mActivity = act;

        this.mGroupTitle = mActivity.getString(R.string.year_month);

        // Synchronized: the month workers write it while the list reads it on the UI thread.
        mHash = Collections.synchronizedMap(new HashMap<>());
        this.mPointHistoryGet = mActivity.getString(R.string.point_history_get);
        this.mPointHistoryUse = mActivity.getString(R.string.point_history_use);
    }

    /**
     * The network call runs off the UI thread; the posted runnable runs after success and after an
     * exception alike, so the dialog shown here is always hidden. If the response has another
     * type, mAccountInfo keeps its earlier value, which is null on the first call, and
     * initMonthList then leaves the groups unchanged.
     */
    public void initHistoryList() {
        showProgressDialog();
        new Thread(new Runnable() {
            public void run() {
                try {
                    Packet<?> req = new Packet<>("get_account_info");
                    Packet<?> resp = SessionHolder.sendPacket("https://ads.service.example:8443/ads", req);
                    // The response type is compared by class name before the cast, so an
                    // unexpected payload is ignored rather than cast.
                    if (Packet.AccountInfo.class.getName().equals(resp.getType())) {
                        mAccountInfo = (Packet.AccountInfo) resp.getData();
                    }
                } catch (Exception e) {
                    SessionHolder.handleException(mActivity, e);
                    e.printStackTrace();
                }

                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        hideProgressDialog();
                        initMonthList();
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Steps a calendar back one month at a time from now and records each month while that point
     * in time is still after the registration instant. Stepping back keeps the current day and
     * time of month, so the last recorded month may or may not be the registration month. The
     * check after the loop appends the registration month only when it is not already last, so it
     * never appears twice. If regDate is not before now, the list holds just the registration
     * month.
     */
    private void initMonthList() {
        if (mAccountInfo == null) return;

        mMonthList = new ArrayList<>();

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        Date regDate = new Date(mAccountInfo.regDate);
        while (cal.getTime().after(new Date(mAccountInfo.regDate))) {
            Date date = cal.getTime();
            String upDate = format.format(date);
            mMonthList.add(upDate);
            cal.add(Calendar.MONTH, -1);
        }

        String regUpDate = format.format(regDate);
        if (mMonthList.size() == 0 || !mMonthList.get(mMonthList.size() - 1).equals(regUpDate))
            mMonthList.add(regUpDate);
    }

    /**
     * Only positions below getChildrenCount are requested, and that count is non-zero only once
     * the month's array is in mHash, so the lookup here finds a loaded array.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView;
        ChildViewHolder holder = null;
        if (v == null) {
            v = mInflater.inflate(R.layout.history_item_child, null);
            holder = new ChildViewHolder();
            holder.title = (TextView) v.findViewById(R.id.title);
            holder.date = (TextView) v.findViewById(R.id.date);
            holder.pointInfo = (TextView) v.findViewById(R.id.info_point);
            holder.topLine = (ImageView) v.findViewById(R.id.top_line);
            v.setTag(holder);
        } else {
            holder = (ChildViewHolder) v.getTag();
        }
        // The top divider shows only on a month's first row, so each group's rows start with a
        // separator.
        if(childPosition == 0) {
            holder.topLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.GONE);
        }

        Packet.PointHistory history = mHash.get(mMonthList.get(groupPosition))[childPosition];

        holder.title.setText(history.adTitle);
        holder.date.setText(mChildDateFormat.format(new Date(history.date)));

        // Negative points are formatted with the "use" string in red; zero and positive points use
        // the "get" string in blue.
        int textColor = mActivity.getResources().getColor(R.color.default_red_color);
        String strPointAdInfo = null;
        if (history.point < 0) {
            strPointAdInfo = String.format(mPointHistoryUse, Math.abs(history.point));
        } else {
            strPointAdInfo = String.format(mPointHistoryGet, Math.abs(history.point));
            textColor = mActivity.getResources().getColor(R.color.default_text_blue);
        }
        SpannableString ss = new SpannableString(strPointAdInfo);
        ForegroundColorSpan fcs = new ForegroundColorSpan(textColor);
        // Only the text from the first line break to the end gets the color, so the format strings
        // are expected to put the amount after a newline.
        ss.setSpan(fcs, strPointAdInfo.indexOf("\n"), strPointAdInfo.length(), 0);
        holder.pointInfo.setText(ss);
        return v;
    }

    /**
     * Returns the cached length when the month is loaded. Otherwise it shows the dialog, starts a
     * worker and returns the current count, which is 0 unless the worker has already stored the
     * month. The worker stores the result and calls notifyDataSetChanged, which makes the list ask
     * again and get the real length.
     */
    @Override
    public int getChildrenCount(final int groupPosition) {
        Packet.PointHistory[] array;
        if ((array = mHash.get(mMonthList.get(groupPosition))) != null) return array.length;

        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Workers lock on the adapter, so loads run one at a time, and a worker for an
                // already-loaded month only hides the dialog it caused.
                synchronized (HistoryListAdapter.this) {
                    // Checked again inside the lock because an earlier worker for the same month
                    // may have stored the result while this one waited.
                    if (mHash.get(mMonthList.get(groupPosition)) != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                            }
                        });
                        return;
                    }

                    try {
                        Packet.REQUEST_POINT_HISTORY req = new Packet.REQUEST_POINT_HISTORY();
                        req.yyyyMM = mMonthList.get(groupPosition);
                        Packet<?> resp = SessionHolder.sendPacket("https://ads.service.example:8443/ads", new Packet<>(req));
                        if (Packet.PointHistory[].class.getName().equals(resp.getType())) {
                            Packet.PointHistory[] data = (Packet.PointHistory[]) resp.getData();
                            mHash.put(mMonthList.get(groupPosition), data);
                        } else {
                            // An unexpected response or an exception stores an empty array, so the
                            // month shows no rows and is not fetched again.
                            mHash.put(mMonthList.get(groupPosition), new Packet.PointHistory[0]);
                        }
                    } catch (Exception e) {
                        SessionHolder.handleException(mActivity, e);
                        mHash.put(mMonthList.get(groupPosition), new Packet.PointHistory[0]);
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        }).start();

        // Read again because the worker may already have filled the entry by this point.
        Packet.PointHistory[] array2;
        if ((array2 = mHash.get(mMonthList.get(groupPosition))) == null) return 0;
        return array2.length;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Rows are bound from mHash directly in getChildView, so no child object is returned here.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mMonthList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (mMonthList == null) return 0;
        return mMonthList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = mInflater.inflate(R.layout.history_item_group, null);
        }
        v.findViewById(R.id.prog).setVisibility(View.GONE);
        String upDate = mMonthList.get(groupPosition);
        // The key is split into its first four characters and the remainder, and these fill the
        // two arguments of mGroupTitle.
        String title = String.format(mGroupTitle, upDate.substring(0, 4), upDate.substring(4, upDate.length()));
        ((TextView) v.findViewById(R.id.title)).setText(title);

        // Expands every group when it is first drawn collapsed, so every shown month is open.
        // Expanding makes the list ask for that group's children, which starts the month's load.
        if (!isExpanded)
            ((ExpandableListView) parent).expandGroup(groupPosition);
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Holds row sub-view references in the row's tag so recycled rows skip findViewById.
     */
    public static final class ChildViewHolder {
        public TextView title;
        public TextView pointInfo;
        public TextView date;
        public ImageView topLine;
    }

    /**
     * Casts to BaseActivity, so an Activity of another type throws ClassCastException here.
     */
    public void showProgressDialog() {
        ((BaseActivity) mActivity).showProgressDialog();
    }

    public void hideProgressDialog() {
        ((BaseActivity) mActivity).hideProgressDialog();
    }


}
