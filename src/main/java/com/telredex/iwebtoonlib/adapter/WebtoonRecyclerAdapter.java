/*
 * Feeds a RecyclerView with a list of Webtoon records: one header row holding a lazily created
 * banner, two tab buttons and an empty-state panel, then one row per webtoon and no footer. The
 * hosting activity pushes data in through setWebtoons, and the binding methods read that list.
 * Thumbnails load through the shared Universal Image Loader instance using the options built in
 * the constructor, and the bind methods also wire the clicks. Tab clicks restyle the header via
 * setMenu and ask the activity to reload either the full list or the bookmark list. A bookmark tap
 * sends the user id and webtoon number on a background AsyncTask, and its result, back on the UI
 * thread, sets the webtoon's subscribe flag, the row icon and a toast.
 */
package com.telredex.iwebtoonlib.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telredex.iwebtoonlib.R;
import com.telredex.iwebtoonlib.activity.IWebtoonActivity;
import com.telredex.iwebtoonlib.activity.IWebtoonMainActivity;
import com.telredex.iwebtoonlib.common.adapter.CommonRecyclerViewAdapter;
import com.telredex.iwebtoonlib.common.constants.IWebtoonConstants;
import com.telredex.iwebtoonlib.common.handler.HttpConnectionHandler;
import com.telredex.iwebtoonlib.common.sp.SharedPreferencesHandler;
import com.telredex.iwebtoonlib.common.utils.IWebtoonLog;
import com.telredex.iwebtoonlib.common.utils.IWebtoonUtils;
import com.telredex.iwebtoonlib.common.utils.IconUtils;
import com.telredex.iwebtoonlib.common.utils.StringUtils;
import com.telredex.iwebtoonlib.common.utils.ToastUtils;
import com.telredex.iwebtoonlib.model.Webtoon;
import com.telredex.iwebtoonlib.view.component.WebtoonBannerComponent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The base adapter calls the header and item callbacks below. The activity passed in must be an
 * IWebtoonMainActivity for the header tab clicks to work, because both tab listeners cast it to
 * that type.
 */
public class WebtoonRecyclerAdapter extends CommonRecyclerViewAdapter {
    /**
     * The constant TAG.
     */
    public static final String TAG = WebtoonRecyclerAdapter.class.getSimpleName();
    /**
     * The image loader.
     */
    protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    /**
     * The Webtoon banner component.
     */
    private WebtoonBannerComponent bannerComponent;
    /**
     * The Options.
     */
    protected com.nostra13.universalimageloader.core.DisplayImageOptions options;
    /**
     * The Webtoons.
     */
    private List<Webtoon> webtoons = new ArrayList<>();
    /**
     * The Activity.
     */
    Activity activity;

    /**
     * Instantiates a new Webtoon recycler adapter.
     *
     * @param activity the activity
     */
    public WebtoonRecyclerAdapter(Activity activity) {
        // The activity is kept for screen width, stored preferences, resources and drawables, and
        // for starting the detail screen from a row.
        this.activity = activity;
        android.graphics.BitmapFactory.Options bitmapOptions = new android.graphics.BitmapFactory.Options();
        // Subsampling makes the decoder read only part of the source pixels, so each thumbnail
        // bitmap is much smaller than the downloaded image; the row then scales it to the layout
        // size set in onBindBasicItemView.
        bitmapOptions.inSampleSize = 5;
        // Thumbnails show a loading drawable until ready and stay in the memory cache, so
        // scrolling back does not fetch them again. They are scaled to fit the target view exactly
        // and use RGB_565 at two bytes per pixel, half of ARGB_8888.
        options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .decodingOptions(bitmapOptions)
                .showImageOnLoading(R.drawable.image_nomal_loader)
                .cacheInMemory(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Sets webtoons.
     *
     * @param webtoons the webtoons
     */
    public void setWebtoons(List<Webtoon> webtoons) {
        // Only the reference is replaced and no notify call is made here, so visible rows change
        // on their next bind. Null is accepted: getBasicItemCount then reports 0 and the header
        // shows the empty panel.
        this.webtoons = webtoons;
    }

    @Override
    public boolean useHeader() {
        // Returning true turns on the header row built by onCreateHeaderViewHolder and bound by
        // onBindHeaderView.
        return true;
    }

    @Override
    public ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.iwt_viewholder_header_webtoon, parent, false);
        return new WebToonHeaderViewHolder(inflatedView);
    }

