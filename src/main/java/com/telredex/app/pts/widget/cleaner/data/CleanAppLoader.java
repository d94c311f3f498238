/*
 * Runs a memory cleanup off the main thread, with the work chosen by the type given to the
 * constructor. Type 701 kills background and service processes, type 702 only reads memory info,
 * and any other type returns REQ_FAILED.
 */
package com.telredex.app.pts.widget.cleaner.data;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import androidx.loader.content.AsyncTaskLoader;

public class CleanAppLoader extends AsyncTaskLoader<Object> {
	
	private Context mContext;
	private int mType;
	private ActivityManager mActivityManager;
	public static final int REQ_CLEAN_01 = 701;
	public static final int REQ_CLEAN_02 = 702;
	/**
	 * Returned boxed as the loader's Object result.
	 */
	public static int REQ_SUCCESS = 0;
	public static int REQ_FAILED = 1;
	
	public CleanAppLoader (Context context, int type) {
		super(context);
		mContext = context;
		mType = type;
		mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
	}
	
	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// Forces a new load on every start, because no earlier result is kept for delivery.
		forceLoad();
	}
	
	@Override
	public Object loadInBackground() {

		switch (mType) {
			
			case REQ_CLEAN_01 :
				
				try {
					
					// An exception on any process, a null list included, ends the loop, and the
					// case still returns REQ_SUCCESS.
					for (RunningAppProcessInfo info : mActivityManager.getRunningAppProcesses()) {    			
						
						// only background and service processes are killed
						if(info.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND
								|| info.importance == RunningAppProcessInfo.IMPORTANCE_SERVICE) {

							// For each match, both the ActivityManager kill and a direct SIGKILL
							// by pid are tried.
							mActivityManager.killBackgroundProcesses(info.processName);
							Process.sendSignal(info.pid, Process.SIGNAL_KILL);
							System.gc();
						}    			
					}					
				} catch(Exception e) {
					e.printStackTrace();
				} 
				return REQ_SUCCESS;
				
			case REQ_CLEAN_02 :
				
				try{

					MemoryInfo mi = new MemoryInfo();
					mActivityManager.getMemoryInfo(mi);

				} catch (Exception e) {	}
				return REQ_SUCCESS;
				
			// Any type other than 701 or 702 falls through to here.
			default :
				return REQ_FAILED;
		}
	}
}
