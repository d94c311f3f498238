/*
 * Builds a color picker panel: a grid of fixed color swatches plus one entry that opens a
 * touch-sampled color strip, with picks reported through IPaletteColor. The constructor inflates
 * the layout into this view and calls setColors, which wires the close buttons, composes the strip
 * bitmap and fills m_arPalette with one Palette per swatch in grid order. Swatch clicks and strip
 * touches share m_szCurrentFontColor and the strip point coordinates. changePaletteFocus marks one
 * swatch selected, and showRgbLayout swaps the grid for the strip. Colors travel as "#rrggbb"
 * strings, with "rgb" marking the entry that opens the strip.
 */
package com.telredex.app.pts.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.DisplayHelper;

import java.util.ArrayList;

public class PaletteLayout extends FrameLayout {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Palette> m_arPalette;
	private ImageView mBtnClose;
	
	/**
	 * Receives onColor and onClose; it may be left null, and the close button and the strip's
	 * touch-up check for that before calling it.
	 */
	public IPaletteColor iPaletteColor;
	
	public void setIPaletteColor(IPaletteColor listener) {
		iPaletteColor = listener;
	}
	private View view;
	
	public PaletteLayout(Context context) {
		super(context);
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's views under this FrameLayout and
		// returns this same view, so view and this find the same children.
		view = mInflater.inflate(R.layout.palette_color_layout,this);
		// Field initializers such as CST_COLS and the -1 strip coordinates have already run here,
		// so setColors sees their values.
		setColors();
	}

