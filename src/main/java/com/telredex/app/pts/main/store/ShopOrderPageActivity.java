/*
 * Shows the order form for one custom phone case, prices it with an optional coupon, and sends the
 * order as a multipart HTTP form before opening a payment screen. onCreate reads the phone, case,
 * quantity and two image paths from the launching intent, wires the views, then starts the coupon
 * loader. Loader results arrive in onLoadFinished and fill in the coupon or the recipient fields.
 * Each coupon change runs calculatePhoneCaseOrder, which sets priceTotal, deliveryCount and
 * totalPayment; the upload thread later reads those same fields. Submitting checks the required
 * fields, recomputes the totals, uploads on a background thread and, if the reply is accepted,
 * starts PaymentActivity, whose OK result closes this screen.
 */
package com.telredex.app.pts.main.store;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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
import com.telredex.app.pts.popup.AddressZipCodePopup;
import com.telredex.app.pts.popup.CouponPopup;
import com.telredex.app.pts.popup.VipPopup;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.AES256Util;
import com.telredex.app.pts.util.AdvertisingHelper;
import com.telredex.packet.pts.CaseItem;
import com.telredex.packet.pts.CouponItem;
import com.telredex.packet.pts.OrderItem;
import com.telredex.packet.pts.PhoneItem;
import com.telredex.packet.pts.VipHelper;
import com.telredex.packet.pts.VipPacket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Set;

/**
 * Handles clicks on its own views and receives loader callbacks, so onClick branches on the view
 * id and onLoadFinished branches on the loader id.
 */
public class ShopOrderPageActivity extends BaseActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Object> {
    /**
     * Request code given to startActivityForResult for PaymentActivity and matched again in
     * onActivityResult.
     */
    private static final int RESULT_PAYMENT = 131;
    private static final String TYPE_PHONE = "PHONE";
    /**
     * These strings are sent as pay_method: TYPE_CARD is the default, and TYPE_BANK is set when
     * the bank option is picked.
     */
    private static final String TYPE_CARD = "CARD";
    private static final String TYPE_BANK = "VBANK";

    private TitleBar mTitleBar;
    private FrameLayout mTitleLayout;

    private Intent mIntent = null;
    private Bundle mBundle;

    private ImageView orderImageView;
    private PhoneItem phoneItem;
    private CaseItem caseItem;
    /**
     * Quantity from the intent; every price below multiplies the unit case_price by it.
     */
    private int caseCount;
    /**
     * previewPath is shown on screen and uploaded as case_img; casePath is uploaded as org_img.
     */
    private String previewPath, casePath;

    private TextView orderCasePrice, orderCaseTotalPrice;
    private TextView orderCaseModel, orderCaseCount;
    private TextView orderMaxSalePrice;
    private TextView counponText;
    private TextView vipStateText;
    private LinearLayout vipNotLayout;

    private EditText orderName, orderEmail, orderPhoneNumber;
    private EditText receiptName, receiptPhoneNumber, receiptAddNumber, receiptZipCode1, receiptZipCode2, receiptAddress01, receiptAddress02, receiptMemo;
    public TextView mResultPaymentButton;

    /**
     * Index 0 is same-as-orderer, 1 is the recent recipient, and 2 is a new address; the same
     * index is stored in each view's tag so onClick can find it.
     */
    private RelativeLayout[] addressLayout = new RelativeLayout[3];
    private RadioButton[] addressRadio = new RadioButton[3];
    private TextView zipCodeFind;

    /**
     * Only slots 0 (card) and 2 (bank) are filled in paymentSelect; slot 1 stays null, which is
     * why the loops over these arrays check for null.
     */
    private LinearLayout[] paymentLayout = new LinearLayout[3];
    private LinearLayout creditCardLayout, bankLayout;
    private RadioButton[] paymentRadio = new RadioButton[3];
    private LinearLayout[] paymentText = new LinearLayout[3];


    /**
     * Set when the coupon popup should open as soon as the coupon list arrives; onLoadFinished
     * clears it after opening the popup.
     */
    private boolean loadCouponListAndShowPopup = false;

    /**
     * Stays null until the coupon loader returns data; showCouponPopup uses null to decide whether
     * to start a load first.
     */
    private CouponItem[] couponItems;
    /**
     * Chosen coupon; the first coupon is picked automatically when the list loads.
     * calculatePhoneCaseOrder reads it, and its coupon_cd goes into the order form.
     */
    private CouponItem selectedCouponItem;
    /**
     * Goods total after any item discount; set by calculatePhoneCaseOrder and sent as tot_amount.
     */
    private int priceTotal;
    private int DEFAULT_DELIVERY = 2500;
    /**
     * Delivery fee; each calculation resets it to DEFAULT_DELIVERY, and only a DELIVERY coupon
     * sets it to 0.
     */
    private int deliveryCount = DEFAULT_DELIVERY;
    /**
     * Amount to pay (goods plus delivery, less any TOT_PAY discount); sent as tot_payments.
     */
    private int totalPayment;

