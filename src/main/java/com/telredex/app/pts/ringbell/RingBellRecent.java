/*
 * Loads either ring bells or alarm-sound theme items with a loader chosen by mRequestType and
 * shows them in a one-column RecyclerView under a flexible header. Item taps open popups. For
 * alarm sounds, a DownloadItem is fetched, its audio is streamed into an external-storage folder,
 * and the editor activity is opened on the file. setRequest must run before onCreateView, because
 * the loader id and the loader kind both come from mRequestType. The scroll offset is stored in
 * `scroll` and applied again once data arrives, and three Handlers show follow-up popups after
 * downloads.
 */
package com.telredex.app.pts.ringbell;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.adapter.RingBellAdapter;
import com.telredex.app.pts.main.fragment.CommonBrowserFragment;
import com.telredex.app.pts.main.fragment.MainFragmentManager;
import com.telredex.app.pts.main.interfaces.IUpdateSpaceListener;
import com.telredex.app.pts.main.interfaces.OnPopupClickListener;
import com.telredex.app.pts.main.scrollview.FlexibleSpaceWithImageBaseFragment;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.main.scrollview.ScrollUtils;
import com.telredex.app.pts.network.NetworkUnstableException;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.popup.AlramPopup;
import com.telredex.app.pts.popup.BottomPopup;
import com.telredex.app.pts.popup.CustomPopup;
import com.telredex.app.pts.popup.DownloadPopup;
import com.telredex.app.pts.popup.RingBellDownloadPopup;
import com.telredex.packet.pts.BellInfo;
import com.telredex.packet.pts.CategoryItem;
import com.telredex.packet.pts.DownloadItem;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.ThemeItem;
import com.telredex.packet.pts.VipHelper;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

/**
 * Acts as the RingBellAdapter listener for its own adapter, and as the scroll-callback target of
 * the list.
 */
public class RingBellRecent extends FlexibleSpaceWithImageBaseFragment<ObsRecyclerView> implements RingBellAdapter.RingBellListener {
	
	/**
	 * Request code passed to startFragmentForResult for the browser page and matched again in
	 * onFragmentResult.
	 */
	private static final int RESULT_DOWNLOAD_FROM_WEBPAGE = 110;

	private RingBellAdapter mAdapter;
	/**
	 * Request that alramDownloadThread sends first; it must be set by initAlramSound or
	 * setRequestData before that thread runs.
	 */
	private Request mDataReq;
	private ObsRecyclerView mRecylerView;
	private Bundle mBundle;
	private View mHeaderView;
	/**
	 * Last y given to updateFlexibleSpace(int); onLoadFinished reapplies it after the adapter is
	 * replaced.
	 */
	private int scroll = 0;

	private CategoryItem mCategoryItem;
	/**
	 * Used both as the loader id and to pick the loader and adapter; it stays 0 unless setRequest
	 * is called, and onCreateLoader returns null for 0.
	 */
	private int mRequestType;
	/**
	 * Assigned from the download thread, not the UI thread.
	 */
	private File mTempFile;
	private View view;
	private final int resource = R.layout.fragment_recycler;
	/**
	 * File name for the next download; when it is null, mEditHandler uses a timestamp name.
	 */
	private String mThemeTitle = null;
	
	private IUpdateSpaceListener mListener;
	
