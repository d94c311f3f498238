/*
 * Builds the VIP zone page: a swipeable banner pager with dot indicators, the user's coupon count
 * and VIP period, a status text with a join or extend button, and two rows of three theme
 * thumbnails. Data arrives through a chain of loaders run one at a time, banners (id 1) then user
 * info (0) then main info (5) then themes (2). Each result is kept in a field until the last step
 * hands them all to setVipMyPage. The scroll layout is made visible only at that point. Clicks on
 * banners, thumbnails and buttons open other screens, browser fragments or a VIP popup; after the
 * popup's callback fires, the status views are refreshed.
 */
package com.telredex.app.pts.vip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telredex.app.iad.IadMainActivity;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.activity.CommonDetailActivity_new;
import com.telredex.app.pts.main.fragment.CommonBrowserFragment;
import com.telredex.app.pts.main.fragment.CommonThemeMainFragment;
import com.telredex.app.pts.main.scrollview.ObservableScrollView;
import com.telredex.app.pts.main.scrollview.ObservableScrollViewCallbacks;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.popup.VipPopup;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.PTSSchemeParser;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.viewhelper.FadeImageView;
import com.telredex.packet.pts.Result.VipMainInfo;
import com.telredex.packet.pts.ThemeItem;
import com.telredex.packet.pts.VipHelper;
import com.telredex.packet.pts.VipPacket;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class VipZoneMain extends BaseFragment implements ObservableScrollViewCallbacks, View.OnClickListener {

	private View view;
	private ObservableScrollView mLayout;
	/**
	 * Layout inflated in onCreateView; every findViewById below looks inside it, so its ids must
	 * all exist there.
	 */
	private final int resource = R.layout.view_vipzone;

	/**
	 * Results of the loader chain, each filled by one case in onLoadFinished and read only once
	 * the last step (id 2) arrives.
	 */
	private VipPacket.BANNER_LIST mBannerInfo[];
	private ThemeItem[] mThemeItem;
	private VipPacket.USER_INFO mVipUserInfo[];
	private VipMainInfo mVipMainInfo;

	private MyPagePagerAdapter mAdapter;
	private TitleBar mTitleBar;
	private LinearLayout mMinidotContainer;
	private ViewPager mViewPager;
	private FrameLayout mTitleLayout;

	private TextView vipHoldCouponTitle;
	private TextView vipHoldCoupon;
	private TextView vipDateTitle;
	private TextView vipDateText;

	private TextView vipRequest;

	private LinearLayout vipKongalShop;//완두콩 샵 이동
	private LinearLayout vipMyKongal;//완두콩 샵 MY상점 이동

	private TextView vipReqText;

	private TextView vipAddViewBtn;

	private TextView kongalAddViewBtnt;

	/**
	 * Fixed size of three to match the three thumbnail slots per row; vipDivThemesList fills them
	 * from the layout each time it runs.
	 */
	private FadeImageView[] vipThemeImage = new FadeImageView[3];
	private TextView[] vipThemeText = new TextView[3];

	private FadeImageView[] kongalThemeImage = new FadeImageView[3];
	private TextView[] kongalThemeText = new TextView[3];

	private int mParallaxImageHeight;

	/**
	 * Thumbnail size in pixels; first set in onCreateView, then recomputed from the screen width
	 * in vipDivThemesList.
	 */
	private int mThumbWidth = 0;
	private int mThumbHeight = 0;

	/**
	 * Margins in dp, converted to pixels in vipDivThemesList. BG_WIDTH and BG_HEIGHT only give the
	 * aspect ratio that sets row height from screen width.
	 */
	private int DEFAULT_MARGINE_W = 8;
	private int DEFAULT_MARGINE_H = 6;
	private int BG_WIDTH = 720;
	private int BG_HEIGHT = 395;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Scroll and list callbacks required by the base class and interface are left empty, so
	 * scrolling changes nothing on this page.
	 */
	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount, int scrollYY) {
	}

	@Override
	public void adjustScroll(final int scrollHeight) {
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		view = inflater.inflate(resource, container, false);

		mLayout = (ObservableScrollView) view.findViewById(R.id.vip_mypage_scroll);

		mViewPager = (ViewPager) view.findViewById(R.id.vip_mypage_viewpager);
		// Keeps the dot indicator in step with the pager; only the final selected page matters, so
		// the other two callbacks do nothing.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				setSelectMinidot(position);
			}
		});

		vipHoldCouponTitle = (TextView) view.findViewById(R.id.vip_coupon_title);
		vipHoldCoupon = (TextView) view.findViewById(R.id.vip_hold_coupon);
		vipDateTitle = (TextView) view.findViewById(R.id.vip_period_title);
		vipDateText = (TextView) view.findViewById(R.id.vip_period_text);
		vipRequest = (TextView) view.findViewById(R.id.vip_continue);
		vipKongalShop = (LinearLayout)view.findViewById(R.id.vip_kongalshop);
		vipMyKongal = (LinearLayout)view.findViewById(R.id.vip_mykongal);

		vipRequest.setOnClickListener(this);
		vipKongalShop.setOnClickListener(this);
		vipMyKongal.setOnClickListener(this);

		vipReqText = (TextView) view.findViewById(R.id.vip_req_text);

		vipAddViewBtn = (TextView) view.findViewById(R.id.vipTheme_viewBtn);
		vipAddViewBtn.setOnClickListener(this);

		kongalAddViewBtnt = (TextView) view.findViewById(R.id.kongalTheme_viewBtn);
		kongalAddViewBtnt.setOnClickListener(this);

		mMinidotContainer = (LinearLayout) view.findViewById(R.id.minidot_container);

		// A third of the screen width minus 12.6dp of gaps, with height five thirds of width
		// (integer math, e.g. 300 gives 500). vipDivThemesList later replaces both values.
		mThumbWidth =
				(int) ((DisplayHelper.getDeviceWidth(getActivity()) - DisplayHelper.PxFromDp(getActivity(), 12.6f)) / 3.0f);
		mThumbHeight = (int) (float) (mThumbWidth * 5 / 3);
		mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_image_height);

		// Must run after the views above are found, since setStateVipUI writes to vipRequest and
		// the inflated view.
		setTitlebar();
		setStateVipUI();

		// 배너 목록 요청
		requestVipInfo(1);

		return view;
	}

	public void setTitlebar() {
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitleName(getString(R.string.vip));
		mTitleBar.showLine();
		mTitleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
			@Override
			public void onLeftAction() {
				getActivity().onBackPressed();
			}

			@Override
			public void onRightAction() {

			}
		});

		mTitleLayout = (FrameLayout) view.findViewById(R.id.title_layout);
		mTitleLayout.addView(mTitleBar);
	}

	/**
	 * Clears every dot, then selects the one at position. An index with no child leaves all dots
	 * unselected rather than throwing.
	 */
	public void setSelectMinidot(int position) {
		if (mMinidotContainer == null)
			return;

		final int minidotCount = mMinidotContainer.getChildCount();
		for (int i = 0; i < minidotCount; ++i) {
			mMinidotContainer.getChildAt(i).setSelected(false);
		}
		if (mMinidotContainer.getChildAt(position) != null) {
			mMinidotContainer.getChildAt(position).setSelected(true);
		}
	}

	/**
	 * Needs mAdapter already set, so it is only called from setVipMyPage. It rebuilds the dots
	 * from scratch: one 6dp dot per banner page with 5dp side margins, and only the first
	 * selected, matching the pager's start page.
	 */
	public void initDotImages() {

		final int myPageCount = mAdapter.getCount();

		mMinidotContainer.removeAllViews();

		for (int i = 0; i < myPageCount; ++i) {
			final View minidotImg = new View(getActivity());
			minidotImg.setBackgroundResource(R.drawable.selector_minidot);
			minidotImg.setSelected(i == 0 ? true : false);
			LinearLayout.LayoutParams layoutParams =
					new LinearLayout.LayoutParams(DisplayHelper.PxFromDp(getActivity(), 6.0f),
							DisplayHelper.PxFromDp(getActivity(), 6.0f));
			layoutParams.rightMargin = DisplayHelper.PxFromDp(getActivity(), 5.0f);
			layoutParams.leftMargin = DisplayHelper.PxFromDp(getActivity(), 5.0f);
			mMinidotContainer.addView(minidotImg, layoutParams);
		}
	}

	/**
	 * Maps VipHelper state to 0 (not a member), 1 (member who can extend) or 2 (member who cannot
	 * extend yet). It then sets the status text and the request button to match.
	 */
	private void setStateVipUI() {
		int vipState;
		if (VipHelper.isVipServiceTime(getActivity()) == false) {//비회원
			vipState = 0;
		} else {//회원
			if (VipHelper.isVipServiceExtend(getActivity()) == true) {//회원 && 연장가능
				vipState = 1;
			} else {//회원 && 연장 불가능
				vipState = 2;
			}
		}

		if (vipState == 0) {// 비회원일경우
			String titleText = getString(R.string.vip_primium_text_title);
			SpannableStringBuilder ssb = new SpannableStringBuilder(titleText);

			View vipContents = view.findViewById(R.id.layout_vip_type);
			final TextView contentsView = (TextView) vipContents.findViewById(R.id.text_vip_contents);
			// Like the member branches, this replaces the existing text.
			contentsView.setText(ssb);

			vipRequest.setEnabled(true);
			vipRequest.setBackgroundResource(R.drawable.btn_downok); // 버튼색 파란색으로
			vipRequest.setText(getString(R.string.vip_memeber_propose));
		} else if (vipState == 1) {// 회원이고 연장이 가능할경우
			View vipContents = view.findViewById(R.id.layout_vip_type);
			final TextView contentsView = (TextView) vipContents.findViewById(R.id.text_vip_contents);
			contentsView.setText(getString(R.string.vip_extends_double_point));

			vipRequest.setEnabled(true);
			vipRequest.setBackgroundResource(R.drawable.btn_downok); // 버튼색 파란색으로
			vipRequest.setText(getString(R.string.vip_memeber_extend)); // 연장으로 텍스트 변경
		} else if (vipState == 2) {// 회원이고 연장불가능할 경우
			View vipContents = view.findViewById(R.id.layout_vip_type);
			final TextView contentsView = (TextView) vipContents.findViewById(R.id.text_vip_contents);
			contentsView.setText(getString(R.string.vip_extends_double_point_before_1day));

			// In state 2 the button is disabled and painted a flat color, but its text is left as
			// it was.
			vipRequest.setEnabled(false);
			vipRequest.setBackgroundColor(Color.parseColor("#f0f3fa"));
		}
	}

	/**
	 * The empty-string prefix turns a null count into the text "null" instead of a null argument.
	 */
	public void setCounponCount(String coupon_count) {
		vipHoldCoupon.setText("" + coupon_count);
	}

	/**
	 * Chooses the request/extend label and period title from current VIP time. The period text is
	 * only written for members, so for non-members it keeps whatever it last showed.
	 */
	public void resetVipState() {
		if (VipHelper.isVipServiceTime(getActivity())) {
			vipReqText.setText(getActivity().getString(R.string.extenstion_vip));
			vipDateTitle.setText(getActivity().getString(R.string.is_vip_time));
			vipDateText.setText(VipHelper.getVipTimeString(getActivity()));
		} else {
			vipReqText.setText(getActivity().getString(R.string.request_vip));
			vipDateTitle.setText(getActivity().getString(R.string.is_not_vip_time));
		}
	}

	/**
	 * Final step of the loader chain. A null banner array makes the adapter constructor throw, and
	 * onLoadFinished catches that and shows its toast.
	 */
	public void setVipMyPage(VipPacket.BANNER_LIST[] mBannerInfo, String coupon_count, ThemeItem[] mThemeItem,
			VipMainInfo mVipMainInfo) {
		mAdapter = new MyPagePagerAdapter(getActivity(), mBannerInfo);
		mViewPager.setAdapter(mAdapter);

		initDotImages();
		setCounponCount(coupon_count);

		vipDateTitle.setText(VipHelper.getVipTimeString(getActivity()));
		resetVipState();

		// 완두콩 VIP회원들 테마 보여주기
		vipDivThemesList(mVipMainInfo);

		mLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Lays out and fills the two thumbnail rows. A null vInfo leaves them untouched. vipTheme and
	 * kongTheme must each hold at least three items, or the loop throws and that failure reaches
	 * onLoadFinished's catch.
	 */
	public void vipDivThemesList(final VipMainInfo vInfo) {

		if (vInfo == null) {//null 예외처리
			return;
		}
		int width = DisplayHelper.getDeviceWidth(getActivity());
		int margine_w = DisplayHelper.PxFromDp(getActivity(), DEFAULT_MARGINE_W);
		int margine_h = DisplayHelper.PxFromDp(getActivity(), DEFAULT_MARGINE_H);

		vipThemeImage[0] = (FadeImageView) view.findViewById(R.id.vip_theme_image_one);
		vipThemeImage[1] = (FadeImageView) view.findViewById(R.id.vip_theme_image_two);
		vipThemeImage[2] = (FadeImageView) view.findViewById(R.id.vip_theme_image_three);

		vipThemeText[0] = (TextView) view.findViewById(R.id.vip_theme_text_one);
		vipThemeText[1] = (TextView) view.findViewById(R.id.vip_theme_text_two);
		vipThemeText[2] = (TextView) view.findViewById(R.id.vip_theme_text_three);

		kongalThemeImage[0] = (FadeImageView) view.findViewById(R.id.kongal_theme_image_one);
		kongalThemeImage[1] = (FadeImageView) view.findViewById(R.id.kongal_theme_image_two);
		kongalThemeImage[2] = (FadeImageView) view.findViewById(R.id.kongal_theme_image_three);

		kongalThemeText[0] = (TextView) view.findViewById(R.id.kongal_theme_text_one);
		kongalThemeText[1] = (TextView) view.findViewById(R.id.kongal_theme_text_two);
		kongalThemeText[2] = (TextView) view.findViewById(R.id.kongal_theme_text_three);

		//image resource 가로 화면에 맞게 비율 가변
		mThumbHeight = (int) (((float) width * BG_HEIGHT) / BG_WIDTH);
		//세로 사이즈에 맞게 썸네일 조절	
		mThumbHeight = mThumbHeight - margine_h * 2;
		mThumbWidth = (int) (float) (mThumbHeight * 3 / 5);

		// Spare width split into two gaps. With a width of 1080, margine_w of 24 and thumbnails of
		// 333, this gives (1080-48-999)/2 = 16.
		int notThumbMagine = (width - margine_w * 2 - (mThumbWidth * 3)) / 2;

		for (int i = 0; i < 3; i++) {

			final ThemeItem vipItem = vInfo.vipTheme[i];
			final ThemeItem kongItem = vInfo.kongTheme[i];

			LinearLayout.LayoutParams lParam =
					new LinearLayout.LayoutParams(mThumbWidth, mThumbHeight);
			lParam.setMargins(0, 0, 0, 0);

			// The first slot gets a right gap, the middle one none, and the last a gap on both
			// sides. The same params object is applied to both rows, so the two rows line up.
			if (i == 0) {
				lParam.setMargins(0, 0, notThumbMagine, 0);
			} else if (i == 1) {
				lParam.setMargins(0, 0, 0, 0);
			} else if (i == 2) {
				lParam.setMargins(notThumbMagine, 0, notThumbMagine, 0);
			}

			kongalThemeImage[i].setLayoutParams(lParam);
			vipThemeImage[i].setLayoutParams(lParam);

			vipThemeImage[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics_new.LABEL_BOTTOM_TAB = "VIP 테마";
					Analytics_new.LABEL_TOP_TAB = "VIP 테마";
					Analytics_new.send(getContext(), "My",
							"VIP 존 내 액션",
							"컨텐츠 클릭");
					// Sets serverType on the shared ThemeItem itself before it goes into the
					// intent, so the object keeps that value afterwards.
					vipItem.serverType = "kt30";
					Intent intent = new Intent(getActivity(), CommonDetailActivity_new.class);
					intent.putExtra("THEME_ITEM", vipItem);
					startActivity(intent);
				}
			});

			kongalThemeImage[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics_new.LABEL_BOTTOM_TAB = "완두콩 테마";
					Analytics_new.LABEL_TOP_TAB = "완두콩 테마";
					Analytics_new.send(getContext(), "My",
							"VIP 존 내 액션",
							"컨텐츠 클릭");
					Intent intent = new Intent(getActivity(), CommonDetailActivity_new.class);
					intent.putExtra("THEME_ITEM", kongItem);
					startActivity(intent);
				}
			});

			final int themePos = i;
			// Image loading and titles are posted to the view's queue, so they run on the UI
			// thread after this layout pass. themePos copies i because the Runnable needs a final
			// value.
			vipThemeImage[i].post(new Runnable() {
				@Override
				public void run() {
					try {
						// Only the file-name part is encoded, so the path's slashes stay intact.
						// URLEncoder turns spaces into '+', which are swapped for '%20' so the
						// name stays a valid path: "a b.png" becomes "a%20b.png".
						String encodedFname =
								URLEncoder.encode(FilenameUtils.getName(vInfo.vipTheme[themePos].thumbUrl), "utf-8")
										.replace("+", "%20");

						String encodedUri = FilenameUtils.getFullPath(vInfo.vipTheme[themePos].thumbUrl) + encodedFname;

						ImageManager3.getInstance(getActivity()).displayImage(encodedUri,
								vipThemeImage[themePos]);

						vipThemeText[themePos].setText(vInfo.vipTheme[themePos].title);

					} catch (Exception e) {
						e.printStackTrace();

					}
				}
			});

			kongalThemeImage[themePos].post(new Runnable() {
				@Override
				public void run() {
					String encodedFname;
					try {
						encodedFname =
								URLEncoder.encode(FilenameUtils.getName(vInfo.kongTheme[themePos].thumbUrl), "utf-8")
										.replace("+", "%20");

						String encodedUri = FilenameUtils.getFullPath(vInfo.kongTheme[themePos].thumbUrl) + encodedFname;

						ImageManager3.getInstance(getActivity()).displayImage(encodedUri,
								kongalThemeImage[themePos]);

						kongalThemeText[themePos].setText(vInfo.kongTheme[themePos].title);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Passes this fragment as the callbacks, so onCreateLoader and onLoadFinished below handle
	 * every id in the chain.
	 */
	public void requestVipInfo(int taskId) {
		getLoaderManager().initLoader(taskId, null, this);
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// Each step of the chain shows the progress dialog, and onLoadFinished hides it, so it
		// stays up across the four steps.
		showProgressDialog();
		return new VipLoader(getActivity(), id);
	}

	@Override
	public void onLoadFinished(Loader<Object> requestedLoader, final Object result) {
		try {
			hideProgressDialog();

			if (!isAdded()) {
				return;
			}

			// The finished loader is dropped from both the activity and the fragment managers,
			// ignoring errors. A later initLoader with the same id then builds a new VipLoader
			// instead of returning the old result.
			try {
				getActivity().getLoaderManager().destroyLoader(requestedLoader.getId());
				getLoaderManager().destroyLoader(requestedLoader.getId());
			} catch (Exception e) {
			}

			// 배너(1) -> 회원 정보(0) -> VIP 메인 정보(5) -> 테마(2) 순서로 요청
			switch (requestedLoader.getId()) {
			case 5:
				mVipMainInfo = (VipMainInfo) result;
				requestVipInfo(2);
				break;
			case 1:
				mBannerInfo = (VipPacket.BANNER_LIST[]) result;
				requestVipInfo(0);
				break;
			case 0:
				mVipUserInfo = (VipPacket.USER_INFO[]) result;
				requestVipInfo(5);
				break;
			case 2:
				mThemeItem = (ThemeItem[]) result;
				String coupon_count = "0";
				// With no user info the page shows a coupon count of "0"; otherwise only the first
				// entry's count is used.
				if (mVipUserInfo != null && mVipUserInfo.length > 0) {
					coupon_count = mVipUserInfo[0].coupon_count;
				}

				setVipMyPage(mBannerInfo, coupon_count, mThemeItem, mVipMainInfo);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// A reply the page cannot be built from leaves it hidden, so the user is told.
			Toast.makeText(getActivity(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Members who cannot extend yet get a toast, chosen by a stored preference flag, and no
	 * request is made. Everyone else gets the progress dialog and an ad list request.
	 */
	private void requestVip() {
		if (VipHelper.isVipServiceTime(getActivity())) {
			if (!VipHelper.isVipServiceExtend(getActivity())) {
				if ((Boolean) Pref.load(getActivity(), "pref_bool_vip_guerrilla")) {
					Toast.makeText(getActivity(), R.string.vip_join_no_ad, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), R.string.vip_extenstion_confirm, Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}

		showProgressDialog();

		// The Handler runs the reply on the thread that created it. It casts msg.obj to the ad
		// item, then shows the popup whose click callback refreshes both status areas.
		VipHelper.requestAdList(getActivity(), 0, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				hideProgressDialog();

				VipPacket.VIP_TOTAL_AD_ITEM ad = (VipPacket.VIP_TOTAL_AD_ITEM) msg.obj;

				VipPopup vipPopUp = new VipPopup();
				vipPopUp.showVipRelationPopup(getActivity(), ad.vipAdItem, 100, getAdHeight(),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setStateVipUI();
								resetVipState();
							}

						});

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vip_continue:
			Analytics_new.send(getContext(), "My", "VIP 존 내 액션", "VIP 연장");
			requestVip();
			break;
		case R.id.vip_kongalshop:
			Intent iadIntent_goShop = new Intent(getActivity(),
					IadMainActivity.class);
			startActivity(iadIntent_goShop);
			break;
		case R.id.vip_mykongal:
			Intent iadIntent_goMykongal = new Intent(getActivity(),
					IadMainActivity.class);
			// Passes the tab to open as a string extra, so IadMainActivity starts on tab "3"
			// instead of its default.
			iadIntent_goMykongal.putExtra("tabPosition", "3");
			startActivity(iadIntent_goMykongal);
			break;
		case R.id.vipTheme_viewBtn:
			Analytics_new.LABEL_BOTTOM_TAB = "VIP 테마";
			Analytics_new.LABEL_TOP_TAB = "VIP 테마";
			final Bundle arg = new Bundle();
			// Both theme buttons open the same fragment, told apart only by SERVER_TYPE and TITLE;
			// the analytics labels are set first so the next screen reports under them.
			arg.putString("SERVER_TYPE", "vip");
			arg.putBoolean("HIDE_BOTTOM_LAYOUT", true);
			arg.putString("TITLE", getString(R.string.vip_theme));
			startFragment(CommonThemeMainFragment.class, arg);
			break;
		case R.id.kongalTheme_viewBtn:
			Analytics_new.LABEL_BOTTOM_TAB = "완두콩 테마";
			Analytics_new.LABEL_TOP_TAB = "완두콩 테마";
			final Bundle arg2 = new Bundle();
			arg2.putString("SERVER_TYPE", "kong");
			arg2.putBoolean("HIDE_BOTTOM_LAYOUT", true);
			arg2.putString("TITLE", getString(R.string.kongal_theme));
			startFragment(CommonThemeMainFragment.class, arg2);
			break;
		}
	}

	/**
	 * Shows one full-size image per banner, keeping image URL and link in two parallel lists that
	 * share an index. The banner array must be non-null.
	 */
	public class MyPagePagerAdapter extends PagerAdapter {

		Context mContext;

		LayoutInflater AInflater;

		private ArrayList<String> mImageList = new ArrayList<String>();
		private ArrayList<String> mUrlList = new ArrayList<String>();
		ImageView pagerImage;

		public MyPagePagerAdapter(Context context, VipPacket.BANNER_LIST[] item) {
			this.mContext = context;
			AInflater = LayoutInflater.from(context);
			for (VipPacket.BANNER_LIST pairs : item) {
				mImageList.add(pairs.img);
				mUrlList.add(pairs.link);
			}
		}

		@Override
		public int getCount() {
			return mImageList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final ImageView iv = new ImageView(mContext);

			// The link rides on the view's tag, so the click handler reads it from the clicked
			// view rather than from the list.
			iv.setTag(mUrlList.get(position));

			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = (String) v.getTag();

					if (url != null && !url.equals("")) {

						// Only members may follow a banner. The link is first tried as an app
						// scheme; if the parser does not handle it, the URL opens in a browser
						// fragment. Empty or null links do nothing.
						if (VipHelper.isVipServiceTime(mContext)) {
							Uri uri = Uri.parse(url);
							boolean isScheme = PTSSchemeParser.parseAndRun(VipZoneMain.this, uri);

							if (!isScheme) {
								Bundle bundle = new Bundle();
								bundle.putString("url", url);
								startFragment(CommonBrowserFragment.class, bundle);
							}
						} else {
							Toast.makeText(mContext, R.string.only_vip_memberzone, Toast.LENGTH_SHORT).show();
						}
					}
				}

			});

			// The bitmap is fetched on a new thread so the pager is not blocked. iv.post puts the
			// result back on the UI thread, the only thread allowed to change views.
			new Thread(new Runnable() {
				@Override
				public void run() {

					Bitmap bmp = ImageManager3.getInstance(mContext).getBitmap(mImageList.get(position));

					iv.post(new Runnable() {
						@Override
						public void run() {
							iv.setImageBitmap(bmp);
							iv.invalidate();

						}
					});
				}
			}).start();

			container.addView(iv);

			return iv;
		}

		/**
		 * Removes the page view made in instantiateItem, which returned the view itself as its key
		 * object.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity check works because instantiateItem returns the same ImageView it adds to
			// the container.
			return view == object;
		}

	}

	/**
	 * Further ObservableScrollViewCallbacks methods, left empty since no header or toolbar on this
	 * page reacts to scrolling.
	 */
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, int totalItemCount) {

	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {

	}

	@Override
	public void onActionDown(int scrollY) {
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
	}

	@Override
	public void onDiffYFromTopPosition(float diff_y) {
	}

}
