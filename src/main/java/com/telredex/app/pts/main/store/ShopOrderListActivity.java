/*
 * Lists the signed-in user's shop orders and opens the detail screen for a tapped row. The order
 * array comes from the "order_list" extra when present. Otherwise a CommonLoader with id 618
 * fetches it using the user id placed in the shared parameter map. ShopOrderAdapter reads
 * mOrderInfoList directly, so a new adapter is installed whenever the array is replaced.
 * onLoadFinished also handles a loader with id 617 that yields a single OrderItem, which it opens
 * in ShopOrderInfoActivity.
 */
package com.telredex.app.pts.main.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.packet.pts.OrderItem;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Objects;

public class ShopOrderListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Object> {
    private ListView mOrderListView;
    private final int resource = R.layout.fragment_shop_order_infomation_layout;

    private TitleBar mTitleBar;
    private FrameLayout mTitleLayout;

    /**
     * Request parameters handed to CommonLoader when a loader is created; it is cleared and
     * refilled before each request.
     */
    private HashMap<String, String> mHashMap = new HashMap<>();

    /**
     * Shared with the adapter, which indexes it by row position.
     */
    private OrderItem[] mOrderInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(resource);

        mOrderListView = findViewById(R.id.order_product_listview);
        Intent intent = getIntent();
        // With no intent, neither path runs and the list stays empty.
        if(intent != null){
            try {
                // A missing extra (requireNonNull throws) or a value of another type falls back to
                // fetching the list by user id.
                mOrderInfoList = (OrderItem[])Objects.requireNonNull(intent.getSerializableExtra("order_list"));
                mOrderListView.setAdapter(new ShopOrderAdapter(this));
            } catch (Exception ex) {
                // Fallback path: the list is fetched from the loader using only the current user's
                // id.
                mHashMap.clear();
                String user_no = AccountManager.getUserId(getBaseContext());

                mHashMap.put("user_id", user_no);
                requestLoader(618);
            }
        }

        // The title is added after the list has been set up or requested; initTitle only needs the
        // inflated layout.
        initTitle();
    }

    public void initTitle() {
        mTitleBar = new TitleBar(this);
        mTitleBar.setTitleName(getString(R.string.order_and_shpping));
        mTitleLayout = findViewById(R.id.title_layout);
        mTitleLayout.addView(mTitleBar);
    }

    /**
     * initLoader reuses an existing loader with the same id; onLoadFinished destroys it, so a
     * later request with that id starts a fresh load.
     */
    public void requestLoader(int loaderId) {
        getSupportLoaderManager().initLoader(loaderId, null, this);
    }

    @NonNull
    @Override
    public Loader<Object> onCreateLoader(int id, @Nullable Bundle bundle) {
        // The progress dialog opened here is closed at the start of onLoadFinished.
        showProgressDialog();

        return new CommonLoader(this, id, mHashMap);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Object> loader, Object data) {

        // The dialog is hidden before the null check, so a null result still dismisses it and then
        // does nothing more.
        hideProgressDialog();

        if (data == null) {
            return;
        }

        int loaderId = loader.getId();

        try {
            // Destroying the finished loader stops a cached result from being delivered again and
            // lets the same id be requested anew.
            getSupportLoaderManager().destroyLoader(loaderId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (loaderId) {
            case 618:
                mOrderInfoList = (OrderItem[])data;
                // An empty result shows a toast and keeps whatever adapter was set before.
                if (mOrderInfoList == null || mOrderInfoList.length < 1) {
                    Toast.makeText(getBaseContext(), R.string.not_exist_order_list, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    mOrderListView.setAdapter(new ShopOrderAdapter(this));
                }

                break;

            case 617:
                // A 617 result is a single order, which opens straight into the detail screen.
                final OrderItem orderInfo = (OrderItem)data;
                if (orderInfo == null) {
                    Toast.makeText(getBaseContext(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent intent = new Intent(ShopOrderListActivity.this, ShopOrderInfoActivity.class);
                    intent.putExtra("order_info", orderInfo);
                    startActivity(intent);
                }
                break;
        }

    }

    @Override
    public void onLoaderReset(@NonNull Loader<Object> loader) {

    }

    /**
     * Same formatting as the detail screen: "" stays "", and "15000" becomes "15,000" plus the
     * currency suffix; a non-numeric value throws.
     */
    protected String makeStringComma(String str) {
        if (str.length() == 0)
            return "";
        long value = Long.parseLong(str);
        DecimalFormat format = new DecimalFormat("###,###");
        return format.format(value) + getString(R.string.mony_terms);
    }

    /**
     * Inner class, so it reads mOrderInfoList and makeStringComma from the enclosing activity each
     * time a row is bound.
     */
    public class ShopOrderAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private View view;
        private ViewHolder holder;

        public ShopOrderAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            // A null array shows an empty list rather than throwing.
            if (mOrderInfoList == null)
                return 0;
            return mOrderInfoList.length;
        }

        @Override
        public Object getItem(int position) {
            // Rows are bound by position in getView, so getItem and getItemId are never used to
            // find the data here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated only when there is no recycled view, and its ViewHolder is
            // stored as the view's tag so recycled rows skip the findViewById calls.
            if (convertView == null) {
                this.view = inflater.inflate(R.layout.adapter_shop_order_infomation_layout, null);
                holder = new ViewHolder();
                holder.mOrderItemLayout = this.view.findViewById(R.id.order_state_item);
                holder.mImageView = this.view.findViewById(R.id.product_image);
                holder.dateText = this.view.findViewById(R.id.order_date);
                holder.productText = this.view.findViewById(R.id.product_name);
                holder.priceText = this.view.findViewById(R.id.product_price);
                holder.deliveryText = this.view.findViewById(R.id.delivery_state);

                this.view.setTag(holder);
            } else {
                this.view = convertView;
                holder = (ViewHolder)convertView.getTag();
            }

            final OrderItem info = mOrderInfoList[position];
            ImageManager3.getInstance(getBaseContext()).displayImage(info.case_img_path, holder.mImageView);
            holder.dateText.setText(info.indate);
            holder.productText.setText(info.model_nm + " " + info.case_nm);
            // tot_amount must be empty or numeric, or makeStringComma throws while the row is
            // drawn.
            holder.priceText.setText(makeStringComma(info.tot_amount));

            // A null recipient_state is treated like "0". Any other value outside "0" to "2" clears
            // the delivery text.
            if (info.recipient_state == null || "0".equals(info.recipient_state)) {
                holder.deliveryText.setText(R.string.delivery_state_1);
            } else if ("1".equals(info.recipient_state)) {
                holder.deliveryText.setText(R.string.delivery_state_2);
            } else if ("2".equals(info.recipient_state)) {
                holder.deliveryText.setText(R.string.delivery_state_3);
            } else {
                holder.deliveryText.setText("");
            }

            // Each bind replaces the listener so a recycled row opens the order it currently
            // shows, captured in info.
            holder.mOrderItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShopOrderListActivity.this, ShopOrderInfoActivity.class);
                    intent.putExtra("order_info", info);
                    startActivity(intent);
                }
            });
            return this.view;
        }

        /**
         * Caches one row's child views; it is attached to the row view as its tag.
         */
        public class ViewHolder {
            private LinearLayout mOrderItemLayout;
            private ImageView mImageView;
            private TextView dateText;
            private TextView productText;
            private TextView priceText;
            private TextView deliveryText;
        }
    }
}
