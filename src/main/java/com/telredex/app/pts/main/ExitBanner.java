/*
 * A FrameLayout that slides an exit banner image up from the bottom and opens its link on tap.
 * loadBanner prefers the cached file "exitbanner.jpeg" in the cache directory together with the
 * URL saved in Pref under "pref_exit_banner_url". If either is missing, it downloads the
 * BannerItem's img_url in the background and uses its link_url. The constructor inflates the
 * layout and calls loadBanner at once, so the views and BannerItem must be ready there.
 */
package com.telredex.app.pts.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.BrowserUtil;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.PTSSchemeParser;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.util.ResUtil;
import com.telredex.packet.pts.BannerItem;

import java.io.File;
import java.net.URLEncoder;

import org.apache.commons.io.FilenameUtils;

public class ExitBanner extends FrameLayout {
	
	public interface IExitBannerClickListener
	{
		public void onExitBannerClick(String url);
	}

	public static final int IMAGE_MODE = 0;
	public static final int URL_MODE = 2;

	/**
	 * Multiplies by screen density, e.g. 10 dp at density 2.0 gives 20 px.
	 */
	public float PxFromDp(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		
		return dpValue * scale;
	}

	public Context mContext;

	private FrameLayout mFrameContent;
	private Animation mAnim;
	private ImageView mImg;
	private BannerItem mItem;
	private ProgressBar mProg;
	private IExitBannerClickListener listener;

	/**
	 * menuItem supplies the fallback image and link when no cached banner exists; with a null
	 * bannerListener every tap opens the browser.
	 */
	public ExitBanner(Context context, int type, BannerItem menuItem, IExitBannerClickListener bannerListener) {
		super(context);
		mContext = context;
		mItem = menuItem;
		listener = bannerListener;
		LayoutInflater.from(context).inflate(R.layout.exit_ad, this);

		mFrameContent = (FrameLayout)this.findViewById(R.id.layout_frame);
		mProg = (ProgressBar)this.findViewById(R.id.prog);
		// The image view id comes from com.cocos.lib.R rather than the app's own R.
		mImg = (ImageView)this.findViewById(com.cocos.lib.R.id.image);
		mImg.setVisibility(View.GONE);

		loadBanner();
	}

	public void loadBanner() {

		String file_url = (String) Pref.load(mContext, "pref_exit_banner_url");
		final File img_file = new File(mContext.getCacheDir(),"exitbanner.jpeg");

		// The slide-up starts before any image is ready; setImage's onPreExecute then swaps the
		// image for the progress bar until the download ends.
		animUpView();

		Bitmap bitmap = ImageManager3.getInstance(mContext).getBitmap(img_file);
		// The cached path is taken only when both the bitmap and the saved URL exist, so image and
		// link always come from the same source.
		if(bitmap != null && file_url != null)
		{
			mImg.setImageBitmap(bitmap);

			mProg.setVisibility(View.GONE);
			mImg.setVisibility(View.VISIBLE);

			mImg.post(new Runnable() {

				@Override
				public void run()
				{
					// Posted so it runs after layout: 67% of the device width, truncated, e.g.
					// 1080 px gives 723, with height from getResizeHeight(width, 230, 410).
					int width = (int) (DisplayHelper.getDeviceWidth(mContext) * 0.67);
					int height = DisplayHelper.getResizeHeight(width, 230, 410);

					FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) mImg.getLayoutParams();
					lps.width = width;
					lps.height = height;
					mImg.setLayoutParams(lps);
				}
			});
		}
		else
		{
			setImage(mItem.img_url);

			file_url = mItem.link_url;
		}

		// A final copy is needed for capture by the click listener.
		final String url = file_url;

		mImg.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// With a listener, a pts link goes to it. Any other link opens in the browser.
				if (listener != null && PTSSchemeParser.parseAndRunCheck(mContext, Uri.parse(url))) {
					listener.onExitBannerClick(url);
				}
				else {
					BrowserUtil.openBrowser(mContext, url);
				}
			}
		});

	}

	private void animUpView() {

		mAnim = AnimationUtils.loadAnimation(mContext, R.anim.exit_banner_bottom_up);

		mProg.setVisibility(View.GONE);

		mImg.setVisibility(View.VISIBLE);

		mFrameContent.setVisibility(View.VISIBLE);

		mAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mImg.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		mFrameContent.startAnimation(mAnim);
	}

	public void setImage(final String url)
	{
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {

				String result_url;
				try
				{
					// Only the file name part is encoded, and URLEncoder's "+" for spaces becomes
					// "%20", e.g. ".../my banner.jpg" becomes ".../my%20banner.jpg".
					result_url = FilenameUtils.getFullPath(url) + URLEncoder.encode(FilenameUtils.getName(url), "utf-8").replace("+", "%20");
				}
				catch (Exception e)
				{
					// An encoding failure yields a null bitmap; onPostExecute still runs with it.
					return null;
				}

				Bitmap bitmap = ImageManager3.getInstance(mContext).getBitmap(result_url);

				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bm) {
				super.onPostExecute(bm);
				// Runs on the UI thread after the download, hiding the progress bar and wrapping
				// the bitmap so taps show press feedback.
				mProg.setVisibility(View.GONE);
				mImg.setVisibility(View.VISIBLE);
				mImg.setImageDrawable(ResUtil.makeClickReactionDrawable(new BitmapDrawable(getResources(), bm)));
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs on the UI thread before doInBackground, showing progress in place of the
				// image.
				mImg.setVisibility(View.GONE);
				mProg.setVisibility(View.VISIBLE);
			}
		}.execute();
	}
}
