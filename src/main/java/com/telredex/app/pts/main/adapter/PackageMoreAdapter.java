package com.telredex.app.pts.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.interfaces.IThumbItemClickListener;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.RecycleUtils;
import com.telredex.app.pts.viewhelper.FadeImageView;
import com.telredex.packet.pts.MiniIcons;
import com.telredex.packet.pts.ThemeItem;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

/**
 * Fills a list or grid with theme thumbnails, each marked by a small icon for its server type. The
 * constructor copies every item's server type into a list with the same order as the items, and
 * getView reads it at the same index to choose the icon. Views are reused through a holder kept in
 * the view's tag, and a tap on a thumbnail reports its item to the optional click listener.
 */
public class PackageMoreAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ThemeItem[] mThemeItems;
    private IThumbItemClickListener clickListener;
    private View view;
    private final int resource = R.layout.adapter_package_more_layout;
    private ArrayList<String> mServerTypeList = new ArrayList<String>();
    private Context mContext;

    /**
     * The items array must not be null, because its length is read at once.
     */
    public PackageMoreAdapter(Context context, ThemeItem[] items) {
        mContext = context;
        mThemeItems = items;
        for (int i = 0; i < items.length; i++) {
            mServerTypeList.add(items[i].serverType);
        }
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnThumbClickListener(IThumbItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getCount() {
        return mThemeItems.length;
    }

    /**
     * Returns no item and a zero id, so callers must get items through the click listener rather
     * than through these methods.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the row's root layout parameters are not applied from a
            // parent.
            view = mInflater.inflate(R.layout.adapter_package_more_layout, null);
            holder = new ViewHolder();

            holder.thumbImage = view.findViewById(R.id.package_more_image);
            holder.miniIcon = view.findViewById(R.id.package_mini_icon);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
            try {
                // Frees the image held by a reused row before a new one is loaded into it; any
                // failure is ignored so reuse continues.
                RecycleUtils.recursiveRecycle(holder.thumbImage);
            } catch (Exception e) {
            }
        }

        final ThemeItem item = mThemeItems[i];
        holder.item = item;

        try {
            String imageURL = "";
            // Icon style and icon pack items show their first image, while all others show their
            // thumbnail.
            if ("pts_iconstyle".equals(item.serverType) || "iconpack".equals(item.serverType)) {
                // Only the file name is URL-encoded so the folder path stays as is, and the "+"
                // that URLEncoder uses for spaces becomes "%20"; for example "/t/a b.png" becomes
                // "/t/a%20b.png".
                imageURL = FilenameUtils.getFullPath(item.image1Url) + URLEncoder.encode(FilenameUtils.getName(item.image1Url), "utf-8").replace("+", "%20");
            } else {
                imageURL = FilenameUtils.getFullPath(item.thumbUrl) + URLEncoder.encode(FilenameUtils.getName(item.thumbUrl), "utf-8").replace("+", "%20");
            }
            // If building the URL throws, for example on a null URL, the image load is skipped and
            // the row keeps whatever it showed before.
            ImageManager3.getInstance(mContext).displayImage(imageURL, holder.thumbImage);
        } catch (Exception e) {

        }
        // Reads the server type from the list built in the constructor, at the same index as the
        // item.
        holder.miniIcon.setImageResource(MiniIcons.getMiniIconResId(mServerTypeList.get(i)));

        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item's own server type is passed along with fixed values 0 and null for the
                // listener's last two arguments.
                if (clickListener != null) clickListener.onThumbClicked(item, item.serverType, 0, null);
            }
        });

        return view;
    }

    private class ViewHolder {
        private FadeImageView thumbImage;
        private ImageView miniIcon;
        private ThemeItem item;
    }
}
