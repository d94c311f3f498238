/*
 * A frame layout that inflates view_ktm_layout into itself and, once init receives a ThemeItem
 * array, lists the items in a ListView through a KTMAdapter. Thumbnail clicks come from the
 * adapter back to this view, which forwards them unchanged to the listener set with
 * setThumbItemClickListener. That listener must be set before the first click, and init must run
 * before the list shows anything.
 */
package com.telredex.app.pts.interwork;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFrameLayout;
import com.telredex.app.pts.main.interfaces.IThumbItemClickListener;
import com.telredex.packet.pts.ThemeItem;

public class KTMView extends BaseFrameLayout implements IThumbItemClickListener{
	
	private Context mContext;
	private final int resource = R.layout.view_ktm_layout;
	private LayoutInflater mInflater;
	private View view;
	private ListView mListView;
	private KTMAdapter mAdapter;
	private String mTitle="";
	private IThumbItemClickListener iThumbItemClickListener;
	
	public KTMView(Context context) {
		super(context);
		mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the layout to this view, and inflate then returns the
		// root, so view refers to this layout.
		view = mInflater.inflate(resource, this);
		
	}
	
	
	public void setThumbItemClickListener(IThumbItemClickListener iThumbItemClickListener){
		this.iThumbItemClickListener = iThumbItemClickListener;
	}
	
	@Override
	public String getTitle() {
		return mTitle;
	}
     
	public void setTitle(String title) {
		this.mTitle = title;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	public void init(ThemeItem[] thumbData) {
		
		// The list is looked up here, not in the constructor. Calling init again installs a new
		// adapter for the new array.
		mListView = (ListView) view.findViewById(R.id.ktm_listview);
		mListView.setDivider(null);
		mAdapter = new KTMAdapter(mContext, thumbData);
		mAdapter.setOnThumbItemClickListener(this);
		mListView.setAdapter(mAdapter);
	}


	@Override
	public void onThumbClicked(ThemeItem item, String type, int position,
			ThemeItem[] item2arr) {
		iThumbItemClickListener.onThumbClicked(item, type, position, item2arr);
	}


	/**
	 * Required by the interface; this view ignores it.
	 */
	@Override
	public void onMoveInnerFragment(String title) {
		
	}
	
}
