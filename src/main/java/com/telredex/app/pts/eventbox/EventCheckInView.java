/*
 * Builds the check-in screen: a user info panel (EventMyInfo) stacked with the monthly stamp grid
 * (EventCheckInInfo), plus a GridView and a footer text with highlighted words. The constructor
 * only assembles the views and keeps the stamp section hidden. setInit then feeds in the coupon
 * reply, stores the coupon count, passes the day of month to the grid before initialising it, and
 * reveals the section. Info-panel events come back through onEvent and are forwarded to the
 * listener set with setOnEventInfoListener.
 */
package com.telredex.app.pts.eventbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFrameLayout;
import com.telredex.app.pts.main.adapter.CheckInAdapter;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.pts.AttendEventResponse;

import java.util.ArrayList;

/**
 *  Event Attend Check In View 
 *
 *
 */
public class EventCheckInView extends BaseFrameLayout implements EventMyInfo.OnEventInfoListener,View.OnClickListener{

	private Context mContext;
	private FragmentActivity mActivity;
	private LayoutInflater mInflater;
	private View view;
	private final int resource = R.layout.view_event_checkin_layout;
	private Button slotStartButton;
	private TextView mAfewCheckText;
	private EventMyInfo mInfo;
	private FrameLayout checkInMyInfo;
	private EventCheckInInfo mCheckIn;
	private FrameLayout mAttendCheckLayout;
	private LinearLayout mAteendCheckLayout;
	private GridView mGridView;
	/**
	 * Coupon count from the last reply; stays -1 until setInit receives a non-null reply.
	 */
	private int mHaveKongCount = -1;
	private CheckInAdapter mAdapter;
	private OnSlotListener onSlotListener;
	private TextView attendInBottomText;
	
	/**
	 * Receives forwarded info events. It must be set before any event arrives, because onEvent
	 * calls it directly.
	 */
	private EventMyInfo.OnEventInfoListener onEventInfoListener = null;
	
	private interface OnSlotListener{
		void onStart();
	}
	
	public void setOnSlotListener(OnSlotListener onSlotListener){
		this.onSlotListener = onSlotListener;
	}
	
	public void setOnEventInfoListener(EventMyInfo.OnEventInfoListener onEventInfoListener){
		this.onEventInfoListener = onEventInfoListener;
	}

	@Override
	public String getTitle() {
		return mActivity.getString(R.string.check_in_box);
	}
	
	public EventCheckInView(FragmentActivity activity) {
	    this(activity, null);
	}

	public EventCheckInView(FragmentActivity activity, AttributeSet attrs) {
        this(activity, attrs, 0);
	}

	public EventCheckInView(FragmentActivity activity, AttributeSet attrs, int defStyle) {
	    super(activity);
	    
	    mActivity = activity;

	    mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    view = mInflater.inflate(resource, this);
	    
	    mInfo = new EventMyInfo(getContext());
	    checkInMyInfo = (FrameLayout)view.findViewById(R.id.checkin_info);
	    checkInMyInfo.addView(mInfo);
	    
	    mCheckIn = new EventCheckInInfo(getContext());
	    mAttendCheckLayout = (FrameLayout)view.findViewById(R.id.attend_checkin_layout);
	    mAttendCheckLayout.addView(mCheckIn);

	    mAteendCheckLayout = (LinearLayout)view.findViewById(R.id.attend_check_layout);
	    // Hidden until setInit has filled the stamp grid.
	    mAteendCheckLayout.setVisibility(View.GONE);
	    
	    mAfewCheckText = (TextView) view.findViewById(R.id.attend_text);
	    mGridView = (GridView) view.findViewById(R.id.grid_view);
	    attendInBottomText = (TextView) view.findViewById(R.id.attend_in_bottom_text);
	    
	    // The footer text is three plain strings joined by two red inserts, each insert padded by
	    // a space on both sides.
	    final SpannableStringBuilder sb = new SpannableStringBuilder();
	    sb.append(mActivity.getString(R.string.attend_in_bottom_text_one));

	    final String holder = mActivity.getString(R.string.attend_in_bottom_one);
	    final SpannableString bold = new SpannableString(holder);
	    bold.setSpan(new ForegroundColorSpan(Color.RED), 0, holder.length(), 0);
	    sb.append(" ");
	    sb.append(bold);
	    sb.append(" ");
	    
	    sb.append(mActivity.getString(R.string.attend_in_bottom_text_two));
	    
	    final String holder2 = mActivity.getString(R.string.attend_in_bottom_two);
	    final SpannableString bold2 = new SpannableString(holder2);
	    bold2.setSpan(new ForegroundColorSpan(Color.RED), 0, holder2.length(), 0);
	    sb.append(" ");
	    sb.append(bold2);
	    sb.append(" ");
	    sb.append(mActivity.getString(R.string.attend_in_bottom_text_three));
	    
	    attendInBottomText.append(sb);

	}

	public void setInit(int loginType, AttendEventResponse.ResponseMyCoupon couponMy) {
		if(couponMy != null)
			mHaveKongCount = Integer.parseInt(couponMy.coupon);
		
		if(couponMy != null)
			Pref.save(getContext(), "pref_str_black_kong_point", String.valueOf(mHaveKongCount));
		
		// Only the last two characters of date are used as the day. For example, a date ending in
		// "07" gives "07", which the grid parses as 7. A date of two characters or fewer is
		// ignored, and the grid falls back to the device's day.
		if(couponMy != null && couponMy.date != null && couponMy.date.length() > 2){
			mCheckIn.setServerDate(couponMy.date.substring(couponMy.date.length()-2));
		}
		
		// Codes 101 and 102 choose the logged-in or logged-out info layout; any other code leaves
		// the info panel unset and registers no listener.
		if(loginType == 101){
			mInfo.setLoginMyInfo(mHaveKongCount);
			mInfo.setOnEventInfoListener(this);
		}else if(loginType == 102){
			mInfo.setNotLoginMyInfo(mHaveKongCount);
			mInfo.setOnEventInfoListener(this);
		}
		
		// init must run after setServerDate above so that the greying uses the server day.
		mCheckIn.init();
	    mAteendCheckLayout.setVisibility(View.VISIBLE);
	}

	public void initAttend(ArrayList<Bitmap> bitmaps, ArrayList<Integer> count) {
		// Replaces any earlier adapter; the two lists are handed to CheckInAdapter as given.
		mAdapter = new CheckInAdapter(getContext(), bitmaps, count);
	    mGridView.setAdapter(mAdapter);
	}
	
	@Override
	public void onEvent(int type) {
		onEventInfoListener.onEvent(type);
	}

	@Override
	public void onClick(View v) {
	}
	
}