	public void setColors() {
		((ImageView)view.findViewById(R.id.ivRgbClose)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showRgbLayout(view, false);
			}
		});
		// mBtnClose must be assigned before the showRgbLayout call below, which changes its
		// visibility.
		mBtnClose = (ImageView)view.findViewById(R.id.btn_close_palette);
		mBtnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(iPaletteColor != null){
					iPaletteColor.onClose();
				}				
			}
		});
		final int nMarginTop = DisplayHelper.PxFromDp(mContext, 6);
		final int nMarginLeft = DisplayHelper.PxFromDp(mContext, 12);
		Bitmap bmPalette = ((BitmapDrawable)getResources().getDrawable(R.drawable.color_palette01)).getBitmap();
		Bitmap bmPalette2 = ((BitmapDrawable)getResources().getDrawable(R.drawable.color_palette02)).getBitmap();
		Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		// The first palette image is stretched to fill the width left after both side margins and
		// the unscaled second image; a 1080 px display with 36 px margins and a 100 px second
		// image gives 1080 - 72 - 100 = 908 px.
		int nColorPuleteWidth = display.getWidth() - nMarginLeft*2 - bmPalette2.getWidth();
		
		Bitmap colorPalette = Bitmap.createScaledBitmap(bmPalette, nColorPuleteWidth, bmPalette.getHeight(), true);
		final Bitmap bmColorPoint = ((BitmapDrawable)getResources().getDrawable(R.drawable.color_palette_select)).getBitmap();
		
		// The strip spans the full display width and adds nMarginTop above and below; the touch
		// bounds below exclude these blank bands.
		final Bitmap bmAllRgb = Bitmap.createBitmap(display.getWidth(), bmPalette.getHeight() + nMarginTop*2, Bitmap.Config.ARGB_8888);
		Canvas cvColorPalette = new Canvas(bmAllRgb);
		cvColorPalette.drawBitmap(colorPalette, nMarginLeft, nMarginTop, new Paint());
		cvColorPalette.drawBitmap(bmPalette2, nColorPuleteWidth+nMarginLeft, nMarginTop, new Paint());
		
		final Paint pntPoint = new Paint(); 
		
		// Overlay that centers the marker bitmap on the last sampled point; -1 in either
		// coordinate means nothing has been picked yet.
		final View vPoint = new View(mContext){
			@Override
			protected void onDraw(Canvas canvas) {
				if(m_nCurrentRgbX != -1 && m_nCurrentRgbY != -1){
					canvas.drawBitmap(bmColorPoint, m_nCurrentRgbX-bmColorPoint.getWidth()/2, m_nCurrentRgbY-bmColorPoint.getHeight()/2, pntPoint);
				}
				super.onDraw(canvas);
			}
		};
		// Makes sure the framework calls onDraw for this plain view.
		vPoint.setWillNotDraw(false);
		FrameLayout.LayoutParams frlp = new FrameLayout.LayoutParams(bmAllRgb.getWidth(), bmAllRgb.getHeight());
		vPoint.setLayoutParams(frlp);
		ImageView ivAllRgb = new ImageView(mContext){
			// Picks the color under the touch point inside the palette area
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				int nX = (int)event.getX();
				int nY =(int)event.getY();
				
				// Bounds are strict, so a touch exactly on a margin edge is ignored, yet the event
				// is still consumed by the return true below.
				if(nX > nMarginLeft && nX <bmAllRgb.getWidth()-nMarginLeft
						&& nY > nMarginTop && nY < bmAllRgb.getHeight()-nMarginTop){
					
					m_nCurrentRgbX = nX;
					m_nCurrentRgbY = nY;
					

					int nColor = ((BitmapDrawable)getDrawable()).getBitmap().getPixel(nX, nY); 
					
					// Down focuses swatch 0, and both down and move fall through to store the
					// sampled color; up hands the listener the color stored by the previous down
					// or move; any other action returns with nothing changed.
					switch(event.getAction()){
						case MotionEvent.ACTION_DOWN :{
							if(m_arPalette != null && m_arPalette.size() > 0){
								changePaletteFocus(0);
							}
						}break;
						case MotionEvent.ACTION_MOVE : break;
						case MotionEvent.ACTION_UP :{
							if(iPaletteColor !=null)iPaletteColor.onColor(m_szCurrentFontColor);
							return true;
						}
						default:
							return true;
					}
					// Writes the sampled color into the swatch at list index 0 and repaints its
					// circle.
					m_szCurrentFontColor = convertARGB(nColor);
					try {
						if(m_arPalette != null && m_arPalette.size() > 0){
							m_arPalette.get(0).setColor(m_szCurrentFontColor);
							m_arPalette.get(0).getIvPalette().setColor(m_szCurrentFontColor);	
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Repaints the marker at the new coordinates.
					vPoint.invalidate();
				}
				return true;
			}
			
		};
		ivAllRgb.setImageBitmap(bmAllRgb);
		
		RelativeLayout rlBoader01 = (RelativeLayout)view.findViewById(R.id.rlRgbBoader_01);
		rlBoader01.addView(ivAllRgb);
		// vPoint is added after ivAllRgb so it draws on top; as a non-clickable view it does not
		// consume touches, which pass to ivAllRgb beneath.
		rlBoader01.addView(vPoint);
		// Starts with the swatch grid shown and the strip hidden.
		showRgbLayout(view, false);
		
		// Clearing the list, along with removeAllViews below, rebuilds the grid from scratch if
		// setColors runs again.
		if( m_arPalette == null){
			m_arPalette = new ArrayList<Palette>();	
		}else{
			m_arPalette.clear();
		}
		
		LinearLayout llPalette = (LinearLayout)view.findViewById(R.id.llPalette_01);
		llPalette.removeAllViews();
		String[] colorStrings = new String[]{
			"#808080", "#df3327","#f26522","#f7941d","#ffcc00",	"#fff799",
			"#ced31f", "#89be2e", "#9e005d", "#440e62", "#1b1464","#003471",
			"#0076a3", "#9fefff", "#ffffff", "rgb"
		};
		int nAllCount = colorStrings.length;
		// Row count rounds up: 16 colors over 8 columns gives 2 rows; 17 would give 3, the last
		// holding one swatch.
		int nSize = (int) Math.ceil((float)nAllCount/CST_COLS); 
		for(int i=0;i<nSize;i++){
			LinearLayout llContents = new LinearLayout(mContext);
			llContents.setGravity(Gravity.CENTER_VERTICAL);
			llContents.setPadding(
					DisplayHelper.PxFromDp(mContext, 6), 
					DisplayHelper.PxFromDp(mContext, 3),
					DisplayHelper.PxFromDp(mContext, 6), 
					DisplayHelper.PxFromDp(mContext, 3));
			
			LinearLayout.LayoutParams llpContents = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llPalette.addView(llContents,llpContents);
			
			for(int j=0;j<CST_COLS;j++){
				LinearLayout llParent = new LinearLayout(mContext);
				llParent.setGravity(Gravity.CENTER);
				// Each cell gets equal weight even when empty, so a short last row keeps the same
				// column widths.
				LinearLayout.LayoutParams llpParent  = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				llContents.addView(llParent, llpParent);
				
				// Indices run row by row: row 1, column 2 is 1*8+2 = 10.
				int nIndex = i*CST_COLS+j;
				if(nIndex < nAllCount){
					try {
						Palette palette;
						String szColor = colorStrings[nIndex].trim();
						PaletteImage ivPalette = new PaletteImage(mContext, szColor);
						ivPalette.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(m_arPalette != null && m_arPalette.size() > 0){
									// The tag holds nIndex and is used directly as a list index,
									// which lines up because palettes are appended in nIndex
									// order.
									String szColor = m_arPalette.get((Integer)v.getTag()).getColor();
									// The "rgb" entry opens the strip instead of choosing a color.
									if(!szColor.equals("rgb")){
										m_szCurrentFontColor = szColor;
										changePaletteFocus((Integer)v.getTag());
										iPaletteColor.onColor(szColor);
									}else{
										showRgbLayout(view, true);
									}
								}
							}
						});
						
						// 36 dp matches the 18 dp outer radius PaletteImage draws around a center
						// 18 dp from its top-left corner.
						LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
								DisplayHelper.PxFromDp(mContext, 36) ,
								DisplayHelper.PxFromDp(mContext, 36)
								);	
						
						llParent.addView(ivPalette, llp);
						ivPalette.setTag(new Integer(nIndex));
						palette = new Palette(ivPalette, nIndex, szColor);
						m_arPalette.add(palette);
					} catch (Exception e) {}
				}	
			}
		}
	}
	
	/**
	 * The close button is hidden while the strip shows, leaving ivRgbClose as the way back to the
	 * grid.
	 */
	private void showRgbLayout(View view,boolean isShow){
		LinearLayout llRgb = (LinearLayout)view.findViewById(R.id.llRgb_01);
		LinearLayout llPalette = (LinearLayout)view.findViewById(R.id.llPalette_01);
		
		if(isShow){
			llRgb.setVisibility(View.VISIBLE);
			llPalette.setVisibility(View.GONE);
			mBtnClose.setVisibility(View.GONE);
		}else{
			llRgb.setVisibility(View.GONE);
			llPalette.setVisibility(View.VISIBLE);
			mBtnClose.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The color stored here is what a click reports, so the strip updates both this and the view
	 * of swatch 0.
	 */
	private class Palette{
		private PaletteImage m_ivPalette;
		private int m_nPosition;
		private String m_szColor;
	
		private Palette(PaletteImage ivPalette, int nPosition, String szColor){
			m_ivPalette = ivPalette;
			m_nPosition = nPosition;
			m_szColor = szColor;
		}
	
		private PaletteImage getIvPalette() {
			return m_ivPalette;
		}
	
		private int getPosition() {
			return m_nPosition;
		}
	
		private void setColor(String szColor) {
			m_szColor = szColor;
		}
	
		private String getColor() {
			return m_szColor;
		}
	}
	
	private int m_nCurrentPaletePosition = 0;
	/**
	 * An up that follows no in-bounds down or move reports whatever was stored before, which may
	 * still be null.
	 */
	private String m_szCurrentFontColor;
	/**
	 * Drops alpha and pads each channel to two hex digits: Color.rgb(10, 255, 0) gives "0a", "ff"
	 * and "00", so "#0aff00".
	 */
	private String convertARGB(int color){
		String szRed = Integer.toHexString(Color.red(color));
		if(szRed.length() == 1)szRed = "0"+szRed;
		String szGreen = Integer.toHexString(Color.green(color));
		if(szGreen.length() == 1)szGreen = "0"+szGreen;
		String szBlue = Integer.toHexString(Color.blue(color));
		if(szBlue.length() == 1)szBlue = "0"+szBlue;
		return "#"+szRed+szGreen+szBlue;
	}
	
	/**
	 * Matches on each Palette's stored position rather than its list index, selecting that swatch
	 * and clearing every other; a null or empty list is a no-op.
	 */
	private void changePaletteFocus(int nPosition){
		if(m_arPalette == null || m_arPalette.size() <= 0){
			return;
		}
		for(int i=0;i<m_arPalette.size();i++){
			if(m_arPalette.get(i).getPosition() == nPosition){
				m_arPalette.get(i).getIvPalette().setSelect(true);
			}else{
				m_arPalette.get(i).getIvPalette().setSelect(false);
			}
		}
		m_nCurrentPaletePosition = nPosition;
	}
	
	/**
	 * Draws a grey 18 dp disc with a 15 dp colored disc inside, leaving a 3 dp ring; the "rgb"
	 * entry draws a bitmap instead, and a selected swatch gets an overlay bitmap on top.
	 */
	private class PaletteImage extends View{
		private boolean m_isValue = false;
		private String m_szColor;
		
		public PaletteImage(Context context, String szColor) {
			super(context);
			this.m_szColor = szColor;
		}
		
		public void setSelect(boolean isValue){
			m_isValue = isValue;
			invalidate();
		}
		
		public void setColor(String szColor){
			m_szColor = szColor;
			invalidate();
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			int nRadius = DisplayHelper.PxFromDp(mContext, 18);
			int nInRaidus = DisplayHelper.PxFromDp(mContext, 15);
			
			Paint paint = new Paint();
			paint.setColor(Color.parseColor("#888888"));
			paint.setAntiAlias(true);
			canvas.drawCircle(nRadius, nRadius, (float)nRadius, paint);
			
			if(m_szColor != null){
				if(!m_szColor.equals("rgb")){
					Paint paintIn = new Paint();
					// Color.parseColor throws IllegalArgumentException on malformed strings; both
					// the fixed list and convertARGB produce "#rrggbb".
					paintIn.setColor(Color.parseColor(m_szColor));
					paintIn.setAntiAlias(true);
					canvas.drawCircle(nRadius, nRadius, (float)nInRaidus, paintIn);
				}else{
					Bitmap bm = ((BitmapDrawable)getResources().getDrawable(R.drawable.textcolor_2_8)).getBitmap();
					canvas.drawBitmap(bm, 0, 0, new Paint());
				}
			}
			
			if(m_isValue){
				Bitmap bmSelet = ((BitmapDrawable)getResources().getDrawable(R.drawable.textcolor_select)).getBitmap();
				canvas.drawBitmap(bmSelet, 0, 0, new Paint());
			}
		}
	}
	
	private final int CST_COLS = 8;
	/**
	 * Last in-bounds strip touch, in ivAllRgb coordinates.
	 */
	private int m_nCurrentRgbX = -1;
	private int m_nCurrentRgbY = -1;

	/**
	 * onColor gets a "#rrggbb" string from a swatch click or a strip touch-up; onClose is fired
	 * only by the grid's close button.
	 */
	public interface IPaletteColor{
		void onColor(String color);
		void onClose();
	}
}
