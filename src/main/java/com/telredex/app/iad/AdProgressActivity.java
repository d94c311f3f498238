/*
 * Runs a sequence of ad steps for one ad campaign as tabs, ending in a reward tab. onCreate reads
 * the campaign from the intent, and a background thread fetches its ad list from the server. On
 * the UI thread the list then builds one tab per ad in the order given by the campaign's type
 * string. Each tab's view reports completion through onAdCompleted, which records the ad as shown
 * on the server (retrying) and unlocks the next tab. The tab host, the ad list and the previously
 * visible view are shared by these callbacks.
 */
package com.telredex.app.iad;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.telredex.app.iad.view.AdActionView;
import com.telredex.app.iad.view.AdBaseView;
import com.telredex.app.iad.view.AdCheckActionView;
import com.telredex.app.iad.view.AdDownloadView;
import com.telredex.app.iad.view.AdGetPointView;
import com.telredex.app.iad.view.AdImageView;
import com.telredex.app.iad.view.AdSignInView;
import com.telredex.app.iad.view.AdSurveyView;
import com.telredex.app.iad.view.AdVideoView;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.packet.iad.Packet;

public class AdProgressActivity extends BaseActivity implements TabHost.TabContentFactory, AdBaseView.OnAdCompletedListener, TabHost.OnTabChangeListener {
	private static final String Tab_TAG_ACTION = "tab_Action";
	private static final String TAB_TAG_COMPLETED = "tab_completed";
	public static final String EXTRA_KEY_ADINFO = "data_adinfo";
	public static final String EXTRA_KEY_SHOWNAD = "shown_ad";

	private TabHost mTabHost;
	private Packet.AdInfo mAdInfo;
	/**
	 * Set once before initUI and passed to the download, action and reward views.
	 */
	private boolean mHasAlreadInstallAllApp = false;
	/**
	 * The ad view to pause on the next tab change; the first created view seeds it.
	 */
	private AdBaseView mPrevAdView;
	/**
	 * Stays null if the list request fails, which makes initUI finish the activity.
	 */
	private Packet.Ad[] mAdList;
	public ProgressDialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is chosen before setContentView so the layout inflates fullscreen and without
		// a title bar.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		} else {
			setTheme(android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
		}
		setContentView(R.layout.tabs_scroll);

