/*
 * Shows the offers two per row. The row count is half the item count rounded up, and row p binds
 * items 2p and 2p+1 into a left half and a right half, whose view ids differ only by the "_right"
 * suffix. When the count is odd, the right half of the last row is hidden. One image loader is
 * made in the constructor and shared by every row. Each reward text is drawn in the theme colour
 * from the options.
 */
package com.eltetec.offerwall.ui.offerwall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltetec.offerwall.model.AttpItem;
import com.eltetec.offerwall.model.AttpResponse;
import com.eltetec.offerwall.utils.ClickListener;
import com.eltetec.offerwall.utils.loader.HttpRequest;
import com.eltetec.offerwall.utils.loader.core.image.ImageRequest;
import com.eltetec.offerwall.utils.view.imageview.EltetecCornerNetImageView;

import java.util.ArrayList;

/**
 * Grid form of the offer list: two offers per row (icon, title, reward); a tap on either half
 * reports that offer.
 */
public class GridAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<AttpItem> items;
    private final AttpResponse options;
    private final ItemClickListener clickListener;
    private final ImageRequest imageLoader;

    public GridAdapter(Context context, ArrayList<AttpItem> items, AttpResponse options, ItemClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.options = options;
        this.clickListener = clickListener;
        // Built once with no response listener and used only to load icons for every row.
        this.imageLoader = new HttpRequest(context, null).getImageRequest(context);
    }

    public void updateItems(ArrayList<AttpItem> items) {
        // A null list is ignored, so the current offers stay on screen.
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Rounds up: 5 offers give 3 rows, 4 give 2, and an empty list gives 0.
        return items == null ? 0 : (items.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        // A row holds two offers, so no single item belongs to a position; taps are reported
        // through the listeners set in bind.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(context.getResources().getIdentifier(
                    "layout_eltetec_offerwall_grid_item", "layout", context.getPackageName()), parent, false);
        }
        // Row 2, for example, shows offers 4 and 5.
        bind(convertView, "", position * 2);
        bind(convertView, "_right", position * 2 + 1);
        return convertView;
    }

    private void bind(View row, String side, int index) {
        View cell = row.findViewById(id("layout_eltetec_offerwall_list_item" + side));
        // With 5 offers, row 2 asks for index 5, which is not less than 5, so the right half is
        // hidden. INVISIBLE keeps its space, so the left half keeps its width.
        if (index >= items.size()) {
            cell.setVisibility(View.INVISIBLE);
            return;
        }
        // The offer is captured when the row is bound, so a tap reports it; a recycled row gets a
        // new listener when it is bound again.
        final AttpItem item = items.get(index);
        // Needed because a recycled row may have had this half hidden for a shorter list.
        cell.setVisibility(View.VISIBLE);
        cell.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                clickListener.onItemClick(item);
            }
        });
        EltetecCornerNetImageView icon = row.findViewById(id("image_offerwall_icon" + side));
        icon.setRound(5);
        icon.setImageUrl(item.getIconUrl(), imageLoader);
        ((TextView) row.findViewById(id("text_eltetec_offerwall_title" + side))).setText(item.getTitle());
        TextView reward = row.findViewById(id("text_eltetec_offerwall_reward" + side));
        reward.setText(item.getRewardText());
        // The colour is read on each bind, so a changed theme colour shows on rows bound after the
        // change.
        reward.setTextColor(options.getThemeColor());
    }

    /**
     * Returns 0 when no view id has that name.
     */
    private int id(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
