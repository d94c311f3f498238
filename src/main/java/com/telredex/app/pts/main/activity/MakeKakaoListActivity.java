/*
 * Lists a user's created themes as a two-column grid of thumbnail cards. With no "UserId" extra it
 * fetches the signed-in user's themes. With one, it titles the screen with the passed "UserName"
 * and fetches that user's themes instead. Both fetches send the saved login token through
 * Retrofit, replace mArrayList with the parsed userItem objects and notify makeAdapter, which
 * binds each card and opens a detail screen when its thumbnail is tapped. onResume refetches each
 * time the screen returns, and a header button opens the theme-making screen.
 */
package com.telredex.app.pts.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telredex.app.kakaobulider.httpmethod.MainApi;
import com.telredex.app.kakaobulider.view.ThemeDetailActivity;
import com.telredex.app.kakaobulider.view.ThemeMainActivity;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.Pref;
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

public class MakeKakaoListActivity extends AppCompatActivity {
    private Context mContext;
    private RelativeLayout no_layout;

    /**
     * Gap sizes in dp for the outer edge and between cards, converted with DisplayHelper.PxFromDp
     * in onCreate and again in each Item_ViewHolder.
     */
    private float DEFAULT_MARGIN_TOP = 3, DEFAULT_MARGIN_IMAGE_GAB = 3;
    private int mGabTop;
    private int mGabImage;

    private ImageView back_btn;
    /**
     * Retrofit delivers enqueue callbacks on the Android main thread, so both fetch callbacks and
     * the adapter use this list from that one thread.
     */
    ArrayList<userItem> mArrayList = new ArrayList<>();

