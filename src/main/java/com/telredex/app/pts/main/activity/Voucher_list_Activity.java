/*
 * Shows the voucher list on a single-page pager with a tab strip and, when started with an
 * "INVITECODE" extra, accepts a membership invitation. In that case onCreate calls getUserinfo,
 * which fetches the wallet from the server synchronously and saves jellies, grade and role to
 * Pref. It then calls invite_pop, which reads those Pref values to decide whether to ask for
 * confirmation before agreeInvite. agreeInvite posts the code through Retrofit asynchronously and,
 * on code 2000, shows a welcome popup and calls Purchase_done to refresh the one
 * VoucherList_Fragment instance held in a field. Because invite_pop depends on the Pref keys that
 * getUserinfo writes, getUserinfo has to run first.
 */
package com.telredex.app.pts.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.httpmethod.InvitationApi;
import com.telredex.app.pts.main.fragment_new.VoucherList_Fragment;
import com.telredex.app.pts.main.widget.SlidingTabLayout;
import com.telredex.app.pts.main.widget.SlidingTabLayout_new;
import com.telredex.app.pts.network.NetworkUnstableException;
import com.telredex.app.pts.network.SessionExpiredException;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.app.pts.popup.CustomPopup;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.iad.Packet;
import com.telredex.packet.pts.Invit_data;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class Voucher_list_Activity extends AppCompatActivity {
    private SlidingTabLayout_new mSlidingTabLayout;
    /**
     * agreeInvite uses this Gson to map the response's "data" object onto Invit_data.
     */
    public Gson mGson;
    public Retrofit mRetrofit;
    /**
     * Each instance of this activity holds its own pager reference.
     */
    private ViewPager mPager;
    /**
     * This single instance is returned by the adapter for every position and refreshed by
     * Purchase_done, so it is created in onCreate before the adapter is attached.
     */
    private VoucherList_Fragment voucherList_fragment;

    private Voucher_PagerAdapter adapter;
    private ImageView back_btn;

    @Override
    protected void onResume(){
        super.onResume();
    }
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_list);

        // Retrofit tries converters in the order they are added, so scalar bodies such as String
        // go to the scalars converter and everything else falls through to Gson.
        mRetrofit = new Retrofit.Builder()
                .baseUrl("http://app.example:201")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        mGson = new Gson();

        voucherList_fragment = new VoucherList_Fragment();
        mPager = findViewById(R.id.pager);
        adapter = new Voucher_PagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(adapter);
        back_btn = findViewById(R.id.back_btn);

        mSlidingTabLayout = (SlidingTabLayout_new)findViewById(R.id.common_main_sliding_tabs);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, R.id.slide_tab_text);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.default_red_color));
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mPager);
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                try{
                    return getResources().getColor(R.color.default_red_color);}
                catch (Exception e){
                    return Color.argb(255, 253, 120, 119);
                }
            }
        });
        mPager.bringToFront();
        mSlidingTabLayout.bringToFront();

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getUserinfo runs before invite_pop so that the grade and role invite_pop reads from Pref
        // reflect the server's current answer rather than older saved values.
        Intent intent = getIntent();
        if(intent!=null){
            String temp = intent.getStringExtra("INVITECODE");
            if(temp != null){
                getUserinfo();
                mPager.setCurrentItem(1);
                invite_pop(temp);
            }

        }
    }
    /**
     * getCount is 1 and getItem returns the shared voucherList_fragment whatever the position, so
     * the pager only ever holds that fragment.
     */
    public class Voucher_PagerAdapter extends FragmentPagerAdapter {

        public Voucher_PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if(position==0)
                return voucherList_fragment;
            else
                return voucherList_fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }



        @Override
        public CharSequence getPageTitle(int position) {
            if(position==0)
                return "이용권 관리";
            else
                return "";
        }
    }

    /**
     * Runs the voucher fragment's onResume again and then notifies the adapter; agreeInvite calls
     * this after the server accepts an invitation.
     */
    public void Purchase_done(){
        voucherList_fragment.onResume();
        adapter.notifyDataSetChanged();
        mPager.setCurrentItem(1);
    }

    /**
     * If no login id is saved, a toast is shown and nothing is sent. For grade "PLUS", role "HOST"
     * shows popup type 4, whose confirm does nothing, and role "GUEST" shows popup type 3, whose
     * confirm calls agreeInvite. Any other PLUS role does nothing. Any other grade, including none
     * saved, accepts at once. For example, grade "BASIC" sends the invitation with no popup.
     */
    public void invite_pop(String InviteCode){
        String login_id = (String) Pref.load(this, "login_account");
        // Declared final so the anonymous popup listener can capture it.
        final String id;
        if(login_id == null){
            Toast.makeText(Voucher_list_Activity.this, "로그인 하신뒤에 다시 url을 눌러주세요", Toast.LENGTH_SHORT).show();
            return;
        }else {
            id = login_id;
        }

        Object grade = Pref.load(this, "pref_grade");


        // With the constant on the left, a null grade read from Pref is simply not equal and takes
        // the direct-accept branch.
        if ("PLUS".equals(grade)) {
            final Object role = Pref.load(this, "pref_role");

            if (role.equals("HOST")) {
                CustomPopup.showBasicPopup(this, 4, new CustomPopup.OnCustomPopupListener() {
                    @Override
                    public void onConfirm(int from) {


                    }
                    @Override
                    public void onCancel() {

                    }
                });
            } else if (role.equals("GUEST")) {
                CustomPopup.showBasicPopup(this, 3, new CustomPopup.OnCustomPopupListener() {
                    @Override
                    public void onConfirm(int from) {
                        agreeInvite(InviteCode, id);
                    }
                    @Override
                    public void onCancel() {

                    }
                });
            }
        } else {

            agreeInvite(InviteCode, id);
        }

    }

    /**
     * Builds its own Retrofit client and enqueues MemberShipInvite with the invite code and login
     * id, so the result arrives later on Retrofit's callback rather than being returned. A null
     * body, code 4094, any other code and a transport failure all show basic popup type 5. Only
     * code 2000 shows the welcome popup and refreshes the list.
     */
    public void agreeInvite(String inviteCode, String id){

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://app.example:8443")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        InvitationApi api = retrofit.create(InvitationApi.class);
        Call<JsonObject> call = api.MemberShipInvite(inviteCode, id);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                final JsonObject json = response.body();
                // Retrofit's body() is null for a non-2xx HTTP status, so server error statuses
                // end up here as well as empty bodies.
                if(json == null) {
                    CustomPopup.showBasicPopup(Voucher_list_Activity.this, 5, new CustomPopup.OnCustomPopupListener() {
                        @Override
                        public void onConfirm(int from) {
                        }
                        @Override
                        public void onCancel() {

                        }
                    });
                    return;
                }
                // Expects a numeric "code" member in the body; 2000 is the only value treated as
                // accepted.
                int code = json.getAsJsonPrimitive("code").getAsInt();
                if(code == 2000){

                    JsonObject temp = json.getAsJsonObject("data");
                    Invit_data voucher_data = new Invit_data();
                    // The new Invit_data only supplies its class to Gson; fromJson returns a fresh
                    // object that replaces it.
                    voucher_data = mGson.fromJson(temp, voucher_data.getClass());

                    // The host's name from the parsed data fills the share_text2 format string
                    // shown in the welcome popup.
                    String text = getString(R.string.share_text2, voucher_data.host.name);

                    CustomPopup.showMemberWelcomePopup(Voucher_list_Activity.this, 2, text, new CustomPopup.OnCustomPopupListener() {
                        @Override
                        public void onConfirm(int from) {

                        }
                        @Override
                        public void onCancel() {

                        }
                    });

                    Purchase_done();
                }else if(code == 4094 ){
                    CustomPopup.showBasicPopup(Voucher_list_Activity.this, 5, new CustomPopup.OnCustomPopupListener() {
                        @Override
                        public void onConfirm(int from) {
                        }
                        @Override
                        public void onCancel() {

                        }
                    });
                }else{
                    CustomPopup.showBasicPopup(Voucher_list_Activity.this, 5, new CustomPopup.OnCustomPopupListener() {
                        @Override
                        public void onConfirm(int from) {
                        }
                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                CustomPopup.showBasicPopup(Voucher_list_Activity.this, 5, new CustomPopup.OnCustomPopupListener() {
                    @Override
                    public void onConfirm(int from) {
                    }
                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    /**
     * Sends an IosRegist packet with req_type "check" and the saved login account as firebaseId
     * through SessionHolder.sendPacket, using the returned data directly on the calling thread.
     * Session-expired and unstable-network exceptions are printed, and any other exception is
     * logged under the tag "error". In every failure case the Pref values stay as they were, so
     * invite_pop then works from whatever was saved before.
     */
    private void getUserinfo(){
        try {
            final Packet.IosRegist body = new Packet.IosRegist();
            body.req_type = "check";
            body.firebaseId = (String) Pref.load(this, "login_account");

            Packet<Packet.IosRegist> packet = new Packet<>(body);
            final String url = "https://app.example:8443/connect";

            try {
                Packet.IosRegist regist = (Packet.IosRegist) SessionHolder.sendPacket(url, packet).getData();

                // A null result leaves jellies, grade and role unchanged in Pref.
                if (regist != null){
                    Pref.save(this, "pref_jelly", regist.wallet.jellies);
                    Pref.save(this, "pref_grade", regist.wallet.membership.grade);
                    Pref.save(this, "pref_role", regist.wallet.membership.role);
                }
            } catch(SessionExpiredException e) {
                e.printStackTrace();
            } catch (NetworkUnstableException e) {
                e.printStackTrace();
            }
        } catch (Exception e){
            Log.d("error", String.valueOf(e.getMessage()));
        }
    }

}
