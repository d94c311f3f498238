/*
 * Binds a list of HistoryItem to ListView rows, with the layout chosen by the theme's orientation
 * flag. In portrait each row holds one item. In landscape each row holds two items, so getCount
 * returns half the size rounded: 5 items give Math.round(2.5) = 3 rows. Row 2 then shows item 4 on
 * the left, and right index 5 is past the end, so the right half is hidden. getView keeps the
 * looked-up views in a ViewHolder stored in the row's tag, so recycled rows skip the lookups.
 */
package com.eltetec.offerwall.ui.history;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetec.offerwall.model.AttpResponse;
import com.eltetec.offerwall.model.HistoryItem;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {
    private static final String TAG = HistoryAdapter.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<HistoryItem> items;
    /**
     * Must not be null once items are set, since getCount and getView read it on every call.
     */
    private AttpResponse theme;

    /**
     * The inflater comes from the context's system service and serves every row this adapter
     * creates.
     */
    public HistoryAdapter(Context context, ArrayList<HistoryItem> items, AttpResponse theme) {
        this.context = context;
        this.items = items;
        this.theme = theme;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null list is ignored and the current list stays shown.
     */
    public void updateItems(ArrayList<HistoryItem> items) {
        if(items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if(items == null)
            return 0;
        else if(theme.isPortrait())
            return items.size();
        else
            return (int) Math.round(((double) items.size()) / 2);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A holder is built only when a new row is inflated. The orientation is fixed for the
        // adapter's lifetime, so a recycled row always matches the layout.
        if(view == null) {
            holder = new ViewHolder();
            if(theme.isPortrait()) {
                view = inflater.inflate(context.getResources().getIdentifier("layout_eltetec_history_item", "layout", context.getPackageName()), parent, false);
            }
            else {
                view = inflater.inflate(context.getResources().getIdentifier("layout_eltetec_history_item_landscape", "layout", context.getPackageName()), parent, false);
            }
            int id = context.getResources().getIdentifier("text_eltetec_history_title", "id", context.getPackageName());
            holder.titleView = view.findViewById(id);
            id = context.getResources().getIdentifier("text_eltetec_history_date", "id", context.getPackageName());
            holder.dateView = view.findViewById(id);
            id = context.getResources().getIdentifier("text_eltetec_history_point", "id", context.getPackageName());
            holder.pointView = view.findViewById(id);
            // The right-hand views exist only in the landscape layout. In portrait these fields
            // stay null and the bind code below never touches them.
            if(!theme.isPortrait()) {
                id = context.getResources().getIdentifier("layout_eltetec_history_item_right", "id", context.getPackageName());
                holder.rightLayout = view.findViewById(id);
                id = context.getResources().getIdentifier("text_eltetec_history_title_right", "id", context.getPackageName());
                holder.rightTitleView = view.findViewById(id);
                id = context.getResources().getIdentifier("text_eltetec_history_date_right", "id", context.getPackageName());
                holder.rightDateView = view.findViewById(id);
                id = context.getResources().getIdentifier("text_eltetec_history_point_right", "id", context.getPackageName());
                holder.rightPointView = view.findViewById(id);
            }
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        // in landscape each row shows two items side by side
        int leftPosition = 0;
        int rightPosition = 0;
        if(theme.isPortrait()) {
            leftPosition = position;
        }
        else {
            // Landscape row 1 shows item 2 on the left and item 3 on the right.
            leftPosition = position * 2;
            rightPosition = leftPosition + 1;
        }
        holder.titleView.setText(items.get(leftPosition).getTitle());
        holder.dateView.setText(items.get(leftPosition).getDate());
        holder.pointView.setText(items.get(leftPosition).getPoint());
        GradientDrawable drawable = (GradientDrawable) holder.pointView.getBackground();
        // The stroke is 3 pixels wide in the theme color, and the point text uses the same color.
        drawable.setStroke(3, theme.getMainColor());
        holder.pointView.setTextColor(theme.getMainColor());
        if(!theme.isPortrait()) {
            // INVISIBLE keeps the half's space, so a lone left item keeps its width. The VISIBLE
            // below is needed because a recycled row may have been hidden before.
            if(items.size() <= rightPosition) {
                holder.rightLayout.setVisibility(View.INVISIBLE);
            }
            else {
                holder.rightLayout.setVisibility(View.VISIBLE);
                holder.rightTitleView.setText(items.get(rightPosition).getTitle());
                holder.rightDateView.setText(items.get(rightPosition).getDate());
                holder.rightPointView.setText(items.get(rightPosition).getPoint());
                drawable = (GradientDrawable) holder.rightPointView.getBackground();
                drawable.setStroke(3, theme.getMainColor());
                holder.rightPointView.setTextColor(theme.getMainColor());
            }
        }

        return view;
    }

    /**
     * Caches the views of one row. The right-hand fields are filled only in landscape.
     */
    private class ViewHolder {
        private TextView titleView;
        private TextView dateView;
        private TextView pointView;
        private RelativeLayout rightLayout;
        private TextView rightTitleView;
        private TextView rightDateView;
        private TextView rightPointView;
    }
}
