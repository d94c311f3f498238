/*
 * Shows search results for a keyword and lets the user pull a chosen alarm sound into the ringtone
 * editor. onCreateView reads the "requestKind" and "keyword" arguments. For REQ_BELL_DECO it runs
 * a RingBellLoader and shows BellInfo rows. For any other kind it sends a "search_item" request,
 * and alramHandler shows the ThemeItem rows it gets back. Picking an alarm stores a
 * "download_item" request in mDataReq. After the popup, VIP check or direct request,
 * alramDownloadThread replays mDataReq on a background thread, streams the file to external
 * storage and opens the editor on the UI thread.
 */
package com.telredex.app.pts.ringbell;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.adapter.RingBellAdapter;
import com.telredex.app.pts.main.interfaces.OnPopupClickListener;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.network.NetworkUnstableException;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.popup.AlramPopup;
import com.telredex.app.pts.popup.DownloadPopup;
import com.telredex.app.pts.popup.RingBellDownloadPopup;
import com.telredex.packet.pts.BellInfo;
import com.telredex.packet.pts.DownloadItem;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.RequestType;
import com.telredex.packet.pts.ThemeItem;
import com.telredex.packet.pts.VipHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

public class RingBellSearch extends BaseFragment implements RingBellAdapter.RingBellListener {
    private final int resource = R.layout.view_ringbell_search_layout;
    private View view;
	private String mTitle;
	private RequestType.RequestKind rId;
	private Bundle bundle;
	private FrameLayout mLayout;
	private ObsRecyclerView mRecylerView;
	private RingBellAdapter mAdapter;
	/**
	 * Replaced wholesale by the loader result, so it only holds data in REQ_BELL_DECO mode.
	 */
	private ArrayList<BellInfo> infoList;
	private ThemeItem mItems[];
	/**
	 * Written on the download thread and read in the UI-thread runnable and in goEdit, so it names
	 * the file most recently downloaded.
	 */
	private File mTempFile;
	/**
	 * Must be set (through initAlramSound) before alramDownloadThread runs, because the thread
	 * dereferences it to choose the server and the packet.
	 */
	private Request mDataReq;
	/**
	 * Set just before each VIP download request so that mEditHandler can pass the title along; it
	 * stays null until the first such request.
	 */
	private String mThemeTitle=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    infoList = new ArrayList<BellInfo>();
		// The arguments are only read here; onCreateView consumes them once the view exists.
		bundle = getArguments();
	}
	
	@Override
    public View onCreateView(LayoutInflater infalter, ViewGroup contentsContainer, Bundle savedInstanceState) {
		view   = infalter.inflate(resource, contentsContainer, false);
		mLayout=(FrameLayout) view.findViewById(R.id.showContent);
		mLayout.setVisibility(View.GONE);
		
		mRecylerView=(ObsRecyclerView) view.findViewById(R.id.scroll);
		GridLayoutManager manager= new GridLayoutManager(getActivity(), 1);
		mRecylerView.setLayoutManager(manager);

		// With a span count of 1 and every position returning 1, each row takes the full width.
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
					switch (position) {
					case 0:
						return 1;
					default:
						return 1;
					}
			}
		});
		
		// Without arguments rId stays null and mTitle stays null, so the else branch below sends a
		// search with a null keyword.
		if(bundle!=null){
			rId=(RequestType.RequestKind) bundle.getSerializable("requestKind");
			mTitle=bundle.getString("keyword");
			// Runs after inflation because initTitle looks up title_layout inside view.
			initTitle(mTitle);
		}	
		
		if(rId==RequestType.RequestKind.REQ_BELL_DECO){
			// This fragment is the loader callback; onCreateLoader builds the loader for id 0.
			getLoaderManager().initLoader(0, null, this);
		}else{
			Request request=new Request("sorimoa");
		    request.params.put("req", "search_item");
		    request.params.put("keyword", mTitle);
		    sendRequest("http://app.server.example:201/api/server", request, alramHandler);
		}
        return view;
    }
	
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		if(rId==RequestType.RequestKind.REQ_BELL_DECO){
			return new RingBellLoader(getActivity(), 0, 5, bundle.getString("keyword"));
		}
		return null;
	}
	
	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		// Destroying the loader at once keeps it from delivering the same result again, for
		// example after a configuration change.
		getLoaderManager().destroyLoader(loader.getId());
        
		if(rId==RequestType.RequestKind.REQ_BELL_DECO){
			infoList=new ArrayList<BellInfo>();
			// The allocation on the previous line is discarded; the list shown is the loader's own
			// result, cast without a check.
			infoList=(ArrayList<BellInfo>) data;
			initBellView(infoList);
		}
	}
	
	public void initTitle(String title){
		TitleBar bar = new TitleBar(getActivity());
		bar.setTitleName(title);
		bar.setTitleBarListener(new TitleBar.ITitleBarListener() {
			@Override
			public void onLeftAction() {
				getActivity().onBackPressed();
			}
			@Override
			public void onRightAction() {}
		});
		FrameLayout layout = (FrameLayout) view.findViewById(R.id.title_layout);
		layout.addView(bar);
	}

	public void initAlramView(ThemeItem[] items){
		// Adapter mode 1 takes a ThemeItem array, while initBellView uses mode 0 with a BellInfo
		// list.
		mAdapter = new RingBellAdapter(getActivity(), 1, items, null);
    	mAdapter.setRingBellListener(this);
    	mRecylerView.setAdapter(mAdapter);
    	mLayout.setVisibility(View.VISIBLE);
	}
	
	public void initBellView(ArrayList<BellInfo> infolist){
		RingBellAdapter mBellAdapter = new RingBellAdapter(getActivity(), 0, infolist, null);
		mBellAdapter.setRingBellListener(this);
		mRecylerView.setAdapter(mBellAdapter);
		mLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void OnRingInfo(BellInfo ringbell_info, boolean onOff) {
		RingBellDownloadPopup.showPopup(getActivity(), ringbell_info, onOff);		
	}
	
	@Override
	public void OnAlramInfo(int eventType, final ThemeItem alramItem) {
		// Stores the download request for this item before any branch, since every download path
		// ends in alramDownloadThread, which reads mDataReq.
		initAlramSound(alramItem);
		
		if (eventType == 0) {
			AlramPopup.showPopup(getActivity(), alramItem, new OnPopupClickListener() {
						@Override
						public void onPopupClickListener(int eventType, final ThemeItem themeItem) {
							// Only event 0 starts a download; events 1 to 3 just close the popup.
							if (eventType == 0) {  
								AlramPopup.closePopup(getActivity());
								//VIP Check
								if(VipHelper.isVipServiceTime(getActivity())){
								    Request request=new Request("sorimoa");
								    request.params.put("req", "download_item");
								    request.params.put("id", String.valueOf(themeItem.id));
								    mThemeTitle=themeItem.title;
								    sendRequest(ServerList.getUrlByServerType("sorimoa"), request, mEditHandler);
								}else{
									new DownloadPopup().showPopup(getActivity(), 2, themeItem, "sorimoa", "data/" + getActivity().getPackageName() + "/mp3", false, false, false, false, getAdHeight(), new DownloadPopup.OnDownLoadPopupListener() {
										@Override
										public void onRequestVip() {}
										@Override
										public void onDownloadPopupEvent(int request_type, String item) {
											alramDownloadThread(themeItem.title);
										}
									});
								}
							} else if (eventType == 1) {
								AlramPopup.closePopup(getActivity());
							} else if (eventType == 2) {
								AlramPopup.closePopup(getActivity());
							} else if (eventType == 3) {
								AlramPopup.closePopup(getActivity());
							}
						} });
		} else {
			// Any event type other than 0 skips the popup and requests the download straight away.
			try {
				Request request=new Request("sorimoa");
			    request.params.put("req", "download_item");
			    request.params.put("id", String.valueOf(alramItem.id));
			    mThemeTitle=alramItem.title;
			    sendRequest("http://app.server.example:201/api/server", request, mEditHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private Handler alramHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Expects msg.obj to hold a ThemeItem array; the cast fails on any other type.
			mItems=(ThemeItem[]) msg.obj;
			initAlramView(mItems);
		}
	};
	
	public Handler mEditHandler=new Handler(new Handler.Callback() {	
		@Override
		public boolean handleMessage(Message msg) {
			DownloadItem downloadItem=(DownloadItem) msg.obj;
			// A null DownloadItem means no download is started.
			if(downloadItem == null){
				return false;
			}
			
			if(mThemeTitle!=null){
				alramDownloadThread(mThemeTitle);
			}else{
				// With no title the name falls back to a timestamp, for example "pts_" plus
				// 1700000000000 gives "pts_1700000000000".
				alramDownloadThread("pts_"+String.valueOf(System.currentTimeMillis()));
			}
			return false;
		}
	});
	
	public void alramDownloadThread(final String title){
		
		final Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Sends mDataReq again from this thread to get the DownloadItem, whose
						// path and url drive the stream request below.
						final DownloadItem item=(DownloadItem) PTSSession.sendPacket(ServerList.getUrlByServerType(mDataReq.serverType),
								new Packet<>(mDataReq)).getData();
						if (item == null) {
							return;
						}
						Request req = new Request("sorimoa");
						req.params.put("path", item.path);
						PTSSession.PTSStream data = PTSSession.sendPacketForStream(item.url, new Packet<>(req));
						
						final Activity activity = getActivity();
						// The fragment may have detached while the network calls ran; in that case
						// nothing is written and the editor is not opened.
						if (activity == null) {
							return;
						}
						File root = new File(Environment.getExternalStorageDirectory(), "data/" + activity.getPackageName() + "/sorimoa");
		                if(!root.exists())root.mkdirs();
		                // The name is fixed, so each download deletes and replaces the previous
		                // temp1.mp3.
		                mTempFile = new File(root, "temp1.mp3");
		                if(mTempFile.exists()) mTempFile.delete();
		                
		                mTempFile.createNewFile();
		                FileOutputStream fos = new FileOutputStream(mTempFile);
		                InputStream is = null;
		                try {
		                	is = data.conn.getInputStream();
		                	IOUtils.copy(is, fos);
		                } finally {
		                	// The nested finally closes the file stream even when closing the
		                	// input stream throws.
		                	try {
		                		if (is != null) is.close();
		                	} finally {
		                		fos.close();
		                	}
		                }
		                
		                // goEdit starts an activity, so it is posted to the UI thread.
		                activity.runOnUiThread(new Runnable() {
							
		                		@Override
		                		public void run() {
		                			goEdit(mTempFile.getAbsolutePath());
		                	}
		                });
					} catch (NetworkUnstableException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		});
		thread.start();
	}
	
	public void goEdit(String path){
		try {
			// The Uri is built from mTempFile, the file the download thread just wrote.
			Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(mTempFile.getAbsolutePath()));
			// Targets the editor activity by explicit class name; if it cannot start, the catch
			// below only prints the exception.
			intent.setClassName("com.telredex.app.pts.a", "com.telredex.app.pts.ringbell.editor.RingdroidEditActivity");
            getActivity().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void initAlramSound(ThemeItem aItem){
		Request request=new Request("sorimoa");
		request.params.put("req", "download_item");
		request.params.put("id", String.valueOf(aItem.id));
		// Only stores the request; nothing is sent until alramDownloadThread runs.
		setRequestData(request);
	}

	public void setRequestData(Request request) {
	    mDataReq = request;
	}
}
