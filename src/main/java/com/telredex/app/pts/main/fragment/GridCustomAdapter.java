/*
 * Builds the grid cells for one CollectionItem, and its page_showtype picks which of several cell
 * layouts is used. getView inflates grid_item only when no recycled view is given and caches the
 * child views in a ViewHolder. On that first inflation it calls changeImageSize, which works out
 * the cell size from the screen width and sets the pixel gaps mGabTop and mGabImage. Every later
 * bind reuses those gaps to pad cells by their column. Each bind fills text, labels, background
 * and image from collectionElementItem[position] and stores the position as a string tag on the
 * clickable view. A click reads that tag back and calls goBannerLink, which sets the Analytics_new
 * labels and then navigates, opens a browser, or shows the font popup.
 */
package com.telredex.app.pts.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.PhoneThemeShopMainActivity;
import com.telredex.app.pts.popup.CustomPopup;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.app.pts.util.BrowserUtil;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.FontHelper;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.ServerRequestType;
import com.telredex.app.pts.util.ServerTypeNameMatcher;
import com.telredex.app.pts.viewhelper.FadeImageView;
import com.telredex.packet.pts.CollectionItem;

public class GridCustomAdapter extends BaseAdapter {

	/**
	 * Holds the cell being bound right now, and getView reassigns it on every call. The TR3 branch
	 * of changeImageSize reads txtImageTitle from it, so getView must set it first.
	 */
	private ViewHolder viewHolder;
	private CollectionItem mCollectionItem;
	private Activity mContext;
	/**
	 * Filled in changeImageSize and read there only for widthPixels.
	 */
	private DisplayMetrics mDisplayMetrics;
	private LayoutInflater mInflater;
	/**
	 * Overwritten on each bind with either banner_img_path or thumb_url for the current position.
	 */
	private String imagePath = null;;
	/**
	 * The last computed cell size in pixels. A design type that matches no branch of
	 * changeImageSize leaves these values as they were, and they start at 0.
	 */
	private float mWidth, mHeight;

	public GridCustomAdapter(Activity c, CollectionItem collectionItem) {
		this.mContext = c;
		this.mCollectionItem = collectionItem;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// One cell per element of collectionElementItem; getView and goBannerLink index that array
		// directly by position.
		return this.mCollectionItem.collectionElementItem.length;
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through the adapter, and all data is read from mCollectionItem by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Sizes in dp that changeImageSize turns into pixels. mGabTop is the outer padding at the left
	 * and right edges of the grid, and mGabImage is the gap between neighbouring images.
	 */
	private float DEFAULT_MARGIN_TOP = 12.33f;
	private float DEFAULT_MARGIN_IMAGE_GAB = 6.67f;
	private int mGabTop, mGabImage;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Sizing happens only on first inflation, so a recycled view keeps the size it was given
		// when it was created.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.grid_item, null);

			viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.list_contents);
			viewHolder.layoutPostingContents = (RelativeLayout) convertView.findViewById(R.id.layout_posting_image_info);
			viewHolder.layoutPostingTag = (LinearLayout) convertView.findViewById(R.id.layout_posting_tag);
			viewHolder.txtPostingTitle = (TextView) convertView.findViewById(R.id.txt_posting_title);
			viewHolder.txtImageTitle = (TextView) convertView.findViewById(R.id.grid_item_text);
			viewHolder.txtTagTitle = (TextView) convertView.findViewById(R.id.txt_tag_title);
			viewHolder.imgThumnail = (FadeImageView) convertView.findViewById(R.id.grid_item_image);

			viewHolder.txtPostingLabel1 = (TextView) convertView.findViewById(R.id.txt_posting_label1);
			viewHolder.txtPostingLabel2 = (TextView) convertView.findViewById(R.id.txt_posting_label2);

			viewHolder.imgPostingView = (FadeImageView) convertView.findViewById(R.id.img_posting);
			viewHolder.postingBG = convertView.findViewById(R.id.posting_item_bg);
			viewHolder.thumbBG = convertView.findViewById(R.id.grid_item_bg);

			// PS passes imgPostingView both as the container and as the image. Every other type
			// sizes the thumbBG container and imgThumnail.
			if("PS".equalsIgnoreCase(this.mCollectionItem.page_showtype)){
				changeImageSize(viewHolder.imgPostingView, viewHolder.imgPostingView,viewHolder.txtImageTitle, this.mCollectionItem.page_showtype);
			}else{
				changeImageSize(viewHolder.thumbBG, viewHolder.imgThumnail,viewHolder.txtImageTitle, this.mCollectionItem.page_showtype);
			}

