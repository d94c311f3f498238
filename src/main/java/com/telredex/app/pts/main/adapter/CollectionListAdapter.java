/*
 * Builds the rows of a RecyclerView list of theme collections, with an optional caller-supplied
 * header view at position 0 that shifts every item index down by one. onBindViewHolder shapes each
 * item row by the collection's page_showtype. "LB" rows show only a banner image that is loaded on
 * a background thread. "PS" rows show a posting title and a "more" link. All other rows show a
 * labelled header above a grid of 2 or 3 columns. Click handlers first write the static
 * Analytics_new label fields, then either switch the host activity to ThemeSearchFragment with a
 * Bundle, follow a link URI, or open a browser; the fragment and URI paths cast the context to
 * PhoneThemeShopMainActivity.
 */
package com.telredex.app.pts.main.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.PhoneThemeShopMainActivity;
import com.telredex.app.pts.main.fragment.GridCustomAdapter;
import com.telredex.app.pts.main.fragment.ThemeSearchFragment;
import com.telredex.app.pts.main.view.GridHeightAutoView;
import com.telredex.app.pts.popup.CustomPopup;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.app.pts.util.BrowserUtil;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.FontHelper;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.ServerRequestType;
import com.telredex.app.pts.util.ServerTypeNameMatcher;
import com.telredex.packet.pts.CollectionItem;

