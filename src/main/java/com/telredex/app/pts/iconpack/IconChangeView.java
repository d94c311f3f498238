/*
 * A fragment that lets the user pick which launcher shortcuts to replace with icons from a theme
 * folder, and optionally use that folder's background image as the wallpaper. onCreate reads the
 * folder path from the arguments. onCreateView builds the title, queries launcher activities and
 * wires the make button, then starts initIcons. initIcons runs on a worker thread, matches theme
 * icons to installed activities and fills the list adapter. Tapping a row opens IconSelectView,
 * and onFragmentResult writes the chosen app into the packet at that index. The make button asks
 * for a launcher and reinstalls shortcuts for every selected packet on a worker thread, then posts
 * message 1 to mHandler.
 */
package com.telredex.app.pts.iconpack;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.iconpack.IconThemeManager.IconPacket;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.util.BitmapHelper;
import com.telredex.app.pts.util.FileCoder;
import com.telredex.app.pts.util.ShortCutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.io.FilenameUtils;

public class IconChangeView extends BaseFragment {
	private View view;
	private IconAdapter mAdapter;
	private IconNotAdpter notAdpter;
	private ListView mListView;
	private ArrayList<Integer> mCheckArray;
	private TitleBar mTitlebar;
	private ImageView changeWallpaper;
	private FrameLayout mTitleLayout;
	private View headerView;
	private String mPackName;
	private PackageManager pkgManager;
	private IconThemeManager tManager;
	private String mFilePath;
	private List<ResolveInfo> mlist;
	private CheckBox allCheck;
	private ScrollView mScrollView;
	private Button makeButton;
	private View footerView;
	private Bundle bundle;
	private CheckBox mCheckbox;
	private Handler mHandler;
	private LinearLayout wallpaperLayout;
	private int mWidth;
	private int mHeight;
	private DisplayMetrics mDisplayMetrics;
	private final int resource = R.layout.view_icon_change_layout;
	private String[] selectedVec;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ShortCutManager.installedAppList(getActivity());
		super.onCreate(savedInstanceState);
		// The header and footer are inflated here, before onCreateView, because initWallPaper
		// looks up its views inside headerView and initIcons later adds headerView to the list.
		headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.header_iconpack_layout, null);
		footerView = getLayoutInflater(savedInstanceState).inflate(R.layout.footer_iconpack_layout, null);
		bundle = this.getArguments();
		if (bundle != null) {
			// Without arguments mFilePath stays null, and the later concatenations then build
			// paths beginning with "null/"; the file reads that use them sit inside try blocks.
			mFilePath = bundle.getString("iconPath");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		view = inflater.inflate(resource, container, false);
		initTitle();
		mListView = (ListView) view.findViewById(R.id.icon_change_listview);
		// The UI-thread runnable at the end of initIcons hides this progress dialog once the
		// adapter is set.
		showProgressDialog();
		makeButton = (Button) view.findViewById(R.id.icon_make_button);
		makeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counts selected rows so that the toast stops the flow only when no row is
				// selected and the wallpaper box is unchecked.
				int count = 0 ;
				for(IconPacket packet : mAdapter.mItems)
				{
					if(packet.isSeleted==true)
					{
						count++;
					}
				}
				
				if(count <= 0 && !mCheckbox.isChecked()) {
					Toast.makeText(getActivity(), getString(R.string.select_icon), Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The dialog shows the keys of launcher_list; the value for the picked key is used
				// both as a class name for startService and as the launcher argument of every
				// shortcut call below.
				final String[] items = ShortCutManager.launcher_list.keySet()
						.toArray(new String[] {});

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(null);
				builder.setItems(items,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick( DialogInterface arg0,
									int pos) {
								final String launcherPkg = ShortCutManager.launcher_list
										.get(items[pos]);
								
								// Counted again inside the dialog callback: the service start and
								// second progress dialog happen only with at least one selected
								// row, while the thread below starts in every case.
								int count = 0 ;
								for(IconPacket packet : mAdapter.mItems)
								{
									if(packet.isSeleted==true)
									{
										count++;
									}
								}
								
								
								if(count > 0) {
									try {
										// launcherPkg must be a fully qualified class name for
										// Class.forName; any failure here is swallowed, so the
										// worker thread still runs.
										Intent intent = new Intent(
												getActivity(),
												Class.forName(launcherPkg));
										getActivity().startService(intent);
										showProgressDialog();
									} catch (Exception e) {
									}
								}
								
								// The worker does the wallpaper step first, then a removal pass
								// and an install pass over the selected packets, and last signals
								// mHandler.
								new Thread(new Runnable() {
									public void run() {
										if(mCheckbox.isChecked()) {
											try {
												Bitmap bitmap = FileCoder.crypt(new File(mFilePath + "/background.ic"));
												Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
												intent.setType("image/*");
												intent.putExtra("mimeType", "image/*");
												// The decoded background is written to a cache file
												// and registered in MediaStore, so
												// ACTION_ATTACH_DATA can carry a content URI instead
												// of a raw file path.
												BitmapHelper.saveBitmapToFileCache(bitmap, BitmapHelper.WALLPAPER_CACHE_PATH);
												File bitmapFile = new File(BitmapHelper.WALLPAPER_CACHE_PATH);
												
												ContentValues values = new ContentValues();
												
												values.put(Images.Media.DISPLAY_NAME, FilenameUtils.getName(bitmapFile.getAbsolutePath()));
												values.put(Images.Media.DATE_ADDED, new Date().getTime());
												values.put(Images.Media.DATE_MODIFIED, new Date().getTime());
												values.put(Images.Media.MIME_TYPE, "image/png");
												values.put(Images.Media.ORIENTATION, 0);
												values.put(Images.Media.DATA, bitmapFile.getAbsolutePath());
												values.put(Images.Media.SIZE, bitmapFile.length());
												
												values.put(Images.Media.WIDTH, bitmap.getWidth());
												values.put(Images.Media.HEIGHT, bitmap.getHeight());
												
												Uri uri = getActivity().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
												intent.setData(uri);
												// startActivity runs on the UI thread; if no
												// activity accepts the intent, the catch decodes the
												// background file again and applies it directly
												// through BitmapHelper.setWallPaper.
												getActivity().runOnUiThread(new Runnable() {
													public void run() {
														try {
															getActivity().startActivity(intent);
														} catch (Exception e) {
															try {
																BitmapHelper.setWallPaper(getActivity(), FileCoder.crypt(new File(mFilePath + "/background.ic")));
															} catch (Exception e1) {}
														}
														
													}
												});
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										
										// Removal pass: each selected packet's shortcut is removed
										// for the chosen launcher, with a 100 ms pause before each
										// call.
										for(IconPacket packet : mAdapter.mItems)
										{
											if(packet.isSeleted==true)
											{
												try {
													Thread.sleep(100);
												} catch (Exception e) {
													e.printStackTrace();
												}
												ShortCutManager
														.uninstallShortCut(
																getActivity(),
																packet.activity,
																packet.appName,
																packet.pkg,
																launcherPkg);
											}
										}
										int i = 1;
										for(IconPacket packet : mAdapter.mItems)
										{
											if(packet.isSeleted==true)
											{
												try {
													// Install pass pauses 800 ms before each selected
													// packet; an exception in any step is logged and
													// only that packet is skipped.
													Thread.sleep(800);
													Bundle bundle = new Bundle();
													bundle.putInt("total", i++);
													Resources mResources = getResources();
													DisplayMetrics mMetrics = mResources.getDisplayMetrics();
													float mDensity = mMetrics.density;
													// The icon edge is 48 dp in pixels, truncated: with
													// density 2.0 it is 96, so the preview is scaled to
													// 96x96.
													int iconSize = (int) (48.0f * mDensity);
													// The cast needs imagePreview to be a
													// BitmapDrawable; any other drawable throws here and
													// that packet gets no shortcut.
													BitmapDrawable drawable = (BitmapDrawable) packet.imagePreview;
													Bitmap srcBitmap = drawable.getBitmap();
													Bitmap targetBitmap = Bitmap.createScaledBitmap(srcBitmap, iconSize, iconSize, true);
													ShortCutManager
															.installShortCut(
																	getActivity(),
																	packet.activity,
																	packet.appName,
																	targetBitmap,
																	packet.pkg,
																	launcherPkg);
													ContentValues cv = new ContentValues();
													cv.put("pkgName", packet.pkg);
													cv.put("appName", packet.appName);
													cv.put("activity", packet.activity);
													cv.put("launcher", launcherPkg);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
										// Sent only after both passes finish; the handler then
										// hides the progress dialog and returns the result.
										Message msg = mHandler.obtainMessage();
										msg.what = 1;
										mHandler.sendMessage(msg);
									}
								}).start();
							}
						});
				
				AlertDialog dialog = builder.create();
				dialog.getWindow();
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.show();
			}
		});
		addIconList();

		// Created without a Looper argument on the main thread, so handleMessage runs on the main
		// thread even though the worker sends the message.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) 
			{
				if(msg.what==1) 
				{
					hideProgressDialog();
					setResult(IconStorageFragment.RESULT_ICON_BACK, null);
				}
			} 
		};
		// initWallPaper must run before initIcons: it sets mCheckbox and configures headerView,
		// which the initIcons thread adds to the list.
		initWallPaper(mFilePath);
		initIcons(mFilePath);
		return view;
	}

	/**
	 * Fills mlist with every activity that answers MAIN/LAUNCHER; it must run before initIcons,
	 * whose worker thread matches theme icons against this list.
	 */
	public void addIconList() {
		pkgManager = getActivity().getPackageManager();

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mlist = pkgManager.queryIntentActivities(mainIntent, 0);
	}

	/**
	 * Needs view already inflated because it looks up title_layout; the left action backs out and
	 * the right action does nothing.
	 */
	public void initTitle() {
		mTitlebar = new TitleBar(getActivity());
		mTitlebar.setTitleName(getString(R.string.icon_change_toptitle));
		mTitlebar.showLine();
		mTitlebar.setTitleBarListener(new TitleBar.ITitleBarListener() {
			@Override
			public void onRightAction() {
			}

			@Override
			public void onLeftAction() {
				getActivity().onBackPressed();
			}
		});

		mTitleLayout = (FrameLayout) view.findViewById(R.id.title_layout);
		mTitleLayout.addView(mTitlebar);
	}

	/**
	 * Both the layout and the preview image open IconWallPaperPreView with the full background
	 * path; the preview image is sized from the screen width.
	 */
	public void initWallPaper(final String path) {
		final String previewPath = path + "/back_preview.ic";
		final String wallpaperPath = path + "/background.ic";
		wallpaperLayout = (LinearLayout) headerView.findViewById(R.id.icon_wallpaper_layout);
		wallpaperLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle myBundle = new Bundle();
				myBundle.putString("path", wallpaperPath);
				startFragment(IconWallPaperPreView.class, myBundle);
			}
		});

		mCheckbox = (CheckBox) headerView.findViewById(R.id.icon_wallpaper_preview_check);
		mCheckbox.setButtonDrawable(R.drawable.selector_btn_radio);
		mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

			}
		});
		changeWallpaper = (ImageView) headerView.findViewById(R.id.icon_wallpaper_image);
		changeWallpaper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle myBundle = new Bundle();
				myBundle.putString("path", wallpaperPath);
				startFragment(IconWallPaperPreView.class, myBundle);
			}
		});
		
		mDisplayMetrics = getActivity().getResources().getDisplayMetrics();
		// One fifth of the screen width, and height is width/2*3 in integer math: 720 px gives 144
		// wide and 72*3 = 216 high.
		mWidth = mDisplayMetrics.widthPixels / 5;
		mHeight = mWidth / 2 * 3;
		LinearLayout.LayoutParams myParam = new LinearLayout.LayoutParams(mWidth, mHeight);
		myParam.setMargins(0, 7, 9, 7);
		changeWallpaper.setLayoutParams(myParam);
		try {
            // If decoding fails, the trace is logged and the preview stays empty; the rest of the
            // screen still loads.
            Bitmap bitmap = FileCoder.crypt(new File(previewPath));
            changeWallpaper.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Splits the folder's theme icons into system rows, matched to an installed launcher activity
	 * through default_app, and other rows, then builds the adapter on the UI thread.
	 */
	public void initIcons(final String path) {
		tManager = new IconThemeManager("iconlist", getActivity());
		tManager.setCurrentPath(mFilePath);
		final Vector<IconPacket> systtemVec = new Vector<IconPacket>();
		final Vector<IconPacket> outherAppVec = new Vector<IconPacket>();
		final Vector<IconPacket> mVec = new Vector<IconPacket>();
		new Thread(new Runnable() {
			public void run() {
				Vector<IconPacket> changeVec = tManager.getSomethingList();
				LinkedHashMap<String, String[]> allAppMap = ShortCutManager.default_app;
				Set<String> mSet = allAppMap.keySet();

				// For each theme icon, the first default_app key equal to its title is used; each
				// activity name in that key's array is tried against mlist, and the first match
				// fills the packet with status 1 and marks it system.
				for (int i = 0; i < changeVec.size(); i++) {
					IconPacket mIconPacket = changeVec
							.get(i);
					boolean isSystem = false;
					for (String iKey : mSet) {
						if (mIconPacket.title.equals(iKey)) {
							String[] mValue = allAppMap.get(iKey);
							for (String key : mValue) {
								if (isSystem) break;
								for (ResolveInfo mInfo : mlist) {
									String mAct = mInfo.activityInfo.name;
									if (key.equals(mAct)) {
										int status = 1; // 변경할수 있는
										// 아이콘 임
										mIconPacket.isSeleted = false;
										mIconPacket.activity = mAct;
										mIconPacket.pkg = mInfo.activityInfo.packageName;
										mIconPacket.status = status;
										mIconPacket.activityInfo = mInfo.activityInfo;
										mIconPacket.appName = mInfo.loadLabel(ShortCutManager.pkgManager).toString();
										systtemVec.add(mIconPacket);
										isSystem = true;
										break;
									}
								}
							}
							break;
						}

					}
					// The preview and background entries never become rows; any other unmatched
					// icon goes to the other-apps list.
					if (mIconPacket.title.equals("icon_preview")
							|| mIconPacket.title.equals("background")
							|| mIconPacket.title.equals("back_preview")) {

					} else {
						if (isSystem == false)
							outherAppVec.add(mIconPacket);
					}
				}

				// Reorders system rows into default_app key order: with keys phone then sms and
				// matches found as sms then phone, mVec becomes phone, sms.
				for (String iKey : mSet) {
					for (IconPacket iPacket : systtemVec) {
						if (iKey.equals(iPacket.title)) {
							mVec.add(iPacket);
						}
					}
				}
				
				// selectedVec holds the package names of the system rows in list order; every row
				// passes it to IconSelectView as "sapp".
				selectedVec = new String[mVec.size()];
				for (int i = 0; i < mVec.size(); i++) {
					selectedVec[i] = mVec.get(i).pkg;
				}
				
				mVec.addAll(outherAppVec);
				// addHeaderView is called before setAdapter, which older platform versions require
				// for a header to appear.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						mAdapter = new IconAdapter(getActivity(), mVec,
								selectedVec, ShortCutManager.pkgManager);
						mAdapter.setOnCheckListLister(new CheckListListener() {

							@Override
							public void onListCheck(int count) {

							}
						});
						mListView.addHeaderView(headerView);
						mListView.setAdapter(mAdapter);
						mListView.setVisibility(ListView.VISIBLE);
						hideProgressDialog();
					}
				});
			}
		}).start();
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		if (resultCode == 100) {
			String activityName = data.getString("activityName");
			String appName = data.getString("appName");
			String pkgName = data.getString("pkgName");
			
			int idx = data.getInt("idx");
			
			ResolveInfo reInfo = data.getParcelable("test");
			IconPacket mPacket = mAdapter.mItems.get(idx);
			mPacket.activity = activityName;
			mPacket.status = 2;
			mPacket.pkg = pkgName;
			mPacket.isSeleted = true;
			mPacket.appName = appName;
			mPacket.changeImg = reInfo.activityInfo.loadIcon(ShortCutManager.pkgManager);
			mAdapter.notifyDataSetChanged();
		}
		super.onFragmentResult(requestCode, resultCode, data);
	}

	public void initNoAppList() {

	}

	/**
	 * Sorts Integers in descending order: compare(5, 3) returns -1, so 5 comes before 3.
	 */
	private class Comp implements Comparator<Integer> {
		public int compare(Integer arg0, Integer arg1) {
			return (arg0 > arg1 ? -1 : (arg0.equals(arg1) ? 0 : 1));
		}
	}

	/**
	 * Adapter over a packet vector, a string array and resolved activities, using the same row
	 * layout as IconAdapter and keeping row children in a NotHolder on each row's tag.
	 */
	public class IconNotAdpter extends BaseAdapter {
		private Context nContext;
		private LayoutInflater nInflater;
		private NotHolder nHolder;
		private Vector<IconPacket> nItems;
		private String[] notSelect;
		private List<ResolveInfo> nAppItems;
		private View nView;

		public IconNotAdpter(Context mContext, Vector<IconPacket> mItems,
				String[] notSelect, List<ResolveInfo> appItems) {
			this.nContext = mContext;
			this.nItems = mItems;
			this.notSelect = notSelect;
			this.nAppItems = appItems;
		}

		@Override
		public int getCount() {
			return nItems.size();
		}

		@Override
		public IconPacket getItem(int idx) {
			return nItems.get(idx);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			nView = null;
			if (convertView == null) {
				nView = nInflater.inflate(R.layout.adapter_icon_change_layout,
						null);
				nHolder = new NotHolder();
				nHolder.nCheckBox = (CheckBox) nView
						.findViewById(R.id.icon_change_checkbox);
				nHolder.nAfterImage = (ImageView) nView
						.findViewById(R.id.icon_change_img1);
				nHolder.nBeforImage = (ImageView) nView
						.findViewById(R.id.icon_base_img1);
				nHolder.nName = (TextView) nView
						.findViewById(R.id.icon_change_text);

				nView.setTag(nHolder);
			} else {
				nView = convertView;
				nHolder = (NotHolder) nView.getTag();
			}
			getItem(position);
			
			return null;
		}
	}

	/**
	 * Row children of an IconNotAdpter row, stored as the row view's tag so recycled rows skip
	 * findViewById.
	 */
	private class NotHolder {
		private CheckBox nCheckBox;
		private ImageView nBeforImage;
		private ImageView nAfterImage;
		private TextView nName;
	}

	/**
	 * Packet isSeleted flags are the selection state: this adapter's checkboxes write them and the
	 * make button's worker thread reads them.
	 */
	private class IconAdapter extends BaseAdapter {
		private ArrayList<Integer> iArray;
		private Vector<IconPacket> mItems;
		private PackageManager pm;
		private String[] selectedVec;
		private View aView;
		LayoutInflater mInflater;
		private CheckListListener checkListListener;

		public void setOnCheckListLister(CheckListListener listener) {
			checkListListener = listener;
		}

		public IconAdapter(Context mContext, Vector<IconPacket> mItems,
				String[] selectedVec, PackageManager pm) {
			this.mItems = mItems;
			this.selectedVec = selectedVec;
			this.pm = pm;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			iArray = new ArrayList<Integer>();
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public IconPacket getItem(int idx) {
			return mItems.get(idx);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		private ViewHolder holder; 
		/**
		 * After the switch, the last assignment gives every packet isChecked, whatever its status.
		 */
		public void setAllChecked(boolean isChecked) {
			for(IconPacket packet : mItems)
			{
				switch(packet.status)
				{
				case 0:
					packet.isSeleted=false;
					break;
				case 1:
					packet.isSeleted=isChecked;
					break;
				case 2:
					packet.isSeleted=isChecked;
					break;
				default:
					
					break;
				}
				packet.isSeleted=isChecked;
				
				
			}
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row gets a ViewHolder stored as its tag, and a reused row
			// reads it back.
			if (convertView == null) {
				aView = mInflater.inflate(R.layout.adapter_icon_change_layout, null);
				
				holder = new ViewHolder();
				holder.aLayout = (LinearLayout) aView.findViewById(R.id.icon_adapter_layout);
				holder.checkBox = (CheckBox) aView.findViewById(R.id.icon_change_checkbox);
				holder.arrowImage = (ImageView) aView.findViewById(R.id.icon_arrow_image);
				holder.changeIcon = (ImageView) aView.findViewById(R.id.icon_change_img1);
				holder.baseIcon = (ImageView) aView.findViewById(R.id.icon_base_img1);
				holder.name = (TextView) aView.findViewById(R.id.icon_change_text);
				aView.setTag(holder);
			} else {
				aView = convertView;
				holder = (ViewHolder) aView.getTag();
			}

			IconPacket packet = getItem(position);

			// The checkbox starts clickable only for a selected packet; a packet with activityInfo
			// makes it clickable below in any case.
			if (!packet.isSeleted) {
				holder.checkBox.setClickable(false);
			} else if (packet.isSeleted) {
				holder.checkBox.setClickable(true);
			}
			// The position is stored as a String tag and parsed back in the listener; the other
			// row views use Integer tags.
			holder.checkBox.setTag(String.valueOf(position));
			holder.checkBox.setButtonDrawable(R.drawable.selector_btn_radio);
			if (packet != null) {
				holder.changeIcon.setImageDrawable(packet.imagePreview);
				// Rows with and without an activityInfo get this listener. It reads the tag set
				// above. setChecked in the switch below can fire it on a recycled row, and then it
				// writes to the packet now bound, not the old one.
				holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton v,boolean isCheck) {
						final String tag = (String) v.getTag();
						IconPacket mPacket = getItem(Integer.parseInt(tag));
						mPacket.isSeleted = isCheck;
					}
				});
				
				if (packet.activityInfo != null) {
					holder.baseIcon.setImageDrawable(packet.activityInfo.loadIcon(pm));
					holder.aLayout.setFocusable(true);
					holder.aLayout.setFocusableInTouchMode(true);
					
					holder.checkBox.setClickable(true);
				} else {
					holder.baseIcon.setImageResource(R.drawable.app_none);
				}
			}

			// The base icon, changed icon, arrow and name all open IconSelectView with this index
			// and request code 100, which onFragmentResult handles.
			holder.baseIcon.setTag(position);
			holder.baseIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int idx = (Integer) v.getTag();
					Bundle bundle = new Bundle();
					bundle.putInt("idx", idx);
					bundle.putStringArray("sapp", selectedVec);
					bundle.putInt("result", 100);
					startFragmentForResult(IconSelectView.class, bundle, 100);
				}
			});
			holder.changeIcon.setTag(position);
			holder.changeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int idx = (Integer) v.getTag();
					Bundle bundle = new Bundle();
					bundle.putInt("idx", idx);
					bundle.putStringArray("sapp", selectedVec);
					bundle.putInt("result", 100);
					startFragmentForResult(IconSelectView.class, bundle, 100);
				}
			});
			holder.arrowImage.setTag(position);
			holder.arrowImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int idx = (Integer) v.getTag();
					Bundle bundle = new Bundle();
					bundle.putInt("idx", idx);
					bundle.putStringArray("sapp", selectedVec);
					bundle.putInt("result", 100);
					startFragmentForResult(IconSelectView.class, bundle, 100);
				}
			});
			holder.name.setTag(position);
			holder.name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int idx = (Integer) v.getTag();
					Bundle bundle = new Bundle();
					bundle.putInt("idx", idx);
					bundle.putStringArray("sapp", selectedVec);
					bundle.putInt("result", 100);
					startFragmentForResult(IconSelectView.class, bundle, 100);
				}
			});

			// Status 0 unchecks the box; status 1 mirrors isSeleted and enables it; status 2, when
			// selected, shows the chosen app's icon in the base slot and checks it.
			holder.name.setText(packet.appName);
			switch (packet.status) {
			case 0:
				// 원본이미지가 없는경우

				holder.checkBox.setChecked(false);

				break;
			case 1:
				// 변경할수 있는 아이콘 임
				if (packet.isSeleted) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
				holder.checkBox.setEnabled(true);
				break;
			case 2:
				// 변경된 아이콘임
				if (packet.isSeleted) {
					holder.baseIcon.setImageDrawable(packet.changeImg);
					holder.checkBox.setChecked(true);
					holder.name.setText(packet.appName);
				}
				break;
			}
			return aView;
		}
	}

	/**
	 * Views of one IconAdapter row, stored as the row view's tag.
	 */
	private class ViewHolder {
		LinearLayout aLayout;
		CheckBox checkBox;
		ImageView changeIcon;
		ImageView baseIcon;
		ImageView arrowImage;
		TextView name;
	}

	/**
	 * Callback carrying a count; initIcons registers an empty one on the adapter.
	 */
	public interface CheckListListener {
		public void onListCheck(int count);
	}
	
}
