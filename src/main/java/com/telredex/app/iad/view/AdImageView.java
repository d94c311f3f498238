/*
 * Shows an ad as a swipeable gallery of images, followed by a final page that holds a next button.
 * The constructor builds ImagePagerAdapter from the ad's semicolon-separated url field and then
 * adds one indicator dot for each adapter page. The pager's page-change listener keeps a single
 * dot selected. Image pages load their bitmaps asynchronously through ImageManager3. Tapping the
 * next button runs onClick, which reports completion to the listener held by AdBaseView.
 */
package com.telredex.app.iad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.packet.iad.Packet;

import java.net.URLEncoder;
import java.util.ArrayList;

public class AdImageView extends AdBaseView implements View.OnClickListener
{
	private Context mContext;
	private ViewPager mPager;
	private LinearLayout mMinidotContainer;
	private DisplayMetrics mDisplayMetrics;
	private ImagePagerAdapter mAdapter;
	public android.app.ProgressDialog mDialog = null;  
	
	public AdImageView(Context context, Packet.Ad adData)
	{
		super(context, adData);
		mContext = context;
		mDisplayMetrics = context.getResources().getDisplayMetrics();
		LayoutInflater.from(context).inflate(R.layout.ad_image, this);
		initPager();
		mMinidotContainer = (LinearLayout)findViewById(R.id.minidot_container);
		// initPager must run before this loop because the count comes from the adapter; that count
		// includes the trailing button page, so there is one dot for every pager position.
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++)
		{
			View minidot = new View(context);
			minidot.setBackgroundResource(R.drawable.selector_minidot);
			minidot.setSelected(i == 0 ? true: false);
			// Dots are 10dp squares with a 20dp right margin, scaled by density; at density 2.0
			// that is a 20px dot followed by a 40px gap.
			android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(10 * mDisplayMetrics.density), (int)(10 * mDisplayMetrics.density));
			lp.rightMargin = (int)(20 * mDisplayMetrics.density);
			mMinidotContainer.addView(minidot, lp);
		}
	}
	
	private void initPager()
	{
		mPager = (ViewPager)findViewById(R.id.pager);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int pos)
			{
				// Pager positions and dot indexes match one-to-one because both come from the same
				// adapter count.
				setSelectMinidot(pos);
			}
		});
		
		mAdapter = new ImagePagerAdapter(getAdData());
		mPager.setAdapter(mAdapter);
	}
	
	public void setSelectMinidot(int selectIndex)
	{
		// Every dot is cleared before the one at selectIndex is set, so at most one dot shows as
		// selected.
		int count = mMinidotContainer.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View minidot = mMinidotContainer.getChildAt(i);
			minidot.setSelected(false);
		}
		View selected = mMinidotContainer.getChildAt(selectIndex);
		selected.setSelected(true);
		
	}
	
	public class ImagePagerAdapter extends PagerAdapter
	{
		private ArrayList<String> mImgList = new ArrayList<String>(); 
		public ImagePagerAdapter(Packet.Ad iad)
		{
			// The first entry is a full URL; each later entry is a name resolved against it.
			String[] urlArray = iad.url.split(";");
			// Cuts the first URL just after its second-to-last slash, so .../a/b/c.jpg gives
			// .../a/, the parent of the image's folder.
			String url0Site = urlArray[0].substring(0, urlArray[0].lastIndexOf("/", urlArray[0].lastIndexOf("/") -1) + 1);
			// The first image's folder, ending in a slash: .../a/b/ in the same example.
			String url0Dir = urlArray[0].substring(0, urlArray[0].lastIndexOf("/") + 1);
			try
			{
				String filename0 = urlArray[0].substring(urlArray[0].lastIndexOf("/") + 1);
				// URLEncoder does form encoding, so the result is patched below: %2F goes back to
				// a path slash and + becomes %20, turning "my pic.jpg" into "my%20pic.jpg".
				String filename0Encode = URLEncoder.encode(filename0, "utf-8");     //UTF-8編碼
				String url0EncodeDir = urlArray[0].substring(0, urlArray[0].lastIndexOf("/") + 1) + filename0Encode.replace("%2F", "/").replaceAll("\\+", "%20");
				mImgList.add(url0EncodeDir);
				int len = urlArray.length;
				for (int i = 1; i < len; i++)
				{
					String filename = URLEncoder.encode(urlArray[i], "utf-8");
					String urlEncode = filename.replace("%2F", "/").replaceAll("\\+", "%20");
					// Entries that contain a slash resolve against the parent folder and others
					// against the first image's folder, so x/d.jpg becomes .../a/x/d.jpg and e.jpg
					// becomes .../a/b/e.jpg.
					if (urlArray[i].contains("/"))
					{
						mImgList.add(url0Site + urlEncode);
					}
					else
					{
						mImgList.add(url0Dir + urlEncode);
					}
				}
			}
			catch (Exception e)
			{
				// An encoding failure ends the loop, and the list keeps the URLs added before it.
				e.printStackTrace();
			}
			
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object)
		{
			view.removeView((View)object);
		}

		@Override
		public int getCount()
		{
			if (null == mImgList) {
				Toast.makeText(mContext, R.string.network_unstable, Toast.LENGTH_SHORT).show();
				return 0;
			}
			// The extra page past the last image holds the next button.
			return mImgList.size() + 1;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position)
		{
			if (position == mImgList.size())
			{
				FrameLayout frame = new FrameLayout(mContext);
				Button btnNext = new Button(mContext);
				btnNext.setTextColor(mContext.getResources().getColor(android.R.color.white));
				btnNext.setText(R.string.next);
				btnNext.setTextSize(18);
				btnNext.setTextColor(getResources().getColor(R.color.pts_default_text_red));
				// Clicks go to AdImageView.onClick, which reports the ad as completed.
				btnNext.setOnClickListener(AdImageView.this);
				//確認鈕大小
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(220 * mDisplayMetrics.density), (int)(45 * mDisplayMetrics.density));
				lp.gravity = Gravity.CENTER;
				frame.addView(btnNext, lp);
				view.addView(frame);
				return frame;
			}
			else
			{
				final ImageView imgView = new ImageView(mContext);
				showProgressDialog();
				// The page is returned at once with an empty ImageView; the callback fills it when
				// loading ends, and a null bitmap leaves it blank.
				ImageManager3.getInstance(mContext).loadImage(mImgList.get(position), true, new ImageManager3.OnloadImageCompleteListener()
				{
					
					@Override
					public void onLoadImageComplete(Bitmap bm)
					{
						hideProgressDialog();
						if (null != bm)
							imgView.setImageBitmap(bm);
					}
				});
				view.addView(imgView);
				return imgView;
			}
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Each page's key object is the view itself, as returned by instantiateItem.
			return view == object;
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only the next button on the last page registers this view as its click listener.
		getOnAdCompletedListener().onAdCompleted(this);
	}
	
	public void showProgressDialog()
	{

	}

	public void hideProgressDialog()
	{

	}

	

}