public class CollectionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType; onCreateViewHolder wraps the shared header view for
     * VIEW_TYPE_HEADER instead of inflating a row layout.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    private Activity mContext;
    private LayoutInflater mInflater;
    /**
     * Backing data, indexed by adapter position minus one when a header exists; its length drives
     * getItemCount and the bottom-space check. The constructor stores the array reference as
     * given.
     */
    private CollectionItem[] mCollectionItem;
    private String mServerType;
    /**
     * Optional. When non-null it occupies position 0, and the same View instance is passed to each
     * HeaderHolder created.
     */
    private View mHeaderView;

	/**
	 * Shared click handler for the tag-style "more" layouts. The clicked view's tag must hold the
	 * item index as set in onBindViewHolder, and the view id chooses which search arguments to
	 * build. A view with any other id still updates the analytics fields but navigates nowhere.
	 */
	private View.OnClickListener tagMoreListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag holds an index into mCollectionItem with the header offset already removed,
			// not an adapter position; it is read back through toString.
			int index = Integer.parseInt(view.getTag().toString());
			String showType = mCollectionItem[index].page_showtype;

			Analytics_new.LABEL_COLLECTION_NAME = mCollectionItem[index].page_title;

			// The collection-type label comes from page_showtype through case-sensitive equals,
			// unlike the equalsIgnoreCase checks in onBindViewHolder. A show type that matches no
			// branch yields an empty label.
			Analytics_new.LABEL_TYPE = "0";
			if(showType.equals("SB2") || showType.equals("SB4")) {
				Analytics_new.LABEL_COLLECTION_TYPE = "소배너";
			} else if(showType.equals("TS3") || showType.equals("TS6") || showType.equals("TR3")) {
				Analytics_new.LABEL_COLLECTION_TYPE = "썸네일";
			} else if(showType.equals("TB3") || showType.equals("TB6")) {
				Analytics_new.LABEL_COLLECTION_TYPE = "태그배너";
			} else if(showType.equals("LB")) {
				Analytics_new.LABEL_COLLECTION_TYPE = "띠배너";
			} else if(showType.equals("PS")) {
				Analytics_new.LABEL_COLLECTION_TYPE = "포스팅";
			} else {
				Analytics_new.LABEL_COLLECTION_TYPE = "";
			}

			Bundle bundle = new Bundle();

			switch (view.getId()) {
				// Click type 102 sends a group index along with the keyword. The two cases below
				// use 101 with a server-type keyword instead.
				case R.id.layout_etc:
					bundle.putString("KEYWORD", mCollectionItem[index].group_title);
					bundle.putString("SERVER_TYPE", mCollectionItem[index].servertype);
					bundle.putString("GROUP_IDEX", mCollectionItem[index].group_idx);
					bundle.putString("COLLECTION_TYPE", mCollectionItem[index].page_showtype);
					bundle.putInt("COLLECTION_CLICK_TYPE", 102);
					((PhoneThemeShopMainActivity) mContext).changeFragment(ThemeSearchFragment.class, bundle);
					break;
				case R.id.layout_other_collections:
					bundle.putString("SERVER_TYPE", mCollectionItem[index].servertype);
					bundle.putString("COLLECTION_TYPE", mCollectionItem[index].page_showtype);
					// Every "kr" substring is removed before the theme-name lookup, so "bgkr" is
					// looked up as "bg"; the Korean suffix is appended to the looked-up name.
					bundle.putString("KEYWORD", ServerTypeNameMatcher.getThemeName(mContext, mCollectionItem[index].servertype.replace("kr", "")) + " 컬렉션");
					bundle.putInt("COLUMN", 2);
					bundle.putInt("COLLECTION_CLICK_TYPE", 101);
					((PhoneThemeShopMainActivity) mContext).changeFragment(ThemeSearchFragment.class, bundle);
					break;
				case R.id.layout_other_tag:
					bundle.putString("SERVER_TYPE", mCollectionItem[index].servertype);
					bundle.putString("COLLECTION_TYPE", mCollectionItem[index].page_showtype);
					bundle.putString("KEYWORD", ServerTypeNameMatcher.getThemeName(mContext, mCollectionItem[index].servertype.replace("kr", "")) + " #태그");
					// Same arguments as the collections case, but with a different keyword suffix
					// and 3 columns instead of 2.
					bundle.putInt("COLUMN", 3);
					bundle.putInt("COLLECTION_CLICK_TYPE", 101);
					((PhoneThemeShopMainActivity) mContext).changeFragment(ThemeSearchFragment.class, bundle);
					break;
			}
		}
	};

    public CollectionListAdapter(Activity context, View headerView, String serverType, CollectionItem[] collectionItem) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mHeaderView = headerView;
        this.mCollectionItem = collectionItem;
        this.mServerType = serverType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header rows reuse the caller's view as is; only item rows inflate the collection layout.
        if (viewType == VIEW_TYPE_HEADER) {
            return new HeaderHolder(mHeaderView);
        }
        return new CollectionListAdapter.ViewHolder(mInflater.inflate(R.layout.adapter_collections_list_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header content belongs to the caller, so nothing is bound for it here.
        if (isHeader(position)) {
            return;
        }

        if (holder != null) {
        	// Example: with a header, adapter position 3 maps to mCollectionItem[2]; without a
        	// header it maps to mCollectionItem[3].
        	final int itemIndex = mHeaderView != null ? position - 1 : position;
        	final CollectionItem collectionItem = mCollectionItem[itemIndex];

            // Line-banner rows hide every other section. The banner image also stays hidden until
            // its bitmap has arrived.
            if ("LB".equalsIgnoreCase(collectionItem.page_showtype)) {
				((ViewHolder) holder).layoutHeaderContents.setVisibility(View.GONE);
				((ViewHolder) holder).layoutMoreCollection.setVisibility(View.GONE);
				((ViewHolder) holder).layoutOtherCollection.setVisibility(View.GONE);
				((ViewHolder) holder).layoutOtherTag.setVisibility(View.GONE);
				((ViewHolder) holder).layoutEtcContents.setVisibility(View.GONE);
				((ViewHolder) holder).recyclerView.setVisibility(View.GONE);
				((ViewHolder) holder).layoutTag.setVisibility(View.GONE);
				((ViewHolder) holder).viewBanner.setVisibility(View.GONE);
				((ViewHolder) holder).txtPostingTitle.setVisibility(View.GONE);
				final CollectionListAdapter.ViewHolder finalHolder = ((CollectionListAdapter.ViewHolder) holder);
            	final ImageView bannerImage = finalHolder.viewBanner;
            	// Tagging the ImageView with this item lets the posted callback tell whether the
            	// holder was rebound to another item while the bitmap loaded.
            	bannerImage.setTag(collectionItem);
	            new Thread(new Runnable() {
		            @Override
		            public void run() {
			            // Runs off the main thread and uses only element 0 of
			            // collectionElementItem, so an LB item needs at least one element.
			            final Bitmap bmp = ImageManager3.getInstance(mContext).getBitmap(collectionItem.collectionElementItem[0].banner_img_path);
			            if (bmp != null) {
				            // The view update is posted to the UI thread, because views may only
				            // be changed there.
				            bannerImage.post(new Runnable() {
					            @Override
					            public void run() {
						            // Identity check. If the holder has since been bound to
						            // another LB item, or to a non-LB row whose tag was cleared to
						            // null, the stale bitmap is dropped.
						            if (bannerImage.getTag() != collectionItem) {
							            return;
						            }
						            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) bannerImage.getLayoutParams();
						            layoutParam.width = DisplayHelper.getDeviceWidth(mContext);
						            // The banner spans the device width, and getResizeHeight
						            // derives the height from that width and the bitmap's own
						            // width and height.
						            layoutParam.height = DisplayHelper.getResizeHeight(layoutParam.width, bmp.getWidth(), bmp.getHeight());
						            bannerImage.setLayoutParams(layoutParam);
						            bannerImage.setImageBitmap(bmp);
						            bannerImage.setVisibility(View.VISIBLE);
						            bannerImage.setOnClickListener(new View.OnClickListener() {
							            @Override
							            public void onClick(View view) {
								            goBannerLink(collectionItem);
							            }
						            });
					            }
				            });
			            }
		            }
	            }).start();
			} else {
	            ((ViewHolder) holder).viewBanner.setTag(null);
	            ((ViewHolder) holder).layoutHeaderContents.setVisibility(View.VISIBLE);
	            ((ViewHolder) holder).layoutMoreCollection.setVisibility(View.VISIBLE);
            	((ViewHolder) holder).layoutOtherCollection.setVisibility(View.VISIBLE);
            	((ViewHolder) holder).layoutOtherTag.setVisibility(View.VISIBLE);
            	((ViewHolder) holder).layoutEtcContents.setVisibility(View.VISIBLE);
            	((ViewHolder) holder).recyclerView.setVisibility(View.VISIBLE);
            	((ViewHolder) holder).layoutTag.setVisibility(View.VISIBLE);
            	((ViewHolder) holder).viewBanner.setVisibility(View.GONE);
				((ViewHolder) holder).layoutTag.setVisibility(View.VISIBLE);

            	// Posting rows replace the labelled header with a plain title and show only the
            	// "more" link among the extra sections.
            	if ("PS".equalsIgnoreCase(collectionItem.page_showtype)) {
					((ViewHolder) holder).layoutHeaderContents.setVisibility(View.GONE);
					((ViewHolder) holder).layoutOtherCollection.setVisibility(View.GONE);
					((ViewHolder) holder).layoutOtherTag.setVisibility(View.GONE);
					((ViewHolder) holder).layoutEtcContents.setVisibility(View.GONE);
					((ViewHolder) holder).layoutMoreCollection.setVisibility(View.VISIBLE);
					((ViewHolder) holder).layoutTag.setVisibility(View.GONE);

					((ViewHolder) holder).txtPostingTitle.setVisibility(View.VISIBLE);
					((ViewHolder) holder).txtPostingTitle.setText(collectionItem.page_title);
				} else {
					((ViewHolder) holder).layoutHeaderContents.setVisibility(View.VISIBLE);
					((ViewHolder) holder).layoutMoreCollection.setVisibility(View.GONE);
					((ViewHolder) holder).txtPostingTitle.setVisibility(View.GONE);

            		// The labels are set only for non-posting rows; posting rows hide the whole
            		// header block that contains them.
            		setLabel1(((ViewHolder) holder).txtLabelType1, collectionItem.label1);
            		setLabel2(((ViewHolder) holder).txtLabelType2, collectionItem.label2);
				}

            	((ViewHolder) holder).txtTitle.setText(collectionItem.page_title);

            	GridHeightAutoView gridView = ((ViewHolder) holder).recyclerView;

				// Small-banner and posting collections get 2 columns and all others 3. Each bind
				// creates a fresh GridCustomAdapter for the current item.
				if ("SB2".equalsIgnoreCase(collectionItem.page_showtype)
						|| "SB4".equalsIgnoreCase(collectionItem.page_showtype)
						|| "PS".equalsIgnoreCase(collectionItem.page_showtype)) {
					gridView.setColumnWidth(DisplayHelper.getDeviceWidth(mContext));
					gridView.setNumColumns(2);
					gridView.setAdapter(new GridCustomAdapter(mContext, collectionItem));
				} else {
					gridView.setColumnWidth(DisplayHelper.getDeviceWidth(mContext));
					gridView.setNumColumns(3);
					gridView.setAdapter(new GridCustomAdapter(mContext, collectionItem));
				}

				// Returning false consumes no touch events, so they still reach the grid's own
				// handling.
				gridView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						return false;
					}
				});

				// Small banners show no extra link. Thumbnail types show the "etc" link and
				// tag-banner types the other-tag link, and both of those go through
				// tagMoreListener with itemIndex as the tag. Any other type hides all three.
				if ("SB2".equalsIgnoreCase(collectionItem.page_showtype) || "SB4".equalsIgnoreCase(collectionItem.page_showtype)) {
					((ViewHolder) holder).layoutOtherCollection.setVisibility(View.GONE);
					((ViewHolder) holder).layoutOtherTag.setVisibility(View.GONE);
	                ((ViewHolder) holder).layoutEtcContents.setVisibility(View.GONE);
					((ViewHolder) holder).txtEtc.setVisibility(View.GONE);
	            } else if ("TS3".equalsIgnoreCase(collectionItem.page_showtype) || "TS6".equalsIgnoreCase(collectionItem.page_showtype) || "TR3".equalsIgnoreCase(collectionItem.page_showtype)) {
					((ViewHolder) holder).layoutOtherCollection.setVisibility(View.GONE);
					((ViewHolder) holder).layoutOtherTag.setVisibility(View.GONE);
					((ViewHolder) holder).layoutEtcContents.setVisibility(View.VISIBLE);

					((ViewHolder) holder).layoutEtcContents.setTag(itemIndex);
					((ViewHolder) holder).layoutEtcContents.setOnClickListener(tagMoreListener);
	            } else if ("TB3".equalsIgnoreCase(collectionItem.page_showtype) || "TB6".equalsIgnoreCase(collectionItem.page_showtype)) {
					((ViewHolder) holder).layoutOtherCollection.setVisibility(View.GONE);
					((ViewHolder) holder).layoutOtherTag.setVisibility(View.VISIBLE);
					((ViewHolder) holder).layoutEtcContents.setVisibility(View.GONE);

					((ViewHolder) holder).layoutOtherTag.setTag(itemIndex);
					((ViewHolder) holder).layoutOtherTag.setOnClickListener(tagMoreListener);
				} else {
					((ViewHolder) holder).layoutOtherCollection.setVisibility(View.GONE);
					((ViewHolder) holder).layoutOtherTag.setVisibility(View.GONE);
					((ViewHolder) holder).layoutEtcContents.setVisibility(View.GONE);
				}
			    gridView.deferNotifyDataSetChanged();

	            ((ViewHolder)holder).layoutMoreCollection.setTag(itemIndex + "");
	            ((ViewHolder)holder).layoutMoreCollection.setOnClickListener(new View.OnClickListener() {
		            // This handler is reachable only on PS rows, the only ones where
		            // layoutMoreCollection is visible. It takes the analytics labels from the
		            // captured item but reads the Bundle fields through the index string stored in
		            // the view tag.
		            @Override
		            public void onClick(View view) {
						String showType = collectionItem.page_showtype;
						Analytics_new.LABEL_COLLECTION_NAME = collectionItem.page_title;
						Analytics_new.LABEL_TYPE = "0";
						if(showType.equals("SB2") || showType.equals("SB4")) {
							Analytics_new.LABEL_COLLECTION_TYPE = "소배너";
						} else if(showType.equals("TS3") || showType.equals("TS6") || showType.equals("TR3")) {
							Analytics_new.LABEL_COLLECTION_TYPE = "썸네일";
						} else if(showType.equals("TB3") || showType.equals("TB6")) {
							Analytics_new.LABEL_COLLECTION_TYPE = "태그배너";
						} else if(showType.equals("LB")) {
							Analytics_new.LABEL_COLLECTION_TYPE = "띠배너";
						} else if(showType.equals("PS")) {
							Analytics_new.LABEL_COLLECTION_TYPE = "포스팅";
						} else {
							Analytics_new.LABEL_COLLECTION_TYPE = "";
						}

	            		int index = Integer.parseInt(view.getTag().toString());
			            Bundle bundle = new Bundle();
			            bundle.putString("SERVER_TYPE", mCollectionItem[index].servertype);
			            bundle.putString("COLLECTION_TYPE", mCollectionItem[index].page_showtype);
			            // A fixed keyword is sent here instead of the collection's title.
			            bundle.putString("KEYWORD","에디터 추천 콘텐츠");
			            bundle.putInt("COLUMN", 2);
			            bundle.putInt("COLLECTION_CLICK_TYPE", 101);
			            ((PhoneThemeShopMainActivity) mContext).changeFragment(ThemeSearchFragment.class, bundle);
		            }
				});
			}

        	// The spacer follows the last data item, not the last adapter position. For example,
        	// with 5 items and a header, position 5 has itemIndex 4 and shows it.
        	if (itemIndex == mCollectionItem.length-1) {
				((ViewHolder) holder).viewBottomSpace.setVisibility(View.VISIBLE);
			} else {
        		((ViewHolder) holder).viewBottomSpace.setVisibility(View.GONE);
			}
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot is counted for the header position when a header view exists.
        return mCollectionItem.length + (mHeaderView != null ? 1 : 0);
    }

    // Return the view type of the item at position for the purposes of view recycling.
    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_ITEM;
    }

    /**
     * Only position 0 can be the header, and only when a header view was supplied.
     */
    public boolean isHeader(int position) {
        if (mHeaderView != null) {
            if (position == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps the caller's header view; it holds no references and binds nothing.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the row's child views once per inflation. Holders are recycled across show types, so
     * each bind must set the visibility of every section again. Despite its name, the recyclerView
     * field is a GridHeightAutoView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

    	private RelativeLayout layoutHeaderContents;
    	private LinearLayout layoutTag;
    	private TextView txtLabelType1;
    	private TextView txtLabelType2;
    	private TextView txtTitle;
	    private TextView txtEtc;
    	private RelativeLayout layoutEtcContents;
    	private RelativeLayout layoutOtherCollection;
    	private LinearLayout layoutMoreCollection;
    	private RelativeLayout layoutOtherTag;
	    private ImageView viewBanner;

    	private TextView txtPostingTitle;

		private GridHeightAutoView recyclerView;

		private View viewBottomSpace;

        public ViewHolder(View view) {
            super(view);

            txtTitle = (TextView) view.findViewById(R.id.txt_title);
	        txtEtc = (TextView) view.findViewById(R.id.txt_etc);
            layoutTag = (LinearLayout) view.findViewById(R.id.layout_tag);
            recyclerView = (GridHeightAutoView) view.findViewById(R.id.grid_view);
	        viewBanner = (ImageView) view.findViewById(R.id.img_banner);

            layoutHeaderContents = (RelativeLayout) view.findViewById(R.id.layout_header_contents);
            viewBottomSpace = view.findViewById(R.id.view_bottom_space);
            txtLabelType1 = (TextView) view.findViewById(R.id.txt_label1);
            txtLabelType2 = (TextView) view.findViewById(R.id.txt_label2);
            txtPostingTitle = (TextView) view.findViewById(R.id.txt_posting_title);

            layoutEtcContents = (RelativeLayout) view.findViewById(R.id.layout_etc);
            layoutOtherCollection = (RelativeLayout) view.findViewById(R.id.layout_other_collections);
            layoutOtherTag = (RelativeLayout) view.findViewById(R.id.layout_other_tag);
	        layoutMoreCollection = (LinearLayout) view.findViewById(R.id.layout_more_collection);
        }
    }

	/**
	 * Shows text1 as a theme name after removing "kr", and picks the badge colour from the request
	 * type that ServerRequestType maps it to. A type matching no branch leaves the background
	 * unchanged. Null or empty text hides the badge.
	 */
	private void setLabel1 (TextView tagView, String text1) {
		if (text1 != null && !TextUtils.isEmpty(text1)) {
			String serverType = text1.replace("kr", "");
			tagView.setText(ServerTypeNameMatcher.getThemeName(mContext, serverType));
			String servertype = ServerRequestType.requestType(serverType);

			if ("bg".equalsIgnoreCase(servertype)) {
				tagView.setBackgroundResource(R.drawable.pts_lable_red);
			} else if ("kt30".equalsIgnoreCase(servertype)) {
				tagView.setBackgroundResource(R.drawable.pts_lable_yellow);
			} else if ("dodol_launcher".equalsIgnoreCase(servertype)) {
				tagView.setBackgroundResource(R.drawable.pts_lable_blue);
			} else if ("ptslocker".equalsIgnoreCase(servertype) || "charge_lock".equalsIgnoreCase(servertype)) {
				tagView.setBackgroundResource(R.drawable.pts_lable_green);
			} else if ("ptskeyboard".equalsIgnoreCase(servertype)) {
				tagView.setBackgroundResource(R.drawable.pts_lable_violet);
			} else if ("pts_clock".equalsIgnoreCase(servertype)) {
				tagView.setBackgroundResource(R.drawable.pts_lable_mint);
			} else if ("pts_stamp".equalsIgnoreCase(servertype)) {
				tagView.setBackgroundResource(R.drawable.pts_lable_orange);
			}
			tagView.setVisibility(View.VISIBLE);
		} else {
			tagView.setVisibility(View.GONE);
		}
	}

	/**
	 * Displays the text in upper case but matches it case-insensitively. HOT, NEW and the Korean
	 * event word each get their own colours, and any other text gets the grey style. Null or empty
	 * text hides the badge.
	 */
	private void setLabel2 (TextView tagView, String text2) {
		if (text2 != null && !TextUtils.isEmpty(text2)) {
			tagView.setText(text2.toUpperCase());
			if ("HOT".equalsIgnoreCase(text2)) {
				tagView.setTextColor(Color.parseColor("#f462f4"));
				tagView.setBackgroundResource(R.drawable.pts_lable2_hot);
			} else if ("NEW".equalsIgnoreCase(text2)) {
				tagView.setTextColor(Color.parseColor("#32a0a8"));
				tagView.setBackgroundResource(R.drawable.pts_lable2_new);
			} else if ("이벤트".equalsIgnoreCase(text2)) {
				tagView.setTextColor(Color.parseColor("#ac9508"));
				tagView.setBackgroundResource(R.drawable.pts_lable2_event);
			} else {
				tagView.setTextColor(Color.parseColor("#8497b0"));
				tagView.setBackgroundResource(R.drawable.pts_lable2_etc);
			}
			tagView.setVisibility(View.VISIBLE);
		} else {
			tagView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a popup with the two string resources. Confirm opens an app-market details page for a
	 * launcher package, and cancel does nothing.
	 */
	private void showMoveToDodolPopup() {
		CustomPopup.showPopup(mContext,
				143,
				mContext.getString(R.string.move_to_dodol),
				mContext.getString(R.string.not_support_apply_font),
				0,
				new CustomPopup.OnCustomPopupListener() {
					@Override
					public void onConfirm(int returnCode) {
						BrowserUtil.openBrowser(mContext, "market://details?id=com.peldatia.launcher");
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * Handles a banner click. It sets the same analytics labels as the row handlers, then may stop
	 * at the font gate, then routes by show type and link type. Only element 0 of
	 * collectionElementItem is consulted.
	 */
	private void goBannerLink(CollectionItem collection) {
		String showType = collection.page_showtype;
		Analytics_new.LABEL_COLLECTION_NAME = collection.page_title;
		if (showType.equals("SB2") || showType.equals("SB4")) {
			Analytics_new.LABEL_COLLECTION_TYPE = "소배너";
		} else if (showType.equals("TS3") || showType.equals("TS6") || showType.equals("TR3")) {
			Analytics_new.LABEL_COLLECTION_TYPE = "썸네일";
		} else if (showType.equals("TB3") || showType.equals("TB6")) {
			Analytics_new.LABEL_COLLECTION_TYPE = "태그배너";
		} else if (showType.equals("LB")) {
			Analytics_new.LABEL_COLLECTION_TYPE = "띠배너";
		} else if (showType.equals("PS")) {
			Analytics_new.LABEL_COLLECTION_TYPE = "포스팅";
		} else {
			Analytics_new.LABEL_COLLECTION_TYPE = "";
		}

		// Font banners ("nfont" after removing "kr") never navigate here. If font change is not
		// possible, or on Android 7.0 (API level N) and later, the popup is shown instead.
		if ("nfont".equals(collection.servertype.replace("kr", ""))) {
			if (!FontHelper.isPossibleFontChnage(mContext, null)) {
				showMoveToDodolPopup();
				return;
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					showMoveToDodolPopup();
					return;
				}
			}
		}

		if ("TS3".equalsIgnoreCase(collection.page_showtype)
				|| "TS6".equalsIgnoreCase(collection.page_showtype)
				|| "TR3".equalsIgnoreCase(collection.page_showtype)) {

			String searchUri = "pts://detail?serverType=" + collection.servertype.replace("kr", "") + "&themeId=" + collection.collectionElementItem[0].theme_idx;
			((PhoneThemeShopMainActivity) mContext).moveToFragmentUri(searchUri);
		} else {
			String linkingType = collection.collectionElementItem[0].link_type;
			String linkingUrl = collection.collectionElementItem[0].link_url;

			// Link types not listed below do nothing.
			switch (linkingType) {
				case "IG":
					String groupsIndex = linkingUrl.replace("pts://", "");
					Bundle bundle = new Bundle();
					// Tag-banner, line-banner and posting collections use the page title as the
					// keyword. Small banners use the banner title and also pass COLLECTION_TYPE.
					// Other show types build nothing for IG.
					if ("TB3".equalsIgnoreCase(collection.page_showtype)
							|| "TB6".equalsIgnoreCase(collection.page_showtype)
							|| "LB".equalsIgnoreCase(collection.page_showtype)
							|| "PS".equalsIgnoreCase(collection.page_showtype)) {
						bundle.putString("KEYWORD", collection.page_title);
						bundle.putString("SERVER_TYPE", collection.collectionElementItem[0].servertype);
						bundle.putString("GROUP_IDEX", groupsIndex);
						bundle.putInt("COLLECTION_CLICK_TYPE", 102);
						((PhoneThemeShopMainActivity) mContext).changeFragment(ThemeSearchFragment.class, bundle);
					} else if ("SB2".equalsIgnoreCase(collection.page_showtype)
							|| "SB4".equalsIgnoreCase(collection.page_showtype)) {
						bundle.putString("KEYWORD", collection.collectionElementItem[0].banner_title);
						bundle.putString("SERVER_TYPE", collection.collectionElementItem[0].servertype);
						bundle.putString("GROUP_IDEX", groupsIndex);
						bundle.putString("COLLECTION_TYPE", collection.page_showtype);
						bundle.putInt("COLLECTION_CLICK_TYPE", 102);
						((PhoneThemeShopMainActivity) mContext).changeFragment(ThemeSearchFragment.class, bundle);
					}
					break;
				// These link types pass the URL unchanged to the activity's URI navigation.
				case "TD":
				case "TP":
				case "TC":
				case "OL":
				case "IL":
					((PhoneThemeShopMainActivity) mContext).moveToFragmentUri(linkingUrl);
					break;
				// External links go to the browser instead of to in-app navigation.
				case "ET":
					BrowserUtil.openBrowser(mContext, linkingUrl);
			}
		}
	}
}