		this.mAdInfo = getIntent().getParcelableExtra(EXTRA_KEY_ADINFO);
		initAdListFromServer(mAdInfo._id);
	}

	private void initAdListFromServer(final int idAdInfo) {
		showProgressDialog();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Packet.REQUEST_AD_LIST request = new Packet.REQUEST_AD_LIST();
				request.adInfoId = idAdInfo;
				try {
					Packet<?> response = SessionHolder.sendPacket("https://server.example:8443/ads", new Packet<>(request));
					// Any exception leaves mAdList null; the UI step still runs and handles that
					// case.
					mAdList = (Packet.Ad[]) response.getData();
				} catch (Exception e) {
					e.printStackTrace();
					SessionHolder.handleException(AdProgressActivity.this, e);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							hideProgressDialog();
						} catch (Exception e) {
						}
						// Runs after the request whether it succeeded or not; with a null list the
						// check returns false and initUI closes the screen.
						if (checkAlreadyDownloaded(mAdList)) {
							mHasAlreadInstallAllApp = true;
							Toast.makeText(AdProgressActivity.this, R.string.already_installed_app_cannot_take_point, Toast.LENGTH_LONG).show();
						}
						initUI();
					}
				});
			}
		});
		t.start();
	}

	/**
	 * 이미 제시된 광고앱이 설치되어 있는지 확인한다. 하나의 App으로 구성되면 true. 아니면 false
	 */
	private boolean checkAlreadyDownloaded(Packet.Ad[] ads) {
		if (ads == null)
			return false;

		// Only the first ad of type "d" or "a" decides the result; for pkgName "com.x;com.y" it
		// returns true only if both packages are installed.
		for (Packet.Ad ad : ads) {
			if ("d".equals(ad.type) || "a".equals(ad.type)) {
				String[] pkgNames = ad.pkgName.split(";");
				boolean[] installed = checkAppInstalled(pkgNames);
				for (boolean b : installed) {
					if (!b) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	private boolean[] checkAppInstalled(String[] pkgNames) {
		// Every slot starts false, so a package that is not found stays false.
		boolean[] result = new boolean[pkgNames.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = false;
		}
		try {
			PackageManager manager = getPackageManager();
			for (int i = 0; i < pkgNames.length; i++) {
				// Throws for a package that is not installed, which the outer catch ends, so later
				// names in the array are left false as well.
				PackageInfo pack = manager.getPackageInfo(pkgNames[i], PackageManager.GET_META_DATA);
				ApplicationInfo ai = pack.applicationInfo;
				if (ai.packageName.equals(pkgNames[i])) {
					result[i] = true;
					continue;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private String getTypeText(String key) {
		String ret = getString(R.string.etc);
		if ("v".equals(key)) {
			ret = getString(R.string.video);
		} else if ("i".equals(key)) {
			ret = getString(R.string.image);
		} else if ("d".equals(key)) {
			ret = getString(R.string.download);
		} else if ("q".equals(key)) {
			ret = getString(R.string.quiz);
		} else if ("y".equals(key)) {
			ret = getString(R.string.survey);
		} else if ("s".equals(key)) {
			ret = getString(R.string.join);
		} else if ("a".equals(key)) {
			ret = getString(R.string.action);
		}
		return ret;
	}

	private Packet.Ad getAd(String type) {
		// Returns the first ad whose type matches, or null; mAdList must be non-null here.
		for (Packet.Ad a : mAdList) {
			if (a.type.equals(type))
				return a;
		}
		return null;
	}

	private void initUI() {
		// 이벤트 초기화가 제대로 이루어졌는지 확인.
		if (mAdList == null) {
			finish();
			Toast.makeText(AdProgressActivity.this, R.string.network_unstable, Toast.LENGTH_SHORT).show();
			return;
		}

		mTabHost = (TabHost) findViewById(R.id.tabhost);
		mTabHost.setup();
		mTabHost.setOnTabChangedListener(this);
		TabWidget tabWidget = mTabHost.getTabWidget();
		tabWidget.setDividerDrawable(null);

		LayoutInflater inflater = LayoutInflater.from(this);

		TabHost.TabSpec tab;
		int len = mAdList.length;
		boolean hasAction = false;
		int num = 1;
		// Tab i takes the i-th character of the campaign's type string, so that string must be at
		// least as long as the ad list. For adType "vd" this gives tabs "1.video" and
		// "2.download", then "3" for the reward tab.
		for (int i = 0; i < len; i++) {
			String typeKey = String.valueOf(mAdInfo.adType.charAt(i));

			if (typeKey.equalsIgnoreCase("a")) // Action이 포함되면 action탭으로 한다.
				hasAction = true;
			Packet.Ad ad = getAd(typeKey);
			// The ad's type letter becomes the tab tag, which is what createTabContent receives to
			// choose the view.
			tab = mTabHost.newTabSpec(ad.type); // 탭의 태그명

			// Make Custom TabView
			TextView tv = (TextView) inflater.inflate(R.layout.custom_red_tab_textview, null);
			tv.setText(" " + String.valueOf(num) + "." + getTypeText(ad.type) + " "); // 탭 텍스트 표시

			tab.setIndicator(tv); // 텝 그리기
			tab.setContent(this); // this는 TabContentFactory 인터페이스. createTabContent() 함수 호출.
			mTabHost.addTab(tab);
			num++;
		}

		// 포인트 획득 탭
		TextView tv = (TextView) inflater.inflate(R.layout.custom_red_tab_textview, null);
		// A campaign with an action step ends in the action-check tab; any other ends in the plain
		// reward tab.
		if (hasAction) {
			tab = mTabHost.newTabSpec(Tab_TAG_ACTION);
		} else {
			tab = mTabHost.newTabSpec(TAB_TAG_COMPLETED);
		}
		tv.setText(" " + String.valueOf(num) + "." + getString(R.string.get_point) + " "); // 탭 텍스트 표시
		tab.setIndicator(tv);
		tab.setContent(this);
		mTabHost.addTab(tab);

		// 하나도 안한 경우는 0번째 탭만 활성화.
		tabWidget.setEnabled(false);
		tabWidget.getChildTabViewAt(0).setEnabled(true);
		try {
			// 완료된 탭은 enabling 한다.
			for (int i = 0; i < len; i++) {
				// Unlocks tab i+1 once ads 0..i are all shown and stops at the first unshown ad,
				// so progress resumes where the user left off; a missing ad throws and is ignored.
				if (getAd(String.valueOf(mAdInfo.adType.charAt(i))).isShown)// index i번째가 광고..
					tabWidget.getChildTabViewAt(i + 1).setEnabled(true);
				else
					break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public View createTabContent(String tag) {
		AdBaseView wv = null;
		if ("v".equals(tag)) {
			wv = new AdVideoView(this, getAd(tag));
		} else if ("i".equals(tag)) {
			wv = new AdImageView(this, getAd(tag));
		} else if ("d".equals(tag)) {
			wv = new AdDownloadView(this, getAd(tag), mHasAlreadInstallAllApp);
		} else if ("q".equals(tag)) {
			wv = new AdSurveyView(this, getAd(tag));
		} else if ("y".equals(tag)) {
			wv = new AdSurveyView(this, getAd(tag));
		} else if ("s".equals(tag)) {
			wv = new AdSignInView(this, getAd(tag));
		} else if (TAB_TAG_COMPLETED.equals(tag)) {
			wv = new AdGetPointView(this, null, mAdInfo, mHasAlreadInstallAllApp);
		} else if ("a".equals(tag)) {
			wv = new AdActionView(this, getAd(tag), mHasAlreadInstallAllApp);
		} else if (Tab_TAG_ACTION.equals(tag)) {
			wv = new AdCheckActionView(this, null, mAdInfo, mHasAlreadInstallAllApp);
		}

		if (wv == null) {
			Toast.makeText(AdProgressActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
			// Unknown tags get an empty placeholder view, which the AdBaseView casts elsewhere
			// skip by catching the exception.
			return new View(this);
		}

		// The view starts its ad right away and calls onAdCompleted when the user finishes it.
		wv.setOnAdCompletedListener(this);
		wv.startAd();

		if (mPrevAdView == null) {
			mPrevAdView = wv;
		}
		return wv != null ? wv : new View(this);
	}

	@Override
	public void onTabChanged(String tabName) {
		// The hardware volume keys control the media stream only while the video tab is shown.
		if ("v".equals(tabName)) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} else {
			setVolumeControlStream(AudioManager.STREAM_RING);
		}

		try {
			if (mPrevAdView != null) {
				mPrevAdView.pause();
			}
			// A placeholder view fails this cast; the exception is swallowed and the old reference
			// stays.
			mPrevAdView = (AdBaseView) mTabHost.getCurrentView();
		} catch (Exception e) {
		}
	}

	private void moveToNextAd() {
		TabWidget tabWidget = mTabHost.getTabWidget();
		int currentIndex = mTabHost.getCurrentTab();
		// From the last tab there is nothing to advance to; otherwise the next tab is unlocked
		// before it is selected.
		if (currentIndex != tabWidget.getChildCount() - 1) {
			tabWidget.getChildTabViewAt(currentIndex + 1).setEnabled(true);
			mTabHost.setCurrentTab(currentIndex + 1);
		}
	}

	protected boolean hasType(String type) {
		return mAdInfo.adType.contains(type);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Before the list loads mTabHost is still null, and the exception is ignored.
		try {
			AdBaseView view = (AdBaseView) mTabHost.getCurrentView();
			view.pause();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			AdBaseView view = (AdBaseView) mTabHost.getCurrentView();
			view.resume();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (mTabHost == null)
				return;

			FrameLayout tabContentView = mTabHost.getTabContentView();
			int childLen = tabContentView.getChildCount();
			// Each child is destroyed in its own try block so one non-ad view does not stop the
			// rest.
			for (int i = 0; i < childLen; i++) {
				try {
					AdBaseView view = (AdBaseView) tabContentView.getChildAt(i);
					view.destroy();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onAdCompleted(AdBaseView adView) {
		Packet.Ad ad = adView.getAdData();
		// An ad already recorded as shown only advances; a new one is first reported to the
		// server.
		if (!ad.isShown) { // shown ad에 광고 쓰고.
			writeLogAndGoNext(mAdInfo._id, ad.type);
		} else {
			moveToNextAd();
		}
	}

	/**
	 * 광고 보여졌다는 log 쓰고 다음 광고로.
	 */
	private void writeLogAndGoNext(final int adInfoId, final String adType) {
		showProgressDialog();
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				Packet.REQUEST_AD_SHOWN request = new Packet.REQUEST_AD_SHOWN();
				request.adInfoId = adInfoId;
				request.adtype = adType;
				Packet p = new Packet<>(request);
				// Up to four attempts, with a 500 ms pause after each failed one; a response of
				// type String with data "0" counts as success, marks the ad shown and ends the
				// loop.
				for (int i = 0; i < 4; i++) {
					try {
						Packet<?> response = SessionHolder.sendPacket("https://server.example:8443/ads", p);
						if (String.class.getName().equals(response.getType())) {
							if ("0".equals(response.getData())) {
								getAd(adType).isShown = true;
								break;
							}
						}
					} catch (Exception e) {
						SessionHolder.handleException(AdProgressActivity.this, e);
					}
					try {
						Thread.sleep(500);// 0.5 초 대기후 다시 요청.
					} catch (Exception e) {
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							hideProgressDialog();
						} catch (Exception e) {
						}
						// The shown flag set by the request loop decides between advancing and
						// telling the user the network is unstable, in which case the tab stays
						// put so the user can try again.
						if (getAd(adType).isShown)
							moveToNextAd();
						else
							Toast.makeText(AdProgressActivity.this, R.string.network_unstable, Toast.LENGTH_SHORT).show();
					}
				});

			}
		});
		t.start();
	}

	AnimationDrawable frameAnimation;
}
