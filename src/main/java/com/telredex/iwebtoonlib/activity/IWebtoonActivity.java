/*
 * Shows one webtoon's details and episode list, with a toolbar that fades in as the list scrolls.
 * onCreate wires the views and the scroll listener, then reads the webtoon code from an int extra
 * or from a link's query string, closing the screen if neither gives a positive code. Every
 * onResume sends a WebtoonInfoAsyncTask, and its result returns through onHttpCompleteListener,
 * which builds or refreshes the adapter and sets the title. Login-required and not-enough-cash
 * results from the episode screen are passed back up with setResult and finish.
 */
package com.telredex.iwebtoonlib.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telredex.iwebtoonlib.R;
import com.telredex.iwebtoonlib.adapter.WebtoonEpisodeRecyclerAdapter;
import com.telredex.iwebtoonlib.common.constants.IWebtoonConstants;
import com.telredex.iwebtoonlib.common.listener.OnHttpCompleteListener;
import com.telredex.iwebtoonlib.common.sp.SharedPreferencesHandler;
import com.telredex.iwebtoonlib.common.utils.IWebtoonLog;
import com.telredex.iwebtoonlib.common.utils.IWebtoonUtils;
import com.telredex.iwebtoonlib.common.utils.IconUtils;
import com.telredex.iwebtoonlib.model.WebtoonInfo;
import com.telredex.iwebtoonlib.model.asynctask.WebtoonInfoAsyncTask;

public class IWebtoonActivity extends AppCompatActivity implements OnHttpCompleteListener {
	private static final String TAG = IWebtoonActivity.class.getSimpleName();
	
	/**
	 * IWebtoonMainActivity compares incoming results against this code.
	 */
	public static final int REQUEST_CODE = 202;
	/** 웹툰 코드 KEY_NAME */
	public static final String PARAM_NAME_WEBTOON_CODE = "WEBTOON_NUM";
	/** URL 방식으로 호출시 웹툰 코드 */
	public static final String LINK_PARAM_NAME_WEBTOON_CODE = "wtNum";
	
	/** RecyclerView */
	RecyclerView recyclerView;
	Toolbar toolbar;
	ProgressBar progressBar;
	
	/**
	 * Holds the latest info result; each onResume reload replaces it.
	 */
	private WebtoonInfo mWebtoonInfo;
	private WebtoonEpisodeRecyclerAdapter adapter;
	
	/**
	 * member variables for scroll view(toolbar transparent)
	 */
	int scrollY;
	int toolbarColor;
	int titleColor;/** title textView color */
	/**
	 * Set in onCreate to one eighth of the screen height; this is the scroll distance over which
	 * the toolbar fades in.
	 */
	int imageHeight;/** image height for animation */
	
	/** custom title text view */
	TextView titleTextView;
	
