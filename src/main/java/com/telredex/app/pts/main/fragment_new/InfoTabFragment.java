/*
 * Shows the account's membership state and jelly balance on one tab, and opens list, voucher,
 * purchase and subscription screens from its rows. Both values are read from stored preferences
 * each time the fragment resumes. It also runs a chain of popups: the game slot popup's actions
 * open a boast popup, a points popup, a share popup or ad popups. Several of those paths call
 * requestLoader, and the ids come back in onLoadFinished: id 3 is requested when a share target is
 * picked and, on a "0" reply, requests id 0. Id 0's coupon value is either saved over or added to
 * the stored point total.
 */
package com.telredex.app.pts.main.fragment_new;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import com.telredex.app.iad.IadMainActivity;
import com.telredex.app.iad.SubscriptionActivity;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.eventbox.EventBoxLoader;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.activity.MakeKakaoListActivity;
import com.telredex.app.pts.main.activity.Purchase_list_Activity;
import com.telredex.app.pts.main.activity.Usage_list_Activity;
import com.telredex.app.pts.main.activity.Voucher_list_Activity;
import com.telredex.app.pts.main.interfaces.IEventListener;
import com.telredex.app.pts.popup.BoastPopup;
import com.telredex.app.pts.popup.FriendSharePopup;
import com.telredex.app.pts.popup.GameSlotPopup;
import com.telredex.app.pts.popup.NotKongPointPopup;
import com.telredex.app.pts.popup.VipPopup;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.user.FacebookShareFragment;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.util.ShareApps;
import com.telredex.packet.pts.AttendEventResponse;
import com.telredex.packet.pts.GiftItem;
import com.telredex.packet.pts.VipHelper;
import com.telredex.packet.pts.VipPacket;

import java.text.DecimalFormat;

public class InfoTabFragment extends BaseFragment {
	/**
	 * Request code used when the charge screen is started for a result; Info_fragment declares the
	 * same value.
	 */
	public static final int REQUEST_MYPAGE_HOME = 2001;
	TextView tv_jelly,tv_membership,go_charge_jelly;

    LinearLayout member_notice;
	RelativeLayout use_tiket_list,purchase_theme_list,jelly_puchase_list
			,join_membership,make_theme_list;
	View tiket_list_line;

	/**
	 * Holds the type last passed to OnBoast by the boast popup.
	 */
	private int mBoastType;

