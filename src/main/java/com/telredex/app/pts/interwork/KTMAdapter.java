/*
 * Backs an AdapterView with ThemeItem rows. Each row shows a thumbnail loaded by ImageManager3
 * from an encoded URL, the item title, and a price shown either as points or as free. Rows are
 * recycled through a ViewHolder kept in the view tag. A click on a row's item layout sends the
 * item, its server type, its position and the whole array to the listener set through
 * setOnThumbItemClickListener. The constructor also sets two static storage paths under external
 * storage.
 */
package com.telredex.app.pts.interwork;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.interfaces.IThumbItemClickListener;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.viewhelper.FadeImageView;
import com.telredex.packet.pts.ThemeItem;

import java.net.URLEncoder;

import org.apache.commons.io.FilenameUtils;

public class KTMAdapter extends BaseAdapter {

    private Context mContext;
    private final int resource = R.layout.adapter_ktm_layout;
    /**
     * A shared scratch field, overwritten on every getView call; like holder, it refers only to
     * the row currently being bound.
     */
    private View view;

    private LayoutInflater mInflater;
    private ViewHolder holder;
    private IThumbItemClickListener mThumbItemClickListener;
    private ThemeItem []themeItems;
    /**
     * These paths are static, so each new adapter overwrites them for every instance.
     */
    private static String SDCARD_PATH;
    private static String KTM_TEMPLATE_PATH;


    private class ViewHolder {
        private LinearLayout itemLayout;
        private ImageView itemNew;
        private FadeImageView itemImage;
        private TextView itemName;
        private TextView itemPrice;
    }

    public KTMAdapter(Context context, ThemeItem[]item) {
        this.mContext = context;
        // The array reference is stored as given, so later changes to the caller's array show up
        // in the rows.
        this.themeItems = item;
        SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();
        KTM_TEMPLATE_PATH = SDCARD_PATH + "/.KakaoThemeMakerPts/Templates/";
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnThumbItemClickListener(IThumbItemClickListener listener) {
        mThumbItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // The array must be non-null; an empty array gives 0 rows.
        if(themeItems.length <=0) {
            return 0;
        }
        return themeItems.length;
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed through the adapter: every position returns null here and id 0
        // below.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates the row and caches its child views only for a new row. A recycled convertView
        // brings its ViewHolder back through getTag.
        if (convertView == null ) {
            view = mInflater.inflate(resource,null);
            holder = new ViewHolder();
            holder.itemLayout = (LinearLayout)view.findViewById(R.id.item_layout);
            holder.itemNew = (ImageView) view.findViewById(R.id.item_new);
            holder.itemImage = (FadeImageView)view.findViewById(R.id.item_image);
            holder.itemName = (TextView) view.findViewById(R.id.item_name);
            holder.itemPrice = (TextView) view.findViewById(R.id.item_price);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        final ThemeItem item = themeItems[position];
        // For a null entry the row is still returned, and it keeps whatever a recycled view last
        // showed.
        if (item != null) {

            String thumbUrl = "";
			try {
                // Only the file name part is URL-encoded. "+" is replaced with "%20" because
                // URLEncoder encodes spaces as plus signs, so "thumbs/my theme.png" becomes
                // "thumbs/my%20theme.png". The directory part is left as it is.
                thumbUrl = FilenameUtils.getFullPath(item.thumbUrl) +
                        URLEncoder.encode(FilenameUtils.getName(item.thumbUrl), "utf-8").replace("+", "%20");
                ImageManager3.getInstance(mContext)
                        .displayImage(thumbUrl,holder.itemImage);

            }catch(Exception e){
                // A failure to encode or load is logged, and the row still gets its title and
                // price.
                e.printStackTrace();
            }
            holder.itemName.setText(item.title);
            // Positive points show the x_point string formatted with the count; zero or negative
            // points show the free string.
            if(item.point > 0) {
				String priceFormat = mContext.getString(R.string.x_point,item.point);
				holder.itemPrice.setText(priceFormat);
            }
            else
				holder.itemPrice.setText(mContext.getString(R.string.free));

            // A new listener is made on each bind and captures this row's item and position. A
            // listener must be set before any click, because the field is used without a null
            // check.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mThumbItemClickListener.onThumbClicked(item,item.serverType, position, themeItems);
                }
            });
        }
        return view;
    }
}
