/*
 * Builds a horizontally scrolling row of filter items from the tag array of a
 * CategoryItem.CategoryTag and snaps its scroll position to fixed points. With type 101 each tag
 * becomes a text label that opens ThemeSearchFragment with the tag as keyword. With type 102 each
 * tag becomes an image tile that opens AddMoreFragment with any '#' removed from the tag. Both
 * kinds navigate through PhoneThemeShopMainActivity.changeFragment. Touches go to a
 * GestureDetector that scrolls by the drag distance, and releases or flings snap the row to a
 * multiple of a third of the screen width.
 */
package com.telredex.app.pts.viewhelper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.PhoneThemeShopMainActivity;
import com.telredex.app.pts.main.fragment.AddMoreFragment;
import com.telredex.app.pts.main.fragment.ThemeSearchFragment;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.packet.pts.CategoryItem;

public class FillterMenuScrollView extends HorizontalScrollView{
	private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private GestureDetector mGesture;
    private Context mContext;
    private int mScreenWidth;
    private int mCurPosX = 0;
    /**
     * Last target set by moveDefault; -1 until it is called.
     */
    private int mMoveDefault = -1;
    private CategoryItem.CategoryTag mCategoryTag;
    /**
     * Stays 0 in the XML constructors, so createSubView finds no type there and adds no children.
     */
    private int mFillterType = 0;
    public static final int CATEGORY_POPULARITY = 101;
    public static final int CATEGORY_COLOR_FILLTER = 102;
    
	public FillterMenuScrollView(Context context, int fillterType, CategoryItem.CategoryTag categoryTag) {
		super(context);
		mContext = context;
		mFillterType  =fillterType;
		mCategoryTag = categoryTag;
		createSubView();
	}