	@Override
	public void onResume() {
		super.onResume();
		// Redraws from whatever the preferences hold at this moment, so a wallet reply saved after
		// this point shows up on the next resume.
		set_layout();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.info_view,container,false);
		tv_jelly = v.findViewById(R.id.tv_jelly);
		tv_membership=v.findViewById(R.id.tv_membership);
		go_charge_jelly = v.findViewById(R.id.go_charge_jelly);
		use_tiket_list=v.findViewById(R.id.use_tiket_list);
		purchase_theme_list=v.findViewById(R.id.purchase_theme_list);
		jelly_puchase_list=v.findViewById(R.id.jelly_puchase_list);
		join_membership=v.findViewById(R.id.join_membership);
		make_theme_list=v.findViewById(R.id.make_theme_list);
		member_notice=v.findViewById(R.id.member_notice);
	    tiket_list_line = v.findViewById(R.id.tiket_list_line);
		// The membership join row starts hidden, and set_layout only ever sets it to GONE.
		join_membership.setVisibility(View.GONE);
		go_charge_jelly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent=new Intent(getActivity(), IadMainActivity.class);
				// The tab position is passed as the String "1", not an int, so the receiver has to
				// read it with getStringExtra.
				intent.putExtra("tabPosition","1");
				// Started through the fragment with REQUEST_MYPAGE_HOME, so the result is routed
				// back to this fragment.
				startActivityForResult(intent,REQUEST_MYPAGE_HOME);
			}
		});

		jelly_puchase_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),Usage_list_Activity.class));
			}
		});

		use_tiket_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),Voucher_list_Activity.class));
			}
		});

		purchase_theme_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),Purchase_list_Activity.class));
			}
		});

		join_membership.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),SubscriptionActivity.class));
			}
		});

		make_theme_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MakeKakaoListActivity.class));
			}
		});

		return v;
	}



	public void set_layout()
	{
		// Grade picks one of three branches: "PLUS", "FREE", or any other value, which hides the
		// voucher row, its divider and the member notice.
		String grade= (String) Pref.load(getActivity(),"pref_grade");
		if(grade.equals("PLUS"))
		{
			//유효한 유료 멤버십
            member_notice.setVisibility(View.VISIBLE);
            use_tiket_list.setVisibility(View.VISIBLE);
			tiket_list_line.setVisibility(View.VISIBLE);

			join_membership.setVisibility(View.GONE);
			String role= (String) Pref.load(getActivity(),"pref_role");
			// A "HOST" role gets the own-membership text; any other role gets the
			// shared-membership text.
			if(role.equals("HOST"))
				tv_membership.setText(getString(R.string.state_membership));
			else
				tv_membership.setText(getString(R.string.state_membership_share));
		}
		else if(grade.equals("FREE"))
		{
//			유효한 무료 멤버십
            member_notice.setVisibility(View.VISIBLE);
			use_tiket_list.setVisibility(View.VISIBLE);
			tiket_list_line.setVisibility(View.VISIBLE);
			// The free branch leaves join_membership and the role untouched.
			tv_membership.setText(getString(R.string.state_membership_free));
		}
		else
		{
//			미가입 혹은 유효하지않은 멤버십
		    tiket_list_line.setVisibility(View.GONE);
		    use_tiket_list.setVisibility(View.GONE);
            member_notice.setVisibility(View.GONE);
		}

		//젤리 갯수 가져아여 세팅시킴
		DecimalFormat df = new DecimalFormat("###,###");
		// The "###,###" pattern groups thousands, so a stored 1234567 shows as "1,234,567";
		// DecimalFormat.format needs the stored value to be a Number.
		String jellyCount = df.format(Pref.load(getActivity(),"pref_jelly"));

		tv_jelly.setText(jellyCount);
	}


	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// One loader class serves every id requested here (0, 3 and 11), telling the requests
		// apart by the id and args it is given.
		return new EventBoxLoader(getActivity(), id, args);
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		try {
			// The loader is destroyed before its result is handled so that a later initLoader with
			// the same id starts a new load instead of reusing this finished one; a failure here
			// is ignored so the result is still handled.
			getLoaderManager().destroyLoader(loader.getId());
		} catch (Exception e) {
		}
		// A null result is treated as a network failure for every loader id.
		if (data == null) {
			Toast.makeText(getActivity(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
			return;
		}
		switch (loader.getId()) {
			case 3 : { // 공유시에 응모권 지급하기
				// Id 3 returns a String flag; only "0" leads on to loader 0 with no args, and
				// every other value ends here.
				String flag = (String) data;
				if(flag.equals("0")){
					requestLoader(false, 0, null);
				}else if(flag.equals("-1")){
				}

				break;
			}
			case 0 : {
				// Id 0 returns the coupon response. With a logged-in user the server's coupon
				// replaces the stored value; without one it is added to it.
				AttendEventResponse.ResponseMyCoupon response = (AttendEventResponse.ResponseMyCoupon) data;
				if (response != null) {
					if (getUserId() != null) {
						if (response.coupon != null) {
							Pref.save(getActivity(),"pref_str_black_kong_point",response.coupon);
						}
					} else {
						String blackPoan = (String) Pref.load(getActivity(),"pref_str_black_kong_point");
						if (blackPoan == null) {
							blackPoan = "0";
						}
						if (response.coupon != null) {
							// Both strings must hold integers for parseInt; for example, a stored
							// "5" plus a coupon "3" saves "8", and a missing stored value counts
							// as "0".
							int mPointBlackCard = Integer.parseInt(blackPoan) + Integer.parseInt(response.coupon);
							Pref.save(getActivity(),"pref_str_black_kong_point",String.valueOf(mPointBlackCard));
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * get login user id
	 */
	private String getUserId() {
		// A null id is what onLoadFinished takes to mean no logged-in user.
		return AccountManager.getId(getActivity());
	}

	/**
	 * request to show popup for game
	 */
	void startGameSlot(FragmentActivity activity) {
		// Maps popup action codes to follow-ups: 101 and 106 swap the slot popup for a boast
		// popup, and 102 and 107 just close it. 111, 222 and 333 close the points popup and start
		// the friend share, VIP ad or recommended-app request, while 444 opens the points popup,
		// whose actions 2, 3 and 4 lead to those same three requests.
		GameSlotPopup.showPopup(getActivity(), new IEventListener() {

			@Override
			public void onIEvent(int action, GiftItem data) {
				switch (action) {
					case 101:
					case 106: {
						GameSlotPopup.closePopup(getActivity());

						BoastPopup.showPopup(getActivity(), data, new BoastPopup.BoastListener() {
							@Override
							public void OnBoast(int type, GiftItem data) {
								// The bundle carries the log entry's idx and wdate as the args for
								// loader 11.
								Bundle bundle =new Bundle();
								bundle.putString("log_idx",data.idx);
								bundle.putString("wdate",data.wdate);
								// The type is kept in mBoastType after loader 11 is requested with the
								// log entry's idx and wdate.
								requestLoader(false, 11, bundle);
								mBoastType = type;
							}
						});
						break;
					}
					case 102:
					case 107: {
						GameSlotPopup.closePopup(getActivity());

						break;
					}
					case 111: {
						NotKongPointPopup.closePopup(getActivity());
						requestFriendRecommend();
						break;
					}
					case 222: {
						NotKongPointPopup.closePopup(getActivity());
						requestVip();
						break;
					}
					case 333: {
						NotKongPointPopup.closePopup(getActivity());
						requestRecommendApp();
						break;
					}
					case 444: {
						NotKongPointPopup.showPopup(getActivity(), new IEventListener() {

							@Override
							public void onIEvent(int action, GiftItem data) {
								switch (action) {
									case 2: {
										NotKongPointPopup.closePopup(getActivity());
										requestRecommendApp();
										break;
									}
									case 3: {
										NotKongPointPopup.closePopup(getActivity());
										requestVip();
										break;
									}
									case 4: {
										NotKongPointPopup.closePopup(getActivity());
										requestFriendRecommend();
										break;
									}
								}
							}
						});
						break;
					}
				}
			}
		});

	}

	/**
	 * The share title, preview link and text are set on ShareApps before the popup opens, so
	 * whichever target is picked uses them. Each action from 900 to 906 first requests loader 3,
	 * the share reward, and then opens that target.
	 */
	public void requestFriendRecommend() {
		FriendSharePopup popup = new FriendSharePopup();
		ShareApps.setThemeTitleUrl(getString(R.string.share_facebook_title));
		ShareApps.setThemePreviewUrl(getString(R.string.app_download_link));
		ShareApps.shareText(getActivity().getString(R.string.share_pts_desc), ShareApps.SHARE_RECOMMAND_ROULLET);
		// The cast requires the host activity to be a BaseActivity, or a ClassCastException is
		// thrown.
		popup.showPopup((BaseActivity) getActivity(), getActivity().getString(R.string.friend_recommend_content), new IEventListener() {

					@Override
					public void onIEvent(int action, GiftItem data) {
						switch (action) {
							case 900: {
								requestLoader(false, 3, null);
								startFragment(FacebookShareFragment.class, null);
								break;
							}
							case 901: {
								requestLoader(false, 3, null);
								ShareApps.shareKakaoTalk(getActivity());
								break;
							}
							case 902: {
								requestLoader(false, 3, null);
								ShareApps.shareMessage(getActivity());
								break;
							}
							case 903: {
								requestLoader(false, 3, null);
								ShareApps.shareTwitter(getActivity());
								break;
							}
							case 904: {
								requestLoader(false, 3, null);
								ShareApps.shareKakaoStory(getActivity());
								break;
							}
							case 905: {
								requestLoader(false, 3, null);
								ShareApps.shareBand(getActivity());
								break;
							}
							case 906: {
								requestLoader(false, 3, null);
								ShareApps.copyClipboard(getActivity());
								break;
							}
						}
					}
				});
	}

	/**
	 * With restart true nothing happens. Otherwise initLoader returns an existing loader for the
	 * same id instead of starting a new one, which is why onLoadFinished destroys each loader
	 * first.
	 */
	public void requestLoader(boolean restart, int id, Bundle bundle) {
		if (restart) {
			return;
		}
		getLoaderManager().initLoader(id, bundle, this);
	}

	public void requestVip() {
		// The progress dialog shown here is hidden first thing in the handler, so it closes on
		// every reply.
		showProgressDialog();
		VipHelper.requestAdList(getActivity(), 0, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				hideProgressDialog();
				VipPacket.VIP_TOTAL_AD_ITEM vipAd = (VipPacket.VIP_TOTAL_AD_ITEM) msg.obj;
				if (vipAd != null && vipAd.vipAdItem != null) {
					String type = vipAd.vipAdItem.ad_type;
				}
				// A null reply closes the dialog and shows nothing; otherwise the ad item goes to
				// the popup with 800 and the ad height.
				if (vipAd == null) {
					return;
				}

				new VipPopup().showVipRelationPopup(getActivity(), vipAd.vipAdItem, 800, getAdHeight());
			}
		});
	}

	public void requestRecommendApp() {
		showProgressDialog();
		// Same flow as requestVip but with 900. A null reply or a null ad item shows the "no
		// recommended app" toast, and any exception while handling shows the network toast.
		VipHelper.requestRecommandAdList(getActivity(), 0, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					hideProgressDialog();
					VipPacket.VIP_TOTAL_AD_ITEM recAd = (VipPacket.VIP_TOTAL_AD_ITEM) msg.obj;
					if (recAd != null) {
						if (recAd.vipAdItem == null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getActivity(), R.string.recommand_app_not_exist, Toast.LENGTH_SHORT).show();
								}
							});
							return;
						}

						new VipPopup().showVipRelationPopup(getActivity(), recAd.vipAdItem, 900, getAdHeight());
					} else {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), R.string.recommand_app_not_exist, Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(getActivity(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}

}
