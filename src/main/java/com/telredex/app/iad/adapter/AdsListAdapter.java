/*
 * Shows one combined ad list drawn from three sources and starts each source's reward flow when a
 * row is tapped. Positions run through the server's own ads (mList) first, then mAdPopcornList,
 * then mTNKList. initAdsList fetches all three on a background thread and publishes them together
 * on the UI thread. getView, getItemId and the click handlers all turn a flat position into a
 * source index by subtracting the lengths of the earlier arrays. A tap first checks the session
 * off the UI thread, then fills a bottom popup whose buttons run that source's reward steps.
 */
package com.telredex.app.iad.adapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telredex.app.iad.AdProgressActivity;
import com.telredex.app.iad.AdpopcornManager;
import com.telredex.app.iad.TNKManager;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.app.pts.popup.BottomPopup;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.AdvertisingHelper;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.viewhelper.FadeImageView;
import com.telredex.packet.iad.Packet;

import java.net.URLEncoder;

public class AdsListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	private BaseActivity mActivity;
	private LayoutInflater mInflater;
	private String mStrPoint;
	public ProgressDialog mDialog = null;

	/**
	 * Set to an empty array by the constructor and replaced only on the UI thread by initAdsList.
	 * Its length is the position where the partner rows begin.
	 */
	private Packet.AdInfo[] mList;
	/**
	 * Null until the first initAdsList publishes. getCount counts a null array as zero.
	 */
	private TNKManager.AdList.List[] mTNKList;
	private AdpopcornManager.AdList.List[] mAdPopcornList;

	/**
	 * Called on the UI thread after each refresh, once the new arrays are in place and observers
	 * have been notified.
	 */
	private OnListDataRefreshCompletedListener mDataRefreshListener;

	public interface OnListDataRefreshCompletedListener {
		public void dataRefreshCompleted(AdsListAdapter adapter);
	}

	public void setOnDataRefreshCompletedListener(OnListDataRefreshCompletedListener l) {
		mDataRefreshListener = l;
	}

	public AdsListAdapter(BaseActivity activity) {
		mActivity = activity;
		mList = new Packet.AdInfo[0];
		mInflater = LayoutInflater.from(activity);
		mStrPoint = activity.getString(R.string.point);
	}

	/**
	 * Shows the progress dialog, then does all the network fetches on a new thread. The adapter's
	 * fields are only assigned later, on the UI thread.
	 */
	public synchronized void initAdsList() {
		showProgressDialog();
		// Single-element arrays act as writable holders, because the anonymous Runnable can only
		// capture effectively final locals.
		final Packet.AdInfo[][] list = { null };
		// Empty arrays are set before the thread starts, so if a partner fetch throws, its list
		// stays empty instead of null.
		final AdpopcornManager.AdList.List[][] adPopcornList = { new AdpopcornManager.AdList.List[0] };
		final TNKManager.AdList.List[][] tnkList = { new TNKManager.AdList.List[0] };
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Packet<?> resp = SessionHolder.sendPacket("https://api.ads-service.example:8443/ads", new Packet<>("get_ad_list"));
					// The data is accepted only when the response type names the AdInfo array
					// class. Any other reply leaves list[0] null, which becomes an empty array
					// below.
					if (Packet.AdInfo[].class.getName().equals(resp.getType())) {
						list[0] = (Packet.AdInfo[]) resp.getData();
					}
				} catch (Exception e) {
					SessionHolder.handleException(mActivity, e);
				}
				try {
					adPopcornList[0] = AdpopcornManager.getAdList(mActivity);
				} catch (Exception e) {
					SessionHolder.handleException(mActivity, e);
				}
				tnkList[0] = TNKManager.getAdList(mActivity);

				// The IAD list is null if its fetch failed. It must be an array before it is
				// published, because getView and getItemId read mList.length directly.
				if (list[0] == null) {
					list[0] = new Packet.AdInfo[0];
				}

				// All three fields are assigned in one UI-thread step, so layout never reads a mix
				// of old and new arrays.
				mActivity.runOnUiThread(new Runnable() {
					@Override public void run() {
						mList = list[0];
						mAdPopcornList = adPopcornList[0];
						mTNKList = tnkList[0];
						// An exception from hiding the dialog is swallowed so the notify and the
						// listener call below still run.
						try {
							hideProgressDialog();
						} catch (Exception e) {}
						AdsListAdapter.this.notifyDataSetChanged();
						mDataRefreshListener.dataRefreshCompleted(AdsListAdapter.this);
					}
				});
			}
		}).start();
	}

	/**
	 * Rows are not exposed as objects. Callers work with positions and getItemId.
	 */
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		// Each array is counted separately, so a null array adds zero instead of failing the
		// count.
		int count = 0;
		try { count += mList.length; } catch (Exception e) {}
		try { count += mAdPopcornList.length; } catch (Exception e) {}
		try { count += mTNKList.length; } catch (Exception e) {}
		return count;
	}

	/**
	 * For the server's ads this returns the server _id, which later becomes adInfoId in
	 * getThePoint. Partner rows return their position. With an _id of 57 at position 0, it returns
	 * 57.
	 */
	@Override
	public long getItemId(int position) {
		if (position < mList.length) {
			return mList[position]._id.intValue();
		} else {
			return position;
		}
	}

	/**
	 * Keeps only the first entry of a comma-separated list, so "a.jpg,b.jpg" gives "a.jpg". A null
	 * input returns null.
	 */
	private String getThumbnailUrl(String list) {
		if (list == null) return null;
		return list.split(",")[0];
	}

	/**
	 * Maps a one-letter type code to its label. Callers pass the last character of adType. An
	 * unknown code gives an empty label.
	 */
	public String getTypeName(String type) {
		if ("d".equals(type))
			return mActivity.getString(R.string.download);
		else if ("i".equals(type))
			return mActivity.getString(R.string.image);
		else if ("q".equals(type))
			return mActivity.getString(R.string.quiz);
		else if ("s".equals(type))
			return mActivity.getString(R.string.join);
		else if ("y".equals(type))
			return mActivity.getString(R.string.survey);
		else if ("v".equals(type))
			return mActivity.getString(R.string.video);
		else if ("a".equals(type)) {
			return mActivity.getString(R.string.action);
		}
		return "";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when there is no recycled view. The holder is kept in the view's tag
		// so later binds skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ad_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.thumb = (FadeImageView)convertView.findViewById(R.id.thumbnail);
			holder.adType = (TextView)convertView.findViewById(R.id.ad_type);
			holder.title = (TextView)convertView.findViewById(com.fennera.sdk.R.id.title);
			holder.summary = (TextView)convertView.findViewById(R.id.summary);
			holder.point = (TextView)convertView.findViewById(R.id.point);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder)convertView.getTag();
		// Picks the source from the position. With 3 own ads and 2 in mAdPopcornList, position 4
		// maps to mAdPopcornList[1] and position 5 to mTNKList[0]. If binding throws, the row
		// keeps whatever the recycled view last showed.
		try {
			if (position < mList.length) {
				decoIADView(holder, position);
			} else if (position >= mList.length && position < mList.length + mAdPopcornList.length) {
				decoAdPopcornView(holder, position);
			} else {
				decoTNKView(holder, position);
			}
		} catch (Exception e) {}
		return convertView;
	}

	/**
	 * The index is offset by mList.length. The reward text is the quantity followed directly by
	 * the unit, with no space between them.
	 */
	public void decoAdPopcornView(ViewHolder holder, int position) throws Exception {
		AdpopcornManager.AdList.List app = mAdPopcornList[position - mList.length];
		ImageManager3.getInstance(mActivity).displayImage(app.ListIcon, holder.thumb);
		holder.adType.setText(AdpopcornManager.getTypeNameResId(app.CampaignType));
		holder.adType.setBackgroundColor(mActivity.getResources().getColor(R.color.default_red_color));
		holder.title.setText(app.Title);
		holder.summary.setText(app.CampaignDescription);
		String strPoint = app.RewardQuantity + app.RewardUnit;
		holder.point.setText(strPoint);
	}

	/**
	 * Only the file name part of the thumbnail URL is percent-encoded. URLEncoder turns spaces
	 * into '+', which is rewritten to %20, so ".../img/my ad.png" becomes ".../img/my%20ad.png".
	 * If the URL is null, substring throws, the error is caught, and null is passed on.
	 */
	public void decoIADView(ViewHolder holder, int position) throws Exception {
		Packet.AdInfo info = mList[position];
		String url = getThumbnailUrl(info.url_img);
		try {
			String filename = url.substring(url.lastIndexOf("/") + 1);
			String endIp = url.substring(0, url.lastIndexOf("/") + 1);
			url = endIp + URLEncoder.encode(filename, "utf-8").replace("%2F", "/").replaceAll("\\+", "%20");
		} catch (Exception e) {}
		// The URL is stored as the image view's tag before the image is requested.
		holder.thumb.setTag(url);
		ImageManager3.getInstance(mActivity).displayImage(url, holder.thumb);
		// Only the last character of adType picks the label, so "da" gives "a", the action label.
		holder.adType.setText(getTypeName(info.adType.substring(info.adType.length() - 1)));
		holder.adType.setBackgroundColor(mActivity.getResources().getColor(R.color.default_red_color));
		holder.title.setText(info.title);
		holder.summary.setText(info.summary);
		String sv = String.valueOf(info.point);
		SpannableString ss = new SpannableString(sv + mStrPoint);
		holder.point.setText(ss);
	}

	/**
	 * The index is offset by both earlier lengths. The thumbnail URL is built from app_id instead
	 * of being read from the item.
	 */
	public void decoTNKView(ViewHolder holder, int position) throws Exception {
		TNKManager.AdList.List app = mTNKList[position - mList.length - mAdPopcornList.length];
		String thumbnailUrl = TNKManager.getImageUrl(app.app_id);
		holder.thumb.setTag(thumbnailUrl);
		ImageManager3.getInstance(mActivity).displayImage(thumbnailUrl, holder.thumb);
		holder.adType.setText(TNKManager.getTypeNameResId(app.actn_id));
		holder.adType.setBackgroundColor(mActivity.getResources().getColor(R.color.default_red_color));
		holder.title.setText(app.app_nm);
		holder.summary.setText(app.corp_desc);
		String pointStr = app.pnt_amt + mStrPoint;
		holder.point.setText(pointStr);
	}

	AnimationDrawable frameAnimation;
	/**
	 * Fills the popup view, not a list row. The OK button sends the reward data on a background
	 * thread, then picks a step on the UI thread by CampaignType. "0" opens the install check
	 * dialog. "1" opens the action check dialog and closes the popup. Any other type opens
	 * RedirectURL in a browser and closes the popup. The install branch leaves the popup open.
	 */
	public void handleAdPopcornItemClick(View convertView, int position, long id) {
		final AdpopcornManager.AdList.List item = mAdPopcornList[position - mList.length];
		convertView.findViewById(R.id.ad_type).setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.point).setVisibility(View.VISIBLE);

		((TextView)convertView.findViewById(R.id.ad_type)).setText(AdpopcornManager.getTypeNameResId(item.CampaignType));
		String pointStr = item.RewardQuantity + item.RewardUnit;
		((TextView)convertView.findViewById(R.id.point)).setText(pointStr);

		FadeImageView image = (FadeImageView)convertView.findViewById(R.id.thumbnail);
		ImageManager3.getInstance(mActivity).displayImage(item.ListIcon, image);
		((TextView)convertView.findViewById(com.fennera.sdk.R.id.title)).setText(item.Title);
		((TextView)convertView.findViewById(R.id.summary)).setText(item.CampaignDescription);
		((Button)convertView.findViewById(R.id.btn_ok)).setText(R.string.take_it);
    // Saves the button label so onItemClick can add it to the analytics event right after this
    // handler returns.
    btn_text = ((TextView)convertView.findViewById(R.id.btn_ok)).getText().toString();

		convertView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					public void run() {
						AdpopcornManager.sendRewardData(item.CampaignKey, item.RewardQuantity,item.Title);
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								if(item.CampaignType.equals("0")){
									AdpopcornManager.showInstallcheckDialog(mActivity, item, mActivity.getAdHeight());
								}else if(item.CampaignType.equals("1")){
									AdpopcornManager.showActionCheckDialog(mActivity, item);
									BottomPopup.hidePopup();
								} else{
									AdpopcornManager.openBrowser(mActivity, item.RedirectURL);
									BottomPopup.hidePopup();
								}
							}
						});
					}
				}).start();
			}
		});
	}

	/**
	 * The OK button opens AdProgressActivity with the AdInfo as the "data_adinfo" extra and closes
	 * the popup.
	 */
	public void handleIADItemClick(View convertView, int position, long id) {
		final Packet.AdInfo adinfo = mList[position];
		convertView.findViewById(R.id.ad_type).setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.point).setVisibility(View.VISIBLE);

		((TextView)convertView.findViewById(R.id.ad_type)).setText(getTypeName(adinfo.adType.substring(adinfo.adType.length() - 1)));
		String s = String.valueOf(adinfo.point);
		SpannableString ss = new SpannableString(s + mStrPoint);
		((TextView)convertView.findViewById(R.id.point)).setText(ss);

		String url = getThumbnailUrl(adinfo.url_img);
		FadeImageView image = (FadeImageView)convertView.findViewById(R.id.thumbnail);
		image.setTag(url);
		ImageManager3.getInstance(mActivity).displayImage(url, image);

		((TextView)convertView.findViewById(com.fennera.sdk.R.id.title)).setText(adinfo.title);
		((TextView)convertView.findViewById(R.id.summary)).setText(adinfo.summary);
		((TextView)convertView.findViewById(R.id.btn_ok)).setText(R.string.take_it);
    btn_text = ((TextView)convertView.findViewById(R.id.btn_ok)).getText().toString();

		convertView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, AdProgressActivity.class);
				intent.putExtra("data_adinfo", adinfo);
				mActivity.startActivity(intent);
				BottomPopup.hidePopup();
			}
		});

		// Checks whether adType contains 'a' in either case. For "dq" the cancel button becomes a
		// get-point button. For "da" it keeps its default close action from onItemClick.
		boolean isContainA = false;
		for (int i = 0; i < adinfo.adType.length(); i++) {
			if (String.valueOf(adinfo.adType.charAt(i)).equalsIgnoreCase("a")) {
				isContainA = true;
			}
		}
		if (!isContainA) {
			((TextView)convertView.findViewById(R.id.btn_cancel)).setText(R.string.get_point);
			convertView.findViewById(R.id.btn_cancel).setBackgroundDrawable(mActivity.getResources().getDrawable(R.color.Transparent));
			convertView.findViewById(R.id.btn_ok).setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.selector_btn_red));
			convertView.findViewById(R.id.btn_cancel).setVisibility(View.VISIBLE);
			// This replaces the close listener set in onItemClick. The id passed along is the
			// server _id from getItemId.
			convertView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getThePoint(id);
					BottomPopup.hidePopup();
				}
			});
		}
	}

	/**
	 * The OK button runs a join query, then a join, then an install check, all off the UI thread.
	 * Only the dialogs and toasts are posted back to the UI thread.
	 */
	public void handleTNKItemClick(View convertView, int position) {
		final TNKManager.AdList.List item = mTNKList[position - mList.length - mAdPopcornList.length];
		String adimg = TNKManager.getImageUrl(item.app_id);
		try {
			FadeImageView image = (FadeImageView)convertView.findViewById(R.id.thumbnail);
			ImageManager3.getInstance(mActivity).displayImage(adimg, image);
		} catch (Exception e) {}

		convertView.findViewById(R.id.ad_type).setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.point).setVisibility(View.VISIBLE);

		((TextView)convertView.findViewById(R.id.ad_type)).setText(TNKManager.getTypeNameResId(item.actn_id));
		String point = item.pnt_amt + mStrPoint;
		((TextView)convertView.findViewById(R.id.point)).setText(point);
		((TextView)convertView.findViewById(com.fennera.sdk.R.id.title)).setText(item.app_nm);
		((TextView)convertView.findViewById(R.id.summary)).setText(item.corp_desc);

    btn_text = ((TextView)convertView.findViewById(R.id.btn_ok)).getText().toString();
		convertView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						final TNKManager.JoinQueryResponse jqresp = TNKManager.requestJoinQuery(mActivity, item.app_id);
						if (jqresp == null) {
							// 망이 불안정한경우
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast toast = Toast.makeText(mActivity, R.string.network_unstable, Toast.LENGTH_SHORT);
									toast.show();
								}
							});
							return;
						}

						// Only return codes "S" and "T" go on to the join request. Any other code
						// ends the thread without a message.
						if ("S".equals(jqresp.ret_cd) || ("T".equals(jqresp.ret_cd))) {
							final TNKManager.JoinResponse jresp = TNKManager.requestJoin(mActivity, item.app_id);
							try {
								if (jresp == null) {
									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast toast = Toast.makeText(mActivity, R.string.already_installed_app_cannot_take_point, Toast.LENGTH_SHORT);
											toast.show();
										}
									});
								} else {
									// If the package is already installed, a toast is shown and no
									// check dialog opens.
									if (AdpopcornManager.checkAppInstalled(mActivity, item.app_pkg)) {
										// 이미 웹이나 인앱으로 설치한 경우
										mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast toast = Toast.makeText(mActivity, R.string.already_installed_app_cannot_take_point, Toast.LENGTH_SHORT);
												toast.show();
											}
										});
										return;
									} else {
										// The dialog is chosen by the join query's actn_id, not by
										// the list item's actn_id.
										mActivity.runOnUiThread(new Runnable() {
											@Override public void run() {
												if ("0".equals(jqresp.actn_id)) { // 0:설치시에만 포인트적립
													TNKManager.showInstallCheckDialog(mActivity, item, jresp, mActivity.getAdHeight());
												} else {
													TNKManager.showActionCheckDialog(mActivity, item, jresp, jqresp, mActivity.getAdHeight());
												}
											}
										});
									}
								}
							} catch (Exception e) {}
						}
					}
				}).start();
			}
		});
	}

	/**
	 * Sends a REQUEST_GET_POINT with the device ID and the ad id narrowed to int. The reply code
	 * picks the toast: "0" completed, "1000" already taken, "1001" not completed, "1002"
	 * suspended, anything else unknown error.
	 */
	private void getThePoint(final long id) {
		showProgressDialog();
		new Thread(new Runnable() {
			// Kept as a field of the Runnable so the inner UI Runnable can read the reply after it
			// is assigned.
			String strResult;
			public void run() {
				Packet.REQUEST_GET_POINT param = new Packet.REQUEST_GET_POINT();
				param.deviceId = AdvertisingHelper.getDeviceID(mActivity);
				param.adInfoId = (int)id;
				Packet<Packet.REQUEST_GET_POINT> packet = new Packet<Packet.REQUEST_GET_POINT>(param);

				try {
					strResult = (String)(SessionHolder.sendPacket("https://api.ads-service.example:8443/ads", packet).getData());
					mActivity.runOnUiThread(new Runnable() {
						@Override
					public void run() {
							if("0".equals(strResult)) {
							Toast.makeText(mActivity, R.string.point_get_completed, Toast.LENGTH_SHORT).show();
							} else if("1000".equals(strResult)) {
							Toast.makeText(mActivity, R.string.point_already_get, Toast.LENGTH_SHORT).show();
							} else if("1001".equals(strResult)) {
							Toast.makeText(mActivity, R.string.not_completed_ad, Toast.LENGTH_SHORT).show();
							} else if("1002".equals(strResult)) {
							Toast.makeText(mActivity, R.string.ad_suspended, Toast.LENGTH_SHORT).show();
							} else {
							Toast.makeText(mActivity, R.string.unknown_error, Toast.LENGTH_SHORT).show();
							}
						}
					});
				} catch (Exception e) {
					SessionHolder.handleException(mActivity, e);
				}

				// Posted after any toast, so the dialog is hidden both on success and after an
				// exception has been handled.
				mActivity.runOnUiThread(new Runnable() {
					@Override public void run() {
						hideProgressDialog();
					}
				});
			}
		}).start();
	}

	/**
	 * Shared by the three click handlers, which write it, and onItemClick, which reads it for
	 * analytics.
	 */
	String btn_text = "";
	@Override
	public void onItemClick(AdapterView<?> parent, final View convertView, final int position, final long id) {
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!SessionHolder.hasSession()) {
						if (!SessionHolder.loginIfAutoChecked()) {
							closeProgress();
							moveToLoginPage();
							return;
						}
					}
				} catch (Exception e) {
					closeProgress();
					toastMsg(R.string.unknown_error);
					e.printStackTrace();
					return;
				}

				mActivity.runOnUiThread(new Runnable() {
					@Override public void run() {
						hideProgressDialog();

						// A new popup is inflated for each tap. Its cancel button closes the popup
						// unless handleIADItemClick replaces that listener.
						View popupView = LayoutInflater.from(mActivity).inflate(R.layout.popup_ad_base, null);
						popupView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								BottomPopup.hidePopup();
							}
						});

						if (position < mList.length) {
							handleIADItemClick(popupView, position, id);
						} else if (position >= mList.length && position < mList.length + mAdPopcornList.length) {
							handleAdPopcornItemClick(popupView, position, id);
						} else {
							handleTNKItemClick(popupView, position);
						}
						// Reads btn_text after the handler above has set it for this tap.
						Analytics_new.send(mActivity.getApplicationContext(), "My", "콩알샵 내 액션", "무료 충전샵"+"_"+btn_text);

						BottomPopup.showPopup(popupView, mActivity.getAdHeight(), null, null);
					}
				});
			}
		}).start();
	}

	/**
	 * Posts to the UI thread because it is called from onItemClick's background thread.
	 * moveToLoginPage and closeProgress below do the same.
	 */
	private void toastMsg(final int strId) {
		mActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
				Toast.makeText(mActivity, strId, Toast.LENGTH_SHORT).show();
			}
		});
	}
	private void moveToLoginPage() {
		mActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
				AccountManager am = new AccountManager();
				am.showLoginSelector(mActivity, AccountManager.RESULT_LOGIN_FINISH);
			}
		});
	}
	private void closeProgress() {
		mActivity.runOnUiThread(new Runnable() {
			@Override public void run() {
				hideProgressDialog();
			}
		});
	}

	/**
	 * Stored as each row's tag. It caches the five views that the deco methods fill.
	 */
	public static final class ViewHolder {
		public FadeImageView thumb;
		public TextView adType;
		public TextView title;
		public TextView summary;
		public TextView point;
	}

	/**
	 * The dialog belongs to the activity. The adapter only delegates showing and hiding it.
	 */
	public void showProgressDialog() {
		mActivity.showProgressDialog();
	}

	public void hideProgressDialog() {
		mActivity.hideProgressDialog();
	}
}
