/*
 * Builds the membership purchase screen: membership_btn opens SubscriptionActivity, and
 * seven_day_free runs a jelly-balance purchase flow. That flow reads the grade and jelly balance
 * from Pref and shows either a purchase popup or a not-enough-jelly popup. A confirmed purchase
 * posts the stored account token to PurchaseApi. After any non-null response, GetWallet fetches
 * the wallet and writes its jellies and membership fields back into Pref, where the next click
 * reads them. The no-jelly popup's charge action calls onNojellyClickListener, so the host must
 * set it beforehand. The context must be an Activity, because it is cast to one for both popups.
 */
package com.telredex.app.iad.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telredex.app.iad.SubscriptionActivity;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.httpmethod.PurchaseApi;
import com.telredex.app.pts.httpmethod.WalletApi;
import com.telredex.app.pts.main.activity.Voucher_list_Activity;
import com.telredex.app.pts.popup.CustomPopup;
import com.telredex.app.pts.util.FirebaseAnalyticsTracker;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.iad.Packet;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 멤버십 구매 레이아웃
 */
public class VoucherChargeLayout extends FrameLayout {

    /**
     * Invoked when the user chooses the charge shop in the not-enough-jelly popup.
     */
    OnNojellyClickListener onNojellyClickListener;

    public void setOnNojellyClickListener(OnNojellyClickListener onNojellyClickListener) {
        this.onNojellyClickListener = onNojellyClickListener;
    }

    public interface OnNojellyClickListener{ void onclick(); }

    /**
     * Kept for the click handlers and network callbacks, which run after construction.
     */
    Context context;

    public VoucherChargeLayout(@NonNull Context context) {
        this(context, null);
    }

    public VoucherChargeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    TextView membership_btn,seven_day_free,plus_text;
    LinearLayout sub_card;

    public Retrofit mRetrofit;
    public Gson mGson;

    public VoucherChargeLayout(@NonNull final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setTag(context.getString(R.string.go_membershop_purchase));
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.voucherlist_fragment, this);

        // pref_experienced must hold a Boolean. The if below unboxes it, so a stored null throws
        // NullPointerException.
        Boolean already = (Boolean) Pref.load(context,"pref_experienced");

        mRetrofit = new Retrofit.Builder()
                .baseUrl("http://server.example:201")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        mGson     = new Gson();

        membership_btn = view.findViewById(R.id.membership_btn);
        seven_day_free = view.findViewById(R.id.seven_day_free);
        plus_text      = view.findViewById(R.id.plus_text);

        sub_card  = view.findViewById(R.id.sub_card);
        // The subscription card is always hidden here.
        sub_card.setVisibility(GONE);

        // Only accounts that have already had a membership get the price text and start-membership
        // label; others keep the layout's default texts.
        if(already){
            plus_text.setText(context.getString(R.string.memebership_price));
            membership_btn.setText(context.getString(R.string.start_membership));
        }

