/*
 * Shows a swipeable strip of banner images, each linking to a URL. The banners come either from
 * stored preferences for a server type or from an array given by the caller. Each page is a view
 * inflated on demand and added to the pager container; the view itself is the page key, so
 * destroyItem removes it and isViewFromObject compares by identity. A tap first offers add-more
 * links to an optional listener, then tries the in-app scheme parser, then opens a browser.
 */
package com.telredex.app.pts.main.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.util.Analytics;
import com.telredex.app.pts.util.BrowserUtil;
import com.telredex.app.pts.util.PTSSchemeParser;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.util.ServerRequestType;
import com.telredex.packet.pts.ThemeBannerItem;

public class MainHeaderPagerAdapter extends PagerAdapter {

    /**
     * Receives banner links that the scheme parser classifies as add-more URLs, in place of the
     * default handling.
     */
    public interface OnUrlClickListener {
        void onUrlClicked(String url);
    }

    private LayoutInflater mInflater;
    private BaseFragment mFragment;
    private ThemeBannerItem[] mThemeBannerItem;
    private View view;
    RequestOptions requestOptions = new RequestOptions();
    String reqServerType;
    private OnUrlClickListener urlClickListener;

    /**
     * Maps the server type to its request type, then loads the cached banners for that request
     * type; the fragment must be attached to an activity here, because the inflater and
     * preferences use its activity.
     */
    public MainHeaderPagerAdapter(BaseFragment fragment, String serverType) {
        super();
        mFragment = fragment;
        reqServerType = ServerRequestType.requestType(serverType);
        mThemeBannerItem = Pref.getThemeBanner(mFragment.getActivity(), reqServerType);
        mInflater = LayoutInflater.from(mFragment.getActivity());
    }

    /**
     * Uses the given banners directly; reqServerType is left null in this case.
     */
    public MainHeaderPagerAdapter(BaseFragment fragment, ThemeBannerItem[] mThemeBanner) {
        mFragment = fragment;
        mThemeBannerItem = mThemeBanner;
        mInflater = LayoutInflater.from(mFragment.getActivity());
    }

    public void setUrlClickListener(OnUrlClickListener listener) {
        urlClickListener = listener;
    }

    @Override
    public int getCount() {
        return mThemeBannerItem == null ? 0 : mThemeBannerItem.length;
    }


    @Override
    public Object instantiateItem(ViewGroup collection, final int position) {
        // Inflated without attaching and then added by hand, because instantiateItem must put the
        // page into the container itself.
        View view = mInflater.inflate(R.layout.adapter_slide_banner_layout, collection, false);
        collection.addView(view);

        // Crops each image to fill the view and rounds its corners with a 16-pixel radius.
        requestOptions = requestOptions.transforms(
                new CenterCrop(),
                new RoundedCorners(16)
        );

        final ImageView imageView = view.findViewById(R.id.viewpager_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The banner is looked up when tapped, from the position captured when the page
                // was built.
                final ThemeBannerItem item = mThemeBannerItem[position];
                // send log
                Analytics.send(mFragment.getContext(),
                        "action_topbanner_click"
                        , "serverType :" + item.serverType + " imgUrl :" + item.imgUrl);

                if (urlClickListener != null) {
                    Uri uri = Uri.parse(item.linkUrl);
                    // Only add-more links go to the listener, and handling stops there; other
                    // links, or any link when no listener is set, fall through.
                    if (PTSSchemeParser.isAddMoreUrl(uri)) {
                        urlClickListener.onUrlClicked(item.linkUrl);
                        return;
                    }
                }

                // parseAndRun returns false when it cannot handle the link, and only then is the
                // URL opened in a browser.
                if (!PTSSchemeParser.parseAndRun(mFragment, Uri.parse(item.linkUrl))) {
                    BrowserUtil.openBrowser(mFragment.getActivity(), item.linkUrl);
                }
            }
        });
        // A failed image load is printed and leaves the image view empty instead of breaking page
        // creation.
        try {
            String ImgUrl = mThemeBannerItem[position].imgUrl;
            Glide.with(mFragment.getContext())
                    .load(ImgUrl)
                    .centerCrop()
                    .apply(requestOptions)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
