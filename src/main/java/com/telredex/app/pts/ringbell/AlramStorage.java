/*
 * Lists audio files from the external media store in a recycler view. From that list the user can
 * record a new sound, open an existing one in the editor, delete one by long press, and switch
 * between name order and newest-first order. createCursor builds a SQL selection, and
 * getExternalAudioCursor runs it with the sort chosen by mCurrentSortState. Each rebuild closes
 * mCursor, creates a new cursor and a new RingBellMakeAdapter wired to mAdapterListener.
 * onCreateView must run before init, because init uses the views it inflates, and the header
 * mRecordView holding the sort and record buttons is handed to every adapter.
 */
package com.telredex.app.pts.ringbell;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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

public class AlramStorage extends FlexibleSpaceWithImageBaseFragment<ObsRecyclerView>  {
	
	/**
	 * Request code passed to startActivityForResult for both recording and editing, so a result
	 * from either comes back with the same code.
	 */
	public static final int REQUEST_CODE_EDIT = 1;
    public static final int REQUEST_CODE_CHOOSE_CONTACT = 2;

	
    public static final int CMD_EDIT = 4;
    public static final int CMD_DELETE = 5;
    
    public static final int CMD_SET_AS_DEFAULT = 6;
    public static final int CMD_SET_AS_CONTACT = 7;
    
    /**
     * Values of mCurrentSortState; SORT_BY_TIME makes getExternalAudioCursor order rows by
     * modification time, newest first.
     */
    public static final int SORT_BY_NAME = 0;
    public static final int SORT_BY_TIME = 1;
	private final int resource = R.layout.view_alram_storate_layout;
	
	private View view;
	private ObsRecyclerView mRecylerView;
	private View mHeaderView;
	private View mRecordView;
	private RingBellMakeAdapter mAdapter;

	// For "get content" requests, etc.
    private boolean mWasGetContentIntent;

	
    /**
     * Artist pattern added to every query by createCursor; it is filled from a string resource in
     * onCreateView and is null until then.
     */
    private String mArtistFilter;

    /**
     * Cursor currently backing mAdapter; this fragment owns it and closes it before each
     * replacement.
     */
    private Cursor mCursor;
    /**
     * When true, createCursor matches every path instead of only paths ending in a supported audio
     * extension.
     */
    private boolean mShowAll;
    public int mCurrentSortState = SORT_BY_NAME;
    private IUpdateSpaceListener mListener;
    public void setOnIUpdateSpace(IUpdateSpaceListener listener){
    	
    	mListener = listener;
    }
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		// Inflated without attaching, because the fragment framework adds the returned view to
		// container itself.
		view = inflater.inflate(resource, container, false);
		
		mArtistFilter = getResources().getText(R.string.artist_name).toString();
		
		mRecylerView = (ObsRecyclerView) view.findViewById(R.id.alram_storage_listview);
		// Header row holding the sort toggle and the record button; every adapter built in this
		// class receives it.
		mRecordView  = inflater.inflate(R.layout.view_record_header, null);
		
		GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
		mRecylerView.setLayoutManager(mGridLayoutManager);
		// Every position, the first included, takes the single column, so the grid lays out as a
		// plain list.
		mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			
			@Override
            public int getSpanSize(int position) {
                 if (position == 0) {
                     return 1;
                 }
                 return 1;
             }
         });
	
	
		mRecylerView.setHasFixedSize(false);
		mRecylerView.setTouchInterceptionViewGroup((ViewGroup)view.findViewById(R.id.fragment_root));
		mRecylerView.setTouchInterceptionViewGroup((ViewGroup)view.findViewById(R.id.fragment_root));
		
		
        MainFragmentManager mainFragmentManager = new MainFragmentManager();
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_recycler, null);
        // Height of the collapsible header space, also used as the height of mHeaderView.
        mFlexibleSpaceHeight = mainFragmentManager.getHeaderViewSpaceSize(getActivity() , "sorimoa");
		mHeaderView.setLayoutParams(new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT, mFlexibleSpaceHeight));
		// init reads mRecordView and mRecylerView, so it runs only after both are inflated above.
		init();
		  mRecordView.findViewById(R.id.txt_sort).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 // The old cursor is closed first; the new adapter below gets a fresh cursor,
					 // so the closed one is never read again.
					 if (mCursor != null) mCursor.close();
					 // The state flips before createCursor runs, because getExternalAudioCursor
					 // reads mCurrentSortState to pick the order; e.g. when leaving SORT_BY_TIME,
					 // the new query uses the default name order.
					 if (mCurrentSortState == SORT_BY_TIME) {
					        mCurrentSortState = AlramStorage.SORT_BY_NAME;
					        ((TextView)mRecordView.findViewById(R.id.txt_sort)).setText(R.string.sort_by_name);
					        mCursor = createCursor("");
					        mAdapter = new RingBellMakeAdapter((BaseActivity)getActivity(), mCursor, 0, getString(R.string.edit_intent), mRecordView);
					        mAdapter.setOnAdapterClickListener(mAdapterListener);
					        mRecylerView.setAdapter(mAdapter);
					    } else {
					        mCurrentSortState = AlramStorage.SORT_BY_TIME;
					        ((TextView)mRecordView.findViewById(R.id.txt_sort)).setText(R.string.sort_bt_time);
					        mCursor = createCursor("");
					        mAdapter = new RingBellMakeAdapter((BaseActivity)getActivity(), mCursor, 0, getString(R.string.edit_intent), mRecordView);
					        mAdapter.setOnAdapterClickListener(mAdapterListener);
					        mRecylerView.setAdapter(mAdapter);
					    }
					}
				});
		
		return view;
	}
	
	 public void init() {
		 
	        // Each failing storage state shows an alert whose button finishes the activity; the
	        // list is still built below in every case.
	        final String status = Environment.getExternalStorageState();
	        if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
	            showFinalAlert(getResources().getText(R.string.sdcard_readonly));
	        }
	        if (status.equals(Environment.MEDIA_SHARED)) {
	            showFinalAlert(getResources().getText(R.string.sdcard_readonly));
	        }
	        if (!status.equals(Environment.MEDIA_MOUNTED)) {
	            showFinalAlert(getResources().getText(R.string.sdcard_not_found));
	        }
	       
	      
	      	mRecordView.findViewById(R.id.record_icon).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onRecord();
				}
			});
	        
	        // If building the cursor or the adapter throws, the stack trace is printed and the
	        // previous adapter, if any, stays in place.
	        try {
	           mCursor = createCursor("");
	           
	            mAdapter = new RingBellMakeAdapter((BaseActivity)getActivity(), mCursor, 0, getString(R.string.edit_intent), mRecordView);
	            mRecylerView.setAdapter(mAdapter);	 
	            mAdapter.setOnAdapterClickListener(mAdapterListener);
	        } catch (Exception e) {
	        	e.printStackTrace();
	            return;
	        }
	    }
	 
	 /**
	  * Builds the WHERE clause and its arguments in matching order, then queries external audio.
	  * Take two supported extensions e1 and e2, an empty filter and an artist pattern A. The
	  * selection then holds two _DATA LIKE tests joined by OR, a _DATA NOT LIKE test and an ARTIST
	  * LIKE test. The arguments are %.e1, %.e2, %espeak-data/scratch% and A.
	  */
	 Cursor createCursor(String filter) {
	        // Build the cursor

	        ArrayList<String> selectionArgs = new ArrayList<String>();
	        String selection;

	        if (mShowAll) {
	            selection = "(_DATA LIKE ?)";
	            selectionArgs.add("%");
	        } else {
	            String[] extensions = CheapSoundFile.getSupportedExtensions();
	            selection = "(";
	            for (int i=0; i < extensions.length; i++) {
	                selectionArgs.add("%." + extensions[i]);
	                // The opening parenthesis alone has length 1, so OR goes before every term
	                // except the first.
	                if (selection.length() > 1) {
	                    selection += " OR ";
	                }
	                selection += "(_DATA LIKE ?)";
	            }
	            selection += ")";
	            selection = "(" + selection + ") AND (_DATA NOT LIKE ?)";
	            // Paths containing espeak-data/scratch are excluded even when their extension
	            // matches.
	            selectionArgs.add("%espeak-data/scratch%");
	}

	        // Add in our filter, which is the user-entered UI text
	        // used to match against the artist, album, and track title.
	        if (filter != null && filter.length() > 0) {
	            // The user text is wrapped in % so it matches anywhere. With a non-null artist
	            // pattern, the clause requires TITLE or ALBUM to match the text AND ARTIST to
	            // match the pattern; otherwise a match on any of the three is enough.
	            filter = "%" + filter + "%";
	            String where = "(" + selection + " AND " +
	                    "(((TITLE LIKE ?) OR (ALBUM LIKE ?)) " +
	                    (mArtistFilter == null ? "OR (ARTIST LIKE ?)))" : "AND (ARTIST LIKE ?)))");
	            selection = where;
	            selectionArgs.add(filter);
	            selectionArgs.add(filter);
	            // The third argument fills the ARTIST placeholder: the artist pattern when one is
	            // set, otherwise the same text.
	            selectionArgs.add(mArtistFilter == null ? filter : mArtistFilter);
	        } else if (mArtistFilter != null) {
	            String where = "(" + selection + " AND " +
	            "(ARTIST LIKE ?)) ";
	            selection = where;
	            selectionArgs.add(mArtistFilter);
	        }

	        Cursor c = getExternalAudioCursor(selection, selectionArgs.toArray(new String[selectionArgs.size()]));
	       
	        // The single query cursor is wrapped in a MergeCursor, which is what the adapter
	        // receives and what later rebuilds close.
	        Cursor retCursor = new MergeCursor(new Cursor[] {c});

	        return retCursor;
	    }
	 
	 /**
	  * Both column lists end with the content URI as a quoted SQL string literal. Every row
	  * therefore carries its base URI in a column whose name is that literal, and getUri looks the
	  * column up by the same text.
	  */
	 private static final String[] INTERNAL_COLUMNS = new String[]{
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

	 private static final String[] EXTERNAL_COLUMNS = new String[]{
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
             
	 /**
	  * Queries internal-storage audio in the media store's default sort order, with the same
	  * column layout as the external query.
	  */
	 private Cursor getInternalAudioCursor(String selection, String[] selectionArgs) {
	        return getActivity().getContentResolver().query(
	                MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
	                INTERNAL_COLUMNS,
	                selection,
	                selectionArgs,
	                MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
	    }
	 
	    private Cursor getExternalAudioCursor(String selection, String[] selectionArgs) {
	       // Sort follows mCurrentSortState: newest modification first for SORT_BY_TIME, otherwise
	       // the media store default order.
	       String sort = (mCurrentSortState == SORT_BY_TIME ? "date_modified desc" : MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
	        return getActivity().getContentResolver().query(
	                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
	                EXTERNAL_COLUMNS,
	                selection,
	                selectionArgs,
	                	sort);
	     
	    }

	    /**
	     * The alert cannot be cancelled, and its only button finishes the hosting activity, so it
	     * cannot be dismissed without leaving the activity.
	     */
	    private void showFinalAlert(CharSequence message) {
	        new AlertDialog.Builder(getActivity())
	                .setTitle(getResources().getText(R.string.alert_title_failure))
	                .setMessage(message)
	                .setPositiveButton(
	                R.string.alert_ok_button,
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                        getActivity().finish();
	                    }
	                })
	                .setCancelable(false)
	                .show();
	    }

	    private void onRecord() {

	        try {
	            // Opens the editor in record mode with the fixed URI record, addressed by explicit
	            // class name; if the launch throws, a toast reports it instead.
	            Intent recordIntent = new Intent(Intent.ACTION_EDIT,
	                                             Uri.parse("record"));
	            recordIntent.putExtra("was_get_content_intent",
	                                  mWasGetContentIntent);
	            recordIntent.setClassName(
	                "com.telredex.app.pts.a",
	                "com.telredex.app.pts.ringbell.editor.RingdroidEditActivity");
	            getActivity().startActivityForResult(recordIntent, REQUEST_CODE_EDIT);
	        } catch (Exception e) {
	            Log.e("Ringdroid", "Couldn't start editor");
	            Toast.makeText(getActivity(), R.string.not_find_record_app, Toast.LENGTH_SHORT).show();
	        }
	    }
	    
	    /**
	     * Opens the editor on the file in the row the adapter's cursor is currently positioned on,
	     * read from its DATA column; the result returns with REQUEST_CODE_EDIT.
	     */
	    public void startRingdroidEditor(){
	    	 Cursor c = mAdapter.getCursor();
	 	  
		      String  path = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
		  
		       try {
		            Intent editIntent = new Intent(Intent.ACTION_EDIT, Uri.parse(path));
		            editIntent.putExtra("was_get_content_intent", mWasGetContentIntent);
		            editIntent.setClassName(
		            		"com.telredex.app.pts.a",
		                    "com.telredex.app.pts.ringbell.editor.RingdroidEditActivity");
		            getActivity().startActivityForResult(editIntent, REQUEST_CODE_EDIT);
		        } catch (Exception e) {
		            Log.e("Ringdroid", "Couldn't start editor");
		        }
	    }
	    
	    /**
	     * Builds a content URI from the row under the adapter's cursor. The base comes from the
	     * internal-URI literal column if it exists, else from the external one, and then / plus
	     * the row _ID is appended; e.g. _ID 42 gives base/42.
	     */
	    private Uri getUri() {
	        Cursor c = mAdapter.getCursor();
	        int column = c.getColumnIndex(
	                "\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\"");
	        String uriBase = "";
	        if (column != -1) {
	            uriBase = c.getString(column);
	        } else {
	            column = c.getColumnIndex(
	                    "\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\"");
	            uriBase = c.getString(column);
	        }
	        return Uri.parse(uriBase + "/" +
	                         c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
	    }

		@Override
		protected void updateFlexibleSpace(int scrollY, View view) {
			// Header tracking is delegated to the listener, which receives the scroll offset and
			// the recycler found by R.id.scroll.
			if (mListener != null) {
				mListener.setOnIUpdateSpace(scrollY, view.findViewById(R.id.scroll));
			}
		}
		 private ContentResolver mContentResolver;
		 private Uri  mExternalAudio, mExternalImages ;
		 
		 /**
		  * Returns true only when the media store removed the path's rows. The list is rebuilt in
		  * both cases.
		  */
		 public boolean deleteFile(final String path ) {
				 boolean result ;
				 final File f = new File(path);

				   // The resolver and both URIs are fetched again from the current activity on
				   // every call.
				   mContentResolver = getActivity().getContentResolver();
				  
				    mExternalAudio = MediaStore.Files.getContentUri("external");
				    mExternalImages = MediaStore.Images.Media.EXTERNAL_CONTENT_URI ;
				 
				    final String[] pathToFile = { f.getAbsolutePath() };
				 
				    // Only an existing file is touched. A DATA row for its path is inserted into
				    // the image table, then rows whose DATA equals the path are deleted from the
				    // external files table, and that delete count decides the result.
				    if (f.exists())
				    {
				   	 
				        ContentValues values = new ContentValues();

				        values.put(MediaStore.Images.Media.DATA,f.getAbsolutePath());
				        mContentResolver.insert(mExternalImages,values);
				        result = mContentResolver.delete(mExternalAudio, MediaStore.Files.FileColumns.DATA + "=?", pathToFile) > 0;
				    } else result  = false ;
				    
				    // The list is rebuilt from a fresh query, so a removed row disappears; the old
				    // cursor is closed first.
				    if (mCursor != null) mCursor.close();
				    mCursor = createCursor(""); 
			        mAdapter = new RingBellMakeAdapter((BaseActivity)getActivity(), mCursor, 0, getString(R.string.edit_intent), mRecordView);
			        mAdapter.setOnAdapterClickListener(mAdapterListener);
			        mRecylerView.setAdapter(mAdapter);
				    return result ;
		 }
		 
		 
		 /**
		  * Deletes the file from disk only when the path is a regular file, then asks the adapter
		  * to redraw with the cursor it already holds.
		  */
		 public void onDelete(int position,String path) {
		        Cursor c = mAdapter.getCursor();
		      
		        c.getString(position);
		      
		        File f = new File(path);
		        if (f.isFile()) {
		            f.delete();
		        }

		        mAdapter.notifyDataSetChanged();
		    }

	/**
	 * A click opens the editor on the current row; a long press deletes the given path and shows a
	 * toast for success or failure based on deleteFile's result.
	 */
	private RingBellMakeAdapter.OnAdapterClickListener mAdapterListener = new RingBellMakeAdapter.OnAdapterClickListener() {
		
		@Override
		public void onItemClickListener() {
			  startRingdroidEditor();
		}
		
		@Override
		public void onItemLongClickListener(int position,String path) {
			  if(deleteFile(path) ) {
	        	Toast.makeText(getActivity(), getString(R.string.delete), Toast.LENGTH_SHORT).show();
	        }else{
	        	Toast.makeText(getActivity(), "failed", Toast.LENGTH_SHORT).show();
	        }
		}
	};

	/***
     * 핸들러 
     */
    private Handler refreshHandler = new Handler(new Handler.Callback() {
        // Any message rebuilds the list, but only once an adapter exists: the cursor is closed and
        // cleared, then init queries again. Returning false lets the Handler's own handleMessage
        // run as well.
        @Override
        public boolean handleMessage(Message msg) {
         
            if (mAdapter != null) {
            	if(mCursor!=null){
            		mCursor.close();
            		mCursor = null;
            	}
            	init();
            }
            return false;
        }});

	public void menuIcons() {
		
	}

	@Override
	public void onDiffYFromTopPosition(float y) {
		
	}

	@Override
	public void adjustScroll(int scrollY) {
		
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging, int mScrolledY) {
		
	}

	@Override
	public void onActionDown(int action) {
		
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
	
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
	
	}
}
