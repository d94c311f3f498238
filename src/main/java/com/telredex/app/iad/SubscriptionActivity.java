/*
 * Shows whether the account holds the PLUS membership, asking the wallet server again on every
 * onResume so that a purchase made in the store is seen on return. The button only opens the Play
 * Store subscription page for this package. The grade from each answer is also saved under
 * "pref_grade".
 */
package com.telredex.app.iad;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.httpmethod.WalletApi;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.iad.Packet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 멤버십 구독: shows the membership the wallet holds. Subscribing is done by the store, on its
 * subscription page; the wallet shows the membership once the store has charged it.
 */
public class SubscriptionActivity extends BaseActivity {

	private TextView mState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iad_subscription);
		mState = findViewById(R.id.subscription_state);
		findViewById(R.id.subscription_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The package parameter opens this app's subscriptions in the store.
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/account/subscriptions?package=" + getPackageName())));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate picks up a change made while the store page was
		// in front.
		loadWallet();
	}

	/** Same wallet call as the voucher page; without a saved account nothing is asked. */
	private void loadWallet() {
		String userToken = (String) Pref.load(this, "login_account");
		// Without a saved account, the label shows no membership and no network call is made.
		if (userToken == null) {
			mState.setText(R.string.iad_subscription_none);
			return;
		}
		Retrofit retrofit = new Retrofit.Builder().baseUrl("https://server.example:8443")
				.addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build();
		retrofit.create(WalletApi.class).getWallet(userToken).enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				JsonObject root = response.body();
				// An empty or unexpected body, including any HTTP error status, leaves the label
				// as it was.
				if (root == null || !root.has("data")) {
					return;
				}
				Packet.IosRegist regist = new Gson().fromJson(root.getAsJsonObject("data"), Packet.IosRegist.class);
				Packet.Membership membership = regist.wallet.membership;
				// The grade is saved before it is checked, so any grade, not only PLUS, replaces
				// the stored one.
				Pref.save(SubscriptionActivity.this, "pref_grade", membership.grade);
				// Only the exact grade "PLUS" counts as a member; any other value, or null, shows
				// the none text.
				if ("PLUS".equals(membership.grade)) {
					mState.setText(getString(R.string.iad_subscription_member, membership.grade));
				} else {
					mState.setText(R.string.iad_subscription_none);
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				// Reached only when no response arrives; HTTP error statuses go to onResponse
				// instead.
				mState.setText(R.string.network_unstable);
			}
		});
	}
}
