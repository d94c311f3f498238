/*
 * Shows a month of daily check-in stamps as a grid of square image cells whose pictures come from
 * AttendDB. The layout is inflated into this view on construction. A caller may set the server's
 * day of month with setServerDate and then calls init. init sizes the cells, hides days that have
 * no stored image, greys out days before the current day, and overlays a completion mark on
 * attended days.
 */
package com.telredex.app.pts.eventbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.db.AttendDB;
import com.telredex.app.pts.util.BitmapHelper;

import java.util.Calendar;

/**
 *  Event Attend Check-in Info
 */
public class EventCheckInInfo extends LinearLayout {

	/**
	 * Cell i shows day i+1; init fills all 32 slots.
	 */
	private ImageView[] rImage;
	private LinearLayout[] rLayout;
	private Context mContext;
	private DisplayMetrics mDisplayMetrics ;
	private float mWidth = 0.0f, mHeight = 0.0f;
	private View view;
	private LayoutInflater mInflater;
	private final int resource = R.layout.view_event_attend_checkin_layout;
	LinearLayout.LayoutParams lp;
	/**
	 * Day of month as text, read by init; null means the device's current day is used.
	 */
	private String mServerDate;
	
	public EventCheckInInfo(Context context) {
	    this(context, null);
	}

	public EventCheckInInfo(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    mContext = context;

	    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Inflates with this view as parent, so the cells become children of this layout.
	    view = mInflater.inflate(resource, this);
	}
	
	public void setServerDate(String date){
		mServerDate = date;
	}
	
	@SuppressWarnings("deprecation")
	public void init(){
	  	mDisplayMetrics = mContext.getResources().getDisplayMetrics();
		// Cells are square at one 4.5th of the screen width, for example 1080 px wide gives 240 px
		// cells. One LayoutParams instance is shared by every cell.
		mWidth = mDisplayMetrics.widthPixels / 4.5f;
		mHeight = mWidth;
		
		lp = new LinearLayout.LayoutParams((int)mWidth, (int)mHeight);
        lp.setMargins(2, 2, 2, 2);
        
        rImage = new ImageView[32];
        
	    rImage[0]=(ImageView) view.findViewById(R.id.check_in_image1);   
	    rImage[1]=(ImageView) view.findViewById(R.id.check_in_image2); 
	    rImage[2]=(ImageView) view.findViewById(R.id.check_in_image3);   
	    rImage[3]=(ImageView) view.findViewById(R.id.check_in_image4);  
	    rImage[4]=(ImageView) view.findViewById(R.id.check_in_image5);   
	    rImage[5]=(ImageView) view.findViewById(R.id.check_in_image6);   
	    rImage[6]=(ImageView) view.findViewById(R.id.check_in_image7);   
	    rImage[7]=(ImageView) view.findViewById(R.id.check_in_image8);   
	    rImage[8]=(ImageView) view.findViewById(R.id.check_in_image9);   
	    rImage[9]=(ImageView) view.findViewById(R.id.check_in_image10);  
	    rImage[10]=(ImageView) view.findViewById(R.id.check_in_image11);  
	    rImage[11]=(ImageView) view.findViewById(R.id.check_in_image12);  
	    rImage[12]=(ImageView) view.findViewById(R.id.check_in_image13);  
	    rImage[13]=(ImageView) view.findViewById(R.id.check_in_image14);  
	    rImage[14]=(ImageView) view.findViewById(R.id.check_in_image15);
	    rImage[15]=(ImageView) view.findViewById(R.id.check_in_image16);
	    rImage[16]=(ImageView) view.findViewById(R.id.check_in_image17);
	    rImage[17]=(ImageView) view.findViewById(R.id.check_in_image18);
	    rImage[18]=(ImageView) view.findViewById(R.id.check_in_image19);
	    rImage[19]=(ImageView) view.findViewById(R.id.check_in_image20);
	    rImage[20]=(ImageView) view.findViewById(R.id.check_in_image21);
	    rImage[21]=(ImageView) view.findViewById(R.id.check_in_image22);
	    rImage[22]=(ImageView) view.findViewById(R.id.check_in_image23);
	    rImage[23]=(ImageView) view.findViewById(R.id.check_in_image24);
	    rImage[24]=(ImageView) view.findViewById(R.id.check_in_image25);
	    rImage[25]=(ImageView) view.findViewById(R.id.check_in_image26);
	    rImage[26]=(ImageView) view.findViewById(R.id.check_in_image27);
	    rImage[27]=(ImageView) view.findViewById(R.id.check_in_image28);
	    rImage[28]=(ImageView) view.findViewById(R.id.check_in_image29);
	    rImage[29]=(ImageView) view.findViewById(R.id.check_in_image30);
	    rImage[30]=(ImageView) view.findViewById(R.id.check_in_image31);
	    rImage[31]=(ImageView) view.findViewById(R.id.check_in_image32);
	    
	    // The 32nd slot is hidden here and nothing later in this method makes it visible again.
	    rImage[31].setVisibility(View.GONE);
	    
		AttendDB attendDB = new AttendDB(mContext);
		
		int serverDate = 0;
		
		if(mServerDate == null){
			Calendar time = Calendar.getInstance();
			int currentDay = time.get(Calendar.DAY_OF_MONTH);
			serverDate = currentDay;
		}else{
			try{
				// A value that does not parse leaves serverDate at 0, so no day is greyed.
				serverDate = Integer.valueOf(mServerDate);
			}catch(Exception e){}
		}
		
		// Slots without a stored image are hidden. This loop never shows a slot, so a slot hidden
		// once stays hidden on later calls.
		for(int i=0; i<=rImage.length-1; i++){
			if(attendDB.getAttendImage(i+1) == null)
				rImage[i].setVisibility(View.GONE);
		}
		
		for(int i=0; i<rImage.length; i++){
			// Days before serverDate are converted to grayscale; for example, serverDate 15 greys
			// days 1 to 14 and leaves day 15 in colour.
			Bitmap bitmap = attendDB.getAttendImage(i+1);
			
			//지난날자
			if(bitmap != null && i + 1 < serverDate)
				bitmap = BitmapHelper.toGrayscale(bitmap);
			
			if(bitmap != null){
			BitmapDrawable bd = new BitmapDrawable(mContext.getResources(),
					bitmap);
			// The day image becomes the background, so the completion mark set below draws on top
			// of it.
			rImage[i].setBackgroundDrawable(bd);
	    	rImage[i].setLayoutParams(lp);
			}
			
			// Attended days get the event_complete image as foreground over their day picture.
			if(attendDB.isAttendance(i+1)){
				try{
					ImageView im = new ImageView(mContext);
					im.setImageResource(R.drawable.event_complete);
					rImage[i].setImageResource(R.drawable.event_complete);
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		}

	}


}
