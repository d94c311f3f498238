/*
 * Shows the jelly usage history of the saved login account as a list with one expandable header
 * row on top. onCreateView sets up the list and calls GetUsages_list. That method requests the
 * history over Retrofit, replaces mArrayList with the parsed usages, refreshes Purchase_Adapter
 * and shows no_layout when there is nothing to list. The adapter reserves position 0 for the
 * header, so usage i is drawn at position i + 1.
 */
package com.telredex.app.pts.main.fragment_new;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.httpmethod.JellyApi;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.pts.purchases;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 젤리 사용내역 Tab
 */
public class UsageList_Fragment extends BaseFragment {
    RecyclerView recycler;
    private final int TYPE_HEADER = 0; // Declaring Variable to Understand which View is being worked on
    // IF the view under inflation and population is header or Item
    private final int TYPE_ITEM = 1;
    Purchase_Adapter purchase_adapter;
    /**
     * Replaced wholesale by each response rather than refilled. The adapter reads this field on
     * every call, so it always sees the latest list.
     */
    ArrayList<purchases.usage_item> mArrayList = new ArrayList<>();
    RelativeLayout no_layout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.usagelist_fragment, container, false);

        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        no_layout = (RelativeLayout) view.findViewById(R.id.no_layout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(linearLayoutManager);
        purchase_adapter = new Purchase_Adapter();
        recycler.setAdapter(purchase_adapter);
        GetUsages_list();
        return view;
    }

    /**
     * Formats a millisecond epoch string as year.month.day in the device's default time zone, e.g.
     * a four-digit year, then two-digit month and day separated by dots.
     */
    private String getDate(String timestamp) {
        // The parse runs before the try, so a non-numeric string throws here instead of returning
        // "xx".
        Long timeStampl = Long.parseLong(timestamp);
        try {
            DateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            Date netDate = (new Date(timeStampl));
            return sdf.format(netDate);
        } catch (Exception ex) {
            return "xx";
        }
    }


    /**
     * 젤리 사용내역
     **/
    public void GetUsages_list() {
        // Without a saved login account, no request is sent and the list and empty view stay as
        // inflated.
        String login_account = (String) Pref.load(getActivity(), "login_account");
        if (login_account == null) {
            return;
        }
        // A new Retrofit client is built per call. Converters are tried in the order added, so
        // JsonObject responses fall through the scalars converter to Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://app.server.example:8443") //적용할 API 주소
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())  //JSON파싱 위한 Gson 추가
                .build();
        JellyApi cloudInterface = retrofit.create(JellyApi.class); //cloudInterface 에 API 인터페이스 등록

        Call<JsonObject> call = cloudInterface.getJellyUsagesList(login_account);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // Retrofit gives a null body for non-success HTTP responses, so those show the
                // empty view.
                JsonObject result = response.body();
                if (result == null) {
                    no_layout.setVisibility(View.VISIBLE);
                    return;
                }

                // The "data" object is mapped onto purchases, and its usages list becomes the
                // adapter's source.
                mArrayList.clear();
                JsonObject array_purchases = result.getAsJsonObject("data");
                purchases getpurchases = new purchases();
                getpurchases = mGson.fromJson(array_purchases, purchases.class);
                mArrayList = getpurchases.usages;
                purchase_adapter.notifyDataSetChanged();
                // Zero usages show the empty view, and the adapter then reports 0 rows, so no
                // header is shown either.
                if (mArrayList.size() == 0) {
                    no_layout.setVisibility(View.VISIBLE);
                } else {
                    no_layout.setVisibility(View.GONE);
                }

            }

            // Network failures are only logged. The empty view is not shown in that case.
            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                Log.d("error", String.valueOf(t.getMessage()));
            }
        });
    }


    /**
     * 상단 헤더 (펼치기/접기)
     **/
    public class Hearder_ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout top_layout;
        private LinearLayout bottom_layout;
        private ImageView img_expand;
        /**
         * Expansion state belongs to this holder instance, and each click on the top row flips it.
         * The first click expands, showing bottom_layout with the "on" icon; the next click
         * collapses it again.
         */
        Boolean isshown = false;

        public Hearder_ViewHolder(View itemView) {
            super(itemView);

            this.top_layout = (RelativeLayout) itemView.findViewById(R.id.top_layout);
            this.bottom_layout = (LinearLayout) itemView.findViewById(R.id.bottom_layout);
            this.img_expand = (ImageView) itemView.findViewById(R.id.img_expand);

            //확장
            top_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isshown = !isshown;
                    if (isshown) {
                        img_expand.setBackgroundResource(R.drawable.ico_on);
                        bottom_layout.setVisibility(View.VISIBLE);
                    } else {
                        img_expand.setBackgroundResource(R.drawable.ico_off);
                        bottom_layout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public class Item_ViewHolder extends RecyclerView.ViewHolder {
        private TextView title, date, content;
        private ImageView thumb;

        public Item_ViewHolder(View itemView) {
            super(itemView);

            this.title = (TextView) itemView.findViewById(R.id.title);
            this.date = (TextView) itemView.findViewById(R.id.date);
            this.content = (TextView) itemView.findViewById(R.id.content);
            this.thumb = (ImageView) itemView.findViewById(R.id.thumb);

        }
    }

    /**
     * Position 0 is always the header, and every later position is a usage row offset by one.
     */
    class Purchase_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Header rows use purchase_hearder and every other view type uses usage_item.
            if (viewType == TYPE_HEADER) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchase_hearder, parent, false);
                Hearder_ViewHolder vhHeader = new Hearder_ViewHolder(v);
                return vhHeader;
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.usage_item, parent, false);
                Item_ViewHolder vhItem = new Item_ViewHolder(v);
                return vhItem;
            }
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder == null) {
                return;
            }

            if (holder instanceof Item_ViewHolder) {
                // Subtracts one for the header, e.g. position 3 shows mArrayList.get(2).
                purchases.usage_item mUsageItem = mArrayList.get(position - 1);
                Item_ViewHolder vhItem = (Item_ViewHolder) holder;
                ((Item_ViewHolder) holder).title.setText(mUsageItem.title);
                ((Item_ViewHolder) holder).date.setText(getDate(mUsageItem.purchasedAt));
                // Items of type "U" have no thumbnail. Any other type loads thumbUrl with Glide.
                if (mUsageItem.type.equals("U")) {
                    ((Item_ViewHolder) holder).thumb.setVisibility(View.GONE);
                } else {
                    ((Item_ViewHolder) holder).thumb.setVisibility(View.VISIBLE);
                    Glide.with(getActivity())
                            .load(mUsageItem.thumbUrl)
                            .into(((Item_ViewHolder) holder).thumb);
                }
                // A refundedAt of "0" shows the jelly count with the use_jelly text in one color.
                // Any other value uses the return_jelly text in another color, e.g. 30 jellies
                // gives "30" followed by the chosen string.
                if (mUsageItem.refundedAt.equals("0")) {
                    vhItem.content.setText(mUsageItem.jellies + getString(R.string.use_jelly));
                    vhItem.content.setTextColor(Color.parseColor("#10ca88"));
                } else {
                    vhItem.content.setText(mUsageItem.jellies + getString(R.string.return_jelly));
                    vhItem.content.setTextColor(Color.parseColor("#ff4060"));
                }

            } else if (holder instanceof Hearder_ViewHolder) {
                // The header needs no binding because its expand state is handled inside the
                // holder.
                Hearder_ViewHolder vhHeader = (Hearder_ViewHolder) holder;
            }
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives no rows at all, including no header. For example, 5
            // usages give 6 rows.
            if (mArrayList == null || mArrayList.size() == 0) {
                return 0;
            }
            return mArrayList.size() + 1;   //header 를 합쳐서
        }


        @Override
        public int getItemViewType(int position) {

            // Only the first position is the header, matching the offset used in onBindViewHolder.
            if (position == 0) {
                return TYPE_HEADER;
            } else {
                return TYPE_ITEM;
            }
        }


    }
}