    private TextView tvCaseTotalPrice;
    private TextView tvDeliveryPrice;
    private TextView tvSalePrice;
    private TextView tvTotalPrice;

    private String paymentType = TYPE_CARD;

    /**
     * Separates the multipart parts and must match the boundary in the Content-Type header set in
     * httpUpload. Each part opens with twoHyphens + boundary + lineEnd, and the body ends with
     * twoHyphens + boundary + twoHyphens.
     */
    public String boundary = "***formboundary***";
    String lineEnd = "\r\n";
    String twoHyphens = "--";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_shop_order_layout);

        mIntent = getIntent();

        if (mIntent != null) {
            Bundle bundle = mIntent.getExtras();
            // The case details come as a Bundle nested under "CASE_INFO"; without it the screen
            // closes before any view is set up.
            Bundle caseInfo = bundle.getParcelable("CASE_INFO");

            if (caseInfo == null) {
                finish();
                return;
            }

            phoneItem = (PhoneItem) caseInfo.getSerializable("PHONE");
            caseItem = (CaseItem) caseInfo.getSerializable("CASE");
            caseCount = caseInfo.getInt("CASE_COUNT");
            previewPath = caseInfo.getString("PREVIEW_PATH");
            casePath = caseInfo.getString("CASE_PATH");

        }

        // Also covers a null intent, because the fields then stay null; any missing item shows a
        // toast and closes the screen.
        if (phoneItem == null || caseItem == null || previewPath == null || casePath == null) {
            Toast.makeText(getBaseContext(), R.string.error_order_phone_case, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        orderImageView = (ImageView) findViewById(R.id.order_image);
        // decodeFile returns null for a file it cannot decode, and the image view then shows
        // nothing.
        Bitmap imageBitmap = BitmapFactory.decodeFile(previewPath);
        orderImageView.setImageBitmap(imageBitmap);
        addRecycleView(orderImageView);

        orderCasePrice = (TextView) findViewById(R.id.price);
        orderCaseModel = (TextView) findViewById(R.id.model);
        orderCaseCount = (TextView) findViewById(R.id.count);
        orderCaseTotalPrice = (TextView) findViewById(R.id.total_count);
        orderMaxSalePrice = (TextView) findViewById(R.id.max_sale_price);

        vipStateText = (TextView) findViewById(R.id.vip_state_text);
        vipNotLayout = (LinearLayout) findViewById(R.id.not_vip_state_layout);
        vipNotLayout.setOnClickListener(this);

        counponText = (TextView) findViewById(R.id.txt_coupon_name);
        counponText.setOnClickListener(this);

        mResultPaymentButton = (TextView) findViewById(R.id.result_order);
        mResultPaymentButton.setOnClickListener(this);

        tvCaseTotalPrice = (TextView) findViewById(R.id.product_price);
        tvDeliveryPrice = (TextView) findViewById(R.id.ship_price);
        tvSalePrice = (TextView) findViewById(R.id.vip_price);
        tvTotalPrice = (TextView) findViewById(R.id.total_price);

        // Order matters. initCaseInfo needs phoneItem, caseItem and the text views found above.
        // The coupon load started last ends in calculatePhoneCaseOrder, which writes to the tv*
        // views, so they must already be assigned.
        initTitle();
        initCaseInfo();
        addressSelect();
        initOrderInfo();
        checkVipUserCoupon();
        paymentSelect();
        loadCouponList();
    }

    /**
     * Puts a TitleBar into the title container; its left action acts like the back button and its
     * right action does nothing.
     */
    public void initTitle() {
        mTitleBar = new TitleBar(this);
        mTitleBar.setTitleName(getString(R.string.order));
        mTitleLayout = (FrameLayout) findViewById(R.id.title_layout);
        mTitleLayout.addView(mTitleBar);

        mTitleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
            @Override
            public void onLeftAction() {
                onBackPressed();
            }

            @Override
            public void onRightAction() {

            }
        });
    }

    /**
     * Shows model and case names, unit price, quantity and line total. For example, case_price
     * 15000 and caseCount 2 give "30,000" followed by the currency suffix.
     */
    public void initCaseInfo() {
        orderCaseModel.setText(phoneItem.model_nm + " / " + caseItem.case_nm);
        orderCasePrice.setText(makeStringComma(String.valueOf(caseItem.case_price)));
        orderCaseCount.setText(String.valueOf(caseCount));
        orderCaseTotalPrice.setText(makeStringComma(String.valueOf(caseItem.case_price * caseCount)));

        // price_changes goes straight to makeStringComma, so it must be digits or empty; an empty
        // value gives an empty amount in this label.
        orderMaxSalePrice.setText(getString(R.string.max_sale_price) + " : " + makeStringComma(caseItem.price_changes) + " " + getString(R.string.apply_coupon));
    }

    /**
     * Parses the digits as a long and groups thousands with commas, so "1234567" becomes
     * "1,234,567" plus the currency suffix, and "-2500" becomes "-2,500" plus the suffix. An empty
     * string returns "" with no suffix, and non-numeric text throws NumberFormatException.
     */
    protected String makeStringComma(String str) {
        if (str.length() == 0)
            return "";
        long value = Long.parseLong(str);
        DecimalFormat format = new DecimalFormat("###,###");
        return format.format(value) + getString(R.string.mony_terms);
    }


    /**
     * Finds the orderer and recipient inputs and links the zip-code button to AddressZipCodePopup,
     * which fills in the address through a callback.
     */
    public void initOrderInfo() {
        orderName = (EditText) findViewById(R.id.order_name);
        orderPhoneNumber = (EditText) findViewById(R.id.order_phonenumber);
        orderEmail = (EditText) findViewById(R.id.order_email);

        receiptName = (EditText) findViewById(R.id.receipt_name);
        receiptPhoneNumber = (EditText) findViewById(R.id.receipt_phonenumber);
        receiptAddNumber = (EditText) findViewById(R.id.receipt_add_number);

        receiptZipCode1 = (EditText) findViewById(R.id.receipt_zipcode_01);
        receiptZipCode2 = (EditText) findViewById(R.id.receipt_zipcode_02);
        receiptAddress01 = (EditText) findViewById(R.id.receipt_address_edit_01);
        receiptAddress02 = (EditText) findViewById(R.id.receipt_address_edit_02);

        receiptMemo = (EditText) findViewById(R.id.receipt_memo);
        zipCodeFind = (TextView) findViewById(R.id.zipcode_find_btn);
        zipCodeFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddressZipCodePopup.showPopup(ShopOrderPageActivity.this, new AddressZipCodePopup.AddressListener() {
                    @Override
                    public void onAddressInfo(String wholeAddress, String postCode) {
                        receiptAddress01.setText(wholeAddress);
                        // The returned post code goes whole into the first zip box. The second box
                        // keeps what it held, and the upload joins the two boxes.
                        receiptZipCode1.setText(postCode);
                    }
                });
            }
        });
    }

    /**
     * Gives both each layout and its radio button the same index tag and this activity as
     * listener, so tapping either one selects the same address option.
     */
    public void addressSelect() {
        addressLayout[0] = (RelativeLayout) findViewById(R.id.samesame_layout);
        addressLayout[1] = (RelativeLayout) findViewById(R.id.recent_layout);
        addressLayout[2] = (RelativeLayout) findViewById(R.id.new_layout);

        addressRadio[0] = (RadioButton) findViewById(R.id.samesame_radio);
        addressRadio[1] = (RadioButton) findViewById(R.id.recent_radio);
        addressRadio[2] = (RadioButton) findViewById(R.id.new_radio);

        for (int i = 0; i < 3; i++) {
            addressLayout[i].setOnClickListener(this);
            addressLayout[i].setTag(i);
            addressRadio[i].setOnClickListener(this);
            addressRadio[i].setTag(i);
        }
    }

    /**
     * Card is checked and its text panel shown at start, matching paymentType's default of
     * TYPE_CARD; the bank panel keeps the visibility set in the layout.
     */
    public void paymentSelect() {
        paymentLayout[0] = (LinearLayout) findViewById(R.id.credit_card_layout);
        paymentLayout[2] = (LinearLayout) findViewById(R.id.bank_layout);

        paymentRadio[0] = (RadioButton) findViewById(R.id.credit_card_radio);
        paymentRadio[2] = (RadioButton) findViewById(R.id.bank_radio);

        creditCardLayout = (LinearLayout) findViewById(R.id.credit_text_layout);
        bankLayout = (LinearLayout) findViewById(R.id.bank_text_layout);

        for (int i = 0; i < 3; i++) {
            if (paymentLayout[i] != null) {
                paymentLayout[i].setOnClickListener(this);
                paymentLayout[i].setTag(i);
            }
            if (paymentRadio[i] != null) {
                paymentRadio[i].setOnClickListener(this);
                paymentRadio[i].setTag(i);
                paymentRadio[i].setButtonDrawable(R.drawable.selector_btn_radio_order);
            }
        }
        paymentRadio[0].setChecked(true);
        creditCardLayout.setVisibility(View.VISIBLE);
    }

    private void loadCouponList() {
        // 614: coupon list loader
        loaderRequest(614);
    }

    /**
     * Both branches hide vipNotLayout and the VIP message; only during VIP service time is the
     * state text shown, set to the VIP message.
     */
    public void checkVipUserCoupon() {
        if (VipHelper.isVipServiceTime(this)) {
            vipStateText.setText(getString(R.string.is_vip_time));
            vipStateText.setVisibility(View.VISIBLE);
            vipNotLayout.setVisibility(View.GONE);
            findViewById(R.id.txt_vip_msg).setVisibility(View.GONE);
        } else {
            vipStateText.setText(getString(R.string.is_not_vip_time));
            vipNotLayout.setVisibility(View.GONE);
            vipStateText.setVisibility(View.GONE);
            findViewById(R.id.txt_vip_msg).setVisibility(View.GONE);
        }
    }

    /**
     * Shows progress while VipHelper fetches ad data, which comes back through a Handler with a
     * VIP_TOTAL_AD_ITEM in msg.obj. That data fills a VipPopup, and clicking in the popup
     * refreshes the VIP state and reloads coupons.
     */
    public void requestVIP() {
        showProgressDialog();
        VipHelper.requestAdList(this, 0, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                hideProgressDialog();

                VipPacket.VIP_TOTAL_AD_ITEM vipTotalAds = (VipPacket.VIP_TOTAL_AD_ITEM) msg.obj;
                VipPopup vipPopup = new VipPopup();
                vipPopup.showVipRelationPopup(ShopOrderPageActivity.this, vipTotalAds.vipAdItem, 101, getAdHeight(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Set before the reload so that onLoadFinished opens the coupon popup once
                        // the new list arrives.
                        loadCouponListAndShowPopup = true;
                        checkVipUserCoupon();
                        loadCouponList();
                    }
                });
                return false;
            }
        }));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.credit_card_radio:
            case R.id.credit_card_layout:
            case R.id.bank_radio:
            case R.id.bank_layout:
                // The tag set in paymentSelect gives the index, so a layout and its radio lead to
                // the same branch.
                int paymentPosition = (Integer) view.getTag();
                for (int i = 0; i < 3; i++) {
                    if (paymentRadio[i] != null) {
                        // The radios are not in a RadioGroup, so each click sets the tapped index
                        // on and the others off.
                        paymentRadio[i].setChecked(paymentPosition == i);
                    }
                }
                if (paymentPosition == 0) {
                    creditCardLayout.setVisibility(View.VISIBLE);
                    bankLayout.setVisibility(View.GONE);
                    paymentType = TYPE_CARD;
                } else if (paymentPosition == 1) {
                    creditCardLayout.setVisibility(View.GONE);
                    bankLayout.setVisibility(View.GONE);
                } else if (paymentPosition == 2) {
                    creditCardLayout.setVisibility(View.GONE);
                    bankLayout.setVisibility(View.VISIBLE);
                    paymentType = TYPE_BANK;
                }

                break;
            case R.id.samesame_radio:
            case R.id.samesame_layout:
            case R.id.recent_radio:
            case R.id.recent_layout:
            case R.id.new_radio:
            case R.id.new_layout:
                int addressPosition = (Integer) view.getTag();
                for (int i = 0; i < 3; i++) {
                    // As with payment, exclusivity is handled here by hand.
                    addressRadio[i].setChecked(addressPosition == i);
                }

                if (addressPosition == 0) {
                    // Copies the orderer's name and phone once; later edits to the orderer fields
                    // are not copied again.
                    receiptName.setText(orderName.getText().toString());
                    receiptPhoneNumber.setText(orderPhoneNumber.getText().toString());
                } else if (addressPosition == 1) {
                    // 613: recent order (recipient) loader
                    loaderRequest(613);
                } else if (addressPosition == 2) {
                    // A new address starts from blank recipient fields, including zip boxes and
                    // memo.
                    initReceiptReset();
                }
                break;

            case R.id.not_vip_state_layout:
                requestVIP();
                break;

            case R.id.result_order:
                // isPossibleOrder has already shown a toast for the first empty field, so the
                // click just ends here.
                if (!isPossibleOrder()) {
                    return;
                }

                orderPhoneCase();
                break;
            case R.id.txt_coupon_name:
                showCouponPopup();
                break;
        }
    }

    public void initReceiptReset() {
        receiptName.setText("");
        receiptPhoneNumber.setText("");
        receiptAddNumber.setText("");
        receiptZipCode1.setText("");
        receiptZipCode2.setText("");
        receiptAddress01.setText("");
        receiptAddress02.setText("");
        receiptMemo.setText("");
    }

    /**
     * initLoader reuses a loader that still exists for the id and only calls onCreateLoader for a
     * new one. onLoadFinished destroys each loader, so the next request with the same id loads
     * again.
     */
    public void loaderRequest(int requestId) {
        getSupportLoaderManager().initLoader(requestId, null, this);
    }


    @NonNull
    @Override
    public Loader<Object> onCreateLoader(int id, @Nullable Bundle args) {
        // Paired with hideProgressDialog at the start of onLoadFinished.
        showProgressDialog();
        return new CommonLoader(this, id);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Object> loader, Object data) {
        hideProgressDialog();
        // With no data the loader is still destroyed so it can be requested again; coupon and
        // recipient fields keep their values.
        if (data == null) {
            getSupportLoaderManager().destroyLoader(loader.getId());
            return;
        }
        int loaderId = loader.getId();
        try {
            // Destroying before the switch lets a later request with the same id start a new load.
            getSupportLoaderManager().destroyLoader(loaderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (loaderId) {
            case 614:
                // Relies on CommonLoader returning CouponItem[] for this id. An empty array is
                // still stored, so a later popup opens with no entries instead of loading again.
                couponItems = (CouponItem[]) data;
                if (couponItems != null && couponItems.length > 0) {

                    // The popup opens before the first coupon is auto-selected; a choice made in
                    // the popup later replaces that selection.
                    if (loadCouponListAndShowPopup) {
                        loadCouponListAndShowPopup = false;
                        showCouponPopup();
                    }

                    // Every list load selects the first coupon, replacing any earlier choice, and
                    // recomputes the totals.
                    selectedCouponItem = couponItems[0];
                    counponText.setText(selectedCouponItem.coupon_nm);
                    calculatePhoneCaseOrder();
                }
                break;

            case 613:
                // Relies on CommonLoader returning an OrderItem for this id; its recipient fields
                // overwrite the form.
                OrderItem result = (OrderItem) data;
                if (result != null) {
                    receiptName.setText(result.recipient_nm);
                    receiptPhoneNumber.setText(result.recipient_hp1);
                    receiptAddNumber.setText(result.recipient_hp2);
                    // A post code of six or more characters is split into 3 + 3 (for example
                    // "123456" becomes "123" and "456", and characters after the sixth are
                    // dropped). A shorter one, such as "12345", goes whole into the first box and
                    // leaves the second empty.
                    String post1 = result.recipient_postnum.length() >= 6 ? result.recipient_postnum.substring(0, 3) : result.recipient_postnum;
                    String post2 = result.recipient_postnum.length() >= 6 ? result.recipient_postnum.substring(3, 6) : "";
                    receiptZipCode1.setText(post1);
                    receiptZipCode2.setText(post2);
                    receiptAddress01.setText(result.recipient_addr1);
                    receiptAddress02.setText(result.recipient_addr2);
                    receiptMemo.setText(result.recipient_memo);
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Object> loader) {
    }

    /**
     * If the list has not loaded, this starts the load and sets the flag so onLoadFinished opens
     * the popup when data arrives.
     */
    private void showCouponPopup() {
        if (couponItems == null) {
            loaderRequest(614);
            loadCouponListAndShowPopup = true;
            return;
        }
        CouponPopup.showPopup(ShopOrderPageActivity.this, couponItems, new CouponPopup.ICouponListener() {
            @Override
            public void getCoupon(CouponItem couponItem) {
                // The picked coupon replaces the current one and updates the label and the totals.
                selectedCouponItem = couponItem;
                counponText.setText(selectedCouponItem.coupon_nm);
                calculatePhoneCaseOrder();
            }
        });
    }

    private boolean isPossibleOrder() {
        if (!isInputedEditText(orderName, R.string.check_input_order_name)) {
            return false;
        } else if (!isInputedEditText(orderEmail, R.string.check_input_order_email)) {
            return false;
        } else if (!isInputedEditText(orderPhoneNumber, R.string.check_input_order_phonenumber)) {
            return false;
        } else if (!isInputedEditText(receiptName, R.string.check_input_receipt_name)) {
            return false;
        } else if (!isInputedEditText(receiptPhoneNumber, R.string.check_input_receipt_phonenumber)) {
            return false;
        } else if (!isInputedEditText(receiptAddress01, R.string.check_input_zipcode)) {
            return false;
        } else if (!isInputedEditText(receiptAddress02, R.string.check_input_address_etc)) {
            return false;
        }
        return true;
    }

    /**
     * Only checks length, so text of spaces alone counts as filled in; a null field counts as
     * empty.
     */
    private boolean isInputedEditText(EditText editText, int resId) {
        if (editText == null || editText.getText().toString().length() < 1) {
            showToast(resId);
            return false;
        }
        return true;
    }

    private void showToast(int resId) {
        Toast.makeText(getBaseContext(), resId, Toast.LENGTH_SHORT).show();
    }


    /**
     * Totals are recomputed on the UI thread before the thread starts, so the upload sends values
     * that match the current coupon. The thread reads the text fields, builds the form and posts
     * the result back with runOnUiThread.
     */
    private void orderPhoneCase() {
        showProgressDialog();
        calculatePhoneCaseOrder();
        Thread uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {

                HashMap<String, String> infoItems = new HashMap<>();
                HashMap<String, Bitmap> bitmaps = new HashMap<>();
                try {
                    // info
                    infoItems.put("model_cd", phoneItem.model_cd);
                    infoItems.put("case_cd", caseItem.case_cd);
                    // Newlines and spaces are removed from the name before UTF-8 URL encoding.
                    infoItems.put("orduser_nm", URLEncoder.encode(orderName.getText().toString().replace("\n", "").replace(" ", ""), "UTF-8"));
                    // Spaces, hyphens and dots are removed, so "12-34.56 " becomes "123456".
                    infoItems.put("orduser_hp", orderPhoneNumber.getText().toString().replace("\\r\\n", "").replace("\\n", "").replace(" ", "").replace("-", "").replace(".", ""));
                    infoItems.put("device_id", AdvertisingHelper.getDeviceID(getBaseContext()));

                    if (selectedCouponItem != null) {
                        infoItems.put("coupon_cd", selectedCouponItem.coupon_cd);
                    }

                    infoItems.put("encode", "1");

                    AES256Util aesUtil = new AES256Util();
                    // The email is encrypted with AES256Util rather than URL-encoded.
                    infoItems.put("orduser_email", aesUtil.aesEncode(orderEmail.getText().toString()));

                    // Both zip boxes are joined before encoding, so "123" and "456" are sent as
                    // "123456".
                    infoItems.put("recipient_postnum", URLEncoder.encode(receiptZipCode1.getText().toString() + receiptZipCode2.getText().toString(), "UTF-8"));
                    infoItems.put("recipient_addr1", URLEncoder.encode(receiptAddress01.getText().toString(), "UTF-8"));
                    infoItems.put("recipient_addr2", URLEncoder.encode(receiptAddress02.getText().toString(), "UTF-8"));
                    infoItems.put("recipient_nm", URLEncoder.encode(receiptName.getText().toString().replace("\n", "").replace(" ", ""), "UTF-8"));
                    // Recipient phone numbers are sent as typed, without encoding.
                    infoItems.put("recipient_hp1", receiptPhoneNumber.getText().toString());
                    infoItems.put("recipient_hp2", receiptAddNumber.getText().toString());
                    // An empty memo is sent as an empty value; otherwise it is URL-encoded.
                    String memoText = receiptMemo.getText().toString();
                    if (memoText == null || memoText.length() <= 0) {
                        memoText = "";
                    } else {
                        memoText = URLEncoder.encode(receiptMemo.getText().toString(), "UTF-8");
                    }

                    if (memoText != null) {
                        infoItems.put("recipient_memo", memoText);
                    }
                    infoItems.put("recipient_state", "");
                    // The amounts are decimal strings taken from the fields just set by
                    // calculatePhoneCaseOrder.
                    infoItems.put("price", String.valueOf(caseItem.case_price));
                    infoItems.put("qty", String.valueOf(caseCount));
                    infoItems.put("tot_amount", String.valueOf(priceTotal));
                    infoItems.put("delivery_fee", String.valueOf(deliveryCount));
                    infoItems.put("tot_payments", String.valueOf(totalPayment));
                    infoItems.put("pay_method", paymentType);
                    // user_id is sent only when AccountManager returns a non-null id.
                    if (AccountManager.getUserId(getBaseContext()) != null) {
                        infoItems.put("user_id", AccountManager.getUserId(getBaseContext()));
                    }

                    // Bitmap
                    Bitmap orgBitmap = BitmapFactory.decodeFile(casePath);
                    // Both images are decoded again from their files for upload; a bitmap that
                    // fails to decode is null, and writeFileField then writes no part for it.
                    Bitmap caseBitmap = BitmapFactory.decodeFile(previewPath);

                    bitmaps.put("org_img", orgBitmap);
                    bitmaps.put("case_img", caseBitmap);
                    // Blocks this worker thread on the network; it returns the response body, or
                    // null on any failure.
                    String result = httpUpload(infoItems, bitmaps);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            Log.d("tag", "result " + result);
                            // A null reply or "-1" counts as failure. Any other body is treated as
                            // the order number and used both in the payment URL and in the
                            // order_nm extra.
                            if (result == null || "-1".equals(result)) {
                                Toast.makeText(ShopOrderPageActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(getBaseContext(), PaymentActivity.class);
                                intent.putExtra("URL", "http://shop.example:705/Case/pay_req.app?order_num=" + result);
                                intent.putExtra("order_nm", result);
                                // A RESULT_OK from this request closes the order screen in
                                // onActivityResult.
                                startActivityForResult(intent, RESULT_PAYMENT);
                            }
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        uploadThread.start();
    }

    /**
     * Starts from the undiscounted baseline (unit price × quantity + delivery), then dc_items
     * picks how the coupon applies. In each mode, a dc_rate above 100 is a fixed amount off, and a
     * dc_rate of 100 or less keeps that percent of the amount, using integer division. With no
     * coupon or an unknown dc_items, the baseline stands and dis stays 0.
     */
    private void calculatePhoneCaseOrder() {
        deliveryCount = DEFAULT_DELIVERY;
        priceTotal = caseItem.case_price * caseCount;
        totalPayment = priceTotal + deliveryCount;
        int dis = 0;
        if (selectedCouponItem != null && selectedCouponItem != null) {
            // Free delivery only: the fee becomes 0, goods are unchanged, and dis stays 0, so the
            // shown discount is zero and the coupon label is kept.
            if ("DELIVERY".equalsIgnoreCase(selectedCouponItem.dc_items)) {
                deliveryCount = 0;
                priceTotal = caseItem.case_price * caseCount;
                totalPayment = priceTotal + deliveryCount;
            } else if ("PRICE".equalsIgnoreCase(selectedCouponItem.dc_items)) {
                deliveryCount = DEFAULT_DELIVERY;

                // Per-unit discount. With price 15000 and quantity 2, rate 1000 gives (15000 −
                // 1000) × 2 = 28000 and dis 2000, while rate 90 gives 13500 × 2 = 27000 and dis
                // 3000.
                if (selectedCouponItem.dc_rate > 100) {
                    priceTotal = (caseItem.case_price - selectedCouponItem.dc_rate) * caseCount;
                    dis = selectedCouponItem.dc_rate * caseCount;

                } else {
                    priceTotal = (caseItem.case_price * selectedCouponItem.dc_rate / 100) * caseCount;
                    dis = caseItem.case_price * caseCount - priceTotal;
                }

                // Cancels the discount when the unit price is at or below dc_conditions; for
                // example, conditions 20000 and price 15000 give no discount.
                if (selectedCouponItem.dc_conditions > 0) {
                    if (caseItem.case_price <= selectedCouponItem.dc_conditions) {
                        priceTotal = caseItem.case_price * caseCount;
                        dis = 0;
                    }
                }

                // Caps the total discount. With price 15000, quantity 2 and rate 50, priceTotal is
                // 15000 (dis 15000); limit 5000 raises it to 25000 with dis 5000.
                if (selectedCouponItem.dc_limit > 0) {
                    if (selectedCouponItem.dc_limit > 0) {
                        int dctPrice = caseItem.case_price * caseCount;
                        if (dctPrice - priceTotal > selectedCouponItem.dc_limit) {
                            priceTotal = dctPrice - selectedCouponItem.dc_limit;
                            dis = selectedCouponItem.dc_limit;
                        }
                    }
                }

                totalPayment = priceTotal + deliveryCount;

                // A zero discount swaps the label for the not-matching message, but the coupon
                // stays selected and its coupon_cd is still sent.
                if (dis == 0)
                    counponText.setText(R.string.not_match_phone_case_coupon);
            } else if ("TOT_AMT".equalsIgnoreCase(selectedCouponItem.dc_items)) {
                // Applies to the whole goods total, and dc_conditions is compared to that total
                // with a strict less-than. For example, a before of 30000 with rate 5000 gives
                // 25000; limit 3000 then gives 27000, so dis is 3000.
                deliveryCount = DEFAULT_DELIVERY;
                priceTotal = caseItem.case_price * caseCount;
                int before = priceTotal;
                if (selectedCouponItem.dc_rate > 100) {
                    priceTotal = priceTotal - selectedCouponItem.dc_rate;
                } else {
                    priceTotal = priceTotal * selectedCouponItem.dc_rate / 100;
                }

                // below the coupon's minimum amount: no discount
                if (selectedCouponItem.dc_conditions > 0) {
                    if (before < selectedCouponItem.dc_conditions) {
                        priceTotal = before;
                    }
                }

                if (selectedCouponItem.dc_limit > 0) {
                    if (before - priceTotal > selectedCouponItem.dc_limit) {
                        priceTotal = before - selectedCouponItem.dc_limit;
                    }
                }
                dis = before - priceTotal;
                totalPayment = priceTotal + deliveryCount;
                if (dis == 0)
                    counponText.setText(R.string.not_match_phone_case_coupon);
            } else if ("TOT_PAY".equalsIgnoreCase(selectedCouponItem.dc_items)) {
                // Applies to goods plus delivery: priceTotal stays at the full goods amount, and
                // only totalPayment drops. For example, 30000 + 2500 = 32500; rate 10 gives 3250,
                // and limit 5000 lifts it to 27500 with dis 5000.
                deliveryCount = DEFAULT_DELIVERY;
                priceTotal = caseItem.case_price * caseCount;
                totalPayment = priceTotal + deliveryCount;
                int before = totalPayment;

                if (selectedCouponItem.dc_rate > 100) {
                    totalPayment = totalPayment - selectedCouponItem.dc_rate;
                } else {
                    totalPayment = totalPayment * selectedCouponItem.dc_rate / 100;
                }

                // below the coupon's minimum amount: no discount
                if (selectedCouponItem.dc_conditions > 0) {
                    if (before < selectedCouponItem.dc_conditions) {
                        totalPayment = before;
                    }
                }

                if (selectedCouponItem.dc_limit > 0) {
                    if (before - totalPayment > selectedCouponItem.dc_limit) {
                        totalPayment = before - selectedCouponItem.dc_limit;
                    }
                }
                dis = before - totalPayment;

                if (dis == 0)
                    counponText.setText(R.string.not_match_phone_case_coupon);

            }
        }

        // Shows the undiscounted goods total; the discount appears on its own line below.
        tvCaseTotalPrice.setText(makeStringComma(String.valueOf(caseItem.case_price * caseCount)));

        // A delivery fee of zero is shown in red, and any other fee in the normal text color.
        if (deliveryCount == 0) {
            tvDeliveryPrice.setTextColor(getResources().getColor(R.color.default_red_color));
        } else {
            tvDeliveryPrice.setTextColor(getResources().getColor(R.color.setting_black_color));
        }
        tvDeliveryPrice.setText(makeStringComma(String.valueOf(deliveryCount)));

        // The discount always gets a leading minus, so no discount shows as "-0" plus the suffix.
        tvSalePrice.setText("-" + makeStringComma(String.valueOf(dis)));
        tvTotalPrice.setText(makeStringComma(String.valueOf(totalPayment)));
    }


    /**
     * Sends one multipart POST: image parts first, then text parts, each in HashMap iteration
     * order, which is not fixed. Any exception ends in null, which orderPhoneCase reports as a
     * network error.
     */
    private String httpUpload(HashMap<String, String> information, HashMap<String, Bitmap> imagesBitmaps) {

        HttpURLConnection urlConnection = null;
        DataOutputStream dos = null;
        InputStream inputStream = null;
        try {
            URL url = new URL("https://shop.example:705/Case/req_order.app");
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            dos = new DataOutputStream(urlConnection.getOutputStream());

            Set<String> imageKetSet = imagesBitmaps.keySet();

            String imageFileName = "image";
            int imageCount = 0;
            String contentType = "image/png";
            for (String item : imageKetSet) {
                Bitmap bitmap = imagesBitmaps.get(item);
                writeFileField(dos, item, imageFileName + "_" + imageCount + ".png", contentType, bitmap);
                bitmap.recycle();
            }

            Set<String> keySet = information.keySet();
            for (String item : keySet) {
                String value = information.get(item);
                writeInfoField(dos, item, value);
            }

            // Blank line and closing delimiter (boundary with trailing "--") end the multipart
            // body.
            dos.writeBytes(lineEnd);
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            dos.flush();

            // getInputStream waits for the server's response; an HTTP error status makes it throw,
            // which leads to a null return.
            inputStream = urlConnection.getInputStream();

            StringBuffer buffer = new StringBuffer();
            int length = -1;
            // Reads one byte at a time and turns each byte into one char, which fits an ASCII
            // reply such as an order number or "-1".
            while ((length = inputStream.read()) != -1) {
                buffer.append((char) length);
            }
            String result = buffer.toString();

            Log.d("tag", "upload Result " + result);

            dos.close();

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, so the stream and connection are released either
            // way.
            try {
                if (inputStream != null) inputStream.close();
                if (dos != null) dos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (urlConnection != null) urlConnection.disconnect();
        }

        return null;
    }

    /**
     * Encodes the bitmap as PNG (lossless, so the quality argument has no effect), writes the part
     * header, then copies the bytes in chunks of up to 1024. A null bitmap writes no part at all.
     */
    public void writeFileField(DataOutputStream dos, String fieldName, String fileName, String type, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
            byte[] pngBytes = bos.toByteArray();
            ByteArrayInputStream bis = new ByteArrayInputStream(pngBytes);

            dos.writeBytes(twoHyphens + boundary + lineEnd);
            dos.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\";filename=\"" + fileName + "\"" + lineEnd);
            dos.writeBytes("Content-Type: " + type + lineEnd);
            dos.writeBytes(lineEnd);
            // For a ByteArrayInputStream, available() is the exact number of bytes left. A
            // 2500-byte PNG is copied as 1024, 1024 and 452; the next size is 0, read returns 0,
            // and the loop ends.
            int bytesAvailable = bis.available();

            int maxBufferSize = 1024;
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];

            // copy the PNG bytes into the form
            int bytesRead = bis.read(buffer, 0, bufferSize);

            while (bytesRead > 0) {
                // Writing bufferSize equals writing bytesRead here, because a read from the byte
                // array fills the buffer up to the size requested.
                dos.write(buffer, 0, bufferSize);
                bytesAvailable = bis.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = bis.read(buffer, 0, bufferSize);
            }

            dos.writeBytes(lineEnd);

            bitmap.recycle();
            bis.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes one text part. writeBytes keeps only the low eight bits of each char, which is why
     * orderPhoneCase URL-encodes names, addresses and the memo into ASCII %XX sequences first.
     */
    private void writeInfoField(DataOutputStream dos, String fieldName, String value) {
        try {
            dos.writeBytes(twoHyphens + boundary + lineEnd);
            dos.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\"" + lineEnd);
            dos.writeBytes(lineEnd);
            dos.writeBytes(value);
            dos.writeBytes(lineEnd);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Only an OK result from the payment screen closes this form; any other result leaves the
        // filled-in order on screen to try again.
        if (requestCode == RESULT_PAYMENT && resultCode == RESULT_OK) {
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
