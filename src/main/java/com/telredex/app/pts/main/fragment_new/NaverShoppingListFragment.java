/*
 * Shows a two-column grid of shopping items fetched from a remote search service, keeping only
 * those from one mall name. getShoppingList is the one entry point for loading: onResume calls it
 * with the last chosen order and the three sort buttons call it with their own order, so the
 * stored order and the button highlight follow the latest request. The response callback rebuilds
 * mArrayList, which ShopAdapter reads directly, and then notifies the adapter. Item_ViewHolder
 * sizes each thumbnail as a square half-screen cell, and scroll offsets reach an outside listener
 * through updateFlexibleSpace.
 */
package com.telredex.app.pts.main.fragment_new;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.httpmethod.NaverSearchApi;
import com.telredex.app.pts.main.interfaces.IUpdateSpaceListener;
import com.telredex.app.pts.main.scrollview.FlexibleSpaceWithImageBaseFragment;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.packet.pts.ShoppingItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class NaverShoppingListFragment extends FlexibleSpaceWithImageBaseFragment<ObsRecyclerView> {
    public static final int REQUEST_ACCOUNT_REFRESH = 103;
    private Context mContext;
    private TextView new_list_btn, asc_btn, dsc_btn;
    private int mCurrentScrollPosition = 0;
    private ImageView scroll_up;
    /**
     * Pixel gaps derived in onCreate from the dp constants below; mGabTop pads the outer and top
     * edges of a cell, and mGabImage pads the inner edge between the two columns.
     */
    private int mGabTop, mGabImage;
    RecyclerView recycler;
    private AccountManager manager;
    /**
     * Backing list read by ShopAdapter; it is cleared and refilled only inside the response
     * callback.
     */
    ArrayList<ShoppingItem> mArrayList = new ArrayList<>();
    private float DEFAULT_MARGIN_TOP = 3;
    private float DEFAULT_MARGIN_IMAGE_GAB = 3f;
    ShopAdapter shopAdapter;
    private IUpdateSpaceListener mListener;
    /**
     * Order values sent as the last request parameter; getShoppingList colours the buttons as for
     * DECENDING for any value other than RECENT or ASCENDING.
     */
    private final String RECENT = "date";
    private final String ASCENDING = "asc";
    private final String DECENDING = "dsc";

    /**
     * Last requested order, kept so onResume reloads with the sort the user picked.
     */
    private String oderTypeState = RECENT;
    /**
     * Set false after the first scroll event that is not downward; being a field, it is not reset
     * when the view is recreated.
     */
    private boolean isScrollFirst = true;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen refetches the list with the stored
        // order.
        getShoppingList(oderTypeState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        mGabTop = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_TOP);
        mGabImage = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_IMAGE_GAB);
        // Replaces the empty options from the field initializer, which runs at construction before
        // onCreate, with a centre crop followed by corners rounded at 16 pixels.
        requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(16));
    }

    RequestOptions requestOptions = new RequestOptions();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_list_fragment, container, false);
        scroll_up = view.findViewById(R.id.scroll_up);
        new_list_btn = view.findViewById(R.id.new_list_btn);
        asc_btn = view.findViewById(R.id.asc_btn);
        dsc_btn = view.findViewById(R.id.dsc_btn);
        recycler = view.findViewById(R.id.recycler);
        // Two columns, so even positions fall in the left column and odd ones in the right, which
        // onBindViewHolder relies on for its padding.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recycler.setLayoutManager(manager);
        shopAdapter = new ShopAdapter();
        recycler.setAdapter(shopAdapter);

        new_list_btn.setOnClickListener(v -> getShoppingList(RECENT));
        asc_btn.setOnClickListener(v -> getShoppingList(ASCENDING));
        dsc_btn.setOnClickListener(v -> getShoppingList(DECENDING));
        scroll_up.setOnClickListener(v -> recycler.smoothScrollToPosition(0));
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive dy means the content moved toward later items, so the jump-to-top
                // button is hidden; any other dy shows it, except on the first such event.
                if (dy > 0) {
                    scroll_up.setVisibility(View.GONE);
                } else {
                    if (isScrollFirst) {
                        scroll_up.setVisibility(View.GONE);
                    } else {
                        scroll_up.setVisibility(View.VISIBLE);
                    }
                    isScrollFirst = false;
                }
            }
        });

        return view;
    }

    /**
     * Records the order, highlights its button in the dark colour and greys the other two, then
     * requests the list asynchronously; the buttons it touches exist only once onCreateView has
     * run.
     */
    public void getShoppingList(String oderType) {
        oderTypeState = oderType;

        if (oderType.equals(RECENT)) {
            new_list_btn.setTextColor(Color.parseColor("#343339"));
            dsc_btn.setTextColor(Color.parseColor("#cdcdcd"));
            asc_btn.setTextColor(Color.parseColor("#cdcdcd"));
        } else if (oderType.equals(ASCENDING)) {
            new_list_btn.setTextColor(Color.parseColor("#cdcdcd"));
            dsc_btn.setTextColor(Color.parseColor("#cdcdcd"));
            asc_btn.setTextColor(Color.parseColor("#343339"));
        } else {
            new_list_btn.setTextColor(Color.parseColor("#cdcdcd"));
            dsc_btn.setTextColor(Color.parseColor("#343339"));
            asc_btn.setTextColor(Color.parseColor("#cdcdcd"));
        }

        // A new Retrofit client is built on every call; the scalars converter is registered before
        // Gson, and Retrofit tries converters in the order they were added.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://openapi.naver.com")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build();

        NaverSearchApi service = retrofit.create(NaverSearchApi.class);
        // The store name string is sent as the first parameter and used again below to filter
        // results by mall name.
        service.getShoppingList(getString(R.string.ogq_store), "100", "1", oderTypeState).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject obj = response.body();
                // A null body leaves the current list on screen. Clearing happens only after a
                // body has arrived. An answer after the user has left is dropped.
                if (obj == null || getActivity() == null) return;
                // Clearing before the loop means the list holds only the newest response, not a
                // mix with items from an earlier order.
                mArrayList.clear();
                ShoppingItem item;
                Log.e("URL : ", response.toString());
                JsonArray list = obj.getAsJsonArray("items");

                // Only items whose mallName equals the store name are kept, so the grid can show
                // fewer items than were returned, or none.
                for (int i = 0; i < list.size(); i++) {
                    item = mGson.fromJson(list.get(i), ShoppingItem.class);
                    if (item.mallName.equals(getString(R.string.ogq_store)))
                        mArrayList.add(item);
                }

                shopAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Failures are only logged; the list keeps its previous contents while the buttons
                // already show the new order.
                Log.d("error", String.valueOf(t.getMessage()));
            }
        });
    }

    class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_shop_item, parent, false);
            RecyclerView.ViewHolder viewHolder = new Item_ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder == null || !(holder instanceof Item_ViewHolder)) return;

            // Example: position 4 is in the left column, so it gets mGabTop on its outer left edge
            // and mGabImage on its inner right edge; position 5 mirrors that.
            if (position % 2 == 0)
                holder.itemView.setPadding(mGabTop, mGabTop, mGabImage, 0);
            else
                holder.itemView.setPadding(mGabImage, mGabTop, mGabTop, 0);

            // Captured as final so the click listener below opens the link of this position's
            // item.
            final ShoppingItem item = mArrayList.get(position);
            Glide.with(getContext())
                    .load(item.image)
                    .apply(requestOptions)
                    .placeholder(R.drawable.contents_empty)
                    .into(((Item_ViewHolder) holder).mImageView);
            ((Item_ViewHolder) holder).mTextView.setText(stripHtml(item.title));
            ((Item_ViewHolder) holder).maker_name.setText(item.lprice + "원");

            ((Item_ViewHolder) holder).mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the item's link with whichever app handles ACTION_VIEW for that URI;
                    // the listener is set again on each bind, so a reused holder points at its
                    // current item.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(item.link));
                    startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null or empty list, otherwise the list size.
            if (mArrayList == null || mArrayList.size() == 0) return 0;
            else return mArrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Using the position as view type gives each row its own type, so a holder is only
            // reused for the same position.
            return position;
        }

        public String stripHtml(String html) {
            // Html.fromHtml turns markup in the title into styled text and toString drops the
            // styling, so tags do not show and entities are decoded.
            return Html.fromHtml(html).toString();
        }
    }

    /**
     * Looks up the cell's views and, on construction, sizes the thumbnail container from the
     * screen width, using its own gap fields recomputed from the fragment's dp constants.
     */
    public class Item_ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;
        private TextView maker_name;
        private TextView mTextView;
        private RelativeLayout info_layout, thumb_layout;
        private Calendar mCalendar;
        private Date mNow;
        private DisplayMetrics mDisplayMetrics;
        private float mWidth, mHeight;
        private int mGabTop, mGabImage;


        public Item_ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.thumb);
            maker_name = itemView.findViewById(R.id.maker_name);
            mTextView = itemView.findViewById(R.id.thumb_text);
            info_layout = itemView.findViewById(R.id.info_layout);
            thumb_layout = itemView.findViewById(R.id.thumb_layout);
            initUI(mImageView, thumb_layout);
        }

        public void initUI(ImageView iv, RelativeLayout rl) {
            mCalendar = Calendar.getInstance();
            mNow = new Date();
            mDisplayMetrics = getContext().getResources().getDisplayMetrics();
            mGabTop = DisplayHelper.PxFromDp(getContext(), DEFAULT_MARGIN_TOP);
            mGabImage = DisplayHelper.PxFromDp(getContext(), DEFAULT_MARGIN_IMAGE_GAB);
            // The width is computed in integer arithmetic before it is stored as a float: for
            // widthPixels 1080 and mGabImage 9, (1080 - 18) / 2 = 531, and a remainder from an odd
            // width is dropped.
            mWidth = (mDisplayMetrics.widthPixels - (mGabImage * 2)) / 2;
            mHeight = mWidth;

            // The thumbnail container becomes a square of mWidth pixels per side; the params type
            // assumes the container sits in a LinearLayout.
            rl.setLayoutParams(new LinearLayout.LayoutParams((int) mWidth, (int) mHeight));
        }
    }

    public void setOnIUpdateSpace(IUpdateSpaceListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void updateFlexibleSpace(int scrollY, View view) {
        // Forwards the scroll offset and the view's scroll child only when a listener has been set
        // through setOnIUpdateSpace.
        if (mListener!=null){
            mListener.setOnIUpdateSpace(scrollY,view.findViewById(R.id.scroll));
        }
    }

    /**
     * These scroll callbacks do nothing; the jump-to-top button is driven by the RecyclerView
     * scroll listener instead.
     */
    @Override
    public void adjustScroll(int scrollHeight) {}

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2, int i3) {}


    @Override
    public void onDiffYFromTopPosition(float diffY) {}

    @Override
    public void onScrollChanged(int scrollY, boolean v, boolean v1, int yDiff) {}

    @Override
    public void onActionDown(int scrollY) {}

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {}
}
