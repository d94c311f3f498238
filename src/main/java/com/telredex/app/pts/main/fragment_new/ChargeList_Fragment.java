/*
 * Shows the logged-in account's jelly charge history in a RecyclerView. onCreateView wires the
 * adapter and calls GetPurchase_list. That method asynchronously fetches the list, swaps it into
 * mArrayList and notifies the adapter. The adapter puts a collapsible header at position 0 and one
 * row per charge after it, so row positions run one ahead of list indices. Registration and expiry
 * values arrive as millisecond timestamps in strings, and an expiry of "0" is shown as unlimited.
 * no_layout is revealed when the response has no body or an empty charge list.
 */
package com.telredex.app.pts.main.fragment_new;

import android.content.res.ColorStateList;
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.httpmethod.JellyApi;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.pts.purchases;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ChargeList_Fragment extends BaseFragment {

    /**
     * Replaced wholesale by the response callback, so the adapter must always read this field
     * rather than keep its own reference to the list.
     */
    ArrayList<purchases.items> mArrayList = new ArrayList<>();
    RecyclerView recycler;
    RelativeLayout no_layout;
    Purchase_Adapter purchase_adapter;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.purchaselist_fragment, container, false);
        recycler = view.findViewById(R.id.recycler);
        no_layout = view.findViewById(R.id.no_layout);
        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(mLayoutManager);
        purchase_adapter = new Purchase_Adapter();
        recycler.setAdapter(purchase_adapter);

        // The request starts on every view creation; rows appear only once the asynchronous
        // callback fills the list.
        GetPurchase_list();
        return view;
    }

    class Purchase_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if(viewType == TYPE_HEADER) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchase_hearder, parent, false);
                return new Hearder_ViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchase_item, parent, false);
                return new Item_ViewHolder(v);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            if(holder != null) {
                if(holder instanceof Item_ViewHolder) {
                    // position 0 is the header, so items are shifted by one
                    final purchases.items item = mArrayList.get(position-1);
                    final Item_ViewHolder h_item = (Item_ViewHolder) holder;
                    h_item.title.setText(item.title);
                    // This raw expiry value is always overwritten by one of the two branches
                    // below, unless getDateForExpired fails on it.
                    h_item.content.setText(item.expired);
                    h_item.date.setText(getDate(item.registered));
                    h_item.jelly.setText(item.jellies+"젤리");
                    // getDateForExpired turns text red, and holders are recycled, so the unlimited
                    // branch restores the layout's original colours captured in the view holder.
                    if(item.expired.equals("0")){
                        h_item.content.setText("무제한");
                        h_item.content.setTextColor(h_item.contentColors);

                    }else{
                        getDateForExpired(h_item.content, item.expired);
                    }


                } else if(holder instanceof Hearder_ViewHolder) {
                }
            }


        }

        @Override
        public int getItemCount() {
            // An empty list yields no rows at all, so the header never shows alone; otherwise one
            // extra row is added, e.g. 3 charges give 4 rows and positions 1..3 map to indices
            // 0..2.
            if(mArrayList == null || mArrayList.size() == 0) return 0;
            else return mArrayList.size()+1;
        }

        @Override
        public int getItemViewType(int position) {

            if (position == 0)
                return TYPE_HEADER;

            return TYPE_ITEM;
        }
    }

    public class Hearder_ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout top_layout;
        private LinearLayout bottom_layout;
        private ImageView img_expand;
        /**
         * Per-holder toggle that starts collapsed; the first tap sets it to true, switches to the
         * on icon and shows bottom_layout.
         */
        Boolean isshown = false;

        public Hearder_ViewHolder(View itemView) {
            super(itemView);
            top_layout = itemView.findViewById(R.id.top_layout);
            bottom_layout = itemView.findViewById(R.id.bottom_layout);
            img_expand = itemView.findViewById(R.id.img_expand);

            top_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isshown = !isshown;
                    if(isshown) {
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

        private TextView title, date, content, jelly;
        /**
         * Captured before any colour change, these are the layout's default colours, used to undo
         * the red expiry colour on recycled rows.
         */
        private ColorStateList contentColors;

        public Item_ViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            content = itemView.findViewById(R.id.content);
            contentColors = content.getTextColors();
            jelly = itemView.findViewById(R.id.jelly);

        }
    }

    /**
     * Reads the string as epoch milliseconds and formats it as year.month.day. The parse sits
     * outside the try, so only formatting errors fall back to "xx".
     */
    private String getDate(String time){
        Long l = Long.parseLong(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        try {
            return sdf.format(new Date(l));
        } catch (Exception e){
            return "xx";
        }
    }

    /**
     * Compares the expiry timestamp with the current time and writes either the expiry date or the
     * expired label into the given view. Both outcomes get the same red colour. Any exception
     * inside the try is swallowed, leaving the view's previous text and colour.
     */
    private void getDateForExpired(TextView view, String time){
        Long l = Long.parseLong(time);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd");
            Date date = new Date(l);
            // Formatting and reparsing with a minute pattern drops seconds and milliseconds, so
            // "now" is floored to the minute. An expiry later in the current minute therefore
            // still counts as valid.
            Date ntime = sdf.parse(sdf.format(new Date()));
            if(date.after(ntime)) {
                view.setText("유효기간 : " + sdf1.format(date));
            }else{
                view.setText("유효기간 만료");
            }
            view.setTextColor(Color.parseColor("#ff4060"));
        } catch (Exception e){}
    }

    public void GetPurchase_list() {
        // Without a saved account no request is made, the list stays empty and no_layout is left
        // unchanged.
        String id = (String) Pref.load(getActivity(), "login_account");
        if (id == null) return;

        // A new Retrofit client is built on each call. Converters are tried in the order added,
        // and the JsonObject response type is handled by the Gson converter.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://service.example:8443").addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        JellyApi jellyApi = retrofit.create(JellyApi.class);
        Call<JsonObject> call = jellyApi.getJellyChargesList(id);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                // A missing body shows the empty state but keeps whatever list was already
                // displayed.
                if (body == null) {
                    no_layout.setVisibility(View.VISIBLE);
                    return;
                }
                // clear() empties the old list object only; the next lines point the field at the
                // freshly parsed charges.
                mArrayList.clear();

                // Only the "data" member of the response is mapped onto purchases, and its charges
                // list becomes the adapter's data.
                JsonObject asJsonObject = body.getAsJsonObject("data");
                purchases data = new purchases();
                data = mGson.fromJson(asJsonObject, purchases.class);
                mArrayList = data.charges;
                purchase_adapter.notifyDataSetChanged();
                if(mArrayList.size() == 0){
                    no_layout.setVisibility(View.VISIBLE);
                }else{
                    no_layout.setVisibility(View.GONE);
                }


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Failures are only logged; the empty-state layout is not shown in this case.
                Log.d("error", String.valueOf(t.getMessage()));
            }
        });
    }

}
