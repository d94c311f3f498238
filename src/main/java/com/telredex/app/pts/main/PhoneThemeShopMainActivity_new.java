package com.telredex.app.pts.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.fragment.CommonBrowserFragment;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.pts.BannerItem;
import com.telredex.packet.pts.Packet;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: bottom tabs Home, Make, Play zone, Talk and My page over the fragment stack,
 * the links handed on by IntroActivity, and the exit dialog with the exit banner.
 * A tab whose fragment class cannot be loaded shows nothing.
 */
public class PhoneThemeShopMainActivity_new extends PhoneThemeShopMainActivity
{
	/**
	 * Native ads loaded once and shared by every theme grid.
	 */
	public static List<UnifiedNativeAd> mNativeAds = new ArrayList<UnifiedNativeAd>();

	private static final String[] TAB_FRAGMENTS = {
			"com.telredex.app.pts.main.fragment_new.Home_fragment",
			"com.telredex.app.pts.main.fragment_new.Make_fragment",
			"com.telredex.app.pts.main.fragment_new.Play_fragment",
			"com.telredex.app.pts.talktalktalk.TalkFragment",
			"com.telredex.app.pts.main.fragment_new.Info_fragment" };
	private static final int[] TAB_IDS = { R.id.tab_home, R.id.tab_make, R.id.tab_play, R.id.tab_talk, R.id.tab_mypage };
	private static final int[] TAB_NAMES = { R.string.shell_tab_home, R.string.shell_tab_make, R.string.shell_tab_play,
			R.string.shell_tab_talk, R.string.shell_tab_mypage };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_new);

		setBottomMenuLayout(findViewById(R.id.layout_bottom_menu));
		showBottomAd((FrameLayout) findViewById(R.id.main_ad_container));

		for (int i = 0; i < TAB_IDS.length; i++) {
			final int index = i;
			findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
		}

		showTab(0);
		handleLinks(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleLinks(intent);
	}

	private void showTab(int index) {
		try {
			changeFragment(Class.forName(TAB_FRAGMENTS[index]), null);
		} catch (ClassNotFoundException e) {
			removeFragment();
			selectTab(index);
		}
	}

	/**
	 * The deep link ("uri"), the push link ("action") and a web page ("url") handed on by
	 * IntroActivity or another screen.
	 */
	private void handleLinks(Intent intent) {
		if (intent == null) {
			return;
		}
		Uri uri = intent.getParcelableExtra("uri");
		if (uri != null) {
			moveToFragmentUri(uri.toString());
		}
		String action = intent.getStringExtra("action");
		if (action != null) {
			moveToFragmentUri(action);
		}
		String url = intent.getStringExtra("url");
		if (url != null) {
			Bundle bundle = new Bundle();
			bundle.putString("URL", url);
			startFragment(CommonBrowserFragment.class, bundle);
		}
	}

	/**
	 * A tab's screen replaces the whole stack; any other fragment is stacked on the current one.
	 */
	@Override
	public void changeFragment(Class<?> cls, Bundle args) {
		if (getTabIndex(cls) >= 0) {
			removeFragment();
		}
		super.changeFragment(cls, args);
		set_bottom();
	}

	public void startFragment(Class<?> cls, Bundle args) {
		changeFragment(cls, args);
	}

	private int getTabIndex(Class<?> cls) {
		for (int i = 0; i < TAB_FRAGMENTS.length; i++) {
			if (TAB_FRAGMENTS[i].equals(cls.getName())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Marks the tab of the stack's root screen as selected.
	 */
	public void set_bottom() {
		if (mFragTagStack.isEmpty()) {
			return;
		}
		// a tag is the class name and a number
		String rootCls = mFragTagStack.firstElement().replaceAll("\\d+$", "");
		for (int i = 0; i < TAB_FRAGMENTS.length; i++) {
			if (TAB_FRAGMENTS[i].equals(rootCls)) {
				selectTab(i);
			}
		}
	}

	private void selectTab(int selected) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(i == selected);
		}
		Analytics_new.LABEL_BOTTOM_TAB = getString(TAB_NAMES[selected]);
	}

	@Override
	protected void onRootBackPressed() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_exit);

		BannerItem banner = getExitBanner();
		if (banner != null) {
			FrameLayout container = (FrameLayout) dialog.findViewById(R.id.exit_banner_container);
			container.addView(new ExitBanner(this, ExitBanner.IMAGE_MODE, banner, new ExitBanner.IExitBannerClickListener() {
				@Override
				public void onExitBannerClick(String url) {
					dialog.dismiss();
					moveToFragmentUri(url);
				}
			}));
		}

		dialog.findViewById(R.id.btn_exit_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btn_exit_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * The exit banner that the start stored from app_info, if any.
	 */
	private BannerItem getExitBanner() {
		Object packet = Pref.load(this, "exit_banner");
		if (packet instanceof Packet && ((Packet<?>) packet).getData() instanceof BannerItem) {
			return (BannerItem) ((Packet<?>) packet).getData();
		}
		return null;
	}
}
