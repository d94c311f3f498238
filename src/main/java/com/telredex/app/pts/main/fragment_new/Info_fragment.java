/*
 * Profile screen with a header (avatar, cover image, name, login subtitle) over a two-page pager
 * holding the info tab and the theme tab. Every resume calls GetWallet, which fetches the wallet
 * for the stored login account through Retrofit, saves the jelly count and membership fields to
 * preferences, and then calls init to redraw the header. init also runs when there is no account,
 * no body or a failed call. InfoTabFragment.set_layout reads the preference values saved here, and
 * any fragment result also ends in init.
 */
package com.telredex.app.pts.main.fragment_new;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telredex.app.iad.SubscriptionActivity;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.httpmethod.WalletApi;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.iad.Packet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class Info_fragment extends BaseFragment {

	private View view;
	private Bundle mBundle;
	/**
	 * Captured in onCreate; init returns at once while this is null.
	 */
	private Context mContext;
	/**
	 * A new manager is made on each login tap.
	 */
	private AccountManager manager;

	ImageView setting_btn;
	ViewPager viewPager;

	ImageView avatar,background;
	private TextView title,subtitle;
	private TextView login_btn;
	RelativeLayout sub_button;
	private LinearLayout login_layout;
	/**
	 * Request code passed to the login selector.
	 */
	public static final int REQUEST_ACCOUNT_REFRESH = 103;
	/**
	 * Request code for the settings and profile-edit screens.
	 */
	public static final int REQUEST_MYPAGE_HOME = 2001;
	TabLayout tab_layout;

	TestPagerAdapter adapter;

	@Override
	public void onResume() {
		super.onResume();

		// The header and membership preferences are refreshed from the server on every resume.
		GetWallet();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = getArguments();
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.info_fragment, container, false);
		setting_btn = view.findViewById(R.id.setting_btn);
		viewPager = view.findViewById(R.id.viewpager);

		avatar = view.findViewById(R.id.avatar);
		title = view.findViewById(R.id.title);
		subtitle = view.findViewById(R.id.subtitle);
		login_btn = view.findViewById(R.id.login_btn);

		background = view.findViewById(R.id.background);
		sub_button = view.findViewById(R.id.sub_button);

		login_layout = view.findViewById(R.id.login_layout);

		tab_layout = view.findViewById(R.id.tab_layout);
		sub_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext,SubscriptionActivity.class);
				startActivity(intent);

			}
		});

		// The child fragment manager makes the two tab fragments belong to this fragment rather
		// than to the activity.
		adapter = new TestPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
		TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
		tabLayout.setupWithViewPager(viewPager);

		// Raises the settings button above overlapping header views so it stays tappable.
		setting_btn.bringToFront();
		setting_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startFragmentForResult(SettingsFragment_new.class, null,REQUEST_MYPAGE_HOME);
			}
		});

		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing login type means no login: the avatar then opens the login selector
				// instead of the profile editor.
				String loginType = (String) Pref.load(mContext, "login_type");
				if(loginType == null)
				{
					manager = new AccountManager();
					manager.showLoginSelector(getActivity(), REQUEST_ACCOUNT_REFRESH);
				}else {
					startFragmentForResult(InfoEdit_fragment.class, null, REQUEST_MYPAGE_HOME);
				}
			}
		});

		login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manager = new AccountManager();
				manager.showLoginSelector(getActivity(), REQUEST_ACCOUNT_REFRESH);
			}
		});


		return view;
	}

	private void init() {
		if (mContext == null) {
			return;
		}

		String loginType = (String) Pref.load(mContext, "login_type");
		// Without a login, the login layout replaces the pager, the tabs and the subscribe button.
		if(loginType == null)
		{
			login_layout.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			tab_layout.setVisibility(View.GONE);
			sub_button.setVisibility(View.GONE);

		}else{
			login_layout.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
			tab_layout.setVisibility(View.VISIBLE);
			sub_button.setVisibility(View.VISIBLE);
		}

		
		// The cast unboxes the stored value, so it needs a Boolean under this key.
		boolean experienced = (boolean) Pref.load(mContext, "pref_experienced");
		if(experienced)
		{
			sub_button.setVisibility(View.INVISIBLE);

		}
		// From here on the subscribe button is invisible on every path, whatever was set above.
		sub_button.setVisibility(View.INVISIBLE);

		String profile = AccountManager.imagePath(mContext);
		String name = AccountManager.getId(mContext);
		String introduce = AccountManager.getIntroduce(mContext);
		String homepage = AccountManager.getHomepage(mContext);

		String cover_image = AccountManager.coverImagePath(mContext);

		// A null path, or one shorter than 5 characters, counts as no image and falls back to the
		// bundled drawable; "a.png" (5 characters) would be loaded, circle-cropped.
		if(profile ==null || profile.length()<5 || profile.equals("")) {
			avatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.profile));
		}else{
			Glide.with(getContext()).load(profile).centerCrop().apply(RequestOptions.circleCropTransform()).into(avatar);
		}
		if(cover_image ==null || cover_image.length()<5 || cover_image.equals("")) {
			background.setImageDrawable(mContext.getResources().getDrawable(R.drawable.test3));
		}else{
			Glide.with(getContext()).load(cover_image).apply(RequestOptions.centerCropTransform()).into(background);
		}

		if(loginType == null)
		{
			subtitle.setText(R.string.try_login_pts);
		}else {
			// Login types other than these three leave the subtitle as it was.
			if (loginType.equals(AccountManager.TYPE_LOGIN_PTS)) {
				subtitle.setText((String) Pref.load(mContext, "login_account"));
			} else if (loginType.equals(AccountManager.TYPE_LOGIN_FACEBOOK)) {
				subtitle.setText(getString(R.string.facebook_login));
			} else if (loginType.equals(AccountManager.TYPE_LOGIN_GOOGLE)) {
				subtitle.setText(getString(R.string.google_login));
			}
		}
		title.setText(name);
	}

	public void GetWallet()
	{
		// The scalars converter is listed before Gson, and Retrofit uses the first converter that
		// accepts a type, so JsonObject bodies fall through to Gson.
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("https://wallet.example:8443")
				.addConverterFactory(ScalarsConverterFactory.create())
				.addConverterFactory(GsonConverterFactory.create())
				.build();
		WalletApi api = retrofit.create(WalletApi.class);
		Gson mGson = new Gson();

		String userid =  (String) Pref.load(getActivity(),"login_account");
		// Without a stored account no request is made; the header is redrawn from preferences
		// alone.
		if(userid ==null)
		{
			init();
			return;
		}

		// The call runs asynchronously; on Android, Retrofit delivers the callbacks on the main
		// thread, where init can touch views.
		api.getWallet(userid).enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

				JsonObject body = response.body();
				if(body == null)
				{
					init();
					return;
				}

				// The "data" object is mapped onto the registration packet, whose wallet and
				// membership fields are copied into preferences below.
				JsonObject data = body.getAsJsonObject("data");
				Packet.IosRegist item = new Packet.IosRegist();
				item = mGson.fromJson(data, Packet.IosRegist.class);

				if(item ==null)
				{
					init();

					return;
				}

				// Jellies are saved only when present, keeping the earlier count otherwise; the
				// membership fields are always overwritten.
				if(item.wallet.jellies !=null) {
					Pref.save(getActivity(),"pref_jelly",item.wallet.jellies);
				}

				Pref.save(getActivity(),"pref_grade", item.wallet.membership.grade);
				Pref.save(getActivity(),"pref_role", item.wallet.membership.role);
				Pref.save(getActivity(),"pref_experienced", item.wallet.membership.experienced);
				Pref.save(getActivity(),"pref_autorenwing", item.wallet.membership.autoRenewing);

				init();
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				// A failed call still redraws the header from whatever preferences already hold.
				init();
				Log.d("error",String.valueOf(t.getMessage()));
			}
		});

	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		// Every result, whatever its request code, redraws the header.
		init();
		super.onFragmentResult(requestCode, resultCode, data);
	}

	/**
	 * Exactly two pages: position 0 is the info tab, and any other position is the theme tab.
	 */
	public class TestPagerAdapter extends FragmentPagerAdapter {

		public TestPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = "";
			if (position == 0) {
				title = getString(R.string.my_info);
			} else if(position == 1) {
				title = getString(R.string.theme_keep);
			}
			return title;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f = null;
			if (position == 0) {
				f = new InfoTabFragment();
			} else {
				f = new ThemeTabFragment();
			}

			return f;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

	public void onRequestLoader(int i) {
		// Each loader is built by onCreateLoader as a CommonLoader for that id.
		getLoaderManager().initLoader(i, null, this);
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		return new CommonLoader(mContext, id);
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		switch (loader.getId()) {
			case 11:
				break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}
}