    @Override
    public void onBindHeaderView(final ViewHolder holder, int position) {
        if (holder instanceof WebToonHeaderViewHolder) {
            // The banner is built once per adapter and inserted at index 0 of the banner layout;
            // later header binds skip this step, so the banner view is not added a second time.
            if (bannerComponent == null) {
                bannerComponent = new WebtoonBannerComponent(activity);
                ((WebToonHeaderViewHolder) holder).webtoonLayout.addView(bannerComponent.getView(), 0);
            }

            ((WebToonHeaderViewHolder) holder).showAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Highlights the all tab first, then asks the activity to reload the full list
                    // with the default list command.
                    setMenu(true, (WebToonHeaderViewHolder) holder);
                    ((IWebtoonMainActivity) activity).getWebtoons(IWebtoonConstants.LIST_WEBTOON_CMD_DEFAULT);
                }
            });
            ((WebToonHeaderViewHolder) holder).myBookmarkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mirror of the all tab: highlights the bookmark tab and asks the activity for
                    // the bookmark list instead.
                    setMenu(false, (WebToonHeaderViewHolder) holder);
                    ((IWebtoonMainActivity) activity).getWebtoons(IWebtoonConstants.LIST_WEBTOON_CMD_BOOKMARK);
                }
            });

            // This check runs on every header bind, so the empty panel follows whatever list was
            // last passed to setWebtoons, null included.
            if (webtoons != null && webtoons.size() > 0) {
                ((WebToonHeaderViewHolder) holder).myBookmarkEmptyLayout.setVisibility(View.GONE);
            } else {
                // The empty panel is made a square as wide as the screen, e.g. a 1080 px screen
                // gives a 1080 x 1080 panel.
                ViewGroup.LayoutParams emptyLayoutParams = ((WebToonHeaderViewHolder) holder).myBookmarkEmptyLayout.getLayoutParams();
                emptyLayoutParams.width = IconUtils.getScreenWidth(activity);
                emptyLayoutParams.height = emptyLayoutParams.width;
                ((WebToonHeaderViewHolder) holder).myBookmarkEmptyLayout.setLayoutParams(emptyLayoutParams);
                ((WebToonHeaderViewHolder) holder).myBookmarkEmptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Set menu.
     *
     * @param isAll  the is all
     * @param holder the holder
     */
    final void setMenu(boolean isAll, WebToonHeaderViewHolder holder) {
        // isAll marks exactly one tab as on. True gives the all tab the on background and white
        // text, and the bookmark tab the off background and black text; false swaps all four.
        IWebtoonUtils.setBackground(holder.showAllLayout, IWebtoonUtils.getDrawable(activity, isAll ? R.drawable.webtoonall_menu_btn_on : R.drawable.webtoonall_menu_btn_off));
        IWebtoonUtils.setBackground(holder.myBookmarkLayout, IWebtoonUtils.getDrawable(activity, isAll ? R.drawable.my_inventory_menu_btn_off : R.drawable.my_inventory_menu_btn_on));
        holder.showAllTextView.setTextColor(IWebtoonUtils.getColor(activity, isAll ? android.R.color.white : android.R.color.black));
        holder.myBookmarkTextView.setTextColor(IWebtoonUtils.getColor(activity, isAll ? android.R.color.black : android.R.color.white));
    }

    @Override
    public boolean useFooter() {
        return false;
    }

    @Override
    public ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // Returns null, consistent with useFooter returning false.
        return null;
    }

    @Override
    public void onBindFooterView(ViewHolder holder, int position) {

    }

    @Override
    public ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.iwt_viewholder_webtoon, parent, false);
        return new WebToonBasicViewHolder(inflatedView);
    }

    @Override
    public void onBindBasicItemView(final ViewHolder holder, int position) {
        if (holder instanceof WebToonBasicViewHolder) {
            // position is used directly as the list index, so it must lie in 0 ..
            // getBasicItemCount() - 1.
            final Webtoon webtoon = webtoons.get(position);
            ViewGroup.LayoutParams webtoonLayoutParams = ((WebToonBasicViewHolder) holder).webtoonTitle.getLayoutParams();
            webtoonLayoutParams.width = IconUtils.getScreenWidth(activity);
            // The thumbnail spans the screen width at an aspect of 2.5 to 1, e.g. a 1080 px screen
            // gives 1080 x 432 after the int cast.
            webtoonLayoutParams.height = (int) (webtoonLayoutParams.width / 2.5f);
            ((WebToonBasicViewHolder) holder).webtoonTitle.setLayoutParams(webtoonLayoutParams);
            // Loads asynchronously with the shared options; the view shows the loading drawable
            // until the image arrives.
            imageLoader.displayImage(webtoon.getWtThumbnail(), ((WebToonBasicViewHolder) holder).webtoonTitle, options);

            // With no stored user id the bookmark button is hidden and gets no listener. Otherwise
            // an isSubscribe of "0" shows the off icon, and any other value, null included, shows
            // the on icon.
            if (StringUtils.isEmptyString(SharedPreferencesHandler.getUserId(activity))) {
                ((WebToonBasicViewHolder) holder).webtoonBookmark.setVisibility(View.GONE);
            } else {
                ((WebToonBasicViewHolder) holder).webtoonBookmark.setImageResource("0".equals(webtoon.getIsSubscribe()) ? R.drawable.ico_webtoon_bookmark_off : R.drawable.ico_webtoon_bookmark_on);
                ((WebToonBasicViewHolder) holder).webtoonBookmark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The webtoon captured here is the one bound to this row, so its subscribe
                        // flag is the one updated when the request finishes.
                        setBookmarkWebtoon((WebToonBasicViewHolder) holder, webtoon);
                    }
                });
            }

            String isUpdate = webtoon.getIsUpdate();
            // New takes precedence over updated: a webtoon with both flags "T" shows only the new
            // label. Any value other than "T" counts as false, so both labels are hidden.
            if ("T".equals(webtoon.getIsNew())) {
                ((WebToonBasicViewHolder) holder).isNewTextView.setVisibility(View.VISIBLE);
                ((WebToonBasicViewHolder) holder).isUpdateTextView.setVisibility(View.GONE);
            } else if ("T".equals(isUpdate)) {
                ((WebToonBasicViewHolder) holder).isNewTextView.setVisibility(View.GONE);
                ((WebToonBasicViewHolder) holder).isUpdateTextView.setVisibility(View.VISIBLE);
            } else {
                ((WebToonBasicViewHolder) holder).isNewTextView.setVisibility(View.GONE);
                ((WebToonBasicViewHolder) holder).isUpdateTextView.setVisibility(View.GONE);
            }

            ((WebToonBasicViewHolder) holder).webtoonAuthorTextView.setText(webtoon.getWtAuthorName());
            ((WebToonBasicViewHolder) holder).webtoonTitleTextView.setText(webtoon.getWtTitle());
            ((WebToonBasicViewHolder) holder).webtoonTitleTextView.setSelected(true);
            ((WebToonBasicViewHolder) holder).webtoonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen gets the webtoon number under WEBTOON_NUM. It is started
                    // for a result, so its answer returns to the hosting activity with
                    // IWebtoonActivity.REQUEST_CODE.
                    Intent webtoonIntent = new Intent(activity, IWebtoonActivity.class);
                    webtoonIntent.putExtra("WEBTOON_NUM", webtoon.getWtNum());
                    activity.startActivityForResult(webtoonIntent, IWebtoonActivity.REQUEST_CODE);
                }
            });
            ((WebToonBasicViewHolder) holder).webtoonAuthorIntroduceTextView.setText(webtoon.getWtAuthorIntroduce());
            ((WebToonBasicViewHolder) holder).webtoonAuthorIntroduceTextView.setSelected(true);
        }
    }

    /**
     * Sets bookmark webtoon.
     *
     * @param holder  the holder
     * @param webtoon the webtoon, whose subscribe flag follows the server's answer
     */
    final void setBookmarkWebtoon(WebToonBasicViewHolder holder, Webtoon webtoon) {
        // The URL ends with the stored media id, and the parameters carry userId and wtNum as
        // form-style pairs, e.g. userId=abc&wtNum=12.
        String url = "http://bookmark.example:201/api/bookmark/" + SharedPreferencesHandler.getMediaId(activity);
        String params = "userId=" + SharedPreferencesHandler.getUserId(activity) + "&wtNum=" + webtoon.getWtNum();
        // The thread-pool executor lets this request run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor. The url and params arrive as
        // strings[0] and strings[1] in doInBackground.
        new WebtoonBookmarkAsyncTask(activity, holder, webtoon).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url, params});
    }

    @Override
    public int getBasicItemCount() {
        // Null-safe, matching setWebtoons accepting a null list.
        return webtoons != null ? webtoons.size() : 0;
    }

    @Override
    public int getBasicItemType(int position) {
        // Every webtoon row uses the same view type 0, so one holder layout serves all rows.
        return 0;
    }

    static class WebToonBasicViewHolder extends ViewHolder {
        /**
         * The Webtoon layout.
         */
        LinearLayout webtoonLayout;
        /**
         * The Webtoon title.
         */
        ImageView webtoonTitle;
        /**
         * The Webtoon bookmark.
         */
        ImageView webtoonBookmark;
        /**
         * The Is update text view.
         */
        TextView isUpdateTextView;
        /**
         * The Is new text view.
         */
        TextView isNewTextView;
        /**
         * The Webtoon title text view.
         */
        TextView webtoonTitleTextView;
        /**
         * The Webtoon author text view.
         */
        TextView webtoonAuthorTextView;
        /**
         * The Webtoon author introduce text view.
         */
        TextView webtoonAuthorIntroduceTextView;

        /**
         * Instantiates a new Webtoon basic view holder.
         *
         * @param view the view
         */
        public WebToonBasicViewHolder(View view) {
            super(view);
            // Lookups run once per holder so later binds reuse the found views. The ids come from
            // iwt_viewholder_webtoon, which is inflated in onCreateBasicItemViewHolder.
            webtoonLayout = (LinearLayout) view.findViewById(R.id.webtoon_layout);
            webtoonTitle = (ImageView) view.findViewById(R.id.webtoon_title_image);
            webtoonBookmark = (ImageView) view.findViewById(R.id.btn_webtoon_bookmark);
            isUpdateTextView = (TextView) view.findViewById(R.id.is_update_tv);
            isNewTextView = (TextView) view.findViewById(R.id.is_new_tv);
            webtoonTitleTextView = (TextView) view.findViewById(R.id.webtoon_title_tv);
            webtoonAuthorTextView = (TextView) view.findViewById(R.id.webtoon_author_tv);
            webtoonAuthorIntroduceTextView = (TextView) view.findViewById(R.id.webtoon_author_introduce);
        }
    }

    static class WebToonHeaderViewHolder extends ViewHolder {
        /**
         * The Webtoon layout.
         */
        LinearLayout webtoonLayout;
        /**
         * The Show all layout and the my bookmark layout.
         */
        LinearLayout showAllLayout, myBookmarkLayout;
        /**
         * The Show all text view and the my bookmark text view.
         */
        TextView showAllTextView, myBookmarkTextView;
        /**
         * The my bookmark empty layout.
         */
        LinearLayout myBookmarkEmptyLayout;

        /**
         * Instantiates a new Webtoon header view holder.
         *
         * @param view the view
         */
        public WebToonHeaderViewHolder(View view) {
            super(view);
            // Ids come from iwt_viewholder_header_webtoon; webtoonLayout here is the container
            // that receives the banner view at index 0.
            webtoonLayout = (LinearLayout) view.findViewById(R.id.component_webtoon_banner_layout);
            showAllLayout = (LinearLayout) view.findViewById(R.id.btn_all);
            myBookmarkLayout = (LinearLayout) view.findViewById(R.id.btn_my_bookmark);
            showAllTextView = (TextView) view.findViewById(R.id.show_all_tv);
            myBookmarkTextView = (TextView) view.findViewById(R.id.my_bookmark_tv);
            myBookmarkEmptyLayout = (LinearLayout) view.findViewById(R.id.iwebtoon_empty_layout);
        }
    }

    /**
     * The bookmark async task.
     */
    public class WebtoonBookmarkAsyncTask extends AsyncTask<String, Void, com.telredex.iwebtoonlib.model.Common> {

        /**
         * The Activity.
         */
        private Activity activity;
        /**
         * The holder.
         */
        private WebToonBasicViewHolder holder;
        /**
         * The webtoon.
         */
        private Webtoon webtoon;
        private final String TAG = WebtoonBookmarkAsyncTask.class.getSimpleName();

        /**
         * Instantiates a new bookmark async task.
         *
         * @param activity the activity
         * @param holder   the holder
         * @param webtoon  the webtoon
         */
        public WebtoonBookmarkAsyncTask(Activity activity, WebToonBasicViewHolder holder, Webtoon webtoon) {
            super();
            // The holder and webtoon are kept so onPostExecute, on the UI thread, can update the
            // same row and record that were tapped.
            this.activity = activity;
            this.holder = holder;
            this.webtoon = webtoon;
        }

        @Override
        protected com.telredex.iwebtoonlib.model.Common doInBackground(String... strings) {
            try {
                // Runs off the main thread; strings[0] is the URL and strings[1] the parameter
                // string built in setBookmarkWebtoon.
                String response = new HttpConnectionHandler(strings[0], strings[1]).doConnection();
                // An empty response is treated like a failure and falls through to return null.
                if (StringUtils.isNotEmptyString(response)) {
                    return new com.google.gson.Gson().fromJson(response, com.telredex.iwebtoonlib.model.Common.class);
                }
            } catch (IOException e) {
                // Network and JSON errors are only logged. Returning null tells onPostExecute to
                // leave the flag and icon unchanged and to show no toast.
                IWebtoonLog.v(TAG, e.getMessage());
            } catch (com.google.gson.JsonParseException e) {
                IWebtoonLog.v(TAG, e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(com.telredex.iwebtoonlib.model.Common common) {
            super.onPostExecute(common);
            if (common != null) {
                // The server's result code decides the new state, not the old flag.
                // RESULT_CODE_REMOVE_BOOKMARK sets "0", the off icon and the cancel toast; any
                // other result code sets "1", the on icon and the apply toast.
                webtoon.setIsSubscribe(IWebtoonConstants.RESULT_CODE_REMOVE_BOOKMARK.equals(common.getResultCode()) ? "0" : "1");
                holder.webtoonBookmark.setImageResource(IWebtoonConstants.RESULT_CODE_REMOVE_BOOKMARK.equals(common.getResultCode()) ? R.drawable.ico_webtoon_bookmark_off : R.drawable.ico_webtoon_bookmark_on);
                ToastUtils.ToastShow(activity, IWebtoonConstants.RESULT_CODE_REMOVE_BOOKMARK.equals(common.getResultCode()) ? activity.getString(R.string.iwt_webtoon_bookmark_cancel) : activity.getString(R.string.iwt_webtoon_bookmark_apply));
            }
        }
    }
}
