/*
 * Pages through a list of thumbnail URLs, loading each into a full-size preview image with Glide
 * and reporting taps by page position. Each created page's image is also kept through a weak
 * reference, so recycle can release them all later in one pass. Pages are added to the container
 * when created and removed when destroyed, and the page view itself serves as the page key.
 */
package com.telredex.app.pts.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.RecycleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ThemePreviewPagerAdapter extends PagerAdapter {
    private ArrayList<String> mThumbList;
    private Context mContext;
    private OnThumbClickListener mListener;
    private String mServerType;
    private float mPhoneWidth;
    private float mPhoneHeight;

    /**
     * Weak references, so tracked images do not stay alive through this list; recycle empties it.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<>();

    public ThemePreviewPagerAdapter(Context context, ArrayList<String> items, String serverType) {
        mContext = context;
        mThumbList = items;
        mServerType = serverType;
    }

    /**
     * Returns a negative page margin: half the width left beside mPhoneWidth plus 40 dp. For
     * example, a 1080 px screen with mPhoneWidth 600 and 40 dp as 120 px gives -(240 + 120) =
     * -360.
     */
    public int getPagerMargin() {
        int margin = (int) ((DisplayHelper.getDeviceWidth(mContext) - mPhoneWidth)/2 + DisplayHelper.PxFromDp(mContext, 40f));
        return -(margin);
    }

    public void setOnThumbClickListener(OnThumbClickListener listener) {
        mListener = listener;
    }
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent; the view is attached below by container.addView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_theme_preview_full_size, null);
        ImageView thumbImage = view.findViewById(R.id.img_preview_thumb);
        String thumburl;
        if("pts_clock".equals(mServerType) || "ktp".equals(mServerType)) {
        } else {
        }

        // The URL is the list entry at this position, which Glide loads into the image.
        thumburl = mThumbList.get(position);
        Glide.with(mContext)
                .load(thumburl)
                .into(thumbImage);

        thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    // The listener receives the position of the tapped page.
                    mListener.onThumbClicked(position);
                }
            }
        });

        addRecycleView(thumbImage);
        container.addView(view);
        // Returning the view itself lets the identity check in isViewFromObject match it.
        return view;
    }

    @Override
    public int getCount() {
        if(mThumbList == null) return 0;
        return mThumbList.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Recycles every tracked image, then clears the list, so a second call has nothing left to
     * recycle.
     */
    public void recycle() {
        try {
            for (WeakReference<View> ref : mRecycleList) {
                RecycleUtils.recursiveRecycle(ref.get());
            }
            mRecycleList.clear();
        } catch (Exception e) {

        }

    }
    public void addRecycleView(View view) {
        try {
            mRecycleList.add(new WeakReference<View>(view));
        } catch (Exception e) {

        }

    }

    public interface OnThumbClickListener {
        void onThumbClicked(int position);
    }
}
