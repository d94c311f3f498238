/*
 * Shows a two-column grid of theme items fetched from a remote API. The user can switch between
 * recent and popular ordering, open an item's detail screen, and like or unlike an item.
 * getUserthemeList records the chosen order, recolours the two tab buttons and requests the list;
 * on response it refills mArrayList and tells makeAdapter to redraw. makeAdapter reads mArrayList
 * directly and routes heart taps through httpThemeLike. onResume reloads with the last chosen
 * order, so the views bound in onCreateView must exist before any load runs.
 */
package com.telredex.app.pts.main.fragment_new;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telredex.app.kakaobulider.httpmethod.MainApi;
import com.telredex.app.kakaobulider.view.ThemeDetailActivity;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.interfaces.IUpdateSpaceListener;
import com.telredex.app.pts.main.scrollview.FlexibleSpaceWithImageBaseFragment;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.viewhelper.HeartAction;
import com.telredex.packet.pts.userItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class UserThemeListFragment extends FlexibleSpaceWithImageBaseFragment<ObsRecyclerView> {

    private Context mContext;
    /**
     * Shared Glide options for every thumbnail; onCreate replaces them with center-crop followed
     * by 16-pixel rounded corners.
     */
    RequestOptions requestOptions = new RequestOptions();
    makeAdapter makeAdapter;
    /**
     * Pixel gaps converted in onCreate from the two 3 dp defaults. mGabTop pads each cell's top
     * and the outer edge, and mGabImage pads the edge facing the other column.
     */
    private int mGabTop;
    private int mGabImage;
    RecyclerView recycler;
    private float DEFAULT_MARGIN_TOP = 3;
    private float DEFAULT_MARGIN_IMAGE_GAB = 3;
    private int mCurrentScrollPosition = 0;

    private TextView hot_list_btn, new_list_btn;
    private ImageView scroll_up;
    public static final int REQUEST_ACCOUNT_REFRESH = 103;
    private AccountManager manager;

    ArrayList<userItem> mArrayList = new ArrayList<>();

    private final String RECENT = "recent";
    private final String POPULAR = "popular";
    /**
     * The order last requested. Replies for any other order are dropped, and onResume reloads with
     * this value.
     */
    private String oderTypeState = RECENT;
    /**
     * Stays true until the grid reports its first non-forward scroll, so the scroll-up button
     * stays hidden on that first callback.
     */
    private boolean isScrollFirst = true;


    private IUpdateSpaceListener mListener;

    /**
     * The base-class scroll callbacks are no-ops here; the RecyclerView scroll listener added in
     * onCreateView drives the scroll-up button instead.
     */
    @Override
    public void onActionDown(int y) {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollState) {

    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, int prevScrollY) {
    }

    @Override
    public void onDiffYFromTopPosition(float diffY) {

    }

    @Override
    public void adjustScroll(int scrollY) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the list each time the fragment returns to the foreground, including the first
        // time it is shown, keeping the order the user last chose.
        getUserthemeList(oderTypeState);
    }




    public UserThemeListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        mGabTop = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_TOP);
        mGabImage = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_IMAGE_GAB);


        // Cropping runs before rounding, so the corners are cut on the already-cropped square of
        // the image.
        requestOptions = requestOptions.transforms( new CenterCrop(), new RoundedCorners(16));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.theme_list_fragment, container, false);
        scroll_up = v.findViewById(R.id.scroll_up);
        new_list_btn = v.findViewById(R.id.new_list_btn);
        hot_list_btn = v.findViewById(R.id.hot_list_btn);
        recycler = v.findViewById(R.id.recycler);

        // With two spans, items fill left then right, so even positions land in the left column;
        // onBindViewHolder relies on this for padding.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recycler.setLayoutManager(gridLayoutManager);
        makeAdapter = new makeAdapter();
        recycler.setAdapter(makeAdapter);

        new_list_btn.setOnClickListener(v1 -> {
            getUserthemeList(RECENT);
        });
        hot_list_btn.setOnClickListener(v1 -> {
            getUserthemeList(POPULAR);
        });
        scroll_up.setOnClickListener(v1 -> {
            recycler.smoothScrollToPosition(0);
        });
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any forward scroll (dy > 0) hides the button, and a backward or zero scroll
                // shows it, except on the very first such callback. RecyclerView sends onScrolled
                // with dy = 0 after a layout, which would otherwise show the button before the
                // user has scrolled.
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
        return v;
    }

    /**
     * This must run after onCreateView, since it touches the tab buttons. The tab matching
     * oderType is drawn dark and the other light grey, and a new Retrofit client is built on every
     * call.
     */
    public void getUserthemeList(String oderType) {
        oderTypeState = oderType;
        if (oderType.equals(RECENT)) {
            new_list_btn.setTextColor(Color.parseColor("#343339"));
            hot_list_btn.setTextColor(Color.parseColor("#cdcdcd"));
        } else {
            new_list_btn.setTextColor(Color.parseColor("#cdcdcd"));
            hot_list_btn.setTextColor(Color.parseColor("#343339"));
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://thememaker.example")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Gson mGson = new Gson();
        MainApi api = retrofit.create(MainApi.class);
        // The stored login_account value and the platform tag AOS are sent along with the order
        // type.
        api.getUserthemeList((String) Pref.load(getContext(), "login_account"), "AOS", oderType).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Drops stale replies. For example, if the user taps popular and then recent
                // before the popular reply arrives, oderTypeState is already recent and the
                // popular list is ignored.
                if (!oderType.equals(oderTypeState)) return;
                JsonObject responseJson = response.body();

                // A null body, as Retrofit gives for a non-2xx reply, leaves the current list on
                // screen untouched.
                if (responseJson == null) return;
                mArrayList.clear();

                Log.e("URL : ", response.toString());
                // Each element of data.userItems is mapped to a userItem by Gson in server order,
                // replacing the previous contents entirely.
                JsonObject dataJson = responseJson.getAsJsonObject("data");
                JsonArray userThemeItemJson = dataJson.getAsJsonArray("userItems");
                for (int i = 0; i < userThemeItemJson.size(); i++) {
                    userItem userItem = mGson.fromJson(userThemeItemJson.get(i), userItem.class);
                    mArrayList.add(userItem);
                }
                makeAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Failure only logs; the grid keeps whatever it showed last.
                Log.d("error", String.valueOf(t.getMessage()));

            }
        });
    }
    /**
     * A Like value of true sends themeLike and false sends themeLikeCancel, both with the theme
     * id, AOS and the stored login_account. heartView is updated before the request goes out, and
     * neither callback touches it again, so a failed call leaves the heart as it was set.
     */
    public void httpThemeLike(String themeid, Boolean Like, ImageView heartView) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://thememaker.example")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Gson mGson = new Gson();
        MainApi api = retrofit.create(MainApi.class);
        Call<JsonObject> tempCall;

        if (Like) {
            heartView.setSelected(true);

            tempCall = api.themeLike(themeid, "AOS", (String) Pref.load(mContext, "login_account"));
        } else {
            heartView.setSelected(false);
            tempCall = api.themeLikeCancel(themeid, "AOS", (String) Pref.load(mContext, "login_account"));

        }
        tempCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                JsonObject responseJson = response.body();
                if (responseJson == null) return;
                Log.e("URL : ", response.toString());

                JsonObject dataJson = responseJson.getAsJsonObject("data");
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("error", String.valueOf(t.getMessage()));
            }
        });

    }

    /**
     * Binds mArrayList to cells. Positions map one-to-one onto list indices, so the list must not
     * change between getItemCount and binding without a notify call.
     */
    class makeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_theme_item_global, parent, false);
            return new Item_ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder == null) return;

            if (holder instanceof Item_ViewHolder) {
                // The outer edge of each column gets mGabTop and the inner edge gets mGabImage, so
                // the space between the two columns is twice mGabImage. No cell gets bottom
                // padding; the next row's top padding separates the rows.
                if (position % 2 == 0) {
                    //짝수는 왼쪽
                    holder.itemView.setPadding(mGabTop, mGabTop, mGabImage, 0);
                } else {
                    holder.itemView.setPadding(mGabImage, mGabTop, mGabTop, 0);
                }

                final userItem item = mArrayList.get(position);
                ((Item_ViewHolder) holder).mTextView.setText(item.title);
                ((Item_ViewHolder) holder).maker_name.setText(item.userName);
                Glide.with(getContext()).load(item.thumbnail).apply(requestOptions).placeholder(R.drawable.contents_empty).into(((Item_ViewHolder) holder).mImageView);
                // Heart state comes from item.liked, which the heart listener below flips locally,
                // so rebinding after a toggle shows the new state before any reload.
                if (item.liked) {
                    ((Item_ViewHolder) holder).heart_btn.setSelected(true);
                } else {
                    ((Item_ViewHolder) holder).heart_btn.setSelected(false);
                }
                ((Item_ViewHolder) holder).mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), ThemeDetailActivity.class);
                        // The id goes as a string extra, and the detail screen opens with its
                        // tooltip turned off.
                        intent.putExtra("itemId", "" + item.id);
                        intent.putExtra("show_tooltip", false);

                        startActivity(intent);
                    }
                });
                ((Item_ViewHolder) holder).heart_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A missing login_type means no login yet. Instead of liking, the login
                        // selector opens with REQUEST_ACCOUNT_REFRESH, which requires mContext to
                        // be an Activity.
                        if ((String) Pref.load(mContext, "login_type") == null) {
                            manager = new AccountManager();
                            manager.showLoginSelector((Activity) mContext, REQUEST_ACCOUNT_REFRESH);
                        } else {
                            // Toggles against the current flag, and the heart animation over the
                            // grid plays only when liking.
                            if (item.liked) {
                                httpThemeLike("" + item.id, false, ((Item_ViewHolder) holder).heart_btn);
                                item.liked = false;
                            } else {
                                HeartAction.on(recycler).show();
                                httpThemeLike("" + item.id, true, ((Item_ViewHolder) holder).heart_btn);
                                item.liked = true;
                            }
                        }

                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so RecyclerView reuses a holder only for the
            // same position index.
            return position;
        }


        @Override
        public int getItemCount() {
            // A null or empty list yields zero cells.
            if (mArrayList == null || mArrayList.size() == 0) {
                return 0;
            }
            return mArrayList.size();
        }
    }

    /**
     * Cell holder; its constructor finds the views and immediately sizes the thumbnail container.
     */
    public class Item_ViewHolder extends RecyclerView.ViewHolder {

        private Calendar mCalendar;
        private Date mNow;
        private DisplayMetrics mDisplayMetrics;
        private ImageView mImageView;
        private RelativeLayout thumb_layout, info_layout;
        private float mWidth;
        private float mHeight;
        private int mGabTop;
        private int mGabImage;
        private TextView mTextView, maker_name;
        private ImageView heart_btn;

        public Item_ViewHolder(View _view) {
            super(_view);
            mImageView = (ImageView) _view.findViewById(R.id.thumb);
            maker_name = _view.findViewById(R.id.maker_name);
            mTextView = (TextView) _view.findViewById(R.id.thumb_text);
            info_layout = _view.findViewById(R.id.info_layout);
            thumb_layout = _view.findViewById(R.id.thumb_layout);
            heart_btn = _view.findViewById(R.id.heart_btn);
            initUI(mImageView, thumb_layout);
        }

        public void initUI(ImageView iv, RelativeLayout layout) {

            mCalendar = Calendar.getInstance();
            mNow = new Date();
            mDisplayMetrics = getContext().getResources().getDisplayMetrics();
            mGabTop = DisplayHelper.PxFromDp(getContext(), DEFAULT_MARGIN_TOP);
            mGabImage = DisplayHelper.PxFromDp(getContext(), DEFAULT_MARGIN_IMAGE_GAB);
            // The width is half the screen width after subtracting two image gaps, computed in
            // integer arithmetic before conversion to float. With a 1080 px screen and a 9 px gap,
            // this gives (1080 - 18) / 2 = 531.
            mWidth = (mDisplayMetrics.widthPixels - mGabImage * 2) / 2;
            // The height is five thirds of the width, e.g. 531 / 3 * 5 = 885 px tall.
            mHeight = (mWidth / 3) * 5;
            layout.setLayoutParams(new LinearLayout.LayoutParams((int) mWidth, (int) mHeight));
        }
    }


    public void setOnIUpdateSpace(IUpdateSpaceListener _listener) {
        mListener = _listener;
    }

    /**
     * Forwards the flexible-space scroll offset and the view whose id is scroll to the listener
     * set through setOnIUpdateSpace. Without a listener nothing happens.
     */
    @Override
    protected void updateFlexibleSpace(int scrollY, View view) {
        if (mListener != null) {
            View listView = view.findViewById(R.id.scroll);
            mListener.setOnIUpdateSpace(scrollY, listView);
        }

    }

}
