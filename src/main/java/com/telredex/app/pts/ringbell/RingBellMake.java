/*
 * Shows the device's external audio files in a recycler list with a record header, and lets the
 * user open one in the editor activity, record a new one, or long-press to delete. Every refresh
 * follows the same sequence: it builds a new cursor from createCursor, makes a new
 * RingBellMakeAdapter, sets it on the recycler, and only then closes the old cursor. Refreshes
 * happen on a sort toggle, an editor result and a delete. The "type" argument can limit rows to
 * one artist, and mCurrentSortState sets the order used by each query.
 */
package com.telredex.app.pts.ringbell;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.adapter.RingBellMakeAdapter;
import com.telredex.app.pts.main.fragment.MainFragmentManager;
import com.telredex.app.pts.main.interfaces.IUpdateSpaceListener;
import com.telredex.app.pts.main.scrollview.FlexibleSpaceWithImageBaseFragment;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.ringbell.soundfile.CheapSoundFile;

import java.io.File;
import java.util.ArrayList;

public class RingBellMake extends FlexibleSpaceWithImageBaseFragment<ObsRecyclerView> 
	implements View.OnClickListener, RingBellMakeAdapter.OnAdapterClickListener{

	/**
	 * Used for both the record flow and editing an existing file.
	 */
	public static final int REQUEST_CODE_EDIT 			= 1;
	public static final int REQUEST_CODE_CHOOSE_CONTACT	= 2;
	
	/**
	 * Toggled by the txt_sort header view and read by the cursor builders when a new cursor is
	 * made.
	 */
	public static final int SORT_BY_NAME 				= 0;
	public static final int SORT_BY_TIME 				= 1;
	/**
	 * The last entry wraps the content URI in double quotes, so it reaches the query as quoted
	 * text rather than a bare column name.
	 */
	private static final String[] INTERNAL_COLUMNS = {
		MediaStore.Audio.Media._ID,
		MediaStore.Audio.Media.DATA, 
		MediaStore.Audio.Media.TITLE,
		MediaStore.Audio.Media.ARTIST, 
		MediaStore.Audio.Media.ALBUM,
		MediaStore.Audio.Media.ALBUM_ID,
		MediaStore.Audio.Media.IS_RINGTONE, 
		MediaStore.Audio.Media.IS_ALARM,
		MediaStore.Audio.Media.IS_NOTIFICATION, 
		MediaStore.Audio.Media.IS_MUSIC,
		"\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\""
	};
	/**
	 * Same layout as INTERNAL_COLUMNS but for external storage; this projection is the one
	 * createCursor's query uses.
	 */
	private static final String[] EXTERNAL_COLUMNS = {
		MediaStore.Audio.Media._ID, 
		MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.TITLE, 
		MediaStore.Audio.Media.ARTIST,
		MediaStore.Audio.Media.ALBUM, 
		MediaStore.Audio.Media.ALBUM_ID,
		MediaStore.Audio.Media.IS_RINGTONE,
		MediaStore.Audio.Media.IS_ALARM, 
		MediaStore.Audio.Media.IS_NOTIFICATION,
		MediaStore.Audio.Media.IS_MUSIC,
		"\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\""
	};
	
	private LayoutInflater	mInflater;	
	private View			view;
	private View			mHeaderView;
	private View			mRecordView;
	private final int 		resource 	= R.layout.view_ring_make_layout;
	private Bundle			bundle;
	/**
	 * Null shows every artist. When the "type" argument is 1, it holds the artist_name string used
	 * to match ARTIST.
	 */
	private String			mArtistFilter;
	private String			mTitleFilter="";
	/**
	 * Owned by this fragment: each refresh closes the previous cursor after the new adapter is in
	 * place.
	 */
	private Cursor			mCursor;
	private RingBellMakeAdapter	mAdapter;
	private FrameLayout		mLayout;
	private FrameLayout		mTitleLayout;
	private Uri				imagesUri;
    private Uri 			filesUri;
    private ContentResolver contentResolver;
    /**
     * createCursor sets this to true on every call before it is read.
     */
    private boolean			mShowAll;
	/**
	 * Passed to the editor as the was_get_content_intent extra.
	 */
	private boolean			mWasGetContentIntent;
	private boolean			isMenu 				= true;
	private int 			mType 				= 0;
	private IUpdateSpaceListener	mListener;
	/**
	 * Must be updated before createCursor is called, because the sort order is chosen inside the
	 * query.
	 */
	public int 				mCurrentSortState 	= SORT_BY_NAME;
	
	private ObsRecyclerView mRecylerView;
    public RingBellMake() {}
    /**
     * Optional listener; updateFlexibleSpace forwards scroll changes to it only when one is set.
     */
    public void setOnIUpdateSpace(IUpdateSpaceListener listener) {
    	mListener = listener;
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Arguments are captured here but interpreted in onCreateView.
		bundle = getArguments();
		mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = mInflater.inflate(resource, container, false);
		// Inflated without a parent and passed to the adapter, which places it as the list header
		// holding the record and sort controls.
		mRecordView	= mInflater.inflate(R.layout.view_record_header, null);
		if(bundle != null) {
			// Type 0 clears the artist filter and type 1 sets it. Any other value leaves
			// mArtistFilter as it was, null on first creation.
			mType = bundle.getInt("type");
			if(mType == 0) {
				mArtistFilter = null; 
			} else if(mType == 1) {
				mArtistFilter = getResources().getText(R.string.artist_name).toString();
			}
		}
		mRecordView.findViewById(R.id.record_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRecord();
			}
		});
		mRecylerView 	= (ObsRecyclerView) view.findViewById(R.id.ringbell_list);
		// One span with every position mapped to span size 1, so the grid behaves as a vertical
		// list.
		GridLayoutManager gridlayoutManager = new GridLayoutManager(getActivity(), 1);
		mRecylerView.setLayoutManager(gridlayoutManager);
		gridlayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
		       @Override
		        public int getSpanSize(int position) {

		            switch(position){
		                case 0:
		                    return 1;
		                default:
		                    return 1;
		            }
		        }
		    });

		mRecylerView.setHasFixedSize(false);
		mRecylerView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root)); 
		mRecylerView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));

		MainFragmentManager fragmentManager = new MainFragmentManager();
		
		mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_recycler, null);
		// The header height comes from MainFragmentManager for the sorimoa space and is applied as
		// the header view's height.
		mFlexibleSpaceHeight = fragmentManager.getHeaderViewSpaceSize(getActivity(), "sorimoa");
		mHeaderView.setLayoutParams(new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT, mFlexibleSpaceHeight));

		// An empty filter returns all rows, still limited by mArtistFilter when it is set.
		mCursor = createCursor("");
		mAdapter = new RingBellMakeAdapter((BaseActivity)getActivity(), mCursor, 0, getString(R.string.edit_intent), mRecordView);
		mRecylerView.setAdapter(mAdapter);
		mAdapter.setOnAdapterClickListener(this);
		
		mRecordView.findViewById(R.id.txt_sort).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sort state and label are changed first, because createCursor reads the new
				// order. The new adapter is set before oldCursor is closed, so the recycler never
				// binds from a closed cursor.
				if(mCurrentSortState == SORT_BY_TIME) {
					mCurrentSortState = SORT_BY_NAME;
					((TextView) mRecordView.findViewById(R.id.txt_sort)).setText(R.string.sort_by_name);
					Cursor oldCursor = mCursor;
					mCursor = createCursor("");
					mAdapter = new RingBellMakeAdapter((BaseActivity)getActivity(), mCursor, 0, getString(R.string.edit_intent), mRecordView);
					mAdapter.setOnAdapterClickListener(RingBellMake.this);
					mRecylerView.setAdapter(mAdapter);
					if (oldCursor != null) oldCursor.close();
				} else {
					mCurrentSortState = SORT_BY_TIME;
					((TextView) mRecordView.findViewById(R.id.txt_sort)).setText(R.string.sort_bt_time);
					Cursor oldCursor = mCursor;
					mCursor = createCursor("");
					mAdapter = new RingBellMakeAdapter((BaseActivity)getActivity(), mCursor, 0, getString(R.string.edit_intent), mRecordView);
					mAdapter.setOnAdapterClickListener(RingBellMake.this);
					mRecylerView.setAdapter(mAdapter);
					if (oldCursor != null) oldCursor.close();
				}
			}
		});
		
		return view;
	}
	
	/**
	 * Reloads on any result, ignoring requestCode and resultCode, so edits or recordings show up
	 * in the list.
	 */
	public void onFragmentResult(int requestCode, int resultCode, Intent data) {
		Cursor oldCursor = mCursor;
		mCursor = createCursor("");
		mAdapter = new RingBellMakeAdapter((BaseActivity)getActivity(), mCursor, 0, getString(R.string.edit_intent), mRecordView);
		mAdapter.setOnAdapterClickListener(RingBellMake.this);
		mRecylerView.setAdapter(mAdapter);
		if (oldCursor != null) oldCursor.close();
	}
    
    // Registers the path in the media store, then removes its row from the files table
    @SuppressLint("NewApi")
	public boolean deleteFile(String filePath) {
		// Returns true only when the file exists and at least one files-table row matched its
		// absolute path. The list is rebuilt in both cases.
		File file = new File(filePath);
		contentResolver = getActivity().getContentResolver();
		filesUri = MediaStore.Files.getContentUri("external");
		imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String where = MediaStore.Images.Media.DATA + "=?";
		boolean deleteWhere = true;
		String[] selectionArgs = { file.getAbsolutePath() };

		if (file.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
			contentResolver.insert(imagesUri, values);
			deleteWhere = contentResolver.delete(filesUri, where, selectionArgs) > 0;
		} else {
			deleteWhere = false;
		}

		Cursor oldCursor = mCursor;
		mCursor = createCursor("");
		mAdapter = new RingBellMakeAdapter((BaseActivity)getActivity(), mCursor, 0, getString(R.string.edit_intent), mRecordView);
		mAdapter.setOnAdapterClickListener(this);
		mRecylerView.setAdapter(mAdapter);
		if (oldCursor != null) oldCursor.close();
		
		return deleteWhere;
	}
	
	
    public void init() {
        String externalRoot = Environment.getExternalStorageState();
        if (externalRoot.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            // Read-only external storage.
        } else if(externalRoot.equals(Environment.MEDIA_SHARED)) {
        	
        }else if(externalRoot.equals(Environment.MEDIA_MOUNTED)) {
        	
        }
    }
    
    // Opens the editor in record mode
    private void onRecord() {
		try {
			// The data URI is the literal "record". The intent goes through the activity's
			// startActivityForResult, unlike startRingdroidEditor, which uses the fragment's.
			Intent intent = new Intent("android.intent.action.EDIT",
					Uri.parse("record"));
			intent.putExtra("was_get_content_intent", mWasGetContentIntent);
			intent.setClassName("com.telredex.app.pts.a",
					"com.telredex.app.pts.ringbell.editor.RingdroidEditActivity");
			getActivity().startActivityForResult(intent, REQUEST_CODE_EDIT);
		} catch (Exception e) {
			Log.e("Ringdroid", "Couldn't start editor");
		}
	}
 
	/**
	 * Builds a selection with ? placeholders and an argument list in matching order. Since
	 * mShowAll is true, the base is DATA LIKE ? with "%", which matches every row. With filter
	 * "abc" and no artist filter, the args become ["%", "%abc%", "%abc%", "%abc%"], matching
	 * title, album or artist. With an artist filter, artist is ANDed and the third filter arg
	 * becomes mArtistFilter.
	 */
	public Cursor createCursor(String filter) {
		ArrayList<String> selectArgsList = new ArrayList<String>();
		String selection;
		String filterSelection;
		mShowAll = true;
		if (mShowAll) {
			selection = "(" + MediaStore.Audio.Media.DATA + " LIKE ?)";
			selectArgsList.add("%");
		} else {
			// This branch matches each supported extension as a "%.ext" suffix joined by OR, and
			// excludes paths containing espeak-data/scratch.
			String[] extensions = CheapSoundFile.getSupportedExtensions();
			selection = "(";
			for (String ext : extensions) {
				selectArgsList.add("%." + ext);
				if (selection.length() > 1) {
					selection += " OR ";
				}
				selection += "(" + MediaStore.Audio.Media.DATA + " LIKE ?)";
			}
			selection += ")";
			selection = "(" + selection
					+ ") AND ("
					+ MediaStore.Audio.Media.DATA
					+ " NOT LIKE ?)";
			selectArgsList.add("%espeak-data/scratch%");
		}

		if (filter != null && filter.length() > 0) {
			filter = "%" + filter + "%";
			filterSelection = "(((" + MediaStore.Audio.Media.TITLE + " LIKE ?) OR ("
					+ MediaStore.Audio.Media.ALBUM + " LIKE ?)) ";
			if (mArtistFilter == null) {
				filterSelection += "OR (" + MediaStore.Audio.Media.ARTIST + " LIKE ?)))";
			} else {
				filterSelection += "AND (" + MediaStore.Audio.Media.ARTIST + " LIKE ?)))";
			}
			selection = "(" + selection + " AND " + filterSelection;
			selectArgsList.add(filter);
			selectArgsList.add(filter);
			selectArgsList.add(mArtistFilter != null ? mArtistFilter : filter);
		} else if (mArtistFilter != null) {
			// filter to just return the rows that match the artist title
			// that we want to show.
			selection = "(" + selection +
					" AND (" + MediaStore.Audio.Media.ARTIST +
					" LIKE '" + mArtistFilter + "')) ";
		}

		Cursor c = getExternalAudioCursor(selection,
				selectArgsList.toArray(new String[selectArgsList.size()]));

		// Wraps the single external cursor in a MergeCursor, which is what the adapter receives.
		Cursor c2 = new MergeCursor( new Cursor[] { c });

		return c2;
	}
	
	public void startRingdroidEditor() {
		// Reads DATA at the cursor's current position; no position is passed in, so the cursor
		// must already be positioned on the clicked row.
		Cursor c = mAdapter.getCursor();
		int dataIndex = c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
		String filename = c.getString(dataIndex);
		try {
			Intent intent = new Intent("android.intent.action.EDIT", Uri.parse(filename));
			intent.putExtra("was_get_content_intent", mWasGetContentIntent);
			intent.setClassName("com.telredex.app.pts.a",
					"com.telredex.app.pts.ringbell.editor.RingdroidEditActivity");
			startActivityForResult(intent, REQUEST_CODE_EDIT);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
    
    private Cursor getInternalAudioCursor(String selection, String[] selectionArgs) {
		String sortOrder;
		// Time sort puts the most recently modified files first; otherwise rows follow TITLE_KEY
		// order.
		if (mCurrentSortState == SORT_BY_TIME) {
			sortOrder = MediaStore.Audio.Media.DATE_MODIFIED + " desc";
		} else {
			sortOrder = MediaStore.Audio.Media.TITLE_KEY;
		}
		return getActivity().getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, INTERNAL_COLUMNS, selection,
				selectionArgs, sortOrder);
	}
	/**
	 * Uses the same sort rules as the internal builder, over the external audio table and
	 * EXTERNAL_COLUMNS.
	 */
	private Cursor getExternalAudioCursor(String selection, String[] selectionArgs) {
		String sortOrder;
		if (mCurrentSortState == SORT_BY_TIME) {
			sortOrder = MediaStore.Audio.Media.DATE_MODIFIED + " desc";
		} else {
			sortOrder = MediaStore.Audio.Media.TITLE_KEY;
		}
		return getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, EXTERNAL_COLUMNS, selection,
				selectionArgs, sortOrder);
	}
	@Override
	public void onItemClickListener() {
		startRingdroidEditor();
	}

	@Override
	public void onItemLongClickListener(int position, String filePath) {
		if(deleteFile(filePath)) {
			Toast.makeText(getActivity(), getString(R.string.delete), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), "failed", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * These scroll callbacks do nothing here; only updateFlexibleSpace reacts to scrolling.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int scrollY) {
	}
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging, int a) {
	}
	@Override
	public void onDiffYFromTopPosition(float diffY) {
	}
	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
	}
	@Override
	public void adjustScroll(int scrollHeight) {
	}
	@Override
	public void onActionDown(int scrollY) {
	}

	@Override
	public void onClick(View v) {
	}
	@Override
	protected void updateFlexibleSpace(int scrollY, View view) {
		if(mListener != null) {
			mListener.setOnIUpdateSpace(scrollY, view.findViewById(R.id.scroll));
		}
	}
}
