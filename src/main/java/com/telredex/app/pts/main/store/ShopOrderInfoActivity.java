/*
 * Shows the details of one order, received as a serialized OrderItem under the "order_info" extra.
 * onCreate builds the title bar, reads the extra, binds every view in initUI, then fills the views
 * in inputOrderInfo and sets the three-step progress images in setDeliveryState. Both fill steps
 * return at once when no order arrived. Because setDeliveryState runs last, its visibility and
 * enabled settings for the tracking widgets override anything set earlier. The tracking button
 * opens a browser fragment inside DefaultFragmentActivity, and the copy button puts the invoice
 * number on the clipboard.
 */
package com.telredex.app.pts.main.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.DefaultFragmentActivity;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.fragment.CommonBrowserFragment;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.ShareApps;
import com.telredex.packet.pts.OrderItem;

import java.text.DecimalFormat;

public class ShopOrderInfoActivity extends BaseActivity {
    private ImageView mIvBuyItem;

    private TextView mTvOrderNumber;
    private TextView mTvOrderTime;
    private TextView mTvOrderName;
    private TextView mTvOrderType;
    private TextView mTvOrderCount;
    private TextView mTvOrderPrice;
    private TextView mTvOrderDelivery;

    /**
     * Tracking button; setDeliveryState enables it only when proc_state is "2".
     */
    private TextView mBtnDelivieryState;
    private TextView mBtnCopyDeliveryNm;

    private TextView mTvdeliveryNm;

    private TextView mTvReceiptName;
    private TextView mTvReceiptPhoneNumber;
    private TextView mTvReceiptAddress;
    private TextView mTvReceiptMemo;

    private TextView mTvPaymentInfo;
    private TextView mTvTotalPayment;

