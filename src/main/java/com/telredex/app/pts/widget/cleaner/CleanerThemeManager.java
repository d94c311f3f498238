/*
 * Locates a cleaner-widget theme folder under external storage, named by the saved cleaner path
 * preference, and serves its images and layout values alongside device memory figures. The
 * constructor runs in a fixed order: it builds the folder chain, copies bc_info.xml settings into
 * preferences, then reads the background size and cleaner point from those preferences. If a
 * folder can't be created, the last two steps are skipped and the size fields stay 0. Image
 * getters map a percentage to a file name inside the theme. Memory getters read /proc/meminfo,
 * ActivityManager or MemoryHelper, each in its own unit.
 */
package com.telredex.app.pts.widget.cleaner;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.os.Environment;

import com.telredex.app.pts.util.BitmapHelper;
import com.telredex.app.pts.util.MemoryHelper;
import com.telredex.app.pts.widget.battery.data.SavePref;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CleanerThemeManager {

	public static final String BASE_PATH = Environment.getExternalStorageDirectory() + "/iconnect";
	public static final String CLEANER_PATH = "clean";
	public static final String WIDGET_PATH = "widget";
	public static final String BC_PATH = ".bc";

	private Context context;

	private String mFilePath;
	private String mCurrentPath;
	
	/**
	 * Filled by getImageSize from the first status image of the active widget type, in whatever
	 * unit BitmapHelper reports.
	 */
	public int BACKGROUND_WIDTH_SIZE = 0;
	public int BACKGROUND_HEIGHT_SIZE = 0;
	/**
	 * Despite the names, these two hold the cleaner_point_x and cleaner_point_y values that
	 * cleanerInfoData stores from bc_info.xml.
	 */
	public float IMAGE_WIDTH_SIZE = 0;
	public float IMAGE_HEIGHT_SIZE = 0;
	
	/**
	 * Read before cleanerInfoData runs, so it holds the widget type saved before this constructor
	 * rewrote it; getImageSize and getCleanerStatus reload the preference instead of reading this
	 * field.
	 */
	public boolean isType = false;

    /**
     * Cached MemTotal in kB from /proc/meminfo; it stays null until a read succeeds, so a failed
     * read is retried on the next call.
     */
    private Long sTotalMemory = null;
    
    private ActivityManager mActivityManager;
	
	public CleanerThemeManager(Context context){
		this.context = context;
		
		mFilePath = (String) SavePref.load(context, "key_str_cleaner_path");
		mCurrentPath = BASE_PATH + "/" + BC_PATH + "/" + mFilePath + "/" + CLEANER_PATH;
		
		isType = (Boolean) SavePref.load(context, "key_bool_widget_type");
		mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// makeFolder must succeed before any theme file is read, since both later steps build
		// paths inside these folders.
		if(!makeFolder())
			return;
		
		cleanerInfoData();
		getImageSize();
	}
	
	/**
	 * Checks each level from the base folder down to the clean folder and creates it if absent;
	 * returns false at the first level that can't be created, leaving deeper levels untouched.
	 */
	public boolean makeFolder(){
		File base_path = new File(BASE_PATH);
		File bc_path = new File(BASE_PATH + "/" + BC_PATH);
		File file_path = new File(BASE_PATH + "/" + BC_PATH + "/" + mFilePath);
		File growth_path = new File(BASE_PATH + "/" + BC_PATH + "/" + mFilePath + "/" + CLEANER_PATH);
		
		if(!base_path.exists())
			if(!base_path.mkdirs())
				return false;
		
		if(!bc_path.exists())
			if(!bc_path.mkdirs())
				return false;

		if(!file_path.exists())
			if(!file_path.mkdirs())
				return false;
		
		if(!growth_path.exists())
			if(!growth_path.mkdirs())
				return false;		
		
		return true;
	}
	
	public void getImageSize(){
		
		int BACKGROUND_WIDTH = 0;
		int BACKGROUND_HEIGHT = 0;
		float IMAGE_WIDTH = 0;
		float IMAGE_HEIGHT = 0;		
		
		boolean check = (Boolean)SavePref.load(context, "key_bool_widget_type");
		// The background size is taken from the first status image of the active type, so that
		// image must exist in the theme's clean folder.
		if(check){
			//캐릭터 타입
			BACKGROUND_WIDTH = BitmapHelper.getBitmapWidth(BASE_PATH + "/" + BC_PATH + "/" + mFilePath + "/" + CLEANER_PATH + "/clean_char_type_01.png");
			BACKGROUND_HEIGHT = BitmapHelper.getBitmapHeight(BASE_PATH + "/" + BC_PATH + "/" + mFilePath + "/" + CLEANER_PATH + "/clean_char_type_01.png");			
		}
		else{
			//심플 타입
			BACKGROUND_WIDTH = BitmapHelper.getBitmapWidth(BASE_PATH + "/" + BC_PATH + "/" + mFilePath + "/" + CLEANER_PATH + "/clean_simple_type_01.png");
			BACKGROUND_HEIGHT = BitmapHelper.getBitmapHeight(BASE_PATH + "/" + BC_PATH + "/" + mFilePath + "/" + CLEANER_PATH + "/clean_simple_type_01.png");
		}
		
		// These preferences are written as floats by cleanerInfoData, which is why they are cast
		// to Float.
		IMAGE_WIDTH = (Float)SavePref.load(context, "key_int_clenaer_x_point");
		IMAGE_HEIGHT = (Float)SavePref.load(context, "key_int_clenaer_y_point");
		
		BACKGROUND_WIDTH_SIZE = BACKGROUND_WIDTH;
		BACKGROUND_HEIGHT_SIZE = BACKGROUND_HEIGHT;
		IMAGE_WIDTH_SIZE = IMAGE_WIDTH;
		IMAGE_HEIGHT_SIZE = IMAGE_HEIGHT;
	}
	
	public float getImageWidthSize(){
		return IMAGE_WIDTH_SIZE;
	}
	
	public float getImageHeightSize(){
		return IMAGE_HEIGHT_SIZE;
	}
	
	public int getBackgroundWidthSize(){
		return BACKGROUND_WIDTH_SIZE;
	}
	
	public int getBackgroundHeightSize(){
		return BACKGROUND_HEIGHT_SIZE;
	}	
	
	
	/**
	 * Picks one status image by percentage: the character type uses four bands of 25 and the
	 * simple type ten bands of 10. For example, 37 gives clean_char_type_02.png or
	 * clean_simple_type_04.png. Values below 0 fall into the first band and values above 100 into
	 * the last.
	 */
	public Bitmap getCleanerStatus(int value){
		String fileName = null;
		
		boolean check = (Boolean)SavePref.load(context, "key_bool_widget_type");
		if(check){
			if(value <= 24){
				fileName = "clean_char_type_01.png";
			}
			else if(value >= 25 && value <= 49){
				fileName = "clean_char_type_02.png";
			}
			else if(value >= 50 && value <= 74){
				fileName = "clean_char_type_03.png";
			}
			else if(value >= 75){
				fileName = "clean_char_type_04.png";
			}
		}
		else{
			if(value <= 9){
				fileName = "clean_simple_type_01.png";
			}
			else if(value >= 10 && value <= 19){
				fileName = "clean_simple_type_02.png";
			}
			else if(value >= 20 && value <= 29){
				fileName = "clean_simple_type_03.png";
			}
			else if(value >= 30 && value <= 39){
				fileName = "clean_simple_type_04.png";
			}
			else if(value >= 40 && value <= 49){
				fileName = "clean_simple_type_05.png";
			}
			else if(value >= 50 && value <= 59){
				fileName = "clean_simple_type_06.png";
			}
			else if(value >= 60 && value <= 69){
				fileName = "clean_simple_type_07.png";
			}
			else if(value >= 70 && value <= 79){
				fileName = "clean_simple_type_08.png";
			}
			else if(value >= 80 && value <= 89){
				fileName = "clean_simple_type_09.png";
			}
			else if(value >= 90){
				fileName = "clean_simple_type_10.png";
			}
		}
		return getBitmapFromFile(mCurrentPath + "/" + fileName);
	}
	
	
	/**
	 * Returns the hundreds digit image only when value / 100 is 1, that is, for 100 to 199; for
	 * example, 100 loads bc_number_01.png. Any other value returns null.
	 */
	public Bitmap get100Percent(int value){
		int temp = 0;
		Bitmap img = null;
		
		temp = value / 100;
		
		if(temp == 1)
			img = getBitmapFile(BASE_PATH + "/" + BC_PATH + "/" + mFilePath + "/" + WIDGET_PATH + "/bc_number_" + "0" + temp + ".png");
		
		return img;		
	}
	
	
	public Bitmap get10Percent(int value){
		int temp = 0;

		Bitmap img = null;
		
		
		// Both branches compute the same tens digit: 57 gives 5 (bc_number_05.png), and 100 gives
		// 0.
		if(value / 100 == 1)
			temp = (value % 100) / 10;
		else
			temp = (value % 100) / 10;
		
		img = getBitmapFile(BASE_PATH + "/" + BC_PATH + "/" + mFilePath + "/" + WIDGET_PATH + "/bc_number_" + "0" + temp + ".png");
		
		return img;		
	}
	
	
	public Bitmap get1Percent(int value){
		int temp = 0;
		Bitmap img = null;
		
		// Ones digit; 57 gives 7, so bc_number_07.png is loaded.
		temp = value % 10;
		
		img = getBitmapFile(BASE_PATH + "/" + BC_PATH + "/" + mFilePath + "/" + WIDGET_PATH + "/bc_number_" + "0" + temp + ".png");
		
		return img;		
	}	
	
	public Bitmap getPercentImage(){
		return getBitmapFromFile(BASE_PATH + "/" + BC_PATH + "/" + mFilePath + "/" + WIDGET_PATH + "/bc_percent_icon.png");
	}
	
	public String getTotalRAM() {
		RandomAccessFile reader = null;
		String load = null;
		DecimalFormat twoDecimalForm = new DecimalFormat("###");
		double totRam = 0;
		String lastValue = "";
		try {
			// Only the first line of /proc/meminfo is read. The loop keeps the last run of digits
			// on it, which is the MemTotal figure in kB.
			reader = new RandomAccessFile("/proc/meminfo", "r");
			load = reader.readLine();
			
			// Get the Number value from the string
			Pattern p = Pattern.compile("(\\d+)");
			Matcher m = p.matcher(load);
			
			String value = "";
			while (m.find()) {
				value = m.group(1);
			}
			reader.close();
			
			totRam = Double.parseDouble(value);

			double mb = totRam / 1024.0;
			double gb = totRam / 1048576.0;
			double tb = totRam / 1073741824.0;

			// Thresholds are strict and the pattern has no decimals, so the value is rounded to a
			// whole number: 3,900,000 kB gives 3.72 GB, shown as "4 GB".
			if (tb > 1) {
				lastValue = twoDecimalForm.format(tb).concat(" TB");
			} else if (gb > 1) {
				lastValue = twoDecimalForm.format(gb).concat(" GB");
			} else if (mb > 1) {
				lastValue = twoDecimalForm.format(mb).concat(" MB");
			} else {
				lastValue = twoDecimalForm.format(totRam).concat(" KB");
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return lastValue;
	}
	
	public int getMemoryPercent(){
		double total = 0;
		int value = 0;
		
		total = MemoryHelper.getTotalMemorySize();
		// Computes the available share of memory, not the used share: 1,000 available of 4,000
		// total gives 25. Truncation to int drops the fraction.
		value = (int)(((double)MemoryHelper.getAvailableMemorySize(context) / total) * 100);
		return value;
	}
	
	public int getPSS(){
		Debug.MemoryInfo d = new Debug.MemoryInfo();
		Debug.getMemoryInfo(d);
		// Debug.MemoryInfo reports kB, so each part is divided to MB before adding. Each division
		// truncates separately.
		return d.getTotalPss()/1024+d.getTotalPrivateDirty()/1024;
	}
	
	public int getLowMemory(Context context) {
		int lowMemory = 0;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		
		// availMem is in bytes, so the result is in kB; the int cast limits it to values that fit
		// in an int.
		lowMemory = (int) (memoryInfo.availMem / 1024);

		return lowMemory;
	}
	
	@SuppressLint("NewApi")
	public int getTotalRam(Context context) {
		int totalMemory = 0;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);

		// totalMem is in bytes, so this returns kB, like getLowMemory.
		totalMemory = (int) (memoryInfo.totalMem / 1024);
		return totalMemory;
	}
	
	public long clearMemory(Context context){
		long mFreeRam = 0;
		// Used memory is measured before and after MemoryHelper.clearMemery, so the result is the
		// drop in use. It is negative if usage grew in between, and its unit is whatever
		// MemoryHelper returns.
		long size_before = MemoryHelper.getTotalMemorySize() - MemoryHelper.getAvailableMemorySize(context); 
		MemoryHelper.clearMemery(context);
		long size_after = MemoryHelper.getTotalMemorySize() - MemoryHelper.getAvailableMemorySize(context); 
		
		mFreeRam = size_before - size_after;		
		return mFreeRam;
	}
	
	
	
	
	
	/**
	 * Returns null when the bitmap can't be loaded, so callers must handle a missing file.
	 */
	public Drawable getDrawableFile(String filePath){
		Drawable d = null;
		Bitmap img = getBitmapFromFile(filePath);
		
		if(img != null)
			d = BitmapHelper.bitmapTodrawable(context, img);
		
		return d;		
	}
	
	public Bitmap getBitmapFile(String filePath){
		return getBitmapFromFile(filePath);
	}
	
	public Bitmap getBitmapFromFile(String fileName) {
		Bitmap b = null;
		Bitmap image = BitmapHelper.bitmapFromAnim(context, fileName);
		if (image != null) {
			b = image;
		}
		return b;
	}
	
	/**
	 * Loads frames bc_widget_frame_1.png through bc_widget_frame_N.png, where N is the saved frame
	 * count. It uses the filePath argument as the theme folder rather than the saved path. A count
	 * of 0 yields an empty array, and a missing frame leaves a null slot.
	 */
	public Drawable[] getFrameImages(String filePath){
		int count = ((Integer)SavePref.load(context, "key_int_cleaner_frame_count")).intValue();        
			 

		Drawable[] drawable = new BitmapDrawable[count];
		
		for (int i = 0; i < drawable.length; i++) {
			drawable[i] = getDrawableFile(BASE_PATH + "/" + BC_PATH + "/" + filePath + "/" + WIDGET_PATH + "/bc_widget_frame_" + (i + 1) + ".png");
		}
		return drawable;
	}
	
	/**
	 * Only checks that the .bc folder exists, not that any theme or file inside it does.
	 */
	public static boolean isThemeExist(){
		
		File isfile = new File(BASE_PATH + "/" + BC_PATH);
		if(isfile.exists()){
			return true;
		}
		else{
			return false;
		}
	}
	
	public void cleanerInfoData(){
		
		String xFile = null;
		String cleanerPath = (String) SavePref.load(context, "key_str_cleaner_path");
		// Rereads the cleaner path preference instead of using mFilePath; both come from the same
		// key.
		xFile = new String(BASE_PATH + "/" + BC_PATH + "/" + cleanerPath + "/bc_info.xml");
		File f = new File(xFile.toString());
		
		if (!f.exists()) {
			return;
		}
		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Reject DOCTYPE declarations so the theme file can't pull in external entities
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// Parser doesn't support the feature
			}
			DocumentBuilder db = null;
			
			db = dbf.newDocumentBuilder();
			
			Document doc;
			
			doc = db.parse(f);
			Element docEl = doc.getDocumentElement();
			
			// Each setting is taken from the first element with its tag name anywhere in the
			// document.
			NodeList nl = docEl.getElementsByTagName("animation");
			Node a_title = nl.item(0);
			NodeList nl2 = docEl.getElementsByTagName("type");
			Node a_type = nl2.item(0);
			NodeList nl3 = docEl.getElementsByTagName("frame_count");
			Node a_frame = nl3.item(0);
			NodeList nl4 = docEl.getElementsByTagName("text_point");
			Node a_text_point = nl4.item(0);
			NodeList nl5 = docEl.getElementsByTagName("cleaner_point_x");
			Node a_point_x = nl5.item(0);
			NodeList nl6 = docEl.getElementsByTagName("cleaner_point_y");
			Node a_point_y = nl6.item(0);
			
			// Boolean.parseBoolean yields true only for "true" in any case; any other text yields
			// false.
			boolean temp1 = Boolean.parseBoolean(a_title.getTextContent());
			boolean temp2 = Boolean.parseBoolean(a_type.getTextContent());
			int temp3 = Integer.parseInt(a_frame.getTextContent());
			int temp4 = Integer.parseInt(a_text_point.getTextContent());
			float temp5 = Float.parseFloat(a_point_x.getTextContent());
			float temp6 = Float.parseFloat(a_point_y.getTextContent());
			
			// Saving starts only after all six values parse. A missing tag (null node) or a bad
			// number throws into the catch, and then no preference is written.
			SavePref.save(context, "key_bool_widget_animation", temp1);
			SavePref.save(context, "key_bool_widget_type", temp2);
			SavePref.save(context, "key_int_cleaner_frame_count", temp3);
			SavePref.save(context, "key_int_text_point", temp4);
			SavePref.save(context, "key_int_clenaer_x_point", temp5);
			SavePref.save(context, "key_int_clenaer_y_point", temp6);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
    public int getCurrentUsedMemoryInPercentage() {
        // 시스템에서 사용 가능한 RAM
        float system_total_available = getCurrentAvailMemory() / 1024F / 1024F;
        // 시스템의 전체 RAM
        float system_total_size = getTotalMemory() / 1024F;
        float used_percent = ((system_total_size - system_total_available)
                / system_total_size) * 100F;
        return (int) used_percent;
    }	
	
    public long getCurrentAvailMemory() {
    	long retval = 0;
        // Checks context but reads through mActivityManager, which the constructor sets from that
        // same context.
        if (context == null)
            return retval;
 
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        
        mActivityManager.getMemoryInfo(info);
        retval = info.availMem;
        return retval;
    }	
    
    public long getTotalMemory() {
        if (sTotalMemory != null)
            return sTotalMemory;
 
        BufferedReader bufReader = null;
        try {
            bufReader = new BufferedReader(new FileReader(
                    "/proc/meminfo"), 4096);
            String firstLine = bufReader.readLine();
            if (firstLine != null) {
                // Splits a line such as "MemTotal: 3900000 kB" on whitespace so that element 1 is
                // the kB count.
                String[] countItem = firstLine.split("\\s+");
                if (countItem != null && countItem.length >= 1) {
                    sTotalMemory = Long.parseLong(countItem[1]);
                    return sTotalMemory;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bufReader.close();
            } catch (Exception e) {
            	
            }
        }
 
        // 0 means the total could not be read, and it is not cached.
        return 0;
    }
 
    public void requestMemoryInfo(final Context context) {
        if (context == null)
            return;
 
    }	
}