    RequestOptions requestOptions = new RequestOptions();
    /**
     * Null selects the signed-in user's list and any other value selects that user's list, both in
     * onCreate and on every onResume.
     */
    String UserId;
    RecyclerView recycler;
    makeAdapter makeAdapter;
    private TextView go_kakao_make;
    String UserName;
    @Override
    protected void onResume() {
        super.onResume();
        // On first launch onCreate and onResume both run, so the list is requested twice. Each
        // response clears mArrayList before refilling it, so the last response to arrive sets the
        // contents and no items are doubled.
        if (UserId == null)
            getUserthemeList();
        else
            getOtherUserthemeList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kakao_make_list);
        mContext = this;
        mGabTop = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_TOP);
        mGabImage = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_IMAGE_GAB);
        // CenterCrop runs before RoundedCorners(16), so the corners are rounded on the cropped
        // frame that fills the thumbnail.
        requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(16));
        back_btn = (ImageView)findViewById(R.id.back_btn);
        go_kakao_make =(TextView)findViewById(R.id.go_kakao_make);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        no_layout =(RelativeLayout)findViewById(R.id.no_layout);
        recycler = (RecyclerView)findViewById(R.id.recycler);

        GridLayoutManager mLayoutManager = new GridLayoutManager(this,2);
        recycler.setLayoutManager(mLayoutManager);
        makeAdapter = new makeAdapter();
        recycler.setAdapter(makeAdapter);

        go_kakao_make.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The saved login token is passed to the theme-making screen as "USER_TOKEN".
                String userToken = (String) Pref.load(MakeKakaoListActivity.this, "login_account");
                Intent intent = new Intent(MakeKakaoListActivity.this, ThemeMainActivity.class); // 이동할 액티비티를 설정한다.
                intent.putExtra("USER_TOKEN", userToken);
                startActivity(intent); // 액티비티를 띄운다.
            }
        });

        UserId = getIntent().getStringExtra("UserId");
        UserName = getIntent().getStringExtra("UserName");

        if (UserId == null)
            getUserthemeList();
        else{
            TextView text = (TextView)findViewById(com.fennera.sdk.R.id.title);
            // If the "UserName" extra is absent, string concatenation prints null before the
            // suffix.
            text.setText(UserName +" 카톡테마");
            getOtherUserthemeList();
        }

    }

    public void getUserthemeList() {
        // A new client and Gson are built on every call. The scalars converter only handles
        // strings and primitives, so JsonObject responses fall through to the Gson converter.
        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl("https://theme-api.example")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Gson mGson = new Gson();

        String UserToken = (String) Pref.load(mContext,"login_account");
        String deviceType = "AOS";

        MainApi api = mRetrofit.create(MainApi.class);
        api.getMymakeList(UserToken,deviceType).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                // Retrofit leaves body() null for non-2xx responses, so an error response returns
                // here and keeps the previous list and empty-state view.
                if(jsonObject == null) return;
                mArrayList.clear();
                Log.e("URL : ",response.toString());
                // The body is read as data.userItems, and each array element is mapped to a
                // userItem with Gson.
                JsonObject data = jsonObject.getAsJsonObject("data");

                JsonArray userItems = data.getAsJsonArray("userItems");
                for(int i=0; i<userItems.size(); i++) {
                    userItem item = mGson.fromJson(userItems.get(i), userItem.class);
                    mArrayList.add(item);
                }

                // Only this fetch sets no_layout; after getOtherUserthemeList it keeps whatever
                // visibility it already had.
                if (mArrayList.size() == 0)
                    no_layout.setVisibility(View.VISIBLE);
                else
                    no_layout.setVisibility(View.GONE);
                makeAdapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Failures are only logged, and the grid keeps its previous items.
                Log.d("error",String.valueOf(t.getMessage()));
            }
        });
    }


    public void getOtherUserthemeList() {
        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl("https://theme-api.example")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Gson mGson = new Gson();

        String UserToken = (String) Pref.load(mContext,"login_account");
        String deviceType = "AOS";

        MainApi api = mRetrofit.create(MainApi.class);
        // Same flow as getUserthemeList, except that the target user's id is sent ahead of the
        // caller's token.
        api.getOthermakeList(UserId,UserToken,deviceType).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                if(jsonObject == null) return;
                mArrayList.clear();
                Log.e("URL : ",response.toString());
                JsonObject data = jsonObject.getAsJsonObject("data");

                JsonArray userItems = data.getAsJsonArray("userItems");
                for(int i=0; i<userItems.size(); i++) {
                    userItem item = mGson.fromJson(userItems.get(i), userItem.class);
                    mArrayList.add(item);
                }

                makeAdapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("error",String.valueOf(t.getMessage()));
            }
        });
    }

    class makeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_make_theme_item, viewGroup, false);
            return new Item_ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            if(viewHolder == null || !(viewHolder instanceof Item_ViewHolder)) return;
            // In a two-span grid, even positions fall in the left column and odd positions in the
            // right. The outer side gets mGabTop and the inner side mGabImage; for example,
            // position 4 is on the left with padding (top gap, top gap, image gap, 0).
            if (i % 2 == 0){
                viewHolder.itemView.setPadding(mGabTop,mGabTop,mGabImage,0);
            }
            else{
                viewHolder.itemView.setPadding(mGabImage,mGabTop,mGabTop,0);
            }

            final userItem item = mArrayList.get(i);
            final Item_ViewHolder commonViewHolder = (Item_ViewHolder) viewHolder;
            commonViewHolder.mTextView.setText(item.title);
            commonViewHolder.maker_name.setText(item.userName);
            Glide.with(mContext)
                    .load(item.thumbnail)
                    .apply(requestOptions)
                    .placeholder(R.drawable.contents_empty)
                    .into(commonViewHolder.mImageView);

            // A true visible flag hides the icon while keeping its space, and a false flag shows
            // it.
            if (item.visible)
                commonViewHolder.visible_icon.setVisibility(View.INVISIBLE);
            else
                commonViewHolder.visible_icon.setVisibility(View.VISIBLE);

            commonViewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MakeKakaoListActivity.this, ThemeDetailActivity.class);
                    // The id goes as a String extra through concatenation, and the detail screen
                    // is told not to show its tooltip.
                    intent.putExtra("itemId", item.id + "");
                    intent.putExtra("show_tooltip", false);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return (mArrayList == null || mArrayList.size() == 0) ? 0 : mArrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every position is its own view type, so RecyclerView reuses a pooled holder only for
            // that same position and inflates a new one for any other position.
            return position;
        }


    }

    /**
     * As an inner class it reads the activity's mContext and dp constants. Each holder fixes its
     * thumbnail box size once, when it is constructed.
     */
    public class Item_ViewHolder extends RecyclerView.ViewHolder {

        private int mGabTop;
        private int mGabImage;
        private DisplayMetrics mDisplayMetrics; //디스플레이의 가로 사이즈를 위해.
        private float mWidth, mHeight;
        private Date mNow;
        private Calendar mCalendar;
        private ImageView mImageView;
        private TextView mTextView, maker_name;
        private RelativeLayout info_layout;
        private RelativeLayout thumb_layout;
        private ImageView visible_icon;

        public Item_ViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.thumb);
            maker_name = (TextView) itemView.findViewById(R.id.maker_name);
            mTextView = (TextView) itemView.findViewById(R.id.thumb_text);
            info_layout = (RelativeLayout) itemView.findViewById(R.id.info_layout);
            thumb_layout = (RelativeLayout) itemView.findViewById(R.id.thumb_layout);
            visible_icon = (ImageView) itemView.findViewById(R.id.visible_icon);

            initUI(mImageView, thumb_layout);
        }

        public void initUI(ImageView image, RelativeLayout thumb_layout) {
            mCalendar = Calendar.getInstance();
            mNow = new Date();
            mDisplayMetrics = mContext.getResources().getDisplayMetrics();
            mGabTop = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_TOP);
            mGabImage = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_IMAGE_GAB);

                // The subtraction and halving happen in int before the result is widened to float.
                // For example, widthPixels 1081 and mGabImage 9 give (1081 - 18) / 2 = 531.
                mWidth = (mDisplayMetrics.widthPixels - mGabImage * 2) / 2;
                // Float division keeps a 5:3 height-to-width box; the 531 width above gives 531 /
                // 3 * 5 = 885 pixels tall.
                mHeight = mWidth / 3 * 5;

            //  mWidth 와 mHeight 는 이미지사이즈를 설정..

            thumb_layout.setLayoutParams(new LinearLayout.LayoutParams((int)mWidth, (int)mHeight));

        }
    }
}
