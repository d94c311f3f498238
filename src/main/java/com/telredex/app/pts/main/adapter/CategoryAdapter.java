/*
 * Binds an array of category items to list rows. Each row shows either a banner view or an icon
 * layout with title and item count, depending on categoryType. Any thumbnail is loaded through
 * ImageManager3. Taps on the category layout go to the ICategoryClickListener set through
 * setOnCategoryItemClick.
 */
package com.telredex.app.pts.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.interfaces.ICategoryClickListener;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.packet.pts.CategoryItem;

public class CategoryAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private CategoryItem[] categoryItems;
    private LayoutInflater mInflater;
    private View view;
    private ICategoryClickListener categoryClickListener;
    private String mServerType;
    private final int resource = R.layout.adapter_category_layout;

    public CategoryAdapter(Context context, CategoryItem[] viewItems) {
        this.mContext = context;
        this.categoryItems = viewItems;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null array is treated as empty, so the list shows no rows instead of failing.
        return this.categoryItems == null ? 0 : this.categoryItems.length;
    }

    @Override
    public Object getItem(int position) {
        return this.categoryItems[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is narrowed with intValue() and then widened to long, so the row id always lies
        // within int range.
        return this.categoryItems[position].id.intValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means there is no recycled row, so a fresh one is inflated and its
        // child views are cached in a ViewHolder tag to skip findViewById on later binds;
        // otherwise the holder is read back from the recycled row's tag.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.adapter_category_layout, null);
            holder = new ViewHolder();

            holder.categoryLayout = (RelativeLayout) view.findViewById(R.id.category_layout);
            holder.typeBanner = (ImageView) view.findViewById(R.id.type_banner);
            holder.categoryTitle = (TextView) view.findViewById(R.id.category_title);
            holder.categoryCount = (TextView) view.findViewById(R.id.category_count);
            holder.thumb = (ImageView) view.findViewById(R.id.category_thumb);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final CategoryItem cateItem = categoryItems[position];
        holder.categoryItem = cateItem;
        if (cateItem != null) {
            // For the "bannner" type, visibility changes only when thumbUrl is set; with no URL
            // the row keeps the visibility it had when it was last bound.
            if (cateItem.categoryType.equals("bannner")) {
                if(cateItem.thumbUrl != null) {
                    holder.typeBanner.setVisibility(View.VISIBLE);
                    holder.categoryLayout.setVisibility(View.GONE);
                }
            } else if (cateItem.categoryType.equals("icon")) {
                holder.typeBanner.setVisibility(View.GONE);
                holder.categoryLayout.setVisibility(View.VISIBLE);
                holder.categoryTitle.setText(cateItem.name);
                holder.categoryCount.setText(cateItem.itemCount + "");

            }
            // Only URLs longer than four characters load an image; a null or four-character value
            // hides the thumbnail view.
            if (cateItem.thumbUrl != null && cateItem.thumbUrl.length() > 4) {
                holder.thumb.setVisibility(View.VISIBLE);
                ImageManager3.getInstance(mContext).displayImage(
                        cateItem.thumbUrl, holder.thumb);
            }else{
                holder.thumb.setVisibility(View.GONE);
            }
        }
        // A new listener is attached on every bind so it captures this position's item, and a
        // recycled row reports its current item. setOnCategoryItemClick must be called before any
        // tap, and a null item is passed through as is.
        holder.categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryClickListener.onCategoryCliecked(cateItem);
            }
        });
        return view;
    }


    private final class ViewHolder {
        private RelativeLayout categoryLayout;
        private ImageView typeBanner;
        private TextView categoryTitle;
        private TextView categoryCount;
        private ImageView  thumb;
        private CategoryItem categoryItem;
    }

    public void setOnCategoryItemClick(ICategoryClickListener cateClickListener) {
        categoryClickListener = cateClickListener;
    }

    @Override
    public void onClick(View view) {

    }

}