			convertView.setTag(viewHolder);
		} else {
			// A recycled view may last have shown another position, so every branch below sets
			// visibility, padding and background both ways.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// PS shows the posting block and its image and hides the thumbnail; every other type does
		// the reverse.
		if("PS".equalsIgnoreCase(this.mCollectionItem.page_showtype)){
			viewHolder.txtPostingTitle.setText(this.mCollectionItem.collectionElementItem[position].banner_title);
			setLabel1(viewHolder.txtPostingLabel1, this.mCollectionItem.collectionElementItem[position].label1);
			setLabel2(viewHolder.txtPostingLabel2, this.mCollectionItem.collectionElementItem[position].label2);
			viewHolder.layoutPostingContents.setVisibility(View.VISIBLE);
			viewHolder.imgPostingView.setVisibility(View.VISIBLE);
			viewHolder.imgThumnail.setVisibility(View.GONE);
		}else{
			viewHolder.layoutPostingContents.setVisibility(View.GONE);
			viewHolder.imgPostingView.setVisibility(View.GONE);
			viewHolder.imgThumnail.setVisibility(View.VISIBLE);
		}

		//UI 타입이 테마레츠 일땐..
		//이미지 위에 글자 들어가야함
		//간격이 한번더 변동해야함.
		if ("TR3".equalsIgnoreCase(this.mCollectionItem.page_showtype)) {
			if (this.mCollectionItem.collectionElementItem[position].theme_title != null && !TextUtils.isEmpty(this.mCollectionItem.collectionElementItem[position].theme_title)) {
				viewHolder.txtImageTitle.setVisibility(View.VISIBLE);
				viewHolder.txtImageTitle.setText(this.mCollectionItem.collectionElementItem[position].theme_title);
				viewHolder.txtImageTitle.bringToFront();
			} else {
				viewHolder.txtImageTitle.setVisibility(View.GONE);
			}
			// This check runs after the title step, so it can still hide the title. For example,
			// servertype "bgkr" becomes "bg" once "kr" is removed.
			if ("bg".equals(this.mCollectionItem.servertype.replace("kr", ""))) {
				viewHolder.txtImageTitle.setVisibility(View.GONE);
			}

			// Three-column padding: column 0 gets mGabTop on the left, column 2 gets it on the
			// right, and the middle column gets none. For example, position 5 gives 5 % 3 = 2, so
			// that cell is padded on the right.
			int p = position % 3;
			if (p == 0) {
				viewHolder.rootLayout.setPadding(mGabTop, 0, 0, 0);
			} else if (p == 1) {
				viewHolder.rootLayout.setPadding(0, 0, 0, 0);
			} else {
				viewHolder.rootLayout.setPadding(0, 0, mGabTop, 0);
			}

		}
		if ("TB3".equalsIgnoreCase(this.mCollectionItem.page_showtype) || "TB6".equalsIgnoreCase(this.mCollectionItem.page_showtype)) {

			viewHolder.txtTagTitle.setVisibility(View.VISIBLE);

			viewHolder.txtTagTitle.setText(this.mCollectionItem.collectionElementItem[position].banner_title);
			// Color.parseColor throws IllegalArgumentException when txtcolor is not a recognized
			// color string.
			viewHolder.txtTagTitle.setTextColor(Color.parseColor(this.mCollectionItem.collectionElementItem[position].txtcolor));
			viewHolder.txtTagTitle.bringToFront();
			viewHolder.txtTagTitle.setTag(position + "");
		} else {
			viewHolder.txtTagTitle.setVisibility(View.GONE);
		}
		// The thumbnail view that non-PS cells load the image into and make clickable.
		FadeImageView item = viewHolder.imgThumnail;

		// The banner types read banner_img_path. TS3, TS6, TR3 and any other type fall to
		// thumb_url.
		if ("SB2".equalsIgnoreCase(this.mCollectionItem.page_showtype) ||
				"SB4".equalsIgnoreCase(this.mCollectionItem.page_showtype) ||
				"TB3".equalsIgnoreCase(this.mCollectionItem.page_showtype) ||
				"TB6".equalsIgnoreCase(this.mCollectionItem.page_showtype) ||
				"LB".equalsIgnoreCase(this.mCollectionItem.page_showtype) ||
				"PS".equalsIgnoreCase(this.mCollectionItem.page_showtype)) {
			imagePath = this.mCollectionItem.collectionElementItem[position].banner_img_path;
			if ("SB2".equalsIgnoreCase(this.mCollectionItem.page_showtype) ||
					"SB4".equalsIgnoreCase(this.mCollectionItem.page_showtype)) {

				// Two-column padding: an even cell gets the outer gap on the left and half the
				// image gap on the right, and an odd cell is mirrored. With mGabImage 20, each
				// side gets 10, so neighbours sum to the full gap; an odd gap loses 1 px to
				// integer division.
				int p = position % 2;
				if (p == 0) {
					viewHolder.rootLayout.setPadding(mGabTop, 0, mGabImage / 2, 0);
				} else if (p == 1) {
					viewHolder.rootLayout.setPadding(mGabImage / 2, 0, mGabTop, 0);
				}
			}

			if ("TB3".equalsIgnoreCase(this.mCollectionItem.page_showtype) ||
					"TB6".equalsIgnoreCase(this.mCollectionItem.page_showtype)) {
				int p = position % 3;
				if (p == 0) {
					viewHolder.rootLayout.setPadding(mGabTop, 0, 0, 0);
				} else if (p == 1) {
					viewHolder.rootLayout.setPadding(0, 0, 0, 0);
				} else if (p == 2) {
					viewHolder.rootLayout.setPadding(0, 0, mGabTop, 0);
				}
			}

		} else {
			imagePath = this.mCollectionItem.collectionElementItem[position].thumb_url;
		}

		// TS3 and TS6 use the same three-column edge padding as TR3.
		if ("TS3".equalsIgnoreCase(this.mCollectionItem.page_showtype) || "TS6".equalsIgnoreCase(this.mCollectionItem.page_showtype)) {
			int p = position % 3;
			if (p == 0) {
				viewHolder.rootLayout.setPadding(mGabTop, 0, 0, 0);
			} else if (p == 1) {
				viewHolder.rootLayout.setPadding(0, 0, 0, 0);
			} else if (p == 2) {
				viewHolder.rootLayout.setPadding(0, 0, mGabTop, 0);
			}

		}

		if("PS".equalsIgnoreCase(this.mCollectionItem.page_showtype)){
			// Without bgcolor the background is cleared to transparent.
			if(this.mCollectionItem.collectionElementItem[position].bgcolor != null) {
				viewHolder.postingBG.setBackgroundColor(Color.parseColor(this.mCollectionItem.collectionElementItem[position].bgcolor));
			} else {
				viewHolder.postingBG.setBackgroundColor(Color.TRANSPARENT);
			}

			// Same two-column padding as SB2 and SB4.
			int p = position % 2;
			if (p == 0) {
				viewHolder.rootLayout.setPadding(mGabTop, 0, mGabImage / 2, 0);
			} else if (p == 1) {
				viewHolder.rootLayout.setPadding(mGabImage / 2, 0, mGabTop, 0);
			}

			ImageManager3.getInstance(mContext).displayImageNodelay(imagePath, viewHolder.imgPostingView);
		}else {
			// The background is cleared when bgcolor is missing so that a recycled cell does not
			// keep the previous item's color.
			if(this.mCollectionItem.collectionElementItem[position].bgcolor != null) {
				viewHolder.thumbBG.setBackgroundColor(Color.parseColor(this.mCollectionItem.collectionElementItem[position].bgcolor));
			} else {
				viewHolder.thumbBG.setBackgroundColor(Color.TRANSPARENT);
			}
			ImageManager3.getInstance(mContext).displayImageNodelay(imagePath, item);
		}



		// Listeners are registered again on each bind. Each one parses the position from the view
		// tag set just before it, so a recycled view acts on its latest position. Clicks do
		// nothing unless the context is PhoneThemeShopMainActivity.
		if ("PS".equalsIgnoreCase(this.mCollectionItem.page_showtype)) {
			viewHolder.layoutPostingContents.setTag("" + position);
			viewHolder.layoutPostingContents.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mContext instanceof PhoneThemeShopMainActivity) {
						int postion = Integer.parseInt(v.getTag().toString());
						goBannerLink(postion);
					}
				}

			});
			viewHolder.imgPostingView.setTag("" + position);
			viewHolder.imgPostingView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mContext instanceof PhoneThemeShopMainActivity) {
						int postion = Integer.parseInt(v.getTag().toString());
						goBannerLink(postion);
					}
				}

			});
		}else{
			// For non-PS types only the thumbnail takes clicks.
			item.setTag("" + position);
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mContext instanceof PhoneThemeShopMainActivity) {
						int postion = Integer.parseInt(v.getTag().toString());
						goBannerLink(postion);
					}

				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the findViewById results for one inflated grid_item so a recycled view skips those
	 * lookups.
	 */
	private static class ViewHolder {
		public TextView txtPostingTitle;
		public TextView txtPostingContentsTitle;
		public TextView txtPostingLabel2;
		public TextView txtPostingLabel1;

		public TextView txtTagTitle;

		public LinearLayout rootLayout;
		public LinearLayout layoutPostingTag;
		public RelativeLayout layoutPostingContents;

		public View postingBG;
		public View thumbBG;

		public TextView txtImageTitle;
		public FadeImageView imgThumnail; //썸네일 이미지
		public FadeImageView imgPostingView;
	}

	/**
	 * Hides the label when the value is empty. Otherwise it removes "kr", shows the matched theme
	 * name and picks a background by the request type. A type that matches none of these checks
	 * leaves the current background unchanged.
	 */
	private void setLabel1(TextView txtView, String val) {
		if (val == null || TextUtils.isEmpty(val)) {
			txtView.setVisibility(View.GONE);
			return;
		}

		val = val.replace("kr", "");

		txtView.setText(ServerTypeNameMatcher.getThemeName(mContext, val));

		String serverType = ServerRequestType.requestType(val);
		if ("bg".equalsIgnoreCase(serverType)) {
			txtView.setBackgroundResource(R.drawable.pts_lable_red);
		} else if ("kt30".equalsIgnoreCase(serverType)) {
			txtView.setBackgroundResource(R.drawable.pts_lable_yellow);
		} else if ("dodol_launcher".equalsIgnoreCase(serverType)) {
			txtView.setBackgroundResource(R.drawable.pts_lable_blue);
		} else if ("ptslocker".equalsIgnoreCase(serverType) || "charge_lock".equalsIgnoreCase(serverType)) {
			txtView.setBackgroundResource(R.drawable.pts_lable_green);
		} else if ("ptskeyboard".equalsIgnoreCase(serverType)) {
			txtView.setBackgroundResource(R.drawable.pts_lable_violet);
		} else if ("pts_clock".equalsIgnoreCase(serverType)) {
			txtView.setBackgroundResource(R.drawable.pts_lable_mint);
		} else if ("pts_stamp".equalsIgnoreCase(serverType)) {
			txtView.setBackgroundResource(R.drawable.pts_lable_orange);
		}
		txtView.setVisibility(View.VISIBLE);
	}

	private void setLabel2(TextView txtView, String val) {
		if (val == null || TextUtils.isEmpty(val)) {
			// An empty value gets a fixed text and the HOT colors but is made INVISIBLE rather
			// than GONE, so the label still takes up its space.
			txtView.setText("\uc228\uae40");
			txtView.setTextColor(Color.parseColor("#f462f4"));
			txtView.setBackgroundResource(R.drawable.pts_lable2_hot);
			txtView.setVisibility(View.INVISIBLE);
			return;
		}

		// Text is shown in upper case and the checks ignore case. So "hot" displays as "HOT" with
		// the HOT style, and any unmatched value gets the etc style.
		txtView.setText(val.toUpperCase());

		if ("HOT".equalsIgnoreCase(val)) {
			txtView.setTextColor(Color.parseColor("#f462f4"));
			txtView.setBackgroundResource(R.drawable.pts_lable2_hot);
		} else if ("NEW".equalsIgnoreCase(val)) {
			txtView.setTextColor(Color.parseColor("#32a0a8"));
			txtView.setBackgroundResource(R.drawable.pts_lable2_new);
		} else if ("\uc774\ubca4\ud2b8".equalsIgnoreCase(val)) {
			txtView.setTextColor(Color.parseColor("#ac9508"));
			txtView.setBackgroundResource(R.drawable.pts_lable2_event);
		} else {
			txtView.setTextColor(Color.parseColor("#8497b0"));
			txtView.setBackgroundResource(R.drawable.pts_lable2_etc);
		}
		txtView.setVisibility(View.VISIBLE);
	}

	private void showMoveToDodolPopup() {
		// On confirm this opens a store URL through BrowserUtil; cancel does nothing.
		CustomPopup.showPopup(mContext, 143, mContext.getString(R.string.move_to_dodol), mContext.getString(R.string.not_support_apply_font), 0, new CustomPopup.OnCustomPopupListener() {
			@Override
			public void onConfirm(int actionType) {
				BrowserUtil.openBrowser(mContext, "market://details?id=com.peldatia.launcher");
			}

			@Override
			public void onCancel() {

			}
		});
	}

	/**
	 * First writes the collection name, type and collection label into static Analytics_new
	 * fields, then decides where the click leads. An unmatched design type gets an empty
	 * collection-type label.
	 */
	private void goBannerLink(int postion) {
		String design_type = this.mCollectionItem.page_showtype;
		Analytics_new.LABEL_COLLECTION_NAME = mCollectionItem.page_title;

		Analytics_new.LABEL_TYPE = "0";

		if (design_type.equals("SB2") || design_type.equals("SB4")) {
			Analytics_new.LABEL_COLLECTION_TYPE = "\uc18c\ubc30\ub108";

		} else if (design_type.equals("TS3") || design_type.equals("TS6") || design_type.equals("TR3")) {
			Analytics_new.LABEL_COLLECTION_TYPE = "\uc378\ub124\uc77c";

		} else if (design_type.equals("TB3") || design_type.equals("TB6")) {
			Analytics_new.LABEL_COLLECTION_TYPE = "\ud0dc\uadf8\ubc30\ub108";

		} else if (design_type.equals("LB")) {
			Analytics_new.LABEL_COLLECTION_TYPE = "\ub760\ubc30\ub108";

		}else if (design_type.equals("PS")) {
			Analytics_new.LABEL_COLLECTION_TYPE = "\ud3ec\uc2a4\ud305";

		} else {
			Analytics_new.LABEL_COLLECTION_TYPE = "";
		}

		String temp = this.mCollectionItem.servertype;
		String nsType = temp.replace("kr", "");
		
		// For a server type of "nfont", the popup is shown and the method stops when FontHelper
		// reports the change is not possible, or on API 24 (N) and above. Only below N with a
		// possible change does it go on.
		if ("nfont".equals(nsType)) {
			boolean possible = FontHelper.isPossibleFontChnage(mContext, null);
			if (!possible) {
				showMoveToDodolPopup();
				return;
			} else {
				if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
					showMoveToDodolPopup();
					return;
				}
			}
		}

		if ("TS3".equalsIgnoreCase(this.mCollectionItem.page_showtype)
				|| "TS6".equalsIgnoreCase(this.mCollectionItem.page_showtype)
				|| "TR3".equalsIgnoreCase(this.mCollectionItem.page_showtype)
		) {
			// 테마 디테일 페이지로 이동
			String serverTypeS = this.mCollectionItem.servertype.replace("kr", "");
			String themeId = mCollectionItem.collectionElementItem[postion].theme_idx;
			String url = "pts://detail?serverType=" + serverTypeS + "&themeId=" + themeId;
			((PhoneThemeShopMainActivity) mContext).moveToFragmentUri(url);

		} else {
			String linkType = this.mCollectionItem.collectionElementItem[postion].link_type;
			String linkUrl = this.mCollectionItem.collectionElementItem[postion].link_url;

			// A switch on a null link_type throws NullPointerException. Link types not listed here
			// do nothing.
			switch (linkType) {

				// These link types hand link_url unchanged to the activity's URI navigation.
				case "TC":
				case "TP":
				case "TD":
				case "IL":
				case "OL":
					((PhoneThemeShopMainActivity) mContext).moveToFragmentUri(linkUrl);

					break;
				case "IG":
					String groupIdx = linkUrl.replace("pts://", "");
					Bundle bundle = new Bundle();
					bundle.putString("KEYWORD", mCollectionItem.collectionElementItem[postion].banner_title);
					bundle.putString("SERVER_TYPE", mCollectionItem.collectionElementItem[postion].servertype);
					bundle.putString("GROUP_IDEX", groupIdx);
					bundle.putInt("COLLECTION_CLICK_TYPE", 102);
					((PhoneThemeShopMainActivity) mContext).changeFragment(ThemeSearchFragment.class, bundle);
					break;
				case "ET":
					// ET links open link_url through BrowserUtil instead of navigating in the app.
					BrowserUtil.openBrowser(mContext, linkUrl);
					break;
			}

		}


	}

	// 디자인 타입에 따라 이미지 크기 조정
	private void changeImageSize(View layout,ImageView view,TextView txtView, String design_type) {
		// The gaps are recomputed on every call, and these fields are later read by getView for
		// padding. In the examples below, assume widthPixels 1080, mGabTop 36 and mGabImage 20.
		mGabTop = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_TOP);
		mGabImage = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_IMAGE_GAB);

		mDisplayMetrics = mContext.getResources().getDisplayMetrics();
		if ("TS3".equalsIgnoreCase(design_type) || "TS6".equalsIgnoreCase(design_type)) {
			// The sum is int arithmetic: (1080 - 40 - 72) / 3 = 322, and the cell is square at 322
			// by 322.
			mWidth = (mDisplayMetrics.widthPixels - mGabImage * 2 - mGabTop * 2) / 3;
			mHeight = mWidth;
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(0, 0, 0, 0);
			params1.width = (int) mWidth;
			params1.height = (int) mHeight;

			view.setPadding(1,1,1,1);
			view.setLayoutParams(params1);
			view.setBackgroundResource(R.drawable.image_border);

		} else if ("TR3".equalsIgnoreCase(design_type)) {
			mWidth = (mDisplayMetrics.widthPixels - mGabImage * 2 - mGabTop * 2) / 3;
			// mWidth is a float, so 322 / 3 * 5 ≈ 536.67, which the cast below cuts to 536.
			mHeight = mWidth / 3 * 5;

			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(0, 0, 0, 0);
			params1.width = (int) mWidth;
			params1.height = (int) mHeight;

			view.setPadding(1,1,1,1);
			view.setLayoutParams(params1);
			view.setBackgroundResource(R.drawable.image_border);

			// The title is kept as wide as the image. Its params are read through the viewHolder
			// field, which must point at this cell.
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)viewHolder.txtImageTitle.getLayoutParams();
			params2.width = (int) mWidth;
			txtView.setLayoutParams(params2);

		} else if ("SB2".equalsIgnoreCase(design_type) || "SB4".equalsIgnoreCase(design_type)) {
			// (1080 - 72 - 20) / 2 = 494, and the height is 494 * 320 / 509 ≈ 310.57, cast to 310.
			mWidth = (mDisplayMetrics.widthPixels - mGabTop * 2 - mGabImage) / 2;
			mHeight = mWidth * 320 / 509;

			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(0, 0, 0, 0);
			params1.width = (int) mWidth;
			params1.height = (int) mHeight;
			view.setBackgroundResource(R.drawable.image_border);
			view.setLayoutParams(params1);

		} else if ("TB3".equalsIgnoreCase(design_type) || "TB6".equalsIgnoreCase(design_type)) {
			mWidth = (mDisplayMetrics.widthPixels - mGabImage * 2 - mGabTop * 2) / 3;
			// Three columns at 322 wide, with height 322 * 320 / 509 ≈ 202.4, cast to 202.
			mHeight = mWidth * 320 / 509;

			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int)mWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(0, 0, 0, 0);
			params1.width = (int) mWidth;
			params1.height = (int) mHeight;

			view.setBackgroundResource(R.drawable.image_border);
			view.setPadding(1,1,1,1);
			view.setLayoutParams(params1);
		}else if ("PS".equalsIgnoreCase(design_type)) {
			mWidth = (mDisplayMetrics.widthPixels - mGabTop * 2 - mGabImage) / 2;
			// 494 wide, with height 494 * 580 / 509 ≈ 562.9, cast to 562.
			mHeight = mWidth * 580 / 509;

			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int)mWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(0, 0, 0, 0);
			params1.width = (int) mWidth;
			params1.height = (int) mHeight;

			view.setPadding(1,1,1,1);
			view.setLayoutParams(params1);
			view.setBackgroundResource(R.drawable.image_border);
		}

		// The container gets the same size as the image. Its params must be
		// RelativeLayout.LayoutParams, or the cast throws ClassCastException. For PS the container
		// is the image itself, so these values equal the ones just set.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)layout.getLayoutParams();
		layoutParams.width = (int) mWidth;
		layoutParams.height = (int)mHeight;
		layout.setLayoutParams(layoutParams);
	}
}
