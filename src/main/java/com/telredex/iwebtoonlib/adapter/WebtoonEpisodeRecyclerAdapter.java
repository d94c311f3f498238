/*
 * Fills a RecyclerView with one header row for a webtoon and one row per episode, and turns taps
 * on them into browsing, bookmarking, availability checks and purchases. Both row kinds read the
 * shared webtoonInfo and webtoonEpisodeList, so setWebtoonInfo must run before any bind. Tapping a
 * locked episode stores its sequence in clickedEpSeq and starts a check task. That task answers
 * through onHttpCompleteListener, which opens the viewer, offers a purchase dialog or shows a coin
 * or error notice. A confirmed purchase starts a second task whose success reuses clickedEpSeq,
 * while bookmark toggling uses an inner task that updates the header icon itself.
 */
package com.telredex.iwebtoonlib.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telredex.iwebtoonlib.R;
import com.telredex.iwebtoonlib.activity.IWebtoonEpisodeViewActivity;
import com.telredex.iwebtoonlib.common.adapter.CommonRecyclerViewAdapter;
import com.telredex.iwebtoonlib.common.constants.IWebtoonConstants;
import com.telredex.iwebtoonlib.common.handler.HttpConnectionHandler;
import com.telredex.iwebtoonlib.common.listener.OnHttpCompleteListener;
import com.telredex.iwebtoonlib.common.sp.SharedPreferencesHandler;
import com.telredex.iwebtoonlib.common.utils.IWebtoonLog;
import com.telredex.iwebtoonlib.common.utils.IconUtils;
import com.telredex.iwebtoonlib.common.utils.StringUtils;
import com.telredex.iwebtoonlib.common.utils.ToastUtils;
import com.telredex.iwebtoonlib.model.Common;
import com.telredex.iwebtoonlib.model.WebtoonEpisode;
import com.telredex.iwebtoonlib.model.WebtoonInfo;
import com.telredex.iwebtoonlib.model.asynctask.WebtoonEpisodeCheckAvailableAsyncTask;
import com.telredex.iwebtoonlib.model.asynctask.WebtoonEpisodePurchaseAsyncTask;
import com.telredex.iwebtoonlib.view.dialog.DialogConfirm;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class WebtoonEpisodeRecyclerAdapter extends CommonRecyclerViewAdapter implements OnHttpCompleteListener {
    public static final String TAG = WebtoonEpisodeRecyclerAdapter.class.getSimpleName();
    
    /**
     * Set only through setWebtoonInfo; header binding and every request builder dereference it, so
     * it must be set before the first bind or tap.
     */
    WebtoonInfo webtoonInfo;
    /**
     * Rows appear in list order; the header's first-episode button uses the last element of this
     * list.
     */
    List<WebtoonEpisode> webtoonEpisodeList;
    Activity activity;
    
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;
    
    /**
     * Sequence of the latest episode sent for an availability check, -1 before any. A successful
     * purchase opens this value rather than one from the reply, so a later tap made before the
     * reply arrives replaces it.
     */
    private int clickedEpSeq = -1;

    public WebtoonEpisodeRecyclerAdapter(Activity activity) {
    	this.activity = activity;
    	
    	BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
    	// BitmapFactory rounds a sample size down to a power of two, so 5 acts as 4: each
    	// dimension is decoded at a quarter, about 1/16 of the pixels.
    	bitmapFactoryOptions.inSampleSize = 5;
    	
    	// One options object shared by every image: loading placeholder, memory cache, exact
    	// scaling to the view and RGB_565 at 2 bytes per pixel with no alpha.
    	options = new DisplayImageOptions.Builder().decodingOptions(bitmapFactoryOptions).showImageOnLoading(R.drawable.image_nomal_loader).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    
    /**
     * Replaces both the info and the episode list; nothing here notifies the RecyclerView, so a
     * redraw is up to the caller.
     */
    public void setWebtoonInfo(WebtoonInfo webtoonInfo) {
    	this.webtoonInfo = webtoonInfo;
    	setWebtoonEpisodeList(webtoonInfo.getWebtoonEpisodeList());
    }
    
    public void setWebtoonEpisodeList(List<WebtoonEpisode> webtoonEpisodeList) {
    	this.webtoonEpisodeList = webtoonEpisodeList;
    }
    
    /**
     * Turns on the single header row built by onCreateHeaderViewHolder and bound by
     * onBindHeaderView.
     */
    @Override
    public boolean useHeader() {
        return true;
    }

    @Override
    public ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.iwt_viewholder_header_webtoon_episode, parent, false);
        return new HeaderViewHolder(v);
    }

    @Override
    public void onBindHeaderView(final ViewHolder holder, int pos) {
    	// Title image takes the full screen width at a 2:1 ratio, e.g. width 1080 gives height
    	// 540.
    	ViewGroup.LayoutParams params = ((HeaderViewHolder) holder).webtoonTitleImage.getLayoutParams();
    	params.width = IconUtils.getScreenWidth(activity);
    	params.height = (int) (IconUtils.getScreenWidth(activity) * 0.5f);
    	((HeaderViewHolder) holder).webtoonTitleImage.setLayoutParams(params);
    	
    	imageLoader.displayImage(webtoonInfo.getWtTitleImage(), ((HeaderViewHolder)holder).webtoonTitleImage, options);
        
        if(StringUtils.isEmptyString(webtoonInfo.getWtAuthorImage())) {
        	imageLoader.displayImage("drawable://" + R.drawable.menu_default_profile, ((HeaderViewHolder)holder).webtoonAuthorPicture, options);
        } else {
            imageLoader.displayImage(webtoonInfo.getWtAuthorImage(), ((HeaderViewHolder)holder).webtoonAuthorPicture, options);
        }
        
        ((HeaderViewHolder)holder).webtoonTitle.setText(webtoonInfo.getWtTitle());
        ((HeaderViewHolder)holder).webtoonTitle.setSelected(true);
        ((HeaderViewHolder)holder).webtoonAuthor.setText(webtoonInfo.getWtAuthorName());
        ((HeaderViewHolder)holder).webtoonAuthor.setSelected(true);
        
        ((HeaderViewHolder)holder).webtoonHomepageLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openHomeUrl(webtoonInfo.getWtHomepage());
			}
		});
        
        ((HeaderViewHolder)holder).webtoonAuthorHomepageLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openHomeUrl(webtoonInfo.getWtAuthorHomepage());
			}
		});
        
        // The bookmark control is hidden when no user id is stored, so the listener below only
        // fires for signed-in users. Its icon shows "off" only when isSubscribe is exactly "F";
        // any other value, null included, shows "on".
        if(StringUtils.isEmptyString(SharedPreferencesHandler.getUserId(activity))) {
        	((HeaderViewHolder)holder).webtoonBookmarkLinerLayout.setVisibility(View.GONE);
        }
        
        ((HeaderViewHolder)holder).webtoonBookmarkLinerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setBookmarkWebtoon((HeaderViewHolder)holder, webtoonInfo.getWtNum());
			}
		});
        ((HeaderViewHolder)holder).webtoonBookmark.setImageResource("F".equals(webtoonInfo.getIsSubscribe()) ? R.drawable.ico_webtoon_bookmark_off : R.drawable.ico_webtoon_bookmark_on);
        
        // With an empty list no listener is attached; otherwise the button opens the sequence of
        // the list's last element.
        if(webtoonEpisodeList.size() > 0) {
        	((HeaderViewHolder)holder).webtoonFirstEpisode.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openEpisodeViewActivity(webtoonEpisodeList.get(webtoonEpisodeList.size() - 1).getEpSeq());
				}
			});
        }
        
        ((HeaderViewHolder)holder).webtoonListTitle.setText(getListTitleText(webtoonInfo.getWtDayOfWeek()));
    }
    
    /**
     * Only a non-null URL containing "http" anywhere opens an ACTION_VIEW intent; null or anything
     * else shows the coming-soon toast.
     */
    final void openHomeUrl(String url) {
    	if(url != null && url.contains("http")) {
    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    		activity.startActivity(intent);
    	} else {
    		ToastUtils.ToastShow(activity, activity.getString(R.string.iwt_homepage_is_coming_soon));
    	}
    }
    
    /**
     * Sends the webtoon number and episode sequence as extras and uses the viewer's REQUEST_CODE,
     * so the host activity's onActivityResult receives the viewer's result.
     */
    final void openEpisodeViewActivity(int epSeq) {
		Intent intent = new Intent(activity, IWebtoonEpisodeViewActivity.class);
		intent.putExtra("WEBTOON_CODE", webtoonInfo.getWtNum());
		intent.putExtra("WEBTOON_EPISODE_SEQ", epSeq);
		activity.startActivityForResult(intent, IWebtoonEpisodeViewActivity.REQUEST_CODE);
		IWebtoonLog.d(TAG, "webtoon code : " + webtoonInfo.getWtNum() + ", episode seq : " + epSeq);
	}
    
    /**
     * Builds the weekly schedule label from semicolon-separated Calendar day numbers. Example:
     * "2;4" is MONDAY and WEDNESDAY, giving "월, 수" and then "매주 월, 수요일 연재". Empty tokens (as from
     * a trailing ";") are skipped, numbers outside 1 to 7 add nothing, and a non-numeric token
     * makes Integer.parseInt throw.
     */
    private String getListTitleText(String dayOfWeek) {
    	IWebtoonLog.i(TAG, "todayWeek : " + dayOfWeek);
    	StringBuffer buffer = new StringBuffer();

    	String[] dayOfWeeks = dayOfWeek.split(";");

    	for (String s : dayOfWeeks) {
    		if (s != null && !"".equals(s)) {
    			switch (Integer.parseInt(s)) {
    			case Calendar.SUNDAY:
    				buffer = appendString(buffer, "일");
    				break;
    			case Calendar.MONDAY:
    				buffer = appendString(buffer, "월");
    				break;
    			case Calendar.TUESDAY:
    				buffer = appendString(buffer, "화");
    				break;
    			case Calendar.WEDNESDAY:
    				buffer = appendString(buffer, "수");
    				break;
    			case Calendar.THURSDAY:
    				buffer = appendString(buffer, "목");
    				break;
    			case Calendar.FRIDAY:
    				buffer = appendString(buffer, "금");
    				break;
    			case Calendar.SATURDAY:
    				buffer = appendString(buffer, "토");
    				break;
    			}
    		}
    	}

    	return ("매주 " + buffer.toString() + "요일 연재");
    }

    /**
     * Adds the ", " separator only once the buffer holds a label; append mutates and returns the
     * same buffer, so the caller's reassignment keeps the same object.
     */
    private StringBuffer appendString(StringBuffer buffer, String str) {
    	return (buffer.length() > 0 ? buffer.append(", ") : buffer).append(str);
    }

    @Override
    public int getBasicItemCount() {    	
        // A null list counts as zero rows.
        return webtoonEpisodeList!=null?webtoonEpisodeList.size():0;
    }

    @Override
    public int getBasicItemType(int position) {
        // All episode rows share one view type.
        return 0;
    }

    @Override
    public ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.iwt_viewholder_webtoon_episode, parent, false);
    	return new EpisodeViewHolder(v);
    }

    @Override
    public void onBindBasicItemView(ViewHolder holder, int pos) {
    	final WebtoonEpisode episode = webtoonEpisodeList.get(pos);
    	
    	// Episode image uses the full screen width at a 5:2 ratio, e.g. width 1080 gives height
    	// 432.
    	ViewGroup.LayoutParams params = ((EpisodeViewHolder) holder).epTitleImage.getLayoutParams();
    	params.width = IconUtils.getScreenWidth(activity);
    	params.height = (int) (params.width * 0.4f);
    	((EpisodeViewHolder) holder).epTitleImage.setLayoutParams(params);
    	
    	imageLoader.displayImage(episode.getEpTitleImage(), ((EpisodeViewHolder) holder).epTitleImage, options);
    	
    	// Each branch sets the notice visibility and the image listener explicitly, because
    	// recycled holders would otherwise keep those from a previously bound episode. Type "5602"
    	// shows the possess notice and routes taps through the availability check.
    	if("5602".equals(episode.getEpType())) {
			((EpisodeViewHolder) holder).epNotice.setText(activity.getString(R.string.iwt_possess));
			((EpisodeViewHolder) holder).epNoticeLinearLayout.setVisibility(View.VISIBLE);
			
			((EpisodeViewHolder) holder).epTitleImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					checkAvailableEpisode(episode.getEpSeq());
				}
			});
			
	    	((EpisodeViewHolder) holder).epOpenDate.setText(episode.getEpOpenDate());
	    	((EpisodeViewHolder) holder).epEpisode.setText(episode.getEpEpisode());
	    	((EpisodeViewHolder) holder).epPreviewFee.setText(episode.getEpPreviewFee());
    	} else {
    		// getIsFree must be non-null. "F" shows the free-after-days notice and routes taps
    		// through the availability check; any other value hides the notice and opens the
    		// viewer directly. The fee column shows the preview fee for "F" and the free label
    		// otherwise.
    		if(episode.getIsFree().equals("F")) {
				((EpisodeViewHolder) holder).epNotice.setText(activity.getString(R.string.iwt_free_after_days, episode.getEpOpenDateDiff()));
				((EpisodeViewHolder) holder).epNoticeLinearLayout.setVisibility(View.VISIBLE);
				
				((EpisodeViewHolder) holder).epTitleImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						checkAvailableEpisode(episode.getEpSeq());
					}
				});
				
			} else {
				((EpisodeViewHolder) holder).epNoticeLinearLayout.setVisibility(View.GONE);
				((EpisodeViewHolder) holder).epTitleImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openEpisodeViewActivity(episode.getEpSeq());
					}
				});
			}
    		
    		((EpisodeViewHolder) holder).epOpenDate.setText(episode.getEpOpenDate());
        	((EpisodeViewHolder) holder).epEpisode.setText(String.valueOf(episode.getEpEpisode()));
        	((EpisodeViewHolder) holder).epPreviewFee.setText(episode.getIsFree().equals("F") ? episode.getEpPreviewFee() : activity.getString(R.string.iwt_text_free));
    	}
    }
    
    /**
     * Without a stored user id only the login dialog appears and no request is sent.
     */
    final void checkAvailableEpisode(int epSeq) {
		if(StringUtils.isEmptyString(SharedPreferencesHandler.getUserId(activity))) {
			showLoginNoticeDialog();
		} else {
			// Recorded before the request so the purchase callback later knows which episode to
			// open.
			clickedEpSeq = epSeq;

			final StringBuilder urlBuilder = new StringBuilder("http://webtoon.example:201/api" + "/checkAvailableEpisode/" + SharedPreferencesHandler.getMediaId(activity));
			urlBuilder.append("?").append("wtNum" + "=" + webtoonInfo.getWtNum());
			urlBuilder.append("&").append("epSeq" + "=" + epSeq);
			urlBuilder.append("&").append("userId" + "=" + SharedPreferencesHandler.getUserId(activity));

			// The adapter is passed as listener, so the reply arrives in onHttpCompleteListener;
			// the thread pool executor lets it run alongside other tasks rather than queueing
			// behind them.
			new WebtoonEpisodeCheckAvailableAsyncTask(this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, 
					urlBuilder.toString());
		}
	}

	/**
	 * The confirm button hands login to the caller: it sets ACTIVITY_RESULT_CODE_DO_NOT_LOGIN on
	 * the host activity and finishes it. Cancel only dismisses.
	 */
	private void showLoginNoticeDialog() {
		IWebtoonLog.i(TAG, "showLoginNoticeDialog..");
		
		final DialogConfirm confirm = new DialogConfirm(activity);
		confirm.setContentView(R.layout.iwt_dialog_login_notice);
		
		confirm.setButtonText1(activity.getString(R.string.iwt_dialog_go_login));
		confirm.setButtonText2(activity.getString(R.string.iwt_dialog_cancel));

		confirm.getButton1().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is set before finish so it is delivered with the closing activity.
				activity.setResult(IWebtoonConstants.ACTIVITY_RESULT_CODE_DO_NOT_LOGIN);
				activity.finish();
				confirm.dismiss();
			}
		});
		
		confirm.getButton2().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm.dismiss();
			}
		});

		confirm.show();
	}
    
    /**
     * Caches the episode row's child views so binding avoids repeated findViewById lookups.
     */
    public static class EpisodeViewHolder extends ViewHolder {
        
        ImageView epTitleImage;
        LinearLayout epNoticeLinearLayout;
        TextView epNotice;
        TextView epOpenDate;
        TextView epEpisode;
        TextView epPreviewFee;

        public EpisodeViewHolder(View v) {
            super(v);
            
            epTitleImage = (ImageView)v.findViewById(R.id.webtoon_episode_title_image);
            epNoticeLinearLayout = (LinearLayout)v.findViewById(R.id.webtoon_episode_notice_ll);
            epNotice = (TextView)v.findViewById(R.id.webtoon_episode_notice);
            epOpenDate = (TextView)v.findViewById(R.id.webtoon_episode_open_date);
            epEpisode = (TextView)v.findViewById(R.id.webtoon_episode_episode);
            epPreviewFee = (TextView)v.findViewById(R.id.webtoon_episode_preview_fee);
        }
    }
    
    /**
     * Caches the header's child views, looked up once when the holder is created.
     */
    public static class HeaderViewHolder extends ViewHolder {
        
    	ImageView webtoonTitleImage;
        ImageView webtoonAuthorPicture;
        TextView webtoonTitle;
        TextView webtoonAuthor;
        LinearLayout webtoonHomepageLayout;
        LinearLayout webtoonAuthorHomepageLayout;
        LinearLayout webtoonBookmarkLinerLayout;
        ImageView webtoonBookmark;
        TextView webtoonFirstEpisode;
        TextView webtoonListTitle;
        
        public HeaderViewHolder(View v) {
            super(v);
            
            webtoonTitleImage = (ImageView)v.findViewById(R.id.webtoon_title_image);
            webtoonAuthorPicture = (ImageView)v.findViewById(R.id.webtoon_author_picture);
            webtoonTitle = (TextView)v.findViewById(R.id.webtoon_title);
            webtoonAuthor = (TextView)v.findViewById(R.id.webtoon_author);
            webtoonHomepageLayout = (LinearLayout)v.findViewById(R.id.webtoon_wt_homepage_ll);
            webtoonAuthorHomepageLayout = (LinearLayout)v.findViewById(R.id.webtoon_author_homepage_ll);
            webtoonBookmarkLinerLayout = (LinearLayout)v.findViewById(R.id.webtoon_bookmark_ll);
            webtoonBookmark = (ImageView)v.findViewById(R.id.webtoon_bookmark);
            webtoonFirstEpisode = (TextView)v.findViewById(R.id.webtoon_first_episode);
            webtoonListTitle = (TextView)v.findViewById(R.id.webtoon_list_title);
        }
    }
    
    /**
     * No footer row; the footer hooks below return null and bind nothing.
     */
    @Override
    public boolean useFooter() {
        return false;
    }

    @Override
    public ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindFooterView(ViewHolder holder, int pos) {
    }
    
    /**
     * Sends userId and wtNum as the request body to the bookmark endpoint for the stored media id.
     * The server decides whether this adds or removes the bookmark, and the reply's result code
     * sets the icon.
     */
    final void setBookmarkWebtoon(HeaderViewHolder holder, int wtNum) {
    	final String mediaId = SharedPreferencesHandler.getMediaId(activity);
		final String url = "http://webtoon.example:201/api" + "/bookmark/" + mediaId;

		final StringBuilder valueBuilder = new StringBuilder();
		valueBuilder.append("userId" + "=" + SharedPreferencesHandler.getUserId(activity));
		valueBuilder.append("&").append("wtNum" + "=" + wtNum);

		new WebtoonBookmarkAsyncTask(activity, holder).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,
				url,
				valueBuilder.toString());
	}

	/**
	 * Inner task that keeps the header holder so its icon can change when the reply arrives. A
	 * null result, from an empty body, an I/O error or bad JSON, leaves the icon unchanged and
	 * shows no toast.
	 */
	public class WebtoonBookmarkAsyncTask extends AsyncTask<String, Void, Common> {
		private final String TAG = WebtoonBookmarkAsyncTask.class.getSimpleName();
		private Activity activity;
		private HeaderViewHolder holder;

		public WebtoonBookmarkAsyncTask(Activity activity, HeaderViewHolder holder) {
			super();
			this.activity = activity;
			this.holder = holder;
		}

		@Override
		protected Common doInBackground(String... params) {
			try {
				// params[0] is the URL and params[1] the body, in the order setBookmarkWebtoon
				// passes them.
				final HttpConnectionHandler connectionHandler = new HttpConnectionHandler(params[0], params[1]);
				final String jsonString = connectionHandler.doConnection();
				if (StringUtils.isNotEmptyString(jsonString)) {
					final Gson gson = new Gson();
					return gson.fromJson(jsonString, Common.class);
				}

			} catch (IOException e) {
				IWebtoonLog.v(TAG, e.getMessage());
			} catch (JsonSyntaxException e) {
				IWebtoonLog.v(TAG, e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Common result) {
			super.onPostExecute(result);

			if (result != null) {
				// RESULT_CODE_REMOVE_BOOKMARK gives the off icon and the cancel toast; any other
				// result code gives the on icon and the apply toast.
				holder.webtoonBookmark.setImageResource(IWebtoonConstants.RESULT_CODE_REMOVE_BOOKMARK.equals(result.getResultCode()) ? R.drawable.ico_webtoon_bookmark_off : R.drawable.ico_webtoon_bookmark_on);
				ToastUtils.ToastShow(activity, activity.getString(IWebtoonConstants.RESULT_CODE_REMOVE_BOOKMARK.equals(result.getResultCode()) ? R.string.iwt_webtoon_bookmark_cancel : R.string.iwt_webtoon_bookmark_apply));
			}
		}
	}

	@Override
	public void onHttpCompleteListener(AsyncTask task, Object obj) {
		if(task instanceof WebtoonEpisodeCheckAvailableAsyncTask) {
			if(obj != null) {
				final WebtoonEpisode webtoonEpisode = (WebtoonEpisode)obj;
				final String resultCode = webtoonEpisode.getResultCode();
				
				if("5501".equals(resultCode)) {
					// The check reply carries its own epSeq, so this path does not depend on
					// clickedEpSeq.
					openEpisodeViewActivity(webtoonEpisode.getEpSeq());
				} else if("5502".equals(resultCode)) {
					showPurchaseDialog(webtoonEpisode);
				} else if("5503".equals(resultCode)) {
					showNotEnoughCoinDialog();
				} else {
					ToastUtils.ToastShow(activity, activity.getResources().getString(R.string.iwt_common_msg_service_is_temporarily_unavailable));
				}
			} else {
				ToastUtils.ToastShow(activity, activity.getResources().getString(R.string.iwt_common_msg_service_is_temporarily_unavailable));
			}
		} else if(task instanceof WebtoonEpisodePurchaseAsyncTask) {
			if(obj != null) {
				final Common common = (Common)obj;
				final String resultCode = common.getResultCode();
				if("5501".equals(resultCode) || "5510".equals(resultCode)) {
					// The purchase reply is read only for its result code, so the episode comes
					// from clickedEpSeq stored by checkAvailableEpisode.
					openEpisodeViewActivity(clickedEpSeq);
				} else if("5503".equals(resultCode)) {
					showNotEnoughCoinDialog();
				} else {
					ToastUtils.ToastShow(activity, activity.getResources().getString(R.string.iwt_common_msg_service_is_temporarily_unavailable));
				}
			} else {
				ToastUtils.ToastShow(activity, activity.getResources().getString(R.string.iwt_common_msg_service_is_temporarily_unavailable));
			}
		}
		
	}

	/**
	 * Shows the episode title and a price line. The preview fee is concatenated directly with the
	 * stored media pay type before being placed in the string resource. Confirm starts the
	 * purchase with the episode's number and sequence, then dismisses.
	 */
	private void showPurchaseDialog(final WebtoonEpisode webtoonEpisode) {
		IWebtoonLog.i(TAG, "showPurchaseDialog..");
		
		final DialogConfirm confirm = new DialogConfirm(activity);
		confirm.setContentView(R.layout.iwt_dialog_content_purchase_episode);
		
		final TextView title = (TextView) confirm.findViewById(R.id.content_purchase_episode_title);
		title.setText(webtoonEpisode.getEpTitle());
		title.setSelected(true);

		final TextView desc = (TextView) confirm.findViewById(R.id.content_purchase_episode_desc);
		desc.setText(activity.getResources().getString(R.string.iwt_purchase_desc, webtoonEpisode.getEpPreviewFee() + SharedPreferencesHandler.getMediaPayType(activity)));
		
		confirm.setButtonText1(activity.getString(R.string.iwt_dialog_ok));
		confirm.setButtonText2(activity.getString(R.string.iwt_dialog_cancel));

		confirm.getButton1().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				purchaseEpisode(webtoonEpisode.getEpNum(), webtoonEpisode.getEpSeq());
				confirm.dismiss();
			}
		});
		
		confirm.getButton2().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm.dismiss();
			}
		});

		confirm.show();
	}

	/**
	 * The body carries epNum and userId only; epSeq is just logged. The reply returns through
	 * onHttpCompleteListener.
	 */
	final void purchaseEpisode(int epNum, int epSeq) {
		IWebtoonLog.d(TAG, "purchaseEpisode = epNum : " + epNum + ", epSeq : " + epSeq);

		final String mediaId = SharedPreferencesHandler.getMediaId(activity);
		final String url = "http://webtoon.example:201/api" + "/purchaseEpisode/" + mediaId;

		final StringBuilder valueBuilder = new StringBuilder();
		valueBuilder.append("epNum" + "=" + epNum);
		valueBuilder.append("&").append("userId" + "=" + SharedPreferencesHandler.getUserId(activity));

		new WebtoonEpisodePurchaseAsyncTask(this).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,
				url,
				valueBuilder.toString());
	}

	/**
	 * The confirm button sets ACTIVITY_RESULT_CODE_NOT_ENOUGHT_CASH on the host activity and
	 * finishes it, leaving the top-up to the caller. Cancel only dismisses.
	 */
	private void showNotEnoughCoinDialog() {
		IWebtoonLog.i(TAG, "showPurchaseDialog..");
		
		final DialogConfirm confirm = new DialogConfirm(activity);
		confirm.setContentView(R.layout.iwt_dialog_content_not_enough_coin);
		
		confirm.setButtonText1(activity.getString(R.string.iwt_dialog_go_point));
		confirm.setButtonText2(activity.getString(R.string.iwt_dialog_cancel));

		confirm.getButton1().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.setResult(IWebtoonConstants.ACTIVITY_RESULT_CODE_NOT_ENOUGHT_CASH);
				activity.finish();
				confirm.dismiss();
			}
		});
		
		confirm.getButton2().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm.dismiss();
			}
		});

		confirm.show();
	}
	
	
}
