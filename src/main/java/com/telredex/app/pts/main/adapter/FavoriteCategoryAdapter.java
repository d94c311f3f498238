/*
 * Shows two fixed groups of server types as an expandable list. Group titles come from string
 * resources, and children show the names ServerTypeNameMatcher gives each type. Both are plain
 * TextViews made in code, and tapping a child row passes its raw server type string to the
 * listener set on the adapter.
 */
package com.telredex.app.pts.main.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.ServerTypeNameMatcher;
import com.telredex.packet.pts.ServerType;

/**
 * The kinds of liked items, grouped (themes, wallpapers); a tap on a kind hands its server type on.
 */
public class FavoriteCategoryAdapter extends BaseExpandableListAdapter {

    public interface OnItemClickListener {
        void onItemClicked(String type);
    }

    /**
     * GROUP_TITLES and TYPES are matched by index: group 0 lists the five theme types, group 1 the
     * two wallpaper types.
     */
    private static final int[] GROUP_TITLES = {R.string.toolkit_favorite_group_theme, R.string.toolkit_favorite_group_wallpaper};
    private static final String[][] TYPES = {
            {ServerType.KT30, ServerType.DODOL_LAUNCHER, ServerType.PTS_LOCKER, ServerType.PTS_KEYBOARD, ServerType.NFONT},
            {ServerType.BG, ServerType.GIF_WALLPAPER}};

    private final Activity mActivity;
    private OnItemClickListener mListener;

    public FavoriteCategoryAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getGroupCount() {
        return GROUP_TITLES.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return TYPES[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mActivity.getString(GROUP_TITLES[groupPosition]);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return TYPES[groupPosition][childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the child's position within its group only, so children of different groups
        // share ids; the tables never change, which keeps them stable.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = row(convertView, 16);
        view.setText((String) getGroup(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = row(convertView, 24);
        final String type = TYPES[groupPosition][childPosition];
        view.setText(ServerTypeNameMatcher.getThemeName(mActivity, type));
        // The listener is set anew on every bind, so a reused row reports the type it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onItemClicked(type);
            }
        });
        return view;
    }

    private TextView row(View convertView, int paddingLeftDp) {
        // Reuses the old row when it is a TextView, else makes one; padding and size are set again
        // each time because group and child rows share this path.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mActivity);
        float density = mActivity.getResources().getDisplayMetrics().density;
        // Converts dp to pixels by density: at density 2.0 a child row gets 24 × 2 = 48 px left
        // padding and 12 × 2 = 24 px top and bottom padding, while a group row gets 32 px left.
        view.setPadding((int) (paddingLeftDp * density), (int) (12 * density), 0, (int) (12 * density));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
