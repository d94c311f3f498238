/*
 * Manages charge lock screen themes, each stored as a folder under a shared theme directory on
 * external storage, and draws their clock. The applied theme's folder name is saved as a JSON
 * packet in a share file and mirrored in mFolderName. Every image and ini lookup builds its path
 * from mFolderName, so the stored choice is read before any file is opened. loadIni parses the
 * applied theme's theme.ini into a Properties object, and load turns its keys into a
 * ChargeLockScreenItem; the getters and makeClockImage then read that item, so they need loadIni
 * to have run first. The built-in theme is unpacked from an app asset, and downloadFileFromUrl
 * writes a remote file to a local path.
 */
package com.telredex.app.pts.main.lock;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.format.Time;

import com.google.gson.Gson;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.lock.data.ChargeLockScreenItem;
import com.telredex.app.pts.util.BitmapHelper;
import com.telredex.packet.pts.ChargeLockShareData;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.ThemePath;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LockScreenThemeManager {
	/**
	 * Folder names of the three built-in themes; all begin with a dot, and getInstalledThemeName
	 * leaves these three out of its list.
	 */
	public static final String DEFAULT_FOLDER_NAME = ".temp";
	public static final String DEFAULT_FOLDER_NAME2 = ".temp2";
	public static final String DEFAULT_FOLDER_NAME3 = ".temp3";

	public static final String DOWNLOAD_URL_CHARGE_BASE_THEME_2 = "http://files.example/img/public/chargelock/charge_lock_theme_2.zip";
	public static final String DOWNLOAD_URL_CHARGE_BASE_THEME_3 = "http://files.example/img/public/chargelock/charge_lock_theme_3.zip";

	/**
	 * Absolute folders of the built-in themes, fixed from the external storage directory when the
	 * class is initialised.
	 */
	public static final String DEFAULT_BASE_THEME_1_FULL_PATH = Environment.getExternalStorageDirectory() + "/sampleco/lock/theme" + "/" + DEFAULT_FOLDER_NAME;
	public static final String DEFAULT_BASE_THEME_2_FULL_PATH = Environment.getExternalStorageDirectory() + "/sampleco/lock/theme" + "/" + DEFAULT_FOLDER_NAME2;
	public static final String DEFAULT_BASE_THEME_3_FULL_PATH = Environment.getExternalStorageDirectory() + "/sampleco/lock/theme" + "/" + DEFAULT_FOLDER_NAME3;

	public static final String DEFAULT_THEME_PATH = Environment.getExternalStorageDirectory() + "/sampleco/lock/theme";
	/**
	 * Download target for a theme archive; it lies inside the theme directory itself.
	 */
	public static final String DOWNLOAD_BASE_THEME_TEMP_PATH = Environment.getExternalStorageDirectory() + "/sampleco/lock/theme/temp.zip";

	/**
	 * Parsed settings of the applied theme, created by load; getters that dereference it need
	 * loadIni to have reached load first.
	 */
	private ChargeLockScreenItem mChargeLockItem;
	/**
	 * Folder name of the applied theme relative to DEFAULT_THEME_PATH; every image and ini path is
	 * built from it, and getCurrentApplyThemeName rewrites it as a side effect.
	 */
	private String mFolderName = DEFAULT_FOLDER_NAME;
	/**
	 * Raw key/value pairs of theme.ini, filled by loadIni and read through get.
	 */
	private Properties mThemeConfiguration;
	/**
	 * Set only by loadIni: true after theme.ini was read and load finished without an exception.
	 */
	private boolean mbLoadedTheme = false;
	/**
	 * Whether the applied theme ships charging_dot.png; load sets it, and getChargeDescDrawable
	 * uses it to choose theme images over bundled resources.
	 */
	private boolean mbChargingInfoFileExist = false;
	private Context mContext;
	/**
	 * JSON file holding the ChargeLockShareData packet with the applied theme name, shared by
	 * getCurrentApplyThemeName and setApplyTheme.
	 */
	private static final String CHARGE_LOCK_SHARE_DATA_PATH = Environment.getExternalStorageDirectory() + "/sampleco/lock/s.desc";

	/**
	 * Reads the stored theme choice at once, so mFolderName names an existing theme folder or the
	 * default before any image lookup.
	 */
	public LockScreenThemeManager(Context context) {
		mContext = context;
		mThemeConfiguration = new Properties();
		mFolderName = getCurrentApplyThemeName();
		if (mFolderName == null) {
			mFolderName = DEFAULT_FOLDER_NAME;
		}
	}

	/**
	 * Turns JSON text from the share file into a Packet through Packet.toPacket; the caller casts
	 * the result and treats any exception as no stored choice.
	 */
	public static Object parserToClass(String json) throws Exception {
	    return Packet.toPacket(json);
	}

	/**
	 * True only while mFolderName equals DEFAULT_FOLDER_NAME exactly.
	 */
	public boolean isDefaultThemeApplied() {
		return DEFAULT_FOLDER_NAME.equals(mFolderName);
	}

	/**
	 * Deletes a theme folder by its name as stored on disk, dot included. When it is the applied
	 * theme, the choice is first reset to the default, so the share file no longer points at the
	 * removed folder, provided the default folder exists.
	 */
	public void deleteTheme(String themeName) {
		if (themeName == null) {
			return;
		}
		if (themeName.equals(getCurrentApplyThemeName())) {
			setApplyTheme(DEFAULT_FOLDER_NAME);
		}
		String themePath = DEFAULT_THEME_PATH + "/" + themeName;
		ThemePath.deleteRecursive(new File(themePath));
	}

	/**
	 * Lists the entries directly under the theme directory, minus the three built-in folders.
	 * Returns null when that directory is missing and an empty array when only built-ins are
	 * present; entries are not checked for being directories.
	 */
	public String[] getInstalledThemeName() {
		File file = new File(DEFAULT_THEME_PATH);
		if (file.exists()) {
			ArrayList<String> returnList = new ArrayList<String>();
			String themeName;
			for (String themes : file.list()) {
				themeName = themes;
				if (DEFAULT_FOLDER_NAME.equals(themeName) || DEFAULT_FOLDER_NAME2.equals(themeName)
						|| DEFAULT_FOLDER_NAME3.equals(themeName)) {
					continue;
				}
				returnList.add(themeName);
			}
			String[] returnArray = new String[returnList.size()];
			returnArray = returnList.toArray(returnArray);
			return returnArray;
		}
		return null;
	}

	/**
	 * Only checks that the .temp2 folder exists, unlike isThemeExist, which also requires at least
	 * five entries.
	 */
	public boolean isSub1ChargeThemeExist() {
		String themePath = DEFAULT_THEME_PATH + "/" + DEFAULT_FOLDER_NAME2;
		File file = new File(themePath);
		return file.exists();
	}

	public boolean isSub2ChargeThemeExist() {
		String themePath = DEFAULT_THEME_PATH + "/" + DEFAULT_FOLDER_NAME3;
		File file = new File(themePath);
		return file.exists();
	}

	/**
	 * Resolves the applied theme in three steps: read the stored name from the share file, fall
	 * back to ".temp" when it is missing or empty, then fall back again when that folder fails
	 * isThemeExist. The result is also written to mFolderName, so calling this changes which
	 * folder later lookups use.
	 */
	public String getCurrentApplyThemeName() {
		String value = (String) loadDataFromFile(CHARGE_LOCK_SHARE_DATA_PATH);
		if (value != null) {
			try {
				// A malformed file, or a packet whose data is not ChargeLockShareData, lands in
				// the empty catch and leaves mFolderName as it was.
				Packet<?> packet = (Packet<?>) parserToClass(value);
				if (packet != null) {
					mFolderName = ((ChargeLockShareData) packet.getData()).applyThemeName;
				}
			} catch (Exception e) {
			}
		}
		if (mFolderName == null || mFolderName.length() == 0) {
			mFolderName = DEFAULT_FOLDER_NAME;
		}

		// isThemeExist reads mFolderName, which is why the name is assigned before this check
		// rather than passed in.
		if (isThemeExist() == false) {
			mFolderName = DEFAULT_FOLDER_NAME;
		}

		return mFolderName;
	}

	/**
	 * Puts a dot before the name, the same form setApplyTheme stores; for example "spring" gives
	 * DEFAULT_THEME_PATH + "/.spring".
	 */
	public String getUnZipThmePath(String folder) {
		return DEFAULT_THEME_PATH + "/." + folder;
	}

	public boolean isDefaultThemeExist() {
		String themePath = DEFAULT_THEME_PATH + "/" + DEFAULT_FOLDER_NAME;
		File file = new File(themePath);
		return file.exists();
	}

	/**
	 * Reads thumbnail.jpg from the named folder, not the applied one. The name is used as given,
	 * so it must already carry the leading dot; returns null when no bitmap could be made.
	 */
	public Bitmap getThemeThumbNail(String name) {
		if (name == null) {
			return null;
		}
		String path = DEFAULT_THEME_PATH + "/" + name + "/thumbnail.jpg";
		Bitmap bitmap = BitmapHelper.bitmapFromOriginalFile(mContext, path);
		if (bitmap != null) {
			return bitmap;
		}
		return null;
	}

	/**
	 * A theme counts as present only if its folder exists and lists at least five entries; a
	 * folder with three files returns false, as does a missing one. If the path is a plain file,
	 * listFiles returns null, the exception is caught, and the result stays false.
	 */
	public boolean isThemeExist() {
		String themePath = DEFAULT_THEME_PATH + "/" + mFolderName;
		boolean result = false;

		try {
			File file = new File(themePath);
			if (file.exists() && file.listFiles().length < 5) {
				result = false;
			} else {
				result = file.exists();
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Applies a theme when its folder exists; a name without a leading dot gets one, so "spring"
	 * and ".spring" both select the ".spring" folder. On success mFolderName changes and the
	 * choice is saved as a JSON packet. A null name or a missing folder returns false and changes
	 * nothing.
	 */
	public boolean setApplyTheme(String folderName) {
		if (folderName == null) {
			return false;
		}
		if (folderName.startsWith(".") == false) {
			folderName = "." + folderName;
		}
		String themePath = DEFAULT_THEME_PATH + "/" + folderName;
		File file = new File(themePath);
		if (file.exists()) {
			mFolderName = folderName;
			ChargeLockShareData data = new ChargeLockShareData();
			data.applyThemeName = folderName;
			saveDataFromFile(CHARGE_LOCK_SHARE_DATA_PATH, new Packet<ChargeLockShareData>(data));
			return true;
		}
		return false;
	}

	private String getDefaultThemePath() {
		return DEFAULT_THEME_PATH + "/" + DEFAULT_FOLDER_NAME;
	}

	/**
	 * Unpacks a zip stream into folder, entry by entry, through a 1024-byte buffer. Each entry
	 * name is resolved to a canonical path that must start with the canonical folder path plus a
	 * separator. Otherwise the stream is closed and an IOException stops the unpacking, and
	 * entries written before it remain.
	 */
	private void loadzip(String folder, InputStream is) throws IOException {
		FileOutputStream fos;
		byte[] buffer = new byte[1024];
		int byteCount;

		ZipInputStream zis = new ZipInputStream(is);
		ZipEntry ze = null;
		File baseDir = new File(folder).getCanonicalFile();
		// The trailing separator matters: for the target ".../.temp", an entry resolving to
		// ".../.temp2/x" does not start with ".../.temp/" and is rejected.
		String basePath = baseDir.getPath() + File.separator;

		while ((ze = zis.getNextEntry()) != null) {
			File outFile = new File(baseDir, ze.getName()).getCanonicalFile();
			if (!outFile.getPath().startsWith(basePath)) {
				zis.close();
				throw new IOException("Zip entry outside target folder: " + ze.getName());
			}
			fos = new FileOutputStream(outFile);
			// read returns -1 at the end of the current entry, which ends this loop for that entry
			// only; getNextEntry then moves on.
			while ((byteCount = zis.read(buffer)) > 0) {
				fos.write(buffer, 0, byteCount);
			}
			zis.closeEntry();
			fos.close();
		}
		zis.close();
	}

	/**
	 * Recreates the ".temp" theme from the bundled charge_lock.zip asset. An existing folder is
	 * removed first so no stale files remain, then the folder is recreated and filled. Failures
	 * are only printed, so callers cannot tell whether it worked.
	 */
	public void copyDefaultTheme() {

		try {
			AssetManager am = mContext.getAssets();
			InputStream is = am.open("charge_lock.zip");
			String defaultThemePah = getDefaultThemePath();
			File file = new File(defaultThemePah);
			// deleteTheme may call setApplyTheme(".temp") here; that still succeeds because the
			// folder exists until the delete that follows.
			if (file.exists()) {
				deleteTheme(DEFAULT_FOLDER_NAME);
			}
			file.mkdirs();
			loadzip(defaultThemePah, is);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads a file from the applied theme's folder, so the result depends on the current
	 * mFolderName; null when BitmapHelper yields no bitmap.
	 */
	public Bitmap getBitmapFromFile(String fileName) {
		String path = DEFAULT_THEME_PATH + "/" + mFolderName + "/" + fileName;
		Bitmap bitmap = BitmapHelper.bitmapFromOriginalFile(mContext, path);
		if (bitmap != null) {
			return bitmap;
		}
		return null;
	}

	/**
	 * Wraps getBitmapFromFile. Null means the theme lacks the image, and several callers use that
	 * to fall back to bundled drawables.
	 */
	public Drawable getDrawableFromFile(String fileName) {
		Bitmap bitmap = getBitmapFromFile(fileName);
		if (bitmap != null) {
			return BitmapHelper.bitmaoTodrawable(mContext, bitmap);
		}
		return null;
	}
	
	/**
	 * Absolute path inside the applied folder; unlike getBitmapFromFile it does not read the file.
	 */
	private String getThemeImageFullPath(String fileName) {
		String path = DEFAULT_THEME_PATH + "/" + mFolderName + "/" + fileName;
		return path;
	}

	/**
	 * Digit images are named by value, e.g. 7 gives number7.png; hour and minute digits share this
	 * set.
	 */
	private String getNumberOftimeFileName(int number) {
		return "number" + number + ".png";
	}

	public Drawable getDrawbleNumberOfTime(int number) {
		Drawable drawble = getDrawableFromFile(getNumberOftimeFileName(number));
		return drawble;
	}

	/**
	 * Maps a Calendar.DAY_OF_WEEK value to its image, e.g. Calendar.MONDAY to monday.png. Any
	 * value outside SUNDAY..SATURDAY returns null without a lookup.
	 */
	public Drawable getDrawableWeekOfDay(int day) {
		String weekFileName = "";
		if (day == Calendar.MONDAY) {
			weekFileName = "monday.png";
		} else if (day == Calendar.TUESDAY) {
			weekFileName = "tuesday.png";
		} else if (day == Calendar.WEDNESDAY) {
			weekFileName = "wednesday.png";
		} else if (day == Calendar.THURSDAY) {
			weekFileName = "thursday.png";
		} else if (day == Calendar.FRIDAY) {
			weekFileName = "friday.png";
		} else if (day == Calendar.SATURDAY) {
			weekFileName = "saturday.png";
		} else if (day == Calendar.SUNDAY) {
			weekFileName = "sunday.png";
		} else {
			return null;
		}
		return getDrawableFromFile(weekFileName);
	}

	/**
	 * Calendar months start at zero, hence the +1: January (0) loads month1.png and December (11)
	 * month12.png.
	 */
	public Drawable getDrawableMonth(int month) {
		String fileName = "month" + (month + 1) + ".png";
		return getDrawableFromFile(fileName);
	}

	/**
	 * Takes a single digit from drawDigitalClock, e.g. day 25 asks for day2.png and then day5.png.
	 */
	public Drawable getDrawableNumberOfDay(int day) {
		String fileName = "day" + day + ".png";
		return getDrawableFromFile(fileName);
	}

	/**
	 * drawDigitalClock passes the day of the month here, so day 17 loads month_of_day17.png as one
	 * image.
	 */
	public Drawable getDrawableDayOfMonth(int month) {
		String fileName = "month_of_day" + month + ".png";
		return getDrawableFromFile(fileName);
	}

	public Bitmap getBitmapCircleArrow() {
		return getBitmapFromFile("circle_arrow.png");
	}

	/**
	 * Picks the ordinal suffix image: 1 gives st.png, 2 nd.png, 3 rd.png and anything else th.png.
	 * drawDigitalClock passes the whole day for 10 to 19, so those all get th.
	 */
	public Drawable getDrawableDateEnd(int lastNumber) {
		String fileName = null;
		if (lastNumber == 1) {
			fileName = "st.png";
		} else if (lastNumber == 2) {
			fileName = "nd.png";
		} else if (lastNumber == 3) {
			fileName = "rd.png";
		} else {
			fileName = "th.png";
		}
		return getDrawableFromFile(fileName);
	}

	/**
	 * Background and cover images, both stretched by makeClockImage to CLOCK_SIZE.
	 */
	public Drawable getDrawableClockBG() {
		return getDrawableFromFile("bg_clock.png");
	}

	public Drawable getDrawableClockCover() {
		return getDrawableFromFile("cover_clock.png");
	}

	/**
	 * Reloads the applied theme: refreshes mFolderName, reads its theme.ini into
	 * mThemeConfiguration and builds mChargeLockItem through load. A missing file or a bad number
	 * in the ini returns false with mbLoadedTheme cleared. In that case load may already have
	 * replaced mChargeLockItem with a partly filled one.
	 */
	public boolean loadIni() {
		try {
			// Called for its side effect on mFolderName, so the ini read below belongs to the
			// currently stored theme.
			getCurrentApplyThemeName();
			String path = DEFAULT_THEME_PATH + "/" + mFolderName + "/theme.ini";
			FileInputStream in = new FileInputStream(new File(path));
			try {
				mThemeConfiguration.load(in);
				load();
			} finally {
				in.close();
			}
			mbLoadedTheme = true;
			return true;
		} catch (Exception e) {
			mbLoadedTheme = false;
			return false;
		}
	}

	public boolean isThemeLoaded() {
		return mbLoadedTheme;
	}

	/**
	 * Reads the TITLE of any theme folder without touching the applied theme's state.
	 * Properties.load reads bytes as ISO-8859-1, so re-encoding with that charset and decoding as
	 * UTF-8 restores UTF-8 text. Any failure, including a missing TITLE key, returns an empty
	 * string.
	 */
	public String getThemeTitle(String folderName) {
		try {
			String title;
			String path = DEFAULT_THEME_PATH + "/" + folderName + "/theme.ini";
			FileInputStream in = new FileInputStream(new File(path));

			try {
				Properties config = new Properties();
				config.load(in);
				title = new String((config.getProperty("TITLE")).getBytes("ISO-8859-1"), "UTF-8");
			} finally {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			return title;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Copies the theme.ini keys into a new ChargeLockScreenItem. Missing keys take the helpers'
	 * defaults: false for booleans, -1 for ints, (0,0) for points and fully transparent for
	 * colours. Those defaults drive the fallbacks further down.
	 */
	private void load() {
		// Created first because getLockScreenClockInfo builds inner-class instances from this
		// object.
		mChargeLockItem = new ChargeLockScreenItem();

		mChargeLockItem.themeTitle = getTitle("TITLE");
		mChargeLockItem.use24hour = getBoolean("USE_24_HOUR");
		mChargeLockItem.useTwoDigitHour = getBoolean("USE_TWO_DIGIT_HOUR");
		mChargeLockItem.use31date = getBoolean("USE_31_DATE");
		mChargeLockItem.useTwoDigitDay = getBoolean("USE_TWO_DIGIT_DAY");
		mChargeLockItem.clockSizePoint = getPoint("CLOCK_SIZE");
		mChargeLockItem.clockRate = getInt("CLOCK_RATE");
		mChargeLockItem.useClockBG = getBoolean("USE_CLOCK_BG");
		mChargeLockItem.useClockOverLay = getBoolean("USE_CLOCK_OVERLAY");
		mChargeLockItem.hourNextPoint = getPoint("HOUR_NEXT_POINT");
		mChargeLockItem.minuteNextPoint = getPoint("MINUTE_NEXT_POINT");
		mChargeLockItem.dayNextPoint = getPoint("DAY_NEXT_POINT");

		// Each clock part pairs a SHOW_ flag with a _POINT position, e.g. SHOW_MONTH with
		// MONTH_POINT.
		mChargeLockItem.monthItemInfo = getLockScreenClockInfo("SHOW_MONTH", "MONTH_POINT");
		mChargeLockItem.dayItemInfo = getLockScreenClockInfo("SHOW_DAY", "DAY_POINT");
		mChargeLockItem.weekItemInfo = getLockScreenClockInfo("SHOW_WEEK", "WEEK_POINT");
		mChargeLockItem.hourItemInfo = getLockScreenClockInfo("SHOW_HOUR", "HOUR_POINT");
		mChargeLockItem.minuteItemInfo = getLockScreenClockInfo("SHOW_MINUTE", "MINUTE_POINT");
		mChargeLockItem.colonItemInfo = getLockScreenClockInfo("SHOW_COLON", "COLON_POINT");
		mChargeLockItem.commaItemInfo = getLockScreenClockInfo("SHOW_COMMA", "COMMA_POINT");
		mChargeLockItem.ampmItemInfo = getLockScreenClockInfo("SHOW_AM_PM", "AM_PM_POINT");
		mChargeLockItem.dateEndItemInfo = getLockScreenClockInfo("SHOW_DATE_END", "DATE_END_POINT");

		mChargeLockItem.clockPositionPoint = getPoint("CLOCK_SX_SY");

		mChargeLockItem.circleInLineColor = getColor("CIRCLE_IN_LINE_COLOR");
		mChargeLockItem.circleOutLineColor = getColor("CIRCLE_OUT_LINE_COLOR");
		mChargeLockItem.circleCenterBGLineColor = getColor("CIRCLE_CENTER_BG_LINE_COLOR");
		mChargeLockItem.circleCenterFillLineColor = getColor("CIRCLE_CENTER_FILL_LINE_COLOR");
		mChargeLockItem.circleOutLineWidth = getInt("CIRCLE_OUT_LINE_WIDTH");
		mChargeLockItem.circleInLineWidth = getInt("CIRCLE_IN_LINE_WIDTH");
		mChargeLockItem.circleCenterLineWidth = getInt("CIRCLE_CENTER_LINE_WIDTH");
		mChargeLockItem.circleCenterLineGab = getInt("CIRCLE_CENTER_LINE_GAB");
		mChargeLockItem.circleRimWidth = getInt("CIRCLE_CENTER_RIM_WIDTH");

		// 아날로그 이미지 적용 설정
		mChargeLockItem.useCircleLineImage = getBoolean("USE_CIRCLE_LINE_IMAGE");
		mChargeLockItem.useCircleLineImageRotate = getBoolean("USE_CIRCLE_LINE_IMAGE_ROTATE");

		mChargeLockItem.bubbleColor = getColor("BUBBLE_COLOR");
		mChargeLockItem.circleChargeFontColor = getColor("CIRCLE_CHARGE_FONT_COLOR");
		mChargeLockItem.circleChargeFontPosition = getInt("CIRCLE_CHARGE_POSITION");
		mChargeLockItem.showCircleCharacter = getBoolean("SHOW_CIRCLE_CHARACTER");
		mChargeLockItem.showChargeStatusMsg = getBoolean("SHOW_CHARGE_STATUS");
		mChargeLockItem.chargeStatusFontColor = getColor("CHARGE_STATUS_FONT_COLOR");
		mChargeLockItem.showBubbleEffect = getBoolean("SHOW_BUBBLE");
		mChargeLockItem.unlockTextColor = getColor("UNLOCK_TEXT_COLOR");
		mChargeLockItem.unlockReflectionColor = getColor("UNLOCK_REFLECTION_COLOR");
		mChargeLockItem.unlockDuration = getInt("UNLOCK_EFFECT_DURATION");
		mChargeLockItem.adBGColor = getColor("AD_BG_COLOR");

		mChargeLockItem.showWeatherInfo = getBoolean("SHOW_WEATHER");
		mChargeLockItem.weatherPosition = getPoint("WEATHER_POSITION");

		mChargeLockItem.showWeatherTemp = getBoolean("SHOW_WEATHER_TEMP");
		mChargeLockItem.weatherTempFontColor = getColor("WEATHER_TEMP_FONT_COLOR");
		mChargeLockItem.weatherTempFontSize = getInt("WEATHER_TEMP_FONT_SIZE");
		mChargeLockItem.dustFontSize = getInt("DUST_FONT_SIZE");
		mChargeLockItem.dustFontColor = getColor("DUST_FONT_COLOR");

		// A missing DUST_FONT_SIZE reads as -1, so the dust text takes the weather temperature
		// size instead.
		if (mChargeLockItem.dustFontSize < 0) {
			mChargeLockItem.dustFontSize = mChargeLockItem.weatherTempFontSize;
		}

		// getColor also returns transparent for a missing key, so a missing DUST_FONT_COLOR and an
		// explicit #00000000 both inherit the temperature colour.
		if (mChargeLockItem.dustFontColor == Color.argb(0, 0, 0, 0)) {
			mChargeLockItem.dustFontColor = mChargeLockItem.weatherTempFontColor;
		}

		mChargeLockItem.showWeatherLocation = getBoolean("SHOW_LOCATION");
		mChargeLockItem.weatherLocationFontColor = getColor("LOCATION_FONT_COLOR");
		mChargeLockItem.weatherLocationFontSize = getInt("LOCATION_FONT_SIZE");

		mChargeLockItem.weatherInfoLeftMargin = getInt("WEATHER_LEFT_MARGIN");
		mChargeLockItem.weatherInfoRightMargin = getInt("WEATHER_RIGHT_MARGIN");

		mChargeLockItem.clockLeftMargin = getInt("CLOCK_LEFT_MARGIN");
		mChargeLockItem.clockRightMargin = getInt("CLOCK_RIGHT_MARGIN");

		mChargeLockItem.circleChargeFontSize = getInt("CIRCLE_CHARGE_FONT_SIZE");
		mChargeLockItem.chargeStatusFontSize = getInt("CHARGE_STATUS_FONT_SIZE");
		mChargeLockItem.useBubbleFromImage = getBoolean("USE_BUBBLE_FROM_IMAGE");
		mChargeLockItem.adTitleFontColor = getColor("AD_TITLE_FONT_COLOR");
		// Built through getThemeImageFullPath, so the check is against the applied folder as of
		// this load.
		mbChargingInfoFileExist = isThemeFileExist(getThemeImageFullPath("charging_dot.png"));
	}

	public boolean isThemeFileExist(String fullPath) {
		File file = new File(fullPath);
		return file.exists();
	}

	/**
	 * Formats a colour as six lowercase hex digits, red then green then blue, dropping alpha and
	 * zero-padding each channel; for example 0xFF0A0B0C gives "0a0b0c".
	 */
	public String colorCodeToString(int colorCode) {
	    int red = Color.red(colorCode);
	    String red_code = Integer.toHexString(red);
	    if(red_code.length() == 1){
	        red_code = "0" + red_code;
	    }
	     
	    int green = Color.green(colorCode);
	    String green_code = Integer.toHexString(green);
	    if(green_code.length() == 1){
	        green_code = "0" + green_code;
	    }
	    int blue = Color.blue(colorCode);
	    String blue_code = Integer.toHexString(blue);
	    if(blue_code.length() == 1){
	        blue_code = "0" + blue_code;
	    }
	    String code = red_code + green_code + blue_code;
	    return code;
	}

	/**
	 * Returns the theme's image only when a theme is loaded, it ships charging_dot.png and
	 * fileName itself decodes; in every other case the bundled resID drawable is used. The
	 * mContext parameter hides the field of the same name here.
	 */
	public Drawable getChargeDescDrawable(Context mContext, int resID, String fileName) {
		if (isThemeLoaded() == false) {

			return mContext.getResources().getDrawable(resID);
		} else if (mbChargingInfoFileExist == false) {
			return mContext.getResources().getDrawable(resID);
		} else {
			Drawable dr = getDrawableFromFile(fileName);
			if (dr == null) {
				return mContext.getResources().getDrawable(resID);
			}
			return dr;
		}
	}

	/**
	 * Parses "#AARRGGBB" or "#RRGGBB" after removing every '#'; six digits get alpha 255. For
	 * example, "#80FF0000" gives argb(128,255,0,0) and "FF0000" gives opaque red. Null gives
	 * transparent 0, any other length -1, and non-hex digits throw NumberFormatException.
	 */
	private int stringToColorCode(String color) {
		if (color == null) {
			return Color.argb(0, 0, 0, 0);
		}
		color = color.replace("#", "");
		if (color.length() == 8) {
			String str_alpha = color.substring(0, 2);
			String str_red = color.substring(2, 4);
			String str_green = color.substring(4, 6);
			String str_blue = color.substring(6, 8);

			return Color.argb(Integer.parseInt(str_alpha, 16), Integer.parseInt(str_red, 16), Integer.parseInt(
					str_green, 16), Integer.parseInt(str_blue, 16));
		} else if (color.length() == 6) {
			String str_red = color.substring(0, 2);
			String str_green = color.substring(2, 4);
			String str_blue = color.substring(4, 6);
			return Color.argb(255, Integer.parseInt(str_red, 16), Integer.parseInt(str_green, 16), Integer.parseInt(
					str_blue, 16));
		}
		// -1 as an ARGB int is 0xFFFFFFFF, opaque white.
		return -1;
	}

	/**
	 * Like get, but decodes the value as UTF-8 the same way getThemeTitle does. It also removes
	 * all spaces, so "My Theme" becomes "MyTheme"; missing or empty keys give null.
	 */
	private String getTitle(String key) {
		if (key == null) {
			return null;
		}

		try {
			String resultValue = new String((mThemeConfiguration.getProperty(key)).getBytes("ISO-8859-1"), "UTF-8");
			if (resultValue.equals("")) {
				resultValue = null;
			} else {
				resultValue = resultValue.replace(" ", "");
			}

			return resultValue;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Boolean.valueOf is true only for "true" in any letter case; any other value, or a missing
	 * key, gives false.
	 */
	public boolean getBoolean(String key) {
		String value = get(key);
		if (value == null) {
			return false;
		}
		return Boolean.valueOf(value);
	}

	/**
	 * A missing or empty key gives -1, which load treats as unset; a non-numeric value throws
	 * NumberFormatException out of here.
	 */
	public int getInt(String key) {
		String value = get(key);
		if (value == null) {
			return -1;
		}
		return Integer.valueOf(value);
	}

	/**
	 * Parses "x,y" into a Point, e.g. "120,45" gives (120,45); get has already removed spaces, so
	 * "120, 45" works too. A missing key, or a value without exactly two parts, gives (0,0).
	 */
	public Point getPoint(String key) {
		Point point = new Point();
		if (key == null) {
			return point;
		}
		String value = get(key);
		if (value == null) {
			return point;
		}
		String[] values = value.split(",");
		if (values == null || values.length != 2) {
			return point;
		}
		point.x = Integer.valueOf(values[0]);
		point.y = Integer.valueOf(values[1]);
		return point;
	}

	public int getColor(String key) {
		String color = get(key);
		return stringToColorCode(color);
	}

	/**
	 * Shared lookup for the typed getters: strips all spaces and maps an empty value to null. For
	 * a missing key getProperty returns null, and the exception from calling equals on it is
	 * caught, so the result is null as well.
	 */
	private String get(String key) {
		if (key == null) {
			return null;
		}
		try {
			String resultValue = mThemeConfiguration.getProperty(key);
			if (resultValue.equals("")) {
				resultValue = null;
			} else {
				resultValue = resultValue.replace(" ", "");
			}
			return resultValue;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds one clock part from a show flag and a position. mChargeLockItem must already be set,
	 * since the inner class is created from it.
	 */
	private ChargeLockScreenItem.LockScreenClockInfo getLockScreenClockInfo(String showKey, String pointKey) {
		ChargeLockScreenItem.LockScreenClockInfo item = mChargeLockItem.new LockScreenClockInfo();
		item.showItem = getBoolean(showKey);
		item.point = getPoint(pointKey);
		return item;
	}

	/**
	 * Draws each enabled clock part as images at positions taken from theme.ini, using the current
	 * time from Calendar. Hours and minutes are drawn as two digit images. The day is either one
	 * image or two digits, followed by an optional ordinal suffix placed relative to the end of
	 * the number.
	 */
	@SuppressWarnings("unused")
	private void drawDigitalClock(Canvas canvas) {

		Calendar calendar = java.util.Calendar.getInstance();
		if (mChargeLockItem.hourItemInfo.showItem) {
			int hour;
			if (mChargeLockItem.use24hour) {
				hour = calendar.get(java.util.Calendar.HOUR_OF_DAY); // 24시
			} else {
				hour = calendar.get(java.util.Calendar.HOUR); // 12시
				// Calendar.HOUR is 0 at noon and midnight, shown here as 12.
				if (hour == 0) {
					hour = 12;
				}
			}
			// Splits the hour into digits: 9 gives 0 and 9, and 21 gives 2 and 1.
			int hour10 = hour / 10;
			int hour1 = hour % 10;
			Drawable hourDrawable10 = getDrawbleNumberOfTime(hour10);
			Drawable hourDrawable1 = getDrawbleNumberOfTime(hour1);
			if (hourDrawable10 != null && hourDrawable1 != null) {
				int digital_hour10_leftMargin = 0;
				// The ones digit is placed after the tens digit's width even when the tens digit
				// is hidden, so a 12-hour 9 keeps its column.
				digital_hour10_leftMargin = hourDrawable10.getIntrinsicWidth();
				// in 12-hour mode a leading zero is not drawn
				boolean show10 = hour10 != 0 || mChargeLockItem.use24hour;
				if (show10) {
					drawDrawable(canvas, mChargeLockItem.hourItemInfo.point.x, mChargeLockItem.hourItemInfo.point.y,
							hourDrawable10);
				}

				// A *_NEXT_POINT overrides the automatic placement only when both its x and y are
				// non-zero; a point with either coordinate 0 counts as unset.
				if (mChargeLockItem.hourNextPoint.x != 0 && mChargeLockItem.hourNextPoint.y != 0) {
					drawDrawable(canvas, mChargeLockItem.hourNextPoint.x, mChargeLockItem.hourNextPoint.y, hourDrawable1);
				} else {
					drawDrawable(canvas, mChargeLockItem.hourItemInfo.point.x + digital_hour10_leftMargin,
							mChargeLockItem.hourItemInfo.point.y, hourDrawable1);
				}
			}

			if (mChargeLockItem.use24hour == false && mChargeLockItem.ampmItemInfo.showItem) {
				if (calendar.get(java.util.Calendar.AM_PM) == 0) { // 오전
					drawDrawable(canvas, mChargeLockItem.ampmItemInfo.point.x - 0,
							mChargeLockItem.ampmItemInfo.point.y, getDrawableFromFile("am.png"));
				} else {
					drawDrawable(canvas, mChargeLockItem.ampmItemInfo.point.x - 0,
							mChargeLockItem.ampmItemInfo.point.y, getDrawableFromFile("pm.png"));
				}

			}
		}
		// Minutes always show both digits, so five past the hour draws number0.png and then
		// number5.png.
		if (mChargeLockItem.minuteItemInfo.showItem) {
			int digital_minute_leftMargin = 0;
			int minute = calendar.get(java.util.Calendar.MINUTE);
			int minute10 = minute / 10;
			int minute1 = minute % 10;

			Drawable minuteDrawable10 = getDrawbleNumberOfTime(minute10);
			Drawable minuteDrawable1 = getDrawbleNumberOfTime(minute1);
			if (minuteDrawable10 != null && minuteDrawable1 != null) {
				digital_minute_leftMargin = minuteDrawable10.getIntrinsicWidth();

				drawDrawable(canvas, mChargeLockItem.minuteItemInfo.point.x - 0,
						mChargeLockItem.minuteItemInfo.point.y, minuteDrawable10);
				if (mChargeLockItem.minuteNextPoint.x != 0 && mChargeLockItem.minuteNextPoint.y != 0) {
					drawDrawable(canvas, mChargeLockItem.minuteNextPoint.x, mChargeLockItem.minuteNextPoint.y, minuteDrawable1);
				} else {
					drawDrawable(canvas, mChargeLockItem.minuteItemInfo.point.x + digital_minute_leftMargin - 0,
							mChargeLockItem.minuteItemInfo.point.y, minuteDrawable1);
				}
			}
		}

		// The colon image sits at its own fixed position, independent of digit widths.
		if (mChargeLockItem.colonItemInfo.showItem) {

			drawDrawable(canvas, mChargeLockItem.colonItemInfo.point.x - 0, mChargeLockItem.colonItemInfo.point.y,
					getDrawableFromFile("colon.png"));
		}

		// 일자
		int day_distancePoint_DayNum = 0;
		// These record the right edge and the y of the drawn day number, so the suffix can be
		// placed after it; an edge of zero means no number was drawn.
		int return_DistanceY = 0;
		if (mChargeLockItem.dayItemInfo.showItem) {
			// With USE_31_DATE the theme supplies one image per day of the month instead of
			// composed digits.
			if (mChargeLockItem.use31date) {
				int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
				Drawable dayOfMonth = getDrawableDayOfMonth(day);
				if (dayOfMonth != null) {
					drawDrawable(canvas, mChargeLockItem.dayItemInfo.point.x, mChargeLockItem.dayItemInfo.point.y,
							dayOfMonth);
					// Right edge of the day image, e.g. x 40 with width 60 gives 100.
					day_distancePoint_DayNum = dayOfMonth.getIntrinsicWidth() + mChargeLockItem.dayItemInfo.point.x;
					return_DistanceY = mChargeLockItem.dayItemInfo.point.y;
				}
			} else {
				int day = calendar.get(java.util.Calendar.DATE);
				int day10 = day / 10;
				int day1 = day % 10;
				Drawable dayDrawable10 = getDrawableNumberOfDay(day10);
				Drawable dayDrawable1 = getDrawableNumberOfDay(day1);
				if (dayDrawable10 != null && dayDrawable1 != null) {
					int digital_day10_leftMargin = 0;
					digital_day10_leftMargin = dayDrawable10.getIntrinsicWidth();
					// The tens digit is hidden for days 1 to 9 unless USE_TWO_DIGIT_DAY is set;
					// its width still counts below.
					boolean show_Twodigital_day10_leftMargin = true;
					if (!mChargeLockItem.useTwoDigitDay) {
						if (day10 == 0) {
							show_Twodigital_day10_leftMargin = false;
						}
					} else {
						show_Twodigital_day10_leftMargin = true;
					}

					if (show_Twodigital_day10_leftMargin) {
						drawDrawable(canvas, mChargeLockItem.dayItemInfo.point.x, mChargeLockItem.dayItemInfo.point.y,
								dayDrawable10);
					}

					// The edge adds both digit widths to x, e.g. x 40 with widths 30 and 28 gives
					// 98, even when the ones digit is moved to dayNextPoint.
					day_distancePoint_DayNum = mChargeLockItem.dayItemInfo.point.x + dayDrawable10.getIntrinsicWidth()
							+ dayDrawable1.getIntrinsicWidth();

					if (mChargeLockItem.dayNextPoint.x != 0 && mChargeLockItem.dayNextPoint.y != 0) {
						drawDrawable(canvas, mChargeLockItem.dayNextPoint.x, mChargeLockItem.dayNextPoint.y,
								dayDrawable1);
						return_DistanceY = mChargeLockItem.dayNextPoint.y;
					} else {
						drawDrawable(canvas, mChargeLockItem.dayItemInfo.point.x + dayDrawable10.getIntrinsicWidth(),
								mChargeLockItem.dayItemInfo.point.y, dayDrawable1);
						return_DistanceY = mChargeLockItem.dayItemInfo.point.y;
					}
				}
			}

			// 날짜 끝 접미사
			if (mChargeLockItem.dateEndItemInfo.showItem) {
				// Skips the suffix when no day number was drawn, because the suffix position is an
				// offset from that number.
				if (day_distancePoint_DayNum > 0) {
					int day = calendar.get(java.util.Calendar.DATE);
					// Days 10 to 19 pass the full day, so they all map to th; other days pass
					// their last digit: 12 gives th, 22 gives 2 and nd, 31 gives 1 and st.
					Drawable dateEnd = getDrawableDateEnd(day / 10 == 1 ? day : day % 10);
					// DATE_END_POINT is an offset: its x is added to the number's right edge and
					// its y to the number's y.
					drawDrawable(canvas, mChargeLockItem.dateEndItemInfo.point.x + day_distancePoint_DayNum,
							mChargeLockItem.dateEndItemInfo.point.y + return_DistanceY, dateEnd);
				}
			}
		}

		// 요일
		if (mChargeLockItem.weekItemInfo.showItem) {
			// Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), the range
			// getDrawableWeekOfDay accepts.
			int day = calendar.get(java.util.Calendar.DAY_OF_WEEK);
			drawDrawable(canvas, mChargeLockItem.weekItemInfo.point.x + 0, mChargeLockItem.weekItemInfo.point.y,
					getDrawableWeekOfDay(day));
		}
		// 월
		if (mChargeLockItem.monthItemInfo.showItem) {
			int month = calendar.get(java.util.Calendar.MONTH);
			drawDrawable(canvas, mChargeLockItem.monthItemInfo.point.x + 0, mChargeLockItem.monthItemInfo.point.y,
					getDrawableMonth(month));
		}
	}

	/**
	 * Composes the clock in three layers: an optional background stretched to CLOCK_SIZE at the
	 * origin, then the digit images, then an optional cover at the same bounds. Drawing the cover
	 * last makes it overlay the digits.
	 */
	public void makeClockImage(Canvas canvas, Time now) {
		int sx = mChargeLockItem.clockSizePoint.x;
		int sy = mChargeLockItem.clockSizePoint.y;

		Drawable clockBG = null;
		if (mChargeLockItem.useClockBG) {
			clockBG = getDrawableClockBG();
			if (clockBG != null) {
				clockBG.setBounds(0, 0, sx, sy);
				clockBG.draw(canvas);
				canvas.save();
			}
		}
		drawDigitalClock(canvas);

		Drawable clockCover = null;
		if (mChargeLockItem.useClockOverLay) {
			clockCover = getDrawableClockCover();
			if (clockCover != null) {
				clockCover.setBounds(0, 0, sx, sy);
				clockCover.draw(canvas);
				canvas.save();
			}
		}
	}

	/**
	 * Draws an image at its intrinsic size with its top-left corner at (sx, sy); a null image,
	 * such as a missing theme file, is skipped.
	 */
	private void drawDrawable(Canvas canvas, int sx, int sy, Drawable dr) {
		if (dr == null) {
			return;
		}
		int maxX = sx + dr.getIntrinsicWidth();
		int maxY = sy + dr.getIntrinsicHeight();
		dr.setBounds(sx, sy, maxX, maxY);
		dr.draw(canvas);
		canvas.save();
	}

	/**
	 * Like every getter here that reads mChargeLockItem, this needs load to have run.
	 */
	public int getClockRate() {
		return mChargeLockItem.clockRate;
	}

	public Point getClockSize() {
		return mChargeLockItem.clockSizePoint;
	}

	public Drawable getDrawableWallPaper() {
		return getDrawableFromFile("wallpaper.png");
	}

	public Drawable getDrawableCircleCharacter() {
		return getDrawableFromFile("circle_character.png");
	}

	public boolean isShowChargeStatusMsg() {
		return mChargeLockItem.showChargeStatusMsg;
	}

	public int getChargeStatusFontColor() {
		return mChargeLockItem.chargeStatusFontColor;
	}
	
	public int getInnerCircleColor() {
		return mChargeLockItem.circleInLineColor;
	}

	public int getOutLineCircleColor() {
		return mChargeLockItem.circleOutLineColor;
	}

	public int getBatteryStatusFontColor() {
		return mChargeLockItem.circleChargeFontColor;
	}

	public boolean isShowCircleCharacter() {
		return mChargeLockItem.showCircleCharacter;
	}

	public boolean isShowBubbleEffect() {
		return mChargeLockItem.showBubbleEffect;
	}

	public Point getClockPositionPoint() {
		return mChargeLockItem.clockPositionPoint;
	}

	public int getUnlockTextDuration() {
		return mChargeLockItem.unlockDuration;
	}

	public int getUnlockTextColor() {
		return mChargeLockItem.unlockTextColor;
	}

	public int getUnlockReflectionColor() {
		return mChargeLockItem.unlockReflectionColor;
	}
	
	public int getAdBGColor() {
		return mChargeLockItem.adBGColor;
	}

	/**
	 * Maps seven fixed weather labels, in order, to weather_state_1.png through
	 * weather_state_7.png. Any other label, or a missing image, gives null with no bundled
	 * fallback.
	 */
	public Drawable getDrawableWeatherState(String weatherType) {
		if (weatherType == null) {
			return null;
		}
		if ("맑음".equals(weatherType)) {
			return getDrawableFromFile("weather_state_1.png");
		} else if ("구름 조금".equals(weatherType)) {
			return getDrawableFromFile("weather_state_2.png");
		} else if ("구름 많음".equals(weatherType)) {
			return getDrawableFromFile("weather_state_3.png");
		} else if ("흐림".equals(weatherType)) {
			return getDrawableFromFile("weather_state_4.png");
		} else if ("비".equals(weatherType)) {
			return getDrawableFromFile("weather_state_5.png");
		} else if ("눈/비".equals(weatherType)) {
			return getDrawableFromFile("weather_state_6.png");
		} else if ("눈".equals(weatherType)) {
			return getDrawableFromFile("weather_state_7.png");
		}
		return null;
	}

	/**
	 * Translates one of four fixed dust labels into the matching app string resource; other labels
	 * and null give null.
	 */
	public String getStringDustState(String dustState) {
		if (dustState == null) {
			return null;
		}
		if ("좋음".equals(dustState)) {
			return mContext.getResources().getText(R.string.dust_state_good).toString();
		} else if ("보통".equals(dustState)) {
			return mContext.getResources().getText(R.string.dust_state_normal).toString();
		} else if ("나쁨".equals(dustState)) {
			return mContext.getResources().getText(R.string.dust_state_bad).toString();
		} else if ("매우 나쁨".equals(dustState)) {
			return mContext.getResources().getText(R.string.dust_state_very_bad).toString();
		}
		return null;
	}
	

	/**
	 * For each of the four dust labels the theme image is tried first, and the bundled drawable of
	 * the same name is used when the theme lacks it; unknown labels give null.
	 */
	public Drawable getDrawableDustState(String dustState) {
		if (dustState == null) {
			return null;
		}
		Drawable d = null;
		if ("좋음".equals(dustState)) {
			d = getDrawableFromFile("dust_state_good.png");
			if (d == null) {
				d = mContext.getResources().getDrawable(R.drawable.dust_state_good);
			}
		} else if ("보통".equals(dustState)) {
			d = getDrawableFromFile("dust_state_normal.png");
			if (d == null) {
				d = mContext.getResources().getDrawable(R.drawable.dust_state_normal);
			}
		} else if ("나쁨".equals(dustState)) {
			d = getDrawableFromFile("dust_state_bad.png");
			if (d == null) {
				d = mContext.getResources().getDrawable(R.drawable.dust_state_bad);
			}
		} else if ("매우 나쁨".equals(dustState)) {
			d = getDrawableFromFile("dust_state_very_bad.png");
			if (d == null) {
				d = mContext.getResources().getDrawable(R.drawable.dust_state_very_bad);
			}
		}
		return d;
	}

	public int getCircleInLineColor() {
		return mChargeLockItem.circleInLineColor;
	}

	public int getCircleOutLineColor() {
		return mChargeLockItem.circleOutLineColor;
	}

	public int getCircleCenterBGLineColor() {
		return mChargeLockItem.circleCenterBGLineColor;
	}

	public int getCircleCenterFillLineColor() {
		return mChargeLockItem.circleCenterFillLineColor;
	}

	public int getCircleOutLineWidth() {
		return mChargeLockItem.circleOutLineWidth;
	}

	public int getCircleInLineWith() {
		return mChargeLockItem.circleInLineWidth;
	}

	public int getCircleCenterLineWidth() {
		return mChargeLockItem.circleCenterLineWidth;
	}

	public int getCircleCenterLineGab() {
		return mChargeLockItem.circleCenterLineGab;
	}

	public boolean isUseCircleLineImage() {
		return mChargeLockItem.useCircleLineImage;
	}

	public boolean isUseCircleLineImageRotate() {
		return mChargeLockItem.useCircleLineImageRotate;
	}
	
	public int getCircleRimWidth() {
		return mChargeLockItem.circleRimWidth;
	}
	
	public int getClockLeftMargin() {
		return mChargeLockItem.clockLeftMargin;
	}

	public int getClockRightMargin() {
		return mChargeLockItem.clockRightMargin;
	}


	public int getWeatherInfoLeftMargin() {
		return mChargeLockItem.weatherInfoLeftMargin;
	}

	public int getWeatherInfoRightMargin() {
		return mChargeLockItem.weatherInfoRightMargin;
	}

	public Point getWeatherInfoPosition() {
		return mChargeLockItem.weatherPosition;
	}
	
	public int getWeatherInfoTempTextColor() {
		return mChargeLockItem.weatherTempFontColor;
	}

	public int getWeatherInfoTempFontSize() {
		return mChargeLockItem.weatherTempFontSize;
	}

	public boolean isShowWeatherInfoTempText() {
		return mChargeLockItem.showWeatherTemp;
	}

	public boolean isShowWeatherInfoLocation() {
		return mChargeLockItem.showWeatherLocation;
	}

	public int getWeatherInfoLocationFontSize() {
		return mChargeLockItem.weatherLocationFontSize;
	}

	public int getWeatherInfoLocationFontColor() {
		return mChargeLockItem.weatherLocationFontColor;
	}

	public boolean isShowWeatherInfo() {
		return mChargeLockItem.showWeatherInfo;
	}

	public int getCircleChargeFontSize() {
		return mChargeLockItem.circleChargeFontSize;
	}

	public int getChargeStatusFontSize() {
		return mChargeLockItem.chargeStatusFontSize;
	}

	/**
	 * Chooses among three bubble images by remainder, e.g. 7 gives 1 and bubble_type_2.png. A
	 * negative argument leaves a negative remainder and returns null.
	 */
	public Drawable getDrawableBubbleEffect(int random) {
		random = random % 3;
		if (random == 0) {
			return getDrawableFromFile("bubble_type_1.png");
		} else if (random == 1) {
			return getDrawableFromFile("bubble_type_2.png");
		} else if (random == 2) {
			return getDrawableFromFile("bubble_type_3.png");
		} 
		return null;
	}

	public boolean useBubbleFromImage() {
		return mChargeLockItem.useBubbleFromImage;
	}

	public int getBubbleEffectColor() {
		return mChargeLockItem.bubbleColor;
	}

	public int getCircleChargeFontPosition() {
		return mChargeLockItem.circleChargeFontPosition;
	}

	/**
	 * The index goes straight into the name, e.g. 2 loads ad_arrow_up_2.png; an index the theme
	 * has no image for gives null.
	 */
	public Drawable getDrawableAdUp(int i) {
		return getDrawableFromFile("ad_arrow_up_" + i + ".png");
	}
	public Drawable getDrawableAdDown(int i) {
		return getDrawableFromFile("ad_arrow_down_" + i + ".png");
	}

	public Drawable getDrawableIconMore() {
		return getDrawableFromFile("icon_more.png");
	}

	public int getAdTitleFontColor() {
		return mChargeLockItem.adTitleFontColor;
	}

	public int getDustFontColor() {
		return mChargeLockItem.dustFontColor;
	}

	public int getDustFontSize() {
		return mChargeLockItem.dustFontSize;
	}

	/**
	 * Downloads fileURL to localPath. An old file is deleted first, the data is copied in
	 * 1024-byte chunks, and the file is deleted again if the copy did not finish. IOException and
	 * SecurityException give false; other runtime exceptions reach the caller.
	 */
	public static boolean downloadFileFromUrl(String fileURL, String localPath) {

		try {
			File localFile = new File(localPath);
			if (localFile.exists()) {
				localFile.delete();
			}
			InputStream stream = new URL(fileURL).openStream();
			DataInputStream input = new DataInputStream(stream);
			byte[] buffer = new byte[1024];
			int readcount = 0;
			FileOutputStream fos = null;
			// Set only after the copy loop ends normally, so the finally block can tell a full
			// download from an interrupted one.
			boolean completed = false;
			try {
				fos = new FileOutputStream(localFile);
				while ((readcount = input.read(buffer)) > 0) {
					fos.write(buffer, 0, readcount);
				}
				completed = true;
			} finally {
				try {
					stream.close();
				} catch (Exception e) {
				}
				try {
					input.close();
				} catch (Exception e) {
				}
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (Exception e) {
				}
				// Removes the partial file so a later reader does not see a cut-off file.
				if (!completed) {
					localFile.delete();
				}
			}
		} catch (SecurityException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * Serialises a packet with Gson into the JSON text that getCurrentApplyThemeName later reads
	 * through parserToClass.
	 */
	private String parserFromClass(Packet<?> testData) {
		Gson gson = new Gson();
		String json = gson.toJson(testData);
		return json;
	}

	/**
	 * Replaces the file at path with the packet's JSON, and _data must be a Packet or the cast
	 * throws. Write errors are swallowed. Because the old file is deleted first, a failed write
	 * leaves no file, which getCurrentApplyThemeName reads as the default theme.
	 */
	private void saveDataFromFile(String path, Object _data) {
		File file = new File(path);
		file.delete();
		Packet<?> data = (Packet<?>) _data;
		String json = parserFromClass(data);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// getBytes uses the platform default charset, the same one the InputStreamReader in
			// loadDataFromFile uses.
			fos.write(json.getBytes());
			fos.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the whole file as one String with line breaks removed, or null when the file is
	 * missing or reading fails; the Object it returns is a String or null.
	 */
	private Object loadDataFromFile(String path) {
		String result = "";
		try {
			File file = new File(path);
			if (file.exists() == false) {
				return null;
			}

			FileInputStream fis = new FileInputStream(path);
			BufferedReader buffer = new BufferedReader(new InputStreamReader(fis));

			try {
				String read;
				while ((read = buffer.readLine()) != null) {
					result += read;
				}
			} finally {
				fis.close();
				buffer.close();
			}
			return result;
		} catch (Exception e) {
			return null;
		}
	}
}
