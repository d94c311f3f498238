/*
 * Downloads ad images into a per-key directory under the host's base path, records each file's end
 * time in SharedPreferences, and shows the current AdData in the host AdView, either as a web view
 * or as a pair of image views. handleAdAction turns the AdData status code into a listener result,
 * or posts ShowAdRunnable to the main thread for display. scheduleRefresh drives the refresh cycle
 * by reposting the host's runnable on timeoutHandler, and stopService cancels it and releases the
 * web view. setAdverInfoBean must run before showImage or requestImage, which read adverInfoBean
 * without a null check; helper objects built with this share these package-visible fields.
 */
package com.dorretec.android.view_new;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorretec.android.bean.AdData;
import com.dorretec.android.listener.AdEventListener;
import com.dorretec.android.util.AdCacheUtil;
import com.dorretec.android.util.ConnectionChecker;
import com.dorretec.android.log.AdLog;
import com.dorretec.android.view.AdView;
import com.dorretec.android.view_old.FlipAnimation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class AdView_new extends FrameLayout {
	public String tag = "AdView2";
	/**
	 * The ad currently shown or being fetched; SdkWebViewClient also reads it through
	 * SDKWebView.owner.
	 */
	AdData adverInfoBean;
	AdView adView;
	private final String apiVersion = "3";
	private final String versionQuery = "&e_version=2";
	private boolean cacheEnabled = false;
	/**
	 * Refresh interval in milliseconds; scheduleRefresh overwrites it from the ad's refresh time,
	 * which is in seconds.
	 */
	private int refreshDelay = 10 * 1000;
	private boolean loopMode = true;
	private final String mezzoDir = "/mezzo/";
	private final String imageDir = "image";
	private final String htmlHeader = "<html><head><meta name=''viewport' content='width=device-width, height=device-height, initial-scale=1.0, user-scalable=yes'><title></title></head><body style='margin:0;padding:0'>";
	private final int bufferSize = 4096;
	private String basePath = "";
	/**
	 * Posts showRunnable on the main looper, so view changes made by showImage run on the UI
	 * thread even when handleAdAction is called from another thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	int pendingCount = 0;
	/**
	 * Every refresh is scheduled on and removed from this handler using the host AdView's
	 * runnable, so one removeCallbacks cancels all pending posts of it.
	 */
	Handler timeoutHandler = new Handler(Looper.getMainLooper());
	ConnectionChecker networkChecker = null;
	ImageSwitcher imageSwitcher = null;
	boolean debugEnabled = false;
	int connectTimeout = 3000;
	int readTimeout = 5000;
	AdImageView primaryView = null;
	AdImageView secondaryView = null;
	SDKWebView webView = null;
	RelativeLayout image1Layout = null;
	RelativeLayout image2Layout = null;
	/**
	 * Picks which layout startFlip animates: image1Layout when true, image2Layout otherwise.
	 */
	boolean useImage1 = true;
	boolean flipPending = true;
	Drawable currentDrawable = null;
	Drawable overlayDrawable = null;
	private Drawable defaultDrawable = null;
	private Drawable placeholderDrawable = null;
	String overlayTitle = "";
	String overlaySubtitle = "";
	boolean busy = false;
	boolean retryPending = false;
	String appId = "";
	String userAgentPrefix = "";
	String osName = "Android OS";
	Context context = null;
	boolean quickFlip = true;
	private boolean firstRun = true;
	private AlertDialog dialog = null;
	/**
	 * When non-zero, showImage paints this view's background from the ad image's top-left pixel.
	 */
	private int backStretch = 1;
	String backgroundColor = "#00000000";
	AdEventListener manAdListener = null;
	/**
	 * Height used for media types 2 and 3; it also sets the size of the solid fill drawable for
	 * those types.
	 */
	private int fixedHeight = 100;
	/**
	 * getSDKHeight computes densityDpi / baseDensity * scaleFactor; at 320 dpi that is 320 / 160 *
	 * 50 = 100.
	 */
	private int baseDensity = 160;
	private int scaleFactor = 50;
	boolean enabled = true;
	private String adKey = "";
	private int displayWidth = 0;
	private int displayHeight = 0;
	int adMode = 0;
	boolean pointLockerMode = false;
	/**
	 * Written into the AdData as its retry delay on the first failed show, before scheduleRefresh
	 * runs.
	 */
	private long retryDelay = 2000;
	private Runnable showRunnable = new ShowAdRunnable(this);
	/**
	 * Failed shows since the last success; a value of 1 gets one scheduled retry, and any higher
	 * value reports -900.
	 */
	private int retryCount = 0;
	private ImageView loadingImage = null;
	Animation.AnimationListener animationListener = new FlipListener(this);
	Runnable timeoutRunnable = new TimeoutRunnable(this);
	private Handler imageHandler = new ImageHandler(this, Looper.getMainLooper());
	Bitmap cachedBitmap = null;

	public AdView_new(Context context, AttributeSet attrs) {
		super(context, attrs);
	} 
	
	private Handler uiHandler = new UiHandler(this,Looper.getMainLooper());

	/**
	 * Copies display size, debug flag and base path from the host AdView; cacheEnabled takes the
	 * host's isLocationEnabled value and decides whether stopService clears AdCacheUtil.
	 */
	public AdView_new(Context context, String key, AdView adView, int stretch,
			int mode) {
		super(context);
		this.basePath = adView.getCANONICAL_PATH();
		this.context = context;
		this.adView = adView;
		this.networkChecker = new ConnectionChecker(context);
		this.backStretch = stretch;
		this.adMode = mode;
		this.adKey = key;
		this.cacheEnabled = adView.isLocationEnabled();
		this.debugEnabled = adView.isDebugMode();
		this.displayWidth = adView.getM_displayWith();
		this.displayHeight = adView.getM_displayHeight();
		initialize(true);
	}

	/**
	 * Dismisses the dialog, cancels the pending refresh and releases the web view; the image views
	 * are left attached to the host.
	 */
	public void stopService() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		if (debugEnabled == true) {
			Log.d("ADSDK", "StopService() mHandler : " + timeoutHandler);
		}
		// Handler 해제
		if (timeoutHandler != null) {
			// mRunnable을 해제 하도록 하면, mHandler로 post 되있던 Object를 해제 하므로, 여러
			// Object를 한번에 처리 가능
			timeoutHandler.removeCallbacks(adView.getmRunnable());

			// Service가 종료될 때 AdCache도 드랍.
			if (cacheEnabled) {
				AdCacheUtil.clear();
			}
		}

		if (webView != null) {
			webView.release();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

	}

	/**
	 * Pulls the listener and both image layouts from the host; showImage reloads a layout from the
	 * host if it is still null here.
	 */
	public void initialize(boolean isLoop) {
		this.loopMode = isLoop;
		manAdListener = adView.getmManListner();
		image1Layout = adView.getImage1();
		image2Layout = adView.getImage2();
	}

	/**
	 * Media type 0 is web content, so no image is fetched when an ad is already set for it.
	 */
	public void downloadImage(String ImageUrl, String fileName) {

		if (adverInfoBean != null && adView.getMedia_type() == 0) {
			return;
		}
		if (ImageUrl == null || ImageUrl.length() <= 0) {
			return;
		}

		fileName = fileName.trim();
		String localDir = this.basePath + "/" + "mezzo" + "/"
				+ this.adKey + "image";

		// Rejects names that resolve outside the image directory, such as "../x.png", before
		// anything is listed or written.
		if (!isInsideDir(new File(localDir), new File(localDir, fileName))) {
			return;
		}

		boolean existed = false;

		File f = new File(localDir);

		// Each pass deletes files whose stored end time has passed, then stops at a
		// case-insensitive name match, which skips the download.
		File[] list = f.listFiles();

		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				if (isExpired(list[i].getName())) {
					File expiredFile = new File(localDir, list[i].getName());
					expiredFile.delete();
					continue;
				}
				if (list[i] == null) {
				} else if (list[i].getName().equalsIgnoreCase(fileName)) {
					existed = true;
					break;
				}
			}
		}

		if (existed == true) {
			return;
		}

		BufferedInputStream is = null;
		FileOutputStream fos = null;
		try {

			URL u = new URL(ImageUrl);
			URLConnection connection = u.openConnection();
			connection.setRequestProperty("User-Agent", this.userAgentPrefix
					+ " " + this.appId + " " + this.osName
					+ " MezzoSDKVer=1.0");
			connection.setConnectTimeout(this.connectTimeout);
			connection.setReadTimeout(this.readTimeout);

			// The whole response is buffered in memory and written only after the read completes,
			// so a failed read leaves no partial file.
			InputStream ips = connection.getInputStream();
			is = new BufferedInputStream(ips, 4096);
			ByteArrayOutputStream ops = new ByteArrayOutputStream();
			BufferedOutputStream ous = new BufferedOutputStream(ops, 4096);

			copyStream(is, ous);
			ous.flush();

			byte[] edata = ops.toByteArray();

			File dir = new File(localDir);
			dir.mkdirs();

			final File file = new File(dir, fileName);

			// An existing file is never overwritten, and its end time is saved only when it is
			// newly written.
			if (!file.isFile()) {
				file.createNewFile();

				fos = new FileOutputStream(file
						.getAbsolutePath());
				fos.write(edata);
				fos.close();

				// The end time must parse as a long; a parse failure lands in the catch below
				// after the file has already been written.
				saveEndTime(fileName, adverInfoBean.getEndTime());
			}

			is.close();
			ous.close();
		} catch (Exception e) {
			e.printStackTrace();

			if (debugEnabled == true) {
				Log.e("ADSDK", "Failed to grab image : " + e.toString());
			}
		} finally {
			closeQuietly(is);
			closeQuietly(fos);
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links; adding the separator makes a sibling such
	 * as "/a/keyimage2/f" fail against base "/a/keyimage", and rejects the base itself.
	 */
	private boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Used in finally blocks, so a null stream or a failed close never hides the original outcome.
	 */
	private void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Copies in 4096-byte chunks until read returns -1; neither stream is closed here.
	 */
	private void copyStream(InputStream is, OutputStream os) throws IOException {
		byte buf[] = new byte[4096];
		int amt;
		for (; (amt = is.read(buf)) != -1; os.write(buf, 0, amt))
			;
	}

	/**
	 * Status "0" shows the ad on the main thread; "1" through "5" map to -300 through -700 in
	 * steps of -100, so "3" reports -500.
	 */
	public void handleAdAction() {
		if (adverInfoBean == null) {
			return;
		}
		String statuCodeString = adverInfoBean.getStatusCode();
		if (statuCodeString == null || statuCodeString.length() <= 0) {
			return;
		}

		if (adverInfoBean.getStatusCode().equalsIgnoreCase("0")) {
			mainHandler.post(showRunnable);
		} else {
			if (statuCodeString.equalsIgnoreCase("1")) {
				if (manAdListener != null) {
					manAdListener.onAdResult(adView, -300);
				}
			} else if (statuCodeString.equalsIgnoreCase("2")) {
				if (manAdListener != null) {
					manAdListener.onAdResult(adView, -400);
				}
			} else if (statuCodeString.equalsIgnoreCase("3")) {
				if (manAdListener != null) {
					manAdListener.onAdResult(adView, -500);
				}
			} else if (statuCodeString.equalsIgnoreCase("4")) {
				if (manAdListener != null) {
					manAdListener.onAdResult(adView, -600);
				}
			} else if (statuCodeString.equalsIgnoreCase("5")) {
				if (manAdListener != null) {
					manAdListener.onAdResult(adView, -700);
				}
			}
			// Any non-zero code cancels the refresh, including codes outside 1 to 5, which get no
			// listener call.
			if (timeoutHandler != null) {
				timeoutHandler.removeCallbacks(adView.getmRunnable());
			}
		}
	}

	/**
	 * Returns true once a web ad or an image is shown. The first failure schedules one retry. The
	 * next failure reports -900 and releases adView. retryCount is reset after each successful
	 * show.
	 */
	private boolean showImage(ImageSwitcher switcher, int startIndex) {
		this.retryPending = false;
		int adSize = 0;

		// Media type 0 shows web content; the web view is created once, added to the host, and
		// reused on later calls.
		if (adverInfoBean != null && adverInfoBean.getAdType() != null
				&& adverInfoBean.getAdType().length() > 0) {
			adSize = adView.getMedia_type();

			if (adView.getMedia_type() == 0) {
				if (webView != null) {
					webView.setVisibility(View.VISIBLE);
				}
				if (primaryView != null) {
					primaryView.setVisibility(View.GONE);
				}
				if (secondaryView != null) {
					secondaryView.setVisibility(View.GONE);
				}

				if (webView == null) {
					String url = adverInfoBean.getPageUrl();
					if (url != null && url.length() > 0) {
						webView = new SDKWebView(this, context,
								adverInfoBean.getPageUrl(), false, adverInfoBean.getWebViewOption());
					} else {
						webView = new SDKWebView(this, context,
								adverInfoBean.getHtml(), true, adverInfoBean.getWebViewOption());
					}
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.FILL_PARENT);
					webView.setLayoutParams(params);

					adView.addView(webView);
				}

				String s = adverInfoBean.getAdType();
				if (s != null && s.length() > 0) {
					// Ad type "4" reports state false to the listener, and every other non-empty
					// type reports true.
					if (s.equalsIgnoreCase("4")) {
						if (manAdListener != null) {
							manAdListener.onAdStateChanged(adView, false);
						}

					} else {
						if (manAdListener != null) {
							manAdListener.onAdStateChanged(adView, true);
						}
					}
				}

				if (primaryView != null) {
					primaryView.setVisibility(View.GONE);
				}
				if (secondaryView != null) {
					secondaryView.setVisibility(View.GONE);
				}

				updateWebView();

				if (manAdListener != null) {
					manAdListener.onAdResult(adView, 0);
				}

				retryCount = 0;
				return true;
			} else {
				if (webView != null) {
					webView.setVisibility(View.GONE);
				}
				if (primaryView != null) {
					primaryView.setVisibility(View.VISIBLE);
				}
				if (secondaryView != null) {
					secondaryView.setVisibility(View.VISIBLE);
				}
			}
		}

		boolean downloadNeeded = false;
		boolean loaded = false;
		String imageName = adverInfoBean.getImageName();
		String imagePath = this.basePath + "/" + "mezzo" + "/"
				+ this.adKey + "image" + "/" + imageName;
		File imageFile = null;
		FileInputStream imageStream = null;

		try {
			imageFile = new File(imagePath);
			// Same containment check as downloadImage; a rejected name throws, which the catch
			// treats as a failure needing download.
			if (!isInsideDir(new File(this.basePath + "/" + "mezzo" + "/"
					+ this.adKey + "image"), imageFile)) {
				throw new IOException("Invalid image path : " + imageName);
			}
			imageStream = new FileInputStream(imagePath);
			if (imageStream != null) {
				Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
				if (bitmap != null) {
					if (this.backStretch != 0) {
						setBackGround(bitmap);
					}

					int imageWidth = bitmap.getWidth();
					int imageHeight = bitmap.getHeight();
					// For media types 2 and 3 the size starts at 640 by fixedHeight, whatever the
					// bitmap's real size.
					if (adSize == 2 || adSize == 3) {// 중형 광고의 경우 height값 고정하고, width는
														// 변경
						imageHeight = fixedHeight; 
						imageWidth = 640;
					}

					int deviceWidth = this.displayWidth;
					int deviceHeight = this.displayHeight;
					// Images are fitted to the shorter display side, so portrait and landscape
					// give the same width.
					int screenLimit = deviceWidth < deviceHeight ? deviceWidth
							: deviceHeight;

					// Height keeps the aspect ratio at screenLimit width: a 320x50 image on a
					// 720-wide limit gives 720 / 320 * 50 = 112.5, so 112; a 1080x168 image gives
					// 168 / 1.5 = 112. Bitmaps 100 pixels wide or less keep their height when
					// narrower.
					if (imageWidth < screenLimit) {
						if (bitmap.getWidth() > 100) {
							float ratio = (float) screenLimit / imageWidth
									* imageHeight;
							imageHeight = (int) ratio;
						}
					} else if (imageWidth > screenLimit) {
						float ratio = imageHeight
								/ (imageWidth / (float) screenLimit);
						imageHeight = (int) ratio;
					}

					// Types 2 and 3 get a solid fill of the top-left pixel's color, sized
					// displayWidth by fixedHeight; other types get the full bitmap.
					if (adSize == 2 || adSize == 3) {
						currentDrawable = createScaledDrawable(bitmap,
								displayWidth, fixedHeight);
					} else {
						currentDrawable = new BitmapDrawable(bitmap);
					}

					// With the host enabled, two image views are kept and the flip animation takes
					// over; otherwise a single view is updated and a refresh is scheduled
					// directly.
					if (adView.enabled) {
						if (primaryView == null) {

							if (image1Layout == null) {
								image1Layout = adView.getImage1();
							}

							primaryView = new AdImageView(this, context,
									null, image1Layout,
									null, "", "",
									screenLimit, imageHeight, null);

							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.FILL_PARENT,
									RelativeLayout.LayoutParams.FILL_PARENT);
							primaryView.setLayoutParams(params);

							adView.addView(primaryView);
						}

						if (secondaryView == null) {

							if (image2Layout == null) {
								image2Layout = adView.getImage2();
							}

							secondaryView = new AdImageView(this, context,
									null, image2Layout,
									null, "", "",
									screenLimit, imageHeight, null);

							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.FILL_PARENT,
									RelativeLayout.LayoutParams.FILL_PARENT);
							secondaryView.setLayoutParams(params);

							adView.addView(secondaryView);

						}

						primaryView.setImageSize(screenLimit, imageHeight);
						secondaryView.setImageSize(screenLimit, imageHeight);

						if (adverInfoBean != null
								&& adverInfoBean.getAdType() != null
								&& adverInfoBean.getAdType().length() > 0) {

							// Types 1 and 5 clear the overlay icon and both texts, type 2 clears
							// only the icon, and other types keep them. A non-numeric type throws
							// NumberFormatException, which the catch handles as a failed show.
							switch (Integer.parseInt(adverInfoBean.getAdType())) {
							case 1:
								overlayDrawable = null;
								overlayTitle = "";
								overlaySubtitle = "";
								break;
							case 2:
								overlayDrawable = null;
								break;
							case 5:
								overlayDrawable = null;
								overlayTitle = "";
								overlaySubtitle = "";
								break;
							}
						}

						if (loadingImage != null
								&& loadingImage.getVisibility() == View.VISIBLE) {
							loadingImage.setVisibility(View.GONE);
						}

						if (manAdListener != null) {
							manAdListener.onAdResult(adView, 0);
						}
						loaded = true;

						// Starts the first quarter turn, from 0 to 90 degrees, on the layout
						// chosen by useImage1.
						startFlip(0, 90);

					} else {
						if (primaryView == null) {

							primaryView = new AdImageView(this, context,
									currentDrawable, image1Layout, null, "", "",
									screenLimit, imageHeight, null);

							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.FILL_PARENT,
									RelativeLayout.LayoutParams.FILL_PARENT);
							primaryView.setLayoutParams(params);

							adView.addView(primaryView);

							// A new image is requested only when the single view is first created;
							// later shows just swap its drawable.
							requestImage(startIndex);
						} else {
							primaryView.setImage(currentDrawable);
						}

						primaryView.setImageSize(screenLimit, imageHeight);

						if (adverInfoBean != null
								&& adverInfoBean.getAdType() != null
								&& adverInfoBean.getAdType().length() > 0) {
							switch (Integer.parseInt(adverInfoBean.getAdType())) {
							case 1:
								overlayDrawable = null;
								overlayTitle = "";
								overlaySubtitle = "";
								break;
							case 2:
								overlayDrawable = null;
								break;
							case 5:
								overlayDrawable = null;
								overlayTitle = "";
								overlaySubtitle = "";
								break;

							}
						}

						primaryView.setOverlay(overlayDrawable, overlayTitle,
								overlaySubtitle);

						if (loadingImage != null
								&& loadingImage.getVisibility() == View.VISIBLE) {
							loadingImage.setVisibility(View.GONE);
						}

						if (manAdListener != null) {
							manAdListener.onAdResult(adView, 0);
						}
						loaded = true;

						scheduleRefresh();

					}

				} else {
					// An undecodable file is deleted, because downloadImage skips names that
					// already exist and would never replace it.
					imageFile.delete();
					downloadNeeded = true;
				}

				imageStream.close();

			} else {
				downloadNeeded = true;
			}

		} catch (Exception e) {
			// Exceptions raised after the ad was shown do not count as failures.
			if (!loaded) {
				downloadNeeded = true;
			}
			if (debugEnabled == true) {
				Log.e("ADSDK",
						"No search image file - try again , request to network! : "
								+ e.toString());
			}
		} finally {
			closeQuietly(imageStream);
		}

		if (downloadNeeded) {
			retryPending = true;
			retryCount++;

			if (retryCount != 1) {
				if (manAdListener != null) {
					manAdListener.onAdResult(adView, -900);
				}
				adView.release();
			} else {
				adverInfoBean.setRetryDelay(String.valueOf(retryDelay));
				scheduleRefresh();
			}

		} else if (loaded) {
			retryCount = 0;
		}

		return loaded;
	}

	/**
	 * Only index 1 yields a URL: the canonical URL if set, otherwise the current landing URL,
	 * while the ad info refetch runs in the background and is not awaited.
	 */
	private String resolveUrl(int index) {
		String canonicalUrl = "";

		if (index == 1) {
			if (adverInfoBean != null && adverInfoBean.getCanonicalUrl().length() > 0) {
				canonicalUrl = adverInfoBean.getCanonicalUrl();
			} else {
				String configUrl = adverInfoBean.getConfigUrl();
				this.requestAdInfo(configUrl);
				canonicalUrl = adverInfoBean.getLandingUrl();
			}
		}

		return canonicalUrl;
	}

	/**
	 * Fetches on a new thread only when the network checker reports a connection; otherwise the
	 * request is dropped without notice.
	 */
	private void requestAdInfo(String url)
	{
		AdLog.log(4, tag, url);
		if (this.networkChecker.isConnected()) {
			new Thread(new AdInfoFetcher(this, url)).start();
		}
	}

	/**
	 * index is not used; the fetch starts only when connected.
	 */
	final void requestImage(int index) {
		AdLog.log(4, tag, adverInfoBean.getRequestUrl() + versionQuery);
		if (this.networkChecker.isConnected()) {
			new Thread(new AdImageFetcher(this)).start();
		}
	}

	public int getnBackStrech() {
		return backStretch;
	}

	public void setnBackStrech(int backStrech) {
		this.backStretch = backStrech;
	}

	/**
	 * Keys replace dots with underscores, so "ad.png" is stored as "ad_png"; the value is an end
	 * time in seconds.
	 */
	private void saveEndTime(String fileName, String useTime) {
		String key = fileName.replace(".", "_");
		Long reserveTime = Long.parseLong(useTime);
		SharedPreferences sp = context.getSharedPreferences(
				"Search_of_endtime", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong(key, reserveTime);
		edit.commit();
	}

	/**
	 * A missing key reads as 0 and never expires; otherwise seconds are multiplied by 1000 and
	 * compared with the current time in milliseconds.
	 */
	private boolean isExpired(String fileName) {
		String key = fileName.replace(".", "_");
		SharedPreferences sp = context.getSharedPreferences(
				"Search_of_endtime", Context.MODE_PRIVATE);
		Long endTime = sp.getLong(key, 0);

		if (endTime != 0) {
			if (endTime * 1000 < System.currentTimeMillis()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The pivot is always the center of image1Layout, even when image2Layout is animated.
	 * quickFlip makes the turn take 1 ms instead of 500 ms, and fill-after holds the final angle
	 * once it ends.
	 */
	private void startFlip(float startDegree, float endDegree) {
		final float centerX = image1Layout.getWidth() / 2.0f;
		final float centerY = image1Layout.getHeight() / 2.0f;
		FlipAnimation flipAnimation = new FlipAnimation(startDegree, endDegree,
				centerX, centerY);

		if (quickFlip == false) {
			flipAnimation.setDuration(500);
		} else {
			flipAnimation.setDuration(1);
		}

		flipAnimation.setFillAfter(true);
		flipAnimation.setInterpolator(new AccelerateInterpolator());
		flipAnimation.setAnimationListener(animationListener);

		if (useImage1 == true) {
			image1Layout.startAnimation(flipAnimation);
		} else {
			image2Layout.startAnimation(flipAnimation);
		}
		flipPending = true;
	}

	/**
	 * The first call only schedules a refresh, without reloading; later calls show the loading
	 * view and reload the page URL, or the HTML when there is no URL.
	 */
	private void updateWebView() {
		if (firstRun == false) {
			if (webView != null) {
				if (webView.loadingView != null) {
					webView.loadingView.setVisibility(View.VISIBLE);
				}

				String url = adverInfoBean.getPageUrl();
				if (url != null && url.length() > 0) {
					webView.loadContent(adverInfoBean.getPageUrl(), false);
				} else {
					webView.loadContent(adverInfoBean.getHtml(), true);
				}

				scheduleRefresh();
			}
		} else {
			firstRun = false;
			scheduleRefresh();
		}
	}

	/**
	 * The decoded asset is cached in defaultDrawable; on a load error null is returned and the
	 * next call tries again.
	 */
	public Drawable getDefaultDrawable(int rotationAngle) {
		InputStream stream = null;

		if (defaultDrawable == null) {
			AssetManager assetManager = context.getAssets();

			try {
				if (rotationAngle == 0) {
					stream = assetManager.open("man_icon.png");
				} else {
					stream = assetManager.open("man_icon.png");
				}

				Bitmap bitmap = BitmapFactory.decodeStream(stream);
				defaultDrawable = new BitmapDrawable(bitmap);
				stream.close();

			} catch (Exception e) {
				if (debugEnabled == true) {
					Log.e("ADSDK", "default image load error : " + e.toString());
				}
			}
		}

		return defaultDrawable;
	}

	/**
	 * The 1x1 drawable made from the top-left pixel stretches over the whole view, giving a
	 * background color that matches the image edge.
	 */
	public void setBackGround(Bitmap currentBitmap) {
		if (currentBitmap != null) {
			Bitmap pixelBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, 1, 1);
			BitmapDrawable background = new BitmapDrawable(pixelBitmap);
			setBackgroundDrawable(background);
		}
	}

	/**
	 * Scales the top-left pixel up to dw by dh, producing a single-color bitmap of that size.
	 */
	public Drawable createScaledDrawable(Bitmap src, int dw, int dh) {
		BitmapDrawable new_bddraw = null;

		if (src != null) {
			Bitmap tempBitmap = null;

			Bitmap pixelBit = Bitmap.createBitmap(src, 0, 0, 1, 1);
			tempBitmap = Bitmap.createScaledBitmap(pixelBit, dw, dh, true);

			tempBitmap.getWidth();
			tempBitmap.getHeight();

			new_bddraw = new BitmapDrawable(tempBitmap);
		}

		return (new_bddraw);
	}

	/**
	 * Refresh time "0" cancels refreshes, "15" gives 15000 ms, and empty or null gives 10000 ms.
	 * Removing before posting keeps only one refresh pending, and nothing happens when no ad is
	 * set.
	 */
	public void scheduleRefresh() {
		if (adverInfoBean != null) {
			String sValue = adverInfoBean.getRefreshTime();
			if (sValue != null && sValue.length() > 0) {
				if (sValue.equalsIgnoreCase("0")) {
					timeoutHandler.removeCallbacks(adView.getmRunnable());
					return;
				}
				refreshDelay = (Integer.parseInt(sValue) * 1000);
			} else {
				refreshDelay = 10 * 1000;
			}

			timeoutHandler.removeCallbacks(adView.getmRunnable());
			timeoutHandler.postDelayed(adView.getmRunnable(),
					refreshDelay);
		}
	}

	/**
	 * A null listener is ignored, keeping the current one.
	 */
	public void setManAdListner(AdEventListener _ml) {
		if (_ml != null)
			this.manAdListener = _ml;
	}

	final int getSDKHeight() {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		return (int) ((float) displayMetrics.densityDpi / baseDensity * scaleFactor);
	}

	public void setPointLockerMode(boolean point) {
		pointLockerMode = point;
	}
	
	/**
	 * A null or empty landing URL comes back as "".
	 */
	public String getRandingURL(){
		String ret = adverInfoBean.getLandingUrl();
				
		if(ret != null && ret.length() > 0){
			return ret;
		}else{
			return "";
		}
	}

	
	public AdData getAdverInfoBean() {
		return adverInfoBean;
	}
	public void setAdverInfoBean(AdData adverInfoBean) {
		this.adverInfoBean = adverInfoBean;
	}	
}