	/**
	 * Stays 0 until initIntent finds a code; any value of 0 or below makes the screen finish.
	 */
	private int webtoonCode;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	IWebtoonLog.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iwt_activity_iwebtoon);
        
        initView();
        
        // For example, a 1920 px tall screen gives 240 px of fade distance.
        imageHeight = IconUtils.getScreenHeight(this) / 8;
		/* toolbar color */
		toolbarColor = IWebtoonUtils.getColor(this, R.color.iwt_doodle_primary);
		/* title textView color */
		titleColor = IWebtoonUtils.getColor(this, android.R.color.white);
		
		setToolbarConfiguration();
		
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        IWebtoonUtils.setBackground(recyclerView, IWebtoonUtils.getDrawable(this, R.color.iwt_bg_webtoon_episode));
        
        /* Scroll Listener */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        	@Override
        	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        		super.onScrolled(recyclerView, dx, dy);
        		/* toolbar's transparency overlap */
        		scrollY += dy;
        		
        		if (scrollY < imageHeight) {
        			// With imageHeight 240 and scrollY 120, alpha is 0.5. This branch only runs
        			// below the threshold, so alpha stays under 1.
        			float alpha = Math.min(1, (float)scrollY / imageHeight);
        			toolbar.setAlpha(alpha);
        		} else if (scrollY >= imageHeight) {
        			// Once past the threshold, the solid background and title colour are applied.
        			// Scrolling back changes only alpha afterwards, not these colours.
        			toolbar.setBackgroundColor(toolbarColor);
        			titleTextView.setTextColor(titleColor);
        			toolbar.setAlpha(1);
        		}
        		
        	}
        });
        
        /* get webtoon code */
        initIntent();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.default_layout_toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.default_layout_recyclerview);
		progressBar = (ProgressBar) findViewById(R.id.default_progress_bar);
	}
    
    private void setToolbarConfiguration() {
		/* Toolbar */
		ViewStub stub = (ViewStub) findViewById(R.id.default_layout_toolbar_title);
		// Inflating replaces the stub in the layout, so this method can run only once per view
		// hierarchy.
		titleTextView = (TextView) stub.inflate();
		 
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// The title goes in the custom TextView instead of the built-in action bar title.
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
		
		titleTextView.setSelected(true);
		titleTextView.setVisibility(View.VISIBLE);
    }
    
	private void initIntent() {
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			// A missing key returns 0, which leads on to the link fallback below.
			webtoonCode = intent.getIntExtra(PARAM_NAME_WEBTOON_CODE, 0);
			IWebtoonLog.i(TAG, "WEBTOON_NUM => " + webtoonCode);
		}
		
		// Fallback for links such as ...?wtNum=123, which gives 123. A missing or non-numeric
		// parameter throws inside parseInt, the catch swallows it, and the code stays 0.
		if (webtoonCode <= 0) {
			try {
				if (intent.getData() != null) {
					Uri uri = intent.getData();
					IWebtoonLog.i(TAG, " uri => " + uri.toString());
					webtoonCode = Integer.parseInt(uri.getQueryParameter(LINK_PARAM_NAME_WEBTOON_CODE));
					IWebtoonLog.i(TAG, "WEBTOON_NUM => " + webtoonCode);
				}
			} catch (Exception e) {
			}
		}
		
		if (webtoonCode <= 0) {
			finish();
		}
	}
	
    @Override
    protected void onResume() {
    	// Reloading on every resume refreshes the list after the user comes back from an episode.
    	super.onResume();
    	
    	/* api call */
    	getWebtoonEpisodeList();
    }
    
    private void getWebtoonEpisodeList() {
		showProgressBar();
		
		// The media and user ids come from shared preferences written by IWebtoonMainActivity, so
		// that screen must have run first.
		String urlStr = "https://api.example:201/api/info/webtoon/" + SharedPreferencesHandler.getMediaId(this)
				+ "?wtNum=" + webtoonCode + "&userId=" + SharedPreferencesHandler.getUserId(this);
		// The thread pool executor lets this request run alongside other AsyncTasks instead of
		// waiting in the default serial queue.
		new WebtoonInfoAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { urlStr });
	}
    
    private void showProgressBar() {
		// isShown also checks ancestor visibility, so the bar is set visible whenever it is not
		// actually on screen.
		if (!progressBar.isShown())
			progressBar.setVisibility(View.VISIBLE);
	}
	
	private void hideProgressBar() {
		if (progressBar.isShown())
			progressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onHttpCompleteListener(AsyncTask asyncTask, Object resultData) {
		hideProgressBar();
		
		if (asyncTask instanceof WebtoonInfoAsyncTask) {
			mWebtoonInfo = (WebtoonInfo) resultData;
			// The first result creates and attaches the adapter; results from later resumes reuse
			// it and only swap in the data.
			if (adapter != null) {
				adapter.setWebtoonInfo(mWebtoonInfo);
				adapter.notifyDataSetChanged();
			} else {
				IWebtoonLog.i(TAG, "adapter is null");
				adapter = new WebtoonEpisodeRecyclerAdapter(this);
				adapter.setWebtoonInfo(mWebtoonInfo);
				recyclerView.setAdapter(adapter);
			}
			
			IWebtoonLog.i(TAG, "title = " + mWebtoonInfo.getWtTitle());
			titleTextView.setText(mWebtoonInfo.getWtTitle());
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isResult;
		
		switch (item.getItemId()) {
		// The toolbar's up arrow closes this screen.
		case android.R.id.home:
			finish();
			isResult = true;
			break;

		default:
			isResult = super.onOptionsItemSelected(item);
			break;
		}
		
		return isResult;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the episode screen are handled. Both special codes are forwarded to
		// the caller so IWebtoonMainActivity can close in turn, and all other codes are ignored.
		if (IWebtoonEpisodeViewActivity.REQUEST_CODE == requestCode) {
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
}
