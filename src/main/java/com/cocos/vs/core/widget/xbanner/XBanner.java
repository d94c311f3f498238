/*
 * setBannerData copies the models, remembers the page layout and installs a fresh adapter.
 * loadImage sets the XBannerAdapter that fills pages and forces every existing page to be rebuilt.
 * Pages are inflated on demand, filled, given a click handler and added to the ViewPager's
 * container. Auto play posts a runnable on the main looper that moves one page forward, wrapping
 * to the first, and reposts itself every 5 seconds until stopAutoPlay or detach.
 */
package com.cocos.vs.core.widget.xbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of banners: one page a model, drawn by an XBannerAdapter from a page layout, turning
 * every few seconds while auto play runs.
 */
public class XBanner extends FrameLayout {

    /** Fills one page's views from its model. */
    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private static final long AUTO_PLAY_INTERVAL = 5000;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds its own list, so later changes to the caller's list are not seen until setBannerData
     * runs again.
     */
    private final List<Object> models = new ArrayList<>();
    private int pageLayout;
    private XBannerAdapter bannerAdapter;
    private OnItemClickListener itemClickListener;
    /**
     * True from startAutoPlay until stopAutoPlay; detaching removes the runnable but leaves this
     * flag set.
     */
    private boolean playing;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 model the page stays put, but the runnable still reposts itself. With 3
            // models, page 2 goes to (2 + 1) % 3 = 0.
            if (models.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % models.size());
            }
            handler.postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerData(int layoutResId, List<?> data) {
        pageLayout = layoutResId;
        models.clear();
        // data must not be null, because addAll throws on null.
        models.addAll(data);
        viewPager.setAdapter(new BannerPagerAdapter());
    }

    /**
     * If an adapter already exists, notifying it rebuilds every page, because getItemPosition
     * returns POSITION_NONE. Otherwise the XBannerAdapter is used once setBannerData creates an
     * adapter.
     */
    public void loadImage(XBannerAdapter adapter) {
        bannerAdapter = adapter;
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    public void setCustomPageTransformer(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void startAutoPlay() {
        // Stopping first removes any queued step, so repeated calls never leave two runnables
        // running.
        stopAutoPlay();
        playing = true;
        handler.postDelayed(nextPage, AUTO_PLAY_INTERVAL);
    }

    public void stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(nextPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (playing) {
            handler.removeCallbacks(nextPage);
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // The container supplies the layout params but the page is not attached here; addView
            // below attaches it.
            final View page = LayoutInflater.from(getContext()).inflate(pageLayout, container, false);
            if (bannerAdapter != null) {
                bannerAdapter.loadBanner(XBanner.this, models.get(position), page, position);
            }
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(XBanner.this, models.get(position), page, position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page instead of
            // keeping it.
            return POSITION_NONE;
        }
    }
}