        membership_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SubscriptionActivity.class);
                context.startActivity(intent);
            }
        });

        seven_day_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only grades other than PLUS and FREE may buy. For example, grade "PLUS" just
                // gets the already_membership toast. pref_grade must be non-null, or equals throws
                // NullPointerException.
                if(!Pref.load(context,"pref_grade").equals("PLUS") && !Pref.load(context,"pref_grade").equals("FREE")){

                    // pref_jelly must be stored as an Integer for this cast to work.
                    int remains = (int) Pref.load(context,"pref_jelly");

                    // A balance of 200 opens the purchase popup; a balance of 100 opens the
                    // no-jelly popup.
                    if(150 <= remains){

                        CustomPopup.showPurchasePopup((Activity) context, 150, 2, new CustomPopup.OnPurchasePopupListener() {
                            @Override
                            public void onPurchase(int which) {
                               // The chosen option is ignored, and the onAd callbacks do nothing.
                               purchaseVoucher();
                            }

                            @Override
                            public void onAd() {

                            }
                        });

                    }else{

                        CustomPopup.showPurchasePopup_noJelly((Activity) context, 150, 3, new CustomPopup.OnPurchasePopupNoJellyListener() {
                            @Override
                            public void Go_ChargeShop() {
                                onNojellyClickListener.onclick();
                            }

                            @Override
                            public void onAd() {
                            }
                        });
                    }

                }else{
                    Toast.makeText(context, context.getString(R.string.already_membership),Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Sends {"userToken": stored login_account, "osType": "AOS"} as a JSON body on an asynchronous
     * call.
     */
    private void purchaseVoucher() {
        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl("https://server.example:8443")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HashMap<String, Object> param = new HashMap<>();

        param.put("userToken", (String) Pref.load(context, "login_account"));
        param.put("osType", "AOS");
        JSONObject jsonObject = new JSONObject(param);

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        final PurchaseApi mWalletApi = mRetrofit.create(PurchaseApi.class);

        // On Android, Retrofit delivers these callbacks on the main thread, so the toasts and
        // startActivity calls in them can touch the UI.
        mWalletApi.FreeMembership_purchase(body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject root = response.body();
                // A null body, for example from a non-2xx response, shows already_membership and
                // returns without refreshing the wallet.
                if (root == null) {
                    Toast.makeText(context, context.getString(R.string.already_membership),Toast.LENGTH_SHORT).show();
                    return;
                } else {

                    JsonObject data = root;

                    // The response must have a top-level "code" primitive, or the next call throws
                    // NullPointerException.
                    int code = data.getAsJsonPrimitive("code").getAsInt();

                    if (code == 2000) {
                        Intent intent = new Intent(context, Voucher_list_Activity.class);
                        // SINGLE_TOP reuses the voucher list activity if it is already on top
                        // instead of stacking a second copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                        Toast.makeText(context,context.getString(R.string.purchase_done),Toast.LENGTH_SHORT).show();

                        //Firebase 멤버십 가입이력 보냄
                        FirebaseAnalyticsTracker.JOIN_GROUP(getContext(),"FREE");
                    } else {
                        // Appends the code to the failure text, for example charged_toast_fail
                        // followed by "4001".
                        Toast.makeText(context,context.getString(R.string.charged_toast_fail)+code,Toast.LENGTH_SHORT).show();
                    }
                }

                // Runs after both success and failure codes, so Pref always picks up the server's
                // current balance and grade after a non-null response.
                GetWallet();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("error", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Without a stored token it returns before any request. Otherwise it maps the response's
     * "data" object to Packet.IosRegist and saves the wallet fields into Pref.
     */
    public void GetWallet() {

        Retrofit mRetrofit = new Retrofit.Builder().baseUrl("https://server.example:8443").addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build();
        Gson mGson = new Gson();

        String userToken = (String) Pref.load(context,"login_account");

        if(userToken == null) {
            return;
        }

        final WalletApi mWalletApi = mRetrofit.create(WalletApi.class);

        mWalletApi.getWallet(userToken).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                JsonObject root = response.body();

                if (root == null) {
                    return;
                } else {

                    JsonObject data = root.getAsJsonObject("data");
                    Packet.IosRegist json_regist = new Packet.IosRegist();
                    json_regist = mGson.fromJson(data,Packet.IosRegist.class);


                    // These keys are the ones the constructor and the seven_day_free handler read,
                    // so later clicks see the updated balance and grade.
                    Pref.save(context,"pref_jelly",json_regist.wallet.jellies);
                    Pref.save(context,"pref_grade",json_regist.wallet.membership.grade);
                    Pref.save(context,"pref_role",json_regist.wallet.membership.role);
                    Pref.save(context,"pref_experienced",json_regist.wallet.membership.experienced);
                    Pref.save(context,"pref_autorenwing",json_regist.wallet.membership.autoRenewing);


                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Failures are only logged, and Pref keeps its previous values.
                Log.d("error", String.valueOf(t.getMessage()));
            }
        });
    }
}
