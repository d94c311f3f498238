/*
 * Shows the signed-in wallet's membership grade and role. onCreateView caches the views it needs.
 * Each onResume reads the login token from Pref and asks WalletApi.getWallet for the wallet. On a
 * reply it stores grade and role back in Pref and switches between the "no voucher" layout and the
 * voucher layout. A failure only shows a network toast. Because the request is sent on every
 * resume, each call to onResume refreshes what is shown.
 */
package com.telredex.app.pts.main.fragment_new;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.httpmethod.WalletApi;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.iad.Packet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 이용권 관리: 지갑의 멤버십(등급, 역할)을 서버에서 읽어 보여준다. 초대 코드를 받은 뒤
 * Voucher_list_Activity가 onResume을 직접 불러 다시 읽힌다.
 */
public class VoucherList_Fragment extends BaseFragment {
    /**
     * Shown when the grade is neither PLUS nor FREE; mVoucherLayout is always set to the opposite
     * visibility.
     */
    private View mNoLayout;
    private View mVoucherLayout;
    private TextView mGrade;
    private TextView mRole;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voucherlist_fragment, container, false);
        mNoLayout = view.findViewById(R.id.no_layout);
        mVoucherLayout = view.findViewById(R.id.voucher_layout);
        mGrade = view.findViewById(R.id.txt_grade);
        mRole = view.findViewById(R.id.txt_role);
        // sub_card's block (trial, price, membership button) is bound only by the jelly shop's VoucherChargeLayout
        ((View) view.findViewById(R.id.sub_card).getParent()).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String userToken = (String) Pref.load(getActivity(), "login_account");
        // Without a saved token there is no account to ask about, so nothing is requested. A null
        // mGrade means the views are not bound yet, and the callback would have nothing to fill.
        if (userToken == null || mGrade == null) return;

        // The scalars converter is added first, so it handles String and primitive bodies;
        // JsonObject responses fall through to the Gson converter.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://wallet.example:8443")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit.create(WalletApi.class).getWallet(userToken).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The call is asynchronous, so the reply can arrive after the fragment is
                // detached; getActivity() is then null, and getString and Pref would have no
                // context.
                if (response.body() == null || getActivity() == null) return;
                // Only the "data" member is mapped to Packet.IosRegist. If "data" is absent,
                // getAsJsonObject yields null, fromJson returns null, and the next check returns
                // early.
                Packet.IosRegist item = new Gson().fromJson(response.body().getAsJsonObject("data"), Packet.IosRegist.class);
                if (item == null || item.wallet == null || item.wallet.membership == null) return;
                Packet.Membership membership = item.wallet.membership;
                Pref.save(getActivity(), "pref_grade", membership.grade);
                Pref.save(getActivity(), "pref_role", membership.role);
                // The literal comes first, so a null grade counts as no voucher. For example,
                // "PLUS" or "FREE" shows mVoucherLayout, and any other grade shows mNoLayout.
                boolean hasVoucher = "PLUS".equals(membership.grade) || "FREE".equals(membership.grade);
                mNoLayout.setVisibility(hasVoucher ? View.GONE : View.VISIBLE);
                mVoucherLayout.setVisibility(hasVoucher ? View.VISIBLE : View.GONE);
                mGrade.setText(getString(R.string.accounts_membership, membership.grade));
                mRole.setText(getString(R.string.accounts_membership_role, membership.role));
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), getString(R.string.network_unstable), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