	public FillterMenuScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		createSubView();
	}
	
	public FillterMenuScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		createSubView();
	}
	
	private void createSubView()
	{
		mGesture = new GestureDetector(mContext, mGesturesListener); 
		this.setHorizontalScrollBarEnabled(false);
		
		// Width of the default display in pixels; every snap point is derived from it.
		mScreenWidth = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View v = null;
		
		int loopNum = 0;
		
		if(mFillterType == CATEGORY_POPULARITY)
		{
			v = inflater.inflate(R.layout.layout_category_fillter_image, null);

			// One child per tag, so mCategoryTag must be non-null for either type.
			loopNum = mCategoryTag.tag.length;
		}
		else if(mFillterType == CATEGORY_COLOR_FILLTER)
		{	
			v = inflater.inflate(R.layout.layout_category_fillter_image, null);

			loopNum = mCategoryTag.tag.length;
		}
		
		if(v == null)
		{
			return;
		}
		
		LinearLayout container = (LinearLayout)v.findViewById(R.id.layout_horizontal);
		
		
		// Row height and margins go through DisplayHelper.PxFromDp, while the child margins below
		// are plain pixel values.
		LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DisplayHelper.PxFromDp(mContext, 60f));
		containerParam.setMargins(DisplayHelper.PxFromDp(mContext, 20f), DisplayHelper.PxFromDp(mContext, 10f), DisplayHelper.PxFromDp(mContext, 20f), DisplayHelper.PxFromDp(mContext, 10f));
		
		LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		childParam.setMargins(20, 10, 20, 0);
		
		if(mFillterType == CATEGORY_POPULARITY)
		{		
			for(int i = 0 ; i < loopNum; i++)	{
				TextView tagText = new TextView(getContext());

				tagText.setBackgroundResource(R.drawable.ic_launcher);
				tagText.setPadding(10,10,10,10);
				tagText.setText(mCategoryTag.tag[i]);
				// The text is stored as the view's tag so the click handler can read it back.
				tagText.setTag(mCategoryTag.tag[i]);
				container.addView(tagText, childParam);
				tagText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						
						Toast.makeText(mContext, "POPULARITY TAG  : " + view.getTag().toString(), Toast.LENGTH_LONG).show();
						
						// Navigation happens only when the context is the main activity; the toast
						// shows either way.
						if(mContext instanceof PhoneThemeShopMainActivity)
						{
							PhoneThemeShopMainActivity activity = (PhoneThemeShopMainActivity)mContext;
							
							Bundle data = new Bundle();
							data.putString("KEYWORD", view.getTag().toString());
							data.putString("SERVER_TYPE", "tag_banner");	
							activity.changeFragment(ThemeSearchFragment.class, data);
							
						}
						
					}
				});
			}
		}
		else if(mFillterType == CATEGORY_COLOR_FILLTER)
		{
			Resources resource = getResources();
			DisplayMetrics metrics = resource.getDisplayMetrics();
			// Each tile is the screen width divided by 3.8, and 5/3 of that tall. For example,
			// 1080 px gives 284 by 473.
			int colorItemSizeX = (int)(metrics.widthPixels / 3.8f);
			int colorItemSizeY = (int)(metrics.widthPixels / 3.8f / 3f * 5f);
		
			for(int i = 0 ; i < loopNum ; i++)
			{

				ImageView colorFillterImage = new FadeImageView(getContext(), null);
				colorFillterImage.setLayoutParams(new LinearLayout.LayoutParams(colorItemSizeX, colorItemSizeY));
				colorFillterImage.setScaleType(ImageView.ScaleType.FIT_XY);
				colorFillterImage.setPadding(1, 1, 1, 1);
				colorFillterImage.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));
				colorFillterImage.setTag(mCategoryTag.tag[i]);

				colorFillterImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						
						Toast.makeText(mContext, "Color Fillter : " + view.getTag().toString(), Toast.LENGTH_LONG).show();
						
						PhoneThemeShopMainActivity activity = (PhoneThemeShopMainActivity)mContext;
						
						Bundle data = new Bundle();
						// The '#' is stripped before use, e.g. '#abc' becomes 'abc'.
						data.putString("KEYWORD", view.getTag().toString().replace("#", ""));
						data.putString("SERVER_TYPE", "kt30");
						data.putInt("TYPE", 1);
												
						activity.changeFragment(AddMoreFragment.class, data);
					}
				});
			
			
				// Tiles keep their own size params, not childParam.
				container.addView(colorFillterImage);
			}
		
		}
		// The inflated layout becomes the single direct child a HorizontalScrollView allows, using
		// the fixed-height params.
		this.addView(v, containerParam);
		
	}
	
	public void moveDefault(int position, int pageNum)
	{
		if(pageNum != 0){
			// Uses the screen width divided by the page count, e.g. 1080 and 4 gives 270. A
			// pageNum of 0 takes the raw position instead, which also avoids dividing by zero.
			mMoveDefault = mScreenWidth / pageNum;
		}
		else
		{
			mMoveDefault = position;
		}
		
		// Posted so the scroll runs on the UI thread after the current work, such as layout giving
		// the content its width.
		this.post(new Runnable() {

				public void run() {
			    	FillterMenuScrollView.this.scrollTo(mMoveDefault, 0);
				}
		    });
			mCurPosX = mMoveDefault;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event)  { 
		// The offset is read before the detector handles the event, so the snap on release uses
		// the position from before this event.
		int x1 = getScrollX();
    	int y1 = getScrollY();
		int startX = (int) event.getX(); 
		int startY = (int) event.getY(); 
		mGesture.onTouchEvent(event);
		
		
		switch (event.getAction())
		{
			case MotionEvent.ACTION_UP:
				moveThisPos(x1, y1);
				break;
		}
		
		// Because every event is consumed here, HorizontalScrollView's own drag and fling code
		// never runs. Movement comes only from onScroll and the snaps.
		return true;
    }
	
	public void moveThisPos(int x1, int y1)
	{
		// Maps the offset to a snap point using sixths of the screen width. With 1080 px: below
		// 180 goes to 0, 180 to 539 goes to 360, 540 to 899 goes to 720, 900 to 1079 goes to 1080,
		// and 1080 or more is left as is.
		if(x1 < mScreenWidth / 6)
		{
			smoothScrollTo(0, 0);
		}
		else if (x1 >= (mScreenWidth / 6) && x1 < (mScreenWidth / 3))
		{
			smoothScrollTo(mScreenWidth / 3, 0);
		}
		else if (x1 >= (mScreenWidth / 3) && x1 < (mScreenWidth / 2))
		{
			smoothScrollTo((mScreenWidth / 3), 0);
		}
		else if (x1 >= (mScreenWidth / 2) && x1 < (mScreenWidth / 3 * 2))
		{
			smoothScrollTo((mScreenWidth / 3 * 2), 0);
		}
		else if (x1 >= ((mScreenWidth / 3) + (mScreenWidth / 3)) && x1 < (mScreenWidth / 6 * 5))
		{
			smoothScrollTo((mScreenWidth / 3 * 2), 0);
		}
		else if (x1 >= (mScreenWidth / 6 * 5) && x1 < mScreenWidth)
		{
			smoothScrollTo(mScreenWidth, 0);
		}
	}
    private  GestureDetector.OnGestureListener mGesturesListener = new GestureDetector.OnGestureListener() {
		

		@Override
		public boolean onDown(MotionEvent e) {
			
			return false;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) 
		{
			int x1 = getScrollX();
	    	int y1 = getScrollY();
	    	
	    	// Snaps from the current offset; the fling velocity is not used.
	    	moveThisPos(x1, y1);
	    	
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			
		}
	
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,	float distanceY) { 
			int tempPosX = getScrollX();
			int tempPosY = getScrollY();
			// distanceX is the change since the last callback and is positive when the finger
			// moves left, so the content follows the finger.
			FillterMenuScrollView.this.smoothScrollBy((int) distanceX,0 );
			return false;
		}
	
		@Override
		public void onShowPress(MotionEvent e) {
			
			
		}
	
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	};
	
}