	public void setOnIUpdateSpace(IUpdateSpaceListener listener){
		mListener = listener;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are read before super.onCreate, so mCategoryItem is ready for the loader
		// created later in onCreateView.
		mBundle = getArguments();
		if(mBundle != null) {
			mCategoryItem = (CategoryItem) mBundle.getSerializable("CATEGORY_ITEM");
		}
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(resource, container, false);
		mRecylerView = (ObsRecyclerView) view.findViewById(R.id.scroll);
		// A span count of 1 with a lookup that returns 1 for every position gives the header and
		// each row a full row of their own.
		GridLayoutManager glm = new GridLayoutManager(getActivity(), 1);
        mRecylerView.setLayoutManager(glm);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                if(position == 0) {
                	return 1;
                }else{
                	return 1;
                }
            }
        });
        mRecylerView.setHasFixedSize(false);
        
        // Touch interception.
        mRecylerView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));
        
        // Register the RecyclerView for scroll callbacks.
        mRecylerView.setScrollViewCallbacks(this);
        
        MainFragmentManager manager = new MainFragmentManager();
        // Inflated with no parent, so the next lines set its height to the flexible-space height
        // explicitly.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_recycler,null);
        mFlexibleSpaceHeight = manager.getHeaderViewSpaceSize(getActivity(), "sorimoa");
        mHeaderView.setLayoutParams(new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT,mFlexibleSpaceHeight));
        
        Bundle args = getArguments();
		// Restores a saved scroll after layout, using the offset within one header height. For
		// example, scrollY 500 with a height of 300 scrolls to position 0 at offset -200.
		if (args != null && args.containsKey("ARG_SCROLL_Y")) {
			final int scrollY = args.getInt("ARG_SCROLL_Y", 0);
			ScrollUtils.addOnGlobalLayoutListener(mRecylerView, new Runnable() {
                @Override
                public void run() {
                    int mCurrentScrollPosition = scrollY % mFlexibleSpaceHeight;
                    RecyclerView.LayoutManager layoutManager = mRecylerView.getLayoutManager();
                    if (layoutManager != null) {
                        if (layoutManager instanceof GridLayoutManager) {
                        	GridLayoutManager gm = (GridLayoutManager) layoutManager;
                        	gm.scrollToPositionWithOffset(0, -mCurrentScrollPosition);
                        }
                    }
                }
            });
			updateFlexibleSpace(scrollY,view);
		}else{
			updateFlexibleSpace(0,view);
		}

        // The loader id is mRequestType, which ties this call to an earlier setRequest.
        getActivity().getSupportLoaderManager().initLoader(mRequestType, null, this);
		return view;
	}
	
	public void setRequest(String request) {
		// Integer.valueOf throws NumberFormatException for non-numeric text and a
		// NullPointerException-style failure for null.
		mRequestType = Integer.valueOf(request);
	}
	
	public void setRecentView(ArrayList<BellInfo> bellItemList) {
		// Adapter mode 0 is used for bell lists; setAlramRecentView uses mode 1 for theme items,
		// with an optional header.
		mAdapter = new RingBellAdapter(getActivity(), 0, bellItemList,mHeaderView);
		mAdapter.setRingBellListener(this);
		mRecylerView.setAdapter(mAdapter);
	}
	public void setAlramRecentView(ThemeItem[] bellItemList,View _headerView) {
		mAdapter = new RingBellAdapter(getActivity(), 1, bellItemList,_headerView);
		mAdapter.setRingBellListener(this);
		mRecylerView.setAdapter(mAdapter);
	}
	public void initAlramSound(ThemeItem themeItem) {
		// Only stores a download_item request for the theme id; alramDownloadThread sends it
		// later.
		Request req = new Request("sorimoa");
		req.params.put("req", "download_item");
		req.params.put("id", String.valueOf(themeItem.id));
		setRequestData(req);
	}
	
	public void setRequestData(Request req) {
		mDataReq = req;
	}
	
	public void goEdit(String path) {
		// Launches the editor by explicit class name; any failure, such as a missing activity, is
		// printed and swallowed.
		try {
			Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(path));
			intent.setClassName(
					"com.telredex.app.pts.a",
					"com.telredex.app.pts.ringbell.editor.RingdroidEditActivity");
			getActivity().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void alramDownloadThread(final String title) {
		// The activity is captured on the calling thread because getActivity can return null once
		// the fragment detaches; when not attached, nothing is downloaded.
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Runs off the UI thread with the request that initAlramSound or the edit path set.
					final DownloadItem item = (DownloadItem) PTSSession.sendPacket(ServerList.getUrlByServerType(mDataReq.serverType), new Packet<Request>(mDataReq)).getData();
					// A null reply ends the thread without any message to the user.
					if(item == null){
						return;
					}
					// Request downloading audio.
					Request req = new Request("sorimoa");
					// The second request carries the returned path, and the audio is streamed from
					// the returned url.
					req.params.put("path", item.path);
					PTSSession.PTSStream r = PTSSession.sendPacketForStream(item.url, new Packet<Request>(req));

					// Save the audio.
					File cacheDir = new File(Environment.getExternalStorageDirectory(),  "data/" + activity.getPackageName() + "/sorimoa");

					if (!cacheDir.exists()) {
						cacheDir.mkdirs();
					}
					File target = new File(cacheDir, title +".mp3");
					// Canonical paths reject titles that resolve outside cacheDir. For example, a
					// title containing "../" ends in an IOException, which is logged below.
					if (!target.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
						throw new IOException("Invalid file name: " + title);
					}
					// Also kept in a field. Any existing file of the same name is replaced.
					mTempFile = target;
					// The old file is deleted and a new one created, so no stale bytes remain past
					// the new content.
					if (target.exists()) {
						target.delete();
					}
					target.createNewFile();
					FileOutputStream fileOutputStream = new FileOutputStream(target);
					// The nested finally blocks close both streams even when the copy throws.
					try {
						InputStream is = r.conn.getInputStream();
						try {
							IOUtils.copy(is, fileOutputStream);
						} finally {
							is.close();
						}
					} finally {
						fileOutputStream.close();
					}
					 
					// Starting the editor is posted to the UI thread; goEdit itself uses
					// getActivity rather than the captured activity.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							goEdit(target.getAbsolutePath());
						}
					});
					
				} catch (NetworkUnstableException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void OnRingInfo(BellInfo bellInfo, boolean enable) {
		// Bell taps go straight to the download popup with the enable flag.
		RingBellDownloadPopup.showPopup(getActivity(), bellInfo, enable);
	}
	
	
	//################알람사운드 DownLoad/Edit 	
	@Override
	public void OnAlramInfo(int type, final ThemeItem themeItem) {
		// Type 0 opens the alarm popup flow; any other type takes the edit path below.
		if(type == 0){
			AlramPopup.showPopup(getActivity(), themeItem, new OnPopupClickListener(){
				@Override
				public void onPopupClickListener(int action, final ThemeItem possibleItem) {
					// Action 0 first stores the request through initAlramSound. VIP users then
					// send the request directly with the reply going to mEditHandler; other users
					// go through DownloadPopup, where every event starts the download thread using
					// the stored request.
					if(action == 0){
						AlramPopup.closePopup(getActivity());
						initAlramSound(possibleItem);
							if(VipHelper.isVipServiceTime(getActivity())){
								Request req = new Request("sorimoa");
								req.params.put("req", "download_item");
								req.params.put("id", String.valueOf(possibleItem.id));
								mThemeTitle = possibleItem.title;
								sendRequest(ServerList.getUrlByServerType("sorimoa"),req,mEditHandler);
							}else{
								new DownloadPopup().showPopup(getActivity(), 2, possibleItem, "sorimoa",
										"data/" + getActivity().getPackageName() + "/mp3", false, false,
										false, false, getAdHeight(), new DownloadPopup.OnDownLoadPopupListener() {
									@Override
									public void onDownloadPopupEvent(int event, String path) {
										alramDownloadThread(possibleItem.title);
									}

									@Override
									public void onRequestVip() {
									}
								});
							}
					
					}else if(action == AlramPopup.DOWNLOAD_COMPLETE){
						AlramPopup.closePopup(getActivity());
						// Closes the popup, then shows the sound-settings question 50 ms later.
						mHandlerDownlaodBell.sendEmptyMessageDelayed(0, 50);
					}else if(action == AlramPopup.DOWNLOAD_FROM_WEBVIEW){
						Toast.makeText(getActivity(), R.string.move_to_download_page, Toast.LENGTH_SHORT).show();
						Bundle bundle = new Bundle();
						bundle.putString("URL", possibleItem.stringExtra1);
						bundle.putString("TITLE", getString(R.string.alram_deco));
						bundle.putBoolean("POSSIBLE_BACK", true);
						bundle.putInt("TYPE", 0);
						// The result comes back in onFragmentResult under
						// RESULT_DOWNLOAD_FROM_WEBPAGE.
						startFragmentForResult(CommonBrowserFragment.class,bundle,RESULT_DOWNLOAD_FROM_WEBPAGE);
					}
				}
			});
		}else{
			// An item whose stringExtra1 is longer than 5 characters only gets a toast; a null or
			// short value goes on to the edit download.
			if(themeItem.stringExtra1 != null && themeItem.stringExtra1.length() > 5){
				Toast.makeText(getActivity(),R.string.not_support_edit_wave, Toast.LENGTH_SHORT).show();
			}else{
				try {
					Request req = new Request("sorimoa");
					req.params.put("req", "download_item");
					req.params.put("id", String.valueOf(themeItem.id));
					mThemeTitle = themeItem.title;
					setRequestData(req);
					// The reply goes to mEditHandler, which starts the download thread with
					// mThemeTitle; any exception here is only printed.
					sendRequest("http://ringbell.example:201/pts/server",req,mEditHandler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// The progress dialog is shown first and hidden again only when no request type matches.
		showProgressDialog();
		// Types 3 and 4 load in mode 0. Types 8 and 9 load in mode 1, and types 13 to 15 load in
		// mode 1 with the category item.
		if (mRequestType == 4) {
			 return new RingBellLoader(getActivity(), 0,
					 mRequestType);
		} else if(mRequestType == 3) {
			return new RingBellLoader(getActivity(), 0,
					mRequestType);
		}else if(mRequestType == 8) {
			return new RingBellLoader(getActivity(), 1,
					mRequestType);
		}else if(mRequestType == 9) {
			return new RingBellLoader(getActivity(), 1,
					mRequestType);
		}else if(mRequestType ==  13 ) {
			return new RingBellLoader(getActivity(), 1,
					 mRequestType, mCategoryItem);
		} else if(mRequestType ==  14 ) {
			return new RingBellLoader(getActivity(), 1,
					 mRequestType, mCategoryItem);
		} else if(mRequestType ==  15 ) {
			return new RingBellLoader(getActivity(), 1,
					 mRequestType, mCategoryItem);
		}
		hideProgressDialog();
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		try {
			// The dialog is hidden before the isAdded check, so it does not stay up after a
			// detach.
			hideProgressDialog();
			if(!isAdded()){
				return;
			}
			try{
				// Destroying the loader after one delivery makes the next initLoader with the same
				// id start a fresh load instead of returning cached data.
				getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
			}catch(Exception e){
			
			}
			if (data == null) {
				return;
			}
			    
			// Types 3 and 4 expect an ArrayList of BellInfo, and the other types expect a
			// ThemeItem array; a mismatched type throws ClassCastException, which the outer catch
			// swallows.
			if(mRequestType == 3) {
				setRecentView((ArrayList<BellInfo>) data);
			}else if(mRequestType == 4) {
				setRecentView((ArrayList<BellInfo>) data);
			}else if(mRequestType == 8) {
				setAlramRecentView((ThemeItem[])data, mHeaderView);
			}else if(mRequestType == 9) {
				setAlramRecentView((ThemeItem[])data, mHeaderView);
			}else if(mRequestType == 13){
				// Types 13 to 15 are built without a header view.
				setAlramRecentView((ThemeItem[])data, null);
			} else if(mRequestType == 14){
				setAlramRecentView((ThemeItem[])data, null);
			}else if(mRequestType == 15){
				setAlramRecentView((ThemeItem[]) data,null);
			}
			
			 // Uses the same offset-within-header scroll as onCreateView, but only when a nonzero
			 // y has been recorded.
			 if (scroll != 0) {
					int mCurrentScrollPosition = scroll % mFlexibleSpaceHeight;
					RecyclerView.LayoutManager layoutManager = mRecylerView.getLayoutManager();
					if (layoutManager != null) {
						if (layoutManager instanceof GridLayoutManager) {
							GridLayoutManager gm = (GridLayoutManager) layoutManager;
							gm.scrollToPositionWithOffset(0, -mCurrentScrollPosition);
						}
					}
				}
		}catch(Exception e){
			
		}
	}

	/**
	 * These scroll callbacks are required by the interface and do nothing here.
	 */
	@Override
	public void adjustScroll(int scrollHeight) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
		
	}

	@Override
	public void onActionDown(int pagePosition) {
		
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		
	}

	@Override
	public void onDiffYFromTopPosition(float diffy) {
		
	}

	@Override
	public void onScrollChanged(int firstVisibleItem, boolean firstScroll,
			boolean scrollToUp, int pagePosition) {
	}
	
    @Override
    public void updateFlexibleSpace(int y) {
    	// Only records y; the list is moved later in onLoadFinished.
    	scroll = y;
    }
    @Override
    protected void updateFlexibleSpace(int y, View view) {
        // Moves the background down by the part of the header still visible. For example, y 100
        // with a height of 300 gives 200, and any y of 300 or more gives 0.
        ViewHelper.setTranslationY(view.findViewById(R.id.list_background), Math.max(0, -y+mFlexibleSpaceHeight));
        if(mListener != null){
        	// Passes the same y and the list view to the listener, when one is set.
        	mListener.setOnIUpdateSpace(y, view.findViewById(R.id.scroll));
        }
    }
    @Override
    public void onResume() {
    	super.onResume();
    	Log.d("tag", "recent "+mIsStartFragmentForResult);
    }
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentResult(requestCode, resultCode, data);
		if(requestCode == RESULT_DOWNLOAD_FROM_WEBPAGE) {
			if(data == null)
				return;
			// Only results flagged DOWNLOAD_CONTENT go on to the handler.
			if(data.getBoolean("DOWNLOAD_CONTENT")) {
				String path = data.getString("LAST_DOWNLOAD");
				// msg.obj stays null when the path is missing or the file does not exist, so the
				// handler only hides the bottom popup.
				Message msg = new Message();
				if(path != null) {
					File f = new File(path);
					if(f.exists()) {
						msg.obj = path;
					}
				}
				mHandlerSettingBellSori.sendMessageDelayed(msg, 50);
			}
		}
	}
	
	/**
	 * Each Handler is created with the fragment and bound to the looper of the thread that
	 * constructs it.
	 */
	private Handler mHandlerDownlaodBell = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			CustomPopup.showPopup(getActivity(), 143, getString(R.string.move_to_setting),
					getString(R.string.ask_after_downlaoded_bell), getAdHeight(), new CustomPopup.OnCustomPopupListener() {
						
						@Override
						public void onConfirm(int type) {
							try {
								// Confirming opens the system sound settings in a new task; a
								// failure shows a toast instead.
								Intent i = new Intent(Settings.ACTION_SOUND_SETTINGS);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							    startActivity(i);
								BottomPopup.hidePopup();
							} catch (Exception e) {
								Toast.makeText(getActivity(), R.string.not_found_processable_activity, Toast.LENGTH_SHORT).show();
							}
						}
						
						@Override
						public void onCancel() {
							
						}
					});
			return false;
		}
	});
	
	
	public Handler mEditHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Expects the reply in msg.obj as a DownloadItem; a null reply does nothing.
			final DownloadItem item = (DownloadItem) msg.obj;
			if(item == null)
				return false;
			if(mThemeTitle != null)
				alramDownloadThread(mThemeTitle);
			else
				alramDownloadThread("pts_"+String.valueOf(System.currentTimeMillis()));
			return false;
		}
	});
	private Handler mHandlerSettingBellSori = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			final String path = (String) msg.obj;
			// Confirming opens the editor on the downloaded file; goEdit swallows its own errors,
			// so the toast only covers BottomPopup.hidePopup.
			if (path != null) {
				CustomPopup.showPopup(getActivity(),
						160,
						getString(R.string.move_to_setting),
						getString(R.string.ask_after_downlaoded_bell),
						getAdHeight(), new CustomPopup.OnCustomPopupListener() {
							@Override
							public void onConfirm(int type) {
								try {
									goEdit(path);
									BottomPopup.hidePopup();
								} catch (Exception e) {
									Toast.makeText(getActivity(),
											R.string.not_found_processable_activity,
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onCancel() {

							}
						});
			} else {
				BottomPopup.hidePopup();
			}
			return false;
		}
	});
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only forwards to the superclass; no request code is handled here.
    	super.onActivityResult(requestCode, resultCode, data);
    }
}
