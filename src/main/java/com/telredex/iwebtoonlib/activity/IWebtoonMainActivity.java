/*
 * Entry screen of the webtoon library that lists webtoons. onCreate sets up the shared ImageLoader
 * once, then copies the media and user ids from the WebtoonLibInfo extra into shared preferences.
 * After that it sends two parallel requests, one for media info and one for the webtoon list, and
 * both URLs read those stored ids. Both finish in onHttpCompleteListener, which either saves the
 * media info or fills the list adapter. Login-required and not-enough-cash results from
 * IWebtoonActivity are passed on with setResult and finish.
 */
package com.telredex.iwebtoonlib.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.telredex.iwebtoonlib.R;
import com.telredex.iwebtoonlib.adapter.WebtoonRecyclerAdapter;
import com.telredex.iwebtoonlib.common.constants.IWebtoonConstants;
import com.telredex.iwebtoonlib.common.listener.OnHttpCompleteListener;
import com.telredex.iwebtoonlib.common.sp.SharedPreferencesHandler;
import com.telredex.iwebtoonlib.common.utils.IWebtoonLog;
import com.telredex.iwebtoonlib.model.MediaInfo;
import com.telredex.iwebtoonlib.model.Webtoon;
import com.telredex.iwebtoonlib.model.WebtoonLibInfo;
import com.telredex.iwebtoonlib.model.asynctask.WebtoonListAsyncTask;
import com.telredex.iwebtoonlib.model.asynctask.WebtoonMediaInfoAsyncTask;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 
 * 메인 진입 액티비티
 *
 */
public class IWebtoonMainActivity extends AppCompatActivity implements OnHttpCompleteListener {
	public static final String TAG = IWebtoonMainActivity.class.getSimpleName();

	public static final int REQUEST_CODE = 201;
	/**
	 * Intent extra key for the Serializable WebtoonLibInfo that carries the media and user ids.
	 */
	public static final String IWEBTOON_INFO = "IWEBTOON_INFO";

	private RecyclerView recyclerView;
	private ProgressBar progressBar;
	
	private WebtoonRecyclerAdapter mWebToonAdapter;
	/**
	 * The cmd value of the most recent getWebtoons call.
	 */
	private String listType;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iwt_activity_iwebtoon_main);
        
		/* init universal image loader */
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
			config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
			// 50 × 1024 × 1024 = 52,428,800 bytes of disk cache.
			int cacheSize = 50 * 1024 * 1024;
			config.diskCacheSize(cacheSize);
			// LIFO makes the most recently requested images load first, so rows now on screen come
			// before ones already scrolled past.
			config.tasksProcessingOrder(QueueProcessingType.LIFO);
			ImageLoader.getInstance().init(config.build());
		}
		
		recyclerView = (RecyclerView)findViewById(R.id.iwebtoon_recyclerview);
		progressBar = (ProgressBar) findViewById(R.id.default_progress_bar);
		 
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
		
		/* mediaId, UserId 초기화 */
		initIntent();
		
		/* media Information request - 미디어 정보 API 호출*/
		getMediaInfo();
		
		/* webtoon List API 호출 */
		getWebtoons(IWebtoonConstants.LIST_WEBTOON_CMD_DEFAULT);
    }

    
	private void initIntent() {
		Intent intent = getIntent();
		// This must run before the requests, since their URLs read these ids from preferences.
		// finish() does not end onCreate, so the requests still go out with whatever ids were
		// stored earlier.
		WebtoonLibInfo webtoonLibInfo = (WebtoonLibInfo)intent.getSerializableExtra(IWEBTOON_INFO);
		if (webtoonLibInfo != null)  {
			SharedPreferencesHandler.setMediaId(this, webtoonLibInfo.getMediaId());
			SharedPreferencesHandler.setUserId(this, webtoonLibInfo.getUserId());
		} else {
			finish();
		}
	}
    
	/**
	 * 미디어 정보 API 호출
	 */
	private void getMediaInfo() {
		String urlStr = "http://api.example:201/api/info/media/" + SharedPreferencesHandler.getMediaId(this);
		new WebtoonMediaInfoAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { urlStr });
	}
	
	/**
	 * 웹툰 리스트 보여주기
	 */
	public void getWebtoons(String listType) {
		// Only list requests show the progress bar. Each call starts a new task, and cmd chooses
		// which list the server returns.
		showProgressBar();
		
		this.listType = listType;
		String urlStr = "http://api.example:201/api/list/webtoon/" + SharedPreferencesHandler.getMediaId(this)
				+ "?userId=" + SharedPreferencesHandler.getUserId(this) + "&cmd=" + listType;
		new WebtoonListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { urlStr });
	}
	
	private void setAdapter(List<Webtoon> webtoons) {
		// The adapter is created lazily on the first list result and reused after that.
		if (mWebToonAdapter == null) {
			mWebToonAdapter = new WebtoonRecyclerAdapter(this);
			recyclerView.setAdapter(mWebToonAdapter);
		}
		if (recyclerView != null) {
			mWebToonAdapter.setWebtoons(webtoons);
			mWebToonAdapter.notifyDataSetChanged();
		}
	}
	
	private void showProgressBar() {
		if (!progressBar.isShown())
			progressBar.setVisibility(View.VISIBLE);
	}
	
	private void hideProgressBar() {
		if (progressBar.isShown())
			progressBar.setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (IWebtoonActivity.REQUEST_CODE == requestCode) {
			if (IWebtoonConstants.ACTIVITY_RESULT_CODE_DO_NOT_LOGIN == resultCode) {
				IWebtoonLog.i(TAG, "episode activity finish.... : ");
				setResult(resultCode);
				finish();
			} else if (IWebtoonConstants.ACTIVITY_RESULT_CODE_NOT_ENOUGHT_CASH == resultCode) {
				setResult(resultCode);
				finish();
			}
		}
	}
	
	/** http request complete */
	@Override
	public void onHttpCompleteListener(AsyncTask asyncTask, Object resultData) {
		// Either completion hides the bar, including the media-info response, which may arrive
		// before the list.
		hideProgressBar();
		
		if (asyncTask instanceof WebtoonListAsyncTask) {
			List<Webtoon> result = (List<Webtoon>) resultData;
			// A null or empty result skips listShuffle and goes straight to setAdapter.
			if (result != null && result.size() > 0)
				result = listShuffle(result);
			setAdapter(result);
		} else if (asyncTask instanceof WebtoonMediaInfoAsyncTask) {
			MediaInfo result = (MediaInfo) resultData;
			// The media info is only saved to preferences here; nothing on this screen displays
			// it.
			SharedPreferencesHandler.setMediaInfo(this, result);
		}
	}
	
	private List<Webtoon> listShuffle(List<Webtoon> result) {
		
		// Returns the list as given, so rows keep the order the server sent.
		return result;
	}
	
}