    /**
     * Set once in onCreate and read again by both click listeners at click time; it stays null
     * when the intent carries no "order_info" extra.
     */
    private OrderItem orderInfo;
    private TitleBar mTitleBar;
    private FrameLayout mTitleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_order_info_layout);
        // The title bar is added to the layout's title container, so it must run after
        // setContentView.
        initTitle();
        Intent intent = getIntent();
        if(intent != null){
            // The extra is cast directly to OrderItem; a value of another type throws
            // ClassCastException here.
            orderInfo = (OrderItem)intent.getSerializableExtra("order_info");
        }
        // initUI must run before inputOrderInfo and setDeliveryState because both write to the
        // view fields it assigns.
        initUI();
        inputOrderInfo();
        setDeliveryState();
    }

    private void initUI(){
        mIvBuyItem = findViewById(R.id.order_info_image);
        mTvOrderNumber = findViewById(R.id.order_number);
        mTvOrderTime = findViewById(R.id.order_date);
        mTvOrderName = findViewById(R.id.order_name);
        mTvOrderType = findViewById(R.id.order_product);
        mTvOrderCount = findViewById(R.id.order_count);
        mTvOrderPrice = findViewById(R.id.order_product_money);
        mTvOrderDelivery = findViewById(R.id.delivery_price);

        mBtnDelivieryState = findViewById(R.id.delivery_check);
        mBtnDelivieryState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Packs the page title, a fixed tracking-page URL and the invoice number for the
                // browser fragment to read.
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", getString(R.string.delivery_check));
                bundle.putString("url", "https://m.hanex.hanjin.co.kr/inquiry/incoming/inquiryWblNumExt");
                bundle.putString("DELIVERY_NUM", orderInfo.invoice_num);

                Intent intent = new Intent(ShopOrderInfoActivity.this, DefaultFragmentActivity.class);
                // DefaultFragmentActivity receives the fragment's class name under "clsName" and
                // its arguments under "bundle".
                intent.putExtra("clsName", CommonBrowserFragment.class.getName());
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
        mTvdeliveryNm = findViewById(R.id.delivery_number);
        mBtnCopyDeliveryNm = findViewById(R.id.copy_delivery_number);

        mTvReceiptName = findViewById(R.id.receipt);
        // The phone-number view id is taken from another library's R class, not the app's own.
        mTvReceiptPhoneNumber = findViewById(com.cocos.lib.R.id.number);
        mTvReceiptAddress = findViewById(R.id.delivery_area);
        mTvReceiptMemo = findViewById(R.id.delivery_memo);

        mTvPaymentInfo = findViewById(R.id.order_payment);
        mTvTotalPayment = findViewById(R.id.order_money);
    }

    private void inputOrderInfo() {
        if (orderInfo == null) {
            return;
        }
        mTvOrderNumber.setText(orderInfo.order_num);
        mTvOrderTime.setText(orderInfo.indate);
        mTvOrderName.setText(orderInfo.orduser_nm);
        mTvOrderType.setText(orderInfo.model_nm + " " + orderInfo.case_nm);
        mTvOrderCount.setText(orderInfo.qty);
        // Amounts go through makeStringComma, so "25000" is shown as "25,000" followed by the
        // currency suffix.
        mTvOrderPrice.setText(makeStringComma(orderInfo.tot_amount));
        mTvOrderDelivery.setText(makeStringComma(orderInfo.delivery_fee));

        // An invoice number that is null or shorter than three characters hides the whole
        // delivery-number row; for example "12" or "" hides it.
        if (orderInfo.invoice_num == null || orderInfo.invoice_num.length() < 3) {
            findViewById(R.id.layout_delivery_number).setVisibility(View.GONE);
        }
        else {
            mTvdeliveryNm.setText(orderInfo.invoice_num);
        }
        mTvReceiptName.setText(orderInfo.recipient_nm);
        mTvReceiptPhoneNumber.setText(orderInfo.recipient_hp1);
        // The two address parts are joined with no separator between them.
        mTvReceiptAddress.setText(orderInfo.recipient_addr1 + orderInfo.recipient_addr2);
        mTvReceiptMemo.setText(orderInfo.recipient_memo);
        // Matching is case-insensitive, so "card" and "Card" also count; any other pay method
        // leaves the layout's default text.
        if ("CARD".equalsIgnoreCase(orderInfo.paymethod)) {
            mTvPaymentInfo.setText(R.string.payment_credit_card);
        }
        else if ("VBANK".equalsIgnoreCase(orderInfo.paymethod)) {
            mTvPaymentInfo.setText(R.string.payment_bank);
        }
        // The paid amount is shown exactly as received, without the grouping that makeStringComma
        // applies to the other amounts.
        mTvTotalPayment.setText(orderInfo.pay_amount);

        mBtnCopyDeliveryNm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareApps.copyClipboard(getBaseContext(), orderInfo.invoice_num);
            }
        });

        // The image is requested only when a path is present; otherwise the layout's placeholder
        // stays.
        if (orderInfo.case_img_path != null) {
            ImageManager3.getInstance(getBaseContext()).displayImage(orderInfo.case_img_path, mIvBuyItem);
        }
    }

    public void initTitle() {
        mTitleBar = new TitleBar(this);
        mTitleBar.setTitleName(getString(R.string.order_and_shpping));
        mTitleLayout = findViewById(R.id.title_layout);
        mTitleLayout.addView(mTitleBar);
    }

    /**
     * The first matching branch wins. A VBANK order whose pay_state is "0" or "1" shows the bank
     * step whatever its proc_state is. After that, proc_state null or "0" selects step one, "1"
     * selects step two and "2" selects step three. Only step three shows the invoice number and
     * copy button and enables tracking. Any other proc_state leaves the views as inputOrderInfo
     * left them.
     */
    public void setDeliveryState() {
            if (orderInfo == null) {
                return;
            }
            // For example, paymethod "vbank" with pay_state "1" and proc_state "2" still takes
            // this first branch, so tracking stays disabled.
            if ("VBANK".equalsIgnoreCase(orderInfo.paymethod) &&
                    ("1".equals(orderInfo.pay_state) || "0".equals(orderInfo.pay_state))) {
                mTvdeliveryNm.setVisibility(View.GONE);
                mBtnCopyDeliveryNm.setVisibility(View.GONE);
                mBtnDelivieryState.setEnabled(false);
                ((ImageView)findViewById(R.id.img_state_1)).setImageResource(R.drawable.img_order_tab_01_bank);
                ((ImageView)findViewById(R.id.img_state_2)).setImageResource(R.drawable.img_order_tab_02_nor);
                ((ImageView)findViewById(R.id.img_state_3)).setImageResource(R.drawable.img_order_tab_03_nor);
            }
            else if (orderInfo.proc_state == null || "0".equals(orderInfo.proc_state)) {
                mTvdeliveryNm.setVisibility(View.GONE);
                mBtnCopyDeliveryNm.setVisibility(View.GONE);
                mBtnDelivieryState.setEnabled(false);
                ((ImageView)findViewById(R.id.img_state_1)).setImageResource(R.drawable.img_order_tab_01_sel);
                ((ImageView)findViewById(R.id.img_state_2)).setImageResource(R.drawable.img_order_tab_02_nor);
                ((ImageView)findViewById(R.id.img_state_3)).setImageResource(R.drawable.img_order_tab_03_nor);
            }
            else if ("1".equals(orderInfo.proc_state)) {
                mTvdeliveryNm.setVisibility(View.GONE);
                mBtnCopyDeliveryNm.setVisibility(View.GONE);
                mBtnDelivieryState.setEnabled(false);
                ((ImageView)findViewById(R.id.img_state_1)).setImageResource(R.drawable.img_order_tab_01_nor_2);
                ((ImageView)findViewById(R.id.img_state_2)).setImageResource(R.drawable.img_order_tab_02_sel);
                ((ImageView)findViewById(R.id.img_state_3)).setImageResource(R.drawable.img_order_tab_03_nor);
            }
            else if ("2".equals(orderInfo.proc_state)) {
                mTvdeliveryNm.setVisibility(View.VISIBLE);
                mBtnCopyDeliveryNm.setVisibility(View.VISIBLE);
                mBtnDelivieryState.setEnabled(true);
                ((ImageView)findViewById(R.id.img_state_1)).setImageResource(R.drawable.img_order_tab_01_nor);
                ((ImageView)findViewById(R.id.img_state_2)).setImageResource(R.drawable.img_order_tab_02_nor_1);
                ((ImageView)findViewById(R.id.img_state_3)).setImageResource(R.drawable.img_order_tab_03_sel);
            }
    }

    /**
     * An empty string returns "" with no suffix. Otherwise the string must parse as a long, or
     * Long.parseLong throws; a null argument throws before that. The "###,###" pattern groups
     * digits in threes with no decimals, so "1234567" becomes "1,234,567" plus the mony_terms
     * suffix.
     */
    protected String makeStringComma(String str) {
        if (str.length() == 0)
            return "";
        long value = Long.parseLong(str);
        DecimalFormat format = new DecimalFormat("###,###");
        return format.format(value) + getString(R.string.mony_terms);
    }
}
