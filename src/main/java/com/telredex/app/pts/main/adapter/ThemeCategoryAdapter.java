/*
 * Shows category items in a RecyclerView, optionally preceded by a single caller-supplied header
 * view that takes position 0. Item count, view type and array index all shift by one when that
 * header exists. Each bound cell shows the category name and item count, and shows a thumbnail
 * only for the "bg" server type. A click forwards the tapped item to the listener set through
 * setOnCategoryListener, and the last cell gets extra bottom margin.
 */
package com.telredex.app.pts.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.interfaces.ICategoryClickListener;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.packet.pts.CategoryItem;

public class ThemeCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private Context mContext;
    private CategoryItem[] mCategoryItem;
    private String mServerType;
    private LayoutInflater mInflater;
    private ICategoryClickListener iCategoryListener;
    private View mHeaderView;
    /**
     * Must be set before any category is tapped, since each click calls it directly.
     */
    public void setOnCategoryListener (ICategoryClickListener iCategoryListener) {
        this.iCategoryListener = iCategoryListener;
    }

    /**
     * headerView may be null, which means no header row.
     */
    public ThemeCategoryAdapter(Context context, CategoryItem[] items, String serverType, View headerView) {
        mContext = context;
        mCategoryItem = items;
        mServerType = serverType;
        mInflater = LayoutInflater.from(mContext);
        mHeaderView = headerView;
    }
    @Override
    public int getItemCount() {
        // With a header, 5 items report 6 positions.
        if(mHeaderView == null)
            return mCategoryItem.length;
        return mCategoryItem.length + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header holder wraps the single view passed to the constructor rather than a newly
        // inflated one.
        if(viewType == VIEW_TYPE_HEADER)
            return new HeaderHolder(mHeaderView);
        return new ViewHolder(mInflater.inflate(R.layout.adapter_category_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // Shifts the index by one when a header occupies position 0. For example,
            // position 1 then binds mCategoryItem[0].
            CategoryItem item = mCategoryItem[mHeaderView == null ? position : position - 1];
            // Only the "bg" server type shows a category image.
            if (mServerType.equals("bg")) {
                ((ViewHolder) holder).categoryImage.setVisibility(View.VISIBLE);
                ImageManager3.getInstance(mContext).displayImage(item.thumbUrl, ((ViewHolder) holder).categoryImage);
            } else {
                ((ViewHolder) holder).categoryImage.setVisibility(View.GONE);
            }

            ((ViewHolder) holder).categoryTitle.setText(item.name);
            ((ViewHolder) holder).categoryCount.setText(String.valueOf(item.itemCount));

            // categoryImage and category_thumb are looked up by the same id, so this block acts on
            // the same view as the one above.
            if("bg".equals(mServerType)) {
                ((ViewHolder) holder).category_thumb.setVisibility(View.VISIBLE);
                ImageManager3.getInstance(mContext).displayImage(item.thumbUrl, ((ViewHolder) holder).category_thumb);
                ((ViewHolder) holder).category_thumb.setVisibility(View.VISIBLE);

            } else {
                ((ViewHolder) holder).category_thumb.setVisibility(View.GONE);
            }

            ((ViewHolder) holder).categoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the item captured at bind time, not one looked up at click time.
                    iCategoryListener.onCategoryCliecked(item);
                }
            });

            // The cast assumes the RecyclerView is laid out by a GridLayoutManager.
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) ((ViewHolder) holder).itemView.getLayoutParams();
            // The last adapter position is the last item. It gets 50 dp of
            // bottom space.
            if(position == getItemCount() - 1) {
                // The margin is checked before it is set, so the params are replaced only when
                // they change. A reused cell that stops being last gets its margin reset to 0 in
                // the else branch.
                if(lp.bottomMargin == 0) {
                    lp.setMargins(0, 0, 0, DisplayHelper.PxFromDp(mContext, 50f));
                    ((ViewHolder) holder).itemView.setLayoutParams(lp);
                }
            } else {
                if(lp.bottomMargin > 0) {
                    lp.setMargins(0, 0, 0, DisplayHelper.PxFromDp(mContext, 0f));
                    ((ViewHolder) holder).itemView.setLayoutParams(lp);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 returns the header type only when a header view was given.
        if(mHeaderView != null && position == 0) return VIEW_TYPE_HEADER;
        return VIEW_TYPE_ITEM;
    }

    /**
     * Static holder; every view lookup happens once, at creation.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout categoryLayout;
        private ImageView categoryImage;
        private TextView categoryTitle;
        private TextView categoryCount;
        private ImageView category_thumb;

        public ViewHolder(View view) {
            super(view);
            categoryLayout = (RelativeLayout) view.findViewById(R.id.category_layout);
            categoryImage = (ImageView) view.findViewById(R.id.category_thumb);
            categoryTitle = (TextView) view.findViewById(R.id.category_title);
            categoryCount = (TextView) view.findViewById(R.id.category_count);
            category_thumb = (ImageView)view.findViewById(R.id.category_thumb);
        }
    }

    /**
     * Adds nothing to the base holder; it only carries the header view.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View headerView) {
            super(headerView);
        }
    }
}
